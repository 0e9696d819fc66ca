/*
 * Shows the user's friends as a checkable list and lets them pick which friends to view on the
 * map. onCreateView first requires a stored phone number and checks the account's expiry; on
 * failure it opens activation or swaps in FragmentLocationDemo instead of building the list.
 * loadFriendsData fetches friends on a worker thread, fills listData and the shared
 * ArrayListValues.FriendsDIC, then posts a code to handler, which dismisses the progress dialog
 * and either binds a new FriendListAdapter or shows a dialog. Selection lives in
 * FriendListAdapter's static isSelected map keyed by row position, and countResult trims
 * FriendsDIC to the checked rows before FriendsMapView opens.
 */
package com.brivono.weiding;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ModelDefine.ArrayListValues;
import com.ModelDefine.FriendModel;
import com.ModelDefine.VehicleLalosModel;
import com.baidu.mobstat.StatService;
import com.http.HttpPostDo;
import com.http.HttpString;
import com.brivono.weiding.lj.VehicleMounted;
import com.brivono.weiding.lj.utility.FragmengFun;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentPersonal extends Fragment {

	/**
	 * Counts entries added across loads and is never reset, so it keeps growing with each reload.
	 */
	int lsindex = 0;

	private TextView tvFriendlist;
	private Button bt_selectall, bt_cancel, bt_deselectall, bt_selResult;
	private Button bt_friendmg, bt_updatelist, bt_yaoyiyao;
	private String[] lv_items;
	private ListView lv;

	/**
	 * Last parsed server list; reLoadFriendDTC rebuilds listData and FriendsDIC from it, and
	 * vehicle entries are appended to it.
	 */
	private List<FriendModel> flist;
	private int checkNum; // 记录选中的条目数量
	private String tag = "FragmentPersonal";

	private ArrayList<VehicleLalosModel> vehiclelalo;
	private String vehicleUrl = "http://cx.tracker.example/UserCenter/ClientDoWith/vehiclesLalos.aspx";

	private boolean selall = true; // 标识 选择全部 或者 反选

	private FriendListAdapter mAdapter;

	protected static final String TAG = "选中的项";

	private ProgressDialog progDialog = null;
	
	/**
	 * The list bound to the adapter; its positions must line up with the keys of
	 * FriendListAdapter.getIsSelected().
	 */
	private ArrayList<FriendModel> listData = new ArrayList<FriendModel>();

	private void startActiveActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ActiveActivity.class);
		// FLAG_ACTIVITY_NEW_TASK lets the launch work from any Context, not only an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * A new dialog is built on each call and kept in progDialog so handler can dismiss it when the
	 * worker reports back.
	 */
	private void showProgressDialog() {
		progDialog = new ProgressDialog(getActivity());
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取好友列表中...");
		progDialog.show();
	}
	
	
	
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View v=inflater.inflate(R.layout.fragment_loc_personal, container,  false);
		Log.d(tag, "激活检查111111 ");
		phone = AppSettings.getPhone(getActivity());
	
		if(TextUtils.isEmpty(phone)){
			startActiveActivity(getActivity());
		}else{
			Log.d(tag, "oncreateview激活检查 完成, " + FriendLocationApp.serverOverdate);		
			// When this returns true the list views are never looked up, so lv and the buttons
			// stay null and no load starts.
			if(OverdateCheck.OverdatgeCheckOnly(getActivity(),false))
			{
				new FragmengFun(getActivity().getSupportFragmentManager()).setUpFragment(new FragmentLocationDemo());
				VehicleMounted.vehicleMounted.changeTabState("show");
			}
			else
			{
				
				lv = (ListView)v.findViewById(R.id.lvFriends);
				        
		        bt_selectall = (Button)v.findViewById(R.id.bt_selectall);
		        bt_cancel = (Button)v.findViewById(R.id.bt_cancelselectall);
		        bt_deselectall = (Button)v.findViewById(R.id.bt_deselectall);
		        bt_selResult = (Button)v.findViewById(R.id.bt_selResult);
		        bt_friendmg = (Button)v.findViewById(R.id.bt_friendmg);
		        bt_yaoyiyao = (Button)v.findViewById(R.id.bt_yaoyiyao);
		        bt_yaoyiyao.setTypeface(Typeface.MONOSPACE,Typeface.ITALIC);
		        bt_yaoyiyao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), YaoyiyaoActivity.class);
						
						startActivity(intent);
					}
				});
		        bt_updatelist = (Button)v.findViewById(R.id.bt_updatelist);
		        // 刷新列表
		        bt_updatelist.setOnClickListener(new View.OnClickListener() {
		        	@Override
		        	public void onClick(View v) {
		        		loadFriendsData();
		        	}
		        });

				bt_friendmg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), FriendsOption.class);
						startActivity(intent);
					}
				});

				bt_selectall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no rows there is nothing to toggle, and selall is left as is so the
						// button image does not flip.
						if(listData.size() == 0){
							return;
						}

						// selall alternates: the first tap marks every row and sets checkNum to
						// the size; the next tap clears only rows that are true, so 5 checked rows
						// bring checkNum back to 0.
						if (selall) {
							for (int i = 0; i < listData.size(); i++) {
								FriendListAdapter.getIsSelected().put(i, true);// 设置更新
							}
							checkNum = listData.size(); // 所有条目都是被选中状态，故为list长度
							dataChanged();// 告诉fLista数据改了，赶紧更新
							bt_selectall.setBackgroundResource(R.drawable.btn_friendlist_allcancel);
							selall = false;
						} else {
							for (int i = 0; i < listData.size(); i++) {
								// The Boolean from get(i) is unboxed, so this needs an entry in
								// the map for every index below listData.size().
								if (FriendListAdapter.getIsSelected().get(i)) {
									FriendListAdapter.getIsSelected().put(i, false);
									checkNum--;
								} // 数量减1
							}
							dataChanged();// 告诉fLista数据改了，赶紧更新
							bt_selectall.setBackgroundResource(R.drawable.btn_friendlist_selall);
							selall = true;
						}
					}
				});

				bt_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < listData.size(); i++) {
							if (FriendListAdapter.getIsSelected().get(i)) {
								FriendListAdapter.getIsSelected().put(i, false);
								checkNum--;
							} // 数量减1
						}
						dataChanged();// 告诉fLista数据改了，赶紧更新
					}
				});

				bt_deselectall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Inverts every row: for rows [true, false, false] checkNum goes down 1
						// and up 2, a net gain of 1.
						for (int i = 0; i < listData.size(); i++) {
							if (FriendListAdapter.getIsSelected().get(i)) {
								FriendListAdapter.getIsSelected().put(i, false);
								checkNum--;
							} // 数量减1
							else {
								FriendListAdapter.getIsSelected().put(i, true);
								checkNum++;
							}// 数量加1
						}
						dataChanged();// 告诉fLista数据改了，赶紧更新
					}
				});

				bt_selResult.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// countResult runs first so FriendsDIC holds only checked friends when its
						// size is tested; with nothing checked it ends up empty and the toast is
						// shown.
						countResult();
						if (ArrayListValues.FriendsDIC.size() == 0) {
							Toast.makeText(getActivity(), "请选择要查看的好友！",
									Toast.LENGTH_LONG).show();

						} else {
							Intent intent = new Intent(getActivity(),FriendsMapView.class);
							startActivity(intent);
							getActivity().finish();

						}
					}
				});
				lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("长按菜单-ContextMenu");
						// 添加菜单项
						menu.add(1, 0, 0, "弹出长按菜单0");
						menu.add(1, 1, 0, "弹出长按菜单1");
					}

				});
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					//重点条目操作
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
						// The row view's tag is cast to FriendViewholder; the CheckBox is toggled
						// and its state is copied into the map, which is what the buttons and
						// countResult read.
						FriendViewholder holder = (FriendViewholder) arg1.getTag();

						holder.cb.toggle();
						// 将CheckBox的选中状况记录下来
						FriendListAdapter.getIsSelected().put(position, holder.cb.isChecked());
						if (holder.cb.isChecked())
						{	
							checkNum++;
						}
						else{
							checkNum--;
						}
					}
				});
				loadFriendsData();
			}
		}
		return v;
	} 


	/**
	 * Static, so every instance shares it; it is written both here on the UI thread and on the
	 * loader thread.
	 */
	private static String phone ="";
	DialogInterface.OnClickListener showActiveStatus= new DialogInterface.OnClickListener(){
		public void onClick (DialogInterface dialog, int which){
			getActivity().finish(); 
			startActivity(new Intent(getActivity(),ActiveActivity.class));
		}
	};

	/**
	 * Bound to the looper of the thread that builds the fragment. Codes: 100 friends loaded, 444
	 * exception, 464 no friends, 474 and 484 server errors, 1002 and 1004 vehicle load success and
	 * failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(progDialog != null)
				progDialog.dismiss();
			// Once the fragment is detached, getActivity() is null, and dialogs or adapters cannot
			// be built, so the message is dropped after the dialog is closed.
			if (getActivity() == null) // 已离开这一页
				return;
			if (msg.what == 100) {
				Log.d(tag, "执行了handler");
				listViewShow();
			}
			if(msg.what == 444){
				if(progDialog != null)
					progDialog.dismiss();
				new userDialog(getActivity()).
				showErrorDlg("获取数据失败", "获取好友列表失败，请检查网络连接是否正常", null);
			}
			if(msg.what == 474){
				if(progDialog != null)
					progDialog.dismiss();
				new userDialog(getActivity()).
				showErrorDlg("获取数据失败", "获取好友列表失败,errid:474", null);
			}
			if(msg.what == 484){
				if(progDialog != null)
					progDialog.dismiss();
				new userDialog(getActivity()).
				showErrorDlg("获取数据失败", "获取好友列表失败,errid:484", null);
			}

			if (msg.what == 464) {
				if(progDialog != null)
					progDialog.dismiss();
				new userDialog(getActivity()).
				showMsgBox("没有数据", "您还没有好友！现在添加？", askfriend,null);
			}

			if(msg.what == 1002)
			{
				Log.i(tag, "1002 获取车辆数据完成");
				// Vehicles are appended to flist and listData, then a fresh adapter is bound so
				// they appear after the friends.
				addToFriendFromVehicleData();
				listViewShow();
			}
			if(msg.what == 1004){
				new userDialog(getActivity()).
				showErrorDlg("获取数据失败", "获取车辆列表失败,errid:484", null);
				// The list is still rebound on failure, so friends that are already loaded stay on
				// screen.
				listViewShow();
			}

		}
	};

	/**
	 * Confirm action of the "no friends" prompt: opens FriendASK and closes the host activity.
	 */
	DialogInterface.OnClickListener askfriend= new DialogInterface.OnClickListener(){
		public void onClick (DialogInterface dialog, int which){
			Log.i(tag,"关闭激活窗口");
			startActivity(new Intent(getActivity(),FriendASK.class));
			getActivity().finish();
		}
	};

	//异步读取好友列表
	private void loadFriendsData(){
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String friendlist = "";
				try {
					Log.d(tag,"激活检查");
					// Runs on the worker thread; if the fragment has been detached, getActivity()
					// is null, the call throws, and the catch reports 444.
					phone = AppSettings.getPhone(getActivity().getApplicationContext());
					if(TextUtils.isEmpty(phone)){
						startActivity(new Intent(getActivity().getApplicationContext(), ActiveActivity.class));
					}else{
						Log.d(tag,"开始friendlist");
						friendlist = HttpPostDo.posturl("http://t2.tracker.example/usercenter/clientdowith/GetFriendsLalo.aspx?mtel="
								+ phone);
						Log.d(tag,"完成friendlist");
						// A null or empty reply and a reply containing "No_data" are both treated
						// as having no friends (464); only a thrown exception gives 444.
						if(friendlist != null && !friendlist.equals("")){
							if(!friendlist.contains("No_data")){
								flist = FriendModel.from(friendlist);
								// FriendsDIC is keyed by the uid as a string, so a duplicate uid
								// keeps its last entry while listData keeps both.
								ArrayListValues.FriendsDIC.clear();
								listData = new ArrayList<FriendModel>(); // 显示中的列表不在这里改，新列表随新适配器显示
								Log.d(tag,"开始for");
								for (FriendModel option : flist) {
									String dickey = String.valueOf(option.uid);
									listData.add(option);
									ArrayListValues.FriendsDIC.put(dickey, option);
									lsindex++;
								}
								
								Log.d(tag,"开始handler.sendMessage");
								//读取好友列表成功后 更新ui
								handler.sendMessage(Message.obtain(handler, 100));
							}else{
								Log.d(friendlist, "有到这里");
								handler.sendMessage(Message.obtain(handler, 464));
							}
						}else{
							handler.sendMessage(Message.obtain(handler, 464));
						}
					}

				}catch (Exception e){
					Log.i(tag, friendlist + "\n" + e.getMessage());
					// 异常处理
					handler.sendMessage(Message.obtain(handler, 444));
				}	
			}
		});
		// Shown before start so progDialog is already set when handler receives the reply and
		// dismisses it.
		showProgressDialog();
		Log.d(tag,"开始执行线程");
		t.start();	
	}

	//异步读取车辆列表
	private void loadVehicleData(){
		// Posts the getLaloData JSON, parses the reply into vehiclelalo and reports 1002; any
		// exception, including a parse failure, reports 1004.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				//获取车辆信息  
				String url = 	"http://cx.tracker.example/UserCenter/ClientDoWith/vehiclesLalos.aspx";
				String result;

				try{
					result = HttpString.doPost(url, getLaloData());

					Log.i(tag,result);
					vehiclelalo = VehicleLalosModel.from(result);
					Log.i(tag, result + " " + String.valueOf(vehiclelalo.size()));
					handler.sendMessage(Message.obtain(handler, 1002));
				}catch (Exception e) {
					handler.sendMessage(Message.obtain(handler, 1004));
				}
			}
		});
		t.start();
		// Restyles and shows the dialog already held in progDialog instead of building a new one.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取车辆列表中...");
		progDialog.show();

	}

	//获取车辆列表POST的字符串
	private String getLaloData(){
		// If the JSON cannot be built, the empty string is returned and posted as the body.
		String s = "";
		try{
			JSONObject jo = new JSONObject();
			jo.put("loginname", AppSettings.getVUser(getActivity()));
			jo.put("uid", FriendLocationApp.CurUserID);
			jo.put("pw", FriendLocationApp.CurUserPw);
			jo.put("vpw", AppSettings.getVUserPWD(getActivity().getApplicationContext()));
			s= jo.toString();
		}catch(Exception e){
			s = "";
		}
		return s;

	}

	//从客户端集合flist重新建立listData和ArrayListValues.FriendsDIC
	private void reLoadFriendDTC(){
		// Returns without touching FriendsDIC or listData, so countResult then works on whatever
		// listData already holds.
		if(flist == null || flist.size() == 0){
			Log.i(tag,"reLoadFriendDTC: filist is null");
			return;
		}
		ArrayListValues.FriendsDIC.clear();
		// Cleared in place rather than replaced, so the adapter bound to this list sees it rebuilt
		// in the same order and its positions still match the selection map.
		listData.clear();
		Log.d("FriendListActivity_reLoadFriendDTC", "开始for");
		for (FriendModel option : flist) {
			String dickey = String.valueOf(option.uid);
			listData.add(option);
			ArrayListValues.FriendsDIC.put(dickey, option);
			lsindex++;
		}
		Log.i(tag, "reLoadFriendDTC  完");
	}


	// 从ArrayListValues.FriendsDIC中移除未选中的好友
	private boolean countResult() {
		reLoadFriendDTC();

		// Removes the key of each unchecked row: for uids 7, 8 and 9 with only row 1 checked,
		// FriendsDIC is left with just "8".
		for (int i = 0; i < listData.size(); i++) {
			if (!FriendListAdapter.getIsSelected().get(i)) {
				String itemstr = String.valueOf(listData.get(i).uid);
				try{
					ArrayListValues.FriendsDIC.remove(itemstr);
				}catch (Exception e) {
					continue;
				}
			}
		}

		return true;
	}      
	/**
	 * Picks a dialog by whether a phone number is stored; nolis is passed as the last listener to
	 * showMsgBox.
	 */
	private void checkActived(DialogInterface.OnClickListener nolis){
		String _phone = AppSettings.getPhone(getActivity().getApplicationContext());
		if(TextUtils.isEmpty(_phone))
		{
			new userDialog(getActivity()).showErrorDlg("没有激活", "你好，正在激活" + _phone,null);
		}else
		{
			new userDialog(getActivity()).showMsgBox("已激活", "软件已经激活，您要重新激活吗？",null,nolis);
		} 
	}

	//将车辆列表中的车辆作为好友加入到 flist
	private void addToFriendFromVehicleData(){
		try{
			// Each vehicle becomes a FriendModel whose first field joins plate, contact and
			// mileage with "|". A non-numeric SystemNo makes Long.parseLong throw, which stops the
			// loop, keeps the vehicles added so far, and shows the error dialog.
			for(int i = 0; i<vehiclelalo.size();i++){
				VehicleLalosModel vd = vehiclelalo.get(i);

				FriendModel fm = new FriendModel(
						vd.VehNoF + "|" + vd.LinkMan + "|" + vd.lastmiles,
						vd.Longitude,
						vd.Latitude,
						10,
						vd.Time,
						vd.SystemNo,
						Long.parseLong(vd.SystemNo),
						"61",
						false,
						vd.Velocity,
						1
					);

				flist.add(fm);
				listData.add(fm);
				// Vehicle entries are keyed by fm.Mtel, while friend entries are keyed by uid.
				String dickey = fm.Mtel;
				ArrayListValues.FriendsDIC.put(dickey,fm);
				
			}

		}catch(Exception e){
			Log.e(tag, "处理车辆列表失败");
			new userDialog(getActivity()).
			showErrorDlg("处理数据失败", "处理车辆列表失败,errid:484", null);
		}
	}

	// 将结果集绑定到ListView
	private void listViewShow() {
		// A new adapter is built on every call, so a reload replaces the adapter instead of
		// notifying the old one.
		mAdapter = new FriendListAdapter(listData, getActivity());

		// 添加并且显示
		lv.setAdapter(mAdapter);

	}

	// 通知更新
	private void dataChanged() {
		// 通知listView刷新（列表还没显示时没有适配器）
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Pairs with StatService.onResume in onResume so the stats service can time how long the page
	 * is visible.
	 */
	@Override
	public void onPause() {
	 super.onPause();
		StatService.onPause(this); 
	 }
	
	
	@Override
	    public void onResume() {    //统计时长
	      super.onResume();
		  StatService.onResume(this); 
	}
	
}
