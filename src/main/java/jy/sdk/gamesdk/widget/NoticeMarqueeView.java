/*
 * Puts one scrolling notice line across the top of an Activity's window; show first removes any
 * earlier one found by its tag, then adds the new view, and remove can also be called on its own.
 */
package jy.sdk.gamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 顶部滚动公告
 */
public class NoticeMarqueeView extends TextView {
    private static final String VIEW_TAG = "jy_notice_marquee";

    public NoticeMarqueeView(Context context) {
        super(context);
        // The tag is how remove finds this view again.
        setTag(VIEW_TAG);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the scroll without end; the single line and MARQUEE ellipsize are what let
        // long text scroll.
        setMarqueeRepeatLimit(-1);
        setBackgroundColor(0x99000000);
        setTextColor(Color.WHITE);
    }

    public static void show(Activity activity, String content) {
        remove(activity);
        NoticeMarqueeView view = new NoticeMarqueeView(activity);
        view.setText(content);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // A marquee scrolls only while the view is selected; without this the text would sit
        // truncated.
        view.setSelected(true);
    }

    public static void remove(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View view = decor.findViewWithTag(VIEW_TAG);
        if (view != null) {
            decor.removeView(view);
        }
    }
}
