package com.brivono.weiding;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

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
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setIcon(R.drawable.ic_flygpslogo).setPositiveButton("确定", ok).create();
		dialog.show();
	}

	/** “确定”执行 yes，“取消”执行 no，都可以为 null */
	public void showMsgBox(String title, String msg, DialogInterface.OnClickListener yes,
			DialogInterface.OnClickListener no) {
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setIcon(R.drawable.ic_flygpslogo).setPositiveButton("确定", yes)
				.setNegativeButton("取消", no).create();
		dialog.show();
	}

	/** 关闭最后显示的对话框 */
	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
