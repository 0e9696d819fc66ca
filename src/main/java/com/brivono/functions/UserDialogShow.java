/*
 * Thin wrapper over ProgressDialog.show. It creates, displays and returns the dialog so the caller
 * can dismiss it later.
 */
package com.brivono.functions;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 常用的对话框
 */
public class UserDialogShow {

	public static ProgressDialog showProgress(Context context, String title, String msg, boolean indeterminate,
			boolean cancelable) {
		return ProgressDialog.show(context, title, msg, indeterminate, cancelable);
	}
}
