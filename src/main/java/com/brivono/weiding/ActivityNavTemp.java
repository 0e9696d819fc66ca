/*
 * Lists every activity declared in this app's own package and starts the one the user taps. Each
 * activity is stored in a FriendPoiModel used as a row holder: addr holds the activity class name
 * and poiname holds its "Title" meta-data. testActivityMetaData fills poilist once in onCreate and
 * attaches TempActivityListAdapter. The click handler indexes the same list to launch the chosen
 * component.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ModelDefine.FriendPoiModel;

import java.util.ArrayList;

public class ActivityNavTemp extends Activity {

	String tag = "ActivityNavTemp";
	TextView tv;
	private ListView lv = null;

	ArrayList<FriendPoiModel> poilist = new ArrayList<FriendPoiModel>();
	TempActivityListAdapter poiAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_nav_temp);

		tv = (TextView) findViewById(R.id.textView1);
		lv = (ListView) findViewById(R.id.lvPoi);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The click position indexes poilist directly, which relies on the adapter showing
				// rows in list order.
				FriendPoiModel poi = poilist.get(arg2);

				Intent iten = new Intent();
				// The package part is a fixed string, while addr holds the fully qualified
				// activity name taken from the package manager.
				iten.setComponent(new ComponentName("com.brivono.weiding",
						poi.addr));
				startActivity(iten);
			}
		});

		// Returning false leaves touch events unconsumed, so scrolling and item clicks still work.
		lv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		testActivityMetaData();

	}

	private void testActivityMetaData() {
		try {
			PackageInfo pk_info = getPackageManager().getPackageInfo(
					getPackageName(),
					PackageManager.GET_ACTIVITIES);
			// GET_ACTIVITIES is required for activities to be filled in. Without it the loop would
			// fail and the outer catch would leave the list without an adapter.
			for (ActivityInfo activity : pk_info.activities) {
				FriendPoiModel fp = new FriendPoiModel();
				fp.lat = 0;
				fp.lng = 0;
				fp.addr = activity.name;
				fp.phonenum = "";
				fp.distance = "";
				fp.keywords = "";

				try {
					ComponentName CN = new ComponentName(
							activity.packageName, activity.name);
					// The activity list does not carry meta-data, so each activity is looked up
					// again with GET_META_DATA.
					ActivityInfo info_title = getPackageManager()
							.getActivityInfo(CN, PackageManager.GET_META_DATA);
					// If the activity has no meta-data bundle, this throws and the row falls back
					// to "未设置". If the bundle exists but has no "Title" key, poiname becomes null
					// instead.
					fp.poiname = info_title.metaData.getString("Title");
				} catch (Exception ex) {
					fp.poiname = "未设置";
					Log.i(tag, "no metadata");
				}

				poilist.add(fp);

			}

			// The toast shows how many activities were found, for example "num 12".
			Toast.makeText(this, "num " + poilist.size(), Toast.LENGTH_LONG)
					.show();
			poiAdapter = new TempActivityListAdapter(poilist,
					ActivityNavTemp.this);
			lv.setAdapter(poiAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_nav_temp, menu);
		return true;
	}

}
