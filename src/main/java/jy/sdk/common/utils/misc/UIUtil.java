/*
 * Helpers that move work onto an Activity's UI thread; runOnUiThread runs the work at once when
 * already on that thread and posts it otherwise.
 */
package jy.sdk.common.utils.misc;

import android.app.Activity;
import android.widget.Toast;

public class UIUtil {

    public static void runUI(Activity activity, Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public static void toastOnMain(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Activity serves as the toast context, so it should still be alive when the
                // posted runnable runs.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
