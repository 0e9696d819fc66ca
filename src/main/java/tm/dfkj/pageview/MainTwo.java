/*
 * A fragment that builds three category cards from a fixed list, each with a title, a count, an
 * image and a panel that can be shown or hidden. Only the first card's image toggles its panel,
 * and only that card's three buttons get handlers: open MyDevice, show the AddDevice dialog, or
 * start a monitor call. onCreateView must call findID before InData, because InData adds the cards
 * into addview. onResume writes the DBHelper record count into the first card's count text. When
 * preferences hold a contactId, a receiver for password-check results is registered; onDestroy
 * unregisters it and disconnects P2P.
 */
package tm.dfkj.pageview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davidwang.database.jtsb;
import com.brivono.weiding.R;
import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

import tm.dfkj.databasehelper.DBHelper;
import tm.dfkj.microsequencer.BaseFragment;
import tm.dfkj.model.MYInfo;
import tm.dfkj.twopageall.MyDevice;
import tm.dfkj.utils.Constants;
import tm.dfkj.utils.T;
import tm.dfkj.view.AddDevice;
import tm.dfkj.view.AddDialogBack;
import tm.dfkj.webcam.CallActivity;
import tm.dfkj.webcam.PlaybackListActivity;

public class MainTwo extends BaseFragment implements AddDialogBack {
	private LinearLayout addview;
	private View view;
	private List<MYInfo> data;
	/**
	 * Holds each card's hideable panel at the same index as its MYInfo in data, which lets PDView
	 * pair them by position.
	 */
	private List<LinearLayout> dataview = new ArrayList<LinearLayout>();
	private Button mt_gl_0;
	private Button mt_bd_0;
	private Button mt_ty_0;
	/**
	 * Set by InData to the first card's count view; onResume relies on InData having run in
	 * onCreateView first.
	 */
	private TextView show_num = null;
	private List<jtsb> numdata;
	private DBHelper dbHelper;
	private TextView title;
	private AddDevice device;
	boolean isCancelDialog;

	Context mContext;
	View layout;
	private SharedPreferences preferences;
	boolean isRegFilter = false;

	/**
	 * The call and playback screens receive these two values; the stored contactId only decides
	 * whether the call button acts.
	 */
	String cur_contactId = "64233";
	String cur_password = "123";

	private String contactId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dbHelper = DBHelper.getInstance(getActivity());

		layout = inflater.inflate(R.layout.view_maintwo, container, false);
		preferences = getActivity().getSharedPreferences("dfkj",
				Context.MODE_PRIVATE);
		mContext = getActivity();
		findID();
		Listener();
		InData();
		// Read after InData, so an empty string here only disables the call button and the
		// receiver, not the cards.
		contactId = preferences.getString("contactId", "");
		// The isRegFilter check keeps the receiver from being registered a second time on the same
		// fragment.
		if (contactId.length() > 0 && !isRegFilter) {
			System.out.println("哈哈哈");
			regFilter();
		}
		return layout;
	}

	@Override
	protected void findID() {
		super.findID();
		addview = (LinearLayout) layout.findViewById(R.id.addview);
		title = (TextView) layout.findViewById(R.id.title);
		title.setText("智能生活");
	}

	@Override
	public void onResume() {
		super.onResume();
		numdata = dbHelper.getInfos();
		// A count of zero leaves the text as it is, which starts as "0" from InData.
		if (numdata.size() > 0) {
			show_num.setText(numdata.size() + "");
		}
	}

	@Override
	public void InData() {
		super.InData();
		data = new ArrayList<MYInfo>();
		// Cleared so that panel indexes restart at 0 and keep lining up with the newly built data
		// list.
		dataview.clear();
		// Three cards are built, and each starts closed with a count of "0"; the switch gives each
		// its own title and image.
		for (int i = 0; i < 3; i++) {
			MYInfo info = new MYInfo();
			info.is_open = false;
			info.num = "0";
			switch (i) {
			case 0:
				info.title = "安心家庭";
				info.img = R.drawable.comfortablefamily;
				break;
			case 1:
				info.title = "安全出行";
				info.img = R.drawable.safetravel;
				break;
			case 2:
				info.title = "安定环境";
				info.img = R.drawable.stableenvironment;
				break;
			default:
				break;
			}
			data.add(info);
		}
		for (int i = 0; i < data.size(); i++) {
			final MYInfo info = data.get(i);
			view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.view_ptaddview, null);
			TextView axtj_text = (TextView) view.findViewById(R.id.axtj_text);
			axtj_text.setText(info.title);
			TextView tj_num = (TextView) view.findViewById(R.id.tj_num);
			tj_num.setText(info.num);
			// Only the first card's count view is kept, because onResume updates just that one.
			if (i == 0) {
				show_num = tj_num;
			}
			RelativeLayout img_view = (RelativeLayout) view
					.findViewById(R.id.img_view);
			ImageView img_view_show = (ImageView) view
					.findViewById(R.id.img_view_show);
			img_view_show.setImageResource(info.img);

			LinearLayout tj_view = (LinearLayout) view
					.findViewById(R.id.tj_view);
			// Each image gets a listener that remembers its card index, so one listener class can
			// serve all three cards.
			img_view.setOnClickListener(new addviewonclick(i));
			dataview.add(tj_view);

			// Only the first card's layout has its three buttons looked up and wired to this
			// fragment's onClick.
			if (i == 0) {

				mt_gl_0 = (Button) view.findViewById(R.id.mt_gl_0);
				mt_bd_0 = (Button) view.findViewById(R.id.mt_bd_0);
				mt_ty_0 = (Button) view.findViewById(R.id.mt_ty_0);
				mt_gl_0.setOnClickListener(this);
				mt_bd_0.setOnClickListener(this);
				mt_ty_0.setOnClickListener(this);
			}
			addview.addView(view);
		}
	}

	class addviewonclick implements View.OnClickListener {
		int num;

		public addviewonclick(int num) {
			super();
			this.num = num;
		}

		@Override
		public void onClick(View v) {
			// Card 0 flips its own flag and closes every other card, then PDView applies the
			// flags. For example, a closed card 0 becomes VISIBLE on one tap and GONE on the next.
			if (num == 0) {
				for (int i = 0; i < data.size(); i++) {
					MYInfo info = data.get(i);
					if (i == num) {
						info.is_open = !info.is_open;
						System.out.println("num-" + info.is_open);
					} else {
						info.is_open = false;
						System.out.println("num1-" + info.is_open);
					}
					data.set(i, info);
				}
				PDView();
			} else {
				Toast.makeText(mContext, "开发中，敬请期待...”",
						Toast.LENGTH_LONG).show();
				LinearLayout vl = dataview.get(0);
				vl.setVisibility(View.GONE);
				MYInfo info = data.get(0);
				info.is_open = false;
				data.set(0, info);
			}
		}

	}

	/**
	 * Sets each panel's visibility from the is_open flag at the same index; it assumes data and
	 * dataview have the same length.
	 */
	private void PDView() {
		for (int i = 0; i < data.size(); i++) {
			MYInfo info = data.get(i);
			LinearLayout vl = dataview.get(i);
			if (info.is_open) {
				vl.setVisibility(View.VISIBLE);
			} else {
				vl.setVisibility(View.GONE);
			}
		}

	}

	@Override
	protected void Listener() {
		super.Listener();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mt_gl_0:
			Intent intent = new Intent(getActivity(), MyDevice.class);
			startActivity(intent);
			break;
		case R.id.mt_bd_0:
			device = new AddDevice(getActivity(), R.style.AlertDialog, this);
			device.show();

			break;
		case R.id.mt_ty_0:
			// The call starts only when a contactId was found in preferences during onCreateView.
			if (contactId.length() > 0) {
				Intent outCall = new Intent();
				outCall.setClass(mContext, CallActivity.class);
				outCall.putExtra("callId", cur_contactId);
				outCall.putExtra("password", cur_password);
				outCall.putExtra("isOutCall", true);
				// The monitor type together with isOutCall tells CallActivity to open an outgoing
				// monitoring session.
				outCall.putExtra("type", Constants.P2P_TYPE.P2P_TYPE_MONITOR);
				startActivity(outCall);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void Back() {
	}

	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.P2P.P2P_SETTING_RET_CHECK_PASSWORD);
		mContext.registerReceiver(mReceiver, filter);
		// Records the registration so onDestroy unregisters only a receiver that was actually
		// registered; unregistering one that is not registered throws.
		isRegFilter = true;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			System.out.println("哈哈哈哈哈");
			if (intent.getAction().equals(Constants.P2P.P2P_SETTING_RET_CHECK_PASSWORD)) {
				// While isCancelDialog is true, check results are dropped.
				if (isCancelDialog)
					return;
				// Result of the device password check
				int result = intent.getIntExtra("result", -1);
				// Success opens the playback list; a network or password error shows its message. Any
				// other value, including the default -1, is ignored.
				if (result == Constants.P2P_ACK_RESULT.ACK_SUCCESS) {
					Intent playbackList = new Intent(mContext,
							PlaybackListActivity.class);
					playbackList.putExtra("contactId", cur_contactId);
					playbackList.putExtra("password",
							cur_password);
					mContext.startActivity(playbackList);
				} else if (result == Constants.P2P_ACK_RESULT.ACK_NET_ERROR) {
					T.showShort(mContext, "网络连接错误,请检查网络！");
				} else if (result == Constants.P2P_ACK_RESULT.ACK_PWD_ERROR) {
					T.showShort(mContext, "设备密码错误！");
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isRegFilter) {
			mContext.unregisterReceiver(mReceiver);
			isRegFilter = false;
		}
		// The P2P connection is closed on destroy even when no receiver was registered.
		P2PHandler.getInstance()
				.p2pDisconnect();
	}

	@Override
	public void MainOneBack() {
	}
}
