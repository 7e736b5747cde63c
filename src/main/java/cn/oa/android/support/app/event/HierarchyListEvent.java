/*
 * Event holding a list index, with expand and collapse type codes 1 and 2.
 */
package cn.oa.android.support.app.event;

public class HierarchyListEvent {

    public static final int TYPE_EXPAND = 1;
    public static final int TYPE_COLLAPSE = 2;

    public int index;

}
