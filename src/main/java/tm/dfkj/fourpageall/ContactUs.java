package tm.dfkj.fourpageall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivono.weiding.R;

import tm.dfkj.microsequencer.BaseActivity;

/**
 * 联系我们: 显示客服电话，点击拨号
 */
public class ContactUs extends BaseActivity {

	/** 客服电话 */
	public static final String TEL = "400-000-0000";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		findID();
		Listener();
	}

	@Override
	protected void findID() {
		super.findID();
		title.setText("联系我们");
		back.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.contactus_tel)).setText(TEL);
	}

	@Override
	protected void Listener() {
		super.Listener();
		findViewById(R.id.contactus_call_rlay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.contactus_call_rlay:
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + TEL)));
			break;
		}
	}
}
