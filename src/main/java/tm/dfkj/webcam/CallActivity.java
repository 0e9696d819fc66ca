/*
 * Runs one P2P call session from the user's side. onCreate reads callId, password and type from
 * the intent and registers for the accept, ready and reject broadcasts. For monitoring it then
 * dials the device at once; for an incoming call it waits for the user to accept. A ready
 * broadcast hands over to MonitorActivity. A reject broadcast, the reject button or the back key
 * ends the screen. onDestroy unregisters the receiver and resets the shared P2P state unless
 * monitoring took over.
 */
package tm.dfkj.webcam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivono.weiding.R;
import com.p2p.core.BaseCoreActivity;
import com.p2p.core.P2PHandler;

import tm.dfkj.microsequencer.BaseApplication;
import tm.dfkj.utils.Constants;
import tm.dfkj.utils.T;

/**
 * 呼叫设备(监控)或接听设备来电; 连接就绪后打开 MonitorActivity
 */
public class CallActivity extends BaseCoreActivity implements View.OnClickListener {
	Context mContext;
	String callId, password;
	int type;
	boolean isRegFilter = false;
	boolean isReject = false;
	boolean isMonitor = false;

	TextView call_title;
	Button btn_accept, btn_reject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		mContext = this;

		callId = getIntent().getStringExtra("callId");
		password = getIntent().getStringExtra("password");
		// A missing type defaults to P2P_TYPE_CALL, which takes the incoming-call branch below.
		type = getIntent().getIntExtra("type", Constants.P2P_TYPE.P2P_TYPE_CALL);

		call_title = (TextView) findViewById(R.id.call_title);
		btn_accept = (Button) findViewById(R.id.btn_accept);
		btn_reject = (Button) findViewById(R.id.btn_reject);
		btn_accept.setOnClickListener(this);
		btn_reject.setOnClickListener(this);

		// The receiver is registered before any call is placed, so its replies have somewhere to
		// go.
		regFilter();

		if (type == Constants.P2P_TYPE.P2P_TYPE_MONITOR) {
			// 监控: 用注册时保存的账号连接, 再呼叫设备
			call_title.setText("正在连接 " + callId);
			BaseApplication.p2pConnect(mContext);
			// The state is set to calling before call is made, so it is already in place when the
			// device replies.
			P2PListener.setCurrent_state(P2PListener.P2P_STATE_CALLING);
			P2PHandler.getInstance().call(callId, password);
		} else {
			// 设备来电: 等待用户接听
			call_title.setText("来电 " + callId);
			btn_accept.setVisibility(View.VISIBLE);
		}
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.P2P.P2P_ACCEPT);
		filter.addAction(Constants.P2P.P2P_READY);
		filter.addAction(Constants.P2P.P2P_REJECT);
		registerReceiver(mReceiver, filter);
		isRegFilter = true;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.P2P.P2P_ACCEPT)) {
				P2PHandler.getInstance().openAudioAndStartPlaying();
			} else if (intent.getAction().equals(Constants.P2P.P2P_READY)) {
				// Set before finish, so onDestroy leaves the shared state alone for
				// MonitorActivity.
				isMonitor = true;
				Intent monitor = new Intent(mContext, MonitorActivity.class);
				startActivity(monitor);
				finish();
			} else if (intent.getAction().equals(Constants.P2P.P2P_REJECT)) {
				String reason = intent.getStringExtra("reason");
				// An empty reason shows no toast. The screen closes either way, and isReject keeps
				// reject from sending a second reject afterwards.
				if (!"".equals(reason)) {
					T.showShort(mContext, reason);
				}
				isReject = true;
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_accept:
			btn_accept.setVisibility(View.GONE);
			call_title.setText("正在连接 " + callId);
			P2PHandler.getInstance().accept();
			break;
		case R.id.btn_reject:
			reject();
			break;
		}
	}

	/**
	 * Back never just closes the screen; it always goes through reject, so the device is told.
	 */
	@Override
	public void onBackPressed() {
		reject();
	}

	public void reject() {
		// The flag makes reject run at most once, whether it comes from the button, the back key
		// or an earlier reject broadcast.
		if (isReject)
			return;
		isReject = true;
		P2PHandler.getInstance().reject();
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
		// 没有进入监控时, 恢复空闲状态, 以便接收下一次来电
		if (!isMonitor) {
			P2PListener.setCurrent_state(P2PListener.P2P_STATE_NONE);
		}
	}

	@Override
	protected void onGoBack() {
	}

	@Override
	protected void onGoFront() {
	}

	@Override
	protected void onExit() {
	}

	@Override
	public int getActivityInfo_2() {
		return Constants.ActivityInfo.ACTIVITY_CALL;
	}
}
