/*
 * Shows one product taken from the application's shared mtinfo and opens the order form when the
 * user buys. onCreate runs initIntent, findID and InData in that order. initIntent must come first
 * because findID and InData both read mtinfo. findID must come before InData because InData fills
 * the two layouts that findID looks up. The screen stays on the back stack while the order form is
 * open.
 */
package tm.dfkj.threepageall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivono.weiding.R;

import tm.dfkj.microsequencer.BaseActivity;
import tm.dfkj.microsequencer.BaseApplication;
import tm.dfkj.model.MTInfo;

/**
 * 商品详情: 显示 BaseApplication.mtinfo 中的商品, 购买进入填写订单(FillOrders 读同一个 mtinfo)
 */
public class ProductDetails extends BaseActivity {

	private MTInfo mtinfo;
	private LinearLayout topview;
	private LinearLayout showview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetails);
		initIntent();
		findID();
		InData();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		BaseApplication application = (BaseApplication) getApplication();
		// mtinfo must already be set on the application before this screen starts, because findID
		// reads its fields straight away.
		mtinfo = application.mtinfo;
	}

	@Override
	protected void findID() {
		super.findID();
		back.setVisibility(View.VISIBLE);
		title.setText("商品详情");
		topview = (LinearLayout) findViewById(R.id.pd_topview);
		showview = (LinearLayout) findViewById(R.id.pd_showview);
		((TextView) findViewById(R.id.pd_title)).setText(mtinfo.title);
		((TextView) findViewById(R.id.pd_title_1)).setText(mtinfo.title_1);
		((TextView) findViewById(R.id.pd_money)).setText("价格：" + mtinfo.money + "元");
		((TextView) findViewById(R.id.pd_scmoney)).setText("市场价：" + mtinfo.scmoney + "元");
		((TextView) findViewById(R.id.pd_xh)).setText("型号：" + mtinfo.XH);
		((TextView) findViewById(R.id.pd_ys)).setText("颜色：" + mtinfo.YS);
		((TextView) findViewById(R.id.pd_sj)).setText("上市时间：" + mtinfo.SJ);
		((TextView) findViewById(R.id.pd_num)).setText("已售" + mtinfo.num + "件");
	}

	@Override
	public void InData() {
		super.InData();
		// 顶部图片横排, 详情图片竖排
		for (int img : mtinfo.topimg) {
			addImage(topview, img);
		}
		for (int img : mtinfo.showimg) {
			addImage(showview, img);
		}
	}

	/**
	 * Adds one image per resource id, in array order. setAdjustViewBounds lets the view resize its
	 * bounds to keep the image's aspect ratio.
	 */
	private void addImage(LinearLayout parent, int img) {
		ImageView imageView = new ImageView(this);
		imageView.setAdjustViewBounds(true);
		imageView.setImageResource(img);
		parent.addView(imageView);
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

	/**
	 * 立即购买: 填写订单
	 */
	public void BuyOnclick(View view) {
		// The activity is not finished here, so going back from the order form returns to these
		// details.
		Intent intent = new Intent(this, FillOrders.class);
		startActivity(intent);
	}
}
