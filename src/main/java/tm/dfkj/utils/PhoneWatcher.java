/*
 * Passes the ringing state of incoming calls on to one listener. Events arrive only between
 * startWatcher and stopWatcher, which register and unregister the same PhoneStateListener with the
 * telephony service. Other call states are ignored, and so is any ring while no listener is set.
 */
package tm.dfkj.utils;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 来电监听: 手机响铃时通知摄像头界面
 */
public class PhoneWatcher {

	public interface OnCommingCallListener {
		void onCommingCall();
	}

	private TelephonyManager mTelephonyManager;
	private OnCommingCallListener mListener;

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING && mListener != null) {
				mListener.onCommingCall();
			}
		}
	};

	public PhoneWatcher(Context context) {
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public void setOnCommingCallListener(OnCommingCallListener listener) {
		mListener = listener;
	}

	public void startWatcher() {
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public void stopWatcher() {
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
}
