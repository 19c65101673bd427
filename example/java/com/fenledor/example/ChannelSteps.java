package com.fenledor.example;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fenledor.mobile.platform.ZwPlatform;
import com.jy.game.TokenProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StandInServer;

/** The player's part for the channel-mode steps of ExampleRun (tests play them too). */
public final class ChannelSteps {
    public static final String ACCOUNT = "player01";
    public static final String PASSWORD = "secret01";
    /** The maker's other game, where an app-token account was registered. */
    public static final String OTHER_GAME = "2002";

    private ChannelSteps() {
    }

    /** Plays one step; false when the step is unknown. */
    public static boolean play(String step, GameActivity game, StandInServer server) {
        int seen = GameActivity.callbacks.size();
        String expected = "onLoginResult(";
        switch (step) {
            case "register":
                register(game);
                break;
            case "login":
                Player.type(openLogin(game), "账号", ACCOUNT);
                Player.type(Player.dialog(), "密码", PASSWORD);
                Player.tap(Player.dialog(), "登录");
                break;
            case "autologin":
                // a saved sid or the other app's token: the SDK logs in with no form
                ZwPlatform.getInstance().login(game);
                Player.waitFor("login screen", () -> Player.openNext() != null);
                break;
            case "wrongpass": {
                // the server's error shows on the login screen; the player gives up and closes it
                View login = openLogin(game);
                Player.type(login, "账号", ACCOUNT);
                Player.type(login, "密码", PASSWORD + "x");
                Player.tap(login, "登录");
                Player.waitForToast("密码错误");
                ShadowDialog.getLatestDialog().onBackPressed();
                expected = "onLoginResult(5";
                break;
            }
            case "role":
                game.enterGame();
                Player.waitFor("role data", () -> server.calls.contains("/jy/game/subPlayerInfo"));
                return true;
            case "logout":
                ZwPlatform.getInstance().logout(game);
                expected = "onLogout(";
                break;
            case "pay":
                openPayPage(game, 6.5f);
                Player.tap(Player.dialog(), "关闭");
                expected = "onPayResult(";
                break;
            case "exit":
                openExit(game);
                Player.tap(Player.dialog(), "退出");
                Player.waitFor("exit", game::isFinishing);
                return true;
            default:
                return false;
        }
        Player.waitForCallback(seen, expected);
        return true;
    }

    /**
     * The maker's other app is installed and holds a token for this account (registered in
     * OTHER_GAME): call before the game starts, as init reads it.
     */
    public static void serveAppToken(StandInServer server, String account) {
        TokenProvider.token = server.appToken(OTHER_GAME, account, "pw" + account);
        Robolectric.setupContentProvider(TokenProvider.class, TokenProvider.AUTHORITY);
    }

    /** The player opens the register form and sends it. */
    public static void register(GameActivity game) {
        View login = openLogin(game);
        Player.tap(login, "注册账号");
        Player.type(login, "账号", ACCOUNT);
        Player.type(login, "密码", PASSWORD);
        Player.tap(login, "注册");
    }

    /** The game calls login; returns the login dialog the SDK shows. */
    public static View openLogin(GameActivity game) {
        ZwPlatform.getInstance().login(game);
        Player.waitFor("login screen", () -> Player.openNext() != null);
        Player.waitFor("login dialog", () -> Player.find(Player.dialog(), "登录") != null);
        return Player.dialog();
    }

    /** The game sells a product; returns the pay screen the SDK opens (its order in "jyOrderId"). */
    public static Activity openPayPage(GameActivity game, float price) {
        game.buy(price);
        Activity[] page = new Activity[1];
        Player.waitFor("pay screen", () -> (page[0] = Player.openNext()) != null);
        Player.waitFor("pay page", () -> Player.find(Player.dialog(), "关闭") != null);
        return page[0];
    }

    /** The game calls exit; returns once the exit dialog shows. */
    public static Dialog openExit(GameActivity game) {
        ZwPlatform.getInstance().exitSDK(game);
        Player.waitFor("exit dialog", () -> Player.find(Player.dialog(), "退出") != null);
        return ShadowDialog.getLatestDialog();
    }
}
