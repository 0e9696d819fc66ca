/*
 * Shows the signed-in user's vehicles as a selectable list and hands the chosen ones to a map
 * screen. On creation it checks activation, then the overdate check, then whether a vehicle login
 * is stored, and only after all three pass does it bind the buttons and start a load.
 * loadVehicleData posts JSON credentials on a background thread and reports back through the
 * handler, which turns each vehicle into a FriendModel held in listData and in the shared
 * ArrayListValues.FriendsDIC. Per-row checked state lives in FriendListAdapter's static selection
 * map, indexed by list position, and countResult prunes the dictionary down to the checked rows.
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
import android.support.v4.app.FragmentManager;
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
import com.http.HttpString;
import com.brivono.weiding.lj.GoodsListFragment;
import com.brivono.weiding.lj.VehicleMounted;
import com.brivono.weiding.lj.utility.FragmengFun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FragmentVehicle extends Fragment {
	/**
	 * Incremented once per entry rebuilt in reLoadFriendDTC and never reset, so it accumulates
	 * across calls.
	 */
	int lsindex = 0;
	protected static final String TAG = "选中的项";
	private ProgressDialog progDialog = null;
	private ArrayList<FriendModel> listData = new ArrayList<FriendModel>();
	private ListView lv;
	/**
	 * Endpoint that receives the credential JSON from getLaloData and returns the vehicle list
	 * parsed by VehicleLalosModel.from.
	 */
	private String vehicleUrl="http://tracking.example/UserCenter/ClientDoWith/vehiclesLalos.aspx";
	private String[] lv_items;
	private Button bt_selectall;
	private Button bt_deselectall;
	private Button bt_cancel;
	private Button bt_selResult;
	private Button bt_friendmg;
	private Button bt_yaoyiyao;
	private Button bt_updatelist;
	private List<FriendModel> flist;
	private TextView tvFriendlist;
	/**
	 * Running count of checked rows, kept in step with the selection map by the button and
	 * row-click handlers.
	 */
	private int checkNum;
	private FriendListAdapter mAdapter;
	private String tag = "FragmentVehicle";
	/**
	 * True when the next press of bt_selectall should select every row, false when it should clear
	 * them.
	 */
	private boolean selall = true;
	/**
	 * Written by the loader thread and read on the main thread once message 1002 arrives; null
	 * until the first successful load.
	 */
	private ArrayList<VehicleLalosModel> vehiclelalo;
	private FragmentManager mFM;
	/**
	 * Static, so it is shared by every instance and refreshed on each onCreateView.
	 */
	private static String phone = "";
	private FragmengFun FF;

	/**
	 * 设置查询账号dialog yes
	 */
	private DialogInterface.OnClickListener setVehicleAccount = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Finishes the host activity after opening the account screen, so returning does not
			// land on this unconfigured list; relies on udialog having been created in
			// onCreateView.
			Intent iten = new Intent();
			iten.putExtra("canviewehiclelist", true);
			iten.setClass(getActivity(), UserVehicleAccountSet.class);
			getActivity().startActivity(iten);
			udialog.closeDialog();
			getActivity().finish();
			
		}
	};
	
	/**
	 *  购买车载设备dialog yes
	 */
	private DialogInterface.OnClickListener  BuyVehicleEquement=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Keeps the fragment manager and helper in fields, then replaces the current content
			// with the goods list fragment.
			mFM = getActivity().getSupportFragmentManager();
			FF = new FragmengFun(mFM);
			FF.setUpFragment(new GoodsListFragment());
			udialog.closeDialog();
			
		}
	};
	
	
	private void startActiveActivity(Context _context) {
		Intent intent = new Intent();
		intent.setClass(_context, ActiveActivity.class);
		// The new-task flag lets the call also work when the given context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_context.startActivity(intent);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_loc_vehicle, container, false);
		Log.d(tag, "激活检查111111 ");
		// An empty stored phone means the app is not activated, so the activation screen opens and
		// the list is never built.
		phone = AppSettings.getPhone(getActivity());
		if (TextUtils.isEmpty(phone)) {
			startActiveActivity(getActivity());
		}else {
			Log.d(tag, "oncreaeview 激活检查 完成 ");
			// When this check passes, the page is replaced by the location demo fragment and the
			// tab shown, skipping the vehicle list entirely.
			if (OverdateCheck.OverdatgeCheckOnly(getActivity(),false)) {
				new FragmengFun(getActivity().getSupportFragmentManager()).setUpFragment(new FragmentLocationDemo());
				VehicleMounted.vehicleMounted.changeTabState("show");
			}else {
				// Created before VehicleDataCheck(0) because that check and the dialog listeners
				// use this field.
				udialog = new userDialog(getActivity());
				if (VehicleDataCheck(0)) {
					lv = (ListView) v.findViewById(R.id.lvFriends);
					bt_selectall = (Button) v.findViewById(R.id.bt_selectall);
					bt_cancel = (Button) v.findViewById(R.id.bt_cancelselectall);
					bt_deselectall = (Button) v.findViewById(R.id.bt_deselectall);
					bt_selResult = (Button) v.findViewById(R.id.bt_selResult);
					bt_friendmg = (Button) v.findViewById(R.id.bt_friendmg);
					bt_yaoyiyao=(Button) v.findViewById(R.id.bt_yaoyiyao);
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
							loadVehicleData();
						}
					});
					/**
					 * 好友管理
					 */
					bt_friendmg.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(getActivity(),
									FriendsOption.class));
						}
					});
					/**
					 * 全选到全消
					 */
					bt_selectall.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// With 3 rows and 1 checked, the first press checks all and sets
							// checkNum to 3; the next press clears each checked row, bringing
							// checkNum to 0.
							if (listData.size() == 0)
								return;
							if (selall) {
								for (int i = 0; i < listData.size(); i++) {
									FriendListAdapter.getIsSelected().put(i,
											true);
								}
								checkNum = listData.size();
								dataChanged();
								bt_selectall.setBackgroundResource(R.drawable.btn_friendlist_allcancel);
								selall = false;
							} else {
								for (int i = 0; i < listData.size(); i++) {
									if (FriendListAdapter.getIsSelected().get(i)) {
										FriendListAdapter.getIsSelected().put(i,
												false);
										checkNum--;
									}
								}
								dataChanged();
								bt_selectall.setBackgroundResource(R.drawable.btn_friendlist_selall);
								selall = true;
							}
						}
					});
					/**
					 * 取消全选
					 */
					bt_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clears only rows that are checked, so checkNum drops once per
							// cleared row.
							for (int i = 0; i < listData.size(); i++) {
								if (FriendListAdapter.getIsSelected().get(i)) {
									FriendListAdapter.getIsSelected().put(i,
											false);
									checkNum--;
								}
							}
							dataChanged();
						}
					});
					/**
					 * 反选
					 */
					bt_deselectall.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Inverts every row: with [true,false,false] and checkNum 1, the
							// result is [false,true,true] and checkNum 2.
							for (int i = 0; i < listData.size(); i++) {
								if (FriendListAdapter.getIsSelected().get(i)) {
									FriendListAdapter.getIsSelected().put(i,
											false);
									checkNum--;
								} else {
									FriendListAdapter.getIsSelected().put(i,
											true);
									checkNum++;
								}
							}
							dataChanged();
						}
					});
					/**
					 * 查看选择结果
					 */
					bt_selResult.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Rebuilds FriendsDIC and drops unchecked rows first, so the empty
							// test below means nothing is selected.
							countResult();
							if (ArrayListValues.FriendsDIC.size() == 0) {
								Toast.makeText(getActivity(), "请选择要查看的好友！",
										Toast.LENGTH_LONG).show();
							} else {
								startActivity(new Intent(getActivity(),
										FriendsMapView.class));
								getActivity().finish();
							}

						}
					});
					lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

						@Override
						public void onCreateContextMenu(ContextMenu menu,
								View v, ContextMenu.ContextMenuInfo menuInfo) {
							menu.setHeaderTitle("长按菜单-ContextMenu");
							menu.add(1, 0, 0, "弹出长按菜单0");
							menu.add(1, 1, 0, "弹出长按菜单1");
						}
					});
					/**
					 * 选中选框
					 */
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The row's tag is expected to be the FriendViewholder, whose checkbox
							// is toggled and its new state written to the shared map at this
							// position.
							FriendViewholder holder = (FriendViewholder) view
									.getTag();
							holder.cb.toggle();
							FriendListAdapter.getIsSelected().put(position,
									holder.cb.isChecked());
							if (holder.cb.isChecked()) {
								checkNum++;

							} else {
								checkNum--;

							}
						}
					});
					// First load happens only after every listener is bound, so the list can be
					// used as soon as the handler fills it.
					loadVehicleData();
					Log.i(tag, "%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
				}
				
				
				
			}
			
		}
		return v;
	};
	/**
	 * 转菊花
	 * @param msg
	 */
	private void showProgressDialog(String msg) {
		progDialog = new ProgressDialog(getActivity());
		progDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage(msg);
		progDialog.show();
	}

	/**
	 * @Fields handler : 消息处理器
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the spinner first, whatever its code.
			if (progDialog != null) {
				progDialog.dismiss();
			}
			// Stops UI work when the fragment is no longer attached, since dialogs need the
			// activity.
			if (getActivity() == null) { // 已离开这一页
				return;
			}
			if (msg.what == 100) {
				Log.d(tag, "执行了handler");
				loadVehicleData();
			}
			if (msg.what == 444) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				userDialog udialog = new userDialog(getActivity());
				udialog.showErrorDlg("获取数据失败", "获取好友列表失败，请检查网络连接是否正常",
						null);
			}
			if (msg.what == 474) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(getActivity())
						.showErrorDlg("获取数据失败", "获取好友列表失败,errid:474", null);
			}
			if (msg.what == 484) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(getActivity())
						.showErrorDlg("获取数据失败", "获取好友列表失败,errid:484", null);
			}
			if (msg.what == 464) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(getActivity())
				.showMsgBox("没有数据", "您还没有好友！现在添加？", askfriend, null);
			}
			// Success path: convert the parsed vehicles into list rows, then attach a fresh
			// adapter.
			if (msg.what == 1002) {
				Log.i(tag, "1002获取车辆数据完成");
				addToFriendFromVehicleData();
				listViewShow();
			}
			// On failure the adapter is still rebuilt, showing whatever listData already holds.
			if (msg.what == 1004) {
				userDialog udialog = new userDialog(getActivity());
				udialog.showErrorDlg("获取数据失败", "获取车辆列表失败,errid:484",
						null);
				listViewShow();
			}
		}
	};
	/**
	 * 显示列表
	 */
	private void listViewShow() {
		// A new adapter is built over listData on each call rather than notifying the old one.
		mAdapter = new FriendListAdapter(listData, getActivity());
		lv.setAdapter(mAdapter);
		
	}
	DialogInterface.OnClickListener askfriend = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Log.i(tag, "关闭激活窗口");
			startActivity(new Intent(getActivity(),FriendASK.class));
			getActivity().finish();
		}
	};
	
	/**
	 * 刷新数据
	 */
	private void dataChanged() {
		// Does nothing before the first listViewShow has created an adapter.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 车辆列表加载
	 */
	private void loadVehicleData() {
		// Network and parsing run off the main thread; results return only as handler messages,
		// 1002 on success and 1004 on any exception, including a parse failure.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = vehicleUrl;
					String result = HttpString.doPost(url, getLaloData());
					vehiclelalo = VehicleLalosModel.from(result);
						Log.i(tag, "返加的车辆数据：" + result+"\r\n"+" 条数："+String.valueOf(vehiclelalo.size()));
					handler.sendMessage(Message.obtain(handler,
							1002));
					Log.i(url, "send1002");
				} catch (Exception e) {

					handler.sendMessage(Message.obtain(handler,
							1004));
				}
			}
		});
		// The spinner is shown here and dismissed by the handler when either message arrives.
		showProgressDialog("正在获取好友列表中...");
		t.start();
	}
	
	/**
	 * 获取车辆数据的参学
	 * @return 
	 */
	private String getLaloData() {
		// If building the JSON throws, the empty string is returned and posted as the request
		// body.
		String s = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("loginname", AppSettings.getVUser(getActivity()));
			jo.put("uid",FriendLocationApp.CurUserID);
			jo.put("pw", FriendLocationApp.CurUserPw);
			jo.put("vpw", AppSettings.getVUserPWD(getActivity()
					.getApplicationContext()));
			s = jo.toString();
		} catch (Exception e) {

		}
		return s;

	}
	/**
	 * 激活dialog yes
	 */
	DialogInterface.OnClickListener showActiveStatus = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Finishes the host activity, then opens the activation screen from it.
			getActivity().finish();
			startActivity(new Intent(getActivity(), ActiveActivity.class));
		}
	};
	/**
	 * @param flag
	 *            0 检查查车帐号是否已设置, 1 检查车辆列表是否为空
	 * @return
	 */
	private boolean VehicleDataCheck(int flag) {
		// Flag 0 checks that a vehicle login is stored; flag 1 checks that the loaded vehicle list
		// is non-empty; any other flag passes. Each failure also opens a dialog offering the
		// matching remedy.
		boolean ck;
		//flag=0 默认数据检查
		switch (flag) {
		case 0:
			String vloginname = AppSettings.getVUser(getActivity()
					.getApplicationContext());
			if (TextUtils.isEmpty(vloginname)) {
				Log.i(tag, "no vloginname");
				ck = false;
				udialog.showMsgBox("帐号未设置",
						"您还没有设置查车帐号,现在进行设置?",
						setVehicleAccount,null);
				return ck;
			}
			break;
		case 1:
			if (vehiclelalo==null||vehiclelalo.size() == 0) {
				Log.i(tag, "no vehiclelalo");
				ck = false;
				udialog.showMsgBox("没有车辆信息", "您可能还没有安装我们的车载设备,现在订购车载设备?", 
					BuyVehicleEquement, null);
				return ck;
			}
			break;
		}
		return true;
	}
	
	/**
	 * 用好友列表重建好友字典
	 */
	private void reLoadFriendDTC() {
		// With no list to rebuild from, both the dictionary and listData are left as they are.
		if (flist==null||flist.size()==0) {
			Log.i(tag,"reLoadFriendDTC: filist is null");
			return ;
		}
		// Clearing both collections before refilling keeps listData positions aligned with flist,
		// which the selection map's indexes rely on.
		ArrayListValues.FriendsDIC.clear();
		listData.clear();
		Log.d("FriendListActivity_reLoadFriendDTC", "开始for");
		for (FriendModel option : flist) {
			String dickey = String.valueOf(option.uid);
			listData.add(option);
			ArrayListValues.FriendsDIC.put(dickey, option);
			lsindex++;
		}
		Log.i(tag,"reLoadFriendDTC  完");
	}
	/**
	 * 只保留选中的好友
	 * @return
	 */
	private boolean countResult() {
		reLoadFriendDTC();
		// With 3 entries and selection [true,false,true], the dictionary keeps entries 0 and 2;
		// entries are removed by the string form of their uid.
		for (int i = 0; i < listData.size(); i++) {
			if (!FriendListAdapter.getIsSelected().get(i)) {
				String itemstr = String.valueOf(listData.get(i).uid);
				try {
					ArrayListValues.FriendsDIC.remove(itemstr);
				} catch (Exception ex) {
					continue;
				}
			}
		}
		return true;
	}

	private userDialog udialog;

/**
 * 检查激活
 * @param nolis
 */
	private void checkActived(DialogInterface.OnClickListener nolis) {
		String _phone = AppSettings.getPhone(getActivity()
				.getApplicationContext());
		// An empty phone gets an error dialog; otherwise a message box asks whether to activate
		// again, with nolis passed as the fourth listener.
		if (TextUtils.isEmpty(_phone)) {
			
			new userDialog(getActivity()).showErrorDlg("没有激活", "你好，正在激活"
					+ _phone, null);

		} else {
			new userDialog(getActivity()).showMsgBox("已激活", "软件已经激活，您要重新激活吗？",
					null, nolis);
		}
	}
/**
 *用车辆数据填充好友列表 
 */
	private void addToFriendFromVehicleData() {
		// VehicleDataCheck(1) shows the buy dialog and returns false when nothing was loaded, so
		// no rows are rebuilt.
		if (VehicleDataCheck(1)) {
			if (vehiclelalo.size() == 0) {
				return;
			}
			Log.i(tag, "addToFriendFromVehicleData");
			ArrayListValues.FriendsDIC.clear();
			try {
				flist = new ArrayList<FriendModel>();
				listData.clear();
				for (int index = 0; index < vehiclelalo.size(); index++) {
					VehicleLalosModel vd = vehiclelalo.get(index);
					// The display name joins plate, contact and mileage with pipes, for example
					// "A|B|120"; Long.parseLong throws on a non-numeric SystemNo.
					FriendModel fm = new FriendModel(vd.VehNoF + "|"
							+ vd.LinkMan + "|"
							+ vd.lastmiles, vd.Longitude, vd.Latitude, 10,
							vd.Time, vd.SystemNo,
							Long.parseLong(vd.SystemNo), "61", false,
							vd.Velocity, 1);
					flist.add(fm);
					listData.add(fm);
					String dickey = fm.Mtel;
					ArrayListValues.FriendsDIC.put(dickey, fm);
				}
			} catch (Exception ex) {
				// Rows added before a failing vehicle stay in listData and the dictionary.
				Log.e(tag, "处理车辆列表失败");
				userDialog udialog = new userDialog(getActivity());
				udialog.showErrorDlg("处理数据失败", "处理车辆列表失败,errid:484", null);
			}
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// Pause and resume are reported as a pair to the statistics service for this page.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
