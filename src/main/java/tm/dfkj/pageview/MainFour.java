/*
 * Builds the fourth tab of the main screen, which shows the stored phone number and an end time
 * and turns taps on its rows into launches of other screens. onCreateView inflates the layout,
 * then calls findID, Listener and InData in that order, so the views exist before listeners are
 * attached. Every tap goes to the single onClick, which switches on the view id. The open flag and
 * the shared preferences tie the toggle row's icon to a stored value, and turning it off goes
 * through a confirmation dialog.
 */
package tm.dfkj.pageview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.weiding.R;

import tm.dfkj.fourpageall.ContactUs;
import tm.dfkj.fourpageall.GYWDActivity;
import tm.dfkj.fourpageall.Recharge;
import tm.dfkj.fourpageall.SettingActivity;
import tm.dfkj.microsequencer.BaseFragment;
import tm.dfkj.view.AddDialogBack;
import tm.dfkj.view.ShowMP;

public class MainFour extends BaseFragment
{
	View layout;
	private Intent intent;
	private RelativeLayout scpf_view, xf_view, lx_view, gy_view, gxwz;
	private ImageView wz_img;
	private ShowMP showMP;
	/**
	 * Starts true on every new instance, and nothing here reads the stored "open" value back into
	 * it.
	 */
	private boolean open = true;
	public SharedPreferences preferences;
	private TextView phone, dqtime;
	private Button setting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		layout = inflater.inflate(R.layout.view_mainfour, container, false);
		findID();
		Listener();
		InData();

		return layout;
	}

	protected void findID()
	{
		super.findID();
		preferences = getActivity().getSharedPreferences("dfkj", Context.MODE_PRIVATE);
		scpf_view = (RelativeLayout) layout.findViewById(R.id.scpf_view);
		xf_view = (RelativeLayout) layout.findViewById(R.id.xf_view);
		lx_view = (RelativeLayout) layout.findViewById(R.id.lx_view);
		gy_view = (RelativeLayout) layout.findViewById(R.id.gy_view);

		gxwz = (RelativeLayout) layout.findViewById(R.id.gxwz);
		wz_img = (ImageView) layout.findViewById(R.id.wz_img);

		setting = (Button) layout.findViewById(R.id.setting);

		phone = (TextView) layout.findViewById(R.id.phone);
		dqtime = (TextView) layout.findViewById(R.id.dqtime);
		// The field is empty when no "tel" entry has been saved.
		phone.setText(preferences.getString("tel", ""));
		// The settings button gets its listener here rather than in Listener, so both methods must
		// run for every button to respond.
		setting.setOnClickListener(this);
	}

	/**
	 * Callable from outside, but dqtime is only assigned in findID, so calling this before
	 * onCreateView throws a NullPointerException.
	 */
	public void setendtime(String time)
	{
		dqtime.setText(time);
	}

	protected void Listener()
	{
		super.Listener();
		xf_view.setOnClickListener(this);
		lx_view.setOnClickListener(this);
		gy_view.setOnClickListener(this);
		gxwz.setOnClickListener(this);
		scpf_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{

		super.onClick(v);
		switch (v.getId())
		{
		case R.id.setting:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.gxwz:
			// While open is true, the change is not applied here: a ShowMP dialog is shown, and
			// only its Back callback sets the off icon, flips open to false and stores "true". The
			// else branch needs no dialog: it sets the on icon, flips open to true and stores an
			// empty string.
			if (open)
			{
				showMP = new ShowMP(getActivity(),R.style.Theme_dialog2, new AddDialogBack()
				{

					@Override
					public void Back()
					{
						wz_img.setBackgroundResource(R.drawable.off);
						open = !open;
						setShareValue("open", "true");
						setCommit();
					}

					@Override
					public void MainOneBack()
					{
					}
				});
				showMP.show();
			} else
			{
				wz_img.setBackgroundResource(R.drawable.on);
				open = !open;
				setShareValue("open", "");
				setCommit();
			}
			break;
		case R.id.xf_view:
			intent = new Intent(getActivity(), Recharge.class);
			startActivity(intent);
			break;
		case R.id.scpf_view:
			Uri uri = Uri.parse("market://details?id=com.brivono.weiding");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// startActivity throws when no app can handle the store link, so the catch shows a
			// toast instead of letting the tap crash the screen.
			try
			{
				startActivity(intent);
			} catch (Exception e)
			{
				showToast("无应用市场");
			}
			break;
		case R.id.lx_view:
			intent = new Intent(getActivity(), ContactUs.class);
			startActivity(intent);
			break;
		case R.id.gy_view:
			intent = new Intent(getActivity(), GYWDActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
}
