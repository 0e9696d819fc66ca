/*
 * Shows a fixed layout and its options menu, and adds no behaviour of its own.
 */
package com.brivono.weiding;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class EstateList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estate_list);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.estate_list, menu);
		return true;
	}

}
