/*
 * A LinearLayout that inflates five buttons and a touch-miss view and animates them open and
 * closed as a menu. initBtn toggles the isopne flag. When opening, each button's start callback
 * reveals that button and starts the next one's animation. When closing, all five fade-outs start
 * at once with staggered durations. onClick highlights the tapped button with IndexBtn, reports
 * its index (or 10 for the touch-miss view) and the current open flag to the registered
 * setOnClickPostion, then toggles the menu. swichBtn and onClickItemindex must both be called
 * before clicks can be handled.
 */
package tm.dfkj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brivono.weiding.R;

public class CustomPostionLayout extends LinearLayout implements
		View.OnClickListener {

	private Button mButton1;
	private Button mButton2;
	private Button mButton3;
	private Button mButton4;
	private Button mButton5;
	/**
	 * True while the menu is open; only initBtn flips it, and onClick reports it to the listener.
	 */
	private boolean isopne;
	private setOnClickPostion mOnClickPostion;
	private View touch_Miss;
	/**
	 * Assigned after init; onClick passes it to initBtn and IndexBtn reads colours through it.
	 */
	private Context mContext;

	public CustomPostionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.mContext = context;
	}

	public CustomPostionLayout(Context context) {
		super(context);
		init(context);
		this.mContext = context;
	}

	/**
	 * init attaches no click listeners, so no button or the touch-miss view reacts until this is
	 * called.
	 */
	public void swichBtn() {
		mButton1.setOnClickListener(this);
		mButton2.setOnClickListener(this);
		mButton3.setOnClickListener(this);
		mButton4.setOnClickListener(this);
		mButton5.setOnClickListener(this);	
		touch_Miss.setOnClickListener(this);
	}

	/**
	 * The layout inflates into itself; disabling child clipping lets the sliding buttons draw
	 * outside their own bounds while animating.
	 */
	private void init(Context context) {
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setClipChildren(false);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_customlayout, this);
		this.touch_Miss=findViewById(R.id.touch_miss_view);
		mButton1 = (Button) findViewById(R.id.button1);
		mButton2 = (Button) findViewById(R.id.button2);
		mButton3 = (Button) findViewById(R.id.button3);
		mButton4 = (Button) findViewById(R.id.button4);
		mButton5 = (Button) findViewById(R.id.button5);
	}

	/**
	 * Builds an opening set of the translate_vertical_start_in resource plus a 0-to-1 fade, both
	 * forced to Duration milliseconds and held at their end frame by fillAfter.
	 */
	private AnimationSet InitAnima(int Duration, Context mContext) {
		AnimationSet set = new AnimationSet(true);
		Animation a = AnimationUtils.loadAnimation(mContext,
				R.anim.translate_vertical_start_in);
		a.setFillAfter(true);
		a.setDuration(Duration);
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
		aa.setFillAfter(true);
		aa.setDuration(Duration);
		set.addAnimation(a);
		set.addAnimation(aa);
		return set;
	}

	/**
	 * Returns the new state: true after an opening call, false after a closing one.
	 */
	public boolean initBtn(final Context context) {
		if (!isopne) {
			// The touch-miss view appears at once, so a tap outside the buttons reaches onClick
			// with position 10 and closes the menu again.
			touch_Miss.setVisibility(View.VISIBLE);
			AnimationSet set2 = InitAnima(1000, context);
			// Opening is chained: each start callback makes its button visible, focusable and
			// clickable, then starts the next button's animation. The starts therefore land close
			// together, and the growing durations of 1000, 1400, 1600, 2000 and 2300 ms make later
			// buttons settle later.
			set2.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					mButton1.setVisibility(View.VISIBLE);					
					mButton1.setFocusable(true);
					mButton1.setClickable(true);
					AnimationSet set3 = InitAnima(1400, context);
					set3.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
							mButton2.setVisibility(View.VISIBLE);
							mButton2.setFocusable(true);
							mButton2.setClickable(true);
							AnimationSet set4 = InitAnima(1600, context);
							set4.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation arg0) {
									mButton3.setVisibility(View.VISIBLE);
									mButton3.setFocusable(true);
									mButton3.setClickable(true);
									AnimationSet set5 = InitAnima(2000, context);
									set5.setAnimationListener(new AnimationListener() {
										@Override
										public void onAnimationStart(Animation arg0) {
											mButton4
													.setVisibility(View.VISIBLE);
											mButton4.setFocusable(true);
											mButton4.setClickable(true);
											AnimationSet set6 = InitAnima(2300, context);
											set6.setAnimationListener(new AnimationListener() {
														@Override
														public void onAnimationStart(Animation arg0) {
															mButton5.setVisibility(View.VISIBLE);
															mButton5.setFocusable(true);
															mButton5.setClickable(true);
														}
														@Override
														public void onAnimationRepeat(
																Animation arg0) {
														}
														@Override
														public void onAnimationEnd(
																Animation arg0) {
														}
													});
											mButton5.startAnimation(set6);
										}
										@Override
										public void onAnimationRepeat(
												Animation arg0) {
										}
										@Override
										public void onAnimationEnd(
												Animation arg0) {
										}
									});
									mButton4.startAnimation(set5);
								}
								@Override
								public void onAnimationRepeat(Animation arg0) {
								}
								@Override
								public void onAnimationEnd(Animation arg0) {
								}
							});
							mButton3.startAnimation(set4);
						}
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						@Override
						public void onAnimationEnd(Animation arg0) {
						}
					});
					mButton2.startAnimation(set3);
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});
			mButton1.startAnimation(set2);
			// The flag flips as soon as the animations are started, not when they end, so a second
			// call during the animation runs the closing branch.
			isopne = true;
		} else {
			// Closing starts all five animations together; with durations of 800, 1400, 1600, 1800
			// and 2000 ms, buttons disappear in the order 5, 4, 3, 2, 1.
			touch_Miss.setVisibility(View.GONE);
			AnimationSet set2 = InitAnima2(800, context);
			set2.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					// Each button stops taking focus and clicks when its fade starts, but stays
					// visible until onAnimationEnd sets it GONE.
					mButton5.setFocusable(false);
					mButton5.setClickable(false);
				}
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				@Override
				public void onAnimationEnd(Animation arg0) {
					mButton5.setVisibility(View.GONE);
				}
			});
			mButton5.startAnimation(set2);
			AnimationSet set3 = InitAnima2(1400, context);
			set3.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mButton4.setFocusable(false);
					mButton4.setClickable(false);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mButton4.setVisibility(View.GONE);
				}
			});
			mButton4.startAnimation(set3);
			AnimationSet set4 = InitAnima2(1600, context);
			set4.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mButton3.setFocusable(false);
					mButton3.setClickable(false);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mButton3.setVisibility(View.GONE);
				}
			});
			mButton3.startAnimation(set4);
			AnimationSet set5 = InitAnima2(1800, context);
			set5.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mButton2.setFocusable(false);
					mButton2.setClickable(false);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mButton2.setVisibility(View.GONE);
				}
			});
			mButton2.startAnimation(set5);
			AnimationSet set6 = InitAnima2(2000, context);
			set6.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					mButton1.setFocusable(false);
					mButton1.setClickable(false);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					mButton1.setVisibility(View.GONE);
				}
			});
			mButton1.startAnimation(set6);
			isopne = false;
		}
		return isopne;
	}

	/**
	 * Closing counterpart of InitAnima: the translate_vertical_start_outs resource with a
	 * decelerating interpolator plus a 1-to-0 fade, both held at their end frame.
	 */
	private AnimationSet InitAnima2(int Duration, Context mContext) {
		AnimationSet set = new AnimationSet(true);
		Animation a = AnimationUtils.loadAnimation(mContext,
				R.anim.translate_vertical_start_outs);
		a.setFillAfter(true);
		a.setInterpolator(new DecelerateInterpolator());
		a.setDuration(Duration);
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setFillAfter(true);
		aa.setDuration(Duration);
		set.addAnimation(a);
		set.addAnimation(aa);
		return set;
	}

	/**
	 * onClick calls this listener without a null check, so it must be registered before swichBtn
	 * enables clicks.
	 */
	public void onClickItemindex(setOnClickPostion mOnClickpostion) {
		this.mOnClickPostion = mOnClickpostion;
	}

	@Override
	public void onClick(View v) {
		// The flag sent to the listener is the state before this click's toggle, e.g. tapping
		// button 2 on an open menu reports (2, true).
		switch (v.getId()) {
		case R.id.touch_miss_view:
			// Position 10 is the touch-miss area, so listeners can tell it apart from buttons 1 to
			// 5.
			mOnClickPostion.getItemPostion(10, isopne);
			break;
		case R.id.button1:
			IndexBtn(1);			
			mOnClickPostion.getItemPostion(1, isopne);	
			break;
		case R.id.button2:
			IndexBtn(2);	
			mOnClickPostion.getItemPostion(2, isopne);		
			break;
		case R.id.button3:
			IndexBtn(3);
			mOnClickPostion.getItemPostion(3, isopne);	
			break;
		case R.id.button4:
			IndexBtn(4);		
			mOnClickPostion.getItemPostion(4, isopne);
			break;
		case R.id.button5:
			IndexBtn(5);	
			mOnClickPostion.getItemPostion(5, isopne);
			break;
		}
		// Every handled click toggles the menu, so picking a button from the open menu also closes
		// it.
		initBtn(mContext);
	}

	/**
	 * Receives the tapped position, 1 to 5 or 10, and the open flag as it was before the toggle.
	 */
	public interface setOnClickPostion {
		public void getItemPostion(int postion, boolean isDrwo);
	}
	
	/**
	 * Exactly one button gets R.color.cccc and the other four get R.color.bbbb, e.g. index 3
	 * colours button3 with cccc and buttons 1, 2, 4 and 5 with bbbb; any other index leaves all
	 * colours unchanged.
	 */
	public void IndexBtn(int index){
		switch (index) {
		case 1:
			mButton1.setTextColor(mContext.getResources().getColor(R.color.cccc));
			mButton2.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton3.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton4.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton5.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			break;
		case 2:			
			mButton1.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton2.setTextColor(mContext.getResources().getColor(R.color.cccc));
			mButton3.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton4.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton5.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			break;
		case 3:								
			mButton1.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton2.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton3.setTextColor(mContext.getResources().getColor(R.color.cccc));
			mButton4.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton5.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			break;
		case 4: 
			mButton1.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton2.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton3.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton4.setTextColor(mContext.getResources().getColor(R.color.cccc));
			mButton5.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			break;
		case 5:				
			mButton1.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton2.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton3.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton4.setTextColor(mContext.getResources().getColor(R.color.bbbb));
			mButton5.setTextColor(mContext.getResources().getColor(R.color.cccc));
			break;
		}
	}
}
