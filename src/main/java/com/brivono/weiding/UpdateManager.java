/*
 * Asks the user whether to update, then downloads the installer on a background thread into the
 * app's external files directory. On the main thread it then launches the package installer. The
 * download thread signals through handler, where 1 means finished and anything else means failure;
 * the progress dialog is closed either way.
 */
package com.brivono.weiding;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件升级：提示有新版本，下载 apk 后打开安装
 */
public class UpdateManager {
	private Context context;
	private String downloadUrl;
	private String apkName;
	private ProgressDialog pdialog;
	/**
	 * Set by download before the thread starts, and read by the handler to build the install
	 * intent.
	 */
	private File apkFile;

	public UpdateManager(Context context, String downloadUrl, String apkName) {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.apkName = apkName;
	}

	/**
	 * Created with the constructing thread's looper, so this object must be constructed on the
	 * main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pdialog.dismiss();
			if (msg.what == 1) {
				// 下载完成，安装
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				// NEW_TASK lets the installer start even when the context is not an activity.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			} else {
				Toast.makeText(context, "下载新版本失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	/** 提示更新 */
	public void checkUpdate() {
		new AlertDialog.Builder(context).setTitle("软件版本更新").setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void download() {
		// Indeterminate and not cancelable, so it stays up until the handler dismisses it.
		pdialog = ProgressDialog.show(context, "软件版本更新", "正在下载新版本...", true, false);
		apkFile = new File(context.getExternalFilesDir(null), apkName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int n;
					// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					conn.disconnect();
					handler.sendEmptyMessage(1);
				} catch (Exception ex) {
					// Any failure, including an unwritable directory, reports code 2.
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
