/*
 * Lets the user place or edit a geofence around a friend's position on an AMap map and submit it
 * to the server. A long press sets the fence centre and starts a reverse geocode whose address
 * becomes the description. The seek bar sets the radius in metres and redraws the circle, and two
 * text toggles pick leave (0) or enter (1) alerts. When the ID extra is non-empty, Change()
 * preloads the fence from the application's shared info and submit updates it; otherwise submit
 * adds a new fence. Fields such as point, des, radius and type are shared between these callbacks
 * and read at submit.
 */
package tm.dfkj.microsequencer;

import android.app.Service;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brivono.weiding.R;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.model.EFLInfo;

public class EFActivity extends BaseActivity implements AMap.OnMapLongClickListener,
        GeocodeSearch.OnGeocodeSearchListener
        ,SeekBar.OnSeekBarChangeListener
        ,CompoundButton.OnCheckedChangeListener
{
    private MapView mapView;
    private AMap aMap;
    private GeocodeSearch geocoderSearch;

    private LatLng point;
    private LatLng friendPoint;
    @ViewInject(R.id.jr_text)
    private TextView jr_text;
    @ViewInject(R.id.lk_text)
    private TextView lk_text;
    @ViewInject(R.id.seekBar)
    private SeekBar seekBar;
    @ViewInject(R.id.show_bottom)
    private RelativeLayout show_bottom;
    @ViewInject(R.id.show_img)
    private ImageView show_img;
    @ViewInject(R.id.type_view)
    private LinearLayout type_view;
    @ViewInject(R.id.yc_view)
    private LinearLayout yc_view;
    @ViewInject(R.id.zx_dz)
    private TextView zx_dz;
    @ViewInject(R.id.sb_bj)
    private TextView sb_bj;

    /**
     * Seek bar maximum, so the fence radius can be chosen from 0 to 3000 metres.
     */
    private int max =3000;
    /**
     * Current fence circle; null until a centre is set by a long press or by Change(), and while
     * null onProgressChanged only records the radius.
     */
    private Circle circle;
    /**
     * Radius in metres used for drawing and for the inside test; onProgressChanged keeps it equal
     * to radius.
     */
    private double xzmax=0;
    private Marker marker ;
    private int type = 0;//0-离开提醒  1-进入提醒

    /**
     * Address text of the fence centre; submit is refused while it is empty, and it is filled only
     * by a successful reverse geocode or by Change().
     */
    private String des="";
    /**
     * Fence centre sent to the server, kept apart from point, which is used for drawing.
     */
    private double longitude;
    private double latitude;
    private int radius;
    private String ID;
    private String fid;
    /**
     * Whether the bottom panel yc_view is shown; flipped on each click of show_bottom.
     */
    private boolean is_open=true;
    private EFLInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_efactivity);


        // Injection must run before findID(), which sets click listeners on the injected text
        // views.
        ViewUtils.inject(this);
        mapView = (MapView) findViewById(R.id.map);
        initIntent();
        findID();
        // MapView needs onCreate before init() asks it for the map.
        mapView.onCreate(savedInstanceState);
        init();
        // Listener() registers the seek bar listener before Change() calls setProgress, so a
        // preloaded radius reaches onProgressChanged and redraws the circle.
        Listener();
        InData();

        // Centres on the friend at zoom 14, tilt 0 and bearing 55, animated over 1000 ms by
        // changeCamera.
        changeCamera(
                CameraUpdateFactory.newCameraPosition(new CameraPosition(friendPoint,
                        14, 0, 55)), null);
        marker = aMap.addMarker(new MarkerOptions().position(friendPoint).icon(
                BitmapDescriptorFactory.defaultMarker(0)));
        // Change() needs aMap and geocoderSearch from init(); with an empty ID it does nothing.
        Change();
    }

    @Override
    protected void initIntent() {
        super.initIntent();
        ID = getIntent().getStringExtra("ID");
        fid = getIntent().getStringExtra("fid");
        // Missing extras default to 0, which places the friend at latitude 0, longitude 0; the
        // longitude comes from the extra named "Lastgpstime".
        double Latitude = getIntent().getDoubleExtra("Latitude",0);
        double Longitude = getIntent().getDoubleExtra("Lastgpstime",0);
        friendPoint= new LatLng(Latitude,Longitude);
    }

    private void Change() {


        // A non-empty ID means an existing fence is edited; its values come from
        // BaseApplication.info rather than the intent.
        if(ID.length()>0)
        {

            BaseApplication application = (BaseApplication)getApplication();
            info = application.info;
         des =info.des;
         radius=info.radius;
         latitude=info.latitude;
         longitude=info.longitude;
         type = info.type;
            point = new LatLng(info.latitude,info.longitude);
            LatLonPoint latLonPoint = new LatLonPoint(info.latitude,info.longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            // The result arrives in onRegeocodeSearched, which replaces des with the geocoded
            // address.
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
            // 添加实体
            marker = aMap.addMarker(new MarkerOptions().position(point).icon(
                    BitmapDescriptorFactory.defaultMarker(210)));
            aMap.addMarker(new MarkerOptions().position(friendPoint).icon(
                    BitmapDescriptorFactory.defaultMarker(0)));
            //添加盘子
            circle = aMap.addCircle(new CircleOptions().center(point).radius(xzmax)
                    .strokeColor(Color.argb(50, 1, 1, 1)).fillColor(Color.argb(50, 1, 1, 1))
                    .strokeWidth(0));
            sb_bj.setText("围栏半径"+info.radius+"米");
            zx_dz.setText(info.des);
            // Type 0 highlights the leave text on the left background and type 1 the enter text on
            // the right, matching the click handlers.
            if(type==0)
            {
                lk_text.setTextColor(Color.WHITE);
                jr_text.setTextColor(0xFF0089D9);
                type_view.setBackgroundResource(R.drawable.leftswitching);
            }else
            {
                jr_text.setTextColor(Color.WHITE);
                lk_text.setTextColor(0xFF0089D9);
                type_view.setBackgroundResource(R.drawable.rightswitching);

            }
            // The circle was created with xzmax, still 0 here, so it is resized to the stored
            // radius. setProgress then fires onProgressChanged when the value changes, which syncs
            // xzmax and redraws the circle; a radius above 3000 is clamped by the seek bar.
            circle.setRadius(radius);
            seekBar.setProgress(radius);
        }


    }

    @Override
    protected void findID() {
        super.findID();
        // back, title and right come from BaseActivity; right acts as the submit button handled in
        // onClick.
        back.setVisibility(View.VISIBLE);
        title.setText("添加围栏");
        right.setVisibility(View.VISIBLE);
        right.setBackgroundResource(R.drawable.icon_submit);
        lk_text.setOnClickListener(this);
        jr_text.setOnClickListener(this);
        show_bottom = (RelativeLayout) findViewById(R.id.show_bottom);
        show_bottom.setOnClickListener(this);
    }

    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }


    private void setUpMap() {
        aMap.setOnMapLongClickListener(this);

        UiSettings uis = aMap.getUiSettings();
        uis.setMyLocationButtonEnabled(false);
        uis.setZoomControlsEnabled(false);
        uis.setScaleControlsEnabled(true);

        // The geocoder reports back to this activity's onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);// 设置查询结果监听，逆地理编码

    }

    @Override
    public void InData() {
        super.InData();

    }

    @Override
    protected void Listener() {
        super.Listener();
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setMax(max);
    }


    /**
     * 长按事件
     *
     * @param logLatLng
     */
    @Override
    public void onMapLongClick(LatLng logLatLng) {

        // clear() removes every marker and circle, so the friend marker is added back below and
        // the circle reference is replaced.
        aMap.clear();
        // 获取在地图上长按时的经纬度
        point = logLatLng;
        latitude=logLatLng.latitude;
        longitude=logLatLng.longitude;
        LatLonPoint latLonPoint = new LatLonPoint(logLatLng.latitude,
                logLatLng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        // 添加实体
        marker = aMap.addMarker(new MarkerOptions().position(logLatLng).icon(
                BitmapDescriptorFactory.defaultMarker(210)));
        aMap.addMarker(new MarkerOptions().position(friendPoint).icon(
                BitmapDescriptorFactory.defaultMarker(0)));
        //添加盘子
        circle = aMap.addCircle(new CircleOptions().center(logLatLng).radius(xzmax)
                .strokeColor(Color.argb(50, 1, 1, 1)).fillColor(Color.argb(50, 1, 1, 1))
                .strokeWidth(0));
        if(xzmax>0)
        {
            //把半径（米）按约 110000 米一度换算成经纬度偏移
            double addjwd = xzmax/110000;
            // Example: a 550 m radius gives 0.005 degrees, so the friend counts as inside only if
            // both latitude and longitude differ from the centre by less than 0.005. The test is a
            // square box in degrees, not a distance.
            double centreLat = logLatLng.latitude;
            double centreLng= logLatLng.longitude;
            double friendLat = friendPoint.latitude;
            double friendLng= friendPoint.longitude;
            if(centreLat+addjwd>friendLat&&centreLng+addjwd>friendLng&&centreLat-addjwd<friendLat&&centreLng-addjwd<friendLng)
            {
                System.out.println("在里面");
                vibrate();
            }else
            {
                System.out.println("在外面");

            }
        }


    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.show_bottom:
                if (is_open) {
                    yc_view.setVisibility(View.GONE);
                    show_img.setBackgroundResource(R.drawable.d_income_in);
                } else {
                    yc_view.setVisibility(View.VISIBLE);
                    show_img.setBackgroundResource(R.drawable.income);
                }
                is_open = !is_open;
                break;
            // Leave alert (type 0); the type is only read when the fence is submitted.
            case R.id.lk_text :
                type=0;
                lk_text.setTextColor(Color.WHITE);
                jr_text.setTextColor(0xFF0089D9);
                type_view.setBackgroundResource(R.drawable.leftswitching);
                break;
            // Enter alert (type 1).
            case R.id.jr_text :
                type=1;
                jr_text.setTextColor(Color.WHITE);
                lk_text.setTextColor(0xFF0089D9);
                type_view.setBackgroundResource(R.drawable.rightswitching);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // A non-empty des shows that a centre has been geocoded or preloaded; latitude,
                // longitude, radius and type are sent as they stand.
                if(des.length()>0)
                {
                    // The dialog is dismissed in the request callbacks through disDialog().
                    ShowDialog();
                    if(ID.length()>0) {
                        ElectronicFence();
                    }else
                    {
                        ElectronicFenceAdd();
                    }
                }else
                {
                    showToast("请先设置围栏地点");
                }
                break;

        }
    }




    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    /**
     * 响应地理编码
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    /**
     * 响应逆地理编码
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        // Only rCode 0 counts as success. Other codes leave des unchanged, so a failed lookup
        // keeps the previous address, or keeps submit refused when there is none.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress()
                        .getFormatAddress()+"附近";
                zx_dz.setText(addressName);
                des = addressName;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        // Before any centre exists there is no circle, so only the radius and label are updated.
        if(circle!=null)
        {
            circle.setRadius(progress);
            xzmax=progress;
            radius=progress;
            sb_bj.setText(progress+"米");
            // At progress 0 the circle is only resized to 0 and the inside test is skipped.
            if(xzmax>0)
            {
                //把半径（米）按约 110000 米一度换算成经纬度偏移
                double addjwd = xzmax/110000;
                double centreLat = point.latitude;
                double centreLng= point.longitude;
                double friendLat = friendPoint.latitude;
                double friendLng= friendPoint.longitude;
                if(centreLat+addjwd>friendLat&&centreLng+addjwd>friendLng&&centreLat-addjwd<friendLat&&centreLng-addjwd<friendLng)
                {
                    System.out.println("在里面");
                    vibrate();
                }else
                {
                    System.out.println("在外面");

                }
                // The old circle is removed and a new one is drawn with the same centre and the
                // new radius.
                circle.remove();
                circle = aMap.addCircle(new CircleOptions().center(point).radius(xzmax)
                        .strokeColor(Color.argb(50, 1, 1, 1)).fillColor(Color.argb(50, 1, 1, 1))
                        .strokeWidth(0));
            }
        }else
        {
            xzmax=progress;
            radius=progress;
            sb_bj.setText(progress+"米");
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // Animates over 1000 ms; callback may be null.
        aMap.animateCamera(update, 1000, callback);
    }
    /**
     * 震动
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        // Waits 100 ms, vibrates 300 ms, pauses 100 ms and vibrates 300 ms; -1 plays the pattern
        // once without repeating.
        long[] pattern = {100, 300, 100, 300};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * 添加电子围栏
     */
    public void ElectronicFenceAdd()
    {
        // The user id is the stored value under key "id".
        String myid = getShareValue("id");
        HttpManage.ElectronicFenceAdd(myid, fid, longitude, latitude, type, radius, des, new ResultBack() {
            @Override
            public void callback(boolean is_hava, String json) {
                disDialog();
                try {
                    if(is_hava)
                    {
                        // Success is a "Tag" value above 0 in the JSON reply, and result code 1
                        // tells the caller a fence was saved. A parse exception is caught with no
                        // message, after the dialog has already been closed.
                        int Tag = JSON.parseObject(json).getIntValue("Tag");
                        if(Tag>0)
                        {
                            setResult(1);
                            finish();
                        }else
                        {
                            showToast("添加失败");
                        }
                    }else
                    {
                        showToast("添加失败");
                    }
                }catch (Exception e)
                {

                }
            }
        });
    }
    /**
     * 修改电子围栏
     */
    public void ElectronicFence()
    {
        String myid = getShareValue("id");
        // Same flow as ElectronicFenceAdd, but passes ID first so the existing fence is changed;
        // failures show the same add-failed text.
        HttpManage.ElectronicFence(ID,myid, fid, longitude, latitude, type, radius, des, new ResultBack() {
            @Override
            public void callback(boolean is_hava, String json) {
                disDialog();
                try {
                    if(is_hava)
                    {
                        int Tag = JSON.parseObject(json).getIntValue("Tag");
                        if(Tag>0)
                        {
                            setResult(1);
                            finish();
                        }else
                        {
                            showToast("添加失败");
                        }
                    }else
                    {
                        showToast("添加失败");
                    }
                }catch (Exception e)
                {

                }
            }
        });
    }
}
