// Shared helper of the location stand-ins (AMap com.amap.api.*, Baidu com.baidu.location / com.baidu.mapapi.search):
// the fix comes from this machine's settings, never from a value written here: Android's LocationManager last known
// location (on Robolectric, ShadowLocationManager.setLastKnownLocation), else the system property "standin.location"
// ("latitude,longitude"). Addresses and places come from android.location.Geocoder: one Geocoder for the app, given by
// geocoder(context) (on Robolectric a test sets its answers with shadowOf(DeviceLocation.geocoder(app)).setFromLocation).
package standin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class DeviceLocation {
    public static final String PROPERTY = "standin.location";

    private static Geocoder geocoder;

    private DeviceLocation() {
    }

    public static boolean hasPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The newest last known location of any provider, else the system property; null when neither is set. */
    public static Location currentFix(Context context) {
        // Only the cached last known fix of each provider and the system property are read, and no
        // new fix is ever requested, whereas the AMap and Baidu location clients start positioning
        // themselves when asked for a location.
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getAllProviders()) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (SecurityException | IllegalArgumentException e) {
                    location = null;
                }
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        if (best == null) {
            String value = System.getProperty(PROPERTY);
            if (value != null && value.contains(",")) {
                try {
                    String[] parts = value.split(",");
                    best = new Location("standin");
                    best.setLatitude(Double.parseDouble(parts[0].trim()));
                    best.setLongitude(Double.parseDouble(parts[1].trim()));
                    best.setTime(System.currentTimeMillis());
                } catch (NumberFormatException e) {
                    best = null;
                }
            }
        }
        return best;
    }

    /** The app's geocoder. */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            geocoder = new Geocoder(app, Locale.getDefault());
        }
        return geocoder;
    }

    /** Addresses at or near the point, nearest first. */
    @SuppressWarnings("deprecation")
    public static List<Address> addressesAt(Context context, double latitude, double longitude, int max) throws IOException {
        if (!Geocoder.isPresent()) {
            return new ArrayList<Address>();
        }
        List<Address> list = geocoder(context).getFromLocation(latitude, longitude, Math.max(1, max));
        return sortByDistance(list, latitude, longitude);
    }

    public static Address addressAt(Context context, double latitude, double longitude) throws IOException {
        List<Address> list = addressesAt(context, latitude, longitude, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Places whose name matches, optionally kept within radius metres of a centre (radius <= 0: no limit). */
    public static List<Address> placesNamed(Context context, String name, int max, Double centerLat, Double centerLng, int radius) throws IOException {
        if (!Geocoder.isPresent()) {
            return new ArrayList<Address>();
        }
        List<Address> list = fromLocationName(geocoder(context), name, Math.max(1, max));
        List<Address> kept = new ArrayList<Address>();
        if (list != null) {
            for (Address address : list) {
                if (centerLat == null || radius <= 0 || !address.hasLatitude() || !address.hasLongitude()
                        || distance(centerLat, centerLng, address.getLatitude(), address.getLongitude()) <= radius) {
                    kept.add(address);
                }
            }
        }
        return centerLat == null ? kept : sortByDistance(kept, centerLat, centerLng);
    }

    /** From API 33 the geocoder answers names through its listener form; earlier through the blocking call. */
    @SuppressWarnings("deprecation")
    private static List<Address> fromLocationName(Geocoder geocoder, String name, int max) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return geocoder.getFromLocationName(name, max);
        }
        final List<Address> found = new ArrayList<Address>();
        final String[] error = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        geocoder.getFromLocationName(name, max, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.addAll(addresses);
                done.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                error[0] = errorMessage == null ? "geocoder error" : errorMessage;
                done.countDown();
            }
        });
        try {
            if (!done.await(30, TimeUnit.SECONDS)) {
                throw new IOException("geocoder timed out");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("geocoder interrupted");
        }
        if (error[0] != null) {
            throw new IOException(error[0]);
        }
        return found;
    }

    public static float distance(double lat1, double lng1, double lat2, double lng2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    /** One page (1-based) of a list. */
    public static <T> List<T> page(List<T> all, int pageNum, int pageSize) {
        int page = Math.max(1, pageNum);
        int size = pageSize <= 0 ? 20 : pageSize;
        int from = (page - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static int pageCount(int total, int pageSize) {
        int size = pageSize <= 0 ? 20 : pageSize;
        return (total + size - 1) / size;
    }

    /** The address lines joined, or null. */
    public static String addressText(Address address) {
        if (address == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                text.append(address.getAddressLine(i));
            }
        }
        return text.length() > 0 ? text.toString() : null;
    }

    /** A vendor code the geocoder may carry in the address extras (e.g. "adcode", "citycode"). */
    public static String extra(Address address, String key) {
        return address == null || address.getExtras() == null ? null : address.getExtras().getString(key);
    }

    private static List<Address> sortByDistance(List<Address> list, final double latitude, final double longitude) {
        List<Address> sorted = list == null ? new ArrayList<Address>() : new ArrayList<Address>(list);
        Collections.sort(sorted, new Comparator<Address>() {
            @Override
            public int compare(Address a, Address b) {
                return Float.compare(distanceOf(a), distanceOf(b));
            }

            private float distanceOf(Address address) {
                if (!address.hasLatitude() || !address.hasLongitude()) {
                    return Float.MAX_VALUE;
                }
                return distance(latitude, longitude, address.getLatitude(), address.getLongitude());
            }
        });
        return sorted;
    }
}
