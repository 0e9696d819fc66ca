package gn.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stand-in for the gn.android helper library's ServicePiece: one part of a service's work. */
public interface ServicePiece {
    void setService(Service service);

    /** Whether this piece handles the intent. */
    boolean isTarget(Intent intent);

    void onCreate();

    void onDestroy();

    int onStartCommand(Intent intent, int flags, int startId);

    IBinder onBind(Intent intent);
}
