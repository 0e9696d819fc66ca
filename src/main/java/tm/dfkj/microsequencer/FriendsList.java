/*
 * Shows the user's friends and devices in one list fetched from the server. On create it reads
 * intent extras, fetches the list, deletes a handled message if an ID was passed, and binds the
 * views and item clicks. GetFriend parses the response's FriendList and DevList into two model
 * lists and hands both to FLBELAdapter. A non-positive Tag empties them instead. The list is
 * fetched again on resume when the application reports an update, and when the add-friend screen
 * returns result code 101.
 */
package tm.dfkj.microsequencer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brivono.weiding.R;

import java.util.ArrayList;
import java.util.List;

import tm.dfkj.adapter.FLBELAdapter;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.model.DevGPSDataEntity;
import tm.dfkj.model.FriendListModel;

/**
 * 
 * 好友列表
 */
public class FriendsList extends BaseActivity {

	private BaseApplication application;
	/**
	 * Message ID from the "msgIDdone" extra. InData sends it for deletion once, only if it is
	 * non-empty.
	 */
	private String doneMsgID;
	@ViewInject(R.id.listView)
	private ListView listView;
	private FLBELAdapter adapter;
	private List<FriendListModel> fddata;  //好友类
	private List<DevGPSDataEntity> dgpsdata; //设备类
	/**
	 * Read from the "addfriendsuccess" extra. When true, onResume skips its refetch, although
	 * onCreate still fetches once.
	 */
	private boolean isAddSuccess=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendslist);
		ViewUtils.inject(this);
		// initIntent must come first, because InData reads doneMsgID. findID sets application,
		// which onResume needs.
		initIntent();
		InData();
		findID();
		Listener();
	}
	@Override
	protected void initIntent() {
		super.initIntent();
		Intent intent = getIntent();
		doneMsgID = intent.getStringExtra("msgIDdone");
		isAddSuccess = intent.getBooleanExtra("addfriendsuccess", false);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refetches only when isNowUpdata() is true and the screen was not opened with the
		// add-success flag. Right after onCreate this can mean a second request.
		if(application.isNowUpdata()&&!isAddSuccess){
			GetFriend();
		}
	}
	@Override
	protected void findID() {
		super.findID();
		application=(BaseApplication) getApplication();
		title.setText("\u597d\u53cb");
		back.setVisibility(View.VISIBLE);
	}
	@Override
	protected void Listener() {
		super.Listener();
		listView.setOnItemClickListener(this);
	}
	@Override
	public void InData() {
		super.InData();
		GetFriend();
		if(doneMsgID!=null&&doneMsgID.length()>0){
			DeleteMessageBox(doneMsgID);
		}		
	}
	
	/**
	 * 删除用户留言接口
	 * @param MsgID
	 */
	public void DeleteMessageBox(String MsgID){		
		// The user ID comes from the shared value "id". The response is only parsed, and nothing
		// on screen changes whatever it returns.
		String UserID = getShareValue("id");
		HttpManage.DeleteMessageBox(UserID,MsgID, new ResultBack() {			
			@Override
			public void callback(boolean type, String content) {
				if(type){
					try {
						 JSONObject jsonObject =JSON.parseObject(content);
						 jsonObject.getIntValue("Tag");
					} catch (Exception e) {}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	public void SSOnclick(View view){}
	/**
	 * 跳转到添加好友界面
	 *  @param view
	 */
	public void TJOnclick(View view){
		Intent intent=new Intent(this,AddFriendActivity.class);
		startActivityForResult(intent, 0);
	}
	/**
	 * 获取好友列表和好友坐标
	 */
	public void GetFriend(){
		// The dialog opens before the request and is dismissed first in the callback, so it closes
		// on failure too.
		ShowDialog();
		String id=getShareValue("id");
		String token=getShareValue("Token");
		HttpManage.GetFriendClassAndLalo2(this, id,token, new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
				disDialog();
				try {
					if(type){
						JSONObject jsonObject=JSON.parseObject(content);
						int Tag=jsonObject.getIntValue("Tag");
						// A positive Tag rebuilds both lists from scratch and installs a new
						// adapter over them.
						if(Tag>0){
							JSONObject jo = jsonObject.getJSONObject("Result");// 返回JSONObject对象
							JSONArray arry = jo.getJSONArray("FriendList");// JSONArray 对象
							JSONArray arryDev = jo.getJSONArray("DevList");// JSONArray 对象
							fddata = new ArrayList<FriendListModel>();
							dgpsdata= new ArrayList<DevGPSDataEntity>();
							// 解析下面对象的结果
							for (int i = 0; i < arry.size(); i++) {
								// fastjson's getDoubleValue and getIntValue give 0 for a missing
								// key, while getString, getInteger and getDouble give null.
								JSONObject tempFlmdel = (JSONObject) arry.get(i);// 得到指定下标的对象
								FriendListModel flm = new FriendListModel();
								flm.uid = tempFlmdel.getString("uid");
								flm.friendname = tempFlmdel.getString("friendname");
								flm.Mtel = tempFlmdel.getString("Mtel");
								flm.overdate = tempFlmdel.getString("overdate");
								flm.Longitude = tempFlmdel.getDoubleValue("Longitude");
								flm.Latitude = tempFlmdel.getDoubleValue("Latitude");
								flm.Precision = tempFlmdel.getString("Precision");
								flm.Lastgpstime = tempFlmdel.getString("Lastgpstime");
								flm.LBS = tempFlmdel.getString("LBS");
								flm.Speed = tempFlmdel.getString("Speed");
								flm.des = tempFlmdel.getString("des");
								flm.direction = tempFlmdel.getString("direction");
								flm.state = tempFlmdel.getInteger("state");
								flm.Distance = tempFlmdel.getString("Distance");
								flm.FriendState = tempFlmdel.getIntValue("FriendState");
								fddata.add(flm);
							}
							for (int i = 0; i < arryDev.size(); i++) {
								JSONObject tempDEv = (JSONObject) arryDev.get(i);// 得到指定下标的对象
								DevGPSDataEntity dev = new DevGPSDataEntity();
								dev.ID=(tempDEv.getString("ID"));
								dev.SimNo=tempDEv.getString("SimNo");
							    dev.Latitude=tempDEv.getString("Latitude");
							    dev.Longitude=tempDEv.getString("Longitude");
							    dev.GPSTime=tempDEv.getString("GPSTime");
							    dev.AlarmState=tempDEv.getString("AlarmState");
							    dev.Servertime=tempDEv.getString("Servertime");
							    dev.IsValid=tempDEv.getString("IsValid");
							    dev.Speed=tempDEv.getString("Speed");
							    dev.Mileage=tempDEv.getString("Mileage");
							    dev.DataType=tempDEv.getString("DataType");
							    dev.Direction=tempDEv.getString("Direction");
							    dev.State=tempDEv.getString("State");
							    dev.CarNo=tempDEv.getString("CarNo");
							    dev.DevNum=tempDEv.getString("DevNum");
							    dev.GaodeLatitude=tempDEv.getDouble("GaodeLatitude");
							    dev.GaodeLongitude=tempDEv.getDouble("GaodeLongitude");
							    dgpsdata.add(dev);
							}
							// The adapter field keeps the shown adapter, which the Tag <= 0 path
							// notifies.
							adapter = new FLBELAdapter(FriendsList.this, fddata,dgpsdata);
							listView.setAdapter(adapter);
						}else{
							// The old lists are cleared in place, so an adapter already holding
							// them shows an empty list after notifyDataSetChanged.
							if(fddata!=null){
								fddata.clear();
							}
							if(dgpsdata!=null){
								dgpsdata.clear();
							}
							// With no adapter yet, one is created over whatever lists these fields
							// hold.
							if(adapter==null){
								adapter=new  FLBELAdapter(FriendsList.this, fddata, dgpsdata);
								listView.setAdapter(adapter);
							}else {
								adapter.notifyDataSetChanged();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
			long arg3) {
		super.onItemClick(arg0, arg1, postion, arg3);
		// Friend rows come first; the device rows after them open nothing.
		if (fddata == null || postion >= fddata.size()) {
			return;
		}
		// The chosen friend's uid, phone, description and name go to the detail screen as extras.
		FriendListModel listModel = fddata.get(postion);
		Intent intent = new Intent(this, FriendsListInfo.class);
		intent.putExtra("friendsuid", listModel.uid);
		intent.putExtra("friendsmtel", listModel.Mtel);
		intent.putExtra("friendsdes", listModel.des);
		intent.putExtra("friendsnames", listModel.friendname);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Result code 101 triggers a fresh fetch. Result code 300 is passed on to this screen's
		// caller, and the screen closes.
		if(arg1==101){
			GetFriend();	
		}else if(arg1==300){
			setResult(300);
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes the screen, and the key is still passed on to the base class.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
