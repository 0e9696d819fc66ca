/*
 * Drives the about screen: its three rows open either ExplanationActivity or the Agreement screen
 * with an index, and the check-update action asks the server whether a newer build exists. When
 * the server answers with anything other than "newest", the download address goes into urlpath and
 * a confirm dialog appears. Confirming starts a worker thread that streams the APK to external
 * storage and records its path in file. The worker then posts to installHandler, which on the main
 * thread closes the progress dialog. It launches the installer only when the downloaded archive
 * matches this app's package name and signatures.
 */
package tm.dfkj.fourpageall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivono.weiding.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.loginactivity.Agreement;
import tm.dfkj.microsequencer.BaseActivity;

/**
 * 关于我们
 *
 */
public class GYWDActivity extends BaseActivity {

	private RelativeLayout user_view,ys_view,cjwt_view;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gywdactivity);
		findID();
		Listener();
		
	}
	protected void findID() {
		super.findID();
		title.setText("关于微定");
		back.setVisibility(View.VISIBLE);
		user_view = (RelativeLayout) findViewById(R.id.user_view);
		ys_view = (RelativeLayout) findViewById(R.id.ys_view);
		cjwt_view = (RelativeLayout) findViewById(R.id.cjwt_view);
		
	}

	@Override
	protected void Listener() {
		super.Listener();
		user_view.setOnClickListener(this);
		ys_view.setOnClickListener(this);
		cjwt_view.setOnClickListener(this);
		
	}

	@Override
	public void InData() {
		super.InData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ys_view:
			intent = new Intent(GYWDActivity.this, ExplanationActivity.class);
			startActivity(intent);
			break;
		case R.id.user_view:
			intent = new Intent(GYWDActivity.this, Agreement.class);
			// Index 1 makes Agreement show the user agreement page; index 2 below shows its
			// built-in FAQ view.
			intent.putExtra("index", 1);
			startActivity(intent);
			break;
		case R.id.cjwt_view:
			intent = new Intent(GYWDActivity.this, Agreement.class);
			intent.putExtra("index", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	//检查更新
	public void JCOnclick(View view){
		 getversion();
	}
	
	private void getversion() {
		String token = getShareValue("Token");
		try {
			PackageManager mg = getPackageManager();// PackageManager对象
			PackageInfo pi = mg.getPackageInfo(getPackageName(), 0); // 取得PackageInfo对象
			// Sends the installed versionCode and versionName with the stored token; a successful
			// callback carries either "newest" or a JSON object whose download field holds the APK
			// address.
			HttpManage.getversion(pi.versionCode, pi.versionName,
					token, new ResultBack() {
						@Override
						public void callback(boolean type, String content) {
							if (type) {
								Log.e("1", content);
								if (content.equals("newest")) {
									showToast("目前为最新版本");
								} else {
									// A body that fails to parse is dropped silently, so no dialog
									// appears and urlpath keeps its previous value.
									try {
										JSONObject jsonObject = JSON
												.parseObject(content);
										urlpath = jsonObject
												.getString("download");
										bbdialog();
									} catch (Exception e) {
									}
								}
							}
						}
					});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void bbdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("目前版本不是最新版本，请点击更新");
		builder.setTitle("版本更新");

		builder.setPositiveButton("确定", new qdonclick());
		builder.setNegativeButton("取消", new qxonclick());
		builder.create();
		builder.show();
	}
	
	/**
	 * Set by the update callback and read by downloadApk on the worker thread, so it must be
	 * assigned before the confirm button is pressed.
	 */
	private String urlpath;

	class qdonclick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			ShowDialog();
			showToast("下载url-" + urlpath);
			// The download runs off the main thread because downloadApk blocks on network and file
			// I/O.
			Thread thread = new Thread(runnable);
			thread.start();
		}
	}

	class qxonclick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
		}
	}

    Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					downloadApk();
				} catch (Exception e) {
					e.printStackTrace();
					// Failures are reported through runOnUiThread, since the dialog and toast must
					// be touched from the main thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							disDialog();
							showToast("下载失败");
						}
					});
				}
			}
		};
		
	 /**
	  * Created during construction with no Looper argument, so it binds to the main thread and
	  * handleMessage can update the UI; the message content itself is ignored.
	  */
	 Handler installHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				disDialog();
				if (isSignedLikeThisApp(file)) {
					installApk(file);
				} else {
					showToast("下载失败");
				}
			};
		};
	 private String file;
	public void downloadApk() throws Exception {
		URL url = new URL(urlpath);
		URLConnection con = url.openConnection();
		int length=con.getContentLength();
		System.out.println("长度 :"+ length );
		InputStream is = con.getInputStream();
		
		byte[] bs = new byte[1024];
		// 读取到的数据长度
		int len;
		// 输出的文件流  
		file=Environment.getExternalStorageDirectory()+"/微定.apk";
		OutputStream os = new FileOutputStream(file);
		// 开始读取
		while ((len = is.read(bs)) != -1) {
			os.write(bs, 0, len);
		}
		// 完毕，关闭所有链接
		os.close();
		is.close();
		// Posting only after both streams are closed means the handler checks a fully written
		// file.
		Message message=new Message();
		message.what=0;
		installHandler.sendMessage(message);
	}
    private boolean isSignedLikeThisApp(String filename) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filename, PackageManager.GET_SIGNATURES);
			// An unparseable archive yields null, and a package name different from this app's
			// also rejects it.
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature lists element by element in order, so a missing
			// or empty archive signature set, or any difference, returns false.
			return archive.signatures != null && archive.signatures.length > 0
					&& own.signatures != null
					&& Arrays.equals(archive.signatures, own.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

    private void installApk(String filename) {
    	File file= new File(filename);
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the installer run as its own task, and the APK MIME type
		// routes the file URI to the system package installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		startActivity(intent);
	}
}
