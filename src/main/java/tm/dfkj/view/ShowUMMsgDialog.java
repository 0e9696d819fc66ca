/*
 * Shows the text of a MessgeInfo with two buttons. Cancel posts message 103 to the dialog's own
 * handler and closes; the handler then asks HttpManage to delete the message, and on a positive
 * Tag in the reply the callback runs. Confirm pulls a name from the friend-request text and starts
 * targetClass with the request id, name, message id and address as extras. Only the six-argument
 * constructor sets the message, which onCreate and both buttons read.
 */
package tm.dfkj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivono.weiding.R;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.model.MessgeInfo;

public class ShowUMMsgDialog extends Dialog implements android.view.View.OnClickListener{
	
	Context context;
	private MessgeInfo mMessgeInfo;

	private TextView tv_context;	
	private Button content_dilog_tv;
	private Button makesure_tv;
	private Class<?> targetClass;
	private AddDialogBack back;
	private String uesrID = "";

	public ShowUMMsgDialog(Context context) {
		super(context);
		this.context = context;
	}


	public ShowUMMsgDialog(Context context, int theme) {  
		super(context, theme);
		this.context = context;  
	}  
	public ShowUMMsgDialog(Context context, MessgeInfo mMsg, String uesrID, int theme, Class<?> targetClass, AddDialogBack back) {  
		super(context, theme);
		this.context = context;  
		this.mMessgeInfo=mMsg;  
		this.targetClass=targetClass;
		this.uesrID = uesrID;
		this.back = back;
	}  

	/**
	 * Created while the dialog is constructed, so it handles messages on that thread's looper; the
	 * delete request therefore starts after onClick has returned and the dialog has been
	 * dismissed.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 103) {
				DeleteMessageBox(uesrID, mMessgeInfo.MsgID);
			}
		};
	};


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_showum_msg);
		tv_context=(TextView) findViewById(R.id.content_dilog_tv);
		content_dilog_tv = (Button) findViewById(R.id.dig_qx);
		content_dilog_tv.setOnClickListener(this);
		makesure_tv=(Button) findViewById(R.id.dig_sure);
		makesure_tv.setOnClickListener(this);
		tv_context.setVisibility(View.VISIBLE);
		tv_context.setText(mMessgeInfo.SendMessage);
	}



	  @Override
	  public void onClick(View v) {
	    switch (v.getId())
	    {
	      case R.id.dig_qx:
	        this.handler.sendEmptyMessage(103);
	        this.dismiss();
	        break;
	      case R.id.dig_sure:
	    	  String addName = "";
	  		if (mMessgeInfo.FriendAskModel.SendMessage != null && mMessgeInfo.FriendAskModel.SendMessage.length() > 0) {
	  			// The name is the text between the first character and the first comma: for
	  			// "#Alice,hi" the comma is at 6 and substring(1, 6) gives "Alice"; null, empty or
	  			// comma-free text leaves the name empty.
	  			int index = mMessgeInfo.FriendAskModel.SendMessage.indexOf(",");
	  			if (index != -1) {
	  				addName = mMessgeInfo.FriendAskModel.SendMessage.substring(1, index);
	  			}
	  		}
	  		Intent intent = new Intent(context,targetClass);
	  		intent.putExtra("askid", mMessgeInfo.FriendAskModel.Askid);
	  		intent.putExtra("friensName", addName);
	  		intent.putExtra("msgID",mMessgeInfo.MsgID );
	  		intent.putExtra("dress", mMessgeInfo.FriendAddress);
	    	context.startActivity(intent);
	        break;
	        default:
	        break;
	    }
	}
	  
		public void DeleteMessageBox(String UserID, String MsgID) {
			HttpManage.DeleteMessageBox(UserID, MsgID, new ResultBack() {
				@Override
				public void callback(boolean type, String content) {
					if (type) {
						JSONObject o = JSON.parseObject(content);
						// getIntValue yields 0 when Tag is missing, so only an explicit positive
						// Tag runs the callback and closes the dialog.
						int tag = o.getIntValue("Tag");
						if (tag > 0) {
							back.Back();
							ShowUMMsgDialog.this.dismiss();
						}
					}
				}
			});
		}
}
