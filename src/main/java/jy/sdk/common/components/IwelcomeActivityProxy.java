/*
 * Lets a splash-screen activity forward its lifecycle events to a provider. The activity asks
 * getProxy for a lifecycle object, then calls the matching method from each of its own callbacks,
 * passing itself as the first argument. Only the create event carries an ICommonCallBack.
 */
package jy.sdk.common.components;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import jy.sdk.shell.callback.ICommonCallBack;

/**
 * 闪屏页生命周期代理
 */
public interface IwelcomeActivityProxy {

    /**
     * Supplies the object that receives the splash activity's forwarded events.
     */
    IwelcomeActivityLifeCycle getProxy();

    interface IwelcomeActivityLifeCycle {
        void welcomeActivityOnCreate(Activity activity, ICommonCallBack callBack);

        void welcomeActivityOnStart(Activity activity);

        void welcomeActivityOnRestart(Activity activity);

        void welcomeActivityOnResume(Activity activity);

        void welcomeActivityOnPause(Activity activity);

        void welcomeActivityOnStop(Activity activity);

        void welcomeActivityOnDestroy(Activity activity);

        void welcomeActivityOnConfigurationChanged(Activity activity, Configuration newConfig);

        void welcomeActivityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

        /**
         * The permission and result arrays are forwarded as Android delivers them, matched by
         * index.
         */
        void welcomeActivityOnRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

        void welcomeActivityOnNewIntent(Activity activity, Intent intent);

        void welcomeActivityOnWindowFocusChanged(Activity activity, boolean hasFocus);

        void onBackPressed(Activity activity);
    }
}
