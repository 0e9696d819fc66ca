/*
 * Searches for places of interest near a location passed in the launching intent, lists them with
 * their distance from that point, pages through the results and opens a map screen for a tapped
 * entry. onCreate reads the location, title and keyword, wires the views and registers a search
 * listener; with a usable location it stores the centre point and calls SearchDo. SearchDo resets
 * the paging state and starts the nearby search. Results, including those for the page buttons,
 * arrive asynchronously in onGetPoiResult, which closes the spinner and rebuilds the list. The
 * centre point and paging counters are static, so they are shared by every instance of this
 * screen.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ModelDefine.FriendPoiModel;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class PoiNearbyFriends extends Activity {
	
	MKSearch mSearch = null;
	private ListView lv = null;
	ArrayList<FriendPoiModel> poilist = new ArrayList<FriendPoiModel>();
	PoiListAdapter poiAdapter ;
	private static final String tag = "PoiNearbyFriends";

	private ProgressDialog progDialog ;
	private Button bt_nextpage,bt_prepage,bt_back,btn_searchkey;
	private TextView tv_pageindex;
	/**
	 * Total page count of the current search; 0 means not yet known, and the first result after
	 * SearchDo's reset fills it in.
	 */
	private static int searchPageSize = 0;
	/**
	 * Zero-based index of the page last returned by the search listener.
	 */
	private static int searchCurIndex = 0;
	
	private TextView tv_caiyingpoi,tv_holetelpoi,tv_jindianpoi_h,tv_marketpoi_h
	,tv_dirtrictpoi_h,tv_yiyuanpoi_h,
	tv_bankpoi_h,tv_compoi_h,tv_dashapoi_h;
	private LinearLayout  linear_poi_type;
	private View viewpoiinfo;
	private TextView tv_addr,tv_tel;
	private Button btn_tel,btn_nav,btn_loc;
	/**
	 * Centre of the search, set only when the intent carries a usable location; POIs are skipped
	 * while it is null, so no distance is computed.
	 */
	public static GeoPoint byPoint;
	private PopupWindow m_popupWindow;
	/**
	 * Keyword most recently passed to SearchDo, copied onto every model built from the results.
	 */
	private String Poikeyworkds = "";
	private String searchkey = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FriendLocationApp app = (FriendLocationApp)this.getApplication(); 
		// The map manager lives on the application object and is created only once, so later
		// screens reuse it instead of initialising another.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",new FriendLocationApp.MyGeneralListener());  
		} 
		setContentView(R.layout.activity_poi_nearby_friends);
		Intent itent = getIntent();
		// Coordinates arrive as integer microdegrees and default to 0 when missing; a 0 is later
		// treated as no location.
		final int latE6=itent.getIntExtra("lat",0);
		final int lngE6 = itent.getIntExtra("lng", 0);
		final  String  title = itent.getStringExtra("title");
		searchkey = itent.getStringExtra("poikey");
		Log.i(tag,"searchkey="+searchkey);
		Toast.makeText(this, title, Toast.LENGTH_LONG).show();
		 
		bt_nextpage = (Button)findViewById(R.id.bt_nextpage);
		bt_prepage = (Button)findViewById(R.id.bt_prepage);
		bt_back = (Button)findViewById(R.id.btn_nearbyback);
		btn_searchkey = (Button)findViewById(R.id.btn_searchkey);
		tv_pageindex = (TextView)findViewById(R.id.tv_pageindex);
		linear_poi_type = (LinearLayout)findViewById(R.id.linear_poi_type);
		tv_caiyingpoi = (TextView)findViewById(R.id.tv_caiyingpoi);
		tv_holetelpoi = (TextView)findViewById(R.id.tv_holetelpoi);
		tv_jindianpoi_h = (TextView)findViewById(R.id.tv_jindianpoi_h);
		tv_marketpoi_h = (TextView)findViewById(R.id.tv_marketpoi_h);
		tv_dirtrictpoi_h = (TextView)findViewById(R.id.tv_dirtrictpoi_h);
		tv_yiyuanpoi_h = (TextView)findViewById(R.id.tv_yiyuanpoi_h);
		tv_bankpoi_h = (TextView)findViewById(R.id.tv_bankpoi_h);
		tv_compoi_h = (TextView)findViewById(R.id.tv_compoi_h);
		tv_dashapoi_h = (TextView)findViewById(R.id.tv_dashapoi_h);
		
		
		
				// Detail popup spans the full screen width and wraps its height; tapping its
				// content dismisses it.
				viewpoiinfo = getLayoutInflater().inflate(R.layout.pop_viewpoiinfo, null, true);
				tv_addr=(TextView) viewpoiinfo.findViewById(R.id.tv_address);
				tv_tel = (TextView)viewpoiinfo.findViewById(R.id.tv_phone);
				btn_tel = (Button)viewpoiinfo.findViewById(R.id.btn_tel);
				btn_nav = (Button)viewpoiinfo.findViewById(R.id.btn_nav);
				btn_loc = (Button)viewpoiinfo.findViewById(R.id.btn_loc);
				m_popupWindow = new PopupWindow(PoiNearbyFriends.this);
				m_popupWindow.setFocusable(true);

				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
				Log.i(tag,"screenWidth= "+screenWidth);
				Log.i(tag,"screenHeight= "+screenHeight);
				m_popupWindow.setWidth(screenWidth);
				m_popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

				m_popupWindow.setContentView(viewpoiinfo);
				// A background drawable is set because Android only dismisses a popup on outside
				// touches when it has one.
				m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
				m_popupWindow.setOutsideTouchable(true);
				m_popupWindow.setAnimationStyle(R.style.PopupAnimation);
		viewpoiinfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_popupWindow.dismiss();
				
			}
		});

		// Each category label restarts the nearby search around byPoint with a fixed keyword and
		// hides the category strip; SearchDo resets paging, so the new search starts at page one.
		tv_caiyingpoi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 SearchDo(byPoint,"餐饮");
				 linear_poi_type.setVisibility(View.GONE);
			}
		});
		tv_holetelpoi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 SearchDo(byPoint,"酒店");
				 linear_poi_type.setVisibility(View.GONE);
			}
		});
		tv_jindianpoi_h.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SearchDo(byPoint,"景点");
				linear_poi_type.setVisibility(View.GONE);

				
			}
		});
		tv_marketpoi_h.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SearchDo(byPoint,"购物");
				linear_poi_type.setVisibility(View.GONE);
			}
		});
		tv_dirtrictpoi_h.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SearchDo(byPoint,"街道");
				linear_poi_type.setVisibility(View.GONE);
			}
		});
		tv_yiyuanpoi_h.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 SearchDo(byPoint,"医院");
				 linear_poi_type.setVisibility(View.GONE);
			}
		});
		tv_bankpoi_h.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SearchDo(byPoint,"银行");
				linear_poi_type.setVisibility(View.GONE);
			}
		});
		tv_compoi_h.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SearchDo(byPoint,"公司");
				linear_poi_type.setVisibility(View.GONE);
			}
		});
		tv_dashapoi_h.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SearchDo(byPoint,"大厦");
				linear_poi_type.setVisibility(View.GONE);
			}
		});
		
		bt_nextpage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				try
				{
					Log.i(tag,"searchCurIndex:"+searchCurIndex+",searchPageSize:"+searchPageSize);
					// The last page has index searchPageSize - 1; with 3 pages, index 2 shows the
					// last-page toast instead of requesting more.
					if(searchCurIndex == searchPageSize-1)
					{
						Toast.makeText(PoiNearbyFriends.this, "已到最后一页", Toast.LENGTH_LONG).show();
					}else
					{
						// The page request is asynchronous; onGetPoiResult updates searchCurIndex
						// and closes the spinner when the page arrives.
						mSearch.goToPoiPage(searchCurIndex+1);
						showProgess();
					}
					
				}catch(Exception ex)
				{
					Log.d(tag,ex.getMessage()==null?"":ex.getMessage());
				}
				
			}
			
		});
		
		bt_prepage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				try
				{
					Log.i(tag,"searchCurIndex:"+searchCurIndex+",searchPageSize:"+searchPageSize);
					if(searchCurIndex == 0)
					{
						Toast.makeText(PoiNearbyFriends.this, "已到第一页", Toast.LENGTH_LONG).show();
					}else
					{
						mSearch.goToPoiPage(searchCurIndex-1);
						// Builds the same spinner as showProgess, which onGetPoiResult closes
						// through progDialog.
						progDialog = new ProgressDialog(PoiNearbyFriends.this); 
						progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progDialog.setIndeterminate(false);
						progDialog.setCancelable(true);					
						progDialog.setMessage("正在获取信息..."); 
						progDialog.show();						
					}
					
				}catch(Exception ex)
				{
					Log.d(tag,ex.getMessage()==null?"":ex.getMessage());
				}
				
			}
			
		});
		
		bt_back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
				
			}
			
		});
		
		btn_searchkey.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				 // Closes this screen and opens the type picker with the original location and
				 // title, so a new keyword search starts from the same point.
				 finish();
				  startActivity(new Intent(PoiNearbyFriends.this,PoiTypeActivity.class).putExtra("lat", latE6).putExtra("lng", lngE6).putExtra("title", title));				
			}
			
		});
		lv = (ListView)findViewById(R.id.lvPoi);
		lv.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
			 	// The list position indexes poilist directly, because the adapter is built from
			 	// that list.
			 	FriendPoiModel poi = poilist.get(arg2);
						Intent iten = new Intent();
						iten.putExtra("title", poi.poiname);
						iten.putExtra("address", poi.addr);
						iten.putExtra("phonenum", poi.phonenum);
						iten.putExtra("distance", poi.distance);
						
						// Degrees are converted back to microdegrees for the map screen, e.g.
						// 39.915 becomes 39915000; the cast truncates any remaining fraction.
						iten.putExtra("lat", (int)(poi.lat*1E6));
						iten.putExtra("lng", (int)(poi.lng*1E6));
						iten.setClass(PoiNearbyFriends.this, PoiMapView.class);
						PoiNearbyFriends.this.startActivity(iten);
		 	}
			
		});
		// Any touch on the list hides the category strip; returning false lets the list still
		// scroll and handle item clicks.
		lv.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				linear_poi_type.setVisibility(View.GONE);
				return false;
			}
			
		});
		
		mSearch = new MKSearch(); 
		mSearch.init(app.mBMapManager, new MKSearchListener(){

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
				
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
				
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
				
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				// A nonzero second argument is treated as a failed detail search.
				if (arg1 != 0) {  
		            Toast.makeText(PoiNearbyFriends.this, "抱歉，未找到结果", Toast.LENGTH_SHORT) .show();  	            
		        }  
		        else {  
		            Toast.makeText(PoiNearbyFriends.this, "成功，查看详情页面", Toast.LENGTH_SHORT) .show();  
		        }  	
				
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// The spinner is closed before any checks, so error paths and exceptions never
				// leave it showing.
				closeProgress();
				
				try
				{
					if(res!=null)
					{
						// The page count is taken only when it is still 0, that is, from the first
						// result after SearchDo; later page results keep it unchanged.
						searchCurIndex = res.getPageIndex();
						if(searchPageSize ==0)
						searchPageSize = res.getNumPages();
					}
					
					Log.i(tag,"onGetPoiResult:searchCurIndex:"+searchCurIndex+",searchPageSize:"+searchPageSize);
					if(error==0 &&res!=null)
					{
						// Shown one-based: index 0 of 5 pages reads "1/5".
						tv_pageindex.setText(String.valueOf(searchCurIndex+1)+"/"+String.valueOf(searchPageSize));
						int pagecnt = res.getCurrentNumPois();
						if(pagecnt>0)
						{
							// The list is cleared only when the page has POIs, so a page with none
							// leaves the previous rows on screen.
							poilist.clear();
							FriendPoiModel poimodelme = new FriendPoiModel();
							poimodelme.addr=title;
							poimodelme.lat = latE6/1E6;
							poimodelme.lng =  lngE6/1E6;
							poimodelme.keywords = Poikeyworkds;
							for(MKPoiInfo info : res.getAllPoi())
							{
								 FriendPoiModel poimodel = new FriendPoiModel();
								 if(info.pt==null)
								 {
									 Log.e(tag,"info.pt==null");
								 }
								 if(byPoint==null)
								 {
									 Log.e(tag,"byPoint==null");
								 }
								// Entries without a coordinate, or any entry while no centre point
								// exists, are skipped rather than listed without a distance.
								if(info.pt==null ||byPoint==null)
								{
									continue;
								}
								FunDistanceBetweenTwoPoint distance = new FunDistanceBetweenTwoPoint();
								// Both points are passed in degrees (microdegrees / 1E6); the
								// returned distance is truncated to an int and shown with a metre
								// suffix.
								int dist=(int) distance.getDistance(
											(double)byPoint.getLatitudeE6()/1E6,
											(double)byPoint.getLongitudeE6()/1E6,
											(double)info.pt.getLatitudeE6()/1E6,
											 (double)info.pt.getLongitudeE6()/1E6
											 );
								 poimodel.poiname = info.name;
								 poimodel.addr = info.city + " "+info.address;
								 poimodel.phonenum = info.phoneNum;
								 poimodel.distance = String.valueOf(dist)+"米";
								 poimodel.lat = (double)info.pt.getLatitudeE6()/1E6;
								 poimodel.lng =(double) info.pt.getLongitudeE6()/1E6;
								 poimodel.keywords = Poikeyworkds;

								 poilist.add(poimodel);								
							}
							
							if(poilist.size()>0)
							{
								// A new adapter is attached only when at least one entry survived
								// the filter above.
								poiAdapter = new PoiListAdapter(poilist,PoiNearbyFriends.this);
								lv.setAdapter(poiAdapter);
							}

						}
						else if(res.getCityListNum()>0)
						{
							// With no POIs but matching cities, lists each city followed by a
							// comma in a single toast.
							String strInfo = "在";
							for(int i=0;i<res.getCityListNum();i++)
							{
								strInfo+=res.getCityListInfo(i).city;
								strInfo+=",";
							}
							strInfo += "找到结果";
							Toast.makeText(PoiNearbyFriends.this, strInfo, Toast.LENGTH_LONG).show();
						}
					}else
					{
						// Reached on a nonzero error code or a null result.
						Toast.makeText(PoiNearbyFriends.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
					}
					
					
					
				}catch(Exception ex)
				{
					Log.e(tag,ex.getMessage()==null?"null":ex.getMessage());
				}
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
				// Suggestion results are only checked for failure; a successful result is ignored.
				if (arg1 != 0 || res == null) {
		            Toast.makeText(PoiNearbyFriends.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
		            return;
		        }
				
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {
				
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
				
			}
			
		});
		try
		{
			Log.i(tag," you  "+String.valueOf(latE6)+" " +String.valueOf(lngE6));
			// A zero coordinate or an empty title counts as no location; the dialog's button
			// finishes the screen through closeav.
			if(latE6==0||lngE6==0||TextUtils.isEmpty(title))
			{
				userDialog dlg = new userDialog(this);
				dlg.showErrorDlg("提示", "未能获取当前位置信息", closeav);
				
			}else
			{
				// byPoint must be set before SearchDo, because onGetPoiResult reads it to compute
				// each distance.
				byPoint=new GeoPoint(latE6,lngE6);
				showProgess();
				SearchDo(byPoint,searchkey);
			}
			 
		}catch(Exception ex)
		{
			Log.e(tag,ex.getMessage()==null?" no errormessage ":ex.getMessage());
		}
	}
	 /**
	  * Shared by both error dialogs in this screen; confirming closes the activity.
	  */
	 DialogInterface.OnClickListener closeav = new DialogInterface.OnClickListener() 
	 {
		public void onClick(DialogInterface dialog, int which) {
			Log.i(tag,"关闭激活窗口");
			PoiNearbyFriends.this.finish();
		}
	};
	
	/**
	 * Creates a new dialog on each call and overwrites progDialog, so closeProgress only dismisses
	 * the most recent one.
	 */
	private void showProgess()
	{
		progDialog = new ProgressDialog(PoiNearbyFriends.this); 
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);					
		progDialog.setMessage("正在获取信息..."); 
		progDialog.show();
	}
	/**
	 * progDialog is null until a search has shown a spinner, so the check avoids a
	 * NullPointerException.
	 */
	private void closeProgress() {   
		if (progDialog != null)   
		{   
			progDialog.dismiss();   
		}   
	} 
	
	/**
	 * Records the keyword, resets paging and asks the search service for POIs within a radius of
	 * 1000 around point; the results arrive later in onGetPoiResult.
	 */
	void SearchDo(GeoPoint point,String poikey)
	{
		Poikeyworkds = poikey;
		Log.i(tag, "Poikeyworkds="+Poikeyworkds);
		
		       // The reset makes onGetPoiResult take its page count from this new search rather
		       // than from the previous one.
		       searchPageSize = 0;
		       searchCurIndex = 0;
				try
				{
					int re=mSearch.poiSearchNearBy(poikey,point, 1000);
					// A nonzero return means the request was not started, so no callback will
					// close the spinner; it is closed here and an error dialog that finishes the
					// screen is shown.
					if(re!=0)
					{
						closeProgress();
						userDialog dlg = new userDialog(this);
						dlg.showErrorDlg("出错了", "搜索周边详情失败！", closeav);
					}
					Log.i(tag," mSearch.poiSearchNearBy "+String.valueOf(re));  	
					Log.i(tag," SearchDo code end");  
				}catch(Exception ex )
				{
					Log.e(tag,"poi err");
					Log.e(tag,"Searchco err" + (ex.getMessage()==null?" Searchdo err no info ":ex.getMessage()));
					// The spinner is also closed when the call throws, since no result callback
					// will follow.
					closeProgress();
				}
			
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_poi_nearby_friends, menu);
		return true;
	}
	
	 /**
	  * Statistics pause and resume calls are paired with the activity lifecycle so time on this
	  * screen is recorded.
	  */
	 protected void onPause() {
			super.onPause();
			StatService.onPause(this);
		}
		protected void onResume() {
			super.onResume();
			StatService.onResume(this);
		}

}
