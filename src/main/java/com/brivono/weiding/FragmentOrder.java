package com.brivono.weiding;

import android.support.v4.app.Fragment;

/**
 * 订单页(VehicleMounted 的第 5 个页面，没有标签打开它)
 */
public class FragmentOrder extends Fragment {
}
