/*
 * A splash screen that fades its image and title from fully opaque to transparent and closes
 * itself after a fixed delay. On destroy it clears ViewLocationMap.welcomeShowStatus, so the map
 * can tell that the splash is gone. Pause and resume are forwarded to StatService.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ModelDefine.MymsgModel;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;

public class FirstWelcome extends Activity {

	private String tag="FirstWelcome";
	private TextView tv_weiding;
	private ArrayList<MymsgModel> msglist=new ArrayList<MymsgModel>();
	private ImageView image = null;
	/**
	 * This is the delay in milliseconds before finish is called. The fade runs 5050 ms, so the
	 * screen closes about 50 ms before the fade would fully end.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 5000; // 延迟五秒
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_welcome);
		image = (ImageView) findViewById(R.id.welcomeimage);
	    tv_weiding=(TextView)findViewById(R.id.tv_weiding);
		/********************* 渐变展示效果 start *******************************/
	    AnimationSet animationset = new AnimationSet(true);
	    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(5050);
		animationset.addAnimation(alphaAnimation);
	    image.startAnimation(animationset);
	    tv_weiding.startAnimation(animationset);
	    
	    // The Handler is created in onCreate on the main thread, so run executes there. Its finish
	    // call leads to onDestroy, which resets the shared flag.
	    new Handler().postDelayed(new Runnable() {
	       @Override
	       public void run() {
	    	   FirstWelcome.this.finish();
	       }
	      }, SPLASH_DISPLAY_LENGHT);
		/********************* 渐变展示效果 end ********************************/
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_first_welcome, menu);
		return true;
	}
	
	@Override
	  protected void onDestroy() {
		// The flag is cleared before super.onDestroy, so it is reset whether the timer or the user
		// ends the screen.
		ViewLocationMap.welcomeShowStatus =false;
		Log.e("FirstWelcome", "start onDestroy~~~com.brivono.friends.ViewLocationMap.welcomeShowStatus=  false;");
	    super.onDestroy();
	  }	
	
	
		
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
