/*
 * Shows one of three help pages picked by the index extra. Index 0, also the default, loads the
 * privacy page and 1 the user agreement from Constants.URL into the WebView with JavaScript and
 * UTF-8 text, while 2 loads no page and reveals the built-in FAQ ScrollView instead.
 */
package tm.dfkj.loginactivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.brivono.weiding.R;

import tm.dfkj.constants.Constants;
import tm.dfkj.microsequencer.BaseActivity;

/**
 * Description: 软件协议
 */
public class Agreement extends BaseActivity {

	private WebView webView;
	private ScrollView mqTextView;
	private String UTF8 = "utf-8";
	private int index;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		// initIntent must run first because InData branches on index, and findID must precede
		// InData because InData uses the views.
		initIntent();
		findID();
		InData();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		index = getIntent().getIntExtra("index", 0);
	}

	@Override
	protected void findID() {
		super.findID();
		back.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webview);
		mqTextView = (ScrollView) findViewById(R.id.question_tv);
	}

	@Override
	public void InData() {
		super.InData();
		String url;
		if (index == 0) {
			title.setText("隐私协议");
			url = Constants.URL + "/PrivacyProtocol.htm";
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDefaultTextEncodingName(UTF8);
			webView.loadUrl(url);
			mqTextView.setVisibility(View.GONE);
		} else if (index == 1) {
			title.setText("用户协议");
			url = Constants.URL + "/UserAgreement.htm";
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDefaultTextEncodingName(UTF8);
			webView.loadUrl(url);
			mqTextView.setVisibility(View.GONE);
		} else if (index == 2) {
			title.setText("常见问题");
			mqTextView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
