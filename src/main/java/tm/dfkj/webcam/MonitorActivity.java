/*
 * A full-screen viewer for a P2P camera stream, built on BaseMonitorActivity, with buttons to
 * mute, take a screenshot and hang up. Back, home, hang-up, an incoming phone call, the screen
 * turning off and a P2P_REJECT broadcast all end the session through reject(), which calls
 * P2PHandler.reject once and finishes. Muting sets the music stream volume to 0, and unmuting
 * restores the volume read at startup. onDestroy restores that volume, unregisters the receiver,
 * stops the phone watcher and sets P2PListener's shared state back to none; P2PListener only
 * launches a new incoming call from that state.
 */
package tm.dfkj.webcam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivono.weiding.R;
import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PView;

import tm.dfkj.utils.Constants;
import tm.dfkj.utils.PhoneWatcher;
import tm.dfkj.utils.T;

public class MonitorActivity extends BaseMonitorActivity implements View.OnClickListener {
    Context mContext;
    /**
     * Records whether mReceiver is registered, so onDestroy unregisters it only once and only if
     * it was registered.
     */
    boolean isRegFilter = false;
    boolean mIsCloseVoice = false;
    AudioManager mAudioManager = null;
    /**
     * The music stream volume read at startup. Unmuting and onDestroy restore it.
     */
    int mCurrentVolume;
    int mMaxVolume;
    /**
     * Whether the bottom control bar is showing; a single tap on the video toggles it.
     */
    boolean isControlShow = true;
    /**
     * Set by the first reject() call so that later triggers do nothing.
     */
    boolean isReject = false;

    ImageView btn_screenshot;
    ImageView btn_hungup;
    ImageView btn_close_voice;

    RelativeLayout control_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window win = getWindow();
        // These flags let the viewer appear over the lock screen, turn the screen on and keep it
        // on while watching.
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |

                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_monitor);
        mContext = this;

        initComponent();
        regFilter();
        startWatcher();

        // On a fresh create the manager is still null here. The volume is captured before any mute
        // can change it.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void initComponent() {
        pView = (P2PView) findViewById(R.id.pView);
        initP2PView();

        btn_screenshot = (ImageView) findViewById(R.id.btn_screenshot);
        btn_hungup = (ImageView) findViewById(R.id.btn_hungup);
        btn_close_voice = (ImageView) findViewById(R.id.btn_close_voice);

        control_bottom = (RelativeLayout) findViewById(R.id.control_bottom);

        btn_screenshot.setOnClickListener(this);
        btn_hungup.setOnClickListener(this);
        btn_close_voice.setOnClickListener(this);
    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {
    }

    @Override
    public void onHomePressed() {
        // Leaving with the home key ends the session, not just pauses it.
        super.onHomePressed();
        reject();
    }

    PhoneWatcher mPhoneWatcher;

    private void startWatcher() {
        mPhoneWatcher = new PhoneWatcher(mContext);
        // An incoming phone call ends the monitoring session.
        mPhoneWatcher.setOnCommingCallListener(new PhoneWatcher.OnCommingCallListener() {
            @Override
            public void onCommingCall() {
                reject();
            }
        });
        mPhoneWatcher.startWatcher();
    }

    @Override
    public void onBackPressed() {
        // super is not called; reject() finishes the activity itself after telling P2PHandler.
        reject();
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.P2P.P2P_REJECT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mReceiver, filter);
        isRegFilter = true;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reason extra comes from P2PListener.vReject. An empty reason, as sent for
            // unmapped codes, skips the toast but still ends the session.
            if (intent.getAction().equals(Constants.P2P.P2P_REJECT)) {
                String reason = intent.getStringExtra("reason");
                if ("".equals(reason) == false) {
                    T.showShort(mContext, reason);
                }
                reject();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                reject();
            }
        }
    };

    public void reject() {
        // Several triggers can arrive together, such as a reject broadcast followed by a back
        // press; the guard makes P2PHandler.reject and finish run only on the first one.
        if (isReject)
            return;
        isReject = true;
        P2PHandler.getInstance().reject();
        finish();
    }

    /**
     * On hide, the fade-out starts and the bar is set to GONE right away. On show, the bar is made
     * VISIBLE first so the 200 ms fade-in can be seen.
     */
    public void changeControl() {
        if (isControlShow) {
            isControlShow = false;
            Animation anim2 =
                    AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            anim2.setDuration(200);
            control_bottom.startAnimation(anim2);
            control_bottom.setVisibility(View.GONE);
        } else {
            isControlShow = true;
            control_bottom.setVisibility(View.VISIBLE);
            Animation anim2 =
                    AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
            anim2.setDuration(200);
            control_bottom.startAnimation(anim2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_voice:
                if (mIsCloseVoice) {
                    mIsCloseVoice = false;
                    btn_close_voice.setImageResource(R.drawable.btn_call_sound_out);
                    // Example: if the volume at startup was 0, restoring it would leave the sound
                    // silent after unmuting, so it is raised to 1.
                    if (mCurrentVolume == 0)
                        mCurrentVolume = 1;
                    if (mAudioManager != null)
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
                } else {
                    mIsCloseVoice = true;
                    btn_close_voice.setImageResource(R.drawable.btn_call_sound_out_s);

                    if (mAudioManager != null) {
                        // Muting zeroes the whole music stream, not only this stream, until it is
                        // unmuted or the activity is destroyed.
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    }
                }
                break;

            case R.id.btn_screenshot:
                captureScreen();
                break;
            case R.id.btn_hungup:
                reject();
                break;
        }
    }

    @Override
    protected void onCaptureScreenResult(boolean isSuccess) {
        if (isSuccess) {
            T.showShort(mContext, "截图成功");
        } else {
            T.showShort(mContext, "截图失败");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The startup volume is restored whether or not the user had muted.
        if (mAudioManager != null)
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
        if (mPhoneWatcher != null)
            mPhoneWatcher.stopWatcher();
        // Resetting the shared state lets P2PListener.vCalling accept the next incoming call.
        P2PListener.setCurrent_state(P2PListener.P2P_STATE_NONE);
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
    public int getActivityInfo_2() {
        return Constants.ActivityInfo.ACTIVITY_MONITOR;
    }
}
