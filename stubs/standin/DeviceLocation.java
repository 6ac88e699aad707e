package standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the device's location service (the location provider the app used is not in the
 * tree). It answers a request as a position fix would, with the coordinates and the province, city
 * and district there, taken from the place set for this device; with no place set the device has
 * no fix and the request fails. Answers come on the main thread.
 */
public final class DeviceLocation {

    /** Where the device is. */
    public static final class Place {
        public final double latitude;
        public final double longitude;
        public final String province;
        public final String city;
        public final String district;

        public Place(double latitude, double longitude, String province, String city, String district) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.province = province;
            this.city = city;
            this.district = district;
        }
    }

    /** Told once per request. */
    public interface Listener {
        void onLocated(Place place);

        void onFailed();
    }

    private static volatile Place place;

    private DeviceLocation() {
    }

    /** Puts the device at this place (null: no fix). */
    public static void setPlace(Place where) {
        place = where;
    }

    /** The place of the last fix, or null. */
    public static Place getLastPlace() {
        return place;
    }

    public static void requestLocation(final Listener listener) {
        final Place where = place;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (where != null) {
                    listener.onLocated(where);
                } else {
                    listener.onFailed();
                }
            }
        });
    }
}
