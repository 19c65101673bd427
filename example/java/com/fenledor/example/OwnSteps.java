package com.fenledor.example;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenledor.mobile.floatview.ZwFloatMenuView;
import com.fenledor.mobile.platform.ZwPlatform;

import stub.server.StandInServer;

/**
 * The player's part for the own-mode steps of ExampleRun (tests play them too). "register" and
 * "wrongpass" need the login form (after init or logout; after a login the SDK signs in by itself);
 * "card" follows "bind", where the server asks for a phone and then a real name.
 */
public final class OwnSteps {
    public static final String ACCOUNT = "player02";
    public static final String PASSWORD = "secret02";
    public static final String PHONE = "13900000000";
    /** An adult's id number (born 1990). */
    public static final String ID_NUMBER = "110101199001011234";

    private OwnSteps() {
    }

    /** Plays one step; false when the step is unknown. */
    public static boolean play(String step, GameActivity game, StandInServer server) {
        int seen = GameActivity.callbacks.size();
        String expected = "onLoginResult(4";
        switch (step) {
            case "register":
                register(openLogin(game), ACCOUNT, PASSWORD);
                break;
            case "login":
                logIn(game, ACCOUNT, PASSWORD);
                break;
            case "wrongpass": {
                // the server's error shows on the login screen; the player closes it
                Activity login = openLogin(game);
                signIn(login, ACCOUNT, PASSWORD + "x");
                Player.waitForToast("密码错误");
                login.onBackPressed();
                return true;
            }
            case "bind":
                server.openBind = 1;
                logIn(game, ACCOUNT, PASSWORD);
                bindPhone(nextScreen(), server, PHONE);
                return true;
            case "card":
                card(nextScreen(), "张三", ID_NUMBER);
                break;
            case "menu": {
                // the logo opens the menu: 客服 and VIP验证 open their pages, 关闭 closes it
                View screen = game.getWindow().getDecorView();
                floatLogo(screen).performClick();
                Player.tap(screen, "客服");
                nextScreen();
                Player.tap(screen, "VIP验证");
                nextScreen();
                Player.tap(screen, "关闭");
                return true;
            }
            case "role":
                game.enterGame();
                Player.waitFor("role data", () -> server.calls.contains("/fenledor/message/logs"));
                return true;
            case "service":
                ZwPlatform.getInstance().service(game);
                nextScreen();
                return true;
            case "pay":
                // the game sells a product; the player leaves the pay page without paying
                game.buy(6f);
                nextScreen().onBackPressed();
                expected = "onPayResult(";
                break;
            case "logout":
                ZwPlatform.getInstance().logout(game);
                expected = "onLogout(";
                break;
            case "exit":
                ZwPlatform.getInstance().exitSDK(game);
                expected = "onExitSDK(36";
                break;
            default:
                return false;
        }
        Player.waitForCallback(seen, expected);
        return true;
    }

    /** The next screen the SDK starts, opened once it is started. */
    public static Activity nextScreen() {
        Activity[] screen = new Activity[1];
        Player.waitFor("next screen", () -> (screen[0] = Player.openNext()) != null);
        return screen[0];
    }

    /** The game calls login; returns the account screen the SDK opens. */
    public static Activity openLogin(GameActivity game) {
        ZwPlatform.getInstance().login(game);
        return nextScreen();
    }

    public static View root(Activity screen) {
        return screen.getWindow().getDecorView();
    }

    /** The game calls login; on the login form (the auto screen signs in by itself) the player signs in. */
    public static Activity logIn(GameActivity game, String account, String password) {
        Activity login = openLogin(game);
        if (!"auto".equals(login.getIntent().getStringExtra("loginType"))) {
            signIn(login, account, password);
        }
        return login;
    }

    public static void signIn(Activity login, String account, String password) {
        accountForm(login, account, password, "登录");
    }

    public static void register(Activity login, String account, String password) {
        Player.tap(root(login), "注册账号");
        accountForm(login, account, password, "注册");
    }

    private static void accountForm(Activity login, String account, String password, String button) {
        Player.type(root(login), "账号", account);
        Player.type(root(login), "密码", password);
        Player.tap(root(login), button);
    }

    /** On a phone form: the player types the phone, asks for a code and types it from the text message. */
    public static void textedCode(Activity screen, StandInServer server, String phone) {
        Player.type(root(screen), "手机号", phone);
        Player.tap(root(screen), "获取验证码");
        Player.waitForToast("验证码已发送");
        Player.type(root(screen), "验证码", server.smsCode(phone));
    }

    public static void bindPhone(Activity bind, StandInServer server, String phone) {
        textedCode(bind, server, phone);
        Player.tap(root(bind), "绑定");
    }

    public static void card(Activity card, String name, String idNumber) {
        Player.type(root(card), "真实姓名", name);
        Player.type(root(card), "身份证号", idNumber);
        Player.tap(root(card), "提交");
    }

    /** The float menu's logo on the game's screen (beside its ZwFloatMenuView), or null. */
    public static View floatLogo(View root) {
        if (root instanceof ZwFloatMenuView) {
            ViewGroup parent = (ViewGroup) root.getParent();
            return parent.getChildAt(parent.getChildAt(0) == root ? 1 : 0);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = floatLogo(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
