/*
 * Third welcome page: the constructor runs findID after BaseContent's setup, which finds the image
 * with id three and makes it visible; Listener and InData add nothing to the base.
 */
package tm.dfkj.welcome;

import android.view.View;
import android.widget.ImageView;

import com.brivono.weiding.R;

/**
 *第三张欢迎页
 */
public class ThreeView extends BaseContent {

	private ImageView three;
	public ThreeView(WelcomeActivity activity, int resourceID) {
		super(activity, resourceID);
		this.findID();
	}

	@Override
	public void findID() {
		super.findID();
		three=(ImageView) findViewById(R.id.three);
		three.setVisibility(View.VISIBLE);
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
