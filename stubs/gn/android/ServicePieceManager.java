package gn.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the gn.android helper library's ServicePieceManager: a service's lifecycle calls
 * go to all its pieces; start commands and binds go to the pieces whose isTarget(intent) is true.
 */
public class ServicePieceManager {
    private final List<ServicePiece> pieces = new ArrayList<ServicePiece>();
    private Service service;

    /** Called before any add: the pieces get the service as they are added. */
    public void setService(Service service) {
        this.service = service;
    }

    public void add(ServicePiece piece) {
        pieces.add(piece);
        if (service != null) {
            piece.setService(service);
        }
    }

    public void onCreate() {
        for (ServicePiece piece : pieces) {
            piece.onCreate();
        }
    }

    public void onDestroy() {
        for (ServicePiece piece : pieces) {
            piece.onDestroy();
        }
    }

    /** The last answering piece's result; START_STICKY when no piece takes the intent. */
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = Service.START_STICKY;
        for (ServicePiece piece : pieces) {
            if (piece.isTarget(intent)) {
                result = piece.onStartCommand(intent, flags, startId);
            }
        }
        return result;
    }

    /** The first non-null binder of the pieces that take the intent. */
    public IBinder onBind(Intent intent) {
        for (ServicePiece piece : pieces) {
            if (piece.isTarget(intent)) {
                IBinder binder = piece.onBind(intent);
                if (binder != null) {
                    return binder;
                }
            }
        }
        return null;
    }
}
