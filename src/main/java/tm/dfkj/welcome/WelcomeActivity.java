/*
 * Shows four guide pages in a ViewPager, then leaves for the main screen or the login screen.
 * Tapping the last page calls next. So does dragging on the last page and letting it settle there
 * without changing page. next picks the target screen from the saved id and finishes this one.
 */
package tm.dfkj.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brivono.weiding.R;

import java.util.ArrayList;

import tm.dfkj.adapter.MyPagerAdapter;
import tm.dfkj.loginactivity.LoginActivity;
import tm.dfkj.microsequencer.MainActivity;

/**
 * 欢迎页: 四张引导图, 离开最后一张后进入主页(已登录)或登录页
 */
public class WelcomeActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager viewpager;
	private ArrayList<View> pages = new ArrayList<View>();
	/** 在最后一页上开始拖动 */
	private boolean draggingLast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		pages.add(new OneView(this, R.layout.view_welcome).getView());
		pages.add(new TwoView(this, R.layout.view_welcome).getView());
		pages.add(new ThreeView(this, R.layout.view_welcome).getView());
		View last = new FourView(this, R.layout.view_welcome).getView();
		last.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				next();
			}
		});
		pages.add(last);
		viewpager.setAdapter(new MyPagerAdapter(pages));
		viewpager.setOnPageChangeListener(this);
	}

	/** 已登录进入主页, 否则登录 */
	private void next() {
		String id = getSharedPreferences("dfkj", MODE_PRIVATE).getString("id", "");
		// The id defaults to empty, so a user who has not logged in (length 0) goes to
		// LoginActivity, and any stored id goes to MainActivity.
		startActivity(new Intent(this, id.length() > 0 ? MainActivity.class : LoginActivity.class));
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A drag that starts on the last page and settles back on it is read as an attempt to go
		// past the end. For example, pulling left on page 4 of 4 bounces back and then calls next.
		boolean onLast = viewpager.getCurrentItem() == pages.size() - 1;
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			draggingLast = onLast;
		} else if (state == ViewPager.SCROLL_STATE_IDLE && draggingLast && onLast) {
			next();
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Any page change cancels the drag-from-last case, so swiping back from the last page does
		// not leave.
		draggingLast = false;
	}
}
