/*
 * Builds GPS-provider Location fixes stamped with the current time and pushes them through
 * Robolectric's shadow LocationManager. App code registered for location updates receives them as
 * if the phone had moved. at() does both steps in one call.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

/** Positions the phone's GPS reports to the app. */
public class Gps {

    /** A GPS fix at lat/lng, taken now. */
    public static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Without this line the fix's time would stay at 0. With the current time it looks just
        // taken.
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The location manager hands the fix to its listeners. */
    public static void report(Location fix) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The phone is at lat/lng now. */
    public static void at(double lat, double lng) {
        report(fix(lat, lng));
    }
}
