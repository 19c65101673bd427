/*
 * Base for channel integrations that the shell drives. Each public method stores the application
 * context, then calls an abstract channel hook. Each hook reports back through an inner listener,
 * which this class turns into ISdkListener calls run on the main thread. init must run first,
 * because it stores the ISdkListener that every later callback uses. Login success data is
 * repackaged as a JSON string with app id, channel id and channel version. pay stamps a fresh
 * order id on the params before the hook sees them, and exit confirms at once when the channel
 * shows no dialog of its own.
 */
package jy.sdk.common.abs;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Map;

import jy.sdk.common.abs.innercallbacks.IDialogListener;
import jy.sdk.common.abs.innercallbacks.IinitListener;
import jy.sdk.common.abs.innercallbacks.IloginStateListener;
import jy.sdk.common.abs.innercallbacks.IpayListener;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.INFChannel;
import jy.sdk.common.utils.misc.ManifestUtil;
import jy.sdk.shell.callback.IActivityCallback;
import jy.sdk.shell.callback.ISdkListener;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

import org.json.JSONObject;

/**
 * 渠道SDK基类：公开方法由壳调用，内部回调转换为 {@link ISdkListener} 回调（在主线程）。
 */
public abstract class AbsChannelSdk {
    protected static final String TAG = "jy_sdk";

    /**
     * Rolling counter in the range 0 to 999 used by newOrderId, one per instance and guarded by
     * that method's synchronized lock.
     */
    private int orderSeq = 0;

    /**
     * Application context, refreshed by every public entry point so the getters below can read
     * manifest and stored channel data; one of those entry points must have run before the getters
     * are used.
     */
    private Context context;
    /**
     * Set only in init and read by every wrapped callback when it runs, so init must come before
     * login, pay and exit.
     */
    private ISdkListener sdkListener;

    /**
     * Hooks a concrete channel implements; the ones that take a listener must report through it,
     * or the game never receives a result.
     */
    protected abstract void initChannel(Activity activity, IinitListener initListener);

    protected abstract void loginChannel(Activity activity, IloginStateListener listener);

    protected abstract void logoutChannel(Activity activity, boolean isRelativeExit);

    protected abstract void submitChannelData(Activity activity, JyUserExtraData jyUserExtraData);

    protected abstract void payChannel(Activity activity, JyPayParams jyPayParams, IpayListener listener);

    /**
     * @return true 表示渠道自己弹出了退出框
     */
    protected abstract boolean exitChannel(Activity activity, IDialogListener listener);

    /**
     * Sent as the version field of the login JSON built in login.
     */
    protected abstract String getChannelVersion();

    /**
     * Delegates to INFChannel, which prefers a stored sub-package channel, then the jy_channel
     * meta-data, then "0".
     */
    public String getJy_channelId() {
        return INFChannel.getChannel(context);
    }

    public String getJy_AppId() {
        // Concatenating with "" turns the meta-data int into text; a missing jy_app_id gives "0".
        return "" + ManifestUtil.getMetaInt(context, "jy_app_id");
    }

    public String getJy_subChannelId() {
        String mChannel = INFChannel.getMChannel();
        // Turns an unset sub-channel into an empty string rather than null.
        return mChannel == null ? "" : mChannel;
    }

    /**
     * 渠道实现了 {@link IActivityCallback} 时返回它，否则返回null
     */
    public IActivityCallback getActivityCallback() {
        return this instanceof IActivityCallback ? (IActivityCallback) this : null;
    }

    public void init(Activity activity, ISdkListener listener) {
        // Keeps the application context rather than the Activity, so the field does not hold the
        // screen after it is destroyed.
        context = activity.getApplicationContext();
        sdkListener = listener;
        initChannel(activity, new IinitListener() {
            @Override
            public void initSuc(final Map<String, String> param) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        // A null map becomes an empty string; otherwise the entries become a JSON
                        // object, e.g. a map {a=1} gives {"a":"1"}.
                        sdkListener.initSuc(param == null ? "" : new JSONObject(param).toString());
                    }
                });
            }

            @Override
            public void initFailed(final String err) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        sdkListener.initFailed(err);
                    }
                });
            }
        });
    }

    public void login(Activity activity) {
        context = activity.getApplicationContext();
        loginChannel(activity, new IloginStateListener() {
            @Override
            public void onLoginSuc(Map<String, String> params, String ext) {
                // Built on the calling thread, so the posted runnable only has to serialise a
                // finished object.
                final JSONObject loginInfo = new JSONObject();
                // A failing put is logged and skipped, so the game still gets onLoginSuc with
                // whatever fields were added before the failure.
                try {
                    loginInfo.put("sid", params.get("sid"));
                    loginInfo.put("userId", params.get("userId"));
                    loginInfo.put("gameId", getJy_AppId());
                    loginInfo.put("version", getChannelVersion());
                    loginInfo.put("channel", getJy_channelId());
                    // A null or empty ext is sent as "", so the key is present even when the
                    // channel passes nothing.
                    loginInfo.put("ext", TextUtils.isEmpty(ext) ? "" : ext);
                } catch (Exception e) {
                    FLogger.Ex(TAG, e);
                }
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        sdkListener.onLoginSuc(loginInfo.toString());
                    }
                });
            }

            @Override
            public void onLoginFailed(final String msg) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        sdkListener.onLoginFailed(msg);
                    }
                });
            }

            @Override
            public void onLogout(final boolean isLogOut) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        sdkListener.onLogout(isLogOut);
                    }
                });
            }
        });
    }

    public void logout(Activity activity, boolean isRelativeExit) {
        context = activity.getApplicationContext();
        logoutChannel(activity, isRelativeExit);
    }

    public void submitData(Activity activity, JyUserExtraData data) {
        context = activity.getApplicationContext();
        submitChannelData(activity, data);
    }

    public void pay(Activity activity, JyPayParams params) {
        context = activity.getApplicationContext();
        // The order id is attached before payChannel runs, so the hook can read it from params.
        params.setJyOrder(new JyPayParams.JyOrder(newOrderId()));
        payChannel(activity, params, new IpayListener() {
            @Override
            public void onPaySuc(final String msg) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        sdkListener.onPaySuc(msg);
                    }
                });
            }

            @Override
            public void onPayFail(final String msg) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        sdkListener.onPayFail(msg);
                    }
                });
            }
        });
    }

    public void exit(Activity activity) {
        context = activity.getApplicationContext();
        // cancel does nothing: dismissing the exit dialog sends nothing to the game.
        IDialogListener dialogListener = new IDialogListener() {
            @Override
            public void confirm() {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        sdkListener.onExit();
                    }
                });
            }

            @Override
            public void cancel() {
            }
        };
        // A false return means the channel showed no dialog, so exit is confirmed at once and
        // onExit fires without asking the user.
        if (!exitChannel(activity, dialogListener)) {
            dialogListener.confirm();
        }
    }

    /**
     * 订单号：appId + 毫秒时间 + 3位序号
     */
    private synchronized String newOrderId() {
        // Example: after the 999th order orderSeq is 999, and the next call gives (999+1)%1000 =
        // 0, so suffixes run 001 to 999, then 000.
        orderSeq = (orderSeq + 1) % 1000;
        // With app id 1001, time 1234567890123 and seq 7, the id is "10011234567890123007"; calls
        // in the same millisecond differ only by the suffix.
        return getJy_AppId() + System.currentTimeMillis() + String.format("%03d", orderSeq);
    }

    private void onMain(Runnable runnable) {
        // Runs inline when already on the main thread and posts to the main looper otherwise, so
        // listener calls always run on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
