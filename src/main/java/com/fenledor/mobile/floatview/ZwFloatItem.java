/*
 * Immutable description of one floating menu entry. ZwFloatMenuView shows the title, its color,
 * the icon and, when red point numbers are on, the dotNum text.
 */
package com.fenledor.mobile.floatview;

import android.graphics.Bitmap;

/**
 * 悬浮菜单的一项。
 */
public class ZwFloatItem {
    private final String title;
    private final int titleColor;
    private final Bitmap icon;
    private final String dotNum;

    public ZwFloatItem(String title, int titleColor, int selectedColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getDotNum() {
        return dotNum;
    }
}
