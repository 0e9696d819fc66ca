/*
 * Caches one followed-car row's buttons, checkbox, text, user ID and expiry flag for view reuse.
 */
package com.brivono.weiding;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

// 用来清除item的cache对象,关注汽车列表
public class FriendViewholder {
	Button btnname;
	// 停车点
	Button btnloc;
	Button btnhis;
	Button btninfo;
	Button btn_payfor;
	CheckBox cb;
	TextView tv;
	long uid;
	boolean overdate;// 记录过期否。
}
