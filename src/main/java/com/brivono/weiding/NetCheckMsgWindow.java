/*
 * Shows a network problem message passed in the "netmsg" extra, with three buttons: open the Wi-Fi
 * settings screen, open a fixed web address in a browser, or close the window. When
 * locUtility.getAPNTypeStr returns a string containing "WIFI", a longer explanation is added about
 * an operator Wi-Fi network needing an account.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NetCheckMsgWindow extends Activity {

	private TextView tv_netmsg;
	private Button btn_openwifi, btn_openie, btn_close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_check_msg_window);

		tv_netmsg = (TextView) findViewById(R.id.tv_netmsg);
		btn_openwifi = (Button) findViewById(R.id.btn_openwifi);
		btn_openie = (Button) findViewById(R.id.btn_openie);
		btn_close = (Button) findViewById(R.id.btn_close);

		Intent it = getIntent();
		// A missing extra yields null, which setText shows as empty text.
		String msg = it.getStringExtra("netmsg");

		tv_netmsg.setText(msg);

		btn_openwifi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));

			}
		});

		btn_openie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://baidu.com");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		// This runs after setText, so the explanation is appended after the passed message rather
		// than replacing it.
		if (locUtility.getAPNTypeStr(this).contains("WIFI")) {
			tv_netmsg.append("你的WIFI网络已连接，但不能上网，可能是因为这是一个需要帐号验证的运营商WIFI网络，请进行帐号设置或选择下面的操作,如果您没有WIFI帐号,又希望接入互联网，您可以暂时关闭WIFI网络,但要注意用移动数据上网会产生流量费用！");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_net_check_msg_window, menu);
		return true;
	}

}
