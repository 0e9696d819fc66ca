/*
 * Final welcome page: after BaseContent's setup, the constructor looks up the image with id four
 * and makes it visible.
 */
package tm.dfkj.welcome;

import android.view.View;
import android.widget.ImageView;

import com.brivono.weiding.R;

/**
 *最后一张欢迎页
 */
public class FourView extends BaseContent {
	
	private ImageView four;

	public FourView(WelcomeActivity activity, int resourceID) {
		super(activity, resourceID);
		findID();
	}
	@Override
	public void findID() {
		super.findID();
		four=(ImageView) findViewById(R.id.four);
		four.setVisibility(View.VISIBLE);
	}
}
