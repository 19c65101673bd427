/*
 * Runs the SDK the way a game does: onCreate hands this activity and its listener to the
 * ZwPlatform singleton, and each lifecycle and system callback is then passed on to that same
 * singleton, after the superclass call where there is one. The listener turns every SDK callback
 * into one text line that print appends to the shared static callbacks list, which the player code
 * scans by prefix; a login answer also stores its token. buy and enterGame fill fixed pay and role
 * objects and hand them to the platform, whose answers come back through the same listener.
 */
package com.fenledor.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The example game: it starts the SDK as a game does and prints every callback it receives.
 */
public class GameActivity extends Activity {
    /** Every callback the game received, in order, as printed. */
    public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Last token passed to onLoginResult, replaced on every login answer, so a null result clears
     * it; static, so it is shared by every instance of this activity.
     */
    public static ZwToken token;

    private final ZwInitListener listener = new ZwInitListener() {
        @Override
        public void onInitResult(int code, String msg) {
            print("onInitResult(" + code + ", " + msg + ")");
        }

        @Override
        public void onLoginResult(int code, ZwToken result) {
            token = result;
            // The line begins with the code right after the parenthesis, so a prefix such as
            // "onLoginResult(4" matches code 4 and also any code starting with 4, such as 45.
            print("onLoginResult(" + code + ", " + (result == null ? "null" : result.getUserID() + " " + result.getUsername()) + ")");
        }

        @Override
        public void onLogout() {
            print("onLogout()");
        }

        @Override
        public void onPayResult(int code, String msg) {
            print("onPayResult(" + code + ", " + msg + ")");
        }

        @Override
        public void onExitSDK(int code, String msg) {
            print("onExitSDK(" + code + ", " + msg + ")");
        }
    };

    /** The game's shop sells a product: the SDK takes the payment. */
    public void buy(float price) {
        ZwPayParams params = new ZwPayParams();
        params.setProductId("gems60");
        params.setProductName("60 gems");
        params.setProductDesc("60 gems for the hero");
        // Price is in yuan, per ZwPayParams; OwnSteps buys at 6 and ChannelSteps at 6.5.
        params.setPrice(price);
        params.setRoleId("r1");
        params.setRoleName("hero");
        params.setRoleLevel(10);
        params.setServerId("1");
        params.setServerName("s1");
        // The game's own order id is "cp" plus the current time in milliseconds, so two buys
        // within one millisecond get the same id.
        params.setOrderID("cp" + System.currentTimeMillis());
        params.setExtension("shop");
        ZwPlatform.getInstance().pay(this, params);
    }

    /** The player's role enters the game: the game reports its role data. */
    public void enterGame() {
        ZwUserExtraData data = new ZwUserExtraData();
        data.setDataType("entergame");
        // Server id is an int here, while the pay parameters carry it as the string "1"; role
        // level likewise goes as the text "10" here and as the int 10 in buy.
        data.setServerID(1);
        data.setServerName("s1");
        data.setRoleID("r1");
        data.setRoleName("hero");
        data.setRoleLevel("10");
        ZwPlatform.getInstance().submitExtraData(data);
    }

    /**
     * Static and appending to a synchronized list, so callbacks from any thread are added one at a
     * time in arrival order; readers that walk the list, as Player.waitForCallback does, lock it
     * themselves.
     */
    private static void print(String line) {
        callbacks.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init comes first so the listener is registered before the platform's onCreate and the
        // lifecycle calls that follow.
        ZwPlatform.getInstance().init(this, listener);
        ZwPlatform.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZwPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZwPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZwPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ZwPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ZwPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZwPlatform.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        // No super call: the default Activity handling, which would finish this screen, does not
        // run, and the back press is left to the platform alone.
        ZwPlatform.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZwPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZwPlatform.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZwPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZwPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ZwPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }
}
