/*
 * Shows a payment fragment and finishes the activity when that fragment is dismissed. showPayView
 * stores the listener in a static field and puts url and jyOrderId into the intent extras.
 * onCreate then hands those extras to PayFragment as its arguments.
 */
package jy.sdk.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.gamesdk.Global;
import jy.sdk.gamesdk.ISdkApi;
import jy.sdk.gamesdk.ui.OnFragmentDismissListener;
import jy.sdk.gamesdk.ui.PayFragment;

public class PayActivity extends Activity {
    /**
     * Set by showPayView before the activity starts; each call replaces the previous listener.
     */
    public static ISdkApi.IJyPayListener ipayListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 不允许透明Activity在目标版本大于26时固定方向
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.O) {
            setRequestedOrientation(Global.GAME_ORIENTATION);
        }
        showPayWebView();
        FLogger.d("jy_sdk", "onCreate");
    }

    private void showPayWebView() {
        PayFragment payFragment = new PayFragment();
        // The fragment gets the same extras showPayView put in, url and jyOrderId.
        payFragment.setArguments(getIntent().getExtras());
        payFragment.setCancelable(false);
        payFragment.show(getFragmentManager(), "PayActivity");
        // The listener is set after show(); whatever type is passed, dismissal finishes this
        // activity.
        payFragment.setFragmentDismissListener(new OnFragmentDismissListener() {
            @Override
            public void onFragmentDismiss(int type) {
                finish();
            }
        });
    }

    public static void showPayView(Activity activity, String url, String jyOrderId, ISdkApi.IJyPayListener ipayListener) {
        PayActivity.ipayListener = ipayListener;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("jyOrderId", jyOrderId);
        activity.startActivity(intent);
    }

}
