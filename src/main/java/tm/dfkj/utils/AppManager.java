/*
 * Keeps every registered activity on a static stack so the whole app can be closed at once. The
 * single AppManager instance and the stack are both created the first time they are needed.
 */
package tm.dfkj.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理: 退出程序时关闭所有界面
 */
public class AppManager {

	public static Stack<Activity> activityStack;
	private static AppManager instance;
	/** 返回键按下的次数 */
	public int count;

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		if (activityStack != null) {
			activityStack.remove(activity);
		}
	}

	public void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		// Loops over an array copy, so an activity removed from the stack during the loop does not
		// disturb the iteration; the stack is emptied once all have been told to finish.
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			activity.finish();
		}
		activityStack.clear();
	}
}
