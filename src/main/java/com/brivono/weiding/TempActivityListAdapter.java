/*
 * Adapter that reuses FriendPoiModel to list screens. It shows poiname as the first line and addr
 * as the second, using the platform's two-line row.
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
 * 程序中各个界面的列表：标题和类名
 */
public class TempActivityListAdapter extends BaseAdapter {
	private ArrayList<FriendPoiModel> list;
	private LayoutInflater inflater;

	public TempActivityListAdapter(ArrayList<FriendPoiModel> list, Context context) {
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
		// Only a missing row is inflated. Recycled rows have their views looked up by id each
		// time, without a view holder.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		FriendPoiModel poi = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(poi.poiname);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(poi.addr);
		return convertView;
	}
}
