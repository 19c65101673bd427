/*
 * Connects the game's Zw SDK layer to JyCommonSdk. initSDK registers one listener whose callbacks
 * report init, login, pay and logout outcomes back through ZwSDK.onResult and ZwLoginControl. The
 * other methods turn Zw request objects into Jy ones or pass Activity lifecycle events straight
 * through. A login runs jyLogin, then onLoginSuc JSON, then chanelVerifyTokenSID, then
 * channelLogin, and ends with ZwBaseInfo.gUser set and channelCallbackCp called. Session state is
 * shared through the static ZwBaseInfo fields gChannelUid, gUser and isChannelLogout, and login
 * and pay results arrive only through the listener that initSDK registers.
 */
package com.fenledor.mobile.qianyou;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.ChannelLoginBean;
import com.fenledor.mobile.net.entity.UserData;
import com.fenledor.mobile.net.entity.ZwCUserBean;
import com.fenledor.mobile.platform.ZwControlCenter;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

import jy.sdk.shell.callback.ISdkListener;
import jy.sdk.shell.proxy.JyCommonSdk;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

public class QianYouSDK {

    /**
     * Lazily created by getInstance and shared by every caller. The class has no other fields, so
     * all session state lives in ZwBaseInfo.
     */
    private static QianYouSDK instance;

    public static QianYouSDK getInstance() {
        if (instance == null) {
            instance = new QianYouSDK();
        }
        return instance;
    }

    /**
     * Only delegates to init. The Activity passed here is captured by every listener callback for
     * preferences, verification requests, logout and finish().
     */
    public void initSDK(Activity activity){
        init(activity);
    }

    private void init(Activity activity) {
        // One listener receives every Jy callback. The codes it sends to ZwSDK.onResult are 1 for
        // init success, 2 for init failure, 5 for any login failure, 10 for pay success and 11 for
        // pay failure.
        JyCommonSdk.getInstance().jyInit(activity, new ISdkListener() {

            @Override
            public void initSuc(String msg) {
                Log.w("fenledor", "QYinitSuc: "+msg );
                // Sets the fenledor_activate preference to true before reporting code 1.
                ZwUtils.setSharePreferences(activity,"fenledor_activate",true);
                ZwSDK.getInstance().onResult(1, "fenledor sdk init success");
            }

            @Override
            public void initFailed(String msg) {
                Log.e("fenledor", "QYinitFailed: "+msg );
                ZwSDK.getInstance().onResult(2, "fenledor sdk init fail");
            }

            @Override
            public void onLoginSuc(String loginInfo) {
                Log.w("fenledor", "QYonLoginSuc: "+loginInfo );
                try {
                    // optString returns an empty string for a missing key instead of throwing.
                    // Text that is not JSON at all goes to the JSONException handler below, which
                    // only prints the trace and reports nothing to ZwSDK.
                    JSONObject jsonObject=new JSONObject(loginInfo);
                    String sid=jsonObject.optString("sid");
                    String userId=jsonObject.optString("userId");
                    String gameId=jsonObject.optString("gameId");
                    String ver=jsonObject.optString("version");
                    String channel = jsonObject.optString("channel");
                    String ext = jsonObject.optString("ext");

                    // Checks the channel session on the server. The arguments go in the order
                    // gameId, channel, userId, sid, ext, version, which is not the order the
                    // fields are read above.
                    LoginImplAPI.chanelVerifyTokenSID(activity, gameId, channel, userId, sid,ext, ver, new ZwHttpCallback<ChannelLoginBean>(){

                        @Override
                        public void onSuccess(ChannelLoginBean channelLoginBean) {
                            // The channel uid is stored before the status is checked, so a
                            // rejected verification still leaves it set. createUserParams and pay
                            // send it as the Jy uid.
                            ZwBaseInfo.gChannelUid=channelLoginBean.getUserId();
                            // Only the exact status YHYZ_000 goes on to the second request. Any
                            // other status reports code 5 with the server's message.
                            if (channelLoginBean.getStatus().equals("YHYZ_000")) {
                                // Exchanges the verified channel user id for a Zw account. Only
                                // response code 200 builds a session; anything else, or a failed
                                // request, reports code 5.
                                LoginImplAPI.channelLogin(channelLoginBean.getUserId(), new ZwHttpCallback<ZwCUserBean>() {
                                    @Override
                                    public void onSuccess(ZwCUserBean zwCUserBean) {
                                        if (zwCUserBean.getCode()==200) {
                                            boolean isSave=false;
                                            // The numeric uid is turned into text with
                                            // String.valueOf, so 1024 becomes "1024".
                                            UserData data = new UserData();
                                            data.setUser_id(String.valueOf(zwCUserBean.getData().getUid()));
                                            data.setUsername(zwCUserBean.getData().getUsername());
                                            data.setSdk_token(zwCUserBean.getData().getSdk_token());
                                            data.setAccess_token("");
                                            ZwBaseInfo.gUser = data;
                                            // Set to false on each successful login. onLogout
                                            // below acts only while this flag is true, and this
                                            // file never sets it to true.
                                            ZwBaseInfo.isChannelLogout=false;
                                            // A nonzero numeric password is saved with the
                                            // username through ZwGetAccountUtil (123456 is stored
                                            // as "123456") and isSave stays false. A zero password
                                            // saves nothing and passes true.
                                            if (zwCUserBean.getData().getPassword()!=0) {
                                                isSave=false;
                                                ZwGetAccountUtil.saveLoginInfo(activity,zwCUserBean.getData().getUsername(),String.valueOf(zwCUserBean.getData().getPassword()));
                                            }else {
                                                isSave=true;
                                            }
                                            // Hands the finished login to ZwLoginControl. In this
                                            // file this is the only place the login reaches it.
                                            ZwLoginControl.getInstance().channelCallbackCp(isSave);
                                        } else {
                                            ZwSDK.getInstance().onResult(5, zwCUserBean.getMessage());
                                        }
                                    }
                                    @Override
                                    public void onFailed(String s) {
                                        ZwSDK.getInstance().onResult(5, s);
                                    }
                                });
                            }else {
                                ZwSDK.getInstance().onResult(5, channelLoginBean.getMsg());
                            }
                        }

                        @Override
                        public void onFailed(String s) {
                            Log.e("fenledor", "QYLoginHttpOnFailed: "+s );
                            ZwSDK.getInstance().onResult(5, s);
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                Log.e("fenledor", "QYonLoginFailed: "+msg );
                ZwSDK.getInstance().onResult(5, msg);
            }



            @Override
            public void onLogout(boolean isSuc) {
                Log.w("fenledor", "QYonLogout: "+isSuc );
                // The channel uid is cleared and ZwControlCenter's channel logout runs only while
                // isChannelLogout is true. isSuc is logged but not checked.
                if (ZwBaseInfo.isChannelLogout) {
                    ZwBaseInfo.gChannelUid=null;
                    ZwControlCenter.getInstance().sdkChannelLogout(activity);
                }
            }


            @Override
            public void onPaySuc(String msg) {
                Log.w("fenledor", "QYPaySuc：" + msg);
                ZwSDK.getInstance().onResult(10, msg);
            }

            @Override
            public void onPayFail(String failcode) {
                Log.e("fenledor", "QYPayFail："+failcode );
                ZwSDK.getInstance().onResult(11, failcode);
            }

            @Override
            public void onExit() {
                // Finishes the Activity captured in initSDK, which is not necessarily the one
                // passed to exit().
                activity.finish();
                Log.e("fenledor", "QYonExit: " );
            }

            @Override
            public void onResult(int cfgCode, String msg) {
                // Any other Jy result is only logged and never forwarded to ZwSDK.
                Log.e("fenledor", "QYOtherOnResult: code："+cfgCode+"，s："+msg );
            }
        });

    }


    /**
     * Opens the Jy login. The outcome arrives asynchronously in onLoginSuc or onLoginFailed above.
     */
    public void login(Activity activity) {
        JyCommonSdk.getInstance().jyLogin(activity);
    }

    public void logout(Activity activity) {
        // The false flag is passed as given. Local state is cleared only in the onLogout callback,
        // and only under the isChannelLogout check.
        JyCommonSdk.getInstance().jyLogout(activity,false);
    }

    /**
     * Reports role events to Jy. No role data is sent unless the data type maps to a Jy code.
     */
    public void createUserParams(Activity activity, ZwUserExtraData data) {
        JyUserExtraData extraData = new JyUserExtraData();
        // The uid stored during login verification. It is null before any verification and after a
        // channel logout.
        extraData.setJyUid(ZwBaseInfo.gChannelUid);
        // Only createrole, entergame and levelup are mapped, to 2, 3 and 4. Any other type returns
        // here without submitting, and a null type throws NullPointerException from the string
        // switch.
        switch (data.getDataType()){
            case "createrole":
            extraData.setDataType(2);
            break;
        case "entergame":
            extraData.setDataType(3);
            break;
        case "levelup":
            extraData.setDataType(4);
            break;
        default:
            return;
    }

        extraData.setServerId(data.getServerID());
        extraData.setServerName(data.getServerName());
        extraData.setRoleId(data.getRoleID());
        extraData.setRoleName(data.getRoleName());
        // The role level must be a decimal integer string: "35" becomes 35, while an empty or
        // non-numeric value throws NumberFormatException and nothing is submitted.
        extraData.setRoleLevel(Integer.parseInt(data.getRoleLevel()));
        JyCommonSdk.getInstance().jySubmitData(activity, extraData);
    }

    public void pay(Activity activity, ZwPayParams data) {
        JyPayParams payParams = new JyPayParams();
        // For the price conversion below, 9.99 yuan gives 999 fen even when the float product
        // lands just under 999.
        payParams.setJyUid(ZwBaseInfo.gChannelUid);
        // price in yuan to fen, rounded to avoid float truncation
        payParams.setTotalPrice(Math.round(data.getPrice()*100.0F));
        // Joins the order id and the game's extension with #, so order A100 and extension srv1
        // give "A100#srv1". The order id is also sent on its own below.
        payParams.setExtension(data.getOrderID()+"#"+data.getExtension());
        payParams.setOrderId(data.getOrderID());
        payParams.setRoleId(data.getRoleId());
        payParams.setRoleName(data.getRoleName());
        payParams.setServerId(data.getServerId());
        payParams.setServerName(data.getServerName());
        payParams.setProductId(data.getProductId());
        payParams.setProductName(data.getProductName());
        payParams.setProductDesc(data.getProductDesc());
        JyCommonSdk.getInstance().jyPay(activity, payParams);

    }

    public void exit(Activity activity) {
        JyCommonSdk.getInstance().jyExit(activity);
    }

    /**
     * Each lifecycle method from here down passes one host Activity callback unchanged to the
     * JyCommonSdk method of the same purpose. onDestory forwards to onDestroy.
     */
    public void onStart(Activity activity){
        JyCommonSdk.getInstance().onStart(activity);
    }

    public void onResume(Activity activity){
        JyCommonSdk.getInstance().onResume(activity);
    }

    public void onPause(Activity activity){
        JyCommonSdk.getInstance().onPause(activity);
    }

    public void onStop(Activity activity){
        JyCommonSdk.getInstance().onStop(activity);
    }

    public void onDestory(Activity activity){
        JyCommonSdk.getInstance().onDestroy(activity);
    }

    public void onRestart(Activity activity){
        JyCommonSdk.getInstance().onRestart(activity);
    }

    /**
     * Forwards the back press and then makes the same jyExit call as exit(), so every back press
     * also starts the exit request.
     */
    public void onBackPressed(Activity activity) {
        JyCommonSdk.getInstance().onBackPressed(activity);
        JyCommonSdk.getInstance().jyExit(activity);
    }

    public void onActiviyResult(Activity activity, int requestCode, int resultCode, Intent data){
        JyCommonSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig){
        JyCommonSdk.getInstance().onConfigurationChanged(activity, newConfig);
    }

    public void onNewIntent(Activity activity, Intent intent){
        JyCommonSdk.getInstance().onNewIntent(activity, intent);
    }

    /**
     * Logs first, then passes the request code and both arrays through as received.
     */
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        Log.e("fenledor", "QyonRequestPermissionResult: " );
        JyCommonSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus){
        JyCommonSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }


}
