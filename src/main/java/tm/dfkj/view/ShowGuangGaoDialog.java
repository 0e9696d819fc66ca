/*
 * Shows a dialog with a message text and two buttons: the cancel button always closes it, and the
 * confirm button, shown only when the constructor flag is true, opens Constants.rsurl in a viewing
 * app and then closes. The constructors only store the text and the flag, and onCreate reads them
 * when the dialog is first shown.
 */
package tm.dfkj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivono.weiding.R;

import tm.dfkj.constants.Constants;

public class ShowGuangGaoDialog  extends Dialog implements android.view.View.OnClickListener{

	Context context;
	
	private TextView tv_context;	
	private Button content_dilog_tv;
	private Button makesure_tv;
	private String text;
	
	
	/**
	 * Decides in onCreate whether the confirm button gets a click listener or is hidden; the
	 * one-argument constructor leaves it false, so that dialog shows only the cancel button.
	 */
	private boolean isOpneUrl;

	public ShowGuangGaoDialog(Context context) {
		super(context);
		this.context = context;
	}


	public ShowGuangGaoDialog(Context context,String text,boolean isopne) {
		super(context);
		this.context = context;
		this.text=text;
		this.isOpneUrl=isopne;
	}
	
	public ShowGuangGaoDialog(Context context, String text, int theme, boolean isopne) {  
		super(context, theme);
		this.context = context;  
		this.text=text;;
		this.isOpneUrl=isopne;
	}  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_recharge);
		tv_context=(TextView) findViewById(R.id.guanggao_content_dilog_tv);
		content_dilog_tv = (Button) findViewById(R.id.guanggao_dig_qx);
		content_dilog_tv.setOnClickListener(this);
		makesure_tv=(Button) findViewById(R.id.guanggao_dig_sure);
		
		
		tv_context.setText(text);
		
		if(isOpneUrl)
		{
			makesure_tv.setOnClickListener(this);
		}
		else
		{			
			makesure_tv.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guanggao_dig_qx:
			this.dismiss();
			break;
		case R.id.guanggao_dig_sure:

			Uri uri = Uri.parse(Constants.rsurl);                    
			Intent it = new Intent(Intent.ACTION_VIEW, uri);                     
			// The stored context need not be an Activity, and starting an activity from a
			// non-Activity context without this flag throws.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                     
			context.startActivity(it);

			this.dismiss();
			break;
		default:
			break;
		}
}

}
