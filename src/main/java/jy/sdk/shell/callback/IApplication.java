/*
 * Application hooks; JyCommonSdk calls onCreate on a channel that implements this, at the moment
 * it creates that channel.
 */
package jy.sdk.shell.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application生命周期
 */
public interface IApplication {
    void onCreate(Application application);

    void onAttachBaseContext(Application application, Context context);

    void onConfigurationChanged(Application application, Configuration config);

    void onTerminate(Application application);
}
