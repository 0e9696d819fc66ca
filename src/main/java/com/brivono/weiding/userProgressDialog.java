/*
 * Spinner-style wait dialog showing the given message, which the user can dismiss with the back
 * key.
 */
package com.brivono.weiding;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框
 */
public class userProgressDialog extends ProgressDialog {

	public userProgressDialog(Context context, String msg) {
		super(context);
		setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setIndeterminate(true);
		setCancelable(true);
		setMessage(msg);
	}
}
