/*
 * Plain event holding an int target, with TYPE_CLICK as its type constant.
 */
package cn.oa.android.support.app.event;

public class ClickEvent {

    public final static int TYPE_CLICK = 1;

    public int target;

    public ClickEvent(int target) {
        this.target = target;
    }

}
