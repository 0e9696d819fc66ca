/*
 * Hosts the main screen. It mounts one MainOne fragment, registers with the push agent and binds
 * the stored id as an alias, may start an always-on background service, and asks the server for a
 * newer version. A timer thread posts to refreshHandler every five minutes, so the map refresh
 * runs on the UI thread. Updates go getversion, then bbdialog, then qdonclick, which downloads on
 * a worker thread; success reaches installHandler and failure reaches downData, and all of them
 * share the urlpath and file fields.
 */
package tm.dfkj.microsequencer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.lanvetec.keep.service.Bootstrap;
import com.brivono.weiding.R;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.tag.TagManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.loginactivity.LoginActivity;
import tm.dfkj.pageview.MainOne;
import tm.dfkj.pushservice.MyPushIntentService;
import tm.dfkj.utils.AppManager;
import tm.dfkj.utils.SharedPreUtils;

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity {
	FragmentTransaction transaction;
	private PushAgent mPushAgent;
	Context mContext;
	private BaseApplication application;
	protected static final String TAG = MainActivity.class.getSimpleName();


	// receiver device token
	public Handler handler = new Handler();
	/**
	 * The callback's work is posted to handler, which was built with the activity on the main
	 * thread, so updateStatus and its clipboard access run there.
	 */
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
		@Override
		public void onRegistered(final String registrationId) {
			handler.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					updateStatus();
				}
			});
		}
	};
	public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
		@Override
		public void onUnregistered(String registrationId) {
			handler.post(new Runnable() {
				@Override
				public void run() {}
			});
		}
	};

	//登陆、退出的时候刷新页面
	MainOne pageone;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;
		findID();
		InData();
		// The always-on service starts only when no "open" value is stored and no LocationService
		// is among the running services.
		String openGPSService = getShareValue("open");
		if(TextUtils.isEmpty(openGPSService)){
			if(!isServiceRunning()){
				Bootstrap.startAlwaysOnService(getApplicationContext(), "MainActivity");
			}
		}
		//---------------友盟推送---------------------
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		// Enabling with mRegisterCallback runs updateStatus again once registration finishes; the
		// direct call below acts on any registration id already available.
		mPushAgent.enable(mRegisterCallback);
		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
		updateStatus();

		// The task runs on the Timer's own thread, so it only sends 107 to refreshHandler, which
		// does the refresh on the main thread.
		task = new TimerTask() {
			public void run() {
				refreshHandler.sendEmptyMessage(107);        //执行
			}
		};
		// First fires after 300000 ms, then every 300000 ms; onDestroy cancels the timer and nulls
		// the field.
		if (timer == null) {
			timer = new Timer();
			timer.schedule(task, 300000, 300000);       //定时同步,5分钟
		}
		getversion();

		StatService.setAppChannel(this,"inhouse", true);
		StatService.setOn(this, 1);
		StatService.setDebugOn(false);
	}

	/**
	 * Scans at most 100 running services and stops at the first exact class-name match; an empty
	 * list returns false at once.
	 */
	public boolean isServiceRunning() {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
		if (serviceList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals("tm.dfkj.service.LocationService") == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}


	/**
	 * pageone is used by onResume, onActivityResult, refreshHandler and onKeyDown, so this must
	 * run before any of them.
	 */
	protected void findID() {
		FragmentManager fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		pageone = new MainOne();
		transaction.add(R.id.content, pageone);
		transaction.commit();

		application = (BaseApplication) getApplication();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode alone: 101 refreshes the map, 200 turns push off and replaces
		// this screen with login, 500 just closes it.
		if (resultCode == 101) {
			pageone.ChangeMap();
		} else if (resultCode == 200) {
			mPushAgent.disable(mUnregisterCallback);

			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			this.finish();
			
		} else if (resultCode == 500) {
			finish();
		}
	}

	private void switchPus() {
		String registerInfo = String.format("enabled:%s  isRegistered:%s",
				mPushAgent.isEnabled(), mPushAgent.isRegistered());
		// Re-enables only when the agent is disabled and the registrar holds no registration.
		if (!mPushAgent.isEnabled() && !UmengRegistrar.isRegistered(this)) { // enable
			mPushAgent.enable(mRegisterCallback);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void updateStatus() {
		copyToClipBoard();
		addAlias();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyToClipBoard() {
		// Skipped below API 11 and while no registration id exists, so the call in onCreate may do
		// nothing until the register callback fires.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {     //小于11没法复制到剪切板
			String deviceToken = mPushAgent.getRegistrationId();
			if (!TextUtils.isEmpty(deviceToken)) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(deviceToken);
			}
		}
	}

	/**
	 * Alias binding runs off the main thread in AddAliasTask, which yields false on any exception.
	 */
	private void addAlias() {
		String id = getShareValue("id");
		new AddAliasTask(id).execute();
	}

	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;

		public AddAliasTask(String aliasString) {
			alias = aliasString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return mPushAgent.addAlias(alias, "wayding");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
			}
		}
	}

	class AddTagTask extends AsyncTask<Void, Void, String> {
		String tag;
		String[] tags;

		public AddTagTask(String tagString) {
			tag = tagString;
			// "a,b" becomes two tags; doInBackground returns the result text, or null on any
			// exception.
			tags = tag.split(",");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				TagManager.Result result = mPushAgent.getTagManager().add(tags);
				return result.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private Timer timer;
	private TimerTask task;

	public void onResume() {
		super.onResume();
		// The message list reloads on every resume; the block below runs only while the
		// application's update flag is set, and clearing it makes it run once per request.
		pageone.GetMessageBoxList(); // 加载数据
		
		// 随时更新关注
		if (application.isNowUpdata()) {
			pageone.ChangeMap();              //首页
			if (MainOne.isOpneMenu) {
				pageone.ColesMenu();
			}
			pageone.ColseMessageDialog();

			application.setNowUpdata(false);
		}
	}

	/**
	 * msg.what is ignored, so any message, including the timer's 107, refreshes the map.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//刷新所有的数据
			pageone.ChangeMap();
		}
	};


	private void getversion() {
		// Sends versionCode, versionName and the stored token; a successful reply other than
		// "newest" is parsed as JSON whose "download" field becomes urlpath before the dialog
		// shows, and parse errors are dropped silently.
		String Token = getShareValue("Token");
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			HttpManage.getversion(pi.versionCode, pi.versionName, Token, new ResultBack() {
				public void callback(boolean type, String content) {
					if (type) {
						if (!content.equals("newest")) {
							try {
								JSONObject jsonObject = JSON.parseObject(content);
								urlpath = jsonObject.getString("download");

								bbdialog();
							} catch (Exception e) {

							}

						}
					}
				}
			});
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}

	private String urlpath;       //版本更新

	/**
	 * Runs on the worker thread from qdonclick. It copies urlpath to external storage in 1024-byte
	 * chunks until read returns -1; the content length is only printed. A signature mismatch
	 * deletes the file and throws, sending runnable to its failure path.
	 */
	public void downloadApk() throws Exception {
		URL url = new URL(urlpath);

		URLConnection con = url.openConnection();

		int totalLen = con.getContentLength();

		System.out.println("长度 :" + totalLen);

		InputStream is = con.getInputStream();
		byte[] bs = new byte[1024];
		int len;
		// 设置文件存放地址
		file = Environment.getExternalStorageDirectory() + "/微定.apk";

		OutputStream os = new FileOutputStream(file);

		while ((len = is.read(bs)) != -1) {
			os.write(bs, 0, len);

		}
		os.close();
		is.close();

		if (!isSignedLikeThisApp(file)) {
			new File(file).delete();
			throw new Exception("apk signature mismatch");
		}

		// Installing must start on the main thread, so success goes to installHandler, which reads
		// the shared file field.
		Message message = new Message();
		message.what = 0;
		installHandler.sendMessage(message);

	}

	private String file;

	private boolean isSignedLikeThisApp(String path) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
		// Fails when the archive can't be read, has no signatures or names another package;
		// otherwise Arrays.equals needs the same signatures in the same order.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(self.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	Runnable runnable = new Runnable() {
		public void run() {
			try {
				downloadApk();
			} catch (Exception e) {
				e.printStackTrace();
				disDialog();

				downData.sendEmptyMessage(MSG);
			}
		}
	};

	Handler installHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			disDialog();
			installApk(file);
		}
	};

	int MSG = 106;


	Handler downData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG) {
				showToast("下载失败");
			}
		}
	};             //更新失败提示


	/**
	 * Cancel does nothing, so the prompt only returns on a later onCreate version check.
	 */
	private void bbdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("目前版本不是最新版本，请点击更新");
		builder.setTitle("版本更新");
		builder.setPositiveButton("确定", new qdonclick());
		builder.setNegativeButton("取消", new qxonclick());
		builder.create();
		builder.show();
	}

	class qdonclick implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			showToast("下载url-" + urlpath);
			Thread thread = new Thread(runnable);
			thread.start();

		}
	}

	class qxonclick implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
		}
	}

	private void installApk(String filename) {
		File file = new File(filename);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.intent.action.VIEW");
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}
	
	/**
	 * 监听Back键按下事件
	 * @param keyCode
	 * @param event
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Only the first Back event of a press is handled; held repeats go to super. It closes the
		// position panel, else the menu, else clears the saved position name and calls exit, and
		// returns true so the activity isn't closed by default.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(MainOne.initOpenPLV){
				pageone.ColsePostionPL();
			}
			else if (MainOne.isOpneMenu) {
				pageone.ColesMenu();
			}else {
				SharedPreUtils.cleanInt(mContext,"weidingpostionname");  //清除一下数据
				exit();
			}
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private long exitTime = 0;
	 
	public void exit() {  
		// exitTime starts at 0, so the first press always shows the hint and records the time; a
		// press at 11500 ms after one at 10000 ms differs by 1500, not over 2000, so every
		// activity finishes and the count resets.
		if ((System.currentTimeMillis() - exitTime) > 2000) {  
            Toast.makeText(getApplicationContext(), "再按一次退出程序",  
                    Toast.LENGTH_SHORT).show();  
            exitTime = System.currentTimeMillis();  
        } else {  
            AppManager.getAppManager().finishAllActivity();
            AppManager.getAppManager().count = 0;
        }  
    } 
	
}
