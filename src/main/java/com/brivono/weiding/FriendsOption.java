/*
 * Shows the signed-in user's friends together with their vehicles in one list, and links to the
 * screens for adding friends and checking friend requests. The friend list is fetched over HTTP,
 * parsed into FriendModel items, copied into listData and the shared ArrayListValues.FriendsDIC
 * map, and then signalled to the handler as message 100. The handler then starts loadVehicleData,
 * which posts 1002 or 1004. Both of those paths append vehicle entries where possible and bind a
 * new adapter. Every failure becomes a numbered message that the handler turns into a dialog.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ModelDefine.ArrayListValues;
import com.ModelDefine.FriendModel;
import com.ModelDefine.VehicleLalosModel;
import com.baidu.mobstat.StatService;
import com.http.HttpPostDo;
import com.http.HttpString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendsOption extends Activity {

	protected static final String TAG = "选中的项";
	/**
	 * Counts every item added to listData by the friend loops; it is never reset, so it keeps
	 * growing across reloads.
	 */
	int lsindex = 0;
	/**
	 * Static, so other classes can read it; it is true while the list is in any scroll state other
	 * than idle.
	 */
	public static boolean lvIsScroll = false;
	private ProgressDialog progDialog = null;
	private ListView lv;
	private Button btn_FriendsLoc;
	private Button bt_apply;
	private Button bt_friendcheck;
	private Button bt_back;
	private ImageButton bt_reloadlist;
	private int checkNum; // 记录选中的条目数量
	private TextView tv_show;// 用于显示选中的条目数量
	/**
	 * Static and shared by all instances; onCreate overwrites it from FriendLocationApp, and the
	 * loaders overwrite it from AppSettings.
	 */
	private static String phone = "";
	private FriendListAdapterOption mAdapter;
	private ArrayList<FriendModel> listData = new ArrayList<FriendModel>();
	List<FriendModel> flist;
	private ArrayList<VehicleLalosModel> vehiclelalo;
	private String tag = "FriendsOption";

	
	private void startActiveActivity(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, ActiveActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_option);

		Log.d("FriendsOption", "激活检查111111 ");
		phone = FriendLocationApp.CurUserName;
		// With no user name, only ActiveActivity is launched: lv, progDialog and every listener
		// stay unset here.
		if (TextUtils.isEmpty(phone)) {
			startActiveActivity(this);
		} else {

			Log.d("FriendsOption", "激活检查 完成 ");
			lv = (ListView) findViewById(R.id.lvFriends);

			bt_reloadlist = (ImageButton) findViewById(R.id.bt_reloadlist);
			bt_back = (Button) findViewById(R.id.bt_back);

			bt_reloadlist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FriendsOption.this.openContextMenu(v);
					Log.i(TAG, "openContextMenu");
				}

			});
			btn_FriendsLoc = (Button) findViewById(R.id.btn_FriendsLoc);

			btn_FriendsLoc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});
			bt_friendcheck = (Button) findViewById(R.id.bt_friendcheck);
			bt_apply = (Button) findViewById(R.id.bt_apply);
			bt_friendcheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					startActivity(new Intent(FriendsOption.this,
							FriendAskCheck.class));
				}
			});
			bt_apply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(FriendsOption.this,
							FriendASK.class));

				}
			});
			bt_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Replaces the listener set above, so a tap on bt_reloadlist posts runnable instead of
			// opening the context menu.
			bt_reloadlist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.post(runnable);
				}
			});

			lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("长按菜单-ContextMenu");
					// Item ids 0 and 1 go to openFriendSetWin through onContextItemSelected: id 1
					// opens FriendASK, and id 0 matches no branch, so nothing opens.
					menu.add(1, 0, 0, "弹出长按菜单0");
					menu.add(1, 1, 0, "弹出长按菜单1");
				}
			});

			lv.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					lvIsScroll = true;
					if (scrollState == SCROLL_STATE_IDLE) {
						lvIsScroll = false;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

				}

			});
			progDialog = new ProgressDialog(this);
			loadFriendsData();
		}
	}

	/**
	 * The dialog is shown before the worker starts, and every outcome of the worker sends a
	 * message, so the handler always dismisses it.
	 */
	private void loadFriendsData() {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String friendlist = "";
				try {
					Log.d("FriendsOption", "激活检查");
					phone = AppSettings.getPhone(FriendsOption.this);
					if (TextUtils.isEmpty(phone)) {
						startActivity(new Intent(FriendsOption.this,
								ActiveActivity.class));
					} else {
						Log.d("FriendsOption", "开始friendlist");
						friendlist = HttpPostDo
								.posturl("http://t2.gpsvendor.example/usercenter/clientdowith/GetFriendsLalo.aspx?mtel="
										+ phone);
						Log.d("FriendsOption", "获取完成");
						// A null or empty reply and a reply containing "No_data" both give message
						// 464, the "no friends" prompt.
						if (friendlist == null || friendlist.equals("")) {
							handler.sendMessage(Message.obtain(handler, 464));// 啥也没
						} else {
							if (friendlist.contains("No_data")) {
								Log.d(friendlist, "有到这里");
								handler.sendMessage(Message.obtain(handler, 464));
							} else {

								flist = FriendModel.from(friendlist);

								// Clears the shared map and listData before refilling them, so a
								// reload does not keep stale or duplicate entries; each item is
								// keyed by its uid as a string.
								ArrayListValues.FriendsDIC.clear();
								listData.clear();
								Log.d("FriendsOption", "开始for");
								for (FriendModel item : flist) {
									String dickey = String.valueOf(item.uid);
									listData.add(item);
									ArrayListValues.FriendsDIC.put(dickey, item);
									lsindex += 1;
								}
								Log.d("FriendsOption", "开始handler.sendMessage");
								handler.sendMessage(Message.obtain(handler, 100));// 完成刷新列表
							}
						}
					}
				} catch (Exception e) {
					Log.i(tag, friendlist + "\n" + e.getMessage());
					handler.sendMessage(Message.obtain(handler, 444)); // 服务器异常
				}
			}
		});
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取好友列表...");
		progDialog.show();
		Log.d("FriendsOption", "开始执行线程");
		t.start();

	}

	/**
	 * Runs after friend message 100. It posts 1002 on success; any exception, including a null
	 * result, posts 1004. Either way the handler later calls listViewShow.
	 */
	private void loadVehicleData() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				String url = "http://cx.gpsvendor.example/UserCenter/ClientDoWith/vehiclesLalos.aspx";
				try {
					String result = HttpString.doPost(url, getLaloData());
					Log.i(tag, result);
					vehiclelalo = VehicleLalosModel.from(result);
					Log.i(tag, result + " " + String.valueOf(vehiclelalo.size()));
					handler.sendMessage(Message.obtain(handler, 1002));

				} catch (Exception e) {

					handler.sendMessage(Message.obtain(handler, 1004));
				}

			}

		});
		t.start();
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取车辆列表中...");
		progDialog.show();
	}

	/**
	 * Builds the JSON body for the vehicle request; if a put throws, the empty string is returned
	 * and still posted.
	 */
	private String getLaloData() {
		String s = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("loginname", AppSettings.getVUser(this));
			jo.put("uid", FriendLocationApp.CurUserID);
			jo.put("pw", FriendLocationApp.CurUserPw);
			jo.put("vpw", AppSettings.getVUserPWD(this));
			s = jo.toString();
		} catch (Exception e) {

		}
		return s;
	}
	/**
	 * Rebuilds listData and FriendsDIC from the last parsed flist; when flist is null or empty,
	 * both are left as they are.
	 */
	private void reLoadFriendDTC() {

		if (flist != null && flist.size() != 0) {

			ArrayListValues.FriendsDIC.clear();
			listData.clear();
			Log.d("FriendsOption", "开始for");
			for (FriendModel item : flist) {
				String dickey = String.valueOf(item.uid);
				listData.add(item);
				ArrayListValues.FriendsDIC.put(dickey, item);
				lsindex += 1;
			}
		}
	}
	/**
	 * Posted to the handler by the reload button and by countResult, so it runs on the thread the
	 * handler belongs to.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(true);
			progDialog.setMessage("正在获取好友列表...");
			progDialog.show();

			String friendlist = "";
			try {
				phone = AppSettings.getPhone(FriendsOption.this);

				ArrayListValues.FriendsDIC.clear();
			} catch (Exception ex) {
				try {
					handler.sendMessage(Message.obtain(handler, 484));
					checkActived(showActiveStatus);
					return;
				} catch (Exception ex2) {
					Log.i(tag, friendlist + "\n" + ex2.getMessage());
					handler.sendMessage(Message.obtain(handler, 444)); // 服务器异常
					return;
				}
			}
			try {
				friendlist = HttpPostDo.posturl("http://t2.gpsvendor.example/usercenter/clientdowith/GetFriendsLalo.aspx?mtel="
						+ phone);
				Log.i(tag, "friendlist:(" + friendlist + ")");
				// This exact reply text gives message 474; it is tested before "No_data", and a
				// reply that is neither is parsed as friend data.
				if ("Fail to convert net stream!".equals(friendlist)) {
					handler.sendMessage(Message.obtain(handler, 474));
					return;
				}

				if (friendlist.contains("No_data")) {

					handler.sendMessage(Message.obtain(handler, 464));
				} else {

					flist = FriendModel.from(friendlist);

					ArrayListValues.FriendsDIC.clear();
					listData = new ArrayList<FriendModel>(); // 显示中的列表不在这里改，新列表随新适配器显示
					for (FriendModel item : flist) {
						String dickey = String.valueOf(item.uid);

						listData.add(item);
						ArrayListValues.FriendsDIC.put(dickey, item);

						lsindex += 1;
					}

					handler.sendMessage(Message.obtain(handler, 100));
				}

			} catch (Exception ex) {
				Log.i(tag, friendlist + "\n" + ex.getMessage());
				handler.sendMessage(Message.obtain(handler, 444)); // 服务器异常
			}
		}
	};
	
	/**
	 * Every message first dismisses the progress dialog and is dropped once the activity is
	 * finishing. Message 100 chains into the vehicle load, which shows the dialog again. The
	 * per-code dismiss calls below repeat the first one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progDialog != null)
				progDialog.dismiss();
			if (isFinishing()) // 已离开这个界面
				return;

			if (msg.what == 100) {
				Log.d("FriendsOption", "执行了handler");
				loadVehicleData();
			}
			if (msg.what == 444) {
				if (progDialog != null)
					progDialog.dismiss();
				new userDialog(FriendsOption.this).showErrorDlg("获取数据失败",
						"获取好友列表失败，请检查网络连接是否正常", null);
			}

			if (msg.what == 474) {
				if (progDialog != null)
					progDialog.dismiss();
				new userDialog(FriendsOption.this).showErrorDlg("获取数据失败",
						"获取好友列表失败,errid:474", null);
			}
			if (msg.what == 484) {
				if (progDialog != null)
					progDialog.dismiss();
				new userDialog(FriendsOption.this).showErrorDlg("获取数据失败",
						"获取好友列表失败,errid:484", null);
			}
			if (msg.what == 464) {
				if (progDialog != null)
					progDialog.dismiss();
				new userDialog(FriendsOption.this).showMsgBox("没有数据",
						"您还没有好友！现在添加？", askfriend, null);
			}
			// On success, vehicles are appended to the friend list before the adapter is rebuilt.
			// On 1004 the friend-only list is still shown.
			if (msg.what == 1002) {
				Log.i(tag, "1002 获取车辆数据完成");
				addToFriendFromVehicleData();
				listViewShow();
			}
			if (msg.what == 1004) {
				new userDialog(FriendsOption.this).showErrorDlg("获取数据失败",
						"获取车辆列表失败,errid:484", null);
				listViewShow();
			}
		}

	};
	/**
	 * Opens FriendASK and closes this screen, so going back does not return to the empty list.
	 */
	DialogInterface.OnClickListener askfriend = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Log.i(TAG, "关闭激活窗口");
			startActivity(new Intent(FriendsOption.this, FriendASK.class));
			finish();
		}
	};

	/**
	 * Assumes that the adapter's selection flags line up by index with listData. After the
	 * rebuild, every unchecked uid is removed from FriendsDIC. If nothing is left, it returns
	 * false and reloads. For example, with three friends and only index 1 checked, one key remains
	 * and the result is true.
	 */
	private boolean countResult() {
		reLoadFriendDTC();
		for (int i = 0; i < listData.size(); i++) {

			if (FriendListAdapter.getIsSelected().get(i) == false) {
				String itemstr = String.valueOf(listData.get(i).uid);
				try {
					ArrayListValues.FriendsDIC.remove(itemstr);
				} catch (Exception ex) {

				}
			}
		}
		if (ArrayListValues.FriendsDIC.size() > 0) {

			return true;
		} else {
			handler.post(runnable);
			return false;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_friends_option, menu);
		return true;
	}

	// 菜单
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		openFriendSetWin(item.getItemId());
		return super.onContextItemSelected(item);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menuitem_askfriend:
			openFriendSetWin(1);
			break;
		case R.id.menuitem_friendcheck:
			openFriendSetWin(2);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void openFriendSetWin(int set) {

		if (set == 1) // 添加好友
		{
			startActivity(new Intent(this, FriendASK.class));
		} else if (set == 2) {
			startActivity(new Intent(this, FriendAskCheck.class));
		}

	}

	/**
	 * Calls finish before startActivity; the activity still launches ActiveActivity, because
	 * finish only schedules teardown.
	 */
	DialogInterface.OnClickListener showActiveStatus = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
			startActivity(new Intent(FriendsOption.this, ActiveActivity.class));
		}
	};

	// 检查软件是否激活
	private void checkActived(android.content.DialogInterface.OnClickListener nolis) {
		String _phone = AppSettings.getPhone(getApplicationContext());
		if (TextUtils.isEmpty(_phone)) {
			new userDialog(this).showErrorDlg("没有激活", "你好，正在激活" + _phone, null);

		} else {

			new userDialog(this).showMsgBox("已激活",
					"软件已经激活，您要重新激活吗？", null, nolis);
		}

	}

	/**
	 * Each vehicle becomes a FriendModel whose name joins VehNoF, LinkMan and lastmiles with "|",
	 * for example "A|B|3". It is keyed by fm.Mtel rather than by uid. A SystemNo that is not
	 * numeric makes Long.parseLong throw; the vehicles before it stay added, and an error dialog
	 * is shown.
	 */
	private void addToFriendFromVehicleData()
	{
		
		try {
			for (int i = 0; i < vehiclelalo.size(); i++) {
				VehicleLalosModel vd = vehiclelalo.get(i);
				FriendModel fm = new FriendModel(vd.VehNoF+"|"+vd.LinkMan+"|"+vd.lastmiles, vd.Longitude, vd.Latitude, 10, vd.Time, vd.SystemNo, Long.parseLong(vd.SystemNo), "61", false, vd.Velocity, 1);
				flist.add(fm);
				listData.add(fm);
				String dickey = fm.Mtel;
				ArrayListValues.FriendsDIC.put(dickey, fm);
			}
		} catch (Exception e) {
			Log.e(tag, "处理车辆列表失败");
			new userDialog(this).showErrorDlg("处理数据失败",
					"处理车辆列表失败,errid:484", null);
		}
	}
	private void listViewShow() {
		// A new adapter is bound each time; this is how the new listData made by runnable reaches
		// the screen.
		mAdapter = new FriendListAdapterOption(listData, this);
		 lv.setAdapter(mAdapter);
	}

	private void dataChanged() {
		// 通知listView刷新
		mAdapter.notifyDataSetChanged();
		// TextView显示最新的选中数目
		tv_show.setText("已选中" + checkNum + "项");
	}

	@Override
	protected void onPause() {
		super.onPause();
		 // Pairs with StatService.onResume so the statistics library can time each visit to this
		 // screen.
		 StatService.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 百度统计接口
		 StatService.onResume(this);
	}
}
