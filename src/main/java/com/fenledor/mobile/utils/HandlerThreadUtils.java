/*
 * Polls an online-check endpoint on a repeating timer. startThread posts a Runnable on a Handler
 * bound to the calling thread's Looper. Each tick builds signed parameters from ZwBaseInfo.gUser
 * and fetches the result on a new thread. A reply with state 1 or 2 switches to the main thread to
 * stop polling, mark restricted_login, show a dialog and log out. removeCallbacks resets the
 * shared handler and runnable fields so that a later startThread can begin again.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.util.HttpUtils;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.base.BaseHasMap;
import com.fenledor.mobile.platform.ZwPlatform;

import java.util.SortedMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlerThreadUtils {
    /**
     * Public and non-final, so the endpoint can be reassigned, and the next upload uses the new
     * value.
     */
    public static String CHECK_ONLINE_URL = "http://sdk.example/v1/game/checkonline";
    private static HandlerThreadUtils instance;
    /**
     * mHandler and runnable are both null while idle and both set while polling. startThread and
     * removeCallbacks set and clear them together.
     */
    private Handler mHandler;
    private Runnable runnable;

    public static HandlerThreadUtils getInstance() {
        if (instance == null) {
            instance = new HandlerThreadUtils();
        }
        return instance;
    }

    /**
     * time is in seconds: 30 gives postDelayed(this, 30000). The first upload runs at once through
     * post. A second call while polling returns unchanged, so a new interval only takes effect
     * after removeCallbacks.
     */
    public void startThread(final Activity context, final int time) {
        Log.d("fenledor", "start time:" + time);
        if (mHandler != null || runnable != null) {
            return;
        } else {
            Log.d("fenledor", "start .....:" + time);
            mHandler = new Handler();
            runnable = new Runnable() {

                @Override
                public void run() {
                    // handler自带方法实现定时器
                    upload(context);
                    // Reschedules itself after each upload. time * 1000 is int arithmetic and
                    // overflows for values above 2,147,483 seconds.
                    mHandler.postDelayed(this, time * 1000);
                }

            };
            mHandler.post(runnable);

        }
    }


    /**
     * Calling it while idle does nothing. Otherwise it cancels the pending tick and clears both
     * fields so startThread can create a new timer.
     */
    public void removeCallbacks() {
        if (mHandler == null && runnable == null) {
            return;
        } else {
            mHandler.removeCallbacks(runnable);
            mHandler = null;
            runnable = null;
        }
    }

    private void upload(final Activity activity) {

        // Runs on the Handler's thread. A null gUser throws NullPointerException here. The sign is
        // added last so it covers user_id and age.
        SortedMap<String, String> params = BaseHasMap.getBaseInfo(activity);
        params.put("user_id", ZwBaseInfo.gUser.getUser_id());
        params.put("age", ZwBaseInfo.gUser.getAge() + "");
        params.put("sign", Md5Utils.sgin(params));
        // Each tick starts its own thread, so a slow reply can overlap the next tick.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = HttpUtils.httpGet(CHECK_ONLINE_URL, params);
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);

                    // Only code 200 is acted on. A reply that is not JSON, or lacks these keys,
                    // throws JSONException, which is printed while the timer keeps running.
                    if (jsonObject.getInt("code") == 200) {
                        JSONObject json=jsonObject.getJSONObject("data");
                        int state=json.getInt("state");
                        String msg = json.getString("msg");
                        ToastDialog(activity, state, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("fenledor", resultStr);

            }
        }).start();
    }

    /**
     * State 1 and state 2 both stop polling, set restricted_login and log out. State 2 also sets
     * force_bind to 3 and shows the login dialog instead. Any other state does nothing.
     */
    private void ToastDialog(final Activity activity, final int state,final String msg) {
        ZwSDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {

                if (state == 1) {
                    removeCallbacks();
                    ZwBaseInfo.restricted_login=true;
                    ZwDialogUtils.Dialog(activity,msg);
                    ZwPlatform.getInstance().logout(activity);
                } else if (state == 2) {
                    removeCallbacks();
                    ZwBaseInfo.gUser.setForce_bind(3);
                    ZwBaseInfo.restricted_login=true;
                    ZwDialogUtils.loginDialog(activity,msg);
                    ZwPlatform.getInstance().logout(activity);

                }
            }
        });
    }
}
