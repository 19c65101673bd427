/*
 * Runs the client side of login. sdkLogin opens the login screen in "auto" or "command" mode.
 * After a successful login, startFloatViewService stores the credentials, reports the result to
 * ZwSDK and picks a path from the shared user ZwBaseInfo.gUser. That path either stops at a
 * dialog, or goes through isBinding. isBinding may reopen the login screen for phone binding or an
 * ID card check, or it calls callbackCp. callbackCp shows the floating menu, hands login JSON to
 * ZwSDK and shows a welcome toast. Only one menu is held, so stopFloatView must clear it before a
 * later login can build a new one.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.floatview.ZwFloatItem;
import com.fenledor.mobile.floatview.ZwFloatLogoMenu;
import com.fenledor.mobile.floatview.ZwFloatMenuView;
import com.fenledor.mobile.log.AppLogUtil;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.UserData;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.JsonUtil;
import com.fenledor.mobile.utils.Md5Utils;
import com.fenledor.mobile.utils.ZwDialogUtils;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton created lazily on first getInstance; itemList and mFloatMenu live on that one instance
 * and persist from one login to the next.
 */
public class ZwLoginControl {
    private static ZwLoginControl instance;
    /**
     * Menu titles. onItemClick dispatches on these exact strings, so a title changed here but not
     * in the matching equals check leaves that item doing nothing. Index i pairs with
     * menuIcons[i].
     */
    private String[] MENU_ITEMS = {"客服", "VIP验证", "关闭"};
    /**
     * Drawable ids looked up by name when the instance is built. This array must be no longer than
     * MENU_ITEMS, because startFloatView loops over the icon count and indexes both arrays.
     */
    private int[] menuIcons = {ZwUtils.addRInfo("drawable", "fenledor_menu_fb"),
            ZwUtils.addRInfo("drawable", "fenledor_menu_vip"), ZwUtils.addRInfo("drawable", "fenledor_menu_close")};
    /**
     * Refilled on each startFloatView call; clear() first stops items from piling up across
     * logins.
     */
    private ArrayList<ZwFloatItem> itemList = new ArrayList<>();
    private ZwFloatLogoMenu mFloatMenu;

    public static ZwLoginControl getInstance() {
        if (instance == null) {
            instance = new ZwLoginControl();
        }

        return instance;
    }

    //调用登录
    public void sdkLogin(final Activity activity) {
        // When ZwBaseInfo.restricted_login is set, no screen opens and only a log line is written.
        if (!ZwBaseInfo.restricted_login) {
            login(activity);
        } else {
            Log.e("fenledor", "no login");
        }
    }

    private void login(final Activity activity) {
        // Removes the menu from any earlier session, so mFloatMenu is null again and callbackCp
        // can build a fresh one after this login.
        stopFloatView();
        // The stored auto-login flag picks the loginType extra passed to ZwSelectLoginActivity:
        // "auto" when set, "command" otherwise.
        if (isAutoLogin(activity)) {
            Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
            intent.putExtra("loginType", "auto");
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
            intent.putExtra("loginType", "command");
            activity.startActivity(intent);
        }
    }

    /**
     * Runs after a login request succeeds and expects ZwBaseInfo.gUser to be filled, since every
     * branch reads it. isSave true is reported with code 45 and logged as login; false is reported
     * with code 44 and logged as register.
     */
    public void startFloatViewService(final Activity activity, String account, String password, final boolean isSave) {
        // Closes any loading dialog left from the request before the dialogs or screens below can
        // open.
        ZwLoadingDialog.cancelDialogForLoading();
        // Credentials are saved only when both are non-empty; otherwise saveLoginInfo is not
        // called.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            ZwGetAccountUtil.saveLoginInfo(activity, account, password);
        }
        if (isSave) {
            Log.e("fenledor", "fenledor channel login");
            ZwSDK.getInstance().onResult(45, ZwBaseInfo.gUser.getUser_id());
        } else {
            Log.e("fenledor", "fenledor channel register");
            ZwSDK.getInstance().onResult(44, ZwBaseInfo.gUser.getUser_id());
        }
        // First case: count_open is 1, no time remains and age is 0. force_bind is set to 3, a
        // login dialog shows the server message, and the method returns without the binding checks
        // or the timer.
        if (ZwBaseInfo.gUser.getCount_open() == 1 && ZwBaseInfo.gUser.getRemained_ts() == 0 && ZwBaseInfo.gUser.getAge() == 0) {
            ZwBaseInfo.gUser.setForce_bind(3);
            ZwDialogUtils.loginDialog(activity, ZwBaseInfo.gUser.getMsg());
            return;
        } else if ((ZwBaseInfo.gUser.getCount_open() == 1 || ZwBaseInfo.gUser.getNight_open_sign_out() == 1) && ZwBaseInfo.gUser.getRemained_ts() == 0 && ZwBaseInfo.gUser.getAge() > 0 && ZwBaseInfo.gUser.getAge() < 18) {
            // 未成年且无剩余时长：只弹提示，不继续登录
            ZwDialogUtils.Dialog(activity, ZwBaseInfo.gUser.getMsg());
        } else {
            // Every other user goes through the binding checks before the timer check below.
            isBinding(activity, ZwBaseInfo.gUser, isSave);
            // An age of 0 also counts as under 18 here. For example, count_open=1, remained_ts=120
            // and age=0 reach this branch and start the thread with check_ts.
            if ((ZwBaseInfo.gUser.getCount_open() == 1 || ZwBaseInfo.gUser.getNight_open_sign_out() == 1) && ZwBaseInfo.gUser.getAge() < 18) {
                HandlerThreadUtils.getInstance().startThread(activity, ZwBaseInfo.gUser.getCheck_ts());
            }
        }

    }

    /**
     * Fills itemList and builds a menu only when none exists. A second call without stopFloatView
     * refills itemList but keeps the existing menu object.
     */
    private void startFloatView(final Activity activity) {
        itemList.clear();
        for (int i = 0; i < menuIcons.length; i++) {
            // Each item gets its title, the colour 0x99000000 twice, the decoded icon and a
            // 1-based tag: 客服 is "1", VIP验证 is "2" and 关闭 is "3".
            itemList.add(new ZwFloatItem(MENU_ITEMS[i], 0x99000000, 0x99000000, BitmapFactory.decodeResource(activity.getResources(), menuIcons[i]), String.valueOf(i + 1)));
        }
        if (mFloatMenu == null) {
            mFloatMenu = new ZwFloatLogoMenu.Builder()
                    .withActivity(activity)
                    .logo(BitmapFactory.decodeResource(activity.getResources(), ZwUtils.addRInfo("drawable", "fenledor_float_girl")))
                    .drawCicleMenuBg(true) //是否显示圆形背景颜色（true：显示；false：不显示）
                    .backMenuColor(0xffe4e3e1) //圆形背景颜色
                    .setBgDrawable(activity.getResources().getDrawable(ZwUtils.addRInfo("drawable", "fenledor_game_float_menu_bg")))
                    .setFloatItems(itemList)
                    .defaultLocation(0)
                    .drawRedPointNum(false)
                    .showWithListener(new ZwFloatMenuView.OnMenuClickListener() {
                        @Override
                        public void onItemClick(int position, String title) {
                            // Dispatch goes by title text, not by position; 关闭 only toggles the
                            // menu between open and closed.
                            if (title.equals("关闭")) {
                                mFloatMenu.openOrCloseMenu();
                            } else if (title.equals("客服")) {
                                // The click report's result is only logged, and the web page below
                                // opens whatever that result is.
                                AppLogUtil.buttonBuriedPoint(activity, "goService", new ZwHttpCallback<BaseResponse>() {
                                    @Override
                                    public void onSuccess(BaseResponse data) {
                                        if (data != null) {
                                            Log.e("fenledor", "goService上报成功！");
                                        }
                                    }

                                    @Override
                                    public void onFailed(String msg) {
                                        Log.e("fenledor", "goService上报失败: " + msg);
                                    }
                                });
                                // Reads the service URL from ZwSDK's init data, so init must have
                                // finished before this item is tapped.
                                String url = ZwSDK.getInstance().getInitData().getData().getQq_server();
                                Intent intent = new Intent(activity, ZwCommonWebActivity.class);
                                intent.putExtra("url", url);
                                activity.startActivity(intent);
                            } else if (title.equals("VIP验证")) {
                                // The link expires 600000 ms (10 minutes) from now and is sent in
                                // seconds. A tap at 1,700,000,000,000 ms gives
                                // expired_in=1700000600.
                                Date date = new Date();
                                Date afterDate = new Date(date.getTime() + 600000);
                                // The query is built in the fixed order uid, game_id, game_pkg,
                                // expired_in, token, source, and sign is appended last.
                                StringBuffer stringBuffer = new StringBuffer();
                                stringBuffer.append("uid");
                                stringBuffer.append("=");
                                stringBuffer.append(ZwBaseInfo.gUser.getUser_id());
                                stringBuffer.append("&");
                                stringBuffer.append("game_id");
                                stringBuffer.append("=");
                                stringBuffer.append(ZwBaseInfo.gGame_id);
                                stringBuffer.append("&");
                                stringBuffer.append("game_pkg");
                                stringBuffer.append("=");
                                stringBuffer.append(ZwBaseInfo.gGame_pkg);
                                stringBuffer.append("&");
                                stringBuffer.append("expired_in");
                                stringBuffer.append("=");
                                stringBuffer.append(String.valueOf(afterDate.getTime() / 1000));
                                stringBuffer.append("&");
                                stringBuffer.append("token");//用户登录后返回的token
                                stringBuffer.append("=");
                                stringBuffer.append(ZwBaseInfo.gUser.getSdk_token());
                                stringBuffer.append("&");
                                stringBuffer.append("source");//来源sdk(固定字符串)
                                stringBuffer.append("=");
                                stringBuffer.append("sdk");
                                // The same six values go into a map for signing. afterDate is read
                                // once, so expired_in is the same in the query and in the signed
                                // map.
                                Map<String, String> params = new HashMap<>();
                                params.put("uid", ZwBaseInfo.gUser.getUser_id());
                                params.put("game_id", ZwBaseInfo.gGame_id);
                                params.put("game_pkg", ZwBaseInfo.gGame_pkg);
                                params.put("expired_in", String.valueOf(afterDate.getTime() / 1000));
                                params.put("source", "sdk");
                                params.put("token", ZwBaseInfo.gUser.getSdk_token());
                                // Spaces are stripped from the signature before it is appended.
                                String urlMd5 = Md5Utils.sginServer(params).replace(" ", "");
                                String url = "https://sdk.vendor.example/vipvalidate/index/index?" + stringBuffer.toString() + "&sign=" + urlMd5;
                                Intent intent = new Intent(activity, ZwCommonWebActivity.class);
                                intent.putExtra("url", url);
                                activity.startActivity(intent);
                            }
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
        }
    }

    /**
     * When no menu exists, only the field is reset. Afterwards startFloatView will build a new
     * menu.
     */
    public void stopFloatView() {
        if (mFloatMenu != null) {
            mFloatMenu.destroyFloat();
        }
        mFloatMenu = null;
    }

    /**
     * The toast shows the account name followed by the welcome phrase.
     */
    public void show(Context context, String account) {
        ToastUtil.showShort(context, account + ",欢迎进入游戏");

    }


    /**
     * Picks a follow-up step from open_bind. 1 needs phone binding and then an ID card check, 2
     * needs only phone binding, 3 needs only the ID card check, and any other value needs nothing.
     * A missing step reopens ZwSelectLoginActivity after 100 ms with loginType "bind" or "card"
     * plus isSave. With nothing missing, callbackCp finishes at once. Example: open_bind=1,
     * is_bind_phone=1, is_idcard_check=0 opens "card".
     */
    public void isBinding(final Activity activity, UserData user, final boolean isSave) {
        if (user.getOpen_bind() == 1) {
            if (user.getIs_bind_phone() == 0) {
                // new Handler() binds to the calling thread's Looper, so isBinding has to run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("isSave", isSave);
                        intent.putExtra("loginType", "bind");
                        activity.startActivity(intent);
                    }
                }, 100);
            } else if (user.getIs_idcard_check() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("isSave", isSave);
                        intent.putExtra("loginType", "card");
                        activity.startActivity(intent);
                    }
                }, 100);
            } else {
                callbackCp(activity, user, isSave);
            }
        } else if (user.getOpen_bind() == 2) {
            if (user.getIs_bind_phone() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("isSave", isSave);
                        intent.putExtra("loginType", "bind");
                        activity.startActivity(intent);
                    }
                }, 100);
            } else {
                callbackCp(activity, user, isSave);
            }
        } else if (user.getOpen_bind() == 3) {
            if (user.getIs_idcard_check() == 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                        intent.putExtra("isSave", isSave);
                        intent.putExtra("loginType", "card");
                        activity.startActivity(intent);
                    }
                }, 100);
            } else {
                callbackCp(activity, user, isSave);
            }
        } else {
            callbackCp(activity, user, isSave);
        }
    }

    /**
     * Finishes the login for the game: shows the menu, passes the JSON from JsonUtil to
     * ZwSDK.onLoginResult, shows the toast, then reports code 4 for login or 39 for register. The
     * JSON fields come from ZwBaseInfo.gUser, but the toast name comes from the user argument.
     */
    public void callbackCp(final Activity activity, UserData user, final boolean isSave) {
        startFloatView(activity);
        String result = JsonUtil.getThirdLoginParam(ZwBaseInfo.gUser.getUser_id(), ZwBaseInfo.gUser.getUsername(), ZwBaseInfo.gUser.getAccess_token(), ZwBaseInfo.gUser.getSdk_token());
        ZwSDK.getInstance().onLoginResult(result);
        show(activity, user.getUsername());
        if (isSave) {
            Log.e("fenledor", "fenledor login");
            ZwSDK.getInstance().onResult(4, ZwBaseInfo.gUser.getUser_id());
        } else {
            Log.e("fenledor", "fenledor register");
            ZwSDK.getInstance().onResult(39, ZwBaseInfo.gUser.getUser_id());
        }
    }

    /**
     * Same JSON and result codes as callbackCp, but with no floating menu and no toast, so no
     * Activity is needed.
     */
    public void channelCallbackCp(final boolean isSave) {
        String result = JsonUtil.getThirdLoginParam(ZwBaseInfo.gUser.getUser_id(), ZwBaseInfo.gUser.getUsername(), ZwBaseInfo.gUser.getAccess_token(), ZwBaseInfo.gUser.getSdk_token());
        ZwSDK.getInstance().onLoginResult(result);
        if (isSave) {
            Log.e("fenledor", "fenledor login");
            ZwSDK.getInstance().onResult(4, ZwBaseInfo.gUser.getUser_id());
        } else {
            Log.e("fenledor", "fenledor register");
            ZwSDK.getInstance().onResult(39, ZwBaseInfo.gUser.getUser_id());
        }
    }


    /**
     * Returns the stored boolean under the key fenledor_auto_login.
     */
    public boolean isAutoLogin(Context context) {
        return ZwUtils.getStringKeyForBoolValue(context, "fenledor_auto_login");
    }


}
