/*
 * A non-cancelable AlertDialog showing the view_progress layout; when built with an Activity, any
 * key press closes it and finishes that activity.
 */
package tm.dfkj.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivono.weiding.R;

public class ProgressView extends AlertDialog{

	private Activity activity;
	
	public ProgressView(Context context, int theme,Activity activity) {
		super(context, theme);
		this.activity = activity;
	}
	
	public ProgressView(Context context, int theme) {
		super(context, theme);
		
	}
	
	@Override   
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);   
		// 设置返回窗体的Content   
		setContentView(R.layout.view_progress);  
		// Back presses and outside touches no longer dismiss it, so callers must call dismiss
		// themselves.
		setCancelable(false); 
	} 
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if(activity != null){
				dismiss();
				activity.finish();
			}
	        return super.onKeyDown(keyCode, event);
	    }
}
