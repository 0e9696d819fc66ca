/*
 * Shows the friend requests sent to the user's phone number and lets the user approve or refuse
 * each one. loadData fetches the list on a worker thread, turns each FriendCheckModel into a row
 * map and posts it to handler, which swaps mData and installs a new MyAdapter on the UI thread. A
 * row button calls showInfo, which remembers that row's views in the sel_ fields, asks for
 * confirmation and posts the decision on another thread. handler then flips the remembered row to
 * its result text. Workers report back only through handler message codes, and both flows share
 * the single progDialog that loadData creates.
 */
package com.brivono.weiding;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ModelDefine.FriendCheckModel;
import com.http.HttpPostDo;
import com.http.HttpString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAskCheck extends ListActivity {

	private Button ivCancel;
	private Button btnrefresh;
	private String phone;
	private String tag = "FriendAskCheck";

	/**
	 * Rows shown by MyAdapter; each map holds title (the requester's number), info, img, askid,
	 * uid and status. It is replaced whole, never edited, and only on the UI thread in handler.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private MyAdapter mAdapter;
	private ArrayList<String> list;
	/**
	 * Created by loadData and shown again by showInfo's confirm path; handler dismisses it on
	 * every result code.
	 */
	private ProgressDialog progDialog = null;
	private TextView sel_tv;
	/**
	 * Views of the row last chosen in showInfo, read by handler on codes 101 and 102 to hide the
	 * buttons and show the result. A second decision started before the first returns overwrites
	 * them.
	 */
	private Button sel_btn_ok, sel_btn_refuse;
	
	private long sel_askid = 0, sel_uid = 0;
	/**
	 * Raw reply of the last review post: succ, fail, or anything else.
	 */
	private String docheck_result = "";

	DialogInterface.OnClickListener showPermit = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
		}
	};

	DialogInterface.OnClickListener showRefuse = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_ask_check);

		ivCancel = (Button) findViewById(R.id.btn_askcheckcancel);
		btnrefresh = (Button) findViewById(R.id.btn_listrefresh);
		
		btnrefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadData();
			}
		});

		ivCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		getListView();
		// loadData must run here because it creates progDialog, which showInfo later reuses
		// without creating one.
		loadData();
	}

	private void loadData()
	{
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(); // 显示中的列表在界面线程换掉
		progDialog = new ProgressDialog(FriendAskCheck.this);
		Thread t = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					
					Log.d("FriendListActivity", "激活检查");
					// Read on the worker thread; in the empty-number branch the activation screen
					// is opened and no message is sent to handler.
					phone = AppSettings.getPhone(FriendAskCheck.this);
					if (TextUtils.isEmpty(phone))
					{  // 没有检查到 手机号码，引导激活
						Intent i = new Intent(FriendAskCheck.this,
								ActiveActivity.class);
						startActivity(i);
					} else
					{  // 执行流程

						// 获取好友列表
						String dataurl = "http://t2.server.example/UserCenter/ClientDoWith/GetFriendsCheck.aspx?mtel="
								+ phone;
						Log.d("FriendListActivity", "开始friendlist" + dataurl);
						String friendlist = HttpPostDo.posturl(dataurl);
						Log.d("FriendListActivity", "完成friendlist:" + friendlist);

						// An empty reply and a conversion that returns null both end as code 444.
						if (TextUtils.isEmpty(friendlist))
						{
							handler.sendMessage(Message.obtain(handler, 444));
						} else
						{
							List<FriendCheckModel> flist = FriendCheckModel
									.from(friendlist);

							if (flist != null)
							{
								Log.d("FriendListActivity", "完成friendlist 转化");
								Log.d("FriendListActivity", "开始for" + flist.size());

								int index = 0;
								for (FriendCheckModel option : flist)
								{
									Log.d(tag, "index:"+String.valueOf(index));
									index++;
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("title", option.askmtel);
									// info puts the message and the request time on two lines, so
									// message "hi" and time "10:00" become "hi\n10:00".
									map.put("info", option.Message
											+ "\n" + option.asktime);
									map.put("img", R.drawable.haoyou);
									map.put("askid", option.Askid);
									map.put("uid", option.Askuser);
									
									String status="";
									// Status 1 gives the approved text and 2 the refused text; any
									// other value leaves it empty, which getView treats as still
									// pending and shows the buttons.
									switch (option.Status)
									{
									case 1:
										status="已通过";
										break;
									case 2:
										status="已拒绝";
										break;
									default:
										break;
									}
									
									map.put("status", status);
									Log.d(tag, "status:"+ status);
									
									
									rows.add(map);
									Log.d(tag, "askmtel=" + option.askmtel);
									Log.d(tag, "message=" + option.Message + "\n"
											+ option.asktime);
								}

								Log.d("FriendListActivity", "开始handler.sendMessage");
								// rows travels as msg.obj, so the list is built off the UI thread
								// and only swapped in by handler.
								handler.sendMessage(Message.obtain(handler, 100, rows));
							} else
							{
								Log.d(tag, "flist 转化没有成功!!!");
								handler.sendMessage(Message.obtain(handler, 444));
							}
						}
					}
				} catch (Exception e)
				{
					// Any failure while fetching or converting, including a bad field in one
					// model, ends as code 444.
					Log.d(tag, "" + e.getMessage());
					handler.sendMessage(Message.obtain(handler, 444));
				}
			}
		});

		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取好友列表...");
		progDialog.show();
		Log.d("FriendListActivity", "开始执行线程");
		// The dialog is shown before the thread starts, so handler's dismiss always comes after
		// show.
		t.start();

	}
	
	private List<Map<String, Object>> getData()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "G1");
		map.put("info", "google 1");
		map.put("img", R.drawable.srtou);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "13800000000");
		map.put("info", "我是你的好朋友小明，要加通过哦");
		map.put("img", R.drawable.srtou);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("title", "G3");
		map.put("info", "google 3");
		map.put("img", R.drawable.srtou);
		list.add(map);

		return list;
	}

	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Log.v("MyListView4-click", (String) mData.get(position).get("title"));
	}

	/**
	 * Created on the activity's thread and dispatches by msg.what: 100 new list, 444 load failed,
	 * 454 review failed, 101 approved, 102 refused, 455 unknown option. Workers post these codes
	 * because only the UI thread may touch views.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (isFinishing()) // 已离开这个界面
				return;

			if (msg.what == 100)
			{
				Log.d("FriendListActivity", "执行了handler");
				// Unchecked cast; the only sender of code 100 puts a List of row maps in obj.
				mData = (List<Map<String, Object>>) msg.obj;
				mAdapter = new MyAdapter(FriendAskCheck.this);
				setListAdapter(mAdapter);
				
				// No null check is needed here because loadData always creates progDialog before
				// starting the thread that sends 100.
				progDialog.dismiss();
				
			}
			if (msg.what == 444)
			{
				if (progDialog != null)
				{
					progDialog.dismiss();
				}
				new userDialog(FriendAskCheck.this).showErrorDlg("获取数据失败444",
						"获取好友申请列表失败，请检查网络连接是否正常", null);
			}
			
			if (msg.what == 454) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(FriendAskCheck.this).showErrorDlg("审核失败",
						"执行好友审核操作失败，请检查网络连接是否正常", null);
			}
			
			if(msg.what ==101)
			{
				if (progDialog != null)
				{
					progDialog.dismiss();					
				}
				// Relies on showInfo having set the sel_ views for the row whose decision was
				// posted.
				sel_tv.setText("已同意");
				sel_btn_ok.setVisibility(View.GONE);
				sel_btn_refuse.setVisibility(View.GONE);
				sel_tv.setVisibility(View.VISIBLE);
			}
			if (msg.what == 102)
			{
				if (progDialog != null)
				{
					progDialog.dismiss();
				}
				sel_btn_ok.setVisibility(View.GONE);
				sel_btn_refuse.setVisibility(View.GONE);
				sel_tv.setVisibility(View.VISIBLE);
				sel_tv.setText("已拒绝");
			}
			
			if (msg.what == 455) {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				new userDialog(FriendAskCheck.this).showErrorDlg("审核失败",
						"操作符异常", null);
			}
			
		}
	};

	/**
	 * Builds the review body as a JSON object with the keys memtel, askid and option. On a
	 * JSONException it returns the empty string.
	 */
	private String getPostData(String phone,Long askid,String option)
	{
		JSONObject jo;
		String jsonstr="";
		try
		{
			jo = new JSONObject();
			jo.put("memtel", phone);
			jo.put("askid", askid);
			jo.put("option", option);
			jsonstr=jo.toString();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonstr;
	}
	
	
	/**
	 * Finds the chosen row's views by the ids getView gave them: for row 3 the approve button is
	 * 3, the status text 1003 and the refuse button 2003. option is the string "true" to approve
	 * or "false" to refuse; it is sent as is and also picks the reply code.
	 */
	public void showInfo(String title, String info,final long _askid,final int _pos,final String option)
	{
		sel_tv=(TextView)findViewById(_pos+1000);
		sel_btn_refuse=(Button)findViewById(_pos+2000);
		sel_btn_ok=(Button)findViewById(_pos);
		
		// This local listener shadows the field of the same name; the dialog's positive button
		// runs the post.
		DialogInterface.OnClickListener showPermit = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run()
					{
						try
						{
							Log.d("FriendListActivity", "激活检查");
							phone = AppSettings.getPhone(FriendAskCheck.this);
							if (TextUtils.isEmpty(phone))
							{  // 没有检查到 手机号码，引导激活
								Intent i = new Intent(FriendAskCheck.this,
										ActiveActivity.class);
								startActivity(i);
							} else
							{  
								Log.d(tag, "开始dopost");
								String url = "http://t2.server.example/usercenter/clientdowith/friendcheck.aspx";
								String data = getPostData(phone, _askid, option);

								docheck_result = HttpString
										.doPost(url,data);
								
								Log.d(tag,"完成dopost"+docheck_result);
								
								// An empty reply or "fail" gives 454. Only the exact reply succ
								// counts as success, and then option chooses 101, 102 or 455.
								if (TextUtils.isEmpty(docheck_result)|| "fail".equals(docheck_result))
								{
									handler.sendMessage(Message.obtain(handler,454)); // 请求过程异常
								}else
								{
									Log.d(tag, "开始handler.sendMessage");
									if (docheck_result.equals("succ"))
									{
										if (option.equals("true"))
										{
											handler.sendMessage(Message.obtain(handler, 101));
										}else if(option.equals("false"))
										{
											handler.sendMessage(Message.obtain(handler, 102));
										}else{
											handler.sendMessage(Message.obtain(handler, 455));  //提交参数异常
										}
										
									}else if (docheck_result.equals("fail"))
									{
										
										handler.sendMessage(Message.obtain(
												handler, 454)); // 请求过程异常
									}else
									{
										handler.sendMessage(Message.obtain(handler, 454)); // 请求过程异常
									}
								}
							}
						} catch (Exception e)
						{
							Log.d(tag, "审核操作"+e.getMessage());
							handler.sendMessage(Message.obtain(handler, 454));
						}
					}
				});
				
				// Reuses the dialog object from the last loadData, resetting its message before
				// showing it.
				progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progDialog.setIndeterminate(false);
				progDialog.setCancelable(true);
				progDialog.setMessage("正在审核好友申请，如果长时间没有响应，请检查网络连接，然后重试...");
				progDialog.show();
				Log.d("FriendListActivity", "开始执行线程");
				t.start();			
				
			}
		};

		// The negative button only shows a toast with the ask id and phone; nothing is sent.
		DialogInterface.OnClickListener showRefuse = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Toast.makeText(FriendAskCheck.this, "你取消了操作:"+String.valueOf(_askid)+" "+String.valueOf(phone),  Toast.LENGTH_LONG).show();
			}
		};

		new AlertDialog.Builder(FriendAskCheck.this).setTitle(title).setMessage(info)
				.setPositiveButton("确定", showPermit)
				// 显示确定按钮
				.setNegativeButton("取消", showRefuse).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_friend_ask_check, menu);
		return true;
	}

	/**
	 * Reads mData directly, so it shows whatever mData holds when getView runs; handler installs a
	 * new adapter each time mData is replaced.
	 */
	public class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public MyAdapter(Context context)
		{
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return mData.size();
		}

		/**
		 * getItem and getItemId are not used by the clicks; rows are found through the position
		 * stored in each button's tag.
		 */
		public Object getItem(int arg0)
		{
			return null;
		}

		public long getItemId(int arg0)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Recycles row views: a new view is inflated only when none is offered, and its child
			// views are cached in a ViewHolder kept as the view's tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.friendsaskchecklist,
						null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.viewBtn = (Button) convertView
						.findViewById(R.id.view_btn);
				holder.viewBtn_refuse = (Button) convertView
						.findViewById(R.id.view_btnrefuse);
				holder.status = (TextView) convertView
						.findViewById(R.id.tv_status);
				
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.askid=String.valueOf(mData.get(position).get("askid"));
			holder.uid=String.valueOf(mData.get(position).get("uid"));
			
			// An empty status still yields the bare prefix, which the check below uses to tell
			// pending rows from decided ones.
			holder.status.setText("状态："+(String) mData.get(position).get("status"));
			Log.d(tag, "状态："+ (String) mData.get(position).get("status") +"");

			holder.img.setBackgroundResource((Integer) mData.get(position)
					.get("img"));
			
			holder.title.setText((String) mData.get(position).get("title"));
			holder.info.setText((String) mData.get(position).get("info"));
			// ids let showInfo find this row's views again
			holder.viewBtn.setId(position);
			// Ids are set again on every bind because a recycled view may still carry the ids of
			// an earlier position.
			holder.status.setId(position+1000);
			holder.viewBtn_refuse.setId(position + 2000);
			
			// The tag holds the position, so a click reads the row the view was last bound to, not
			// the one it was created for.
			holder.viewBtn.setTag(position);
			holder.viewBtn_refuse.setTag(position);

			// Decided rows hide both buttons and show the status text; pending rows show the
			// buttons instead.
			if (!"状态：".equals(holder.status.getText()))
			{
				holder.viewBtn.setVisibility(View.GONE);
				holder.viewBtn_refuse.setVisibility(View.GONE);
				holder.status.setVisibility(View.VISIBLE);
			}else{
				holder.viewBtn.setVisibility(View.VISIBLE);
				holder.viewBtn_refuse.setVisibility(View.VISIBLE);
				holder.status.setVisibility(View.GONE);								
			}

			holder.viewBtn.setOnClickListener(new Button.OnClickListener()
			{
				public void onClick(View v)
				{ // v即为事件源
					
					int pos =  (Integer) v.getTag();

					Log.d(tag, "pos```````````: "+ pos);
					
					String mtel= (String)mData.get(pos).get("title");
					// askid goes through String.valueOf then Long.valueOf, so any stored type
					// works as long as its text is a number; otherwise the click throws
					// NumberFormatException.
					long askid=Long.valueOf(String.valueOf(mData.get(pos).get("askid")));
					Long.valueOf(String.valueOf(mData.get(pos).get("uid")));
					
					showInfo("通过" + mtel, "你将通过朋友" + mtel + "的好友申请", askid, pos,"true");
				}
			});

			holder.viewBtn_refuse.setOnClickListener(new Button.OnClickListener()
			{
				public void onClick(View v)
				{ // v即为事件源
					
					int pos =  (Integer) v.getTag();

					Log.d(tag, "pos```````````: "+ pos);
					
					String mtel= (String)mData.get(pos).get("title");
					long askid=Long.valueOf(String.valueOf(mData.get(pos).get("askid")));
					Long.valueOf(String.valueOf(mData.get(pos).get("uid")));
										
					showInfo("拒绝" + mtel, "你将拒绝朋友" + mtel + "的好友申请", askid, pos,"false");
								
					
				}
			});
			
			return convertView;
		}
	}

	/**
	 * askid and uid copy the row's values as text at bind time; the click handlers read mData
	 * instead.
	 */
	public final class ViewHolder
	{
		public String askid;
		public String uid;
		
		public ImageView img;
		public TextView title;
		public TextView info;
		public Button viewBtn;
		public TextView status;
		public Button viewBtn_refuse;
	}

}
