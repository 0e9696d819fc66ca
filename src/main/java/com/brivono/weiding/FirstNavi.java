/*
 * Decides at startup whether to show a five-page intro pager or to go straight to ViewLocationMap.
 * An "isact" extra ending in "isact" always shows the intro. Otherwise the isFirstUse setting is
 * read, and "no" skips to the map and finishes this screen. The start button on the last page
 * opens the map with isfirst set to "yes", saves isFirstUse as "no" so later launches skip the
 * intro, and then finishes. The pages are inflated once into mViews, and the adapter adds and
 * removes those same views by position.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

public class FirstNavi extends Activity {
	private Context mContext;

	private ViewPager mViewPager;
	private NaviPagerAdapter mAdapter;
	private List<View> mViews;
	private LayoutInflater mInflater;

	private View mView01;
	private View mView02;
	private View mView03;
	private View mView04;
	private View mView05;
	private String tag = "FirstNavi";
	private Button start_use;

	/**************************************************************************************
	 * 导航页面的 ViewPager Adapter
	 * 
	 **************************************************************************************/
	class NaviPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {

			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the same view instance that instantiateItem added for this position. The views
		 * are kept in mViews and reused when the page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));

		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position), 0);

			return mViews.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_navi);
		Intent iten = getIntent();
	   String isact=iten.getStringExtra("isact");
       //带有 isact 标记时总是显示导航页，否则只在首次使用时显示
		if(iten!=null&&!TextUtils.isEmpty(isact)&&isact.endsWith("isact"))
		{
			initView();
			initEvent();
		}else {
			String getisfu =AppSettings.get_isFirstUse(FirstNavi.this);
			if(getisfu.equals("no"))
			   {
				   Log.i(tag, "get_isFirstUse no");
				   Intent intentervie=new Intent(FirstNavi.this,ViewLocationMap.class);
				   startActivity(intentervie);
				   finish();
			   }else {
				initView();
				initEvent();
			   }
		}	
	}
	
	/**
	 * Must run before initEvent, which attaches a listener to the mViewPager set here.
	 */
	private void initView() {

		mViews = new ArrayList<View>();
		mInflater = getLayoutInflater();

		mAdapter = new NaviPagerAdapter();
		mViewPager = (ViewPager) findViewById(R.id.navi);

		mView01 = mInflater.inflate(R.layout.navi_first_layout, null);
		mView02 = mInflater.inflate(R.layout.navi_second_layout, null);
		mView03 = mInflater.inflate(R.layout.navi_third_layout, null);
		mView04 = mInflater.inflate(R.layout.navi_forth_layout, null);
		mView05 = mInflater.inflate(R.layout.navi_fifth_layout, null);
		// The button is part of the fifth page's inflated view, not the activity layout, so it is
		// looked up on mView05.
		start_use = (Button) mView05.findViewById(R.id.start_use);
		
		start_use.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent iten = new Intent();
				iten.putExtra("isfirst", "yes");
				iten.setClass(FirstNavi.this, ViewLocationMap.class);
				startActivity(iten);
				// Saving "no" here is the only place shown that turns the intro off. After this, a
				// launch without the isact extra goes straight to the map.
				AppSettings.save_isFirstUse(FirstNavi.this, "no");
				FirstNavi.this.finish();
			}
		});
   
		
		// The order of these add calls sets the page order; mView05, which holds the start button,
		// must stay last.
		mViews.add(mView01);
		mViews.add(mView02);
		mViews.add(mView03);
		mViews.add(mView04);
		mViews.add(mView05);

		// 最后，将数据加入Adapter
		mViewPager.setCurrentItem(0);
		mViewPager.setAdapter(mAdapter);

	}

	/**
	 * Every page-change callback is empty, so swiping between pages triggers nothing beyond the
	 * pager's own scrolling.
	 */
	private void initEvent() {

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageSelected(int arg0) {}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}});
	}
	
	@Override  
	protected void onPause() {  
	   super.onPause();  
	   StatService.onPause(this);
	 }  
	 
	 @Override  
	 protected void onResume() {  
	   super.onResume();  
	   StatService.onResume(this);
	 }  

}
