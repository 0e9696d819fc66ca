/*
 * Shows the electronic fences of one device (the "fid" extra), loaded from the server, and lets
 * the user open, add or swipe-delete a fence. onCreate runs initIntent, findID, Listener and
 * InData in that order, so fid and the coordinates are read before the first request and the views
 * exist before listeners attach. Tapping a row or the add button starts EFActivity for a result; a
 * result code of 1 reloads the list. A swipe delete posts a message to a Handler, which sends the
 * delete request and removes the row from the adapter when it succeeds.
 */
package tm.dfkj.microsequencer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivono.weiding.R;
import com.views.swipemenulistview.SwipeMenu;
import com.views.swipemenulistview.SwipeMenuCreator;
import com.views.swipemenulistview.SwipeMenuItem;
import com.views.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import tm.dfkj.adapter.EFLAdapter;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.model.EFLInfo;
import tm.dfkj.utils.Util;

public class EFLActivity extends BaseActivity implements AdapterView.OnItemLongClickListener,
		SwipeMenuListView.OnMenuItemClickListener {
	private SwipeMenuListView listView;
	/**
	 * Device id from the intent; it goes into the list request and into every EFActivity launch.
	 */
	private String fid;
	/**
	 * Replaced as a whole by each successful load; list positions from clicks and swipe menus
	 * index into it.
	 */
	private List<EFLInfo> data = new ArrayList<EFLInfo>();
	private EFLInfo info;
	private TextView bgtitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eflactivity);
		initIntent();
		findID();
		Listener();
		InData();
	}
	@Override
	protected void initIntent() {
		super.initIntent();
		fid = getIntent().getStringExtra("fid");
		// Both values default to 0 when the extras are missing; Longitude is read from the
		// "Lastgpstime" key, the same key onClick and onItemClick use to pass it on.
		Latitude= getIntent().getDoubleExtra("Latitude", 0);
		Longitude=getIntent().getDoubleExtra("Lastgpstime", 0);
	}
	@Override
	protected void findID() {
		super.findID();
		listView=(SwipeMenuListView) findViewById(R.id.pull_refresh_list);
		back.setVisibility(View.VISIBLE);
		title.setText("围栏列表");
		right.setBackgroundResource(R.drawable.icon_add);
		right.setVisibility(View.VISIBLE);
		bgtitle=(TextView) findViewById(R.id.bgtitle);
		
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Runs for each row and builds a one-item menu, a red "删除" button 90dp wide, so the
			// swipe menu index passed to onMenuItemClick is always 0.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(EFLActivity.this);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.RED));
				// set item width
				openItem.setWidth(Util.dip2px(EFLActivity.this, 90));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};
		// set creator
		listView.setMenuCreator(creator);
	}
	@Override
	protected void Listener() {
		super.Listener();
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(this);
	}
	@Override
	public void InData() {
		super.InData();
		ElectronicFenceList();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right:

			Intent intent=new Intent(EFLActivity.this,EFActivity.class);
			intent.putExtra("fid", fid);
			intent.putExtra("Latitude", Latitude);
			// An empty ID starts EFActivity for a new fence, while onItemClick passes the tapped
			// fence's ID.
			intent.putExtra("ID", "");
			intent.putExtra("Lastgpstime", Longitude);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	private EFLAdapter adapter;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			super.onItemClick(parent, view, position, id);
			listView.closeMenu();
			info=data.get(position);
			Intent intent=new Intent(EFLActivity.this,EFActivity.class);
			intent.putExtra("fid", fid);
			intent.putExtra("Latitude", Latitude);
			intent.putExtra("ID", info.ID);
			// The full fence object is put in the shared BaseApplication field, while the intent
			// carries only its ID.
			BaseApplication application = (BaseApplication) getApplication();
			application.info = info;
			intent.putExtra("Lastgpstime", Longitude);
			startActivityForResult(intent, 0);
	}
	
	/**
	 * These are set in initIntent and forwarded unchanged to every EFActivity launch.
	 */
	private double Latitude;
	private double Longitude;
	
	//获取电子围栏列表
	private void ElectronicFenceList() {
		// The user id comes from shared preferences; the progress dialog opened here is closed
		// first thing in the callback, whatever the outcome.
		String uid = getShareValue("id");
		ShowDialog();
		HttpManage.ElectronicFenceList(uid, fid, new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
				disDialog();
				try {
					if (type) {
						JSONObject jsonObject = JSON.parseObject(content);
						int tag = jsonObject.getIntValue("Tag");
						// A Tag above 0 means "Result" holds a JSON array of fences; any other Tag
						// leaves the screen as it was, and parse errors are caught without any
						// message.
						if (tag > 0) {
							String result = jsonObject.getString("Result");
							data = JSON.parseArray(result, EFLInfo.class);
							// An empty array shows the bgtitle hint instead of rows.
							if (data.size() > 0) {
								bgtitle.setVisibility(View.GONE);
							} else {
								bgtitle.setVisibility(View.VISIBLE);
							}
							if (data != null) {
								// A new adapter is built over the newly parsed list on each load,
								// so rows and data stay aligned.
								adapter = new EFLAdapter(EFLActivity.this,data);
								listView.setAdapter(adapter);
							}
						}
					} else {
						showToast("网络异常");
					}
				} catch (Exception e) {

				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 reloads; the request code is not checked.
		if(resultCode==1){
			ElectronicFenceList();
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   builder.setMessage("确认删除吗？");
	   builder.setTitle("提示");
	   builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ShowDialog();
			}
		}); 
	   builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int which) {
				disDialog();
			}
		}); 
			   builder.create();
			   builder.show();
	return false;
	}

	//删除电子围栏记录
		private void DsmissInfo(final EFLInfo fence, final int index) {
			// index is the list position from the swipe menu; the row is removed from the adapter
			// only when the reply's Tag is above 0, otherwise a toast reports the failure.
			HttpManage.ElectronicFenceDel(fence.ID, new ResultBack() {
				
				@Override
				public void callback(boolean type, String content) {
					if (type) {
						int Tag = JSON.parseObject(content).getIntValue("Tag");
						if (Tag>0) {
							adapter.removeListItem(index);
						} else {
							showToast("删除失败");
						}
					}else{
						showToast("删除失败,请检查网络");
					}
				}
			});
		}

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			EFLInfo eflInfo = data.get(position);
			// The what value 214 matches the check in handleMessage; the Handler is created on the
			// thread running this callback, so DsmissInfo runs on that thread's looper.
			new DeleteElectronicFence(eflInfo,position).sendEmptyMessage(214);
			return false;
		} 
		/**
		 * Holds the fence and list position to delete until the message is handled.
		 */
		class DeleteElectronicFence extends Handler{
			private EFLInfo fence;
			private int index;
			public DeleteElectronicFence(EFLInfo fence,int index){
				this.index=index;
				this.fence = fence;
			}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==214){
					//删除电子围栏记录
					DsmissInfo(fence,index);
				}
			}
		}

}
