/*
 * Shows the user licence page in a WebView loaded from a remote address, with a button that closes
 * the screen. An exception thrown while starting the load produces a long toast. A page that fails
 * after the load has started does not reach this catch.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

public class License extends Activity {
	private Button btn_lisreturn;
	private WebView wv_aboutus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);

		btn_lisreturn = (Button) findViewById(R.id.btn_lisreturn);
		btn_lisreturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wv_aboutus = (WebView) findViewById(R.id.wv_aboutus);
		try {
			// loadUrl only starts an asynchronous load, so network errors are not caught here.
			wv_aboutus.loadUrl("http://d.gpsvendor.example/forclient/userlicense_weiding.aspx");
		} catch (Exception ex) {
			Toast.makeText(License.this, "获取服务商信息出错", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.license, menu);
		return true;
	}

}
