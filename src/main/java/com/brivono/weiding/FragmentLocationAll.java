/*
 * Shows the signed-in user's friends, plus vehicle positions fetched afterwards, as a checkable
 * list and opens a map with the chosen entries. onCreateView first sends the user to activation
 * when no phone number is stored, or swaps in a map fragment when OverdateCheck passes; otherwise
 * it wires the buttons and starts loading. Loading runs on background threads that never touch
 * views: each posts a numeric code to handler, which dismisses the progress dialog and moves to
 * the next step (friends, then vehicles, then a new adapter). Row selection lives in
 * FriendListAdapter's static isSelected map keyed by row position, with checkNum kept alongside it
 * and the shared ArrayListValues.FriendsDIC map holding what the map view should show.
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

/**
 * 好友列表界面
 * 
 */
public class FragmentLocationAll extends Fragment {
	// 定义ListView对象
	private ListView lv;
	/**
	 * These buttons are bound only in the list branch of onCreateView, so they stay null when the
	 * activation or map-fragment path is taken.
	 */
	private Button bt_selectall;
	private Button bt_cancel;
	private Button bt_deselectall;
	private Button bt_selResult;
	private Button bt_friendmg;
	private Button bt_yaoyiyao;
	private Button bt_updatelist;
	private String[] lv_items;
	private TextView tvFriendlist;
	/**
	 * Grows by one for every friend copied into listData, in both loadFriendsData and
	 * reLoadFriendDTC, and is never reset here.
	 */
	int lsindex = 0;
	private ProgressDialog progDialog = null;
	/**
	 * Backs the adapter built by listViewShow; its row order must match the positions used as keys
	 * in FriendListAdapter.getIsSelected().
	 */
	private ArrayList<FriendModel> listData = new ArrayList<FriendModel>();
	/**
	 * Parsed server friends; addToFriendFromVehicleData appends vehicle rows to it as well, so
	 * reLoadFriendDTC rebuilding from flist keeps the same rows in the same order as listData.
	 */
	private List<FriendModel> flist;
	/**
	 * Kept in step with isSelected by the click handlers; the clearing loops decrement only for
	 * rows that were true, so the count cannot drop below the number of rows that were selected.
	 */
	private int checkNum; // 记录选中的条目数量
	/**
	 * Static, so it is shared by every instance; it is re-read from AppSettings in onCreateView
	 * and again on the loading thread.
	 */
	private static String phone = "";
	private FriendListAdapter mAdapter;
	private ArrayList<VehicleLalosModel> vehiclelalo;
	private String vehicleUrl = "http://cx.tracking.example/UserCenter/ClientDoWith/vehiclesLalos.aspx";
	private String tag = "FragmentLocationAll";

	/**
	 * True means the next press of bt_selectall selects every row; each press flips it and swaps
	 * the button image.
	 */
	private boolean selall = true;
	/**
	 * Finishes the host activity first so that returning from ActiveActivity does not land back on
	 * this list.
	 */
	DialogInterface.OnClickListener showActiveStatus = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			getActivity().finish();
			startActivity(new Intent(getActivity(), ActiveActivity.class));

		}
	};

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only an Activity.
	 */
	private void startActiveActivity(Context context) {
		Intent i = new Intent();
		i.setClass(context, ActiveActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Creates a new dialog on every call and stores it in progDialog; loadVehicleData reuses that
	 * same instance, so it depends on this having run first.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_loc_all, container, false);
		Log.d(tag, "激活检查111111 ");
		phone = AppSettings.getPhone(getActivity());
		if (TextUtils.isEmpty(phone)) {
			startActiveActivity(getActivity());
		} else {
			Log.d(tag, "oncreateview 激活检查完成 ");
			// When this check returns true, the list is never wired or loaded and the map fragment
			// replaces this page.
			if (OverdateCheck.OverdatgeCheckOnly(getActivity(), false)) {
				// 打开地图
				FragmengFun fk = new FragmengFun(getActivity()
						.getSupportFragmentManager());
				fk.setUpFragment(new FragmentLocationDemo());
				VehicleMounted.vehicleMounted.changeTabState("show");
			} else {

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
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),
								YaoyiyaoActivity.class);
						startActivity(intent);
					}
				});

				bt_updatelist = (Button) v.findViewById(R.id.bt_updatelist);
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
						Intent intent = new Intent(getActivity(),
								FriendsOption.class);
						startActivity(intent);

					}
				});
				// 全选
				bt_selectall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With an empty list, the press does nothing and selall is not flipped.
						if (listData.size() != 0) {
							// 实现全选/反选
							if (selall) {
								// Example: with 3 rows, the first press stores true for positions
								// 0 to 2 and sets checkNum to 3; the next press clears each true
								// row, bringing checkNum back to 0.
								for (int i = 0; i < listData.size(); i++) {
									FriendListAdapter.getIsSelected().put(i,
											true);
								}
								checkNum = listData.size(); // 全选后 修改CheckBox
															// 的状态为 选中状态 ，
															// 并修改 记录选中条目数量
															// 的变量为
															// listview 总的条目数
								dataChanged(); // 数据改变， 修改ListView 的显示
								bt_selectall
										.setBackgroundResource(R.drawable.btn_friendlist_allcancel);
								selall = false;
							} else {
								for (int i = 0; i < listData.size(); i++) {
									if (FriendListAdapter.getIsSelected().get(i)) {
										FriendListAdapter.getIsSelected().put(
												i, false);
										checkNum--; // 数量减1
									}
								}

								dataChanged(); // 数据改变， 修改ListView 的显示
								bt_selectall
										.setBackgroundResource(R.drawable.btn_friendlist_selall);

								selall = true;
							}
						}

					}
				});
				// Clears every selection but leaves selall and the select-all button image as they
				// were.
				bt_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						for (int i = 0; i < listData.size(); i++) {
							if (FriendListAdapter.getIsSelected().get(i)) {
								FriendListAdapter.getIsSelected()
										.put(i, false);
								checkNum--; // 数量减1
							}
						}

						dataChanged(); // 数据改变， 修改ListView 的显示
					}
				});
				// 反选
				bt_deselectall.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 实现反选
						for (int i = 0; i < listData.size(); i++) {
							if (FriendListAdapter.getIsSelected().get(i)) {
								FriendListAdapter.getIsSelected()
										.put(i, false);
								checkNum--; // 数量减1
							} else {
								FriendListAdapter.getIsSelected().put(i, true);
								checkNum++; // 数量加1
							}
						}

						dataChanged(); // 数据改变， 修改ListView 的显示
					}
				});
				// 选择结果，并隐藏选择控件
				bt_selResult.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// 如果没有选中项，则进行相应的提示， 有则进行移动操作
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

				// 第四步：为ListView注册一个上下文菜单
				lv.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						// The long-press menu only adds two fixed items; no handler for choosing
						// them is registered here.
						menu.setHeaderTitle("长按菜单-ContextMenu");
						menu.add(1, 0, 0, "弹出长按菜单0");
						menu.add(1, 1, 0, "弹出长按菜单1");
					}
				});

				// 第五步：为ListView的子项绑定监听器
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Relies on each row view carrying a FriendViewholder as its tag; the
						// checkbox's new state is stored under the clicked position so isSelected
						// and checkNum stay in step with what is drawn.
						FriendViewholder holder = (FriendViewholder) arg1
								.getTag();
						holder.cb.toggle();
						FriendListAdapter.getIsSelected().put(arg2,
								holder.cb.isChecked());
						if (holder.cb.isChecked() == true) {
							checkNum++;
						} else {
							checkNum--;
						}
					}
				});
				// Initial load; the list stays empty until the handler chain ends in listViewShow.
				loadFriendsData();
			}

		}
		return v;
	}

	/**
	 * 从服务器读取好友列表数据,并更新本地数据表
	 * 
	 */
	private void loadFriendsData() {
		// The network call runs off the UI thread, and its results reach the UI only through
		// handler messages.
		Thread t = new Thread(new Runnable() {
			public void run() {
				String friendlist = "";
				try {
					Log.d(tag, "激活检查");
					phone = AppSettings.getPhone(getActivity());
					if (TextUtils.isEmpty(phone)) {
						startActivity(new Intent(getActivity(),
								ActiveActivity.class));
					} else {

						Log.d(tag, "开始friendlist");
						String listUrl = "http://t2.tracking.example/usercenter/clientdowith/GetFriendsLalo.aspx?mtel="
								+ phone;
						friendlist = HttpPostDo.posturl(listUrl);
						Log.d(tag, "完成friendlist");
						// A null or empty reply and a reply containing "No_data" both post 464
						// (the no-friends prompt), a parsed list posts 100, and any exception,
						// including a parse failure, posts 444.
						if (friendlist != null && !friendlist.equals("")) {
							if (!friendlist.contains("No_data")) {
								flist = FriendModel.from(friendlist);
								// FriendsDIC is cleared and refilled with keys taken from the uid
								// strings, so that it mirrors the freshly parsed list.
								ArrayListValues.FriendsDIC.clear();
								listData = new ArrayList<FriendModel>(); // 显示中的列表不在这里改，新列表随新适配器显示
								Log.d(tag, "开始for");
								for (FriendModel option : flist) {
									final String dickey = String
											.valueOf(option.uid);
									listData.add(option);
									ArrayListValues.FriendsDIC.put(dickey, option);
									lsindex += 1;

								}
								Log.d(tag, "开始handler.sendMessage");
								handler.sendMessage(Message.obtain(handler, 100));
							} else {
								Log.d(friendlist, "有到这里");
								handler.sendMessage(Message.obtain(handler, 464));
							}
						} else {
							handler.sendMessage(Message.obtain(handler, 464));
						}
					}
				} catch (Exception ex) {
					Log.i(tag, friendlist + "\n" + ex.getMessage());
					handler.sendMessage(Message.obtain(handler, 444));
				}
			}

		});
		// The dialog is shown on the UI thread before the worker starts, and whichever message
		// arrives first dismisses it.
		showProgressDialog();
		Log.d(tag, "开始执行线程");
		t.start();
	}

	protected static final String TAG = "选中的项";

	/**
	 * 从服务器读取车辆位置信息
	 */
	private void loadVehicleData() {
		final String mUrl = vehicleUrl;
		Thread t = new Thread() {
			public void run() {
				try {
					// Posts the JSON from getLaloData; an empty reply posts 1003 (the list is
					// shown without vehicles), a parsed reply posts 1002, and an exception posts
					// 1004.
					String result = HttpString.doPost(mUrl, getLaloData());
					if (TextUtils.isEmpty(result)) {
						handler.sendMessage(Message.obtain(handler, 1003));
					} else {
						Log.i(tag, "locationallvehicleresult:" + result);
						vehiclelalo = VehicleLalosModel.from(result);
						Log.i(tag,
								result + " "
										+ String.valueOf(vehiclelalo.size()));
						handler.sendMessage(Message.obtain(handler, 1002));
					}
				} catch (Exception e) {
					handler.sendMessage(Message.obtain(handler, 1004));
				}
			}
		};
		t.start();
		// Reuses the dialog from showProgressDialog, which the handler has just dismissed on
		// message 100, and shows it again with the vehicle message.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取车辆列表中...");
		progDialog.show();
	}

	/**
	 * 构建查询车辆位置的Json数据
	 */
	private String getLaloData() {
		// If building the JSON throws, the empty string is returned and still posted.
		String s = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("loginname", AppSettings.getVUser(getActivity()));
			jo.put("uid", FriendLocationApp.CurUserID);
			jo.put("pw", FriendLocationApp.CurUserPw);
			jo.put("vpw", AppSettings.getVUserPWD(getActivity()));
			s = jo.toString();
		} catch (Exception ex) {
		}
		return s;
	}

	/**
	 * Clears listData in place rather than replacing it, so an adapter already holding this list
	 * sees the rebuilt rows; both listData and FriendsDIC are left untouched when flist is null or
	 * empty.
	 */
	private void reLoadFriendDTC() {
		if (flist == null || flist.size() == 0) {
			Log.i(tag, "reLoadFriendDTC: filist is null");
			return;
		}
		ArrayListValues.FriendsDIC.clear();
		listData.clear();
		Log.d("FriendListActivity_reLoadFriendDTC", "开始for");
		for (FriendModel option : flist) {
			final String dickey = String.valueOf(option.uid);
			listData.add(option);
			ArrayListValues.FriendsDIC.put(dickey, option);
			lsindex += 1;

		}
		Log.i(tag, "reLoadFriendDTC  完");
	}

	// 返回选择的值
	private boolean countResult() {
		reLoadFriendDTC();
		// Example: with isSelected {0:true, 1:false, 2:true}, only row 1's uid is removed, leaving
		// two entries for the map view.
		for (int i = 0; i < listData.size(); i++) {
			if (!FriendListAdapter.getIsSelected().get(i)) {// 如果是false则删除
				String itemstr = String.valueOf(listData.get(i).uid);
				try {
					ArrayListValues.FriendsDIC.remove(itemstr);
				} catch (Exception ex) {

				}
			}
		}
		// Always returns true, and the caller ignores the value.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired onPause and onResume calls let StatService time how long this page is in view.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	/**
	 * Created on the thread that constructs the fragment, so handleMessage runs there and may
	 * touch views; every message first dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progDialog != null)
				progDialog.dismiss();
			// The workers can finish after the fragment is detached, and without this check the
			// dialogs below would be built with a null context.
			if (getActivity() == null) // 已离开这一页
				return;
			// A successful friend load does not show the list yet; it chains into the vehicle
			// load, and the list appears only after 1002, 1003 or 1004.
			if (msg.what == 100) {
				// 好友列表完成后加载车辆数据
				Log.d(tag, "执行了handler");
				loadVehicleData();
			}
			if (msg.what == 444) {
				if (progDialog != null)
					progDialog.dismiss();
				new userDialog(getActivity()).showErrorDlg("获取数据失败",
						"获取好友列表失败，请检查网络连接是否正常", null);
			}
			if (msg.what == 474) {
				if (progDialog != null)
					progDialog.dismiss();
				new userDialog(getActivity()).showErrorDlg("获取数据失败",
						"获取好友列表失败,errid:474", null);
			}
			if (msg.what == 484) {
				if (progDialog != null)
					progDialog.dismiss();
				new userDialog(getActivity()).showErrorDlg("获取数据失败",
						"获取好友列表失败,errid:484", null);
			}
			if (msg.what == 464) {
				if (progDialog != null)
					progDialog.dismiss();
				// Answering yes runs askfriend, which opens FriendASK and closes this activity.
				new userDialog(getActivity()).showMsgBox("没有数据",
						"您还没有好友！现在添加？", askfriend, null);
			}
			if (msg.what == 1002) {
				Log.i(tag, "1002 获取车辆数据完成");
				// Vehicle rows are appended before the adapter is built, so they appear in the
				// same list as the friends.
				addToFriendFromVehicleData();
				listViewShow();
			}
			if (msg.what == 1003) {
				Log.i(tag, "1003 获取车辆数据失败");
				listViewShow();
			}
			if (msg.what == 1004) {
				new userDialog(getActivity()).showErrorDlg("获取数据失败",
						"获取车辆列表失败,errid:484", null);
				listViewShow();
			}
		}
	};

	// 从服务器读取车辆位置，将结果数加入到好友列表
	private void addToFriendFromVehicleData() {
		try {
			FriendModel fm;
			for (int i = 0; i < vehiclelalo.size(); i++) {
				VehicleLalosModel vd = vehiclelalo.get(i);
				// The display text joins VehNoF, LinkMan and lastmiles with "|"; if SystemNo is
				// not numeric, Long.parseLong throws, and vehicles added before that point stay in
				// the lists.
				fm = new FriendModel(vd.VehNoF + "|" + vd.LinkMan + "|"
						+ vd.lastmiles, vd.Longitude, vd.Latitude, 10, vd.Time,
						vd.SystemNo, Long.parseLong(vd.SystemNo), "61", false,
						vd.Velocity, 1);
				flist.add(fm);
				listData.add(fm);
				String dickey = fm.Mtel;
				// Vehicle entries are keyed by Mtel, while friend entries are keyed by their uid
				// string.
				ArrayListValues.FriendsDIC.put(dickey, fm);
			}
		} catch (Exception ex) {
			Log.e(tag, "处理车辆列表失败");
			new userDialog(getActivity()).showErrorDlg("处理数据失败",
					"处理车辆列表失败,errid:484", null);
		}

	}

	/**
	 * Builds a fresh adapter over the current listData on every load instead of notifying the
	 * previous one.
	 */
	private void listViewShow() {
		// 将数据源与适配器关联起来，作为ListView的数据源
		mAdapter = new FriendListAdapter(listData, getActivity());
		lv.setAdapter(mAdapter);
	}

	private void dataChanged() {
		// 通知listView刷新（列表还没显示时没有适配器）
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	// 询问增加好友
	DialogInterface.OnClickListener askfriend = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Log.i(tag, "关闭激活窗口");
			startActivity(new Intent(getActivity(), FriendASK.class));
			getActivity().finish();
		}
	};

	/**
	 * With no stored phone this only shows an error dialog; otherwise it offers reactivation, with
	 * nolis attached as the dialog's second button listener.
	 */
	private void checkActived(DialogInterface.OnClickListener nolis) {
		String _phone = AppSettings.getPhone(getActivity());
		if (TextUtils.isEmpty(_phone)) {
			new userDialog(getActivity()).showErrorDlg("没有激活",
					"你好，正在激活" + _phone, null);
		} else {
			new userDialog(getActivity()).showMsgBox("已激活",
					"软件已经激活，您要重新激活吗？", null, nolis);

		}
	}
}
