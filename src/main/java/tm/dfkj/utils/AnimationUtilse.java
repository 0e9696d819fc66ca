/*
 * Builds the view animations for a sliding menu and title icon: vertical slides that show or hide
 * a large page, a diagonal slide for the menu page, horizontal slides for menu items staggered by
 * position, and a two-step icon swap. All offsets use Animation.RELATIVE_TO_SELF, so distances
 * scale with the animated view's own width and height. The two menu page animations are returned
 * for the caller to start, while the other methods start the animation on the given view
 * themselves.
 */
package tm.dfkj.utils;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivono.weiding.R;

@SuppressLint("NewApi")
public class AnimationUtilse {

	/**
     * 展示大页面动画
     */
    public static void getShowAnimation(View view) {
		// Slides from one full own height above the layout position (Y -1.0) down to it (Y 0.0)
		// over 1000 ms; fillAfter keeps the final frame drawn once it ends.
		TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setFillAfter(true);
        mShowAction.setDuration(1000);
		view.startAnimation(mShowAction);
	}
    
    /**
     * 隐藏大页面动画
     */
    public static void getHiddenAnimation(View view) {
		// Reverse of the show slide: moves from the layout position up by one own height, and
		// fillAfter keeps the view drawn at that raised offset after the 1000 ms run instead of
		// snapping back.
		TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setFillAfter(true);
		mHiddenAction.setDuration(1000);
		view.startAnimation(mHiddenAction);
	}
    
    /**
     * Menu 打开动画 Page 
     */
    public static TranslateAnimation getMenuPageOpneAnmimation() {
    	// Enters diagonally from one width to the left and one height above;
    	// DecelerateInterpolator makes it fast at first and slow on arrival. It is returned
    	// unstarted and without fillAfter.
    	TranslateAnimation mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    	mOpenAction.setInterpolator(new DecelerateInterpolator());
    	mOpenAction.setDuration(800);
		return mOpenAction;
	}
    
    /**
     * Menu 打开动画 Item 
     */
    public static void getMenuPageOpneAnmimationItem(RelativeLayout view,int count){
    	// Only count values 1 to 11 assign an animation. Every case slides in from one own width
    	// to the right (X 1.0 to 0.0) with no vertical move, and only the duration differs: 400 +
    	// 100 × count ms. For example, count 3 gives 700 ms and count 11 gives 1500 ms, so later
    	// items arrive after earlier ones.
    	TranslateAnimation mOpenAction = null;
    	switch(count){
    	case 1:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(500);
    		break;
    	case 2:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(600);
    		break;
    	case 3:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(700);
    		break;
    	case 4:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(800);
    		break;
    	case 5:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(900);
    		break;
    	case 6:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(1000);
    		break;
    	case 7:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(1100);
    		break;
    	case 8:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(1200);
    		break;
    	case 9:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(1300);
    		break;
    	case 10:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(1400);
    		break;
    	case 11:
    		mOpenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
    		mOpenAction.setInterpolator(new DecelerateInterpolator());
    		mOpenAction.setDuration(1500);
    		break;
    	}
		// The view is made visible right after the animation starts, so it first shows at the
		// off-screen start offset rather than at its resting place.
		view.startAnimation(mOpenAction);
		view.setVisibility(View.VISIBLE);
	}
    
    /**
     * Menu 关闭动画 Page 
     */
    public static TranslateAnimation getMenuPageCloseAnmimation() {
    	// Moves from the layout position one width left and one height up in 500 ms; without
    	// fillAfter the view is drawn back at its layout position when it ends unless the caller
    	// hides it.
    	TranslateAnimation mCloseShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f);
    	mCloseShowAction.setInterpolator(new DecelerateInterpolator());
    	mCloseShowAction.setDuration(500);
    	return mCloseShowAction;
	}
    
    /**
     * Menu 关闭动画 Icon 
     */
    public static void getCloseIcon(final FragmentActivity fragmentActivity,final ImageView imageView){
		// The close animation is loaded from a resource and keeps its end frame. When it finishes,
		// the listener swaps the image and plays a second resource animation, so the icon changes
		// only after the first animation completes.
		Animation mCloseAction = AnimationUtils.loadAnimation(fragmentActivity, R.anim.close_mainone_icon_animation);
		mCloseAction.setFillAfter(true);
		mCloseAction.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation animation) {			
			}
			
			public void onAnimationRepeat(Animation animation) {			
			}
			
			public void onAnimationEnd(Animation animation) {
				Animation mOpenAction = AnimationUtils.loadAnimation(fragmentActivity, R.anim.titlt_itme_icon_open_animation);
				mOpenAction.setFillAfter(true);
				// The image is replaced before the open animation starts, so the second animation
				// runs on the new icon.
				imageView.setImageResource(R.drawable.title_bar_left_icon);
				imageView.startAnimation(mOpenAction);
			}
		});
		imageView.startAnimation(mCloseAction);
	}
}
