/*
 * Shows a demo list of friends and vehicles with checkboxes and opens a map of the chosen entries.
 * onCreateView sends an unactivated user to ActiveActivity; otherwise it wires the buttons and
 * calls loaddemodata. That method fetches friends on a worker thread and fills listData and the
 * global ArrayListValues.FriendsDIC. It then posts 1002 to handlerLocation, which starts
 * loadVehicleData; its 1008 reply appends vehicles and rebuilds the adapter. Row selection lives
 * in FriendListAdapter.getIsSelected(), a map keyed by row position, and checkNum counts the
 * checked rows.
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
import com.brivono.functions.UserDialogShow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 在线位置列表Fragement
 * @see FragmentLocationAll
 */
public class FragmentLocationDemo extends Fragment{
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start the activity from any Context, not only from an
	 * Activity.
	 */
	private void startActiveActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ActiveActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with StatService.onResume so the statistics service can time how long this page is
		// shown.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_loc_demo, container, false);
		Log.d("FriendListActivity", "激活检查111111 ");
		// Stores the phone in the static field so later code can tell whether the app has been
		// activated.
		phone = AppSettings.getPhone(getActivity());
		if (TextUtils.isEmpty(phone)) {
			// 未激活时，退回到未激活界面
			startActiveActivity(getActivity());

		} else {
			Log.d("FriendListActivity", "激活检查 完成 ");
			lv = (ListView) v.findViewById(R.id.lvFriends);
			bt_selectall = (Button) v.findViewById(R.id.bt_selectall);
			bt_cancel = (Button) v.findViewById(R.id.bt_cancelselectall);
			bt_deselectall = (Button) v.findViewById(R.id.bt_deselectall);
			bt_selResult = (Button) v.findViewById(R.id.bt_selResult);
			bt_friendmg = (Button) v.findViewById(R.id.bt_friendmg);
			bt_yaoyiyao = (Button) v.findViewById(R.id.bt_yaoyiyao);
			bt_yaoyiyao.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
			bt_yaoyiyao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(),YaoyiyaoActivity.class));
				}
			});
			bt_updatelist = (Button) v.findViewById(R.id.bt_updatelist);
			// 刷新列表
			bt_updatelist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loaddemodata();
				}
			});
			bt_friendmg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), FriendsOption.class));
				}
			});
			// 全选按钮动作
			bt_selectall.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// selall records which way the button works next: true selects every row and
					// sets checkNum to the list size, false unchecks the checked rows one by one.
					// Each press swaps the button background to match. With an empty list the
					// press does nothing.
					if (listData.size() != 0) {
						if (selall == true) {
							for (int i = 0; i < listData.size(); i++) {
								FriendListAdapter.getIsSelected().put(i, true);
							}
							checkNum = listData.size();
							dataChanged();
							bt_selectall.setBackgroundResource(R.drawable.btn_friendlist_allcancel);
							selall = false;

						} else {
							for (int i = 0; i < listData.size(); i++) {
								if (FriendListAdapter.getIsSelected().get(i)) {
									FriendListAdapter.getIsSelected().put(i, false);
									checkNum--;// 数量减1
								}
							}
							dataChanged();
							bt_selectall.setBackgroundResource(R.drawable.btn_friendlist_selall);
							selall = true;
						}
					} else
						return;
				}
			});
			// 取消全选
			bt_cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only rows that are checked are changed, so checkNum drops by exactly the
					// number of rows that were checked.
					for (int i = 0; i < listData.size(); i++) {
						if (FriendListAdapter.getIsSelected().get(i)) {
							FriendListAdapter.getIsSelected().put(i, false);
							checkNum--;// 数量减1
						}
					}
					dataChanged();
				}
			});
			// 反选
			bt_deselectall.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inverts each row and keeps checkNum in step. For example, with three rows
					// [checked, unchecked, unchecked] and checkNum 1, the result is [unchecked,
					// checked, checked] and checkNum 2.
					for (int i = 0; i < listData.size(); i++) {
						if (FriendListAdapter.getIsSelected().get(i)) {
							FriendListAdapter.getIsSelected().put(i, false);
							checkNum--;
						} else {
							FriendListAdapter.getIsSelected().put(i, true);
							checkNum++;
						}
					}
					dataChanged();
				}
			});

			bt_selResult.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// countResult trims FriendsDIC down to the checked rows. The map opens only if
					// at least one entry is left, and this activity then finishes.
					countResult();
					if (ArrayListValues.FriendsDIC.size() == 0) {
						Toast.makeText(getActivity(), "请选择要查看的好友！", Toast.LENGTH_LONG).show();
					} else {
						startActivity(new Intent(getActivity(), FriendsMapView.class));
						getActivity().finish();
					}
				}
			});

			lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("长按菜单-ContextMenu");
					menu.add(1, 0, 0, "弹出长按菜单0");
					menu.add(1, 1, 0, "弹出长按菜单1");
				}
			});

			// listview项目中checkbox的单击事件
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {

					// 改变CheckBox的状态
					FriendViewholder holder = (FriendViewholder) arg1.getTag();
					// The tag is the row's FriendViewholder. The new checkbox state is stored
					// under the clicked position so the select-all, cancel and invert loops see
					// it.
					holder.cb.toggle();
					// 将CheckBox的选中状况记录下来
					FriendListAdapter.getIsSelected().put(arg2, holder.cb.isChecked());
					// 调整选定条目
					if (holder.cb.isChecked() == true) {
						checkNum++;
					} else {
						checkNum--;
					}

				}
			});
			// Starts the first load as soon as the views are wired.
			loaddemodata();
		}
		return v;
	}

	protected static final String TAG = "选中的项";
	/**
	 * Static, so every instance of this fragment shares it; it is set in onCreateView.
	 */
	private static String phone = "";
	private List<FriendModel> flist;
	private FriendListAdapter mAdapter;
	private Button bt_selectall;
	private Button bt_cancel;
	private Button bt_deselectall;
	private Button bt_selResult;
	private Button bt_friendmg;
	private Button bt_yaoyiyao;
	private ListView lv;
	private String[] lv_items;
	/**
	 * Number of checked rows, updated by the selection listeners. It is not recomputed from the
	 * selection map.
	 */
	private int checkNum;
	private TextView tvFriendlist;
	private ProgressDialog mProgress;
	private Button bt_updatelist;
	int lsindex = 0;
	private ProgressDialog progDialog = null;
	/**
	 * Rows shown by the adapter. loaddemodata replaces it with a new list, and both load steps
	 * append to it.
	 */
	private ArrayList<FriendModel> listData = new ArrayList<FriendModel>();
	private List<FriendModel> listDataDemo=new ArrayList<FriendModel>();
	private String vehicleUrl = "http://cx.vehicle-service.example/UserCenter/ClientDoWith/vehiclesLalos.aspx";
	private ArrayList<VehicleLalosModel> vehiclelalo;
	private String tag = "FragmentLocationAll";
	/**
	 * True means the next press of the select-all button selects every row.
	 */
	private boolean selall=true;
	private String uids="37";
	// 模拟数据
	private String mtelDemo="13800000000";
	/**
	 * Vehicle numbers sent as systemnos. An empty value stops the vehicle request after the friend
	 * list loads.
	 */
	private String vuids="13900000001";
	/**
	 * With no stored phone this shows an error. Otherwise it asks whether to activate again, and
	 * nolis is passed as the second listener of the message box.
	 */
	private void checkActived(DialogInterface.OnClickListener nolis) {
		String _phone = AppSettings.getPhone(getActivity());
		if (TextUtils.isEmpty(_phone)) {
			new userDialog(getActivity()).showErrorDlg("没有激活", "你好，正在激活" + _phone, null);
		} else {
			new userDialog(getActivity()).showMsgBox("已激活", "软件已经激活，您要重新激活吗？",
					null, nolis);			
		}
	}


	/**
	 * Receives the results of both load threads. It is created with the constructing thread's
	 * Looper, so the UI work below runs on that thread and not on a worker thread. Every message
	 * closes the progress dialog before anything else, so even code 555, which no branch handles,
	 * ends the loading state.
	 */
	private Handler handlerLocation = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			// If the fragment has left its activity, the result is dropped so no Toast or view
			// call runs without a Context.
			if (getActivity() == null) { // 已离开这一页
				return;
			}
			if (msg.what == 1002) {// 加载车辆信息完毕,需要获取坐标数据
				if(!vuids.equals("")){
					loadVehicleData();
				}
							
			}
			if (msg.what == 464) {// NoData
				Toast.makeText(getActivity(), "没有符合条件的数据", Toast.LENGTH_LONG)
						.show();
			}
			if (msg.what == 1008) {//成功跟新已获取到的坐标信息
				addToFriendFromVehicleData();
				listViewShow();//最后显示到list里面去
			}
			if (msg.what == 1004) {// API返回的数据无法序列化
				Toast.makeText(getActivity(), "获取数据出现错误!", Toast.LENGTH_LONG)
						.show();
				listViewShow();
			}
		}
	};

	/**
	 * 
	 * 加载车辆坐标信息
	 */
	private void loadVehicleData() {
		// The network call runs off the UI thread. The parsed list goes into vehiclelalo, which
		// the 1008 branch reads after the message is delivered. Any exception, including a parse
		// failure, posts 1004 instead.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String url = vehicleUrl;
				try {
					Log.i(tag, "条件vids:"+vuids);
					String result = HttpString.doPost(url,getLaloData(vuids));
					Log.i(tag, result);
					vehiclelalo = VehicleLalosModel.from(result);
					Log.i(tag, result + " " + vehiclelalo.size());
					handlerLocation.sendMessage(Message.obtain(handlerLocation,
								1008));
				} catch (Exception ex) {
					handlerLocation.sendMessage(Message.obtain(handlerLocation,
							1004));
				}
			}

		});
		t.start();
	}

	/**
	 * 
	 * 取得查询条件，Json格式
	 * 
	 * @return
	 */
	private String getLaloData(String vids) {
		// If building the JSON throws, this returns an empty string and the request is sent with
		// an empty body.
		String s = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("loginname", "user001");
			jo.put("uid", FriendLocationApp.CurUserID);
			jo.put("pw", FriendLocationApp.CurUserPw);
			jo.put("vpw", AppSettings.getVUserPWD(getActivity()));
			jo.put("systemnos", vids);
			s = jo.toString();
		} catch (Exception ex) {

		}
		return s;
	}


	/**
	 * 
	 * 加号，处理增加按钮事件
	 */
	DialogInterface.OnClickListener askfriend = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// 关闭激活窗口
			Log.i(tag, "关闭激活窗口");
			// Opens the friend request screen and closes the current activity.
			startActivity(new Intent(getActivity(), FriendASK.class));
			getActivity().finish();
		}
	};
	/**
	 *  显示处理 
	 */
	DialogInterface.OnClickListener showActiveStatus = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {

			// 关闭激活窗口
			getActivity().finish();
			startActivity(new Intent(getActivity(), ActiveActivity.class));
		}
	};
	/**
	 * Shows an error dialog for each failure code. In the code shown, only loaddemodata's catch
	 * block sends to this handler, with code 444.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progDialog != null) {
				progDialog.dismiss();
			}
			if (getActivity() == null) { // 已离开这一页
				return;
			}

			if (msg.what == 100) {// 获取好友列表成功执行资讯列表获取
				Log.d("FriendListActivity", "执行了handler");
				loadVehicleData();
			}
			if (msg.what == 444) {
				// 获取数据失败
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(getActivity()).showErrorDlg("获取数据失败",
						"获取好友列表失败，请检查网络连接是否正常", null);
			}
			if (msg.what == 474) {
				// 获取数据失败
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(getActivity()).showErrorDlg("获取数据失败",
						"获取好友列表失败,errid:474", null);
			}
			if (msg.what == 484) {
				// 处理数据失败
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(getActivity()).showErrorDlg("获取数据失败",
						"获取好友列表失败,errid:484", null);
			}
			if (msg.what == 464) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(getActivity()).showMsgBox("没有数据",
						"您还没有好友！现在添加？", askfriend, null);
			}
			if (msg.what == 1002) {// 加载车辆信息完毕
				Log.i(tag, "1002 获取车辆数据完成");
				addToFriendFromVehicleData();
				listViewShow();
			}
			if (msg.what == 1004) {// 获取车辆信息失败
				new userDialog(getActivity()).showErrorDlg("获取数据失败",
						"获取车辆列表失败,errid:484", null);
				listViewShow();
			}
		}
	};

	private void loaddemodata() {
		// The new list belongs to the adapter created by the next listViewShow; the current
		// adapter keeps showing the old list until then. FriendsDIC is cleared so entries from an
		// earlier load do not stay behind.
		listData = new ArrayList<FriendModel>(); // 显示中的列表不在这里改，新列表随新适配器显示
		// 清空静态全局字典
		ArrayListValues.FriendsDIC.clear();
		// 并且跟新好友列表信息
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Log.d("FriendListActivity", "开始friendlis phone="+mtelDemo+" uids="+uids);
					String url="http://t2.vehicle-service.example/usercenter/clientdowith/GetFriendsLalo.aspx?mtel="
							+mtelDemo+"&uids="+uids;
					String friendlist = HttpPostDo.posturl(url);
					Log.d(tag, "FragmentLocationDemo结果: "
							+ friendlist + "|");
					
					// 去掉空白后判断是否有数据
					if(!TextUtils.isEmpty(friendlist.replace(" ", "").replace("\n", "").replace("\r", ""))
							&&!friendlist.contains("No_data")){
						listDataDemo = FriendModel.from(friendlist);
						for (FriendModel option : listDataDemo) {
                            String dickey=String.valueOf(option.uid);
							listData.add(option);
							ArrayListValues.FriendsDIC.put(dickey,option);//填充全局字典
						} 
						handlerLocation.sendMessage(Message.obtain(handlerLocation, 1002));//加载车辆信息完毕,需要获取坐标数据

				}else{//无数据
					Log.i(tag,"没有结果");
					handlerLocation.sendMessage(Message
							.obtain(handlerLocation, 464));
					
				}
				} catch (Exception ex) {
					Log.i(tag, "获取列表出错了" + ex.getMessage());
					handler.sendMessage(Message.obtain(handler, 444));
				}finally{
					// Runs on every path, including after 1002 or 464. It posts 555, which only
					// dismisses the progress dialog.
					handlerLocation.sendMessage(Message.obtain(handlerLocation,
							555));
				}
				
			}

		});
		Log.d("FriendListActivity", "开始执行线程");
		// The dialog is shown before the thread starts, so it is already visible when any reply
		// message dismisses it.
		mProgress = UserDialogShow.showProgress(getActivity(), "载入中",
				"正在获取演示信息", true, true);// 在线位置
		t.start();
	}

	private void reLoadFriendDTC() {
		
		FriendModel option;
		// If flist is null or empty, listData and FriendsDIC are left as they are; otherwise both
		// are rebuilt from flist in order.
		if (flist == null || flist.size() == 0) {
			Log.i(tag, "reLoadFriendDTC: filist is null");
		} else {

			ArrayListValues.FriendsDIC.clear();
			listData.clear();
			Log.d("FriendListActivity_reLoadFriendDTC", "开始for");
			for (Iterator<FriendModel> it = flist.iterator(); it.hasNext();) {
				option = it.next();
				String dickey=String.valueOf(option.uid);
				listData.add(option);
				ArrayListValues.FriendsDIC.put(dickey, option);
				lsindex++;
			}
			Log.i(tag, "reLoadFriendDTC  完");
		}

	}
	
	/**
	 * Removes every row that is not checked from FriendsDIC, matching rows to the selection map by
	 * position. For example, rows with uids 5, 7 and 9 and selections [true, false, true] remove
	 * key "7" and keep 5 and 9. It always returns true.
	 */
	private boolean countResult() {
		reLoadFriendDTC();
		for (int i = 0; i < listData.size(); i++) {
			if (!FriendListAdapter.getIsSelected().get(i)) {
				String itemstr = String.valueOf(listData.get(i).uid);
				try {
					ArrayListValues.FriendsDIC.remove(itemstr);
				} catch (Exception ex) {
				}
			}
		}

		return true;
	}

	/**
	 * 将车辆坐标信息转换为好友条目并加入列表
	 */
	private void addToFriendFromVehicleData() {
		try {
			Log.i(tag, "vehiclelalo size:" + vehiclelalo);
			// Each vehicle becomes a FriendModel whose name joins VehNoF, LinkMan and lastmiles
			// with "|". It is added to the list and to FriendsDIC under the model's Mtel. If
			// Long.parseLong on SystemNo throws, the loop stops there: vehicles added so far stay,
			// and an error dialog is shown.
			for (int i = 0; i < vehiclelalo.size(); i++) {
				VehicleLalosModel vd = vehiclelalo.get(i);
				FriendModel fm = new FriendModel(vd.VehNoF + "|"
						+ vd.LinkMan + "|"+vd.lastmiles, vd.Longitude,
						vd.Latitude, 10, vd.Time, vd.SystemNo,
						Long.parseLong(vd.SystemNo), "61", false,
						vd.Velocity, 1);
				//将值填充到列表
				listData.add(fm);
				String dickey=fm.Mtel;
				ArrayListValues.FriendsDIC.put(dickey, fm);
			}
		} catch (Exception ex) {
			Log.e(tag, "处理车辆列表失败" + ex.getMessage());
			new userDialog(getActivity()).showErrorDlg("处理数据失败",
					"处理车辆列表失败,errid:484", null);
		}

	}
	private void listViewShow() {
		// Creates a fresh adapter over the current listData instead of notifying the old one,
		// because loaddemodata may have replaced the list object.
		mAdapter = new FriendListAdapter(listData, getActivity());
		lv.setAdapter(mAdapter);
	}
	/**
	 * listview适配器重新加载
	 */
	private void dataChanged() {
		// 通知listView刷新（列表还没显示时没有适配器）
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
