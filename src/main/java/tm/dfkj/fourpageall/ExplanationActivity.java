package tm.dfkj.fourpageall;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brivono.weiding.R;

import tm.dfkj.constants.Constants;
import tm.dfkj.microsequencer.BaseActivity;

/**
 * 隐私说明
 */
public class ExplanationActivity extends BaseActivity {

	private WebView webView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explanationactivity);
		findID();
		InData();
	}

	@Override
	protected void findID() {
		super.findID();
		title.setText("隐私说明");
		back.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	public void InData() {
		super.InData();
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadUrl(Constants.URL + "/PrivacyProtocol.htm");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
