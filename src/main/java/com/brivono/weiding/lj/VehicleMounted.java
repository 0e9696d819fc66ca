/*
 * Hosts a tab screen where four styled buttons swap fragments in one content area and a fifth tab
 * closes the activity. onCreate builds the views and tab host, then passes a starting fragment,
 * chosen from the launching intent, to ff. Each tab change restyles the four buttons through
 * changeTabState and setTab, and passes the matching vFragment entry to ff.
 */
package com.brivono.weiding.lj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;

import com.baidu.mobstat.StatService;
import com.brivono.weiding.FragmentLocationAll;
import com.brivono.weiding.FragmentLocationDemo;
import com.brivono.weiding.FragmentOrder;
import com.brivono.weiding.FragmentPersonal;
import com.brivono.weiding.FragmentVehicle;
import com.brivono.weiding.R;
import com.brivono.weiding.lj.utility.FragmengFun;

@SuppressLint("NewApi")
public class VehicleMounted extends FragmentActivity {
	/**
	 * Created in initView from the support fragment manager; every fragment switch in this
	 * activity goes through it.
	 */
	private FragmengFun ff;
	private LayoutInflater mLayout;
	/**
	 * Same order as mNormalPics, mPressedPics and mTabTexts; the back button is left out, so
	 * setTab never restyles it.
	 */
	private Button[] mTabs;
	private String []mTabTexts;
	private int []mNormalPics, mPressedPics;
	private Context mContext;
	private Button mLocPeo, mLocCar, mAll, mShow,mBack;
	/**
	 * Each fragment is created once and reused on every switch; entries 0 to 3 follow the tabs,
	 * and entry 5 is the intent-selected start.
	 */
	private  Fragment []vFragment= new Fragment[]{
			new FragmentPersonal(),
			new FragmentVehicle() ,  
			new FragmentLocationAll(),  
			new FragmentLocationDemo(),
			new FragmentOrder(),
			new LocCarMainFragment()
	};
	private FragmentManager mFM ; 
	private LocCarMainFragment mLocCarFrag;
	private TabHost mTabHost;
	public static VehicleMounted vehicleMounted;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vehicle_mounted);
		vehicleMounted =this;
		initView();
		initEvent();
         Intent intent =getIntent();
         String fragmentname=intent.getStringExtra("fragment");
         // Only the exact extra "VehicleMounted" picks vFragment[5]; a missing, empty or other
         // value picks vFragment[0]. No tab is restyled here.
         if(!TextUtils.isEmpty(fragmentname) && fragmentname.equals("VehicleMounted")){
        	 ff.setUpFragment(vFragment[5]);
         }else{
        	 ff.setUpFragment(vFragment[0]);
         }
       
	}

	/**
	 * 初始化视图
	 */
	@SuppressLint("NewApi")
	private void initView(){
		mContext =this;
		mFM = getSupportFragmentManager(); 
		ff = new FragmengFun (mFM);
		mLayout = this.getLayoutInflater();		
		View peoTabView = mLayout.inflate(R.xml.vehicle_btn_peo, null);
		View carTabView = mLayout.inflate(R.xml.vehicle_btn_car, null);
		View allTabView = mLayout.inflate(R.xml.vehicle_btn_all, null);
		View showTabView = mLayout.inflate(R.xml.vehicle_btn_show, null);
		View backTabView = mLayout.inflate(R.xml.vehicle_btn_back, null);
		mTabHost = (TabHost) findViewById(R.id.v_tabhost);		
		mLocPeo= (Button) peoTabView.findViewById(R.id.btn_loc_peo);
		mLocCar = (Button) carTabView.findViewById(R.id.btn_loc_car);
		mAll= (Button) allTabView.findViewById(R.id.btn_loc_all);
		mShow = (Button) showTabView.findViewById(R.id.btn_loc_show);
		mBack = (Button) backTabView.findViewById(R.id.btn_vback);
		// Tags must equal the tab ids used in initEvent, because setTab finds the selected button
		// by comparing tags.
		mLocPeo.setTag("loc_people");
		mLocCar.setTag("loc_car");
		mAll.setTag("all");
		mShow.setTag("show");
		
		mTabs  = new Button[]{
				mLocPeo,
				mLocCar,
				mAll,        
				mShow
		};
		
		mNormalPics= new int[]{
				R.drawable.loc_people,
				R.drawable.loc_car,
				R.drawable.all,        
				R.drawable.show
		};
		
		mPressedPics= new int[]{
				R.drawable.loc_people_a,
				R.drawable.loc_car_a,
				R.drawable.all_a,        
				R.drawable.show_a
		};
				
		mTabTexts = new String [] {"定 人" , "定 车","全 部","演 示"};
		mLocCarFrag =new LocCarMainFragment();
	}

	private void initEvent(){
		mTabHost.setup();
		// All tabs share android.R.id.tabcontent; the visible page comes from the fragment passed
		// to ff, not from the tab host.
		mTabHost.addTab(mTabHost.newTabSpec("loc_people").setIndicator(mLocPeo).setContent(android.R.id.tabcontent));
		mTabHost.addTab(mTabHost.newTabSpec("loc_car").setIndicator(mLocCar).setContent(android.R.id.tabcontent));	
		mTabHost.addTab(mTabHost.newTabSpec("all").setIndicator(mAll).setContent(android.R.id.tabcontent));
		mTabHost.addTab(mTabHost.newTabSpec("show").setIndicator(mShow).setContent(android.R.id.tabcontent));
		mTabHost.addTab(mTabHost.newTabSpec("back").setIndicator(mBack).setContent(android.R.id.tabcontent));		
		// Registered after every tab is added, so adding the tabs does not invoke it.
		mTabHost.setOnTabChangedListener(new OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {
				if(tabId != null){
					if(tabId.equals("loc_people")){
						changeTabState("loc_people");						
						ff.setUpFragment(vFragment[0]);
					}else if(tabId.equals("loc_car")){
						changeTabState("loc_car");			
					   ff.setUpFragment(vFragment[1]);
					}
					else if (tabId.equals("all")) {
						changeTabState("all");
						ff.setUpFragment(vFragment[2]);
					}else if(tabId.equals("back")){
						VehicleMounted.this.finish();
					}else{	
						ff.setUpFragment(vFragment[3]);
						changeTabState("show");	
					}
				}
			}
		});					
	}
	
	private void initData() {
		
	}
	
	/**
	 * Any state other than the three named ones selects the show tab; a null state throws
	 * NullPointerException.
	 */
	public void changeTabState(String state) {
        if (state.equals("loc_people")){
        	setTab("loc_people");
        }
        else if (state.equals("loc_car")){
        	setTab("loc_car");
        }
        else if (state.equals("all")){
        	setTab("all");
        }
        else{
        	setTab("show");
        }        
    }
	
	/**
	 * Marks the button whose tag equals tag as pressed with no text, and the others as normal with
	 * their labels; if none matches, all four are normal. The bound 4 relies on the four-entry
	 * arrays built in initView.
	 */
	private void setTab(String tag){
		for( int i = 0; i < 4; i ++){
			if(mTabs[i].getTag().equals(tag)){
				mTabs[i].setBackgroundResource(mPressedPics[i]);
				mTabs[i].setText("");
			}else{
				mTabs[i].setBackgroundResource(mNormalPics[i]);
				mTabs[i].setText(mTabTexts[i]);
				// 24 dp in pixels, rounded: at density 2.0 it is (int)(48 + 0.5) = 48. Only
				// unselected buttons get this padding.
				mTabs[i].setPadding(0, (int) (24 * getResources().getDisplayMetrics().density + 0.5f), 0, 0);
				mTabs[i].setGravity(Gravity.CENTER_HORIZONTAL);
			}
		
		}

		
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
