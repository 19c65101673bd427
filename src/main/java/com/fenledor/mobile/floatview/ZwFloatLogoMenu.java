/*
 * The Builder collects the activity, logo, colors, items and side. showWithListener builds the
 * view tree and attaches it to the activity's DecorView straight away. The logo toggles the hidden
 * menu row, which shares one listener with this class. Closing the menu calls dismiss.
 * destroyFloat detaches the whole row again.
 */
package com.fenledor.mobile.floatview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏页面上的悬浮图标（加在 Activity 的 DecorView 上），点击展开或收起菜单（ZwFloatMenuView）。
 * 用 Builder 创建，showWithListener 显示。
 */
public class ZwFloatLogoMenu {
    /**
     * May be null; the close path and ZwFloatMenuView both check it before calling.
     */
    private final ZwFloatMenuView.OnMenuClickListener listener;
    private final LinearLayout rootView;
    private final ZwFloatMenuView menuView;

    private ZwFloatLogoMenu(Builder builder, ZwFloatMenuView.OnMenuClickListener listener) {
        this.listener = listener;
        Activity activity = builder.activity;
        // The logo is 48dp square. At density 2.75 this gives round(132.0) = 132 pixels.
        int size = Math.round(48 * activity.getResources().getDisplayMetrics().density);

        ImageView logoView = new ImageView(activity);
        logoView.setImageBitmap(builder.logo);
        // Draws an oval in backMenuColor behind the logo bitmap.
        if (builder.drawCicleMenuBg) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(builder.backMenuColor);
            logoView.setBackground(circle);
        }
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrCloseMenu();
            }
        });

        // The menu gets the same listener, so item clicks and dismiss reach one object.
        menuView = new ZwFloatMenuView(activity, builder.floatItems, builder.drawRedPointNum, listener);
        if (builder.bgDrawable != null) {
            menuView.setBackground(builder.bgDrawable);
        }
        // The menu starts hidden; only the logo is visible until the first tap.
        menuView.setVisibility(View.GONE);

        // defaultLocation 0：左侧，其它：右侧
        boolean left = builder.defaultLocation == 0;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        // The logo goes on the outer edge and the menu next to it on the inner side, so the menu
        // opens toward the middle of the screen.
        if (left) {
            rootView.addView(logoView, new LinearLayout.LayoutParams(size, size));
            rootView.addView(menuView);
        } else {
            rootView.addView(menuView);
            rootView.addView(logoView, new LinearLayout.LayoutParams(size, size));
        }
        // Casts the DecorView to FrameLayout and adds the row vertically centred at the start or
        // end edge.
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, (left ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL));
    }

    /** 展开或收起菜单，收起时回调 dismiss() */
    public void openOrCloseMenu() {
        // Closing calls dismiss, while opening calls nothing; item clicks do not close the menu
        // here.
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
            if (listener != null) {
                listener.dismiss();
            }
        } else {
            menuView.setVisibility(View.VISIBLE);
        }
    }

    /** 从页面上移除悬浮图标 */
    public void destroyFloat() {
        // Parent is null once removed, so a repeated call does nothing.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    /**
     * Defaults: no logo, no circle, an empty item list, defaultLocation 0 (left) and no red point
     * numbers. The activity must be set, because the constructor uses it directly.
     */
    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean drawCicleMenuBg;
        private int backMenuColor;
        private Drawable bgDrawable;
        private List<ZwFloatItem> floatItems = new ArrayList<>();
        private int defaultLocation;
        private boolean drawRedPointNum;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder drawCicleMenuBg(boolean drawCicleMenuBg) {
            this.drawCicleMenuBg = drawCicleMenuBg;
            return this;
        }

        public Builder backMenuColor(int backMenuColor) {
            this.backMenuColor = backMenuColor;
            return this;
        }

        public Builder setBgDrawable(Drawable bgDrawable) {
            this.bgDrawable = bgDrawable;
            return this;
        }

        /**
         * A null list makes the menu constructor fail when it calls items.size().
         */
        public Builder setFloatItems(List<ZwFloatItem> floatItems) {
            this.floatItems = floatItems;
            return this;
        }

        public Builder defaultLocation(int defaultLocation) {
            this.defaultLocation = defaultLocation;
            return this;
        }

        public Builder drawRedPointNum(boolean drawRedPointNum) {
            this.drawRedPointNum = drawRedPointNum;
            return this;
        }

        /**
         * Each call builds a new menu and adds another icon to the page, so call it once per
         * display.
         */
        public ZwFloatLogoMenu showWithListener(ZwFloatMenuView.OnMenuClickListener listener) {
            return new ZwFloatLogoMenu(this, listener);
        }
    }
}
