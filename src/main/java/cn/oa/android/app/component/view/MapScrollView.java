/*
 * Lets an embedded Baidu or AMap map view take drag gestures from this scroll view. On every move
 * event, onInterceptTouchEvent searches the tree under the first child for a map. It intercepts
 * only when none is found; if any map exists, no move is intercepted anywhere in the view. All
 * other actions use the parent class's logic.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;

public class MapScrollView extends CreatFormScrollView {

    public MapScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Searches depth first in child order and returns the first map found, or null. A subtree
     * result stops the loop only when it is a map, so an empty subtree lets the search go on to
     * later siblings.
     */
    private synchronized View findInnerMapView(ViewGroup parentGroup) {
        View destMapView = null;
        for (int t = 0; t < parentGroup.getChildCount(); t++) {
            View child = parentGroup.getChildAt(t);
            if (child instanceof MapView || child instanceof com.amap.api.maps2d.MapView) {
                destMapView = child;
                break;
            } else if (child instanceof ViewGroup) {
                destMapView = findInnerMapView((ViewGroup) child);
                if (destMapView instanceof MapView || destMapView instanceof com.amap.api.maps2d.MapView) {
                    break;
                }
            }
        }
        return destMapView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Requires the first child to be a ViewGroup, or the cast fails. The whole tree is
                // searched again on every move event.
                View viewGroup = findInnerMapView((ViewGroup) getChildAt(0));
                if (viewGroup == null) {
                    return true;
                } else {
                    return false;
                }
            default:
                return super.onInterceptTouchEvent(ev);
        }

    }
}
