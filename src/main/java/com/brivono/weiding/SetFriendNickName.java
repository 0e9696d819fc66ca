/*
 * Sets a nickname for one friend. onCreate takes the first entry of ArrayListValues.FriendsDIC as
 * the target and shows its name, or its phone when it has no name. Save reads the typed nickname
 * on a worker thread and posts JSON with friendid, meid and nickname to SetNickNameUrl. The reply
 * is passed to the main-thread handler as message 888 or 444. On success the dialog's OK button
 * runs closeav, which finishes the activity.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ModelDefine.ArrayListValues;
import com.ModelDefine.FriendModel;
import com.http.HttpString;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFriendNickName extends Activity {

	private  ImageButton btn_ivSave,btn_ivCancel ;
	private EditText et_nick;
	private TextView tv_friendname;
	
	
	private String nickname="";
	private String friendid="";
	
	/**
	 * 设置朋友昵称
	 */
	private String SetNickNameUrl="http://api.example/UserCenter/ClientDoWith/setFriendNick.aspx";
	private String tag="SetFriendNickName";
	/**
	 * Serialises the three ids into a JSON object string; if a JSONException occurs it returns the
	 * empty string.
	 */
	private String getPostData(String friendid,String meid,String nickname)
	{
		String poststr="";
		
		try{
		
			
				JSONObject jo=new JSONObject();
				jo.put("friendid",friendid);
				jo.put("meid",meid);
				jo.put("nickname", nickname);
				
				
				
			
				poststr= jo.toString();
			
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return poststr;
	
		
	
	 }
	
	
	
	
	/**
	 * Created as a field of the activity, so it is bound to the main thread where the dialogs are
	 * shown. 888 means success, and 444 means the reply did not contain "succ".
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 888) {

				new userDialog(SetFriendNickName.this).showErrorDlg("成功",
						"恭喜你，设置朋友昵称成功！", closeav);

			}
			
		
			if (msg.what == 444) {

				new userDialog(SetFriendNickName.this).showErrorDlg("失败",
						"设置朋友昵称未成功！", null);
			}
		};
	};

	
	/**
	 * Attached only to the success dialog, so the screen closes after a successful save and stays
	 * open after a failure.
	 */
	DialogInterface.OnClickListener closeav = new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {

			Log.i(tag, "关闭激活窗口");
			finish();
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_friend_nick_name);

		btn_ivSave = (ImageButton) findViewById(R.id.ivSave);
		btn_ivCancel = (ImageButton) findViewById(R.id.ivCancel);
		et_nick = (EditText) findViewById(R.id.et_nickname);
		tv_friendname = (TextView) findViewById(R.id.tv_friendname);
		
		
		// Only the first entry in the map's iteration order is used. An empty map leaves friendid
		// as "", so Save then reports that no friend is selected.
		if (ArrayListValues.FriendsDIC.size() > 0 ){
			Iterator<Map.Entry<String,FriendModel>> iter=ArrayListValues.FriendsDIC.entrySet().iterator();
			if(iter.hasNext()){
				
				Map.Entry<String,FriendModel>  entry=iter.next();
				String key=String.valueOf(entry.getKey());
				FriendModel val=entry.getValue();
				friendid=String.valueOf(val.uid);
				
				
				// An empty friendname marks an unnamed friend, so the phone number Mtel is shown
				// instead.
				if(val.friendname.equals(""))
				{
					// 表示未命名  
					
					
					tv_friendname.setText("好友:"+val.Mtel);
					
					
				}else{
					
					tv_friendname.setText("好友:"+val.friendname);
					
				}
						
						
			}
		}

		btn_ivSave.setOnClickListener(new View.OnClickListener() {

			

			public void onClick(View v) {
				Thread t=new Thread(new Runnable() {
					
					public void run() {
						try{
							String meid=AppSettings.getUID(getApplicationContext());
							
							nickname=et_nick.getText().toString();
							if ( TextUtils.isEmpty(nickname)){
								new userDialog(SetFriendNickName.this).showMsgBox("未填写",
										"请填写昵称", null, null);
								
							}else if (TextUtils.isEmpty(friendid)){
								new userDialog(SetFriendNickName.this).showMsgBox("未选择","你未选择要设置昵称的朋友，请重新选择", null, null);	
							}else
							{
								 
	
							String post_data = getPostData(friendid,meid,nickname);
						
							String result=HttpString.doPost(SetNickNameUrl, post_data);
							
			
							// Any reply containing the substring "succ" counts as success.
							if (result.contains("succ")) {
								
								handler.sendMessage(Message.obtain(handler, 888));
			
							} else {
			
								
								handler.sendMessage(Message.obtain(handler, 444));
							}
							}
			
							
			
						} catch (Exception e) {
							Log.e(tag, e.getMessage());
						}
						
						
						
						
					}
				});
				
				t.start();
				
			}
		});
		
		btn_ivCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();				
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_set_friend_nick_name, menu);
		return true;
	}

}
