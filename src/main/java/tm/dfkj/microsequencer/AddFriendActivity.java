/*
 * Hosts three add-friend pages in a ViewPager with a row of three tabs above it. The pages come
 * from AFOneView, AFTwoView and AFThreeView and are handed to MyPagerAdapter in that order, so tab
 * index, page index and the cases in selectPage line up as 0, 1, 2. A tab tap moves the pager and
 * calls selectPage, while a swipe reaches selectPage through onPageSelected. onCreate must inject
 * views before findID, Listener and InData, which all use the injected fields.
 */
package tm.dfkj.microsequencer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brivono.weiding.R;

import java.util.ArrayList;

import tm.dfkj.adapter.MyPagerAdapter;
import tm.dfkj.addfriendpage.AFOneView;
import tm.dfkj.addfriendpage.AFThreeView;
import tm.dfkj.addfriendpage.AFTwoView;

/**
 * 添加好友主体框架
 * 
 */
@SuppressLint("ResourceAsColor")
public class AddFriendActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

	@ViewInject(R.id.af_viewpager)
	private ViewPager af_viewpager;
	@ViewInject(R.id.view_0)
	private View view_0;
	@ViewInject(R.id.view_1)
	private View view_1;
	@ViewInject(R.id.view_2)
	private View view_2;
	@ViewInject(R.id.afview_0)
	private RelativeLayout afview_0;
	@ViewInject(R.id.afview_1)
	private RelativeLayout afview_1;
	@ViewInject(R.id.afview_2)
	private RelativeLayout afview_2;
	@ViewInject(R.id.aftext_0)
	private TextView aftext_0;
	@ViewInject(R.id.aftext_1)
	private TextView aftext_1;
	@ViewInject(R.id.aftext_2)
	private TextView aftext_2;

	
	/**
	 * Set in findID and passed only to AFTwoView, so findID must run before InData.
	 */
	private BaseApplication application;
	
	private ArrayList<View> pages;
	private MyPagerAdapter adapter;
	private AFOneView oneView;
	private AFTwoView twoView;
	private AFThreeView threeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		ViewUtils.inject(this);
		findID();
		Listener();
		InData();
	}

	@Override
	protected void findID() {
		super.findID();
		application = (BaseApplication) getApplication();

		back.setVisibility(View.VISIBLE);

		title.setText("好友添加");
	}

	@Override
	protected void Listener() {
		super.Listener();
		back.setOnClickListener(this);
		// The three tab containers share onClick with back, where their ids pick the page.
		afview_0.setOnClickListener(this);
		afview_1.setOnClickListener(this);
		afview_2.setOnClickListener(this);
		af_viewpager.setOnPageChangeListener(this);
	}

	@Override
	public void InData() {
		super.InData();
		oneView = new AFOneView(this, R.layout.view_afone);
		twoView = new AFTwoView(this, R.layout.view_aftwo,application);
		threeView = new AFThreeView(this, R.layout.view_afthree);
		pages = new ArrayList<View>();
		// The order of these adds fixes the index each tab jumps to.
		pages.add(oneView.getView());
		pages.add(twoView.getView());
		pages.add(threeView.getView());

		adapter = new MyPagerAdapter(pages);
		af_viewpager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.afview_0:
			// selectPage is also called directly because tapping the tab already showing moves
			// nothing, and the pager reports no page selection then.
			af_viewpager.setCurrentItem(0);
			selectPage(0);
			break;
		case R.id.afview_1:
			af_viewpager.setCurrentItem(1);
			selectPage(1);
			break;
		case R.id.afview_2:
			af_viewpager.setCurrentItem(2);
			selectPage(2);
			break;

		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Called for swipes and for setCurrentItem calls that change the page, keeping the tab
		// highlight in step with the visible page.
		selectPage(arg0);
	}

	/**
	 * 选中标签页
	 * 
	 * @param index
	 */
	private void selectPage(int index) {
		// The chosen tab gets text colour 0xff0089D9 and a visible indicator view, while the other
		// two get R.color.dzt and GONE; an index outside 0 to 2 changes nothing. Until the first
		// call, the tabs keep the look set in the layout.
		switch (index) {
		case 0:
			aftext_0.setTextColor(0xff0089D9);
			view_0.setVisibility(View.VISIBLE);
			aftext_1.setTextColor(getResources().getColor(R.color.dzt));
			view_1.setVisibility(View.GONE);
			aftext_2.setTextColor(getResources().getColor(R.color.dzt));
			view_2.setVisibility(View.GONE);

			
			break;
		case 1:
			aftext_0.setTextColor(getResources().getColor(R.color.dzt));
			view_0.setVisibility(View.GONE);
			aftext_1.setTextColor(0xff0089D9);
			view_1.setVisibility(View.VISIBLE);
			aftext_2.setTextColor(getResources().getColor(R.color.dzt));
			view_2.setVisibility(View.GONE);

			

			break;
		case 2:
			aftext_0.setTextColor(getResources().getColor(R.color.dzt));
			view_0.setVisibility(View.GONE);
			aftext_1.setTextColor(getResources().getColor(R.color.dzt));
			view_1.setVisibility(View.GONE);
			aftext_2.setTextColor(0xff0089D9);
			view_2.setVisibility(View.VISIBLE);

			break;

		default:

			break;
		}
	}


}
