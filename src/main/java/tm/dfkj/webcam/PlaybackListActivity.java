/*
 * Lets the user set a time interval, ask a device for its recorded files, and open one for
 * playback. The device's contactId and password come from the launching intent. The search button
 * calls getRecordFiles behind a cancelable spinner; an acknowledgement broadcast reports network
 * or password errors, and the files broadcast fills the list. Tapping an item marks the shared P2P
 * state as calling and requests playbackConnect. ACCEPT starts audio and playing, READY closes the
 * dialog and launches PlaybackActivity, and REJECT closes the dialog, shows the reason and sends a
 * single reject.
 */
package tm.dfkj.webcam;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivono.weiding.R;
import com.p2p.core.BaseCoreActivity;
import com.p2p.core.P2PHandler;

import tm.dfkj.utils.Constants;
import tm.dfkj.utils.T;

public class PlaybackListActivity extends BaseCoreActivity implements View.OnClickListener {

    Context mContext;

    ListView list_files;

    TextView text_timeInterval;

    Button btn_sub, btn_add, btn_search;

    boolean isRegFilter;

    /**
     * Read once from the launching intent and used for every query and connect.
     */
    String contactId, password;

    /**
     * One dialog slot is shared by the search step and the connect step. Each broadcast that ends
     * a step dismisses it and sets it to null.
     */
    ProgressDialog mProDialog;

    /**
     * Set when the user cancels the search spinner, so a later acknowledgement shows no error
     * toast; the file list is still filled if results arrive.
     */
    boolean isCancelDialog;// 取消查询

    /**
     * Makes reject() send only one reject to P2PHandler for the whole life of this activity.
     */
    boolean isReject = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_list);

        mContext = this;

        contactId = getIntent().getStringExtra("contactId");
        password = getIntent().getStringExtra("password");

        initComponent();

        regFilter();

    }

    /**
     * 初始化组件
     */
    public void initComponent() {
        list_files = (ListView) findViewById(R.id.list_files);

        text_timeInterval = (TextView) findViewById(R.id.text_timeInterval);
        btn_sub = (Button) findViewById(R.id.btn_sub);
        btn_add = (Button) findViewById(R.id.btn_add);
        btn_search = (Button) findViewById(R.id.btn_search);

        btn_sub.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    /**
     * 注册广播接收者
     */
    public void regFilter() {
        // 将广播添加到广播接收者
        IntentFilter filter = new IntentFilter();
        // The acknowledgement reports search status, the record-files action delivers names,
        // accept and ready track the connect, and reject aborts it.
        filter.addAction(Constants.P2P.P2P_RET_ACK_GET_RECORD_FILES);
        filter.addAction(Constants.P2P.P2P_RET_GET_RECORD_FILES);
        filter.addAction(Constants.P2P.P2P_ACCEPT);
        filter.addAction(Constants.P2P.P2P_READY);
        filter.addAction(Constants.P2P.P2P_REJECT);

        // Registered on this activity and unregistered in onDestroy.
        mContext.registerReceiver(mReceiver, filter);
        isRegFilter = true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sub:
                // The label is parsed as an int. Minus floors at 0 (0 stays 0, 3 becomes 2), and
                // plus has no upper limit.
                int timeInterval = Integer.parseInt(text_timeInterval.getText().toString());
                if (timeInterval - 1 < 0) {
                    text_timeInterval.setText("0");
                } else {
                    text_timeInterval.setText(String.valueOf(timeInterval - 1));
                }

                break;
            case R.id.btn_add:
                int timeInterval2 = Integer.parseInt(text_timeInterval.getText().toString());
                text_timeInterval.setText(String.valueOf(timeInterval2 + 1));
                break;
            case R.id.btn_search:

                // A new dialog is made for each search, and isCancelDialog is reset before it is
                // shown.
                mProDialog = new ProgressDialog(mContext);
                mProDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProDialog.setTitle("正在查询");
                isCancelDialog = false;
                mProDialog.setCanceledOnTouchOutside(false);
                mProDialog.setCancelable(true);
                mProDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        isCancelDialog = true;
                    }
                });
                mProDialog.show();

                // The interval is read from the label at the moment the search is sent.
                P2PHandler.getInstance().getRecordFiles(contactId, password,
                        Integer.parseInt(text_timeInterval.getText().toString()));

                break;
            default:
                break;
        }
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.P2P.P2P_RET_ACK_GET_RECORD_FILES)) {// 回复应答
                if (mProDialog != null) {
                    mProDialog.dismiss();
                    mProDialog = null;
                }
                if (!isCancelDialog) {
                    // The result is -1 when absent. Only network and password errors produce a
                    // toast; any other result is silent.
                    int result = intent.getIntExtra("result", -1);
                    if (result == Constants.P2P_ACK_RESULT.ACK_NET_ERROR) {
                        // 网络连接错误，请检查网络
                        T.showShort(mContext, "网络连接错误,请检查网络！");
                    } else if (result == Constants.P2P_ACK_RESULT.ACK_PWD_ERROR) {
                        // 设备密码错误
                        T.showShort(mContext, "设备密码错误！");
                    }
                }
            } else if (intent.getAction().equals(Constants.P2P.P2P_RET_GET_RECORD_FILES)) { // 获取到所有录像文件名
                if (mProDialog != null) {
                    mProDialog.dismiss();
                    mProDialog = null;
                }

                String[] names = intent.getStringArrayExtra("names");
                // An empty array sets an empty adapter, so results from a previous search
                // disappear.
                if (names.length == 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.list_item_record_file,
                            new String[] {});
                    list_files.setAdapter(adapter);
                    T.showShort(mContext,
                            "没有查询到录像文件，请确认设备已插入U盘.");
                } else {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.list_item_record_file,
                            names);
                    list_files.setAdapter(adapter);
                    // The row position is passed to playbackConnect as the file index, so it
                    // relies on the list keeping the order of names.
                    list_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                            // Set to calling before connecting; PlaybackActivity resets it to none
                            // when it is destroyed.
                            P2PListener.setCurrent_state(P2PListener.P2P_STATE_CALLING);
                            P2PHandler.getInstance().playbackConnect(contactId, password, position);

                            mProDialog = new ProgressDialog(mContext);

                            mProDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            mProDialog.setTitle("正在连接");
                            isCancelDialog = false;
                            mProDialog.setCanceledOnTouchOutside(false);
                            mProDialog.setCancelable(true);
                            // Back during the connect sends a reject and dismisses the dialog, and
                            // consumes the key so the dialog's own cancel does not run.
                            mProDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    boolean ret = false;
                                    if (event.getAction() == KeyEvent.ACTION_DOWN
                                            && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                        Log.e("my", "reject back");
                                        P2PHandler.getInstance().reject();
                                        mProDialog.dismiss();
                                        ret = true;
                                    } else {
                                        ret = false;
                                    }
                                    return ret;
                                }
                            });
                            mProDialog.show();
                        }
                    });
                }
            } else if (intent.getAction().equals(Constants.P2P.P2P_ACCEPT)) { // 接受请求
                // ACCEPT only starts audio and playing; the player screen opens later, on READY.
                P2PHandler.getInstance().openAudioAndStartPlaying();

            } else if (intent.getAction().equals(Constants.P2P.P2P_READY)) {// 设备端准备好
                if (mProDialog != null) {
                    mProDialog.dismiss();
                    mProDialog = null;
                }
                Intent intentCall = new Intent();
                intentCall.setClass(mContext, PlaybackActivity.class);
                // The player is started with FLAG_ACTIVITY_NEW_TASK.
                intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentCall);
            } else if (intent.getAction().equals(Constants.P2P.P2P_REJECT)) { // 拒绝
                if (mProDialog != null) {
                    mProDialog.dismiss();
                    mProDialog = null;
                }
                String reason = intent.getStringExtra("reason");
                if (!"".equals(reason)) {
                    T.showShort(mContext, reason);
                }
                reject();
            }
        }
    };

    /**
     * Unlike PlaybackActivity.reject, this does not finish the activity; it only tells the P2P
     * layer, and only once.
     */
    public void reject() {
        if (!isReject) {
            isReject = true;
            P2PHandler.getInstance().reject();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered after super.onDestroy, still guarded by isRegFilter.
        super.onDestroy();

        if (isRegFilter) {
            mContext.unregisterReceiver(mReceiver);
            isRegFilter = false;
        }
    }

    @Override
    protected void onGoFront() {

    }

    @Override
    protected void onGoBack() {

    }

    @Override
    public int getActivityInfo_2() {
        return Constants.ActivityInfo.ACTIVITY_PLAYBACK_LIST;
    }

    @Override
    protected void onExit() {

    }
}
