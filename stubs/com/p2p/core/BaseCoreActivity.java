// Stands in for the camera P2P SDK's base activity (com.p2p.core.BaseCoreActivity): hooks for
// the Home key, going to the background or front, and exit.
package com.p2p.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class BaseCoreActivity extends Activity {
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                onHomePressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStart() {
        super.onStart();
        onGoFront();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onGoBack();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(homeReceiver);
        if (isFinishing()) {
            onExit();
        }
        super.onDestroy();
    }

    public void onHomePressed() {
    }

    protected abstract void onGoBack();

    protected abstract void onGoFront();

    protected abstract void onExit();

    /** Which screen this is (the app's Constants.ActivityInfo kinds). */
    public abstract int getActivityInfo_2();
}
