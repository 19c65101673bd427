/*
 * Single entry point for the game: jyInit lazily creates one channel object, runs its Application
 * onCreate hook when it has one, and starts its init with the game's listener. Every other jy call
 * and every lifecycle method forwards to that channel and does nothing while it is null, so jyInit
 * must come first. All state is the singleton and its channel field.
 */
package jy.sdk.shell.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import jy.sdk.channel.jy.Jy;
import jy.sdk.common.abs.AbsChannelSdk;
import jy.sdk.shell.callback.IActivityCallback;
import jy.sdk.shell.callback.IApplication;
import jy.sdk.shell.callback.ISdkListener;

/**
 * 壳：创建渠道（首次使用前执行其 Application.onCreate），并把游戏的调用转给渠道
 */
public class JyCommonSdk {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static JyCommonSdk instance;
    private AbsChannelSdk channelSdk;

    public static JyCommonSdk getInstance() {
        if (instance == null) {
            instance = new JyCommonSdk();
        }
        return instance;
    }

    /**
     * Only jyInit calls this, so it alone creates the channel; later calls return the same object
     * and onCreate does not run again.
     */
    private AbsChannelSdk channel(Activity activity) {
        if (channelSdk == null) {
            channelSdk = new Jy();
            // onCreate gets the Activity's Application here, at init time, not from the
            // Application's own onCreate.
            if (channelSdk instanceof IApplication) {
                ((IApplication) channelSdk).onCreate(activity.getApplication());
            }
        }
        return channelSdk;
    }

    public void jyInit(Activity activity, ISdkListener listener) {
        // Calling jyInit again reuses the existing channel and calls init on it again.
        channel(activity).init(activity, listener);
    }

    public void jyLogin(Activity activity) {
        // Before jyInit this returns with no effect; logout, submitData, pay and exit follow the
        // same guard.
        if (channelSdk != null) {
            channelSdk.login(activity);
        }
    }

    public void jyLogout(Activity activity, boolean isRelativeExit) {
        if (channelSdk != null) {
            channelSdk.logout(activity, isRelativeExit);
        }
    }

    public void jySubmitData(Activity activity, JyUserExtraData data) {
        if (channelSdk != null) {
            channelSdk.submitData(activity, data);
        }
    }

    public void jyPay(Activity activity, JyPayParams params) {
        if (channelSdk != null) {
            channelSdk.pay(activity, params);
        }
    }

    public void jyExit(Activity activity) {
        if (channelSdk != null) {
            channelSdk.exit(activity);
        }
    }

    /** Before jyInit (and in own mode) there is no channel: its calls and the lifecycle do nothing. */
    private IActivityCallback callback(Activity activity) {
        // A null from getActivityCallback is handled the same as having no channel.
        return channelSdk == null ? null : channelSdk.getActivityCallback();
    }

    /**
     * Each lifecycle method below repeats this pattern: look up the callback, then forward the
     * call with the same arguments when it exists.
     */
    public void onStart(Activity activity) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onRestart(activity);
        }
    }

    public void onBackPressed(Activity activity) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onBackPressed(activity);
        }
    }

    /**
     * Every result is forwarded unchanged, whatever its request code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onNewIntent(activity, intent);
        }
    }

    /**
     * Permission results likewise pass through unfiltered.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        IActivityCallback callback = callback(activity);
        if (callback != null) {
            callback.onWindowFocusChanged(activity, hasFocus);
        }
    }
}
