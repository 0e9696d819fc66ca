/*
 * Plays back one recorded camera file streamed over P2P. It keeps the screen on, including over
 * the lock screen, and shows a bottom control bar with mute, previous, pause/play and next buttons
 * plus a seek bar; the volume keys adjust a tracked volume. Broadcasts drive the UI: position
 * updates move the seek bar and time labels unless the user is dragging, and state updates swap
 * the pause icon. A reject broadcast, screen-off, an incoming call, Home or Back all end in
 * reject(), which finishes the activity once. onDestroy restores the music volume, unregisters the
 * receiver, stops the phone watcher and resets the shared P2P state.
 */
package tm.dfkj.webcam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivono.weiding.R;
import com.p2p.core.BasePlayBackActivity;
import com.p2p.core.P2PView;

import tm.dfkj.utils.Constants;
import tm.dfkj.utils.PhoneWatcher;
import tm.dfkj.utils.T;

public class PlaybackActivity extends BasePlayBackActivity implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * btn_stopVoice is the mute toggle, and its icon always follows mIsCloseVoice.
     */
    ImageView btn_stopVoice, btn_previous, btn_pause, btn_next;// 声音静音开关

    RelativeLayout control_bottom;

    AudioManager mAudioManager = null;
    /**
     * The activity's own copy of the music-stream volume. It is seeded in onCreate, changed by the
     * volume keys and the mute button, and written back to the stream in onDestroy.
     */
    int mCurrentVolume;
    int mMaxVolume;

    Context mContext;

    /**
     * Starts true because the bar is visible at launch; only changeControl flips it.
     */
    boolean isControlShow = true;// 控制面板是否显示
    boolean mIsCloseVoice = false;

    SeekBar seekbar;

    TextView nowTime, totalTime;

    PhoneWatcher mPhoneWatcher;

    /**
     * Set only by state broadcasts from the device. It decides whether the pause button calls
     * startPlayBack or pausePlayBack.
     */
    boolean isPause = false;

    /**
     * Lets onDestroy unregister the receiver only if it was registered, and at most once.
     */
    boolean isRegFilter = false;

    /**
     * True while the user drags the seek bar, so incoming position broadcasts don't move the thumb
     * out from under the finger.
     */
    boolean isScroll = false;

    /**
     * Makes reject() one-shot, since Back, Home, a call, screen-off and a reject broadcast can all
     * arrive for the same session.
     */
    boolean isReject = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window win = getWindow();

        // These flags let the playback screen come up and stay visible when it is launched while
        // the device is locked or the screen is off.
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContentView(R.layout.activity_playback);

        mContext = this;

        // Must run before regFilter, because the receiver writes to the seek bar, time labels and
        // pause button as soon as it is registered.
        initComponent();

        regFilter();// 注册广播接收者

        startWatcher();// 启动电话监听

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        // Snapshot taken once; from here on, key handling and muting work on mCurrentVolume rather
        // than re-reading the stream.
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 注册广播接收者
     */
    private void regFilter() {
        // 将广播添加到广播接收者
        IntentFilter filter = new IntentFilter();
        // A reject or a screen-off closes the screen, a position change updates the seek bar, and
        // a state change updates the pause icon.
        filter.addAction(Constants.P2P.P2P_REJECT);
        filter.addAction(Constants.P2P.P2P_PLAYBACK_CHANGE_POS);
        filter.addAction(Constants.P2P.P2P_PLAYBACK_CHANGE_STATE);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        registerReceiver(mReceiver, filter);

        isRegFilter = true;
    }

    @Override
    public void onHomePressed() {
        super.onHomePressed();
        // Home and Back both end playback rather than leaving it running. Back skips super, so the
        // activity closes only through reject()'s finish().
        reject();
    }

    @Override
    public void onBackPressed() {
        reject();
    }

    private void startWatcher() {
        mPhoneWatcher = new PhoneWatcher(mContext);
        mPhoneWatcher.setOnCommingCallListener(new PhoneWatcher.OnCommingCallListener() {

            @Override
            public void onCommingCall() {
                // An incoming call ends playback through the same one-shot path.
                reject();
            }
        });
        mPhoneWatcher.startWatcher();
    }

    /**
     * 初始化组件
     */
    private void initComponent() {
        pView = (P2PView) findViewById(R.id.pView);
        // pView is an inherited field and is assigned before initP2PView runs.
        initP2PView();
        control_bottom = (RelativeLayout) findViewById(R.id.control_bottom);
        btn_stopVoice = (ImageView) findViewById(R.id.btn_close_voice);
        btn_previous = (ImageView) findViewById(R.id.btn_previous);
        btn_pause = (ImageView) findViewById(R.id.btn_pause);
        btn_next = (ImageView) findViewById(R.id.btn_next);
        seekbar = (SeekBar) findViewById(R.id.seek_bar);

        nowTime = (TextView) findViewById(R.id.nowTime);
        totalTime = (TextView) findViewById(R.id.totalTime);

        btn_stopVoice.setOnClickListener(this);
        // onTouch returns true for this bar, so touches on it are consumed there.
        control_bottom.setOnTouchListener(this);
        btn_previous.setOnClickListener(this);
        btn_pause.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean ret = false;

        // Key-down of volume up or down only changes mCurrentVolume, clamped to 0..mMaxVolume, and
        // the mute icon; these events are not passed to super. For example, down at 0 stays 0 and
        // shows the muted icon, while up from 0 gives 1 and clears mute.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
            mCurrentVolume += 1;
            if (mCurrentVolume > mMaxVolume) {
                mCurrentVolume = mMaxVolume;
            }
            if (mCurrentVolume != 0) {
                mIsCloseVoice = false;
                btn_stopVoice.setImageResource(R.drawable.btn_call_sound_out);
            }

        } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            mCurrentVolume -= 1;
            if (mCurrentVolume < 0) {
                mCurrentVolume = 0;
            }
            if (mCurrentVolume == 0) {
                mIsCloseVoice = true;
                btn_stopVoice.setImageResource(R.drawable.btn_call_sound_out_s);
            }
        } else {
            // All other keys, and key-up of the volume keys, go through normal dispatch.
            ret = super.dispatchKeyEvent(event);
        }
        return ret;
    }

    @Override
    public int getActivityInfo_2() {
        return Constants.ActivityInfo.ACTIVITY_PLAYBACK;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close_voice:// 静音、取消静音键
                // Unmuting restores mCurrentVolume and bumps 0 to 1 so the sound is audible.
                // Muting sets the stream to 0 but keeps mCurrentVolume, so onDestroy later
                // restores the level from before the mute.
                if (mIsCloseVoice) {
                    mIsCloseVoice = false;
                    btn_stopVoice.setImageResource(R.drawable.btn_call_sound_out);
                    if (mCurrentVolume == 0) {
                        mCurrentVolume = 1;
                    }
                    if (mAudioManager != null) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
                    }
                } else {
                    mIsCloseVoice = true;
                    btn_stopVoice.setImageResource(R.drawable.btn_call_sound_out_s);
                    if (mAudioManager != null) {
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                }
                break;
            case R.id.btn_previous:
                // The inherited previous() and next() return false when there is no file in that
                // direction, and a toast says so.
                if (!previous()) {
                    T.showShort(mContext, "无上一个文件");
                }
                break;
            case R.id.btn_pause:
                // The icon is not changed here; it switches only when a state broadcast confirms
                // the new state.
                if (isPause) {
                    startPlayBack();
                } else {
                    pausePlayBack();
                }
                break;
            case R.id.btn_next:
                if (!next()) {
                    T.showShort(mContext, "无下一个文件");
                }
                break;
            default:
                break;
        }
    }

    public void changeControl() {
        if (isControlShow) {// 隐藏
            isControlShow = false;
            // On hide, the animation starts before GONE is set. On show, VISIBLE is set first so
            // the slide-in can be seen.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
            anim.setDuration(300);
            control_bottom.startAnimation(anim);
            control_bottom.setVisibility(View.GONE);
        } else {// 显示
            isControlShow = true;
            control_bottom.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
            anim.setDuration(300);
            control_bottom.startAnimation(anim);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean ret = false;

        switch (view.getId()) {
            case R.id.control_bottom:
                ret = true;
                break;
            default:
                break;
        }

        return ret;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.e("playback", "onProgressChanged arg1:" + progress + " arg2:" + fromUser);
        // The progress value is shown as seconds, through convertTime.
        nowTime.setText(convertTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isScroll = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A seek is sent only on release, using the final thumb position; clearing isScroll
        // afterwards lets position broadcasts resume.
        jump(seekBar.getProgress());
        isScroll = false;
    }

    /**
     * 转换时间格式
     */
    public String convertTime(int time) {
        // Splits seconds into h:mm:ss, padding only minutes and seconds. For example, 3725 gives
        // hour 1, minute 62-60=2 and second 3725-3600-120=5, so "1:02:05".
        int hour = time / 3600;
        int minute = time / 60 - hour * 60;
        int second = time - hour * 60 * 60 - minute * 60;
        String hour_str = hour + "";
        String minute_str = minute + "";
        String second_str = second + "";

        if (minute < 10) {
            minute_str = "0" + minute;
        }

        if (second < 10) {
            second_str = "0" + second;
        }
        return hour_str + ":" + minute_str + ":" + second_str;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.P2P.P2P_REJECT)) {
                String reason = intent.getStringExtra("reason");
                // An empty reason shows no toast, but the screen still closes.
                if (!"".equals(reason)) {
                    T.showShort(mContext, reason);
                }
                reject();
            } else if (intent.getAction().equals(Constants.P2P.P2P_PLAYBACK_CHANGE_POS)) {
                if (!isScroll) {
                    // Missing extras default to 0, which empties the bar and shows "0:00:00".
                    int max = intent.getIntExtra("max", 0);
                    int current = intent.getIntExtra("current", 0);
                    seekbar.setMax(max);
                    seekbar.setProgress(current);

                    nowTime.setText(convertTime(current));
                    totalTime.setText(convertTime(max));
                }
            } else if (intent.getAction().equals(Constants.P2P.P2P_PLAYBACK_CHANGE_STATE)) {
                int state = intent.getIntExtra("state", 0);

                // States 0 and 1 both count as paused and show the play icon; 2 means playing; any
                // other value leaves the UI unchanged.
                switch (state) {
                    case 0:
                        isPause = true;
                        btn_pause.setImageResource(R.drawable.playing_start);
                        break;
                    case 1:
                        isPause = true;
                        btn_pause.setImageResource(R.drawable.playing_start);
                        break;
                    case 2:// 播放状态
                        isPause = false;
                        btn_pause.setImageResource(R.drawable.playing_pause);
                        break;

                    default:
                        break;
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                reject();
            }
        }
    };

    /**
     * finish() is called only on the first call; later triggers do nothing.
     */
    public void reject() {
        if (!isReject) {
            isReject = true;
            finish();
        }
    }

    @Override
    public void onDestroy() {
        Log.e("myyy", "onDestroy");

        if (mAudioManager != null) {
            // Writes mCurrentVolume back, so a mute set with the button does not outlast this
            // screen.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        }

        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }

        if (mPhoneWatcher != null) {
            mPhoneWatcher.stopWatcher();
        }

        // Resets the shared state that PlaybackListActivity set to calling before connecting, so a
        // new playback can start.
        P2PListener.setCurrent_state(P2PListener.P2P_STATE_NONE);

        super.onDestroy();
    }

    @Override
    protected void onExit() {

    }

    @Override
    protected void onP2PViewSingleTap() {
        // A single tap on the video toggles the control bar.
        changeControl();
    }

    @Override
    protected void onGoFront() {

    }

    @Override
    protected void onGoBack() {

    }
}
