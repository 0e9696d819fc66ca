/*
 * Collects a delivery contact, phone and address and passes them on to ConfirmOrderFragment. On
 * creation it finds its fields, then starts a location request whose listener pre-fills province,
 * city and district. The confirm button checks that contact, phone and all four address parts are
 * non-blank after trimming, showing a toast for the first missing group, then bundles the trimmed
 * values with the "index" argument this fragment received and replaces the order_detail container
 * with the confirmation fragment.
 */
package com.brivono.weiding.lj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mobstat.StatService;
import com.brivono.functions.LocationFun;
import com.brivono.weiding.R;

public class SendProductAddrFragment extends Fragment{
	private FragmentManager mFM;
	
	private Button mConfiAddr, mClose;
	private EditText mContact, mTel, mAddr, mPro, mCity, mArea;
	
	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_send_product_addr_lj, container, false);
		initView();
		initData();
		initEvent();
		// Runs after initView so the listener's target fields already exist when a location
		// arrives.
		getLoc();
		return mView;
	}
	
	private void initView() {
		mFM = getActivity().getSupportFragmentManager();
		mConfiAddr = (Button) mView.findViewById(R.id.confi_addr);
		mContact = (EditText) mView.findViewById(R.id.s_name);
		mTel = (EditText) mView.findViewById(R.id.s_tel);
		mAddr = (EditText) mView.findViewById(R.id.s_addr);
		// Brings up a phone keypad for the number field.
		mTel.setInputType(InputType.TYPE_CLASS_PHONE);
		mPro = (EditText) mView.findViewById(R.id.s_addr_pro);
		mCity = (EditText) mView.findViewById(R.id.s_addr_city);
		mArea = (EditText) mView.findViewById(R.id.s_addr_area);
	}

	private void initEvent() {
		//点击确认地址按钮时，跳转到订单确立界面
		mConfiAddr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first blank group, so no navigation happens
				// until all pass.
				if (mContact.getText().toString().trim().equals("")) {
					Toast.makeText(getActivity(), "联系人不能为空！", Toast.LENGTH_SHORT).show();
				} else if (mTel.getText().toString().trim().equals("")) {
					Toast.makeText(getActivity(), "联系电话不能为空！", Toast.LENGTH_SHORT).show();
				} else if (mAddr.getText().toString().trim().equals("") || mPro.getText().toString().trim().equals("") ||
						mCity.getText().toString().trim().equals("") || mArea.getText().toString().trim().equals("")) {
					Toast.makeText(getActivity(), "收货地址不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("s_name", mContact.getText().toString().trim());
					bundle.putString("s_tel", mTel.getText().toString().trim());
					bundle.putString("s_addr", mAddr.getText().toString().trim());
					bundle.putString("s_pro", mPro.getText().toString().trim());
					bundle.putString("s_city", mCity.getText().toString().trim());
					bundle.putString("s_area", mArea.getText().toString().trim());
					// Requires this fragment to have been given arguments; the index is passed
					// through unchanged.
					bundle.putInt("index", getArguments().getInt("index"));
					setUpFragment(new ConfirmOrderFragment(), bundle);
				}
			}
		});
	}

	private void setUpFragment(Fragment mFragment, Bundle bundle) {
		FragmentTransaction mFT = mFM.beginTransaction();
		mFragment.setArguments(bundle);
		mFT.setCustomAnimations(R.anim.move_in, R.anim.move_out);
		// Replaced without addToBackStack, so Back does not return to this form.
		mFT.replace(R.id.order_detail, mFragment);
		mFT.commit();
	}
	
	private void initData() {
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
	
	/**
	 * 功能：通过百度api自动获得省、市、区域
	 */
	private void getLoc() {
		BDLocationListener myListener = new MyMAPLocationListenner();
		// The LocationFun object is not kept; results reach the listener.
		new LocationFun(getActivity(), myListener);
	}
	
	class MyMAPLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Overwrites whatever the user typed in these three fields each time a location
			// arrives.
			mPro.setText(location.getProvince());
			mCity.setText(location.getCity());
			mArea.setText(location.getDistrict());
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			// POI results are only logged when null and otherwise ignored.
			if (poiLocation == null) {
				Log.i("onReceivePoi", "poi is null");
				return;
			}
		}
	}
}
