/*
 * An order screen that lists MOInfo items through MOApdater. The list is created empty here, so
 * only what the adapter adds would appear. The pay action ZF only shows a toast, and both
 * BuyResults callbacks do nothing.
 */
package tm.dfkj.threepageall;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.davidwang.newalipaypage.AlipayBuy;
import com.davidwang.newalipaypage.BuyResults;
import com.brivono.weiding.R;

import java.util.ArrayList;
import java.util.List;

import tm.dfkj.adapter.MOApdater;
import tm.dfkj.microsequencer.BaseActivity;
import tm.dfkj.model.MOInfo;

/**
 * 我的订单
 */
public class MyOrders extends BaseActivity implements BuyResults {

	private ListView listView;
	private List<MOInfo> data;
	private MOApdater apdater;

	private MOInfo info;
	private AlipayBuy alipayBuy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorders);
		findID();
		Listener();
		InData();
	}

	@Override
	protected void findID() {
		super.findID();
		listView = (ListView) findViewById(R.id.listView);
		title.setText("我的订单");
		back.setVisibility(View.VISIBLE);
	}

	@Override
	public void InData() {
		super.InData();
		data = new ArrayList<MOInfo>();

		// The activity is passed twice, once as context and once as the adapter's third argument.
		apdater = new MOApdater(this, data, this);
		listView.setAdapter(apdater);
	}

	@Override
	protected void Listener() {
		super.Listener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	public void ZF() {
		showToast("敬请期待");
	}

	private String InternalId;
	private String TotalAmount;
	private String ProductName;

	@Override
	public void BuySuccess() {
	}

	@Override
	public void BuyFailure() {
	}
}
