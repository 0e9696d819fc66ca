/*
 * Acts as a pass-through launcher for the SOS service: as soon as it is created, it shows a long
 * toast, starts the service named by SosService.ACTION_SOS_SERVER through an action intent, and
 * finishes, without setting any content view. The click handler sends the cancel and save buttons
 * to onCancel and onOK.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import org.apache.log4j.Logger;

public class SosActivity extends Activity implements View.OnClickListener {
	@SuppressWarnings("deprecation")
	private static final Logger logger = Logger.getLogger(SosActivity.class.getSimpleName());
	private EditText etText;
	private ImageButton ivSave;
	private ImageButton ivCancel;
 
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		onOK();
	}
	void findViews(){
		ivSave = (ImageButton) findViewById(R.id.ivSave);
		ivCancel = (ImageButton) findViewById(R.id.ivCancel);
	}
	void setListeners(){
		ivSave.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
	}
	void initTel(){
	}
	/**
	 * Buttons are matched by reference against the fields, so it only responds once findViews has
	 * filled them.
	 */
	public void onClick(View v){
		if(v == ivCancel){
			onCancel();
		}else if(v == ivSave){
			onOK();
		}
	}
	
	void onOK() {
		Toast.makeText(this, "转入后台发送SOS短信", Toast.LENGTH_LONG).show();
		Intent intent = new Intent(SosService.ACTION_SOS_SERVER);
		startService(intent);
		finish();
	}
	void onCancel(){
		Toast.makeText(this, "取消发送sos短信", Toast.LENGTH_LONG).show();
		finish();
	}
}
