/*
 * A screen that shows service-provider information in a WebView loaded from a fixed page, with a
 * return button that closes the activity.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

public class ContactUs extends Activity {

	private WebView wv_aboutus;
	private Button btn_contactreturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		btn_contactreturn=(Button)findViewById(R.id.btn_contactreturn);
		btn_contactreturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ContactUs.this.finish();
			}
		});
		wv_aboutus=(WebView)findViewById(R.id.wv_aboutus);
		// If the loadUrl call itself throws, a long toast reports the error and onCreate still
		// completes normally.
		try{
			wv_aboutus.loadUrl("http://d.tracker.example/forclient/aus.aspx");
		}catch(Exception ex)
		{
			Toast.makeText(this, "获取服务商信息出错", Toast.LENGTH_LONG).show();
		}
	}
 
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.contact_us, menu);
			return true;
		}

}
