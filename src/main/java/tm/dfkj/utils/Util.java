/*
 * Two static helpers: one hides the soft keyboard from the focused view, the other converts dp to
 * pixels.
 */
package tm.dfkj.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘与尺寸工具
 */
public class Util {

	/** 关闭软键盘 */
	public static void ColseKeyBoard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard against, so nothing
		// happens.
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static int dip2px(Context context, float dp) {
		// Adds 0.5 before truncating, which rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5, plus 0.5 is 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
