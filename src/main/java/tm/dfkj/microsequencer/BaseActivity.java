package tm.dfkj.microsequencer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivono.weiding.R;

import tm.dfkj.utils.AppManager;
import tm.dfkj.view.ProgressView;

/**
 * 所有界面的基类: 标题栏、"dfkj" 配置、提示和等待框
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected View back;
	protected TextView title;
	protected Button right;
	public static String ANDROID_ID;

	private static SharedPreferences preferences;
	private static SharedPreferences.Editor editor;
	private ProgressView dialog;
	private Toast toast;

	/** Opens the "dfkj" store and reads the device id; BaseApplication calls it at start. */
	static void init(Context context) {
		preferences = context.getSharedPreferences("dfkj", Context.MODE_PRIVATE);
		editor = preferences.edit();
		ANDROID_ID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(this);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getAppManager().removeActivity(this);
		disDialog();
		super.onDestroy();
	}

	protected void initIntent() {
	}

	/** Looks up the title bar; back and right report to onClick. */
	protected void findID() {
		back = findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		right = (Button) findViewById(R.id.right);
		if (back != null) {
			back.setOnClickListener(this);
		}
		if (right != null) {
			right.setOnClickListener(this);
		}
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
		return preferences.getString(key, "");
	}

	/** Writes at once; setCommit writes the shared editor again. */
	public void setShareValue(String key, String value) {
		editor.putString(key, value).commit();
	}

	public int getShareValueInt(String key) {
		return preferences.getInt(key, 0);
	}

	public void SetShareValueInt(String key, int value) {
		editor.putInt(key, value).commit();
	}

	public void setCommit() {
		editor.commit();
	}

	public static void clearEditor() {
		editor.clear().commit();
	}

	public void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	public void ShowDialog() {
		if (dialog == null) {
			dialog = new ProgressView(this, R.style.Theme_dialog2);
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
