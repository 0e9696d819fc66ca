/*
 * A RelativeLayout that reports each layout pass to an optional OnResizeListener.
 */
package tm.dfkj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MySoftkeyboardLayout extends RelativeLayout{

	private OnResizeListener listener;
	
	public MySoftkeyboardLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public MySoftkeyboardLayout(Context context){
		super(context);
	}
	public interface OnResizeListener{
		void OnResize(int w, int h, int oldw, int oldh);
	}
	
	public void setOnResizeListener(OnResizeListener l){
		listener = l;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(listener != null){
			// The callback gets the bounds l, t, r and b in its w, h, oldw and oldh slots, and
			// runs on every layout pass whether or not anything changed.
			listener.OnResize(l, t, r, b);
		}
	}

}
