/*
 * Ordered list of SwipeMenuItem buttons for one row; the Context argument is not kept.
 */
package com.views.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * The swipe menu of one list row: the items a SwipeMenuCreator adds to it.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, not a copy, so changes made through it change the menu.
        return mItems;
    }

}
