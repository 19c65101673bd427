/*
 * Checks the request rules beneath the network calls. The local sign method is checked against an
 * MD5 computed in the test. The channel login's sign is rebuilt from the parameters the server
 * actually received. An encrypted init request must reach the server readable, with its answer
 * parsed into InitBean. An unreachable host must end in onFailed.
 */
package com.fenledor.mobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.fenledor.example.Player;
import com.fenledor.mobile.net.api.InitAPI;
import com.fenledor.mobile.net.entity.InitBean;
import com.fenledor.mobile.net.utils.ZwHttpUtil;
import com.fenledor.mobile.utils.Md5Utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import jy.sdk.gamesdk.Global;
import jy.sdk.gamesdk.api.ApiClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServer;

/** The request rules every call rests on: signing, the fenledor body encryption, answer parsing. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // useForSdk sends the SDK's requests to this server, which records each request's
        // parameters under its path in server.params.
        server = StandInServer.start(1).useForSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sginSortsKeysAndCoversEveryKeyAsGiven() throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("sign", "old");
        params.put("c", "");
        params.put("a", "1");
        // TreeMap orders the keys a, b, c, sign. The empty value still appears as "c=", the
        // existing sign entry is signed like any other key, and "&key=" plus the secret is
        // appended last. For {b:2, sign:old, c:"", a:1} the signed text is
        // "a=1&b=2&c=&sign=old&key=…".
        assertEquals(md5("a=1&b=2&c=&sign=old&key=" + Md5Utils.SIGN_KEY), Md5Utils.sgin(params));
    }

    @Test
    public void channelRequestSignMatchesTheParametersSent() throws Exception {
        // These static globals feed the channel sign, so they must be set before the login call.
        Global.APP_ID = "2001";
        Global.APP_KEY = "k";
        final JSONObject[] answer = new JSONObject[1];
        ApiClient.getInstance().sdkNormalLogin(activity, "alice", "pw", json -> answer[0] = json);
        Player.waitFor("login answer", () -> answer[0] != null);
        Map<String, String> p = server.params.get("/jy/login/v3/nlogin");
        // The channel sign uses a fixed field order, not sorted order, followed by "||" and the
        // app key. mac, imei and channel depend on the device, so they are read back from what was
        // sent.
        String signed = "appId=2001&type=4&account=alice&password=pw&ext=&version=3.1.4.0.5&ip=&mac=" + p.get("mac")
                + "&imei=" + p.get("imei") + "&channel=" + p.get("channel") + "||k";
        assertEquals(md5(signed), p.get("sign"));
    }

    @Test
    public void encryptedBodyIsReadByTheServerAndItsAnswerParsedIntoTheBean() {
        final InitBean[] bean = new InitBean[1];
        InitAPI.initSDK(activity, 1, new ZwHttpCallback<InitBean>() {
            @Override
            public void onSuccess(InitBean data) {
                bean[0] = data;
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        Player.waitFor("init answer", () -> bean[0] != null);
        // The server can only report install as "1" if it decrypted the body the SDK sent.
        assertEquals("1", server.params.get("/fenledor/game/init").get("install"));
        assertEquals(200, bean[0].getCode());
        assertEquals(1, bean[0].getData().getSwitch_appleCheck());
        assertNotNull(bean[0].getData().getQq_server());
    }

    @Test
    public void unreachableServerReachesOnFailed() {
        // Port 1 on the loopback address normally has no listener, so the connection is refused
        // and the failure callback runs. Only the arrival of a message is checked, not its text.
        ZwHttpUtil.BASE_URL = "http://127.0.0.1:1/";
        final String[] failed = new String[1];
        InitAPI.initSDK(activity, 0, new ZwHttpCallback<InitBean>() {
            @Override
            public void onSuccess(InitBean data) {
            }

            @Override
            public void onFailed(String msg) {
                failed[0] = msg;
            }
        });
        Player.waitFor("failure", () -> failed[0] != null);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger with signum 1 reads the digest as positive, and %032x pads with leading
        // zeros, so a digest starting with a zero byte still gives 32 hex characters.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
