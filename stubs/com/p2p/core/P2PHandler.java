// Stands in for the camera P2P SDK's P2PHandler: simulates one camera on the P2P network
// (its id, password and recording files) and answers through the IP2P / ISetting listeners
// given to p2pInit, on the main looper.
package com.p2p.core;

import android.os.Handler;
import android.os.Looper;

import com.p2p.core.network.NetManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class P2PHandler {
    private static final int ACK_SUCCESS = 9997;
    private static final int ACK_NET_ERROR = 9998;
    private static final int ACK_PWD_ERROR = 9999;

    private static final int REASON_PWD_ERROR = 0;
    private static final int REASON_OFFLINE = 6;
    private static final int REASON_CONN_FAIL = 8;
    private static final int REASON_NO_ANSWER = 11;

    private static final int PLAYBACK_STOPPED = 0;
    private static final int PLAYBACK_PAUSED = 1;
    private static final int PLAYBACK_PLAYING = 2;

    static final int DELAY = 200;
    static final int TICK = 1000;
    static final int RING_TIMEOUT = 30000;

    private static final int NONE = 0;
    private static final int RINGING = 1;
    private static final int CALLING = 2;
    private static final int ACCEPTED = 3;
    private static final int READY = 4;

    // The simulated camera, always online.
    private static final String CAMERA_ID = "64233";
    private static final String CAMERA_PASSWORD = "123";
    private static final List<RecordFile> cameraFiles = new ArrayList<RecordFile>();

    static {
        resetCamera();
    }

    private static P2PHandler instance;

    private Handler handler;
    private P2PInterface.IP2P p2p;
    private P2PInterface.ISetting setting;
    private boolean connected;
    private int msgId = 1000;

    // The session with the camera.
    private int state = NONE;
    private int token;
    private int tickToken;
    private boolean playback;
    private List<RecordFile> foundFiles = new ArrayList<RecordFile>();
    private List<RecordFile> sessionFiles = foundFiles;
    private int fileIndex;
    private int position;
    private int status;

    public static synchronized P2PHandler getInstance() {
        if (instance == null) {
            instance = new P2PHandler();
        }
        return instance;
    }

    // ---- Simulated camera, set up by tests ----

    /** Gives the camera back its three recordings of the last days and ends any session. */
    public static void resetCamera() {
        cameraFiles.clear();
        long now = System.currentTimeMillis();
        addRecordFile(fileName(now - 2 * 3600000L), now - 2 * 3600000L, 600);
        addRecordFile(fileName(now - 26 * 3600000L), now - 26 * 3600000L, 300);
        addRecordFile(fileName(now - 4 * 24 * 3600000L), now - 4 * 24 * 3600000L, 120);
        if (instance != null) {
            instance.endSession();
        }
    }

    public static void clearRecordFiles() {
        cameraFiles.clear();
    }

    public static void addRecordFile(String name, long startMillis, int lengthSeconds) {
        cameraFiles.add(new RecordFile(name, startMillis, lengthSeconds));
    }

    /** The camera calls the phone; false when it cannot (no listener, not connected, busy). */
    public static boolean ringFromCamera() {
        return getInstance().ring();
    }

    // ---- Phone side ----

    public void p2pInit(P2PInterface.IP2P p2pListener, P2PInterface.ISetting settingListener) {
        p2p = p2pListener;
        setting = settingListener;
    }

    /** Signs the phone on with the contact id and codes from NetManager's login. */
    public boolean p2pConnect(String contactId, int code1, int code2) {
        connected = contactId != null && contactId.length() > 0
                && code1 == NetManager.code(contactId, 1) && code2 == NetManager.code(contactId, 2);
        return connected;
    }

    public void p2pDisconnect() {
        endSession();
        connected = false;
    }

    /** Watches the camera live (monitor call). */
    public void call(String contactId, String password) {
        open(contactId, password, -1);
    }

    /** Answers the camera's incoming call. */
    public void accept() {
        if (state != RINGING) {
            return;
        }
        token++;
        state = CALLING;
        later(DELAY, new Runnable() {
            public void run() {
                state = ACCEPTED;
                p2p.vAccept();
            }
        });
    }

    public void openAudioAndStartPlaying() {
        if (state != ACCEPTED) {
            return;
        }
        later(DELAY, new Runnable() {
            public void run() {
                state = READY;
                p2p.vConnectReady();
                if (playback) {
                    playFile(fileIndex);
                }
            }
        });
    }

    /** Hangs up, declines a ringing call or closes the playback; no vReject follows. */
    public void reject() {
        endSession();
    }

    /** Lists the files recorded since the start of the day timeInterval days ago, newest first. */
    public void getRecordFiles(String contactId, String password, int timeInterval) {
        final int id = ++msgId;
        final int result = check(contactId, password);
        post(DELAY, new Runnable() {
            public void run() {
                if (setting != null) {
                    setting.ACK_vRetGetRecordFileList(id, result);
                }
            }
        });
        if (result != ACK_SUCCESS) {
            return;
        }
        foundFiles = filesWithin(timeInterval);
        final String[] names = new String[foundFiles.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = foundFiles.get(i).name;
        }
        post(2 * DELAY, new Runnable() {
            public void run() {
                if (setting != null) {
                    setting.vRetGetRecordFiles(names);
                }
            }
        });
    }

    /** Opens file fileIndex of the last getRecordFiles answer. */
    public void playbackConnect(String contactId, String password, int fileIndex) {
        open(contactId, password, fileIndex);
    }

    boolean previous() {
        if (!inPlayback() || fileIndex <= 0) {
            return false;
        }
        playFile(fileIndex - 1);
        return true;
    }

    boolean next() {
        if (!inPlayback() || fileIndex >= sessionFiles.size() - 1) {
            return false;
        }
        playFile(fileIndex + 1);
        return true;
    }

    void startPlayBack() {
        if (!inPlayback()) {
            return;
        }
        if (position >= length()) {
            position = 0;
        }
        status = PLAYBACK_PLAYING;
        sendPlayback();
        scheduleTick();
    }

    void pausePlayBack() {
        if (!inPlayback()) {
            return;
        }
        status = PLAYBACK_PAUSED;
        tickToken++;
        sendPlayback();
    }

    void jump(int seconds) {
        if (!inPlayback()) {
            return;
        }
        position = Math.max(0, Math.min(seconds, length()));
        sendPlayback();
        if (status == PLAYBACK_PLAYING) {
            scheduleTick();
        }
    }

    /** What the video view shows: the camera id live, the file name in playback, else "". */
    String frameLabel() {
        if (state != READY) {
            return "";
        }
        if (playback) {
            return sessionFiles.get(fileIndex).name;
        }
        return "Camera " + CAMERA_ID;
    }

    // ---- Simulation ----

    private void open(String contactId, String password, int index) {
        endSession();
        if (p2p == null) {
            return;
        }
        final int reason;
        if (!connected) {
            reason = REASON_CONN_FAIL;
        } else if (!CAMERA_ID.equals(contactId)) {
            reason = REASON_OFFLINE;
        } else if (!CAMERA_PASSWORD.equals(password)) {
            reason = REASON_PWD_ERROR;
        } else if (index >= foundFiles.size()) {
            reason = REASON_CONN_FAIL;
        } else {
            reason = -1;
        }
        state = CALLING;
        playback = index >= 0;
        sessionFiles = foundFiles;
        fileIndex = index;
        later(DELAY, new Runnable() {
            public void run() {
                if (reason >= 0) {
                    endSession();
                    p2p.vReject(reason);
                } else {
                    state = ACCEPTED;
                    p2p.vAccept();
                }
            }
        });
    }

    private boolean ring() {
        if (p2p == null || !connected || state != NONE) {
            return false;
        }
        state = RINGING;
        playback = false;
        later(DELAY, new Runnable() {
            public void run() {
                p2p.vCalling(false, CAMERA_ID);
            }
        });
        later(RING_TIMEOUT, new Runnable() {
            public void run() {
                endSession();
                p2p.vReject(REASON_NO_ANSWER);
            }
        });
        return true;
    }

    private int check(String contactId, String password) {
        if (!connected || !CAMERA_ID.equals(contactId)) {
            return ACK_NET_ERROR;
        }
        return CAMERA_PASSWORD.equals(password) ? ACK_SUCCESS : ACK_PWD_ERROR;
    }

    private boolean inPlayback() {
        return state == READY && playback;
    }

    private int length() {
        return sessionFiles.get(fileIndex).length;
    }

    private void playFile(int index) {
        fileIndex = index;
        position = 0;
        status = PLAYBACK_PLAYING;
        sendPlayback();
        scheduleTick();
    }

    private void sendPlayback() {
        final int len = length();
        final int pos = position;
        final int st = status;
        later(0, new Runnable() {
            public void run() {
                p2p.vRetPlayBackPos(len, pos);
                p2p.vRetPlayBackStatus(st);
            }
        });
    }

    private void scheduleTick() {
        final int t = ++tickToken;
        later(TICK, new Runnable() {
            public void run() {
                if (t != tickToken || status != PLAYBACK_PLAYING) {
                    return;
                }
                position++;
                if (position >= length()) {
                    position = length();
                    status = PLAYBACK_STOPPED;
                } else {
                    scheduleTick();
                }
                sendPlayback();
            }
        });
    }

    private void endSession() {
        state = NONE;
        playback = false;
        token++;
        tickToken++;
    }

    private List<RecordFile> filesWithin(int days) {
        long now = System.currentTimeMillis();
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(now);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        from.add(Calendar.DAY_OF_MONTH, -days);
        List<RecordFile> found = new ArrayList<RecordFile>();
        for (RecordFile f : cameraFiles) {
            if (f.start >= from.getTimeInMillis() && f.start <= now) {
                found.add(f);
            }
        }
        Collections.sort(found);
        return found;
    }

    private static String fileName(long start) {
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date(start)) + ".av";
    }

    /** Runs r after delay ms unless the session ends or changes first. */
    private void later(int delay, final Runnable r) {
        final int t = token;
        post(delay, new Runnable() {
            public void run() {
                if (t == token && p2p != null) {
                    r.run();
                }
            }
        });
    }

    private void post(int delay, Runnable r) {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(r, delay);
    }

    private static class RecordFile implements Comparable<RecordFile> {
        final String name;
        final long start;
        final int length;

        RecordFile(String name, long start, int length) {
            this.name = name;
            this.start = start;
            this.length = length;
        }

        public int compareTo(RecordFile o) {
            return o.start < start ? -1 : (o.start == start ? 0 : 1);
        }
    }
}
