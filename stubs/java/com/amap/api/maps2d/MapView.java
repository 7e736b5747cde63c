// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): the map view. It draws no tiles (a plain view); dragging it
// pans the camera of its AMap in Web-Mercator pixels at the current zoom, and a tap reports the point under the finger.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * Only single-finger drags and taps are handled here; pinch zoom, double-tap zoom and fling, which
 * the SDK's map view supports, do nothing in this stub, and onResume and onPause are empty.
 */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
        MapsInitializer.initialize(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MapsInitializer.initialize(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MapsInitializer.initialize(context);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("standin.amap.zoom")) {
            map.dragCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble("standin.amap.lat"),
                    savedInstanceState.getDouble("standin.amap.lng")), savedInstanceState.getFloat("standin.amap.zoom")));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition position = map.getCameraPosition();
        outState.putDouble("standin.amap.lat", position.target.latitude);
        outState.putDouble("standin.amap.lng", position.target.longitude);
        outState.putFloat("standin.amap.zoom", position.zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging) {
                    CameraPosition position = map.getCameraPosition();
                    map.dragCamera(new CameraPosition(offset(position, lastX - event.getX(), lastY - event.getY()), position.zoom));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.finishDrag();
                } else {
                    CameraPosition position = map.getCameraPosition();
                    map.click(offset(position, event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f));
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The point dx, dy pixels from the camera target (256-pixel Web-Mercator world at the camera zoom). */
    private static LatLng offset(CameraPosition position, float dx, float dy) {
        double worldSize = 256 * Math.pow(2, position.zoom);
        double x = (position.target.longitude + 180.0) / 360.0 * worldSize + dx;
        double sinLat = Math.sin(Math.toRadians(position.target.latitude));
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize + dy;
        double longitude = x / worldSize * 360.0 - 180.0;
        double n = Math.PI - 2 * Math.PI * y / worldSize;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
