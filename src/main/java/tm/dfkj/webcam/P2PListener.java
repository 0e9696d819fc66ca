/*
 * Receives P2P core callbacks through IP2P and turns them into app broadcasts or activity launches
 * using the stored Context. A single static current_state (NONE, CALLING or READY) is shared by
 * all instances and by MonitorActivity, which sets it back to NONE when it is destroyed. This
 * state filters incoming calls and repeated ready events. vReject turns a numeric reason code into
 * a message carried in the P2P_REJECT broadcast that MonitorActivity listens for.
 */
package tm.dfkj.webcam;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.p2p.core.P2PInterface.IP2P;

import tm.dfkj.utils.Constants;

public class P2PListener implements IP2P
{
    public static final int P2P_STATE_NONE = 0;
    public static final int P2P_STATE_CALLING = 1;
    public static final int P2P_STATE_READY = 2;

    /**
     * Static, so every listener instance and MonitorActivity read and reset the same state.
     */
    private static int current_state = P2P_STATE_NONE;
    String TAG = "p2p";

    public Context mContext;

    public P2PListener(Context context)
    {
        mContext = context;
    }

    public static void setCurrent_state(int current_state)
    {
        P2PListener.current_state = current_state;
    }

    @Override
    public void vAccept()
    {
        // Only notifies that the call was accepted; the receivers of P2P_ACCEPT decide what
        // happens next.
        Intent accept = new Intent();
        accept.setAction(Constants.P2P.P2P_ACCEPT);
        mContext.sendBroadcast(accept);
    }

    @Override
    public void vAllarming(String contactId, int type, boolean isSupportExternAlarm, int iGroup, int iItem)
    {

    }

    @Override
    public void vCalling(boolean isOutCall, String contactID)
    {
        // Outgoing calls are ignored. An incoming call opens CallActivity only from NONE and moves
        // the state to CALLING, so a second incoming call is dropped until something sets the
        // state back to NONE.
        if (!isOutCall)
        {
            if (current_state == P2P_STATE_NONE)
            {
                setCurrent_state(P2P_STATE_CALLING);

                Intent call = new Intent();
                // NEW_TASK is set because the call is started from the stored Context rather than
                // from inside an Activity's task.
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                call.setClass(mContext, CallActivity.class);
                call.putExtra("callId", contactID);
                call.putExtra("type", Constants.P2P_TYPE.P2P_TYPE_CALL);
                mContext.startActivity(call);
            }
        }
    }

    @Override
    public void vChangeVideoMask(int state)
    {
        // Passes the mask state through unchanged to whoever listens for
        // P2P_CHANGE_IMAGE_TRANSFER.
        Intent i = new Intent(Constants.P2P.P2P_CHANGE_IMAGE_TRANSFER);
        i.putExtra("state", state);
        mContext.sendBroadcast(i);
    }

    @Override
    public void vConnectReady()
    {
        Log.e(TAG, "vConnectReady");
        // P2P_READY is broadcast only on entering READY; repeated vConnectReady calls send nothing
        // until the state changes again.
        if (current_state != P2P_STATE_READY)
        {
            setCurrent_state(P2P_STATE_READY);
            Intent ready = new Intent();
            ready.setAction(Constants.P2P.P2P_READY);
            mContext.sendBroadcast(ready);
        }
    }

    @Override
    public void vReject(int reason_code)
    {
        // A reason_code outside 0 to 12 matches no case, so reason stays empty and the receiver
        // shows no message.
        String reason = "";
        switch (reason_code)
        {
            case 0:// 密码错误
                reason = "密码错误";
                break;
            case 1:
                reason = "对方忙线中";
                break;
            case 2:// 未知原因
                reason = "未知原因";
                break;
            case 3:// id被禁用
                reason = "对方的id被禁用";
                break;
            case 4:// id过期
                reason = "对方的id已过期";
                break;
            case 5:// id未激活
                reason = "对方的id未激活";
                break;
            case 6:// 对方离线
                reason = "对方离线";
                break;
            case 7:// 关机状态
                reason = "对方关机";
                break;
            case 8://连接失败
                reason = "连接失败";
                break;
            case 9:
                reason = "挂断";
                break;
            case 10:
                reason = "网络连接超时";
                break;
            case 11:
                reason = "无人接听";
                break;
            case 12:
                reason = "内部错误";
                break;
        }

        Intent reject = new Intent();
        reject.setAction(Constants.P2P.P2P_REJECT);
        reject.putExtra("reason", reason);
        mContext.sendBroadcast(reject);
    }

    @Override
    public void vRetPlayBackPos(int length, int currentPos)
    {
        Intent i = new Intent();
        i.setAction(Constants.P2P.P2P_PLAYBACK_CHANGE_POS);
        // The total length is sent as "max" and the position as "current" for playback progress
        // receivers.
        i.putExtra("max", length);
        i.putExtra("current", currentPos);
        mContext.sendBroadcast(i);
    }

    @Override
    public void vRetPlayBackStatus(int state)
    {
        Intent i = new Intent();
        // Forwards the playback state unchanged under P2P_PLAYBACK_CHANGE_STATE.
        i.setAction(Constants.P2P.P2P_PLAYBACK_CHANGE_STATE);
        i.putExtra("state", state);
        mContext.sendBroadcast(i);
    }
}
