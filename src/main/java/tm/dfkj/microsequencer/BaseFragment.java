package tm.dfkj.microsequencer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.brivono.weiding.R;

import tm.dfkj.view.ProgressView;

/**
 * 页面碎片的基类: "dfkj" 配置、提示和等待框
 */
public class BaseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static String ANDROID_ID;
	protected static SharedPreferences preferences;

	private ProgressView dialog;
	private Toast toast;

	/** Opens the "dfkj" store and takes the device id from BaseActivity; BaseApplication calls it at start. */
	static void init(Context context) {
		BaseActivity.init(context);
		preferences = context.getSharedPreferences("dfkj", Context.MODE_PRIVATE);
		ANDROID_ID = BaseActivity.ANDROID_ID;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		init(activity);
	}

	protected void findID() {
	}

	protected void Listener() {
	}

	public void InData() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public static String getShareValue(String key) {
		return BaseActivity.getShareValue(key);
	}

	public static void clearEditor() {
		BaseActivity.clearEditor();
	}

	public void setShareValue(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setShareValueInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public int getShareValueInt(String key) {
		return preferences.getInt(key, 0);
	}

	public void setShareValueBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getShareValueBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public void setCommit() {
		preferences.edit().commit();
	}

	public int dip2px(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public void ShowDialog() {
		if (dialog == null) {
			dialog = new ProgressView(getActivity(), R.style.Theme_dialog2);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void disDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
