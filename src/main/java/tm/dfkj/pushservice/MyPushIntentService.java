/*
 * Handles push messages delivered through the Umeng intent service base class. Each start first
 * checks, by its class name string, whether the location service is running and starts it through
 * Bootstrap if not. Each message body is parsed into a UMessage, and its custom JSON is split into
 * SendMessage, Message and a list string, which are handed to MainOne.setMsg. A status bar
 * notification that opens MainActivity is then posted when there is any text to show.
 */
package tm.dfkj.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.lanvetec.keep.service.Bootstrap;
import com.brivono.weiding.R;
import com.umeng.common.message.Log;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import tm.dfkj.microsequencer.MainActivity;
import tm.dfkj.pageview.MainOne;
import tm.dfkj.service.ServiceUtils;

public class MyPushIntentService extends UmengBaseIntentService {
	private static final String TAG = "1";

	/**
	 * Runs on every start command, so a push message also brings the location service back up if
	 * it was stopped.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 判断服务是否开启，未开启则启动
		boolean isStart = ServiceUtils
				.isServiceRunning(this, "tm.dfkj.service.LocationService");
		if (!isStart) {
			Bootstrap.startAlwaysOnService(this, "MainActivity");
		}
		return super.onStartCommand(intent, flags, startId);
		
	}
	
	/*
	 * 重写父类消息处理方法
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		// Any parse or lookup failure in this block is caught and only logged, so a malformed push
		// is dropped without a notification.
		try {
			String message = intent.getStringExtra("body");
			UMessage msg = new UMessage(new JSONObject(message));
			System.out.println("message-" + msg.alias);
			System.out.println("msg.custom-" + msg.custom);
			Log.e("1","msg.alias = "+msg.alias);
			String custom = msg.custom;
			Log.e("1","msg.custom = "+custom);
			com.alibaba.fastjson.JSONObject myObject = JSON.parseObject(msg.custom);//转换成JSON对象
			String Result=myObject.getString("Result");
			Integer Tag= myObject.getInteger("Tag");
			String SendMessage = "";
			String Message = "";
			String list="";
			// A Tag of 5 takes Result as raw list text and leaves both notification strings empty,
			// so no notification is shown. Any other Tag parses Result as a JSON object. For
			// example, Tag 2, Result {"SendMessage":"A"} and Message "B" give a notification
			// titled A with text B.
			if(Tag==5)
			{
				list= myObject.getString("Result");
			}
			else
			{
				com.alibaba.fastjson.JSONObject resultObject = JSON.parseObject(Result);
				SendMessage= resultObject.getString("SendMessage");
			    Message= myObject.getString("Message");
			}
			// Called before the notification check, so the page receives the values even when
			// nothing is posted.
			MainOne.setMsg(SendMessage,Message,list);
			// Posts only when at least one of the two texts is non-empty, which skips the Tag 5
			// case.
			if(!SendMessage.equals("")||!Message.equals(""))
			{
				NotificationManager mNotifMan = (NotificationManager) getSystemService(
				android.content.Context.NOTIFICATION_SERVICE);
				Notification n = new Notification();
				n.flags |= Notification.FLAG_SHOW_LIGHTS;
				n.flags |= Notification.FLAG_AUTO_CANCEL;
				n.icon = R.drawable.icon;
				n.when = System.currentTimeMillis();
				Intent appIntent = new Intent(context, MainActivity.class);
				appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 0 with no flags, so every notification reuses the same pending
				// intent for MainActivity.
				PendingIntent pi = PendingIntent.getActivity(this, 0,appIntent, 0);
				n.setLatestEventInfo(this, SendMessage, Message, pi);//标题,内容
				// Id 0 is fixed, so each new message replaces the previous notification instead of
				// adding another one.
				mNotifMan.notify(0, n);
			}

		} catch (Exception e) {
			Log.e("1", e.getMessage());
		}

	}
}
