/*
 * Shows two collapsible lists, people and vehicles, each toggled by its own button. Both adapters
 * always report four rows built from a fixed item layout, with row 1 switched to an offline label,
 * grey text and an offline image. When a list is expanded, setListViewHeight measures every row
 * and sets the ListView's height to fit all rows plus dividers, so the whole list shows without
 * scrolling inside it.
 */
package com.brivono.weiding.lj;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivono.weiding.R;

public class ShowMainFragment extends Fragment {
	private Button mLocPeo, mLocCar;
	private ListView mPeoListView;
	private LinearLayout mExpandPeoList, mExpandCarList;
	private ListView mCarListView;

	private ShowPeoInfoAdapter mPeoListAdapter;
	private ShowCarInfoAdapter mCarListAdapter;

	private View mView;

	/**
	 * 0 means the people list is collapsed and 1 expanded; toggled only by mLocPeo.
	 */
	private int mPeoFlag = 0;
	// 车辆列表的展开状态，与人员列表分开记录
	private int mCarFlag = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_show_main, container, false);

		initView();
		initEvent();

		return mView;
	}

	private void initView() {
		mPeoListAdapter = new ShowPeoInfoAdapter(getActivity(),
				R.layout.fragment_show_peo_item);
		mCarListAdapter = new ShowCarInfoAdapter(getActivity(),
				R.layout.fragment_show_car_item);

		mLocPeo = (Button) mView.findViewById(R.id.show_loc_peo);
		mLocCar = (Button) mView.findViewById(R.id.show_loc_car);
		/* show vehicle and people num */
		mPeoListView = (ListView) mView.findViewById(R.id.show_list_peo);
		// Adapters are attached before any click, so setListViewHeight always finds one.
		mPeoListView.setAdapter(mPeoListAdapter);
		mCarListView = (ListView) mView.findViewById(R.id.show_list_car);
		mCarListView.setAdapter(mCarListAdapter);
	}

	private void initEvent() {
		mLocPeo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding shows the list, swaps the button prefix from + to - and recomputes the
				// height; collapsing only hides it and keeps the last height.
				if (mPeoFlag == 0) {
					mPeoListView.setVisibility(View.VISIBLE);
					mLocPeo.setText("-\t定 人");
					setListViewHeight(mPeoListView, "showPeo");
					mPeoFlag = 1;
				} else {
					mPeoListView.setVisibility(View.GONE);
					mLocPeo.setText("+\t定 人");
					mPeoFlag = 0;
				}
			}
		});

		mLocCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same toggle for the vehicle list, with its own flag so each list opens
				// independently.
				if (mCarFlag == 0) {
					mCarListView.setVisibility(View.VISIBLE);
					mLocCar.setText("-\t定 车");
					setListViewHeight(mCarListView, "showCar");
					mCarFlag = 1;
				} else {
					mCarListView.setVisibility(View.GONE);
					mLocCar.setText("+\t定 车");
					mCarFlag = 0;
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * @描述 计算listview的高度，使得每一项都能显示出来
	 * @param listView
	 * @param flag
	 */
	public void setListViewHeight(ListView listView, String flag) {
		// 获取listview的adapter
		ArrayAdapter<View> listAdapter;
		// Any flag other than "showCar" treats the adapter as the people adapter; both are
		// ArrayAdapter of View.
		if (flag.equals("showCar")) {
			listAdapter = (ShowCarInfoAdapter) listView.getAdapter();
		} else {
			listAdapter = (ShowPeoInfoAdapter) listView.getAdapter();
		}
		if (listAdapter == null) {
			return;
		}
		// Example: four rows of 60 px with a 2 px divider give 240 plus 2 times 3, a height of
		// 246.
		int totalHeight = 0;
		// 获取listview的每一个item
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is inflated afresh with no convertView; measure(0, 0) passes unspecified
			// specs, so the row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			// 获取item的高度和
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// 获取listview的布局参数
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// 设置高度
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// 应用新的布局参数
		listView.setLayoutParams(params);
	}

	class ShowCarInfoAdapter extends ArrayAdapter<View> {
		Context mContext;
		int mResId;

		public ShowCarInfoAdapter(Context context, int resId) {
			super(context, resId);
			this.mContext = context;
			this.mResId = resId;
		}

		@Override
		public int getCount() {
			// Always four rows whatever the data; the backing ArrayAdapter list stays empty.
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is not stored as a tag, so every call inflates a new view.
			ViewHolder mViewHolder = new ViewHolder();
			View view = LayoutInflater.from(mContext).inflate(mResId, null);
			// 当车离线时更换图片、文字提示
			if (position == 1) {
				// Only position 1 is changed to offline; the other rows keep the layout's
				// defaults.
				mViewHolder.mIsOnLineTxt = (TextView) view
						.findViewById(R.id.car_txt);
				mViewHolder.mIsOnLineImg = (ImageView) view
						.findViewById(R.id.car_img);
				mViewHolder.mIsOnLineTxt.setText("离 线");
				mViewHolder.mIsOnLineTxt.setTextColor(Color.GRAY);
				mViewHolder.mIsOnLineImg
						.setBackgroundResource(R.drawable.bus_outline);
			}
			return view;
		}

		class ViewHolder {
			TextView mIsOnLineTxt;
			ImageView mIsOnLineImg;
		}
	}

	class ShowPeoInfoAdapter extends ArrayAdapter<View> {

		Context mContext;
		int mResId;

		public ShowPeoInfoAdapter(Context context, int resId) {
			super(context, resId);
			this.mContext = context;
			this.mResId = resId;
		}

		@Override
		public int getCount() {
			// Fixed four rows, like the vehicle adapter.
			return 4;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = new ViewHolder();
			View view = LayoutInflater.from(mContext).inflate(mResId, null);
			// 当人离线时更换图片、文字提示
			if (position == 1) {
				// Row 1 shows the person as offline with grey text and the person offline image.
				mViewHolder.mIsOnLineTxt = (TextView) view
						.findViewById(R.id.peo_txt);
				mViewHolder.mIsOnLineImg = (ImageView) view
						.findViewById(R.id.peo_img);
				mViewHolder.mIsOnLineTxt.setText("离 线");
				mViewHolder.mIsOnLineTxt.setTextColor(Color.GRAY);
				mViewHolder.mIsOnLineImg
						.setBackgroundResource(R.drawable.friend_outline);
			}
			return view;
		}

		class ViewHolder {
			TextView mIsOnLineTxt;
			ImageView mIsOnLineImg;
		}
	}

}
