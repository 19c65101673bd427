/*
 * Keeps at most one floating "账号" button on a game Activity's window; creating a new one first
 * removes the old, and a click opens the account center home page with a URL built by ApiClient.
 * The static button is the shared state: hide clears it, and the tip and unread-count methods do
 * nothing while it is null.
 */
package jy.sdk.gamesdk.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import jy.sdk.gamesdk.activity.AccountActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.entity.InitInfo;

/**
 * 悬浮按钮：挂在游戏Activity的视图上，点击打开账号中心
 */
public class FloatWindowManager {
    private static final String TEXT = "账号";
    /**
     * Holds the attached button, and through it the Activity context, until hide runs.
     */
    private static Button floatView;

    public static boolean hasShowFloatView() {
        return floatView != null;
    }

    public static void createFloatWindow(final Activity activity) {
        // Removing first means repeated calls replace the button rather than stack copies.
        hide();
        Button button = new Button(activity);
        button.setText(TEXT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountActivity.showAccountActivity(activity,
                        ApiClient.getInstance().sdkGetBuoyCenterUrl(activity, InitInfo.OPENBUOY_INDEX_HOME, null),
                        InitInfo.OPENBUOY_INDEX_HOME);
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added straight onto the decor view at the left edge, vertically centered, above the
        // game's content.
        decor.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        floatView = button;
    }

    public static void hide() {
        if (floatView == null) {
            return;
        }
        // Detached only if still attached; the reference is dropped either way.
        if (floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    /** 有新公告时提示 */
    public static void showNewsTips(int type) {
        if (floatView != null) {
            Toast.makeText(floatView.getContext(), "您有新的公告", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always shows the plain label, since an unreadNum of 0 fails the test below.
     */
    public static void checkRedDot(int show) {
        checkRedDot(show, 0);
    }

    /**
     * @param show 大于0显示未读数，否则清除
     */
    public static void checkRedDot(int show, int unreadNum) {
        if (floatView != null) {
            // checkRedDot(1, 3) gives "账号(3)"; a show or unreadNum of 0 restores "账号".
            floatView.setText(show > 0 && unreadNum > 0 ? TEXT + "(" + unreadNum + ")" : TEXT);
        }
    }
}
