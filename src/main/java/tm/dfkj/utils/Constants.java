/*
 * Holds shared constants in nested static classes: string action names formed by appending a
 * suffix to PACKAGE_NAME, integer codes for activities and P2P modes, and integer acknowledgement
 * results.
 */
package tm.dfkj.utils;

public class Constants {
    /**
     * Suffixes are appended with no separator, so P2P_READY becomes
     * "com.example.p2p_video_demoP2P_READY".
     */
    public static final String PACKAGE_NAME = "com.example.p2p_video_demo";

    // P2P
    public static final String P2P_READY = PACKAGE_NAME + "P2P_READY";
    public static final String P2P_ACCEPT = PACKAGE_NAME + "P2P_ACCEPT";
    public static final String P2P_REJECT = PACKAGE_NAME + "P2P_REJECT";

    // Dispatch class active info
    public static class ActivityInfo {
        public static final int ACTIVITY_LOGIN = 0;
        public static final int ACTIVITY_MAIN = 1;
        public static final int ACTIVITY_CALL = 2;
        public static final int ACTIVITY_MONITOR = 3;
        public static final int ACTIVITY_VIDEO = 4;
        public static final int ACTIVITY_PLAYBACK_LIST = 5;
        public static final int ACTIVITY_PLAYBACK = 6;
    }

    public static class P2P_TYPE {
        public static final int P2P_TYPE_CALL = 0;
        public static final int P2P_TYPE_MONITOR = 1;
    }

    // P2P Info
    public static class P2P {
        /**
         * These three repeat the top-level P2P_READY, P2P_ACCEPT and P2P_REJECT with identical
         * strings, so either copy matches the same value.
         */
        public static final String P2P_READY = PACKAGE_NAME + "P2P_READY";
        public static final String P2P_ACCEPT = PACKAGE_NAME + "P2P_ACCEPT";
        public static final String P2P_REJECT = PACKAGE_NAME + "P2P_REJECT";

        public static final String P2P_RET_GET_RECORD_FILES = PACKAGE_NAME + "P2P_RET_GET_RECORD_FILES";
        public static final String P2P_RET_ACK_GET_RECORD_FILES = PACKAGE_NAME + "P2P_RET_ACK_GET_RECORD_FILES";
        public static final String P2P_PLAYBACK_CHANGE_STATE = PACKAGE_NAME + "P2P_PLAYBACK_CHANGE_STATE";
        public static final String P2P_PLAYBACK_CHANGE_POS = PACKAGE_NAME + "P2P_PLAYBACK_CHANGE_POS";

        public static final String P2P_SETTING_RET_CHECK_PASSWORD = PACKAGE_NAME + "P2P_SETTING_RET_CHECK_PASSWORD";

        public static final String P2P_CHANGE_IMAGE_TRANSFER = PACKAGE_NAME + "P2P_CHANGE_IMAGE_TRANSFER";
    }

    public static class P2P_ACK_RESULT {
        /**
         * The codes are not in the order of their names: success is 9997, network error 9998 and
         * password error 9999.
         */
        public static final int ACK_SUCCESS = 9997;
        public static final int ACK_PWD_ERROR = 9999;
        public static final int ACK_NET_ERROR = 9998;
    }
}
