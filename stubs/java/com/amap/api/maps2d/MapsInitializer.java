// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): holds the application context that the first MapView gives,
// for BitmapDescriptorFactory.fromResource.
package com.amap.api.maps2d;

import android.content.Context;

public final class MapsInitializer {
    public static Context context;

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
        if (context != null) {
            MapsInitializer.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
