/*
 * Shows a two-button dialog from the view_showmp layout: the d_qx button notifies an optional
 * AddDialogBack callback and then closes, while d_sure only closes.
 */
package tm.dfkj.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivono.weiding.R;

public class ShowMP extends Dialog implements android.view.View.OnClickListener {
	Context context;
	private Button d_qx;
	private Button d_sure;
	/**
	 * Set only by the three-argument constructor; it stays null otherwise, which is why the click
	 * handler checks it before calling.
	 */
	private AddDialogBack back;
	
	public ShowMP(Context context) {
		super(context);
		
	}

	public ShowMP(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ShowMP(Context context, int theme, AddDialogBack back) {
		super(context, theme);
		this.context = context;
		this.back = back;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_showmp);
		
		d_qx = (Button) findViewById(R.id.d_qx);
		d_qx.setOnClickListener(this);
		d_sure = (Button) findViewById(R.id.d_sure);
		d_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.d_qx:
			// Back() runs before dismiss, so the caller reacts while the dialog is still showing.
			// A dialog made without a callback just closes.
			if (back != null) {
				back.Back();
			}
			this.dismiss();
			break;
		// Closes without calling the callback, so the caller hears only about d_qx clicks.
		case R.id.d_sure:
			this.dismiss();
			break;
		default:
			break;
		}
	}
}
