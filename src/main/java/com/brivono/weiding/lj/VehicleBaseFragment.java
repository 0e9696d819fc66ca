/*
 * Base for fragments that swap child fragments into a frame. setUpView must run first: it inflates
 * the container layout, gets the activity's support FragmentManager and finds the tab_detail frame
 * that setUpFragment later replaces.
 */
package com.brivono.weiding.lj;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brivono.weiding.R;

public class VehicleBaseFragment extends Fragment {
	/**
	 * Static, so one value is shared by every instance; nothing here assigns it.
	 */
	protected static LayoutInflater mInflater;
	private View mContainerView;
	private FragmentManager mFM;
	private FrameLayout mFrame;

	protected void setUpFragment(Fragment mFragment) {
		FragmentTransaction mFT = mFM.beginTransaction();
		mFT.setCustomAnimations(R.anim.move_in, R.anim.move_out);
		mFT.replace(mFrame.getId(), mFragment);
		// Added to the back stack so Back restores the previous fragment in the frame.
		mFT.addToBackStack(null);
		mFT.commit();
	}

	protected void setUpView(LayoutInflater mInflater) {
		mContainerView = mInflater.inflate(R.layout.activity_vehicle_mounted, null);
		mFM = getActivity().getSupportFragmentManager();
		mFrame = (FrameLayout) mContainerView.findViewById(R.id.tab_detail);
	}
}
