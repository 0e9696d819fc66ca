/*
 * A horizontal scroll bar whose items sit in one inner LinearLayout row. addItem and removeAllView
 * work on that row. SetShowList toggles the row between visible and gone, and the row starts open.
 */
package tm.dfkj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 首页底部条目栏: 横向排列的条目, 可展开/收起
 */
public class RayMenu extends HorizontalScrollView {

	private LinearLayout mRayLayout;
	/** 条目栏是否展开 */
	private boolean isOpneList = true;

	public RayMenu(Context context) {
		this(context, null);
	}

	public RayMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mRayLayout = new LinearLayout(context);
		mRayLayout.setOrientation(LinearLayout.HORIZONTAL);
		// WRAP_CONTENT width lets the row grow wider than the screen so the scroll view can scroll
		// it; this row is the scroll view's only child.
		addView(mRayLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** 展开或收起条目 */
	public void SetShowList() {
		isOpneList = !isOpneList;
		// GONE rather than INVISIBLE, so a closed bar takes up no space.
		mRayLayout.setVisibility(isOpneList ? View.VISIBLE : View.GONE);
	}

	public boolean getIsOpneList() {
		return isOpneList;
	}

	public void addItem(View item) {
		mRayLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void removeAllView() {
		mRayLayout.removeAllViews();
	}

	public ViewGroup getmRayLayout() {
		return mRayLayout;
	}
}
