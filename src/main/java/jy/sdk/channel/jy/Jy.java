/*
 * Connects SdkApi to the AbsChannelSdk flow and passes activity lifecycle events on to
 * JYMaiLiangHelper. onCreate(Application) must run first because it builds the two helpers that
 * the init, login, payment and lifecycle callbacks dereference. On API 23 and above,
 * initialization first requests READ_PHONE_STATE. It then continues in initJYSDK, either at once
 * or from the permission callback, and flags keep each stage to one run. A payment with a pending
 * result is saved in JYPayHelper and polled through mHandler every payResultQueryDelayTime until a
 * final status arrives or InitInfo.querySum attempts are used.
 */
package jy.sdk.channel.jy;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import jy.sdk.common.abs.AbsChannelSdk;
import jy.sdk.common.abs.innercallbacks.IDialogListener;
import jy.sdk.common.abs.innercallbacks.IinitListener;
import jy.sdk.common.abs.innercallbacks.IloginStateListener;
import jy.sdk.common.abs.innercallbacks.IpayListener;
import jy.sdk.common.components.IwelcomeActivityProxy;
import jy.sdk.common.utils.misc.PermissionUtils;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.ISdkApi;
import jy.sdk.gamesdk.SdkApi;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.api.IApiCallBack;
import jy.sdk.gamesdk.entity.DataInfo;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.shell.callback.IActivityCallback;
import jy.sdk.shell.callback.IApplication;
import jy.sdk.shell.callback.ICommonCallBack;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

import org.json.JSONObject;

public class Jy extends AbsChannelSdk implements IActivityCallback, IApplication, IwelcomeActivityProxy {

    /**
     * Matched in onRequestPermissionsResult to tell this permission request apart from others and
     * resume init.
     */
    private int permissionCode=1736;//READ_PHONE_STATE 权限请求码
    /**
     * Kept because the permission result arrives in a later callback that does not carry the
     * listener.
     */
    private IinitListener initListenerPri;
    /**
     * Both flags are set before the guarded work runs, so a failed init is not retried on this
     * instance; isInitChannel guards initChannel and isInitJYSDK guards initJYSDK.
     */
    private boolean isInitJYSDK=false;
    private boolean isInitChannel=false;
    /**
     * Null until onCreate(Application) runs; init, login, pay and lifecycle methods use them
     * without a null check.
     */
    private JYMaiLiangHelper jyMaiLiangHelper=null;
    private JYPayHelper jyPayHelper=null;

    @Override
    public String getJy_channelId() {
        return super.getJy_channelId();
    }

    @Override
    public String getJy_AppId() {
        return super.getJy_AppId();
    }

    @Override
    public String getJy_subChannelId() {
        return super.getJy_subChannelId();
    }

    @Override
    protected void initChannel(final Activity activity, final IinitListener initListener) {
        if(isInitChannel){
            Log.i(TAG,"已经初始化过一次，不再进行");
            return;
        }
        Log.i(TAG,"开始进行初始化，SDK版本："+getChannelVersion()+"，内部版本：3.1.4.0.5，权限CODE："+permissionCode);
        isInitChannel=true;
        initListenerPri=initListener;
        // Below API 23 there are no runtime permissions, so init goes straight on.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            if(activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){
                Log.i(TAG,"已经获得READ_PHONE_STATE成功");
                initJYSDK(activity, initListener);
            }else {
                //获取权限
                boolean isRequest= PermissionUtils.requestPermissions(activity, permissions, permissionCode);
                if (isRequest){
                    //等待权限回调判断是否成功
                    Log.i(TAG,"申请READ_PHONE_STATE成功，不确定结果，等待权限回调通知");
                }else {
                    Log.w(TAG,"申请READ_PHONE_STATE失败，不确定结果");
                    initJYSDK(activity, initListener);
                }
            }
        }else {
            //无权限也可以进行下一步
            initJYSDK(activity, initListener);
        }

    }

    private void initJYSDK(final Activity activity, final IinitListener initListener) {
        if(isInitJYSDK){
            Log.i(TAG,"已经初始化过一次，不再进行(initJYSDK)");
            return;
        }
        isInitJYSDK=true;
        //MSA 设备ID获取
        try{
            JLibrary.context=activity;
            JLibrary.classLoader=JLibrary.class.getClassLoader();
            // Takes the text between the last ':' and the first '@' of SeriailizationString and
            // loads it as a native library name.
            String soName=JLibrary.SeriailizationString.substring(JLibrary.SeriailizationString.lastIndexOf(':')+1,JLibrary.SeriailizationString.indexOf('@'));
            Log.i(TAG,"加载的so文件名称:"+soName);
            System.loadLibrary(soName);
            JLibrary.a();
            MiitHelper miitHelper=new MiitHelper(appIdsUpdater);
            miitHelper.getDeviceIds(activity);
        }catch (Exception e){
            Log.w(TAG,"初始化msa异常",e);
        }
        //买量初始化
        jyMaiLiangHelper.init(activity);
        //SDK初始化
        SdkApi.getInstance().initSdk(activity, new ISdkApi.IJyInitListener() {
            @Override
            public void initSuc(Map<String, String> param) {
                Log.i(TAG, "初始化成功");
                if (initListener!=null){
                    initListener.initSuc(param);
                }else {
                    Log.e(TAG,"initListener对象为NULL，请检查是否重复初始化(succ)");
                }
            }
            @Override
            public void initFailed(String err) {
                Log.w(TAG, "初始化失败");
                if (initListener!=null){
                    initListener.initFailed(err);
                }else {
                    Log.e(TAG,"initListener对象未NULL，请检查是否重复初始化(fail)");
                }
                //上报数据
                ApiClient.getInstance().sdkDataUpload(activity.getApplicationContext(),new DataInfo(2,1,err, activity.getPackageName()));
            }
        });
    }

    @Override
    protected void loginChannel(final Activity activity, final IloginStateListener listener) {
        SdkApi.getInstance().login(activity, new ISdkApi.IJyLoginListener() {
            @Override
            public void onLoginSuc(String sid, String userId) {
                HashMap<String,String> params=new HashMap<>();
                params.put("sid",sid);
                // The game receives sid and an empty userId here; the userId from the SDK goes to
                // jyMaiLiangHelper through onLoginSucInner and onReg.
                params.put("userId","");
                listener.onLoginSuc(params, null);
                //上报数据
                ApiClient.getInstance().sdkDataUpload(activity,new DataInfo(3,10,"",activity.getPackageName()));
            }

            @Override
            public void onLoginFailed(String msg) {
                listener.onLoginFailed(msg);
            }

            @Override
            public void onLoginSucInner(String sid, String userId) {
                jyMaiLiangHelper.login(sid,userId);
                // After each internal login, orders saved earlier with unknown results are queried
                // again.
                jyPayHelper.handleOrders();
            }

            @Override
            public void onReg(String type,String userId) {
                Log.d(TAG,"注册类型:"+type+",userId:"+userId);
                jyMaiLiangHelper.register(type,userId);
            }

            @Override
            public void onLogout(boolean isLogOut) {
                jyMaiLiangHelper.logout();
                listener.onLogout(isLogOut);
            }
        });
    }

    @Override
    protected void logoutChannel(Activity activity, boolean isRelativeExit) {
        SdkApi.getInstance().logout(activity,isRelativeExit);
    }

    @Override
    protected void submitChannelData(Activity activity, JyUserExtraData jyUserExtraData) {
        jyMaiLiangHelper.submitRoleInfo(jyUserExtraData);
        SdkApi.getInstance().submitData(activity,jyUserExtraData);
    }

    @Override
    protected void payChannel(final Activity activity, final JyPayParams jyPayParams, final IpayListener listener) {
        // The purchase is recorded in the helper before SdkApi.pay starts.
        jyMaiLiangHelper.createPay(jyPayParams);
        SdkApi.getInstance().pay(activity,jyPayParams, new ISdkApi.IJyPayListener() {
            @Override
            public void onPaySuc(String s) {
                listener.onPaySuc(s);
            }

            @Override
            public void onPayFail(String s) {
                listener.onPayFail(s);
            }

            @Override
            public void onPayQuery(String orderId,String payType) {
                Log.i(TAG,"需要查询订单结果信息："+orderId+",payType:"+payType);
                // The stored row is keyed by getJyOrder().getMsg(), while the polling below uses
                // the orderId from this callback. The price is the total divided by 100 through
                // divToInt, so 1950 becomes 20 under half-up rounding.
                jyPayHelper.savePayOrderId(jyPayParams.getJyOrder().getMsg(),jyPayParams.getProductId(),jyPayParams.getProductName(),jyPayParams.getBuyNum(),payType,""+divToInt(jyPayParams.getTotalPrice(),100));
                if (TextUtils.isEmpty(payType)){
                    jyPayParams.setPayType(InitInfo.defaultPayType);
                }else {
                    jyPayParams.setPayType(payType);
                }
                Message message=new Message();
                message.what=QUERY;
                message.obj=new PayQuery(jyPayParams,listener,orderId,payType);
                // The first poll waits payResultQueryDelayTime; handleOrders right after also
                // queries all stored rows, including the one just saved.
                mHandler.sendMessageDelayed(message, InitInfo.payResultQueryDelayTime);
                jyPayHelper.handleOrders();
            }
        });
    }

    /**
     * Carries one pending payment through the handler messages; querySum counts the server queries
     * made for it so far.
     */
    class PayQuery{
        public JyPayParams params;
        public IpayListener payListener;
        public int querySum;//查询次数
        public String orderId;//订单ID
        public String payType;

        public PayQuery(JyPayParams jyPayParams, IpayListener listener,String orderId,String payType) {
            this.params=jyPayParams;
            this.payListener=listener;
            this.orderId=orderId;
            this.payType=payType;
        }
    }

    private static final int QUERY=0x111;
    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that
     * constructs Jy, and messages are handled there.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==QUERY){
                PayQuery payQuery=(PayQuery)msg.obj;
                // Counted before each query. With InitInfo.querySum 3, pending answers on attempts
                // 1 and 2 reschedule, and a pending answer on attempt 3 reports failure.
                payQuery.querySum++;
                ApiClient.getInstance().sdkPayQuery(GameService.context, payQuery.orderId, new IApiCallBack() {
                    @Override
                    public void onFinish(JSONObject json) {
                        String status=json.optString("status");
                        if ("PYM_SCS_00".equals(status)) {
                            // payQueryOneOrder with isSucc true deletes the stored row and reports
                            // it through paySuccess, then the game listener gets success.
                            jyPayHelper.payQueryOneOrder(payQuery.orderId,true);
                            payQuery.payListener.onPaySuc("");
                        } else if ("PYM_SCS_01".equals(status)){
                            // This final status reports failure to the game but leaves the stored
                            // row, which handleOrders may query again until it expires.
                            payQuery.payListener.onPayFail("");
                        }else {
                            Log.w(TAG,"query querySum:"+payQuery.querySum+","+InitInfo.querySum+","+payQuery.orderId);
                            if(payQuery.querySum>=InitInfo.querySum){
                                payQuery.payListener.onPayFail("");
                            }else {
                                // A new Message is built each time because Android recycles a
                                // Message after it has been dispatched.
                                Message message=new Message();
                                message.what=QUERY;
                                message.obj=payQuery;
                                mHandler.sendMessageDelayed(message, InitInfo.payResultQueryDelayTime);
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    protected boolean exitChannel(final Activity activity, final IDialogListener listener) {
        SdkApi.getInstance().exit(activity, listener);

        // Always returns true after handing the exit flow to SdkApi.
        return true;
    }

    @Override
    protected String getChannelVersion() {
        return "3.1.4";
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        Log.d("jy_sdk","onResume");
        jyMaiLiangHelper.onResume(activity);
        SdkApi.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        Log.d("jy_sdk","onPause");
        jyMaiLiangHelper.onPause(activity);
        SdkApi.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(TAG,"onDestroy");
        jyMaiLiangHelper.onDestroy(activity);
        SdkApi.getInstance().onDestroy(activity);
        // Closes the order database; a later JYPayHelper call reopens it through
        // getWritableDatabase.
        jyPayHelper.close();
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG,"收到权限回调："+requestCode);
        if(requestCode==permissionCode){
            //检测权限
            if(activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){
                Log.i(TAG,"已经获得READ_PHONE_STATE成功，用户同意");
            }else {
                Log.w(TAG,"未获得READ_PHONE_STATE，用户不同意");
            }
            // Init resumes whether or not the user granted the permission.
            initJYSDK(activity,initListenerPri);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onCreate(Application application) {
        SdkApi.getInstance().initInApplication(application);

        // The marketing helper is built first because JYPayHelper takes it as a constructor
        // argument.
        jyMaiLiangHelper=new JYMaiLiangHelper(application);
        jyPayHelper=new JYPayHelper(application,jyMaiLiangHelper);
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration config) {

    }

    @Override
    public void onTerminate(Application application) {

    }

    @Override
    public IwelcomeActivityProxy.IwelcomeActivityLifeCycle getProxy() {
        return new IwelcomeActivityProxy.IwelcomeActivityLifeCycle() {
            @Override
            public void welcomeActivityOnCreate(Activity activity, ICommonCallBack callBack) {

            }

            @Override
            public void welcomeActivityOnStart(Activity activity) {

            }

            @Override
            public void welcomeActivityOnRestart(Activity activity) {

            }

            @Override
            public void welcomeActivityOnResume(Activity activity) {
                jyMaiLiangHelper.onResume(activity);
            }

            @Override
            public void welcomeActivityOnPause(Activity activity) {
                jyMaiLiangHelper.onPause(activity);
            }

            @Override
            public void welcomeActivityOnStop(Activity activity) {

            }

            @Override
            public void welcomeActivityOnDestroy(Activity activity) {
                jyMaiLiangHelper.onDestroy(activity);
            }

            @Override
            public void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig) {

            }

            @Override
            public void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void welcomeActivityOnNewIntent(Activity activity, Intent intent) {

            }

            @Override
            public void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus) {

            }

            @Override
            public void onBackPressed(Activity activity) {

            }
        };
    }

    /**
     * The device ids are only logged here.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {

        @Override
        public void OnIdsAvalid(@NonNull String ids) {
            Log.i("OnIdsAvalid回调: ", ids);
        }

    };

    /**
     * Any divType other than 2 falls through to the same half-up rounding as type 1, at scale 0:
     * 1950 / 100 = 19.5 becomes 20. Going through Double.toString keeps BigDecimal from picking up
     * the binary expansion of the double. Type 2 casts each operand to int before integer
     * division, so 1999.0 / 100 gives 19.
     */
    public int divToInt(double d1,double d2){
        //返回值类型：1：四舍五入 2：去尾法
        if(InitInfo.divType==1){
            BigDecimal b1 = new BigDecimal(Double.toString(d1));
            BigDecimal b2 = new BigDecimal(Double.toString(d2));
            return b1.divide(b2, 0, BigDecimal.ROUND_HALF_UP).intValue();
        }else if(InitInfo.divType==2){
            return (int) d1/(int) d2;
        }else {
            BigDecimal b1 = new BigDecimal(Double.toString(d1));
            BigDecimal b2 = new BigDecimal(Double.toString(d2));
            return b1.divide(b2, 0, BigDecimal.ROUND_HALF_UP).intValue();
        }
    }
}
