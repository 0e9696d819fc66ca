/*
 * Settings for one menu button, which SwipeMenuListView reads when it builds a row's menu. The
 * defaults are a 16 sp black title, no background and width 0.
 */
package com.views.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a swipe menu: title, title size (sp) and colour, background and width (px).
 */
public class SwipeMenuItem {

    private String mTitle;
    private int mTitleSize = 16;
    private int mTitleColor = Color.BLACK;
    private Drawable mBackground;
    /**
     * 0 or less makes the button wrap its title. The row then takes the menu width from the
     * laid-out view instead of summing the item widths.
     */
    private int mWidth;

    public SwipeMenuItem(Context context) {
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getTitleSize() {
        return mTitleSize;
    }

    /** Title size in sp. */
    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }

    public Drawable getBackground() {
        return mBackground;
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public int getWidth() {
        return mWidth;
    }

    /** Width in pixels. */
    public void setWidth(int width) {
        mWidth = width;
    }

}
