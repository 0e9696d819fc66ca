package com.baidu.location;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** Stand-in for the Baidu location SDK's service (class name "f", declared in the manifest); LocationClient binds it while started. */
public class f extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
