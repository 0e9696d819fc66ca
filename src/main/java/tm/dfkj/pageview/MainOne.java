/*
 * Shows the signed-in user, friends and vehicles on an AMap 2D map, with a bottom list of entries,
 * an info panel and a slide-in settings menu. onCreateView builds the view wrapper, binds the map
 * and its listeners, and reads saved settings. Once the map reports it has loaded, a single
 * location fix is taken; onLocationResult turns it into an own entry and GetFriends merges it with
 * the server's friend and vehicle list into gfdata before addMarkersToMap draws markers and list
 * items. List items, markers and the title bar share one selected index kept in shared
 * preferences. Static fields (handler, context, umMsgDialog) let the static setMsg react to pushed
 * messages by fetching the message box or forcing a return to login.
 */
package tm.dfkj.pageview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.lanvetec.init.layout.Fragment_oneView;
import com.lanvetec.keep.service.Bootstrap;
import com.brivono.weiding.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

import tm.dfkj.constants.AppConfig;
import tm.dfkj.fourpageall.ContactUs;
import tm.dfkj.fourpageall.GYWDActivity;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.loginactivity.LoginActivity;
import tm.dfkj.microsequencer.AddFriendActivity;
import tm.dfkj.microsequencer.AgreeAddFriendsActivity;
import tm.dfkj.microsequencer.BaseFragment;
import tm.dfkj.microsequencer.EFLActivity;
import tm.dfkj.microsequencer.FootWeekActivity;
import tm.dfkj.microsequencer.Footprints;
import tm.dfkj.microsequencer.FriendsList;
import tm.dfkj.microsequencer.FriendsListInfo;
import tm.dfkj.microsequencer.Information;
import tm.dfkj.microsequencer.Recommend;
import tm.dfkj.model.GFBELInfo;
import tm.dfkj.model.MessgeInfo;
import tm.dfkj.model.VLInfo;
import tm.dfkj.utils.AnimationUtilse;
import tm.dfkj.utils.AppManager;
import tm.dfkj.utils.LocationTask;
import tm.dfkj.utils.OnLocationGetListener;
import tm.dfkj.utils.SharedPreUtils;
import tm.dfkj.view.AddDialogBack;
import tm.dfkj.view.CustomPostionLayout;
import tm.dfkj.view.ShowUMMsgDialog;

public class MainOne extends BaseFragment implements AMap.OnCameraChangeListener, AMap.OnMapClickListener, AdapterView.OnItemSelectedListener, AMap.OnMapLoadedListener,OnLocationGetListener {
	/**
	 * Wrapper around the inflated layout; every view lookup in this class goes through it, and
	 * onCreateView replaces it each time the view is built.
	 */
	private static Fragment_oneView oneView;
	/**
	 * Latitude of the last fix from onLocationResult; null until a fix arrives, and hlOnclick
	 * passes it as is.
	 */
	private Double geoLat;
	private Double geoLng;
	Intent intent;
	/**
	 * Entries in display order; list items, markers and the stored selection refer to them by
	 * index. The response callbacks replace this list, so click handlers read it only when
	 * clicked.
	 */
	private List<GFInfo> gfdata = new ArrayList<GFInfo>();
	/**
	 * Vehicle groups built from the response; vehicles are grouped under FCID 5.
	 */
	private List<GFBELInfo> gfbdata = new ArrayList<GFBELInfo>();

	private AMap mMaps;
	private UiSettings mUiSettings;
	/**
	 * Set to true once a response's vehicle part has been processed.
	 */
	private boolean carload = false;
	/**
	 * True while the location-frequency panel is open, as reported by initBtn; ColesMenu reads it
	 * to close the panel, and choosing an item resets it.
	 */
	public static boolean initOpenPLV;
	/**
	 * Own entry from the latest fix; ChangeMap appends it after each refresh, and it is null until
	 * the first fix.
	 */
	private GFInfo megfInfo;
	/**
	 * Static so the static message-box fetch can store the dialog and ColseMessageDialog can
	 * dismiss it later.
	 */
	public static ShowUMMsgDialog umMsgDialog;
	/**
	 * Inverted flag: true means location sharing is off, matching a non-empty "open" preference.
	 */
	public boolean isWZ = false;
	private boolean isLocation;
	/**
	 * Set in onCreateView; the static ExitSystem and the message dialog use it for toasts,
	 * broadcasts and activity starts.
	 */
	static Context context;
	/**
	 * Created when the class loads; setMsg posts message 109 here, so the message-box fetch runs
	 * from this handler's queue rather than inside setMsg's caller.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 109 is the one code handled; any other message is ignored.
			if(msg.what == 109){
				GetMessageBoxListss();
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		isLocation = false;
		// Must exist before findID, the MapView onCreate call, init and Listener, which all read
		// it.
		oneView = new Fragment_oneView(getActivity(), inflater, container);
		findID();
		// The MapView must receive onCreate with the saved state before init asks it for the map.
		oneView.getMapview().onCreate(savedInstanceState);
		init();
		InData();
		Listener();
		// Assigned after the view is built; static callers that arrive before this point would see
		// the previous value.
		context = getActivity();	
		return oneView.getMainonelayout();
	}
	/**
	 * A non-empty sendMessage triggers a message-box fetch. Otherwise the session is ended when
	 * synchronousID is empty or differs from ANDROID_ID. For example, ("", x, "") exits, and
	 * ("hi", x, "") only fetches messages.
	 */
	public static void setMsg(String sendMessage, String message,String synchronousID) {
		if(sendMessage != null && !sendMessage.equals("")){
			handler.sendEmptyMessage(109);
		}else{
			// The empty check is redundant unless ANDROID_ID itself is empty, in which case it
			// still forces the exit.
			if(!ANDROID_ID.equals(synchronousID)||"".equals(synchronousID)){
				ExitSystem();
			}
		}
	}
	@Override
	protected void findID() {
		super.findID();
	}
	/**
	 * Ends the session in this order: stop the always-on service, show the remote-login toast,
	 * broadcast the notes-list action, finish tracked activities, open LoginActivity, and clear
	 * stored values.
	 */
	private static void ExitSystem() {
		Bootstrap.stopAlwaysOnService(context);
		Toast.makeText(context, "你的账号已在异地登录，请检查账号是否安全",Toast.LENGTH_SHORT).show();
		String broadcastIntent = "com.brivono.weiding.NotesList";
		Intent intentB = new Intent(broadcastIntent);
		context.sendBroadcast(intentB);
		// The activity stack can be null when nothing was registered, so finishing is skipped
		// rather than failing.
		if (AppManager.activityStack != null) {
			AppManager.getAppManager().finishAllActivity();
		}
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
		clearEditor();
	}

	public void ColseMessageDialog() {
		if(umMsgDialog!=null){
			umMsgDialog.dismiss();
		}
	}
	/**
	 * Fetches the message box for the stored id and shows a dialog for the first message whose Tag
	 * is 3. Failed requests, a Tag of 0 or below, and lists with no Tag 3 entry show nothing.
	 */
	private static void GetMessageBoxListss() {
		final String iderr = getShareValue("id");
		HttpManage.GetMessageBoxList(iderr, new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
				if(type){
					JSONObject jsonObject = JSON.parseObject(content);

					// A Tag greater than 0 marks a successful answer, with the messages held as a
					// JSON array string under "Result".
					int tag = jsonObject.getIntValue("Tag");
					if(tag > 0){
						String Result = jsonObject.getString("Result");
						List<MessgeInfo> data = JSON.parseArray(Result, MessgeInfo.class);
						MessgeInfo messgeInfo;
						for(int i = 0;i<data.size();i++){
							messgeInfo = data.get(i);
							// Only the first Tag 3 message gets a dialog; the return ends the
							// loop, so any later ones wait for the next fetch.
							if(messgeInfo.Tag == 3){
								// Both dialog callbacks are empty, so the dialog's own actions and
								// AgreeAddFriendsActivity handle the response.
								umMsgDialog = new ShowUMMsgDialog(context, messgeInfo,iderr, R.style.adddialog,AgreeAddFriendsActivity.class,new AddDialogBack() {
									@Override
									public void Back() {
									}
									@Override
									public void MainOneBack() {
									}
								});
								umMsgDialog.show();
								return ;
							}
						}	
						return;
					}
				}
			}
		});
	}
	
	//初始化Map
	public void init() {
		// The null check binds the map and listeners only once, even if init runs again on the
		// same instance.
		if (mMaps == null) {
			mMaps = oneView.getMapview().getMap();
			mUiSettings = mMaps.getUiSettings();
			// Hides the built-in location and zoom buttons but keeps the scale bar.
			mUiSettings.setMyLocationButtonEnabled(false);
			mUiSettings.setZoomControlsEnabled(false);
			mUiSettings.setScaleControlsEnabled(true);
			setUpMap();
		}
	}

	private void setUpMap() {
		// Location starts from onMapLoaded, so registering this listener first means no fix is
		// requested before the map is ready.
		mMaps.setOnMapLoadedListener(this);
		// The location task reports through onLocationResult, which this fragment implements.
		locationTask = LocationTask.getInstance(getActivity());
		locationTask.setOnLocationGetListener(this);
		mMaps.setOnMapClickListener(this);
		// 设置定位监听
		mMaps.setMyLocationEnabled(true);
		// Replaces the default my-location dot with the app's drawable.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.down_bk));
		mMaps.setMyLocationStyle(myLocationStyle);
		mMaps.setOnCameraChangeListener(this);
	}
	@Override
	protected void Listener() {
		super.Listener();
		//盲区补传Button图片刷新
		boolean mqbc_result = getShareValueBoolean("mqbc");
		if(mqbc_result){
			oneView.getMqbc_img().setImageResource(R.drawable.on);
		}else if(mqbc_result ==false) {
			oneView.getMqbc_img().setImageResource(R.drawable.off);
		}
		oneView.getBackIcon().setOnClickListener(this);
		oneView.getShrinkage_Btn().setOnClickListener(this);
		oneView.getAddFriends_Btn().setOnClickListener(this);
		oneView.getLeft_btn().setOnClickListener(this);
		oneView.getRight_btn().setOnClickListener(this);
		//此处全是主菜单选项点击事件设置。
		oneView.getLayout1msg().setOnClickListener(this);
		oneView.getLayout2friends().setOnClickListener(this);
		oneView.getLayout5apprecommend().setOnClickListener(this);
		oneView.getLayout6market().setOnClickListener(this);
		oneView.getLayout7lianxi_us().setOnClickListener(this);
		oneView.getLayout8aboutweiding().setOnClickListener(this);
		oneView.getLayout11zxzh().setOnClickListener(this);
		oneView.getLayout10postion_pinglv().setOnClickListener(this);
		// Sets up the frequency panel's buttons before the stored frequency is selected below.
		oneView.getmCustomPostionLayout().swichBtn();
		
		// "dwpl" holds the reporting interval in minutes, and 0 means none was saved. For example,
		// 0 shows 5 minutes and selects 5, while 10 shows 10 minutes and selects 10.
		int indexShare = getShareValueInt("dwpl");
		if(indexShare==0){
			oneView.getmSetting_postopn_plv_tv().setText("1次/5分钟");
			oneView.getmCustomPostionLayout().IndexBtn(5);
		}else {
			oneView.getmSetting_postopn_plv_tv().setText("1次/"+indexShare+"分钟");
			oneView.getmCustomPostionLayout().IndexBtn(indexShare);
		}
		oneView.getmCustomPostionLayout().onClickItemindex(new CustomPostionLayout.setOnClickPostion() {
			
			@Override
			public void getItemPostion(int index,boolean isOpenPL) {
				// Any index other than 10 updates the label, saves it as "dwpl" and restarts the
				// update service with that many minutes; 10 changes nothing. In every case the
				// panel flag is cleared.
				if(index!=10){
					Log.e("定位频率", index+"");
					oneView.getmSetting_postopn_plv_tv().setText("1次/"+index+"分钟");
					setShareValueInt("dwpl", index);
					Bootstrap.startupdataOnService(getActivity(),index);
				}
				initOpenPLV = false;
			}
		});
		oneView.getMqbc_img().setOnClickListener(this);
		// An empty "open" value means sharing is on; toggling off stores a non-empty value, so a
		// length check is enough.
		String open = getShareValue("open");
		if(open.length() > 0){
			oneView.getWzShare().setBackgroundResource(R.drawable.off);
			isWZ = true;
		}else{
			oneView.getWzShare().setBackgroundResource(R.drawable.on);
			isWZ = false;
		}
		oneView.getWzShare().setOnClickListener(this);
	}

	/**
	 * 整体MainOne 点击监听
	 * @param v
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Base-class click handling runs first, then this switch handles this fragment's own ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.linearLayout_left_btn:
			// The current title text identifies which entry's track to open.
			Btn_to_track(oneView.getTv_Title().getText().toString());
			break;
			
		case R.id.linearLayout_right_btn:
			Btn_To_Enclosure(oneView.getTv_Title().getText().toString());
			break;
		//添加好友
		case R.id.btn_addfriends:
			intent = new Intent(getActivity(), AddFriendActivity.class);
			// Request code 0; onActivityResult only forwards to the base class.
			startActivityForResult(intent, 0);
			getActivity().overridePendingTransition(R.anim.translate_vertical_start_in,R.anim.translate_vertical_start_out);
			break;
			
		case R.id.click_addfriends:
			oneView.getAddviewList().SetShowList();
			// SetShowList toggles the list, and this flag keeps the shrink button icon in step
			// with it.
			if(isboomlistState==false){
				oneView.getShrinkage_Btn().setBackgroundResource(R.drawable.wecan_shrinkage_in);
				isboomlistState=true;
			}else{
				oneView.getShrinkage_Btn().setBackgroundResource(R.drawable.wecan_shrinkage);
				isboomlistState=false;
			}
			break;
		case R.id.back_icon_img:
			// The back icon toggles the menu according to the static isOpneMenu flag.
			if(!isOpneMenu){
				OpenMenu();
			}else{
				ColesMenu();
			}
			break;
		//以下为各主菜单选项
		case R.id.menu_01_msg:
			// Each menu action starts after 500 ms and reassigns the shared intent field when it
			// runs.
			oneView.getLayout1msg().postDelayed(new Runnable() {
				@Override
				public void run() {
					intent = new Intent(getActivity(),
							Information.class);
					startActivityForResult(intent, 0);
				}
			}, 500);
			break;
		case R.id.menu_02_friends:
			oneView.getLayout2friends().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					intent = new Intent(getActivity(),
							FriendsList.class);
					startActivityForResult(intent, 0);
				}
			}, 500);
			break;
		case R.id.menu_05_apprecommend:
			oneView.getLayout5apprecommend().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					intent = new Intent(getActivity(),
							Recommend.class);
					startActivity(intent);
					
				}
			}, 500);
			break;
		case R.id.menu_06_market:
			oneView.getLayout6market().postDelayed(new Runnable() {
				@Override
				public void run() {
					Uri uri = Uri.parse("market://details?id=com.brivono.weiding");
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Starting fails when no app handles the market URI, and the caught exception
					// turns that into a toast.
					try {
						startActivity(intent);
					} catch (Exception e) {
						showToast("无应用市场");
					}
				}
			}, 500);
			break;
		case R.id.menu_07_lianxi_us:
			oneView.getLayout7lianxi_us().postDelayed(new Runnable() {
				@Override
				public void run() {
					intent = new Intent(getActivity(), ContactUs.class);
					startActivity(intent);
				}
			}, 500);
			break;
		case R.id.menu_08_aboutweiding:
			oneView.getLayout8aboutweiding().postDelayed(new Runnable() {
				@Override
				public void run() {
					intent = new Intent(getActivity(),
							GYWDActivity.class);
					startActivity(intent);
				}
			}, 500);
			break;
		case R.id.wz_img_setting:
			// isWZ false means sharing is on, so this branch turns it off: it stores a non-empty
			// "open", stops the always-on service and flips the flag.
			if(!isWZ){
				oneView.getWzShare().setBackgroundResource(R.drawable.off);
				setShareValue("open","colse");
				Bootstrap.stopAlwaysOnService(getActivity());
				showToast("您已关闭位置共享");
				isWZ = true;
			}else{
				// Turning sharing on clears "open", which Listener reads as on at the next start,
				// and restarts the service.
				oneView.getWzShare().setBackgroundResource(R.drawable.on);
				setShareValue("open", "");
				Bootstrap.startAlwaysOnService(getActivity(),"");
				showToast("您已打开位置共享");
				isWZ = false;
			}
			break;
		case R.id.menu_10_postion_pinglv:
			oneView.getmCustomPostionLayout().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Records whether initBtn opened the panel, so ColesMenu knows whether to
					// close it again.
					initOpenPLV = oneView.getmCustomPostionLayout().initBtn(getActivity());
					oneView.getmCustomPostionLayout().setVisibility(View.VISIBLE);
				}
			}, 500);
			break;
		case R.id.mqbc_img:
			mqbcSwitch();
			break;
		case R.id.zxzh:
			//注除账户
			
			setShareValue("open", "");
			setShareValue("contactId", "");
			setShareValue("rCode1", "");
			setShareValue("rCode2", "");
			setShareValue("Token", "");
			setShareValue("id", "");
			SharedPreUtils.cleanInt(getActivity(),"weidingpostionname");
			SharedPreUtils.cleanInt(getActivity(),AppConfig.GetFriendClassAndLaloFILENAME);
			isOpneMenu = false;
			Bootstrap.stopAlwaysOnService(getActivity());
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Reuses initBtn to toggle the frequency panel, storing its result back into initOpenPLV.
	 */
	public void ColsePostionPL() {
		initOpenPLV = oneView.getmCustomPostionLayout().initBtn(getActivity());
	}
	//盲区补传开启关闭事件
	private void mqbcSwitch() {
		// If GPS is off, the system location settings screen opens, but the flag below is still
		// toggled without waiting for the user.
		boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(),LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
		}
		// Flips the stored "mqbc" flag and its image together, so the two stay matched.
		boolean mqbc_result = getShareValueBoolean("mqbc");
		if(mqbc_result==true){
			oneView.getMqbc_img().setImageResource(R.drawable.off);
			setShareValueBoolean("mqbc", false);
			showToast("你已关闭盲区补传");
		}else if(mqbc_result==false) {
			oneView.getMqbc_img().setImageResource(R.drawable.on);
			setShareValueBoolean("mqbc", true);
			showToast("你已打开盲区补传");
		}
	}

    /**
     * True when the bottom list was last toggled by the shrink button into its open icon state.
     */
    private boolean isboomlistState=false;
	/**
	 * 隐藏MenuPage
	 * 
	 */
	public void ColesMenu() {
		// Restores the default title and icon, plays the close animation and hides the page at
		// once. It also closes the frequency panel if it is still open.
		oneView.getTitlViewName().setText("微定");
		oneView.getBackIcon().setImageResource(R.drawable.title_bar_left_icon);
		TranslateAnimation menuPageCloseAnmimation = AnimationUtilse.getMenuPageCloseAnmimation();
		oneView.getMenu_page().startAnimation(menuPageCloseAnmimation);
		oneView.getMenu_page().setVisibility(View.GONE);
		isOpneMenu = false;
		if(initOpenPLV){
			ColsePostionPL();
		}
		
	}
	/**
	 * Static, so the value outlives a rebuilt view; logout and ColesMenu reset it to false.
	 */
	public static boolean isOpneMenu = false;
	//打开MenuPage	
	private void OpenMenu() {
		// The stored phone number becomes the title while the menu is open, with a fixed
		// placeholder when none is stored.
		String tel = preferences.getString("tel", "暂无");
		oneView.getTitlViewName().setText(tel);
		oneView.getBackIcon().setImageResource(
				R.drawable.title_bar_left_icon_delete);
		TranslateAnimation menuPageAnmimation = AnimationUtilse.getMenuPageOpneAnmimation();
		menuPageAnmimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Each row gets its own entry animation as the page starts sliding in; the second
				// argument orders them from 1 to 11.
				AnimationUtilse.getMenuPageOpneAnmimationItem(oneView.getLayout1msg(), 1);
				AnimationUtilse.getMenuPageOpneAnmimationItem(oneView.getLayout2friends(), 2);
				AnimationUtilse.getMenuPageOpneAnmimationItem(oneView.getLayout5apprecommend(), 5);
				AnimationUtilse.getMenuPageOpneAnmimationItem(oneView.getLayout6market(), 6);
				AnimationUtilse.getMenuPageOpneAnmimationItem(oneView.getLayout7lianxi_us(), 7);
				AnimationUtilse.getMenuPageOpneAnmimationItem(oneView.getLayout8aboutweiding(), 8);
				AnimationUtilse.getMenuPageOpneAnmimationItem(oneView.getLayout9postion_share(), 9);
				AnimationUtilse.getMenuPageOpneAnmimationItem(oneView.getLayout10postion_pinglv(), 10);
				AnimationUtilse.getMenuPageOpneAnmimationItem(oneView.getLayout12postion_mqbc(), 11);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		oneView.getMenu_page().startAnimation(menuPageAnmimation);
		oneView.getMenu_page().setVisibility(View.VISIBLE);
		isOpneMenu = true;
	}
	/**
	 * 进入安全围栏
	 * 
	 * @param title
	 *            当前标题
	 */
	private void Btn_To_Enclosure(String title) {
		// Finds the first entry whose display name (friendname, or Mtel when friendname is empty)
		// equals the title. An empty gfdata launches nothing. With no match, the screen still
		// opens with an empty uid at 0,0. Longitude travels under the "Lastgpstime" key, so the
		// receiver must read it from there.
		GFInfo gfInfo;
		String uid = "";
		double latitudes = 0.0;
		double longitudes = 0.0;
		if(gfdata != null && gfdata.size() > 0){
			for(int i = 0;i<gfdata.size();i++){
				gfInfo = gfdata.get(i);
				String titles;
				if(gfInfo.friendname.length() > 0){
					titles = gfInfo.friendname;
				}else {
					titles =  gfInfo.Mtel;
				}
				if(title.equals(titles)){
					uid = gfInfo.uid;
					latitudes = gfInfo.Latitude;
					longitudes = gfInfo.Longitude;
					break;
				}
			}
		}else{
			return;
		}
		Intent intent = new Intent(getActivity(), EFLActivity.class);
		intent.putExtra("fid", uid);
		intent.putExtra("Latitude", latitudes);
		intent.putExtra("Lastgpstime", longitudes);
		startActivity(intent);
	}
	/**
	 * With no break in the loop, the last entry whose display name matches supplies the uid; for
	 * two entries both named "A", the later one's uid is used. If nothing matches, an empty uid is
	 * passed.
	 */
	private void Btn_to_track(String title) {
		GFInfo gfInfo;
		String uid = "";
		if(gfdata != null && gfdata.size() > 0){
			for(int i = 0;i<gfdata.size();i++){
				gfInfo = gfdata.get(i);
				String titles;
				if(gfInfo.friendname != null && gfInfo.friendname.length() > 0){
					titles = gfInfo.friendname;
				}else {
					titles =  gfInfo.Mtel;
				}
				if(title.equals(titles)){
					uid =  gfInfo.uid;
				}
			}
		}else{
			return;
		}
		Intent intent = new Intent(getActivity(), FootWeekActivity.class);
		intent.putExtra("curMtel", uid);
		startActivity(intent);
	}
	@Override
	public void InData() {
		super.InData();
	}

	/**
	 * Walks gfdata in order. The entry at the stored selection index gets an animated marker, a
	 * pin, a 200 m circle and the camera at zoom 16, and every entry up to the first null gets a
	 * list item. For example, if index 2 is stored and there are four entries, the third is
	 * highlighted.
	 */
	private void addMarkersToMap() {
		if(gfdata !=null && gfdata.size() > 0){
			for(int i = 0;i<gfdata.size();i++){
				GFInfo info = gfdata.get(i);
				if(info == null){
					// 遇到空数据时直接结束，不抛错
					return;
				}
				double l = info.Latitude;
				double n = info.Longitude;
				LatLng latLng = new LatLng(l, n);
				String title;
				if(info.friendname.length() > 0){
					title = info.friendname;
				}else{
					title = info.Mtel;
				}
				// Read on every pass, so a selection saved by setTitleBarText decides the
				// highlight on the next redraw.
				int index = SharedPreUtils.getInt(getActivity(), "weidingpostionname", "weidingpostionkey");
				if(i==index&&mMaps!=null){
					BitmapDescriptor creatViewIcon =BitmapDescriptorFactory.fromResource(R.drawable.positioningfriend);
					
					ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
					giflist.add(BitmapDescriptorFactory
							.fromResource(R.drawable.postion_icon));
					giflist.add(BitmapDescriptorFactory
							.fromResource(R.drawable.postion_icon_in));
					
					// Two icons alternate with a period of 3 to make a blinking marker under the
					// pin.
					mMaps.addMarker(new MarkerOptions().position(latLng)
							.title(title).snippet(info.des)
							.icons(giflist).period(3));
					// The anchor sits above the point, so the pin floats over the blinking marker
					// instead of covering it.
					mMaps.addMarker(new MarkerOptions().position(latLng)
							.title(title).snippet(info.des)
							.icon(creatViewIcon).anchor(0.5f, 1.15f));
					
					mMaps.addCircle(new CircleOptions()
						.center(latLng)
						.radius(200).strokeColor(Color.argb(50, 1, 1, 1))
						.fillColor(Color.argb(50, 1, 100, 1))
						.strokeWidth(0));
					// Animates over 1000 ms to the selected entry with no tilt or bearing.
					changeCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(latLng, 16,
									0, 0)), null);
				}
				addviews(i);
			}
		}
	}
	

	/**
	 * Builds one list item for entry num, highlighting it and filling the title bar when num is
	 * the stored index. Each call replaces the map's single marker-click listener, so the one from
	 * the last item added stays in effect.
	 */
	private void addviews(int num) {
		final int nums = num;
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.view_mainaddfired, null);
		TextView add_title = (TextView) layout.findViewById(R.id.add_title);
		GFInfo info = gfdata.get(nums);
		int index = SharedPreUtils.getInt(getActivity(), "weidingpostionname", "weidingpostionkey");
		// A null entry gets no item and no click handlers.
		if(info != null){
			String titleName;
			if(!info.friendname.equals("")){
				titleName = info.friendname;
			}else {
				titleName = info.Mtel;
			}
			if(nums==index){ 
				layout.setBackgroundResource(R.drawable.mainone_boom_btn01);
				oneView.getTv_Title().setText(titleName) ;
				oneView.getTv_Adress().setText(info.des) ;
				oneView.getTv_Time().setText(info.Lastgpstime);
			}else {
				layout.setBackgroundResource(R.drawable.mainone_boom_btn02);
			}
			add_title.setText(titleName);
			oneView.getAddviewList().addItem(layout);
			if(mMaps!=null){
				mMaps.setOnMarkerClickListener(new MyOnMarkerClickListener(num));
			}
			layout.setOnClickListener(new addfiredOnclick(nums,layout));
			layout.setOnLongClickListener(new MyLongClickItem(nums,layout));
		}
	}
	/**
	 * Long-pressing a list item opens the details screen for that entry, including vehicle
	 * entries; the own entry shows a toast instead.
	 */
	class MyLongClickItem implements android.view.View.OnLongClickListener{
		int nums ;
		View v;
		public MyLongClickItem(int num, View layout) {
			nums = num;
			v = layout;
		}
		@Override
		public boolean onLongClick(View v) {
			GFInfo gfInfo = gfdata.get(nums);
			String titleName;
			if(!gfInfo.friendname.equals("")){
				titleName = gfInfo.friendname;
			}else {
				titleName = gfInfo.Mtel;
			}
			// The own entry is recognised by its display name "我", so a friend whose name is
			// exactly "我" is also blocked.
			if(titleName.equals("我")){
				showToast("不可编辑");
			}else{
				Intent intent = new Intent(getActivity(), FriendsListInfo.class);
				intent.putExtra("friendsuid", gfInfo.uid) ;
				intent.putExtra("friendsmtel", gfInfo.Mtel);
				intent.putExtra("friendsdes", gfInfo.des);
				intent.putExtra("friendsnames", gfInfo.friendname);
				startActivity(intent);
			}
			return true;
		}
		
	}
	/**
	 * Resets every child of the list to the normal background, then highlights the tapped one, so
	 * exactly one item is highlighted.
	 */
	private void ChangeListState(View addview) {
		int childCount = oneView.getAddviewList().getmRayLayout().getChildCount();
		for(int i = 0;i<childCount;i++){
			oneView.getAddviewList().getmRayLayout().getChildAt(i).setBackgroundResource(R.drawable.mainone_boom_btn02);
		}
		addview.setBackgroundResource(R.drawable.mainone_boom_btn01);
	}

	/**
	 * True after a map click has hidden the info panel; setTitleBarText and the next map click
	 * show it again.
	 */
	private boolean ismapViewList = false;
	/**
	 * 标题显示与点击后的标题移动显示
	 * 
	 * @param gfdatalist
	 * @param postion
	 */
	private void setTitleBarText(List<GFInfo> gfdatalist, int postion) {
		
		// Saves the position before anything else, so the next addMarkersToMap and addviews
		// highlight the same entry even if the list here is empty.
		SharedPreUtils.setInt(getActivity(), postion, "weidingpostionname", "weidingpostionkey");
		if (gfdatalist != null && gfdatalist.size() > 0) {
			GFInfo info = gfdatalist.get(postion);
			String titleName;
			if (!info.friendname.equals("")) {
				titleName = info.friendname;
			} else {
				titleName = info.Mtel;
			}
			if(titleName.equals("我")){
				// For the own entry, the time is refreshed to now and the live indicator is
				// hidden; for others, it is shown.
				info.Lastgpstime = getCurrTime();
				oneView.getTv_mainone_islive().setVisibility(View.GONE);
			}else{
				oneView.getTv_mainone_islive().setVisibility(View.VISIBLE);
			}
			oneView.getTv_Title().setText(titleName);
			oneView.getTv_Adress().setText(info.des);
			oneView.getTv_Time().setText(info.Lastgpstime);
			if (ismapViewList) {
				AnimationUtilse.getShowAnimation(oneView.getInfoPanel());
				ismapViewList = false;
			}
			// Draws the same marker, pin and circle set as addMarkersToMap. addfiredOnclick clears
			// the map first, so only the chosen entry stays drawn.
			LatLng latLng = new LatLng(info.Latitude, info.Longitude);
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.postion_icon));
			giflist.add(BitmapDescriptorFactory
					.fromResource(R.drawable.postion_icon_in));
			if(mMaps!=null){
				mMaps.addMarker(new MarkerOptions().position(latLng)
						.title(titleName).snippet(info.des)
						.icons(giflist).period(3));
				mMaps.addMarker(new MarkerOptions().position(latLng)
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.positioningfriend)).anchor(0.5f, 1.2f));
				mMaps.addCircle(new CircleOptions()
				.center(latLng)
				.radius(200).strokeColor(Color.argb(50, 1, 1, 1))
				.fillColor(Color.argb(50, 1, 100, 1))
				.strokeWidth(0));
				changeCamera(CameraUpdateFactory
						.newCameraPosition(new CameraPosition(latLng, 16,
								0, 0)), null);
			}
		}
	}
	
	/**
	 * 获取当前时间
	 */

	public String getCurrTime() {
		// Formats in the device's default time zone and locale, in the same pattern the message
		// check stores.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}

	/**
	 * 修改高德地图状态中心
	 * 
	 * @param update
	 *            CameraUpdate
	 * @param callback
	 *            CancelableCallback
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// Assumes mMaps is set; both callers check it before calling.
		mMaps.animateCamera(update, 1000, callback);
	}

	 
	@Override
	public void onResume() {
		super.onResume();
		// The MapView needs each lifecycle call forwarded to keep drawing and to release resources
		// in step with the fragment.
		oneView.getMapview().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		oneView.getMapview().onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		oneView.getMapview().onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mMaps != null) {
			// Stops any running camera animation, such as the 1000 ms move to the selection.
			mMaps.stopAnimation();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		oneView.getMapview().onDestroy();
		// Releases the location task that setUpMap registered this fragment with.
		locationTask.onDestroy();
		isLocation = true;
	}

	
	/**
	 * 获取好友及车辆位置列表
	 */
	private void GetFriends(final GFInfo ownEntry) {
		// Shows the progress dialog and empties gfdata before the request, so a failed answer
		// leaves only the own entry. Unlike ChangeMap, the map and list views are not cleared
		// here, so this draws over whatever is already shown.
		preferences = getActivity().getSharedPreferences("dfkj", Context.MODE_PRIVATE);
		String id = getShareValue("id");
		ShowDialog();
		final String token = getShareValue("Token");
		if (gfdata != null) {
			gfdata.clear();
		}
		
		HttpManage.GetFriendClassAndLalo2(getActivity(), id, token,
				new ResultBack() {
					
					@Override
					public void callback(boolean type, String content) {
						
						// The dialog is dismissed for every answer, and every answer draws the
						// own entry; a failure without a kept answer draws it alone.
						disDialog();
							JSONObject jsonObject;
							JSONObject resultObject;
							if (type) {
								try {
									jsonObject = JSON.parseObject(content);
									int tag = jsonObject.getIntValue("Tag");
									if (tag > 0) {
										String results = jsonObject
												.getString("Result");
										resultObject = JSON
												.parseObject(results);
										String friendlist = resultObject
												.getString("FriendList");
										// 添加车辆服务开始
										String devlist = resultObject
												.getString("DevList");
										// gfdata is replaced by the parsed friend list, and
										// vehicles are appended after it. The order is friends,
										// then vehicles, then the own entry. Stored positions in
										// "weidingpostionname" index into this order.
										// An answer without a friend list has no friends.
										gfdata = JSON.parseArray(friendlist == null ? "[]" : friendlist,
												GFInfo.class);

										gfbdata = new ArrayList<GFBELInfo>();
										// The guard covers a null or empty vehicle list; then only
										// friends precede the own entry.
										List<VLInfo> vlinfolist = JSON.parseArray(devlist, VLInfo.class);
										GFInfo gfInfo;
										GFBELInfo gfbelInfo = new GFBELInfo();
										List<GFInfo> adddata = new ArrayList<GFInfo>();
										if (vlinfolist != null && vlinfolist.size() > 0 ) {
											for (int i = 0; i < vlinfolist.size(); i++) {
												VLInfo vlInfo = vlinfolist.get(i);
												// A vehicle becomes an entry with its plate as the
												// name, its SIM number as Mtel and type 5, so the
												// list and markers treat it like a friend.
												gfInfo = new GFInfo();
												gfInfo.uid = vlInfo.ID;
												gfInfo.friendname = vlInfo.CarNo;
												gfInfo.Longitude = vlInfo.Longitude;
												gfInfo.Latitude = vlInfo.Latitude;
												gfInfo.Lastgpstime = vlInfo.GPSTime;
												gfInfo.Mtel = vlInfo.SimNo;
												gfInfo.direction = "";
												gfInfo.type = 5;
												gfdata.add(gfInfo);
												adddata.add(gfInfo);
											}

										}
										// The vehicle group is added even when it holds no
										// vehicles, unlike in ChangeMap.
										gfbelInfo.FCID = 5;
										gfbelInfo.FriendLaloList = adddata;
										gfbdata.add(gfbelInfo);
										carload = true;
										// 添加车辆定位完毕 
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The own entry is appended after the try block, so it is added
							// even when parsing threw or the request failed. After a failed
							// request, "我" shows alone, as the list was emptied before it.
							if (ownEntry != null&&gfdata != null) {
								gfdata.add(ownEntry);
							}
							addMarkersToMap();
					}
				});
	}
	

	/**
	 * 地图帧变化监听器
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {
	}
	/**
	 * 地图帧变化完毕监听器
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
	}
	/**
	 *地图点击监听 
	 *点击map空隙 list列表隐藏
	 *		    再次点击列表出现
	 */
	@Override
	public void onMapClick(LatLng arg0) {
		// Toggles between two states. The first click hides the info panel and closes the list if
		// it is open; the next click shows the panel and reopens the list if it is closed.
		boolean isOpneList = oneView.getAddviewList().getIsOpneList();
		if(ismapViewList==false){
			if(isOpneList){
				oneView.getAddviewList().SetShowList();
				oneView.getShrinkage_Btn().setBackgroundResource(R.drawable.wecan_shrinkage_in);
				AnimationUtilse.getHiddenAnimation(oneView.getInfoPanel());	
			}else{
				AnimationUtilse.getHiddenAnimation(oneView.getInfoPanel());	
			}
			ismapViewList=true;
		}else{
			if(isOpneList){
				AnimationUtilse.getShowAnimation(oneView.getInfoPanel());
			}else{
				oneView.getAddviewList().SetShowList();
				oneView.getShrinkage_Btn().setBackgroundResource(R.drawable.wecan_shrinkage_in);
				AnimationUtilse.getShowAnimation(oneView.getInfoPanel());
			}
			ismapViewList=false;
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	public void clears() {
		// Removes every marker and circle; the list views are left alone.
		if (mMaps != null) {
			mMaps.clear();
		}
	}

	/**
	 * 更新好友位置信息
	 */
	class addfiredOnclick implements android.view.View.OnClickListener {
		int postion;
		private View addview;
		public addfiredOnclick(int num,View layout) {
			postion = num;
			addview = layout;
		}
		@Override
		public void onClick(View arg0) {
			if(mMaps!=null){
			mMaps.clear();
			}
			ChangeListState(addview);
			setTitleBarText(gfdata, postion);
		}
	}

	/**
	 * Opens the footprints screen: -1 stands for the user, whose stored phone number is used, and
	 * any other value is an index into gfdata whose Mtel is passed.
	 */
	class gjOnclick implements android.view.View.OnClickListener {
		int num;

		public gjOnclick(int num) {
			this.num = num;
		}

		@Override
		public void onClick(View arg0) {
			if (num == -1) {
				preferences = getActivity().getSharedPreferences("dfkj", Context.MODE_PRIVATE);
				String tel = preferences.getString("tel", "");
				Intent intent = new Intent(getActivity(), Footprints.class);
				intent.putExtra("desUserName", tel);
				intent.putExtra("curMtel", tel);
				startActivity(intent);
			} else {
				GFInfo info = gfdata.get(num);
				Intent intent = new Intent(getActivity(), Footprints.class);
				intent.putExtra("desUserName", info.Mtel);
				intent.putExtra("curMtel", info.Mtel);
				startActivity(intent);
			}
		}

	}

	/**
	 * Opens the fence screen: -1 uses the stored id and the last fix in geoLat and geoLng, which
	 * may still be null, and any other value takes an entry from gfdata.
	 */
	class hlOnclick implements android.view.View.OnClickListener {
		int num;

		public hlOnclick(int num) {
			this.num = num;
		}

		@Override
		public void onClick(View arg0) {
			if (num == -1) {
				preferences = getActivity().getSharedPreferences("dfkj", Context.MODE_PRIVATE);
				String id = preferences.getString("id", "");
				Intent intent = new Intent(getActivity(), EFLActivity.class);
				intent.putExtra("fid", id);
				intent.putExtra("Latitude", geoLat);
				intent.putExtra("Lastgpstime", geoLng);
				startActivity(intent);
			} else {
				GFInfo info = gfdata.get(num);
				System.out.println("GFInfo-" + info);
				Intent intent = new Intent(getActivity(), EFLActivity.class);
				intent.putExtra("fid", info.uid);
				intent.putExtra("Latitude", info.Latitude);
				intent.putExtra("Lastgpstime", info.Longitude);
				startActivity(intent);
			}
		}
	}

	/**
	 * Returns true, so the map treats each marker click as handled and skips its default marker
	 * behaviour.
	 */
	class MyOnMarkerClickListener implements AMap.OnMarkerClickListener {
		int num ;
		public MyOnMarkerClickListener(int num) {
			this.num = num;
		}
		@Override
		public boolean onMarkerClick(Marker marker) {
			String title_marker = marker.getTitle();
			GFInfo gfInfo;
			for(int i = 0;i<gfdata.size();i++){
				gfInfo = gfdata.get(i);
				String name_gf;
				if(!gfInfo.friendname.equals("")){
					name_gf = gfInfo.friendname;
				}else{
					name_gf = gfInfo.Mtel;
				}
				if(name_gf.equals(title_marker)){
					GFInfo info = new GFInfo();
					info.friendname = title_marker;
					info.des = gfInfo.des;
					info.Lastgpstime = gfInfo.Lastgpstime;
					info.Longitude = gfInfo.Longitude;
					info.Latitude = gfInfo.Latitude;
				}
			}
			return true;
		}
	}
	/**
	 * Refreshes the whole map. When the answer arrives, the old data, drawings and list views are
	 * cleared first, then it parses like GetFriends and redraws. The old markers stay visible
	 * until the answer arrives.
	 */
	public void ChangeMap() {
		preferences = getActivity().getSharedPreferences("dfkj", Context.MODE_PRIVATE);
		String id = getShareValue("id");
		final String token = getShareValue("Token");
		 ShowDialog();
		HttpManage.GetFriendClassAndLalo2(getActivity(), id, token,
				new ResultBack() {

					@Override
					public void callback(boolean type, String content) {
						if(gfdata != null){
							if (gfbdata != null) {
								gfbdata.clear();
							}
							gfdata.clear();
							if (mMaps != null) 
								mMaps.clear();
							
							
							// Removing the old list views keeps addviews from stacking a second
							// set of items.
							oneView.getAddviewList().removeAllView();
						}
							 disDialog();
							JSONObject jsonObject;
							JSONObject resultObject;
							if (type) {
								try {
									jsonObject = JSON.parseObject(content);
									int tag = jsonObject.getIntValue("Tag");
									if (tag > 0) {
										String results = jsonObject
												.getString("Result");
										resultObject = JSON
												.parseObject(results);
										String friendlist = resultObject
												.getString("FriendList");
										// 添加车辆服务开始
										String devlist = resultObject
												.getString("DevList");
										// An answer without a friend list has no friends.
										gfdata = JSON.parseArray(friendlist == null ? "[]" : friendlist,
												GFInfo.class);
										gfbdata = new ArrayList<GFBELInfo>();
										List<VLInfo> vlinfolist = JSON.parseArray(devlist, VLInfo.class);
										GFInfo gfInfo;
										VLInfo vlInfo;
										if (vlinfolist != null && vlinfolist.size() > 0 ) {
											// The vehicle group is created only when vehicles
											// exist, so gfbdata stays empty otherwise.
											List<GFInfo> adddata = new ArrayList<GFInfo>();
											GFBELInfo gfbelInfo = new GFBELInfo();
											for (int i = 0; i < vlinfolist.size(); i++) {
												vlInfo = vlinfolist.get(i);
												gfInfo = new GFInfo();
												gfInfo.uid = vlInfo.ID;
												gfInfo.friendname = vlInfo.CarNo;
												gfInfo.Longitude = vlInfo.Longitude;
												gfInfo.Latitude = vlInfo.Latitude;
												gfInfo.Lastgpstime = vlInfo.GPSTime;
												gfInfo.Mtel = vlInfo.SimNo;
												gfInfo.direction = "";
												gfInfo.type = 5;
												adddata.add(gfInfo);
												gfdata.add(gfInfo);
											}
											gfbelInfo.FCID = 5;
											gfbelInfo.FriendLaloList = adddata;
											gfbdata.add(gfbelInfo);
											carload = true;
										}
										
										// 添加车辆定位完毕 
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						// Appended even after a failed or unparsable answer. Before the first fix
						// it is null, and since it comes last, addMarkersToMap stops just before
						// it and still draws every earlier entry.
						gfdata.add(megfInfo);
						addMarkersToMap();
					}
				});
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private  LocationTask locationTask;
	/**
	 * 检查是否有新消息，有则记录检查时间
	 */
	public void GetMessageBoxList() {
		preferences = getActivity().getSharedPreferences("dfkj", Context.MODE_PRIVATE);
		String id = preferences.getString("id", "");
		// A fixed early default makes the first check count all messages.
		String time = preferences.getString("jctime", "1990-02-12 00:00");
		HttpManage.IsNewMessage(id, time, new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
				disDialog();
				
				org.json.JSONObject jsonObject;
				if(type){
					try {
						jsonObject = new org.json.JSONObject(content);
						
						int tag = jsonObject.getInt("Tag");
						if(tag > 0){
							int num = jsonObject.getInt("Result");
							if(num > 0){
								SharedPreferences.Editor editor = preferences.edit();
								SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
								String   date    =   sDateFormat.format(new    java.util.Date());  
								// commit writes synchronously, so the new stamp is saved before
								// the callback ends.
								editor.putString("jctime", date);
								editor.commit();
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onMapLoaded() {
		// Location starts only here, after the map is ready, which leads to the first GetFriends.
		locationTask.startLocate();
	}

	@Override
	public void onLocationResult(AMapLocation entity) {
		if (entity != null) {
			// Stopping after the first non-null fix makes this a one-shot lookup, so each
			// startLocate leads to one GetFriends call.
			locationTask.stopLocate();
			geoLng = entity.getLongitude();
			geoLat = entity.getLatitude();
			String desc = entity.getAddress();
			preferences = getActivity().getSharedPreferences("dfkj", Context.MODE_PRIVATE);
			String id = preferences.getString("id", "");
			String mtel = preferences.getString("tel", "");

			megfInfo = new GFInfo();
			megfInfo.uid = id;
			megfInfo.Mtel = mtel;
			// "我" is the display name other code checks to treat this entry as the user's own, for
			// the time refresh and the edit block.
			megfInfo.friendname = "我";
			megfInfo.Longitude = geoLng;
			megfInfo.Latitude = geoLat;
			megfInfo.Lastgpstime = getCurrTime();// 加入定位时间
			megfInfo.des = desc;// 加入定位地址
			megfInfo.FriendState = 88;
			GetFriends(megfInfo);
		}
	}
}
