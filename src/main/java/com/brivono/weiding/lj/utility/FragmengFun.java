/*
 * Replaces whatever fragment fills the tab_detail container with a new one, animating the change
 * with the move_in and move_out animations.
 */
package com.brivono.weiding.lj.utility;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.brivono.weiding.R;

public class FragmengFun {

	private FragmentManager mFM;

	public FragmengFun(FragmentManager mFM) {
		this.mFM = mFM;
	}
	
	public void setUpFragment(Fragment fragment){
		FragmentTransaction mFT;
		mFT = mFM.beginTransaction();
		mFT.setCustomAnimations(R.anim.move_in, R.anim.move_out);
		mFT.replace(R.id.tab_detail, fragment);
		// commit() only schedules the transaction, so the new fragment is attached later on the
		// main thread rather than immediately.
		mFT.commit();
	}

}
