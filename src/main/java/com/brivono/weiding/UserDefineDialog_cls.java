/*
 * Builds and shows a simple message dialog. The constructor stores the context, title, text and a
 * drawable resource. showUserDefineDialog inflates dialog_layout without a title bar, fills in the
 * title and message, wires the close button to dismiss the dialog, and sizes it from the display
 * of the given WindowManager.
 */
package com.brivono.weiding;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

public class UserDefineDialog_cls {
	private Context context;
	private int drawableRes;
	/**
	 * Reassigned on every call to showUserDefineDialog.
	 */
	Dialog dialog;
	private String msg = "";
	private String title = "";

	
	public UserDefineDialog_cls(Context context,String title,String msg, int drawableRes) {
		super();
		this.context = context;
		this.drawableRes = drawableRes;
		this.title=title;
		this.msg = msg;
	}

	
	public void showUserDefineDialog(WindowManager windowManager) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_layout);

		ImageButton iv_close = (ImageButton) dialog.findViewById(R.id.iv_close);
		TextView tv = (TextView) dialog.findViewById(R.id.tv_userdefinedialog_msg);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_dialoptitle);
		tv_title.setText(title);
		tv.setText(msg);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 控制Dialog的位置和大小：底部显示，高度为屏幕的20%，宽度铺满
		tv.setText(msg);
		Window dialogWindow = dialog.getWindow();
		
		WindowManager.LayoutParams attrs = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);//从什么位置显现出来
		dialogWindow.setAttributes(attrs);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Height is 20% of the display height, truncated; for example, a 1920-pixel-tall display
		// gives 384. The width takes the full display width.
		params.height = (int) (display.getHeight()*0.2); 	//设置Dialog高度  
        params.width = (display.getWidth()); 	//设置Dialog宽度
		dialogWindow.setAttributes(params);
		dialog.show();
	}
	

}
