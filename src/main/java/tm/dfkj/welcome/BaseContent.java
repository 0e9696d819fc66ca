/*
 * Wraps one inflated layout as a page for a pager. The constructor inflates resourceID with no
 * parent, getView hands the page over and findViewById searches only inside it. findID, Listener,
 * InData and onClick are empty hooks that subclasses fill in.
 */
package tm.dfkj.welcome;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

/**
 * 分页内容的基类: 由布局生成一页, 子类在构造后查找控件
 */
public class BaseContent implements View.OnClickListener {

	private Activity activity;
	private View view;

	public BaseContent(Activity activity, int resourceID) {
		this.activity = activity;
		view = activity.getLayoutInflater().inflate(resourceID, null);
	}

	public View getView() {
		return view;
	}

	public View findViewById(int id) {
		return view.findViewById(id);
	}

	public void findID() {
	}

	public void Listener() {
	}

	public void InData() {
	}

	@Override
	public void onClick(View v) {
	}

	public void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
