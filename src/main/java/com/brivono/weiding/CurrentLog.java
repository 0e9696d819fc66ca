/*
 * A screen that shows the stored error log from AppSettings, but only when the log is non-empty
 * and the current user is one fixed account name.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;

public class CurrentLog extends Activity {

	private TextView tv_errlog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_curreng_log);
		tv_errlog=(TextView)findViewById(R.id.tv_errlog);
		String curlog = AppSettings.getCURERROR(CurrentLog.this);
		//只对指定的用户显示错误日志
		Log.i("getCurrentErrorLog","FriendLocationApp.CurUserName:"+FriendLocationApp.CurUserName);
		// TextUtils.isEmpty covers both null and "", and in either case the text view keeps its
		// layout text. CurUserName must not be null here, because equals is called on it.
		if (!TextUtils.isEmpty(curlog)&&FriendLocationApp.CurUserName.equals("13800000000"))
		{
			tv_errlog.setText(curlog);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_curreng_log, menu);
		return true;
	}

}
