/*
 * Screen that loads a remote help page into a WebView, with a button that closes it.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

/**
 * 常见问题，从服务商网站读取
 */
public class FAQ extends Activity {
	private Button btn_faqreturn;
	private WebView wv_aboutus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);

		btn_faqreturn = (Button) findViewById(R.id.btn_faqreturn);
		btn_faqreturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wv_aboutus = (WebView) findViewById(R.id.wv_aboutus);
		// loadUrl loads asynchronously, so this catch only covers errors thrown while starting the
		// load, not later network failures.
		try {
			wv_aboutus.loadUrl("http://d.gpsvendor.example/forclient/faq_weiding.aspx");
		} catch (Exception ex) {
			Toast.makeText(FAQ.this, "获取服务商信息出错", Toast.LENGTH_LONG).show();
		}
	}
}
