/*
 * Simple screen that tells the user the service has expired and closes when its button is pressed.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 服务已到期的提示
 */
public class ServerOverdateWindow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_overdate_window);
		((TextView) findViewById(R.id.tv_overdate_msg)).setText("您的服务已过期，请续费以获得此功能");
		findViewById(R.id.btn_overdate_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
