/*
 * Shows the vehicle-locating screen with a login button and an activate button, and swaps a child
 * screen into a tab_detail container when either is pressed. onCreateView inflates the layout and
 * then calls initView and initEvent in that order, so the buttons exist before listeners are
 * attached. onClick routes both buttons through setUpFragment, which uses the activity's fragment
 * manager. Analytics pause and resume calls follow the fragment's own lifecycle.
 */
package com.brivono.weiding.lj;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.brivono.weiding.FragmentVehicle;
import com.brivono.weiding.R;

//车载定位fragment
public class LocCarMainFragment extends Fragment implements View.OnClickListener{
	private Button mLogin;
	private Button mActivate;
	/**
	 * Created once with the fragment, so every activate click replaces the container with this
	 * same instance, while login builds a new FragmentVehicle each time.
	 */
	private GoodsListFragment mLcActivate = new GoodsListFragment();
	private View mView;
	private View mContainerView;
	private FragmentManager mFM;
	private FrameLayout mFrame;
	private LayoutInflater mInflater;
	private Context mContext;
	
	public LocCarMainFragment() {
	}

	/**
	 * Needs mView and mInflater from onCreateView and an attached activity, because it reads
	 * getActivity().
	 */
	private void initView () {
		mContainerView = mInflater.inflate(R.layout.activity_vehicle_mounted, null);
		mLogin = (Button) mView.findViewById(R.id.vehic_login);
		mActivate = (Button) mView.findViewById(R.id.vehic_activate);
		
		mFM = getActivity().getSupportFragmentManager();
		// The frame is looked up in a separately inflated copy of activity_vehicle_mounted, and
		// only its id is used later, so the transaction targets whatever view in the activity's
		// hierarchy carries that id.
		mFrame = (FrameLayout) mContainerView.findViewById(R.id.tab_detail);
	}
	
	private void initEvent () {
		mActivate.setOnClickListener(this);
		mLogin.setOnClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = getActivity().getLayoutInflater();
		mView = mInflater.inflate(R.layout.fragment_loc_car_main, container, false);
		initView();
		initEvent();
		return mView;
	}
	
	/**
	 * replace removes whatever fragment currently sits in that container before adding the new
	 * one.
	 */
	private void setUpFragment (Fragment mFragment) {
		FragmentTransaction mFT = mFM.beginTransaction();
		
		mFT.replace(mFrame.getId(), mFragment);
		
		mFT.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vehic_login:	//车载定位设备登录按钮
			setUpFragment(new FragmentVehicle()); //跳转到车载定位控制界面
			break;
		case R.id.vehic_activate:
			setUpFragment(mLcActivate);
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
