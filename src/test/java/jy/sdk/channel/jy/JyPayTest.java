/*
 * Exercises channel-mode payment around `JYPayHelper`, which keeps orders waiting for confirmation
 * as rows in its `order_handle` table. The first test pays through the game's pay page and relies
 * on the SDK's polling and the next login. The other two call `savePayOrderId` and then
 * `handleOrders` on a helper built directly. `queries` counts requests to the order query path and
 * `storedOrders` counts the rows in the table. Static settings the tests change are either
 * restored or set to the value init would give them.
 */
package jy.sdk.channel.jy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.fenledor.example.ChannelSteps;
import com.fenledor.example.GameActivity;
import com.fenledor.example.Player;

import java.util.concurrent.atomic.AtomicInteger;

import jy.sdk.gamesdk.api.ApiConstants;
import jy.sdk.gamesdk.entity.InitInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/** Pay in channel mode: the pay page, Jy's polling and JYPayHelper's stored orders. */
@RunWith(RobolectricTestRunner.class)
public class JyPayTest {
    private static final String QUERY = "/jy/api/h5Pay/qpv2";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0).useForSdk();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long queries() {
        // Requests are recorded on other threads while this stream reads the list, so it is read
        // under the list's own lock.
        synchronized (server.calls) {
            return server.calls.stream().filter(QUERY::equals).count();
        }
    }

    private static int storedOrders() {
        // A helper is built here only to open its database; try-with-resources closes the cursor
        // after the count.
        try (Cursor cursor = new JYPayHelper(RuntimeEnvironment.getApplication(), null).getReadableDatabase()
                .rawQuery("select * from order_handle", null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void unpaidOrderFailsWhenTheQueriesRunOutAndIsRetriedAfterLogin() {
        GameActivity game = Player.startGame();
        ChannelSteps.play("register", game, server);

        int seen = GameActivity.callbacks.size();
        String unpaid = ChannelSteps.openPayPage(game, 6.5f).getIntent().getStringExtra("jyOrderId");
        Player.tap(Player.dialog(), "关闭");
        Player.waitForCallback(seen, "onPayResult(11");
        // Closing the page starts the polling, and the failure arrives only after at least
        // `querySum` queries, each naming this order as `out_trade_no`. The unpaid order then
        // stays stored as one row.
        assertTrue(queries() >= InitInfo.querySum);
        assertEquals(unpaid, server.params.get(QUERY).get("out_trade_no"));
        assertEquals(1, storedOrders());

        // paid later: the next login asks again and drops the stored order
        server.markPaid(unpaid);
        // Logging in again makes the helper query its stored order; now that it is paid, the row
        // is deleted.
        ChannelSteps.play("login", game, server);
        Player.waitFor("stored order handled", () -> storedOrders() == 0);

        seen = GameActivity.callbacks.size();
        // An order paid before its page is closed is found on polling and reported with 10.
        String paid = ChannelSteps.openPayPage(game, 1f).getIntent().getStringExtra("jyOrderId");
        server.markPaid(paid);
        Player.tap(Player.dialog(), "关闭");
        Player.waitForCallback(seen, "onPayResult(10");
    }

    @Test
    public void expiredStoredOrderIsDroppedWithoutAQuery() {
        Application app = RuntimeEnvironment.getApplication();
        JYPayHelper store = new JYPayHelper(app, new JYMaiLiangHelper(app));
        store.savePayOrderId("old", "gems60", "60 gems", 1, null, "6");
        // The timeout is static and shared with other tests, so it is restored in `finally` even
        // if `handleOrders` throws. A negative value leaves the order just saved already past its
        // timeout, so it is dropped with no query sent.
        int timeOut = InitInfo.payOrderTimeOutMS;
        InitInfo.payOrderTimeOutMS = -1;
        try {
            store.handleOrders();
        } finally {
            InitInfo.payOrderTimeOutMS = timeOut;
        }
        assertEquals(0, storedOrders());
        assertFalse(server.calls.contains(QUERY));
    }

    @Test
    public void anOrderQueriedByTwoRunsIsReportedOnce() throws InterruptedException {
        ApiConstants.PAY_SERVER_URL = ApiConstants.BASE_USER; // as channel init's answer sets it
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger reported = new AtomicInteger();
        // Overriding `paySuccess` counts reports in place of the real report, so two overlapping
        // runs can be told apart.
        JYPayHelper store = new JYPayHelper(app, new JYMaiLiangHelper(app)) {
            @Override
            public void paySuccess(String orderId, String productId, String productName, int buyNum, String payType, String price) {
                reported.incrementAndGet();
            }
        };
        store.savePayOrderId("paid1", "gems60", "60 gems", 1, null, "6");
        server.markPaid("paid1");
        // a second run starts before the first run's query has answered
        store.handleOrders();
        store.handleOrders();
        Player.waitFor("order reported", () -> reported.get() >= 1);
        // the other run's answer gets a second to arrive
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end && reported.get() == 1) {
            Thread.sleep(20);
        }
        assertEquals(1, reported.get());
    }
}
