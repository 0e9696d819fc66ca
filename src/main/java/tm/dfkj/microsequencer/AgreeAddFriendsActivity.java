/*
 * Shows one incoming friend request and lets the user accept it. The request id, title, message id
 * and description arrive as intent extras read in InData. Accepting calls friendcheck; when the
 * reply's Tag is positive it queues message 215 so the request message is deleted, then opens
 * FriendsList and finishes. The deletion request runs from the handler after that callback
 * returns, and it sets the application's delete flag when its own Tag is positive.
 */
package tm.dfkj.microsequencer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brivono.weiding.R;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;

/**
 * 同意添加好友界面
 */
public class AgreeAddFriendsActivity extends BaseActivity {
	private String titlename;
	@ViewInject(R.id.add_friends_agree_des)
	private TextView add_friends_agree_des;

	private BaseApplication application;
	private String askid;
	private String msgID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriends_agree);
		ViewUtils.inject(this);
		application = (BaseApplication) getApplication();
		// InData runs before findID because findID puts titlename, read from the intent, into the
		// title.
		InData();
		findID();
		Listener();
	}

	@Override
	public void InData() {
		super.InData();
		Intent intent = getIntent();
		askid = intent.getStringExtra("askid");
		titlename = intent.getStringExtra("friensName");
		msgID = intent.getStringExtra("msgID");
		String dress = intent.getStringExtra("dress");
		add_friends_agree_des.setText(dress);
	}

	@Override
	protected void findID() {
		super.findID();
		back.setVisibility(View.VISIBLE);

		title.setText(titlename);
	}

	@Override
	protected void Listener() {
		super.Listener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			// overridePendingTransition must follow finish directly for this exit animation to
			// apply.
			overridePendingTransition(R.anim.translate_vertical_start_in_addfriend_out,
					R.anim.translate_vertical_start_in_addfriend_in);
			break;

		default:
			break;
		}
	}

	/**
	 * 同意添加好友
	 * 
	 * @param v
	 */
	public void AddFriendsAgreeOnclic(View v) {
		// The account name saved at sign-in as "tel" identifies the accepting user to the server.
		String memtel = getShareValue("tel");
		HttpManage.friendcheck(memtel, askid, "true", new ResultBack() {

			@Override
			public void callback(boolean type, String content) {
				if (type) {
					// When type is false nothing is shown; a Tag of zero or below shows the
					// failure toast.
					int Tag = JSON.parseObject(content).getIntValue("Tag");
					if (Tag > 0) {
						// 刪除添加好友消息
						deletMSG.sendEmptyMessage(215);
						Intent intent = new Intent(AgreeAddFriendsActivity.this, FriendsList.class);
						intent.putExtra("addfriendsuccess", false);
						startActivity(intent);
						application.setNowUpdata(true);
						finish();
					} else {
						Toast.makeText(AgreeAddFriendsActivity.this, "同意失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * Built while the activity is constructed on the main thread, so message 215 is handled there
	 * after the current callback returns, not inline.
	 */
	Handler deletMSG = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 215) {
				DeleteMessageBox(msgID);
			}

		};
	};
	
	/**
	 * 删除消息
	 * 
	 * @param MsgID
	 *            消息ID
	 */
	public void DeleteMessageBox(String MsgID) {
		ShowDialog();
		// "id" holds the uid stored at sign-in, which the server pairs with MsgID.
		String UserID = getShareValue("id");
		HttpManage.DeleteMessageBox(UserID, MsgID, new ResultBack() {

			@Override
			public void callback(boolean type, String content) {
				disDialog();
				if (type) {
					try {
						// Parse errors are caught and ignored, so a bad reply leaves the delete
						// flag unchanged.
						int Tag = JSON.parseObject(content).getIntValue("Tag");
						if (Tag > 0) {
							application.setDeleteInfo(true);
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}
}
