// Stands in for the camera P2P SDK's listener interfaces (com.p2p.core.P2PInterface).
package com.p2p.core;

import java.util.ArrayList;

public interface P2PInterface {

    /** Call and playback events of a P2P session. */
    interface IP2P {
        void vAccept();

        void vAllarming(String contactId, int type, boolean isSupportExternAlarm, int iGroup, int iItem);

        void vCalling(boolean isOutCall, String contactID);

        void vChangeVideoMask(int state);

        void vConnectReady();

        void vReject(int reason_code);

        void vRetPlayBackPos(int length, int currentPos);

        void vRetPlayBackStatus(int state);
    }

    /** Replies to device setting requests (parameter = message id of the request). */
    interface ISetting {
        void ACK_vRetGetNpcSettings(int parameter, int result);

        void ACK_vRetCheckDevicePassword(int parameter, int result);

        void vRetGetDeviceTimeResult(String time);

        void ACK_vRetSetDeviceTime(int parameter, int result);

        void vRetSetDeviceTimeResult(int result);

        void ACK_vRetGetDeviceTime(int parameter, int result);

        void ACK_vRetSetNpcSettingsVideoFormat(int parameter, int result);

        void vRetSetVideoFormatResult(int result);

        void vRetGetVideoFormatResult(int format);

        void ACK_vRetSetNpcSettingsVideoVolume(int parameter, int result);

        void vRetSetVolumeResult(int result);

        void vRetGetVideoVolumeResult(int volume);

        void ACK_vRetSetDevicePassword(int parameter, int result);

        void vRetSetDevicePasswordResult(int result);

        void ACK_vRetSetNpcSettingsNetType(int parameter, int result);

        void vRetSetNetTypeResult(int result);

        void vRetGetNetTypeResult(int type);

        void ACK_vRetSetWifi(int parameter, int result);

        void ACK_vRetGetWifiList(int parameter, int result);

        void vRetWifiResult(int parameter, int size, int id, int[] safe, int[] rssi, String[] ssid);

        void ACK_vRetSetAlarmBindId(int parameter, int result);

        void ACK_vRetGetAlarmBindId(int parameter, int result);

        void vRetBindAlarmIdResult(int size, int set, String[] id);

        void ACK_vRetSetAlarmEmail(int parameter, int result);

        void ACK_vRetGetAlarmEmail(int parameter, int result);

        void vRetAlarmEmailResult(int value, String emial);

        void ACK_vRetSetNpcSettingsMotion(int parameter, int result);

        void vRetGetMotionResult(int value);

        void vRetSetMotionResult(int result);

        void ACK_vRetSetNpcSettingsBuzzer(int parameter, int result);

        void vRetGetBuzzerResult(int value);

        void vRetSetBuzzerResult(int result);

        void ACK_vRetSetDefenceArea(int parameter, int result);

        void ACK_vRetGetDefenceArea(int parameter, int result);

        void vRetDefenceAreaResult(int size, ArrayList<int[]> coordinate, int sensitivity, int clearLevel);

        void ACK_vRetSetInitPassword(int parameter, int result);

        void vRetSetInitPasswordResult(int result);

        void ACK_vRetSetRemoteDefence(int parameter, int result);

        void ACK_vRetSetRemoteRecord(int parameter, int result);

        void vRetGetRemoteDefenceResult(int result);

        void vRetGetRemoteRecordResult(int result);

        void vRetSetRemoteDefenceResult(int result);

        void vRetSetRemoteRecordResult(int result);

        void ACK_vRetGetRecordFileList(int parameter, int result);

        void vRetGetRecordFiles(String[] files);

        void ACK_vRetSetNpcSettingsRecordType(int parameter, int result);

        void vRetGetRecordTypeResult(int type);

        void vRetSetRecordTypeResult(int result);

        void ACK_vRetSetNpcSettingsRecordTime(int parameter, int result);

        void vRetGetRecordTimeResult(int type);

        void vRetSetRecordTimeResult(int result);

        void ACK_vRetSetNpcSettingsRecordPlanTime(int parameter, int result);

        void vRetGetRecordPlanTimeResult(String time);

        void vRetSetRecordPlanTimeResult(int result);

        void vRetGetFriendStatus(int parameter, String[] id, int[] status, int[] conn);

        void ACK_vRetMessage(int parameter, int result);

        void vRetMessage(String id, String name);

        void vRetSysMessage(String name);
    }
}
