/*
 * A menu screen with two buttons that each open UserCouponsList with a different integer typeid,
 * and a return button that closes it. Its pause and resume events are forwarded to StatService.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;

public class Estate extends Activity {

	private	Button btn_overdatej;
	private	Button btn_djj;
	private Button  bt_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estate);
		btn_djj=(Button)findViewById(R.id.btn_djj);
		btn_overdatej=(Button)findViewById(R.id.btn_overdatej);
		
		bt_back=(Button)findViewById(R.id.btn_return);
		bt_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Estate.this.finish();
			}
		});
		
		btn_djj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// UserCouponsList reads the integer typeid extra to choose its list. 1 marks
				// coupons that have not expired and 2 marks expired ones, as the inline comments
				// state.
				Intent iten=new Intent();
				iten.putExtra("typeid", 1);//1代表未过期
				iten.setClass(Estate.this.getApplicationContext(),UserCouponsList.class);
				Estate.this.startActivity(iten);
			}
		});
		
		btn_overdatej.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent iten=new Intent();
				iten.putExtra("typeid", 2);//2已过期
				iten.setClass(Estate.this.getApplicationContext(),UserCouponsList.class);
				Estate.this.startActivity(iten);
			}
		});
	}
 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.estate, menu);
		return true;
	}
	
	/**
	 * onPause and onResume each forward to StatService after the super call. Keep them as a
	 * matched pair, and do not remove only one.
	 */
	@Override
	protected void onPause() {  
		   super.onPause();  
		   StatService.onPause(this);
		 }  
		 
		 @Override  
		 protected void onResume() {  
		   super.onResume();  
		   StatService.onResume(this);
		 }  
}
