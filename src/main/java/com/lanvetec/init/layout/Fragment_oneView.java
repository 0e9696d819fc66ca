/*
 * Inflates the main screen layout once and keeps references to its map, title bar, info panel,
 * ray-style button menu and side menu rows, so that other code can reach them through getters. The
 * constructor inflates the tree and then calls findID, which looks up the views, sets the title
 * icon and text, fades two panel backgrounds and raises three overlays in drawing order. After
 * that the class holds no logic: the caller takes the root from getMainonelayout, attaches it, and
 * puts listeners on the views the getters return.
 */
package com.lanvetec.init.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.brivono.weiding.R;

import tm.dfkj.view.CustomPostionLayout;
import tm.dfkj.view.RayMenu;

/**
 * A plain holder with no listeners of its own; most fields are filled once by findID and change
 * afterwards only if a setter is called.
 */
public class Fragment_oneView {
	/**
	 * Root of the inflated tree; every lookup in findID searches below it.
	 */
	private View mainonelayout;//主View
	
	private RelativeLayout menu_page;//菜单布局
	private MapView mapview;//地图
	private RayMenu addviewList;//点击时，产生分散的按钮
	private ImageView backIcon;//返回按钮
	private ImageButton addFriends_Btn;//添加按钮
	private TextView titlViewName;//标题
	
	private LinearLayout infoPanel;
	/**
	 * Two clickable rows found as LinearLayouts; they are exposed only so callers can attach
	 * listeners, as nothing here reacts to them.
	 */
	private LinearLayout left_btn,right_btn;
	private TextView tv_Title;
	private TextView tv_Adress;
	private TextView tv_Time;
	private RelativeLayout addfired;
	private CustomPostionLayout mCustomPostionLayout;
	
	//菜单
	private RelativeLayout layout1msg,layout2friends,
	layout5apprecommend,layout6market,layout7lianxi_us,layout8aboutweiding,
	layout9postion_share,layout10postion_pinglv,layout12postion_mqbc;
	
	/**
	 * The one menu entry typed as a Button rather than a RelativeLayout, so its cast in findID
	 * must match the element type in the layout.
	 */
	private Button layout11zxzh;
	
	private ImageButton shrinkage_Btn;
	private TextView tv_mainone_islive;
	
	private TextView mSetting_postopn_plv_tv;
	private ImageView mqbc_img,wzShare;
	/**
	 * Builds the whole view tree on construction, so the instance is ready to use as soon as the
	 * constructor returns.
	 */
	public Fragment_oneView(Context context,LayoutInflater inflater,ViewGroup container){		
		// attachToRoot is false, so the container only supplies layout parameters and does not
		// receive the view; the caller must add or return mainonelayout itself.
		mainonelayout = inflater.inflate(R.layout.view_mainone, container, false);
		// Must run after inflation, because every lookup searches the freshly inflated tree.
		this.findID(mainonelayout);
	}
	
	/**
	 * Each cast must match the element type declared in the layout, or a ClassCastException is
	 * thrown during construction.
	 */
	private void findID(View layout){
		mapview = (MapView) layout.findViewById(R.id.mapone);
		LinearLayout boomLayout = (LinearLayout) layout.findViewById(R.id.boom_layout);
		// bringToFront moves a view to the end of its parent's child list so it draws last; the
		// calls run in the order boom layout, title bar, menu page, so where they share a parent
		// the menu page ends up on top.
		boomLayout.bringToFront();
		addviewList = (RayMenu) layout.findViewById(R.id.addview);
		backIcon = (ImageView) layout.findViewById(R.id.back_icon_img);
		backIcon.setImageResource(R.drawable.title_bar_left_icon);
		titlViewName = (TextView) layout.findViewById(R.id.title_mainone);
		// The title text is set in code, so it overrides whatever text the layout declares.
		titlViewName.setText("微定");
		addFriends_Btn = (ImageButton) layout.findViewById(R.id.btn_addfriends);
		shrinkage_Btn = (ImageButton) layout.findViewById(R.id.click_addfriends);
		
		infoPanel = (LinearLayout) layout.findViewById(R.id.layout1);
		RelativeLayout mtitle = (RelativeLayout) layout.findViewById(R.id.title_layout);
		mtitle.bringToFront();
		
		left_btn = (LinearLayout) layout.findViewById(R.id.linearLayout_left_btn);
		right_btn = (LinearLayout) layout.findViewById(R.id.linearLayout_right_btn);
		tv_Title = (TextView) layout.findViewById(R.id.tv_mainone_title);
		tv_Adress = (TextView) layout.findViewById(R.id.tv_mainone_addres);
		tv_Time = (TextView) layout.findViewById(R.id.tv_mainone_time);
		mCustomPostionLayout=(CustomPostionLayout) layout.findViewById(R.id.mainone_customlayout);
		tv_mainone_islive = (TextView) layout.findViewById(R.id.tv_mainone_islive);
		// Alpha runs from 0 (clear) to 255 (opaque): 210 leaves the head about 82 percent opaque,
		// and the 190 below leaves the body about 75 percent.
		layout.findViewById(R.id.layout1_head).getBackground().setAlpha(210);
		layout.findViewById(R.id.layout1_body).getBackground().setAlpha(190);
		
		//菜单
		menu_page = (RelativeLayout) layout.findViewById(R.id.menu_pagelayout);
		menu_page.bringToFront();
		layout1msg = (RelativeLayout) layout.findViewById(R.id.menu_01_msg);
		layout2friends =(RelativeLayout)layout.findViewById(R.id.menu_02_friends);
		layout5apprecommend=(RelativeLayout) layout.findViewById(R.id.menu_05_apprecommend);
		layout6market=(RelativeLayout) layout.findViewById(R.id.menu_06_market);
		layout7lianxi_us=(RelativeLayout) layout.findViewById(R.id.menu_07_lianxi_us);
		layout8aboutweiding=(RelativeLayout) layout.findViewById(R.id.menu_08_aboutweiding);
		layout9postion_share=(RelativeLayout) layout.findViewById(R.id.msg_view_postion_share);
		layout10postion_pinglv=(RelativeLayout) layout.findViewById(R.id.menu_10_postion_pinglv);
		layout12postion_mqbc=(RelativeLayout) layout.findViewById(R.id.mqbc);
		layout11zxzh = (Button) layout.findViewById(R.id.zxzh);
		
		mSetting_postopn_plv_tv=(TextView) layout.findViewById(R.id.setting_postopn_plv_tv);
		mqbc_img = (ImageView) layout.findViewById(R.id.mqbc_img);
		wzShare = (ImageView) layout.findViewById(R.id.wz_img_setting);
		
		
	}
	


	/**
	 * Getters return the same instances found in findID, so listeners set through them act on the
	 * views in the displayed tree.
	 */
	public ImageView getWzShare() {
		return wzShare;
	}

	public ImageView getMqbc_img() {
		return mqbc_img;
	}

	public RelativeLayout getLayout12postion_mqbc() {
		return layout12postion_mqbc;
	}

	public TextView getmSetting_postopn_plv_tv() {
		return mSetting_postopn_plv_tv;
	}

	public CustomPostionLayout getmCustomPostionLayout() {
		return mCustomPostionLayout;
	}

	public Button getLayout11zxzh() {
		return layout11zxzh;
	}

	public TextView getTitlViewName() {
		return titlViewName;
	}
	public ImageButton getShrinkage_Btn() {
		return shrinkage_Btn;
	}

	/**
	 * Setters only replace the stored reference; the new view is not added to the layout and the
	 * old one stays in the tree, so later getters may return a view that is not displayed.
	 */
	public void setShrinkage_Btn(ImageButton shrinkage_Btn) {
		this.shrinkage_Btn = shrinkage_Btn;
	}

	public RelativeLayout getLayout1msg() {
		return layout1msg;
	}

	public void setLayout1msg(RelativeLayout layout1msg) {
		this.layout1msg = layout1msg;
	}

	public RelativeLayout getLayout2friends() {
		return layout2friends;
	}

	public void setLayout2friends(RelativeLayout layout2friends) {
		this.layout2friends = layout2friends;
	}

	
	public RelativeLayout getLayout5apprecommend() {
		return layout5apprecommend;
	}

	public void setLayout5apprecommend(RelativeLayout layout5apprecommend) {
		this.layout5apprecommend = layout5apprecommend;
	}

	public RelativeLayout getLayout6market() {
		return layout6market;
	}

	public void setLayout6market(RelativeLayout layout6market) {
		this.layout6market = layout6market;
	}

	public RelativeLayout getLayout7lianxi_us() {
		return layout7lianxi_us;
	}

	public void setLayout7lianxi_us(RelativeLayout layout7lianxi_us) {
		this.layout7lianxi_us = layout7lianxi_us;
	}

	public RelativeLayout getLayout8aboutweiding() {
		return layout8aboutweiding;
	}

	public void setLayout8aboutweiding(RelativeLayout layout8aboutweiding) {
		this.layout8aboutweiding = layout8aboutweiding;
	}

	public RelativeLayout getLayout9postion_share() {
		return layout9postion_share;
	}

	public void setLayout9postion_share(RelativeLayout layout9postion_share) {
		this.layout9postion_share = layout9postion_share;
	}

	
	public RelativeLayout getLayout10postion_pinglv() {
		return layout10postion_pinglv;
	}

	public void setLayout10postion_pinglv(RelativeLayout layout10postion_pinglv) {
		this.layout10postion_pinglv = layout10postion_pinglv;
	}

	

	public RelativeLayout getMenu_page() {
		return menu_page;
	}

	public void setMenu_page(RelativeLayout menu_page) {
		this.menu_page = menu_page;
	}

	/**
	 * Returns the map view from the inflated layout; this class does no setup on it, so any map
	 * configuration is left to the caller.
	 */
	public MapView getMapview() {
		return mapview;
	}

	public void setMapview(MapView mapview) {
		this.mapview = mapview;
	}

	public TextView getTv_mainone_islive() {
		return tv_mainone_islive;
	}

	public void setTv_mainone_islive(TextView tv_mainone_islive) {
		this.tv_mainone_islive = tv_mainone_islive;
	}

	public RayMenu getAddviewList() {
		return addviewList;
	}

	public void setAddviewList(RayMenu addview) {
		this.addviewList = addview;
	}

	public ImageView getBackIcon() {
		return backIcon;
	}

	public void setBackIcon(ImageView back) {
		this.backIcon = back;
	}

	public ImageButton getAddFriends_Btn() {
		return addFriends_Btn;
	}

	public void setAddFriends_Btn(ImageButton addFriends_Btn) {
		this.addFriends_Btn = addFriends_Btn;
	}

	public LinearLayout getInfoPanel() {
		return infoPanel;
	}

	public void setInfoPanel(LinearLayout infoPanel) {
		this.infoPanel = infoPanel;
	}

	public TextView getTv_Title() {
		return tv_Title;
	}

	public void setTv_Title(TextView tv_Title) {
		this.tv_Title = tv_Title;
	}

	public TextView getTv_Adress() {
		return tv_Adress;
	}

	public void setTv_Adress(TextView tv_Adress) {
		this.tv_Adress = tv_Adress;
	}

	public TextView getTv_Time() {
		return tv_Time;
	}

	public void setTv_Time(TextView tv_Time) {
		this.tv_Time = tv_Time;
	}

	public RelativeLayout getAddfired() {
		return addfired;
	}

	public void setAddfired(RelativeLayout addfired) {
		this.addfired = addfired;
	}

	public LinearLayout getLeft_btn() {
		return left_btn;
	}

	public void setLeft_btn(LinearLayout left_btn) {
		this.left_btn = left_btn;
	}

	public LinearLayout getRight_btn() {
		return right_btn;
	}

	public void setRight_btn(LinearLayout right_btn) {
		this.right_btn = right_btn;
	}

	public View getMainonelayout() {
		return mainonelayout;
	}

	/**
	 * Replacing the root does not re-run findID, so the other fields keep pointing at views in the
	 * old tree.
	 */
	public void setMainonelayout(View mainonelayout) {
		this.mainonelayout = mainonelayout;
	}
	
	
	
}
