/*
 * Second welcome page: the constructor runs findID after BaseContent's setup, which finds the
 * image with id two and makes it visible; Listener and InData only call the base versions.
 */
package tm.dfkj.welcome;

import android.view.View;
import android.widget.ImageView;

import com.brivono.weiding.R;

/**
 * 第二张欢迎页
 */
public class TwoView extends BaseContent {
	
	private ImageView imageView;
	
	public TwoView(WelcomeActivity activity, int resourceID) {
		super(activity, resourceID);
		this.findID();
	}

	@Override
	public void findID() {
		super.findID();
		imageView=(ImageView) findViewById(R.id.two);
		imageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void Listener() {
		super.Listener();
	}

	@Override
	public void InData() {
		super.InData();
	}
}
