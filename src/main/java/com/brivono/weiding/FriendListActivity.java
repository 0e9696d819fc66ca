/*
 * Shows the activated user's friends, plus tracked vehicles, as a checkable list, and passes the
 * checked ones to a map screen. onCreate first requires a stored phone number, then wires the
 * buttons and calls loadFriendsData. That method fetches friends on a worker thread, and the
 * handler chains on to loadVehicleData. When that finishes, addToFriendFromVehicleData adds the
 * vehicles and listViewShow binds a fresh adapter. Checked state lives in FriendListAdapter's
 * static getIsSelected map, keyed by row index. countResult turns that state into the shared
 * ArrayListValues.FriendsDIC, which FriendsMapView receives.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FriendListActivity extends Activity {
	private ListView lv;
	/**
	 * Rows shown by the adapter. The friend loader swaps in a new list, so the adapter only sees
	 * the new rows once listViewShow builds a new adapter.
	 */
	private ArrayList<FriendModel> listData = new ArrayList<FriendModel>();
	private FriendListAdapter mAdapter;
	protected static final String TAG = "选中的项";
	private Button bt_selectall;
	private Button bt_cancel;
	private Button bt_selResult;
	private Button bt_friendmg;
	private Button bt_yaoyiyao;
	private Button bt_updatelist;
	private Button bt_back;
	private Button bt_deselectall;// 反选
	/**
	 * Kept in step by every selection handler, but nothing in this class reads it.
	 */
	private int checkNum; // 记录选中的条目数量
	private String[] lv_items; // lv显示内容
	private TextView tvFriendlist;
	int lsindex = 0;
	private ProgressDialog progDialog = null;
	private ArrayList<VehicleLalosModel> vehiclelalo;
	private String vehicleUrl = "http://cx.tracker.example/UserCenter/ClientDoWith/vehiclesLalos.aspx";
	private String tag = "FriendListActivity";
	/**
	 * True means the next click on bt_selectall checks every row. False means it clears them.
	 */
	private boolean selall = true;
	/**
	 * Static, so the value is shared by every instance and overwritten on each activation check.
	 */
	private static String phone = "";

	private void startActiveActivity(Context cont) {
		Intent intent = new Intent();
		intent.setClass(cont, ActiveActivity.class);
		// NEW_TASK is added because cont may be a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cont.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		Log.d("FriendListActivity", "激活检查111111 ");
		phone = AppSettings.getPhone(FriendListActivity.this);

		// Without a stored phone the views are never bound and no load starts. Only the activation
		// screen is opened.
		if (TextUtils.isEmpty(phone)) {
			startActiveActivity(this);
		} else {
			Log.d("FriendListActivity", "激活检查 完成 ");
			lv = (ListView) findViewById(R.id.lvFriends);
			bt_selectall = (Button) findViewById(R.id.bt_selectall);
			bt_cancel = (Button) findViewById(R.id.bt_cancelselectall);
			bt_deselectall = (Button) findViewById(R.id.bt_deselectall);
			bt_selResult = (Button) findViewById(R.id.bt_selResult);
			bt_friendmg = (Button) findViewById(R.id.bt_friendmg);

			bt_yaoyiyao = (Button) findViewById(R.id.bt_yaoyiyao);
			bt_yaoyiyao.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);

			bt_yaoyiyao.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					startActivity(new Intent(FriendListActivity.this,
							YaoyiyaoActivity.class));
				}
			});
			bt_updatelist = (Button) findViewById(R.id.bt_updatelist);
			bt_back = (Button) findViewById(R.id.bt_back);
			bt_friendmg.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					startActivity(new Intent(FriendListActivity.this,
							FriendsOption.class));
				}
			});
			bt_selectall.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With an empty list the click does nothing and selall keeps its value.
					int size = listData.size();
					if (size != 0) {
						if (selall == true) {
							for (int i = 0; i < listData.size(); i++) {
								FriendListAdapter.getIsSelected().put(i, true);
							}
							// Set directly rather than counted, because every row is now checked.
							checkNum = listData.size();
							dataChanged();
							bt_selectall
									.setBackgroundResource(R.drawable.btn_friendlist_allcancel);
							selall = false;
						} else {
							// Relies on the adapter's map having an entry for every index below
							// listData.size(). Auto-unboxing a missing entry would throw.
							for (int i = 0; i < listData.size(); i++) {
								if (FriendListAdapter.getIsSelected()
										.get(i) == true) {
									FriendListAdapter.getIsSelected()
											.put(i, false);
									checkNum--;
								}
							}
							dataChanged();
							bt_selectall
									.setBackgroundResource(R.drawable.btn_friendlist_selall);
							selall = true;
						}
					}
				} // onClick
			});

			bt_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clears only rows that are checked, so checkNum drops once per cleared row.
					// For 5 rows with 2 checked, it falls by 2.
					for (int i = 0; i < listData.size(); i++) {
						if (FriendListAdapter.getIsSelected().get(i) == true) {
							FriendListAdapter.getIsSelected().put(i, false);
							checkNum--;
						}
					}
					dataChanged();
				}
			});
			// 设置返回按钮事件
			bt_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					FriendListActivity.this.finish();
				}
			});
			// 反选
			bt_deselectall.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Inverts every row. With 3 of 5 checked, checkNum changes by -3 and +2 and
					// ends at 2.
					for (int i = 0; i < listData.size(); i++) {
						if (FriendListAdapter.getIsSelected().get(i) == true) {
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
			bt_selResult.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Rebuilds FriendsDIC to hold only the checked entries. An empty result means
					// nothing was checked, so the map is not opened.
					countResult();
					if (ArrayListValues.FriendsDIC.size() == 0) {
						Toast.makeText(FriendListActivity.this,
								"请选择要查看的好友！", Toast.LENGTH_LONG).show();
					} else {
						startActivity(new Intent(FriendListActivity.this,
								FriendsMapView.class));
						FriendListActivity.this.finish();
					}
				}
			});

			bt_updatelist.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					loadFriendsData();
				}
			});
			lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("长按菜单-ContextMenu");
					menu.add(1, 0, 0, "弹出长按菜单0");
					menu.add(1, 1, 0, "弹出长按菜单1");
				}
			});
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row view's tag holds the FriendViewholder. Toggling its checkbox and
					// then writing isChecked back keeps the map and the screen in agreement.
					FriendViewholder holder = (FriendViewholder) view.getTag();
					holder.cb.toggle();
					FriendListAdapter.getIsSelected().put(position,
							holder.cb.isChecked());
					if (holder.cb.isChecked() == true) {
						checkNum++;
					} else {
						checkNum--;
					}
				}
			});
			// Must exist before loadFriendsData, which calls show on it.
			progDialog = new ProgressDialog(this);
			loadFriendsData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	private void loadFriendsData() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				String friendlist = "";
				try {
					Log.d("FriendListActivity", "激活检查");
					// Checked again on the worker thread because the stored phone may have been
					// cleared since onCreate. The phone is sent as the mtel query value.
					phone = AppSettings.getPhone(FriendListActivity.this);

					if (TextUtils.isEmpty(phone)) {
						startActivity(new Intent(FriendListActivity.this,
								ActiveActivity.class));

					} else {
						Log.d("FriendListActivity", "开始friendlist");
						friendlist = HttpPostDo
								.posturl("http://t2.tracker.example/usercenter/clientdowith/GetFriendsLalo.aspx?mtel="
										+ phone);
						Log.d("FriendListActivity", "完成friendlist");
						// A null or empty reply and a reply containing "No_data" both send 464,
						// which offers to add friends.
						if (friendlist != null && !friendlist.equals("")) {
							if (friendlist.contains("No_data")) {
								Log.d(friendlist, "有到这里");
								handler.sendMessage(Message.obtain(handler, 464));// 没有数据
							} else {
								// flist keeps the parsed friends. countResult and reLoadFriendDTC
								// rebuild listData and FriendsDIC from it later.
								flist = FriendModel.from(friendlist);
								ArrayListValues.FriendsDIC.clear();
								listData = new ArrayList<FriendModel>(); // 显示中的列表不在这里改，新列表随新适配器显示
								Iterator<FriendModel> it;
								Log.d("FriendListActivity", "开始for");
								for (it = flist.iterator(); it.hasNext();) {
									FriendModel option = it.next();

									// FriendsDIC is keyed by the decimal text of uid. A repeated
									// uid keeps only the last entry in the map, while listData
									// keeps both rows.
									String dickey = String.valueOf(option.uid);
									listData.add(option);
									ArrayListValues.FriendsDIC
											.put(dickey, option);
									lsindex++;
								}

								Log.d("FriendListActivity",
										"开始handler.sendMessage");
								handler.sendMessage(Message.obtain(handler, 100));
							}
						} else {
							handler.sendMessage(Message.obtain(handler, 464));
						}
					}
				} catch (Exception e) {
					Log.i("FriendListActivity", friendlist + "\n"
							+ e.getMessage());
					// Any exception while fetching or parsing sends 444. The error dialog is shown
					// on the UI thread by the handler.
					handler.sendMessage(Message.obtain(handler, 444));
				}

			}
		});
		// The dialog is set up and shown on the calling thread. The handler's dismiss cannot run
		// before this method returns, because the handler posts to this same thread's queue.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取好友列表中...");
		progDialog.show();
		Log.d("FriendListActivity", "开始执行线程");
		t.start();
	}

	// 加载车辆列表数据

	private void loadVehicleData() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					String url = vehicleUrl;
					// getLaloData supplies the JSON body. vehiclelalo is only read after message
					// 1002.
					String rdata = HttpString.doPost(url, getLaloData());
					Log.i(tag, rdata);
					vehiclelalo = VehicleLalosModel.from(rdata);
					Log.i(tag,
							String.valueOf(rdata) + " "
									+ String.valueOf(vehiclelalo.size()));
					handler.sendMessage(Message.obtain(handler, 1002));
				} catch (Exception e) {
					// Parse or network failures send 1004. The handler still shows the friend rows
					// without vehicles.
					handler.sendMessage(Message.obtain(handler, 1004));
				}
			}
		});
		// Starting before show is fine here, since the dismissing message is handled on the UI
		// thread only after this method returns.
		t.start();
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取车辆列表中...");
		progDialog.show();

	}

	// 生成请求车辆位置数据的JSON参数
	private String getLaloData() {
		// Returns "" if building the JSON throws, so the request body is then empty.
		JSONObject jo;
		String s = "";
		try {
			jo = new JSONObject();
			jo.put("loginname", AppSettings.getVUser(FriendListActivity.this));
			jo.put("uid", FriendLocationApp.CurUserID);
			jo.put("pw", FriendLocationApp.CurUserPw);
			jo.put("vpw", AppSettings.getVUserPWD(FriendListActivity.this));
			s = jo.toString();
		} catch (Exception e) {
		}
		return s;
	}

	// 从flist重新载入好友到listData和全局变量FriendsDIC
	private void reLoadFriendDTC() {
		// If there are no parsed friends, listData and FriendsDIC are left unchanged.
		if (flist == null || flist.size() == 0) {
			Log.i(tag, "reLoadFriendDTC: filist is null");
			return;
		}
		// flist also holds the vehicle entries added by addToFriendFromVehicleData, so they are
		// restored as well, keyed by uid here rather than Mtel.
		ArrayListValues.FriendsDIC.clear();
		listData.clear();
		Log.d("FriendListActivity_reLoadFriendDTC", "开始for");
		for (Iterator<FriendModel> it = flist.iterator(); it.hasNext();) {
			FriendModel option = it.next();
			String dickey = String.valueOf(option.uid);
			listData.add(option);
			ArrayListValues.FriendsDIC.put(dickey, option);
			lsindex++;
		}
		Log.i(tag, "reLoadFriendDTC  完");
	}

	// 统计选择结果
	private boolean countResult() {
		reLoadFriendDTC();//重新读好友记录
		// Starts from the full set and removes each unchecked row's uid key. Rows keep the same
		// order as when displayed, so index i in the adapter's map matches listData.get(i).
		for (int i = 0; i < listData.size(); i++) {
			if (FriendListAdapter.getIsSelected().get(i) == false) { // 如果没选择就取消
				String itemstr = String.valueOf(listData.get(i).uid);
				try {
					ArrayListValues.FriendsDIC.remove(itemstr);
				} catch (Exception e) {
				}
			}
		}
		return true;
	}

	private List<FriendModel> flist; // 好友数据

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_friend_list, menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context items use ids 0 and 1. Id 1 opens FriendASK, and id 0 matches no branch in
		// openFriendSetWin.
		openFriendSetWin(item.getItemId());
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuitem_askfriend:
			openFriendSetWin(1);
			break;
		case R.id.menuitem_friendcheck:
			openFriendSetWin(2);
			break;
		}
		return super.onOptionsItemSelected(item);

	}

	/*
	 * openFriendSetWin 打开好友设置窗口 set: 1 添加好友 2 接受请求
	 */
	private void openFriendSetWin(int set) {
		// Any value other than 1 or 2 starts nothing.
		if (set == 1) {
			startActivity(new Intent(FriendListActivity.this, FriendASK.class));
		} else if (set == 2) {
			startActivity(new Intent(FriendListActivity.this,
					FriendAskCheck.class));
		}
	}

	/*
	 * checkActived 检查激活
	 */
	private void checkActived(DialogInterface.OnClickListener nolis) {
		Context cont = getApplicationContext();
		// The application context is enough for reading settings. The dialogs need the activity
		// itself.
		String _phone = AppSettings.getPhone(cont);
		if (TextUtils.isEmpty(_phone)) {
			new userDialog(FriendListActivity.this).showErrorDlg("没有激活",
					"你好，正在激活" + _phone, null);
		} else {
			new userDialog(FriendListActivity.this).showMsgBox("已激活",
					"软件已经激活，您要重新激活吗？", null, nolis);
		}
	}

	DialogInterface.OnClickListener showActiveStatus = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// finish only marks this activity as finishing. The following startActivity still runs
			// on it.
			FriendListActivity.this.finish();
			startActivity(new Intent(FriendListActivity.this,
					ActiveActivity.class));
			return;

		}
	};

	DialogInterface.OnClickListener askfriend = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Log.i(tag, "关闭激活窗口");
			startActivity(new Intent(FriendListActivity.this, FriendASK.class));
			FriendListActivity.this.finish();
			return;
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message closes the spinner first, including 100. That is why loadVehicleData
			// shows it again for the second request.
			if (progDialog != null) {
				progDialog.dismiss();
			}
			// Results that arrive after the user leaves are dropped, so no dialog opens on a
			// finishing activity.
			if (isFinishing()) { // 已离开这个界面
				return;
			}
			if (msg.what == 100) {
				Log.d("FriendListActivity", "执行了handler");
				// Friend rows are not shown yet. The list appears only after the vehicle request
				// finishes with 1002 or 1004.
				loadVehicleData();
			}
			if (msg.what == 444) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(FriendListActivity.this).showErrorDlg("获取数据失败",
						"获取好友列表失败，请检查网络连接是否正常", null);
			}
			if (msg.what == 474) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(FriendListActivity.this).showErrorDlg("获取数据失败",
						"获取好友列表失败,errid:474", null);
			}
			if (msg.what == 484) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(FriendListActivity.this).showErrorDlg("获取数据失败",
						"获取好友列表失败,errid:484", null);
			}
			if (msg.what == 464) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				// askfriend is the first listener, so choosing it opens FriendASK and closes this
				// list.
				new userDialog(FriendListActivity.this).showMsgBox("没有数据",
						"您还没有好友！现在添加？", askfriend, null);
			}
			if (msg.what == 1002) {
				Log.i(tag, "1002 获取车辆数据完成");
				addToFriendFromVehicleData(); // 处理车辆数据
				listViewShow();
			}
			if (msg.what == 1004) {
				new userDialog(FriendListActivity.this).showErrorDlg("获取数据失败",
						"获取车辆列表失败,errid:484", null);
				// Friend rows are still displayed after a vehicle failure.
				listViewShow();
			}
		}
	};

	// 把车辆的实时GPS数据视为一个单独的好友，并放入flist和listData
	private void addToFriendFromVehicleData() {
		try {
			// Each vehicle becomes a row whose name text joins VehNoF, LinkMan and lastmiles with
			// "|". For example, "A1", "Li" and "120" give "A1|Li|120".
			for (int i = 0; i < vehiclelalo.size(); i++) {
				VehicleLalosModel vd = vehiclelalo.get(i);
				FriendModel fm = new FriendModel(vd.VehNoF + "|" + vd.LinkMan
						+ "|" + vd.lastmiles, vd.Longitude, vd.Latitude, 10,
						vd.Time, vd.SystemNo,
						Long.parseLong(vd.SystemNo), "61", false, vd.Velocity,1);
				flist.add(fm);
				listData.add(fm);
				// Vehicle rows are keyed by Mtel here. reLoadFriendDTC later keys the same entries
				// by uid.
				String dickey = fm.Mtel;
				ArrayListValues.FriendsDIC.put(dickey, fm);
			}
		} catch (Exception e) {
			Log.e(tag, "处理车辆列表失败");
			new userDialog(FriendListActivity.this).showErrorDlg("处理数据失败",
					"处理车辆列表失败,errid:484", null);
		}
	}

	private void listViewShow() {
		// A new adapter is built on every load, so the row views are recreated from listData.
		mAdapter = new FriendListAdapter(listData, this);
		lv.setAdapter(mAdapter);

	}

	private void dataChanged() { // 通知适配器更新数据
		// Null before the first load completes, and a selection click in that window just skips
		// the refresh.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
}
