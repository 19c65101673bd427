/*
 * Holds the current order, pay parameters and role data, and carries out the SDK-side logout,
 * exit, role-data upload and payment that ZwConnectSDK dispatches. Outcomes go back as
 * ZwSDK.onResult codes: 8 for logout, 36 for exit, 41 for an order created, 11 for an order failed
 * and 42 for data submitted. initAppInfo fills the ZwBaseInfo statics, and it must run before
 * ZwConnectSDK builds its device-ID cache key or calls isFenledor, since both read them. Each pay
 * method records its params, and the order-based ones also record the server order for later reads
 * through the getters.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.plugin.FenledorPay;
import com.fenledor.mobile.activity.ZwWebPayActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwAppInfo;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.entity.BaseResponse;
import com.fenledor.mobile.net.entity.ZwOrder;
import com.fenledor.mobile.net.entity.ZwOrderBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.qianyou.QianYouSDK;
import com.fenledor.mobile.utils.HandlerThreadUtils;
import com.fenledor.mobile.utils.ZwUtils;

public class ZwControlCenter {
    /**
     * Created by the first getInstance call and returned to every later call.
     */
    private static ZwControlCenter instance;

    /**
     * Taken from the latest 200 response of sdkPay or sdkAuthPay. A failed request leaves the
     * previous order in place.
     */
    private ZwOrder order;
    /**
     * Set after sdkPay's price check, and at the start of sdkAuthPay and sdkChannelPay, so it
     * holds the params even when the request then fails.
     */
    private ZwPayParams payParams;
    /**
     * The last data passed to submitExtraData.
     */
    private ZwUserExtraData extraData;


    public static ZwControlCenter getInstance() {
        if (instance == null) {
            instance = new ZwControlCenter();
        }
        return instance;
    }

    public ZwOrder getOrder() {
        return order;
    }

    public ZwPayParams getPayParams() {
        return payParams;
    }

    public ZwUserExtraData getUserExtraData() {
        return extraData;
    }


    /**
     * Clears the token, stops the float view, turns off auto login, reports 8 and removes pending
     * HandlerThreadUtils callbacks. sdkChannelLogout does the same steps except the float view and
     * auto-login ones.
     */
    public void sdkLogout(Activity activity) {
        setUserInfoNull();
        ZwLoginControl.getInstance().stopFloatView();

        ZwUtils.setSharePreferences(activity, "fenledor_auto_login", false);
        ZwSDK.getInstance().onResult(8, "logout success");
        HandlerThreadUtils.getInstance().removeCallbacks();
    }

    public void sdkChannelLogout(Activity activity) {
        setUserInfoNull();
        ZwSDK.getInstance().onResult(8, "logout success");
        HandlerThreadUtils.getInstance().removeCallbacks();
    }

    public void sdkExit(Activity activity) {
        ZwSDK.getInstance().onResult(36, "exit success");
    }


    /**
     * Copies app info into the static ZwBaseInfo fields. ZwConnectSDK later reads gGame_pkg for
     * the device-ID cache key and gPartner_id in isFenledor.
     */
    public void initAppInfo(ZwAppInfo appInfo) {
        ZwBaseInfo.gContext = appInfo.getCtx();
        ZwBaseInfo.gGame_id = appInfo.getGame_id();
        ZwBaseInfo.gGame_pkg = appInfo.getGame_pkg();
        ZwBaseInfo.gPartner_id = appInfo.getPartner_id();
        ZwBaseInfo.gAd_mark = appInfo.getAd_mark();
    }

    /**
     * Maps ZwPlatform's orientation to ActivityInfo's; any other value, SCREEN_ORIENTATION_AUTO
     * included, becomes SCREEN_ORIENTATION_SENSOR.
     */
    public void setScreenOrientation(int orientation) {
        int realOrientation;
        switch (orientation) {
            case ZwPlatform.SCREEN_ORIENTATION_PORTRAIT:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case ZwPlatform.SCREEN_ORIENTATION_LANDSCAPE:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ZwPlatform.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        ZwBaseInfo.screenOrientation = realOrientation;
    }

    public void queryAntiAddiction(Activity activity) {

    }

    /**
     * The data is stored and 42 reported before the upload starts, so both happen even if the
     * upload fails. Upload failures are ignored.
     */
    public void submitExtraData(ZwUserExtraData data) {
        extraData = data;
        ZwSDK.getInstance().onResult(42, "sdk submitExtraData");
        LoginImplAPI.submitExtraData(data, new ZwHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        Log.d("TAG", "code: "+data.getCode());
                    }

                    @Override
                    public void onFailed(String msg) {

                    }
                }
        );

    }

    /**
     * A price of 0 shows a toast and returns without any result code, so the game's listener gets
     * no pay callback in that case.
     */
    public void sdkPay(final Activity activity, final ZwPayParams params) {
        if (params.getPrice() == 0) {
            ToastUtil.showShort(activity, "参数有误，请检查参数！");
            return;
        }
        payParams = params;
        // Each callback below closes the loading dialog as its first step.
        ZwLoadingDialog.showDialogForLoading(activity);
        PayImplApi.getOrder(activity, params, new ZwHttpCallback<ZwOrderBean>() {
            @Override
            public void onSuccess(ZwOrderBean data) {
                ZwLoadingDialog.cancelDialogForLoading();
                // On 200 the server order id is written into the caller's params, and web pay
                // opens. On 400 the message is shown, the login screen opens with loginType card,
                // and 11 is reported; any other code also reports 11.
                if (data.getCode() == 200) {
                    order = data.data;
                    params.setOrderID(data.data.getOrderid());
                    ZwSDK.getInstance().onResult(41, "get order success");

                    openWebPay(activity);
                } else if (data.getCode() == 400) {
                    ToastUtil.showLong(activity, data.getMessage());
                    Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                    intent.putExtra("loginType", "card");
                    activity.startActivity(intent);
                    ZwSDK.getInstance().onResult(11, "get oder fail");
                } else {
                    ZwSDK.getInstance().onResult(11, "get oder fail");
                    ToastUtil.showLong(activity, data.getMessage());
                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(activity, msg);
                ZwSDK.getInstance().onResult(11, "get oder fail");
            }
        });
    }

    /**
     * Has no price check, unlike sdkPay. On code 200 the order id and ext are written into params;
     * payType 1 pays through FenledorPay, any other type opens the web pay screen.
     */
    public void sdkAuthPay(final Activity activity, final ZwPayParams params) {
        payParams = params;
        ZwLoadingDialog.showDialogForLoading(activity);
        PayImplApi.getAuthOrder(activity, params, new ZwHttpCallback<ZwOrderBean>() {
            @Override
            public void onSuccess(ZwOrderBean data) {
                ZwLoadingDialog.cancelDialogForLoading();
                if (data.getCode() == 200) {
                    order = data.data;
                    params.setOrderID(data.data.getOrderid());
                    params.setExtension(data.data.getExt());
                    ZwSDK.getInstance().onResult(41, "get auth order success");
                    if (data.data.getPayType() == 1) {
                        FenledorPay.getInstance().pay(params);
                    } else {
                        openWebPay(activity);
                    }
                } else if (data.getCode() == 400) {
                    ToastUtil.showLong(activity, data.getMessage());
                    Intent intent = new Intent(activity, ZwSelectLoginActivity.class);
                    intent.putExtra("loginType", "card");
                    activity.startActivity(intent);
                    ZwSDK.getInstance().onResult(11, "get oder fail");

                } else {
                    ToastUtil.showLong(activity, data.getMessage());
                    ZwSDK.getInstance().onResult(11, "get oder fail");

                }
            }

            @Override
            public void onFailed(String msg) {
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(activity, msg);
                ZwSDK.getInstance().onResult(11, "get oder fail");
            }

        });
    }


    /**
     * Stores params so getPayParams also reflects a channel payment, then hands off to QianYouSDK;
     * no order request is made here.
     */
    public void sdkChannelPay(final Activity activity, final ZwPayParams params) {
        payParams = params;
        QianYouSDK.getInstance().pay(activity,params);
    }

    /**
     * Starts the web pay screen with no extras. Each caller here sets order and payParams just
     * before calling it.
     */
    public void openWebPay(Activity activity) {
        Intent intent = new Intent(activity, ZwWebPayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns true once initGame has saved fenledor_activate after a switch-1 init.
     * ZwConnectSDK.init sets install to 1 when this returns false.
     */
    public boolean isActive(Context context) {
        return ZwUtils.getStringKeyForBoolValue(context, "fenledor_activate");
    }

    /**
     * Clears each field of the current token and then calls setUserNull. It does nothing when
     * there is no token.
     */
    private void setUserInfoNull() {
        if (ZwSDK.getInstance().getZWToken() != null) {
            ZwSDK.getInstance().getZWToken().setExtension(null);
            ZwSDK.getInstance().getZWToken().setSdkUserID(null);
            ZwSDK.getInstance().getZWToken().setSdkUsername(null);
            ZwSDK.getInstance().getZWToken().setToken(null);
            ZwSDK.getInstance().getZWToken().setSuc(false);
            ZwSDK.getInstance().getZWToken().setUserID(0L);
            ZwSDK.getInstance().getZWToken().setUsername(null);
            ZwSDK.getInstance().setUserNull();
        }
    }

}
