/*
 * Binds a list of FriendModel entries to rows that show an icon, a name, a phone number, a
 * checkbox and buttons that open history, map or renewal screens. Check states live in a static
 * map keyed by row position. The constructor fills it with false, each row's checkbox listener
 * updates it, and other code reads it through getIsSelected. Row buttons capture their position
 * and either pass data in Intent extras or first store the chosen friend in the shared
 * ArrayListValues.FriendsDIC map, then start the next activity.
 */
package com.brivono.weiding;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ModelDefine.ArrayListValues;
import com.ModelDefine.FriendModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendListAdapter extends BaseAdapter {

	private ArrayList<FriendModel> list = null;
	private Context context;
	/**
	 * Static, so every adapter instance shares one map, and each new adapter replaces it with a
	 * fresh one.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private Resources res ;
	/**
	 * Overwritten on every getView call, so it only refers to the last row built.
	 */
	private FriendViewholder holder = null;
	private LayoutInflater inflater = null;
	private Drawable img_on;
	private Drawable img_off;
	

	public FriendListAdapter(ArrayList<FriendModel> list, Context context) {
		this.context = context;
		this.list = list; 
		this.inflater = LayoutInflater.from(this.context);
		// The map must exist before initDate seeds it.
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}
	
	// 初始化isSelected的数据
	private void initDate() {
		// Only keys 0 to size-1 that exist at this moment are seeded with false.
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
		res = context.getResources();
		img_on = res.getDrawable(R.drawable.list_ren_icon);
		img_off = res.getDrawable(R.drawable.list_car_icon);
		
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off
				.getMinimumHeight());
		img_on.setBounds(0, 0, img_off.getMinimumWidth(), img_off
				.getMinimumHeight());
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row view and holder are built on every call instead of reusing convertView, and
		// the holder is kept as the view's tag.
		holder = new FriendViewholder();
		
		convertView = inflater.inflate(R.layout.friend_listview_item, null);
					 holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
					 holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
					 holder.btnhis=(Button) convertView.findViewById(R.id.btnhis); 
					 holder.btnloc=(Button) convertView.findViewById(R.id.btnloc);
					 holder.btn_payfor =(Button) convertView.findViewById(R.id.btn_payfor);
		convertView.setTag(holder);
		
		String overdatestr = "";
		// Overdue entries get a marker appended after the phone number.
		if(list.get(position).overdate)
			overdatestr = "(服务过期)";
		
		String disTitle = list.get(position).friendname;
		
		// A name with a pipe, such as "A1|x", shows "A1" with img_off. The pipe is escaped because
		// split takes a regex, where a bare pipe means alternation.
		if (disTitle.contains("|")) {// 车辆
			holder.tv.setCompoundDrawables(img_off, null, null, null);
			disTitle = disTitle.split("\\|")[0];
		} else {

			holder.tv.setCompoundDrawables(img_on, null, null, null);
		}
		holder.tv.setText(" "+disTitle + " " + list.get(position).Mtel
				+ overdatestr);
		// 根据isSelected来设置checkbox的选中状况
		holder.cb.setChecked(getIsSelected().get(position));
		holder.uid = list.get(position).uid;

		// The get(position) above must find a key for this position, because unboxing a missing
		// entry throws NullPointerException. The listener is attached after setChecked, so
		// restoring the saved state does not write back into the map.
		holder.cb.setOnCheckedChangeListener(new checkBoxCheckChangeListener(
				position));
		
		holder.btnhis.setOnClickListener(new btnHisClick(position));
		holder.btnloc.setOnClickListener(new btnLocClick(position));
		holder.btn_payfor.setOnClickListener(new btnPayfor(position));
		// Overdue rows show only the renewal button, and other rows show only history and
		// location.
		if(list.get(position).overdate)
		{
			//显示续期
			holder.btnhis.setVisibility(View.GONE);
			holder.btnloc.setVisibility(View.GONE);
			holder.btn_payfor.setVisibility(View.VISIBLE);
			
		}
		else
		{
			holder.btnhis.setVisibility(View.VISIBLE);
			holder.btnloc.setVisibility(View.VISIBLE);
			holder.btn_payfor.setVisibility(View.GONE);
		}
		
		return convertView;

	}
	
	class checkBoxCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int position;
		
		checkBoxCheckChangeListener(int pos) {
			this.position = pos;
		}
		
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each toggle overwrites the entry for the position captured when the row was built.
			if (isChecked) {
				// getIsSelected()为获取isSelected对象
				// 这里将当前checkbox的位置在pos存入
				getIsSelected().put(position, true);
			} else {
				getIsSelected().put(position, false);
			}
			
		}
		
	}
	
	class btnNameClick implements android.view.View.OnClickListener {
		private int position;
		
		btnNameClick(int pos) {
			position = pos;
		}
		public void onClick(View v) {
			// getItemValue runs first, so FriendsDIC already holds this friend when the activity
			// starts.
			getItemValue(position);
			context.startActivity(new Intent(context,SetFriendNickName.class));
		
		}
	}
	
	class btnInfoClick implements android.view.View.OnClickListener {
		private int position;
		btnInfoClick(int pos) {
			position = pos;
		}
		public void onClick(View v) {
			FriendModel option = list.get(position);// 得到当前选中的人/车信息
			
			Intent iten = new Intent(); 
			// The title falls back to the phone number when friendname is empty.
			iten.putExtra("title", "好友" + (option.friendname.equals("")?option.Mtel:option.friendname) + "的周边");
			// Degrees are scaled to whole millionths, so 39.915 becomes 39915000. The cast drops
			// any remaining fraction.
			iten.putExtra("lat", (int)(option.Latitude*1E6));
			iten.putExtra("lng", (int)(option.Longitude*1E6));
			iten.putExtra("speed", option.Speed);
			iten.setClass(context, PoiNearbyFriends.class);
			context.startActivity(iten);
			
		}
	}
	//历史
	class btnHisClick  implements android.view.View.OnClickListener{
		
		private int position;
		
		btnHisClick(int pos) {
			position = pos;
		}
		public void onClick(View v) {
			getItemValue(position);
			Intent iten = new Intent(); 
			// The full friendname is passed, including any part after a pipe.
			iten.putExtra("friendname", list.get(position).friendname);
			iten.setClass(context, FriendHistoryDateSet.class);
			context.startActivity(iten);
		}
		
			
		
	}
	//回到好友地图位置
	class btnLocClick implements android.view.View.OnClickListener{
		private int position;
		btnLocClick(int pos){
			position = pos;
		}
		public void onClick(View v) {
			Log.i("MyFriendAdapter","btnLocClick");
			getItemValue(position);
			context.startActivity(new Intent(context,FriendsMapView.class)); 
		}
	}
	
	//续期
	class btnPayfor implements android.view.View.OnClickListener{
		private int position;
		btnPayfor(int pos){
			position = pos;
		}
		public void onClick(View v) {
			// Renewal passes the phone number and uid as extras and does not touch FriendsDIC.
			FriendModel f = list.get(position);
			Intent intent = new Intent();  
            intent.putExtra("payformtel", f.Mtel);
            intent.putExtra("payforuid", f.uid);
            intent.setClass(context, AlixPay.class);  
	        context.startActivity(intent);
		}
	}
	
	/**
	 * 获得被选中item对象的值
	 *
	 * @param pos 位置
	 */
	private void getItemValue(final int pos) {
		// Clearing before the put leaves exactly one entry, keyed by this friend's uid as a
		// string.
		ArrayListValues.FriendsDIC.clear();
		String dickey = String.valueOf(list.get(pos).uid);
		FriendModel option = list.get(pos);// 得到当前选中的人/车信息
		
		Toast.makeText(context, "你选中的是:" + (option.friendname.equals("")?option.Mtel:option.friendname), Toast.LENGTH_LONG).show();
		ArrayListValues.FriendsDIC.put(dickey, option);
	}
	
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the shared map. Every position that getView reads must then be a key in the new
	 * map.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		FriendListAdapter.isSelected = isSelected;
	}

}
