/*
 * Builds a full-width popup from view_popw with three buttons: cancel closes it, while pick-photo
 * and take-photo clicks go to the listener the caller passes, which has to close the popup itself
 * if that is wanted.
 */
package tm.dfkj.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brivono.weiding.R;

public class popw extends PopupWindow  {

	private View mMenuView;
	private Button btn_cancel;
	private Button btn_pick_photo;
	private Button btn_take_photo;


	public popw(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mMenuView = inflater.inflate(R.layout.view_popw, null);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Both buttons share one listener, so it must tell them apart by view id.
		btn_pick_photo.setOnClickListener(itemsOnClick);
		btn_take_photo.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.popupAnimation);
		// Semi-transparent black with alpha 0xb0; setting a background drawable is also what lets
		// a focusable PopupWindow close on outside touches and the back key on older platform
		// versions.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);


	}

}
