/*
 * Receives replies from the P2P library's settings interface and turns three of them into app-wide
 * broadcast Intents sent through the Context given at construction. The three are the device
 * password check result, the acknowledgement of a record-file request, and the list of record file
 * names. Every other callback has an empty body, so those replies are dropped here. Receivers
 * subscribe to the Constants.P2P action strings and read the extras "result" or "names".
 */
package tm.dfkj.webcam;

import android.content.Context;
import android.content.Intent;

import com.p2p.core.P2PInterface.ISetting;

import java.util.ArrayList;

import tm.dfkj.utils.Constants;

/**
 * Keeps no state besides the Context. The forwarded broadcasts carry only the reply value and no
 * device identifier, so a receiver cannot tell from the Intent which device answered.
 */
public class SettingListener implements ISetting {
	
	/**
	 * Used only to call sendBroadcast. It is set once in the constructor and never reassigned.
	 */
	Context mContext;
	
	public SettingListener(Context context)
	{
		mContext = context;
	}
	
	/**
	 * An empty body like this one means the library's reply for that setting reaches no other part
	 * of the app.
	 */
	@Override
	public void ACK_vRetGetNpcSettings(int parameter, int result) {
		
	}

	/**
	 * Forwards the password-check result unchanged. The parameter argument is not passed on, so
	 * receivers of P2P_SETTING_RET_CHECK_PASSWORD see only the int under "result".
	 */
	@Override
	public void ACK_vRetCheckDevicePassword(int parameter, int result) {
		Intent mIntent = new Intent();
		mIntent.setAction(Constants.P2P.P2P_SETTING_RET_CHECK_PASSWORD);
		mIntent.putExtra("result", result);
		// Sending goes through mContext, so if null was passed to the constructor this call throws
		// when the first reply arrives.
		mContext.sendBroadcast(mIntent);
	}

	@Override
	public void vRetGetDeviceTimeResult(String time) {
		
	}

	@Override
	public void ACK_vRetSetDeviceTime(int parameter, int result) {
		
	}

	@Override
	public void vRetSetDeviceTimeResult(int result) {
		
	}

	@Override
	public void ACK_vRetGetDeviceTime(int parameter, int result) {
		
	}

	@Override
	public void ACK_vRetSetNpcSettingsVideoFormat(int parameter, int result) {
		
	}

	@Override
	public void vRetSetVideoFormatResult(int result) {
		
	}

	@Override
	public void vRetGetVideoFormatResult(int format) {
		
	}

	@Override
	public void ACK_vRetSetNpcSettingsVideoVolume(int parameter, int result) {
		
	}

	@Override
	public void vRetSetVolumeResult(int result) {
		
	}

	@Override
	public void vRetGetVideoVolumeResult(int volume) {
		
	}

	@Override
	public void ACK_vRetSetDevicePassword(int parameter, int result) {
		
	}

	@Override
	public void vRetSetDevicePasswordResult(int result) {
		
	}

	@Override
	public void ACK_vRetSetNpcSettingsNetType(int parameter, int result) {
		
	}

	@Override
	public void vRetSetNetTypeResult(int result) {
		
	}

	@Override
	public void vRetGetNetTypeResult(int type) {
		
	}

	@Override
	public void ACK_vRetSetWifi(int parameter, int result) {
		
	}

	@Override
	public void ACK_vRetGetWifiList(int parameter, int result) {
		
	}

	@Override
	public void vRetWifiResult(int parameter, int size, int id, int[] safe, int[] rssi, String[] ssid) {
		
	}

	@Override
	public void ACK_vRetSetAlarmBindId(int parameter, int result) {
		
	}

	@Override
	public void ACK_vRetGetAlarmBindId(int parameter, int result) {
		
	}

	@Override
	public void vRetBindAlarmIdResult(int size, int set, String[] id) {
		
	}

	@Override
	public void ACK_vRetSetAlarmEmail(int parameter, int result) {
		
	}

	@Override
	public void ACK_vRetGetAlarmEmail(int parameter, int result) {
		
	}

	@Override
	public void vRetAlarmEmailResult(int value, String emial) {
		
	}
	@Override

	public void ACK_vRetSetNpcSettingsMotion(int parameter, int result) {

		

	}



	@Override

	public void vRetGetMotionResult(int value) {

		

	}



	@Override

	public void vRetSetMotionResult(int result) {

		

	}

	@Override

	public void ACK_vRetSetNpcSettingsBuzzer(int parameter, int result) {

		

	}



	@Override

	public void vRetGetBuzzerResult(int value) {

		

	}



	@Override

	public void vRetSetBuzzerResult(int result) {

		

	}

	@Override
	public void ACK_vRetSetDefenceArea(int parameter, int result) {

	}

	@Override
	public void ACK_vRetGetDefenceArea(int parameter, int result) {
		
	}

	/**
	 * The defence-area coordinates, sensitivity and clear level are all discarded here.
	 */
	@Override
	public void vRetDefenceAreaResult(int size, ArrayList<int[]> coordinate,
			int sensitivity, int clearLevel) {
		
	}

	@Override
	public void ACK_vRetSetInitPassword(int parameter, int result) {
		
	}

	@Override
	public void vRetSetInitPasswordResult(int result) {
		
	}

	@Override
	public void ACK_vRetSetRemoteDefence(int parameter, int result) {
		
	}

	@Override
	public void ACK_vRetSetRemoteRecord(int parameter, int result) {
		
	}

	@Override
	public void vRetGetRemoteDefenceResult(int result) {
		
	}

	@Override
	public void vRetGetRemoteRecordResult(int result) {
		
	}

	@Override
	public void vRetSetRemoteDefenceResult(int result) {
		
	}

	@Override
	public void vRetSetRemoteRecordResult(int result) {
		
	}

	/**
	 * This is the acknowledgement step of a record-file request. Its result arrives under "result"
	 * on a different action from the file names, so a receiver that needs both must listen to both
	 * actions.
	 */
	@Override
	public void ACK_vRetGetRecordFileList(int parameter, int result) {
		Intent mIntent = new Intent();
		mIntent.setAction(Constants.P2P.P2P_RET_ACK_GET_RECORD_FILES);
		mIntent.putExtra("result", result);
		mContext.sendBroadcast(mIntent);
	}

	@Override
	public void vRetGetRecordFiles(String[] files) {
		Intent mIntent = new Intent();
		mIntent.setAction(Constants.P2P.P2P_RET_GET_RECORD_FILES);
		// The String array is put in as-is under "names", and a null or empty array is forwarded
		// the same way. Receivers read it back with getStringArrayExtra.
		mIntent.putExtra("names", files);
		mContext.sendBroadcast(mIntent);
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordType(int parameter, int result) {
		
	}

	@Override
	public void vRetGetRecordTypeResult(int type) {
		
	}

	@Override
	public void vRetSetRecordTypeResult(int result) {
		
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordTime(int parameter, int result) {
		
	}

	@Override
	public void vRetGetRecordTimeResult(int type) {
		
	}

	@Override
	public void vRetSetRecordTimeResult(int result) {
		
	}

	@Override
	public void ACK_vRetSetNpcSettingsRecordPlanTime(int parameter, int result) {
		
	}

	@Override
	public void vRetGetRecordPlanTimeResult(String time) {
		
	}

	@Override
	public void vRetSetRecordPlanTimeResult(int result) {
		
	}

	/**
	 * The friend id, status and connection arrays are ignored, so no broadcast is sent for online
	 * state.
	 */
	@Override
	public void vRetGetFriendStatus(int parameter, String[] id, int[] status,
			int[] conn) {
		
	}

	@Override
	public void ACK_vRetMessage(int parameter, int result) {
		
	}

	@Override
	public void vRetMessage(String id, String name) {
		
	}

	/**
	 * System messages are likewise not forwarded to the rest of the app.
	 */
	@Override
	public void vRetSysMessage(String name) {
		
	}

}
