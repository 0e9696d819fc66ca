/*
 * A list adapter that shows a user's friends and vehicles with a "most cared" checkbox, a rename
 * button, a delete button and a vehicle-info button per row. getView builds each row fresh from
 * the FriendModel list and attaches per-position listeners. Those listeners confirm through
 * userDialog, then post JSON to the server on a worker thread. Results come back through Handlers,
 * which update the list, call notifyDataSetChanged and show a result dialog. The static
 * currposition and the static isSelected map are shared by every instance of the adapter.
 */
package com.brivono.weiding;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.ModelDefine.VehicleLalo;
import com.http.HttpString;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendListAdapterOption extends BaseAdapter {
	private ArrayList<FriendModel> list = null;
	private FriendViewOptionholder holder = null;
	private String tag = "MyFriendOptionAdapter";
	private LayoutInflater inflater = null;
	private Resources res;
	private Drawable img_on, img_off;
	private Context context = null;
	
	/**
	 * Static, so it is shared by all instances; getSetBestFeelPostData sets it just before the
	 * request, and the 1001 handler applies the toggle to whatever row it names at that moment.
	 */
	protected static int currposition = 0;
	
	//用于记录每个是否选中
	private static HashMap<Integer, Boolean> isSelected;
	
	/**
	 * The list is held by reference, so removals and state changes made here also change the
	 * caller's list. Each construction replaces the static isSelected map.
	 */
	public FriendListAdapterOption(ArrayList<FriendModel> list, Context context) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}
	/**
	 * Fills isSelected with false for every index from 0 to size-1. It also loads the person icon
	 * (img_on) and the vehicle icon (img_off).
	 */
	private void initDate(){
		for(int i=0; i<list.size();i++){
			getIsSelected().put(i,false);
		}
		res = context.getResources();
		img_on = res.getDrawable(R.drawable.list_ren_option_icon);
		img_off  = res.getDrawable(R.drawable.list_car_option_icon);
		// setCompoundDrawables draws a drawable using its own bounds, so bounds must be set first.
		// Both icons take img_off's minimum size, which keeps person and vehicle rows aligned.
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());  
        img_on.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());  
		
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row view is always inflated, and convertView is not reused, so no checkbox state or
	 * listener carries over from another row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new FriendViewOptionholder();

		convertView = inflater.inflate(com.brivono.weiding.R.layout.friend_listview_item_option, null);
		holder.tv = (TextView)convertView.findViewById(R.id.item_tv);
		holder.cb = (CheckBox)convertView.findViewById(R.id.cb_bestfeel);
		holder.btndel = (Button)convertView.findViewById(R.id.btndel);
		holder.btnname = (Button)convertView.findViewById(R.id.btnname);
		convertView.setTag(holder);
		holder = (FriendViewOptionholder) convertView.getTag();
		String overdatestr = "";
		if(list.get(position).overdate){
			overdatestr = "(服务过期)";
		}
		
		//设置为当前最关心
		if(list.get(position).state==2){
			// The checkbox is set before its listener is attached, so this sync from state==2
			// never triggers a confirmation dialog.
			holder.cb.setChecked(true);
		}else{
			holder.cb.setChecked(false);
		}
		String disTitle = list.get(position).friendname;
		// A name containing "|" marks a vehicle row. For example, "A|B|1500" shows as "A", hides
		// the delete and rename buttons, and wires the vehicle-info button instead.
		if(disTitle.contains("|")){//如果是车
			holder.tv.setCompoundDrawables(img_off, null, null, null);
			disTitle = disTitle.split("\\|")[0];
			holder.btndel.setVisibility(View.GONE);
			holder.btnname.setVisibility(View.GONE);
			
			holder.btn_carinfo = (Button)convertView.findViewById(R.id.btn_carinfo);
			holder.btn_carinfo.setVisibility(View.VISIBLE);
			holder.btn_carinfo.setOnClickListener(new btnCarInfo(position));
		}else{
			holder.tv.setCompoundDrawables(img_on, null, null, null);
		}
		// The row text is a space, the name, a space, Mtel, and then the expired suffix when
		// overdate is true. Expired rows also get a disabled rename button.
		holder.tv.setText(" " + disTitle + " " + list.get(position).Mtel + overdatestr);
		holder.uid = list.get(position).uid;
		holder.cb.setOnCheckedChangeListener(new checkBoxCheckChangeListener(position));
		holder.btnname.setOnClickListener(new btnNameClick(position));
		holder.btndel.setOnClickListener(new btnDelFriendClick(position));
		
		if(list.get(position).overdate){
			holder.btnname.setEnabled(false);
		}else{
			holder.btnname.setEnabled(true);
		}
		
		return convertView; 
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the adapter. This lets the worker threads hand results back for dialog and list changes.
	 * Every message first closes the loading dialog.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			dismissLoadingDlg();
			//1001：设置或取消最关心成功
			if(msg.what == 1001){
				new userDialog(context).showErrorDlg("设置成功","操作已成功", null);	
				// A success flips the row between 2 (most cared) and 1.
				list.get(currposition).state = list.get(currposition).state == 2 ? 1: 2; 
				if(list.get(currposition).state==2){
					// This keeps a single most-cared row. For example, with states [2,1,1] and
					// currposition 1, row 1 becomes 2 and the loop resets row 0 to 1. It stops at
					// the first match.
					for(int i = 0;i<list.size();i++){
						if(i!= currposition){
							if(list.get(i).state == 2){
								list.get(i).state = 1;
								break;
							}
						}
					}
				}
				notifyDataSetChanged();
			}
			
			//1004：设置或取消最关心失败
			if(msg.what == 1004){
				new userDialog(context).showErrorDlg("设置失败","操作不成功", null);
			}
			
			//1007：设置或取消最关心出现报错
			if(msg.what == 1007){
				new userDialog(context).showErrorDlg("设置失败","操作出现错误",null);
			}
		}
	};
	
	
	/**
	 * Created on first use with indeterminate and cancelable set; later calls re-show the same
	 * dialog.
	 */
	ProgressDialog mLoadingDlg = null;
	/**
	 * 显示
	 * @param title
	 * @param msg
	 */
	void showLoadingDlg(String title, String msg) {
		if(mLoadingDlg == null) {
			mLoadingDlg = ProgressDialog.show(this.context, title, msg, true, true);
		} else {
			mLoadingDlg.show();
		}
	}
	
	/**
	 * 关闭
	 */
	void dismissLoadingDlg() {
		if(mLoadingDlg != null && mLoadingDlg.isShowing())
			mLoadingDlg.dismiss();
	}
	
	/**
	 * One instance exists per row. cb remembers the checkbox so the cancel listener can revert it.
	 */
	class checkBoxCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
		private int position;
		CompoundButton cb;
		/**
		 * Set before a programmatic revert so that the onCheckedChanged call the revert causes is
		 * swallowed once instead of asking again.
		 */
		boolean isProgramChbuttonView = false;
		
		checkBoxCheckChangeListener(int pos){
			this.position = pos;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Log.i(tag,"lvisscroll:" + String.valueOf(FriendsOption.lvIsScroll) );
			// Events are ignored while FriendsOption.lvIsScroll is true.
			if(FriendsOption.lvIsScroll==false){ //不是滚动产生的事件
				cb = buttonView;
				Log.i(tag,"onch_posintion:" + String.valueOf(position) 
						+ "  " 
						+ String.valueOf(cb.isChecked())
						+ " "
						+ String.valueOf(list.get(position).state)
				);
				//设置最关心好友
				if(isProgramChbuttonView) isProgramChbuttonView = false;
				else if(buttonView.isChecked() != (list.get(position).state== 2)){
					// This is reached only when the checkbox now disagrees with the model.
					// Checking asks to set the friend as most cared, and unchecking asks to
					// cancel. Declining either way runs undoSetbestfeel.
					Log.i(tag, "onCheckedChanged");
					if(isChecked){
						new userDialog(context).showMsgBox("设置我最关心","你真的要将该好友设置为我最关心的吗？", 
								setbestfeel, undoSetbestfeel);
					}else{
						new userDialog(context).showMsgBox("取消我最关心","你真的取消该好友我最关心的吗？", 
								undobestfeel, undoSetbestfeel);
					}
					
				}
			}
		}
		
		/**
		 * Puts the checkbox back to its previous value. The flag makes the resulting change event
		 * a no-op.
		 */
		DialogInterface.OnClickListener undoSetbestfeel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isProgramChbuttonView = true;
				cb.setChecked(!cb.isChecked());
			}
		};
		
		DialogInterface.OnClickListener setbestfeel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setBestFeel(true);
			}
		};
		
		DialogInterface.OnClickListener undobestfeel = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setBestFeel(false);
			}
		};
		
		/**
		 * Shows the loading dialog and posts on a worker thread. The server chooses between the
		 * set and undo endpoints from the flag. A body of exactly "succ" yields 1001, any other
		 * body yields 1004, and an exception yields 1007.
		 */
		private boolean setBestFeel(final boolean set){
			showLoadingDlg("正在设置[我最关心]","正在保存设置请稍候.....");
			Thread t = new Thread(new Runnable(){
                public void run(){
                	try{
                		String seturl = "http://api2.tracker.example/UserCenter/ClientDoWith/setBestFeelFriend.aspx";
                		if(!set) seturl = "http://api2.tracker.example/UserCenter/ClientDoWith/undoBestFeelFriend.aspx";
	                    String conditiondata = getSetBestFeelPostData();
	                    String returnAdduser = HttpString.doPost(seturl, conditiondata); 
	                    if(returnAdduser.equals("succ")){
	                    	handler.sendMessage(Message.obtain(handler, 1001));
	                    }else{
	                    	handler.sendMessage(Message.obtain(handler, 1004));
	                    }
                	}catch(Exception ex){
                		Log.e(tag, ex.getMessage());
                		handler.sendMessage(Message.obtain(handler, 1007));
                	}  
                }
			});
			t.start();
			
			// The result is only known later through the handler, so the return value is always
			// false.
			return false;	
		}
		
		/**
		 * Builds {"meid","friendid","pw"} from AppSettings and this row's uid. A JSONException
		 * leaves the return value as the empty string.
		 */
		private String getSetBestFeelPostData(){
			String re = "";
			try{
				JSONObject jo=new JSONObject();
				jo.put ("meid", AppSettings.getUID(context));
				jo.put ("friendid", list.get(position).uid);
				jo.put ("pw", AppSettings.getPWD(context));
				// Recording the position here, on the worker thread, is what ties the later 1001
				// message to this row.
				currposition = position;
				re = jo.toString();
			}catch (JSONException e) { 
				e.printStackTrace(); 
			}
			return re;
		}
	}
	
	/**
	 * Stores the row in the shared map and then opens SetFriendNickName.
	 */
	class btnNameClick implements View.OnClickListener {
		private int position;
		btnNameClick(int pos){
			this.position = pos;
		}
		
		@Override
		public void onClick(View v) {
			getItemValue(this.position);
			context.startActivity(new Intent(context,SetFriendNickName.class));
		}
	}
	
	/**
	 * 将数值保存到静态变量静态变量
	 * 
	 * @param position
	 */
	private void getItemValue(int position) {
		// The map is cleared first, so it holds only the chosen friend, keyed by its uid as a
		// string.
		ArrayListValues.FriendsDIC.clear();
		String dickey = String.valueOf(list.get(position).uid);
		FriendModel option = list.get(position);
		// The toast falls back to Mtel when friendname is empty.
		Toast.makeText(context, "你选中的是:" + 
				(option.friendname.equals("") ? option.Mtel : option.friendname), 
				Toast.LENGTH_LONG).show();
		ArrayListValues.FriendsDIC.put(dickey, option);
	}
	
	/**
	 * 删除好友
	 *
	 */
	class btnDelFriendClick implements View.OnClickListener{
		/**
		 * The position is fixed when the row is built; a removal shifts later rows, but their
		 * listeners keep the old indexes until getView runs again.
		 */
		private int position;
		btnDelFriendClick(int pos){
			this.position = pos;
		}
		
		@Override
		public void onClick(View v) {
			new userDialog(context).showMsgBox("删除好友", "你真的要删除该好友" + list.get(position).friendname + "吗？", this.delFriendClick, null);
			
		}
		
		/**
		 * On confirm, the worker posts meid from FriendLocationApp.CurUserID and friendid from the
		 * row's uid. A body of "succ" sends 2001, and any other body sends 2004.
		 */
		DialogInterface.OnClickListener delFriendClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Thread t = new Thread(new Runnable(){
	                public void run(){
	                	try{
	                 		long muid = FriendLocationApp.CurUserID;
	                		FriendModel option = list.get(position);
	                		long fid = option.uid;
	                		String data = getDelFriendPostData(muid, fid);
	                		String url = "http://api2.tracker.example/UserCenter/ClientDoWith/delFriend.aspx";
	                		String resulestr = HttpString.doPost(url, data);
	                		if(resulestr.equals("succ")){
	                			handler_delFriend.sendMessage(Message.obtain(
	                					handler,2001 ));
	                		}else{
	                			handler_delFriend.sendMessage(Message.obtain(
	                					handler,2004 ));
	                		}
	                   	 }catch(Exception ex){
	                		
	                	}  
	                }
				});
				t.start();
			}
		};
		
		/**
		 * This handler belongs to the delete listener. sendMessage delivers to the handler it is
		 * called on, so both result codes arrive here.
		 */
		Handler handler_delFriend = new Handler(){
			public void handleMessage(Message msg){
				if(msg.what == 2001){
					new userDialog(context).showErrorDlg("删除成功", 
							"删除好友成功！", 
							null);
					// On success the row at the captured position is removed and the list redrawn.
					list.remove(position);
					notifyDataSetChanged();
				}
				if(msg.what == 2004){
					new userDialog(context).showErrorDlg("删除失败", "删除好友失败！", null);
				}
			}
		};
		
		private String getDelFriendPostData(long muid,long fuid){
			String re = "";
			try{
				JSONObject jo=new JSONObject();
				jo.put("meid", muid);
				jo.put("friendid", fuid);
				jo.put("pw", AppSettings.getPWD(FriendListAdapterOption.this.context));
				
				re = jo.toString();
			}catch (JSONException e) { 
				e.printStackTrace(); 
			}
			return re;
		}
		
	}
	
	/**
	 * Fetches the vehicle's details on a worker thread and shows them in a dialog.
	 */
	class btnCarInfo implements View.OnClickListener{
		private int position;
		/**
		 * Written by the worker and read by handler_delFriend once 2001 arrives.
		 */
		private VehicleLalo vinfo = new VehicleLalo();
		btnCarInfo( int pos){
			this.position = pos;
		}
		
		@Override
		public void onClick(View v) {
			Thread t = new Thread(new Runnable(){
                public void run(){
                	try{
                 		long muid = FriendLocationApp.CurUserID;
                		FriendModel option = list.get(position);
                		Log.i(tag,option.friendname);
                		long fuid = option.uid;
                		// The name is split on "|". Part 0 is sent as vechof and used as VehNoF,
                		// part 1 becomes LinkMan, and part 2 becomes lastmiles.
                		String vid = option.friendname.split("\\|")[0];
                		String data = getCarUserPostData(vid);
                		String url = "http://api1.tracker.example/UserCenter/ClientDoWith/vehicleUserInfo.aspx";
                		String ru = HttpString.doPost(url, data);
                		// Only an empty response counts as failure. A non-empty body is parsed by
                		// VehicleLalo.fromOne, and then the row's own values overwrite the plate,
                		// speed, mileage and contact name.
                		if(!ru.equals("")){
                			vinfo = VehicleLalo.fromOne(ru);
                			vinfo.VehNoF = vid;
                			vinfo.Velocity = option.Speed;
                			vinfo.lastmiles = option.friendname.split("\\|")[2];
                			vinfo.LinkMan = option.friendname.split("\\|")[1];
                			Log.i(tag, " 里程：" +  vinfo.lastmiles );
                			handler_delFriend.sendMessage(Message.obtain(
                					handler,2001 ));
                		}else{
                			handler_delFriend.sendMessage(Message.obtain(
                					handler,2004 ));
                		}
                   	 }catch(Exception ex){
                		
                	}  
                }
			});
			t.start();
		}
		
		Handler handler_delFriend = new Handler(){
			public void handleMessage(Message msg){
				if(msg.what == 2001){
					String title = vinfo.VehNoF + "的信息";
					// lastmiles is divided by 1000 for display, so "1500" is shown as 1.5 followed
					// by the kilometre unit.
					String cont = "联系人:"
								+ vinfo.LinkMan + "("
								+ vinfo.NiceName + ")"
								+ "\n联系电话:" 
								+ vinfo.Contact
								+ "\n地区:"
								+ vinfo.XzAddress
								+ "\n里程:"
								+ String.valueOf((Double.parseDouble(vinfo.lastmiles)/1000.0)) + "公里"
								+ "\n当前车速:" 
								+ String.valueOf(vinfo.Velocity);
					new userDialog(FriendListAdapterOption.this.context).showErrorDlg(
							title, 
							cont, 
							null);
				}
				if(msg.what == 2004){
					new userDialog(FriendListAdapterOption.this.context).showErrorDlg("失败", "获取车辆资料失败！", null);
				}
			}
		};
		
		
		
		/**
		 * Combines the current user id and password from FriendLocationApp with the vehicle login
		 * name and password from AppSettings. A JSONException returns the empty string.
		 */
		private String getCarUserPostData(String vechplat){
			String re = "";
			try{
				JSONObject jo=new JSONObject();
				jo.put("uid",FriendLocationApp.CurUserID);
				jo.put("pw",FriendLocationApp.CurUserPw);
				jo.put("loginname",AppSettings.getVUser(FriendListAdapterOption.this.context));
				jo.put("vpwd",AppSettings.getVUserPWD(FriendListAdapterOption.this.context));
				jo.put("vechof",vechplat);
				re = jo.toString();
			}catch (JSONException e) { 
				e.printStackTrace(); 
			}
			return re;
		}
	}

	/**
	 * Returns the static map shared by every adapter instance, which the most recent constructor
	 * created.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Replaces the shared map for every instance; initDate writes into whatever map is current
	 * when it runs.
	 */
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		FriendListAdapterOption.isSelected = isSelected;
	}
}
