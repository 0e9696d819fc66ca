/*
 * Wraps every row of the app's adapter in a MenuRow: a frame with menu buttons lying behind the
 * adapter's view. dispatchTouchEvent tracks horizontal drags so that view follows the finger and
 * uncovers the buttons. At most one menu is open, remembered by adapter position in mOpenPosition,
 * so a recycled row shows open only when bound to that position. Each bind builds the menu anew
 * from mMenuCreator, and button clicks reach the listener with row position and button index.
 */
package com.views.swipemenulistview;

import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows, when swiped to the left, show their SwipeMenu as buttons at the right side.
 */
public class SwipeMenuListView extends ListView {

    public static interface OnMenuItemClickListener {
        /** Return false to close the menu after the click, true to keep it open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    /**
     * Adapter position of the open menu, or INVALID_POSITION when all menus are closed; rows read
     * it when bound, so the open state survives scrolling.
     */
    private int mOpenPosition = INVALID_POSITION;
    private ListAdapter mInnerAdapter;
    /**
     * Registered on the app's adapter: after a data change the stored position may point at
     * another item, so the open state is dropped.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mOpenPosition = INVALID_POSITION;
        }

        @Override
        public void onInvalidated() {
            mOpenPosition = INVALID_POSITION;
        }
    };

    // State of the current touch gesture.
    private float mDownX;
    private float mDownY;
    /**
     * Row under the finger at down, or null when the down hit no row or a view that is not a
     * MenuRow.
     */
    private MenuRow mTouchRow;
    /**
     * mSwiping means this gesture moves the row. mScrolling means it was judged vertical first, so
     * it can no longer become a swipe.
     */
    private boolean mSwiping;
    private boolean mScrolling;
    /**
     * Row offset when the swipe began, so dragging an already open row starts from minus the menu
     * width instead of jumping to 0.
     */
    private float mStartOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /** Closes the open menu, if any. */
    public void closeMenu() {
        // Resets every visible row, not only the open one, since that row may have been recycled
        // for another position.
        mOpenPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow) {
                ((MenuRow) child).setOffset(0);
            }
        }
    }

    private void openMenu(MenuRow row) {
        closeMenu();
        // Fully open means an offset of minus the menu width; two 200 px buttons give -400.
        row.setOffset(-row.getMenuWidth());
        mOpenPosition = row.position;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The observer moves to the new adapter, so data changes in a replaced adapter no longer
        // reset the state.
        if (mInnerAdapter != null) {
            mInnerAdapter.unregisterDataSetObserver(mObserver);
        }
        mInnerAdapter = adapter;
        mOpenPosition = INVALID_POSITION;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mScrolling = false;
            // Maps the down point to an adapter position, then to a child through the first
            // visible position, because ListView children cover only the visible rows.
            int position = pointToPosition((int) mDownX, (int) mDownY);
            View child = position == INVALID_POSITION ? null
                    : getChildAt(position - getFirstVisiblePosition());
            mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
            // Touching anywhere except the open row closes its menu. Touching the open row leaves
            // it open, so its buttons can be clicked or it can be dragged.
            if (mOpenPosition != INVALID_POSITION
                    && (mTouchRow == null || mTouchRow.position != mOpenPosition)) {
                closeMenu();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // Once a swipe has begun, every move goes only to the row and ListView never sees it.
            if (mSwiping) {
                mTouchRow.setOffset(mStartOffset + dx);
                return true;
            }
            // Rows without menu items, and gestures already taken as scrolling, pass straight to
            // ListView.
            if (mScrolling || mTouchRow == null || !mTouchRow.hasMenu()) {
                break;
            }
            // A swipe needs a horizontal move past the slop that is also larger than the vertical
            // move. With slop 16, dx -30 and dy 10 starts a swipe, while dx -30 and dy 40 marks
            // the gesture as scrolling.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                mSwiping = true;
                mStartOffset = mTouchRow.getOffset();
                // The list and the row stop tracking this gesture: no scroll, no item click.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                if (getParent() != null) {
                    // Keeps enclosing views from intercepting the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mTouchRow.setOffset(mStartOffset + dx);
                return true;
            } else if (Math.abs(dy) > mTouchSlop) {
                mScrolling = true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mSwiping) {
                mSwiping = false;
                // Any leftward release opens the menu fully, however short the drag. A rightward
                // release or a cancel closes it.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() < mDownX) {
                    openMenu(mTouchRow);
                } else {
                    closeMenu();
                }
                return true;
            }
            break;
        default:
            break;
        }
        // Everything not taken as a swipe, including the down event, reaches ListView unchanged,
        // so taps and scrolling keep working.
        return super.dispatchTouchEvent(ev);
    }

    private void onMenuItemClick(MenuRow row, int index) {
        // A missing listener counts as returning false.
        boolean keepOpen = mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            closeMenu();
        }
    }

    /** One list row: the menu buttons at the right, covered by the adapter's view until it slides left. */
    private class MenuRow extends FrameLayout {
        /**
         * menuView holds the buttons and starts hidden; content is the adapter's view, drawn over
         * it.
         */
        final LinearLayout menuView;
        View content;
        SwipeMenu menu;
        int position;

        MenuRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            menuView.setVisibility(INVISIBLE);
            addView(menuView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        }

        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            // The view is detached from any old parent first, since addView throws for a view that
            // still has one.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A MATCH_PARENT height becomes WRAP_CONTENT, so the row takes its height from the
            // content rather than from the list; a fixed height is kept.
            int height = lp == null || lp.height == LayoutParams.MATCH_PARENT
                    ? LayoutParams.WRAP_CONTENT : lp.height;
            addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }

        void setMenu(SwipeMenu swipeMenu, int pos) {
            menu = swipeMenu;
            position = pos;
            // Buttons are rebuilt on every bind, because the row may now show another position
            // with another menu.
            menuView.removeAllViews();
            List<SwipeMenuItem> items = swipeMenu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                final int index = i;
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setContentDescription(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                if (item.getBackground() != null) {
                    button.setBackground(item.getBackground());
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                int width = item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT;
                menuView.addView(button, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
            }
        }

        boolean hasMenu() {
            return menu != null && !menu.getMenuItems().isEmpty();
        }

        /**
         * Sums fixed widths, so 120 + 180 gives 300 px. If any button wraps its title, the
         * laid-out width of the whole menu view is used instead, which is 0 before the first
         * layout.
         */
        int getMenuWidth() {
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                if (item.getWidth() <= 0) {
                    return menuView.getWidth();
                }
                width += item.getWidth();
            }
            return width;
        }

        float getOffset() {
            return content == null ? 0 : content.getTranslationX();
        }

        /** Slides the row's view to offset (between -menu width and 0) and shows the menu behind it. */
        void setOffset(float offset) {
            // For example, with a 300 px menu an offset of -450 becomes -300 and +50 becomes 0, so
            // the row slides only to the left.
            float value = Math.max(-getMenuWidth(), Math.min(0, offset));
            if (content != null) {
                content.setTranslationX(value);
            }
            // Buttons show only while the content is shifted, so a closed row never shows them
            // through a transparent content view.
            menuView.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        }
    }

    /** Wraps each row of the app's adapter in a MenuRow; everything else is passed through. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only MenuRow views are reused; the app's adapter gets its own previous view back
            // through row.content.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView
                    : new MenuRow(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            // A fresh menu on each bind lets the creator decide the items each time. Without a
            // creator the menu stays empty and the row cannot be swiped.
            SwipeMenu menu = new SwipeMenu(getContext());
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            row.setMenu(menu, position);
            // Restores the open state for the position this row now shows, and closes a row that
            // was reused from an open one.
            row.setOffset(position == mOpenPosition ? -row.getMenuWidth() : 0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers, including ListView's own, go to the app's adapter, so its change
            // notifications reach both ListView and mObserver.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

}
