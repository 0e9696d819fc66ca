/*
 * Settings screen for two on/off switches, shortcuts to the system Wi-Fi and location settings,
 * password change, a location-interval spinner and logout. InData fills the spinner with five
 * intervals and restores the saved "dwpl" value. onItemSelected writes each choice straight back
 * and commits it. The logout button blanks the stored login values, stops LocationService, returns
 * result 200 and finishes.
 */
package tm.dfkj.fourpageall;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.util.ArrayList;
import java.util.List;

import tm.dfkj.loginactivity.ChangePassword;
import tm.dfkj.microsequencer.BaseActivity;
import tm.dfkj.service.LocationService;

/**
 * 个人中心-》设置
 */
public class SettingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private Button zxzh;
    private RelativeLayout gxwz, wifi_view, zdtx, gps_view;
    /**
     * Each flag holds the state the next click will show. Both start true, so the first click
     * shows "on" and clears the flag. Only the image and the flag change; nothing is stored.
     */
    private boolean is_zd = true, is_gx = true;
    private ImageView wz_img, zd_img;
    private TextView setting_view;
    private Spinner type_spinner;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settingactivity);
        findID();
        Listener();
        InData();
    }

    @Override
    protected void findID() {
        super.findID();
        title.setText("设置");
        back.setVisibility(View.VISIBLE);
        zxzh = (Button) findViewById(R.id.zxzh);
        gxwz = (RelativeLayout) findViewById(R.id.gxwz);
        zdtx = (RelativeLayout) findViewById(R.id.zdtx);
        wz_img = (ImageView) findViewById(R.id.wz_img);
        zd_img = (ImageView) findViewById(R.id.zd_img);
        wifi_view = (RelativeLayout) findViewById(R.id.wifi_view);
        gps_view = (RelativeLayout) findViewById(R.id.gps_view);
        setting_view = (TextView) findViewById(R.id.setting_view);
        type_spinner = (Spinner) findViewById(R.id.type_spinner);
    }

    @Override
    protected void Listener() {
        super.Listener();
        zxzh.setOnClickListener(this);
        gxwz.setOnClickListener(this);
        zdtx.setOnClickListener(this);
        wifi_view.setOnClickListener(this);
        gps_view.setOnClickListener(this);
        setting_view.setOnClickListener(this);
        type_spinner.setOnItemSelectedListener(this);
    }

    /**
     * 初始化数据
     **/
    @Override
    public void InData() {
        super.InData();
        List<String> namelist = new ArrayList<String>();
        // "dwpl" holds minutes, as MainOne and LocationService read it: index 0 is 5 minutes
        // and index 4 is 1 minute, so position = 5 - minutes (0 = not chosen = 5 minutes).
        namelist.add("1次/5分钟");
        namelist.add("1次/4分钟");
        namelist.add("1次/3分钟");
        namelist.add("1次/2分钟");
        namelist.add("1次/1分钟");

        adapter = new ArrayAdapter<String>(SettingActivity.this, android.R.layout.simple_spinner_item, namelist);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type_spinner.setAdapter(adapter);
        // Example: a saved value of 3 gives position 5 - 3 = 2, which is "1次/3分钟".
        int index = getShareValueInt("dwpl");
        // Selecting the saved index can fire onItemSelected, which writes the same minutes back.
        type_spinner.setSelection(index == 0 ? 0 : 5 - index);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gxwz:
                if (is_gx) {
                    wz_img.setBackgroundResource(R.drawable.on);
                } else {
                    wz_img.setBackgroundResource(R.drawable.off);
                }
                is_gx = !is_gx;

                break;
            case R.id.zdtx:
                if (is_zd) {
                    zd_img.setBackgroundResource(R.drawable.on);
                } else {
                    zd_img.setBackgroundResource(R.drawable.off);
                }
                is_zd = !is_zd;
                break;
            case R.id.wifi_view:
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                break;
            case R.id.gps_view:
                Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The system location screen is started for a result with request code 0.
                startActivityForResult(gpsIntent, 0);

                break;
            case R.id.setting_view:
                Intent passwordIntent = new Intent(this, ChangePassword.class);
                startActivity(passwordIntent);
                break;
            case R.id.zxzh:
                // Recharge reads "id" and "Token" from the same store, so after logout they are
                // empty strings there. "tel" is not cleared.
                setShareValue("open", "");
                setShareValue("contactId", "");
                setShareValue("rCode1", "");
                setShareValue("rCode2", "");

                setShareValue("Token", "");
                setShareValue("id", "");

                // One commit persists all six blanked values before the service is stopped and the
                // screen closes.
                setCommit();
                // 停用后台定时服务
                Intent startIntent = new Intent(this, LocationService.class);
                stopService(startIntent);
                // The caller that started this screen for a result receives code 200 as the logout
                // signal.
                setResult(200);
                setResult(200);
                finish();
                break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {

        // Position 0 saves 5 and position 4 saves 1, committed at once on every selection,
        // including the one InData triggers.
        SetShareValueInt("dwpl", 5 - position);
        setCommit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
