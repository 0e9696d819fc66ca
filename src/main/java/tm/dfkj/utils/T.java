/*
 * Shows the text in a short toast; every call creates a new toast.
 */
package tm.dfkj.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class T {

	public static void showShort(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
