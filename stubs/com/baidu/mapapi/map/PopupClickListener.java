package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's popup click listener: index of the tapped popup bitmap. */
public interface PopupClickListener {
    void onClickedPopup(int index);
}
