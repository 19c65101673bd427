/*
 * Builds its children once in the constructor, one vertical icon-and-title column per item, laid
 * out in a horizontal row. Sizes are given in dp and converted with the screen density. Clicks
 * report the item's index in the list and its title.
 */
package com.fenledor.mobile.floatview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 悬浮菜单展开后的一排菜单项，点击项回调 onItemClick(位置, 标题)。
 */
public class ZwFloatMenuView extends LinearLayout {

    /**
     * onItemClick reports the item's index in the list and its title. dismiss is called by
     * ZwFloatLogoMenu when it closes the menu.
     */
    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        void dismiss();
    }

    public ZwFloatMenuView(Context context, List<ZwFloatItem> items, boolean drawRedPointNum, final OnMenuClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Six dp on every side of the row and between items.
        int padding = dp(6);
        setPadding(padding, padding, padding, padding);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final ZwFloatItem item = items.get(i);
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            itemView.setPadding(padding, 0, padding, 0);
            ImageView icon = new ImageView(context);
            icon.setImageBitmap(item.getIcon());
            itemView.addView(icon, new LayoutParams(dp(32), dp(32)));
            TextView title = new TextView(context);
            title.setText(item.getTitle());
            title.setTextColor(item.getTitleColor());
            title.setTextSize(12);
            itemView.addView(title);
            // The dotNum text is added under the title only when the flag is set, in red at size
            // 10.
            if (drawRedPointNum) {
                TextView dot = new TextView(context);
                dot.setText(item.getDotNum());
                dot.setTextColor(Color.RED);
                dot.setTextSize(10);
                itemView.addView(dot);
            }
            // One listener is shared by the column, icon and title, so a tap on any part of an
            // item gives the same callback.
            OnClickListener click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, item.getTitle());
                    }
                }
            };
            itemView.setOnClickListener(click);
            icon.setOnClickListener(click);
            title.setOnClickListener(click);
            addView(itemView);
        }
    }

    /**
     * Example: dp(6) at density 1.5 is round(9.0) = 9 pixels.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
