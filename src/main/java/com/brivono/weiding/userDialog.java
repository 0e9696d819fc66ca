/*
 * Builds alert dialogs for one Context and shows them on the main thread, whatever thread calls.
 * It remembers the last shown dialog so that closeDialog can dismiss it.
 */
package com.brivono.weiding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 提示框：一个按钮的错误提示，两个按钮的确认框
 */
public class userDialog {
	private Context context;
	private AlertDialog dialog;

	public userDialog(Context context) {
		this.context = context;
	}

	/** 只有“确定”按钮，ok 可以为 null */
	public void showErrorDlg(String title, String msg, DialogInterface.OnClickListener ok) {
		show(new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setIcon(R.drawable.ic_flygpslogo).setPositiveButton("确定", ok));
	}

	/** “确定”执行 yes，“取消”执行 no，都可以为 null */
	public void showMsgBox(String title, String msg, DialogInterface.OnClickListener yes,
			DialogInterface.OnClickListener no) {
		show(new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setIcon(R.drawable.ic_flygpslogo).setPositiveButton("确定", yes)
				.setNegativeButton("取消", no));
	}

	/** 在界面线程中显示：调用者有的在子线程中提示 */
	private void show(final AlertDialog.Builder builder) {
		// The dialog is created inside the runnable, so both creation and showing happen on the
		// main thread.
		Runnable show = new Runnable() {
			public void run() {
				dialog = builder.create();
				dialog.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			// A posted show runs later, so until it runs, dialog still refers to the previous one.
			// A closeDialog call made right after showing from a worker thread acts on that older
			// dialog.
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	/** 关闭最后显示的对话框 */
	public void closeDialog() {
		// Only the most recent dialog is tracked; earlier ones stay open.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
