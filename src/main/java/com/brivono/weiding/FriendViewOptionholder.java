/*
 * Caches one selection-list row's widgets, user ID and expiry flag for row view reuse.
 */
package com.brivono.weiding;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

//选择列表cache
public class FriendViewOptionholder {
	
	  Button btnname;
	  Button btn_carinfo;
	  Button btndel;
	  CheckBox cb;
	  TextView tv;
	  long uid;
	  boolean overdate;// 记录过期否。
	}
