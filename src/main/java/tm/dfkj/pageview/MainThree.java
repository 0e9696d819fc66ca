/*
 * Shows a product catalogue tab: a list of items grouped under three category images, plus a popup
 * menu in the title bar that leads to the cart and order screens. InData fills the list with the
 * first category's three entries and binds it to an MTEApdater. Tapping a category image calls
 * changeimg to highlight it, then clears and refills the same data list, and onClick ends by
 * notifying the adapter. Tapping a row passes the chosen MTInfo to the next screen through the
 * mtinfo field of BaseApplication, not through the Intent. The popup is built on first use and
 * reused after that.
 */
package tm.dfkj.pageview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.util.ArrayList;
import java.util.List;

import tm.dfkj.adapter.MTEApdater;
import tm.dfkj.microsequencer.BaseApplication;
import tm.dfkj.microsequencer.BaseFragment;
import tm.dfkj.model.MTInfo;
import tm.dfkj.threepageall.MyOrders;
import tm.dfkj.threepageall.ProductDetails;
import tm.dfkj.threepageall.ShoppingCart;

public class MainThree extends BaseFragment
{
	private ListView listview;
	/**
	 * Backing list for the adapter. onClick and changetwo clear and refill it in place rather than
	 * replace it, and onItemClick indexes into it by row position.
	 */
	private List<MTInfo> data;
	private ImageView familyView, environmentView, travelView;
	private MTEApdater apdater;
	/**
	 * Scratch reference reused while building entries; each entry gets a fresh MTInfo, so entries
	 * already in the list are not overwritten.
	 */
	private MTInfo info;
	private Intent intent;
	private Button gwc_button, wddd_button;
	private PopupWindow popupWindow;
	private View view, layout;
	private TextView title;
	private Button right;

	/**
	 * Paired image resource arrays for each entry. The array reference itself is assigned to the
	 * MTInfo, so every entry built from it shares the same array. Lengths differ: hj_0_showimg has
	 * four images, the others have three.
	 */
	public int[] jt_0_showimg =
	{ R.drawable.pure_show_0, R.drawable.pure_show_1, R.drawable.pure_show_2 };
	public int[] jt_0_topimg =
	{ R.drawable.pure1, R.drawable.pure2, R.drawable.pure3 };

	public int[] jt_1_showimg =
	{ R.drawable.rb_show_0, R.drawable.rb_show_1, R.drawable.rb_show_2 };
	public int[] jt_1_topimg =
	{ R.drawable.rb1, R.drawable.rb2, R.drawable.rb3 };

	public int[] jt_2_showimg =
	{ R.drawable.sharp_show_0, R.drawable.sharp_show_1, R.drawable.sharp_show_2 };
	public int[] jt_2_topimg =
	{ R.drawable.sharp1, R.drawable.sharp2, R.drawable.sharp3 };

	public int[] hj_0_showimg =
	{ R.drawable.bell_show_0, R.drawable.bell_show_1, R.drawable.bell_show_2,
			R.drawable.bell_show_3 };
	public int[] hj_0_topimg =
	{ R.drawable.bell1, R.drawable.bell2, R.drawable.bell3 };

	public int[] cx_0_showimg =
	{ R.drawable.obd_show_0, R.drawable.obd_show_1, R.drawable.obd_show_2 };
	public int[] cx_0_topimg =
	{ R.drawable.obd1, R.drawable.obd2, R.drawable.obd3 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		layout = inflater.inflate(R.layout.view_mainthree, container, false);
		findID();
		Listener();
		InData();
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

	}

	protected void findID()
	{
		super.findID();
		listview = (ListView) layout.findViewById(R.id.listview);
		familyView = (ImageView) layout.findViewById(R.id.axjt);
		environmentView = (ImageView) layout.findViewById(R.id.adhj);
		travelView = (ImageView) layout.findViewById(R.id.aqcx);
		title = (TextView) layout.findViewById(R.id.title);
		title.setText("探索世界");
		right = (Button) layout.findViewById(R.id.right);
		// The shared title bar's right button is shown with a more icon; its tap reaches onClick
		// and opens the popup.
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		right.setBackgroundResource(R.drawable.icon_more);
	}

	protected void Listener()
	{
		super.Listener();
		familyView.setOnClickListener(this);
		environmentView.setOnClickListener(this);
		travelView.setOnClickListener(this);
		listview.setOnItemClickListener(this);

	}

	@Override
	public void InData()
	{
		super.InData();
		data = new ArrayList<MTInfo>();
		// Position i selects which of the three entries is built; the default branch is never
		// reached for i from 0 to 2.
		for (int i = 0; i < 3; i++)
		{
			info = new MTInfo();
			switch (i)
			{
			case 0:
				info.img = R.drawable.dog1;
				info.top = "安心家庭";
				info.title = "看家狗WiFi监控摄像头（清纯版）";
				info.title_1 = "可视通话、视频监控明星产品";
				info.YS = "纯白";
				info.XH = "HG160WA";
				info.SJ = "2014年";
				info.scmoney = "1588";
				info.money = "998";
				info.showimg = jt_0_showimg;
				info.topimg = jt_0_topimg;
				break;
			case 1:
				info.img = R.drawable.dog2;
				info.top = "安心家庭";
				info.title = "看家狗WiFi监控摄像头（彩虹版）";
				info.title_1 = "全新升级，触控操作，五色可选";
				info.YS = "红色、黑色、黄色、蓝色、绿色";
				info.XH = "1103C4";
				info.SJ = "2014年";
				info.scmoney = "1988";
				info.money = "1288";
				info.showimg = jt_1_showimg;
				info.topimg = jt_1_topimg;
				break;
			case 2:
				info.img = R.drawable.dog3;
				info.top = "安心家庭";
				info.title = "看家狗WiFi监控摄像头（犀利版）";
				info.title_1 = "百万高清，信号增强，自带重力感应功能";
				info.YS = "银灰";
				info.XH = "FA-HG710IR";
				info.SJ = "2014年";
				info.scmoney = "988";
				info.money = "688";
				info.showimg = jt_2_showimg;
				info.topimg = jt_2_topimg;
				break;
			default:
				break;
			}
			// Set after the switch so every entry gets "30" without each case repeating it.
			info.num = "30";
			data.add(info);
		}
		// A new adapter is created on each InData call, while category taps later only refill data
		// and notify this one.
		apdater = new MTEApdater(getActivity(), data);
		listview.setAdapter(apdater);
		apdater.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.gwc_button:
			// The cart and orders buttons live inside the popup, so it is dismissed first when it
			// exists and stays closed when the user comes back.
			if (popupWindow != null)
				popupWindow.dismiss();
			intent = new Intent(getActivity(), ShoppingCart.class);
			startActivity(intent);
			break;
		case R.id.wddd_button:
			if (popupWindow != null)
				popupWindow.dismiss();
			intent = new Intent(getActivity(), MyOrders.class);
			startActivity(intent);
			break;
		// Each category branch highlights its image, clears data and rebuilds it. This branch
		// builds the same three entries as InData.
		case R.id.axjt:
			changeimg(0);
			data.clear();
			for (int i = 0; i < 3; i++)
			{
				info = new MTInfo();
				switch (i)
				{
				case 0:
					info.img = R.drawable.dog1;
					info.top = "安心家庭";
					info.title = "看家狗WiFi监控摄像头（清纯版）";
					info.title_1 = "可视通话、视频监控明星产品";
					info.YS = "纯白";
					info.XH = "HG160WA";
					info.SJ = "2014年";
					info.scmoney = "1588";
					info.money = "998";
					info.showimg = jt_0_showimg;
					info.topimg = jt_0_topimg;
					break;
				case 1:
					info.img = R.drawable.dog2;
					info.top = "安心家庭";
					info.title = "看家狗WiFi监控摄像头（彩虹版）";
					info.title_1 = "全新升级，触控操作，五色可选";
					info.YS = "红色、黑色、黄色、蓝色、绿色";
					info.XH = "1103C4";
					info.SJ = "2014年";
					info.scmoney = "1988";
					info.money = "1288";
					info.showimg = jt_1_showimg;
					info.topimg = jt_1_topimg;
					break;
				case 2:
					info.img = R.drawable.dog3;
					info.top = "安心家庭";
					info.title = "看家狗WiFi监控摄像头（犀利版）";
					info.title_1 = "百万高清，信号增强，自带重力感应功能";
					info.YS = "银灰";
					info.XH = "FA-HG710IR";
					info.SJ = "2014年";
					info.scmoney = "988";
					info.money = "688";
					info.showimg = jt_2_showimg;
					info.topimg = jt_2_topimg;
					break;
				default:
					break;
				}
				info.num = "30";
				data.add(info);
			}
			break;
		// The environment and travel categories each hold one entry, so after these taps the list
		// shows a single row.
		case R.id.adhj:
			changeimg(1);
			data.clear();
			info = new MTInfo();
			info.top = "安定环境";
			info.img = R.drawable.img_environment;
			info.num = "30";
			info.title = "叮咚WiFi可视门铃（旗舰版）";
			info.title_1 = "200万像素，极速安装，支持手机远程控制、对话";
			info.YS = "香槟金";
			info.XH = "R20";
			info.SJ = "2014年";
			info.scmoney = "2588";
			info.money = "1888";
			info.showimg = hj_0_showimg;
			info.topimg = hj_0_topimg;
			data.add(info);
			break;
		case R.id.aqcx:
			changeimg(2);
			data.clear();
			info = new MTInfo();
			info.top = "安全出行";
			info.img = R.drawable.obd;
			info.num = "30";
			info.title = "众寻OBD车载定位诊断器（即插即用型）";
			info.title_1 = "汽车故障提醒，GPS定位追踪";
			info.YS = "黑色";
			info.XH = "TC68";
			info.SJ = "2014年";
			info.scmoney = "1288";
			info.money = "868";
			info.showimg = cx_0_showimg;
			info.topimg = cx_0_topimg;
			data.add(info);
			break;
		case R.id.right:
			showWindow(v);
			break;
		}
		// Runs after every click that reaches onClick, including popup and menu taps that leave
		// data unchanged.
		apdater.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		super.onItemClick(arg0, arg1, arg2, arg3);
		// arg2 is the tapped row's position and is used directly as the index into data.
		MTInfo mtInfo = data.get(arg2);
		intent = new Intent(getActivity(), ProductDetails.class);
		BaseApplication application = (BaseApplication) getActivity().getApplication();
		// The Intent carries no extras, so the chosen entry travels only through this application
		// field, which is set before the activity starts.
		application.mtinfo = mtInfo;
		startActivity(intent);
	}

	/**
	 * Highlights one category image and resets the other two: 0 selects family, 1 environment, 2
	 * travel. Any other value changes nothing.
	 */
	private void changeimg(int num)
	{
		switch (num)
		{
		case 0:
			familyView.setBackgroundResource(R.drawable.family_in);
			environmentView.setBackgroundResource(R.drawable.environment);
			travelView.setBackgroundResource(R.drawable.travel);
			break;
		case 1:
			familyView.setBackgroundResource(R.drawable.family);
			environmentView.setBackgroundResource(R.drawable.environment_in);
			travelView.setBackgroundResource(R.drawable.travel);
			break;
		case 2:
			familyView.setBackgroundResource(R.drawable.family);
			environmentView.setBackgroundResource(R.drawable.environment);
			travelView.setBackgroundResource(R.drawable.travel_in);
			break;
		}
	}

	/** 一个自定义的布局，作为显示的内容 **/
	private void showWindow(View parent)
	{
		// The popup and its two buttons are created only on the first call and kept in fields;
		// later calls reuse the same window.
		if (popupWindow == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			view = layoutInflater.inflate(R.layout.view_changetype, null);

			gwc_button = (Button) view.findViewById(R.id.gwc_button);
			gwc_button.setOnClickListener(this);
			wddd_button = (Button) view.findViewById(R.id.wddd_button);
			wddd_button.setOnClickListener(this);

			// 创建一个PopupWindow
			// 参数1：contentView
			// 参数2：宽度
			// 参数3：高度
			popupWindow = new PopupWindow(view, dip2px(85), dip2px(80));
		}
		// 设置PopupWindow可获得焦点
		popupWindow.setFocusable(true);
		// 设置PopupWindow可触
		popupWindow.setOutsideTouchable(true);
		// Together with the two settings above, a non-null background lets outside touches and the
		// back key dismiss the popup on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels; // 获取屏幕宽度
		int i = screenWidth / 2 - popupWindow.getWidth() / 2;
		// Anchored directly below the tapped right button, with no offset.
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Public way to switch straight to the travel category, with the same highlight and single
	 * entry as an aqcx tap. It does not notify the adapter itself, and data exists only after
	 * onCreateView has run InData.
	 */
	public void changetwo()
	{
		changeimg(2);
		data.clear();
		info = new MTInfo();
		info.top = "安全出行";
		info.img = R.drawable.obd;
		info.num = "30";
		info.title = "众寻OBD车载定位诊断器（即插即用型）";
		info.title_1 = "汽车故障提醒，GPS定位追踪";
		info.YS = "黑色";
		info.XH = "TC68";
		info.SJ = "2014年";
		info.scmoney = "1288";
		info.money = "868";
		info.showimg = cx_0_showimg;
		info.topimg = cx_0_topimg;
		data.add(info);
	}
}
