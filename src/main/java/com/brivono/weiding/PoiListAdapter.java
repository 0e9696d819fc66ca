/*
 * List adapter over a caller-owned list of points of interest. It reuses row views through a view
 * holder kept in each view's tag. Each row shows the name, the address with an optional phone
 * suffix, and the preformatted distance.
 */
package com.brivono.weiding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ModelDefine.FriendPoiModel;

import java.util.ArrayList;

/**
 * 周边兴趣点列表：名称、地址和电话、距离
 */
public class PoiListAdapter extends BaseAdapter {
	/**
	 * Not copied here, so the caller's later changes appear after notifyDataSetChanged.
	 */
	private ArrayList<FriendPoiModel> list;
	private LayoutInflater inflater;

	public PoiListAdapter(ArrayList<FriendPoiModel> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FriendPoiViewholder holder;
		// Only a newly inflated row looks up its text views; recycled rows take the holder from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poi_list_item, parent, false);
			holder = new FriendPoiViewholder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_poi);
			holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_poiaddr);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_poidistance);
			convertView.setTag(holder);
		} else {
			holder = (FriendPoiViewholder) convertView.getTag();
		}
		FriendPoiModel poi = list.get(position);
		holder.tv.setText(poi.poiname);
		// The phone part is appended only when present. For example, address "A" with phone "123"
		// gives "A  电话:123".
		holder.tv_addr.setText(poi.addr + (poi.phonenum == null || poi.phonenum.equals("") ? "" : "  电话:" + poi.phonenum));
		holder.tv_distance.setText(poi.distance);
		return convertView;
	}
}
