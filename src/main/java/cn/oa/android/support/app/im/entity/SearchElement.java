/*
 * Holds a start and an end index, both -1 until set and again after reset.
 */
package cn.oa.android.support.app.im.entity;

public class SearchElement {
    public int startIndex = -1;
    public int endIndex = -1;


    public void reset() {
        startIndex = -1;
        endIndex = -1;
    }

    @Override
    public String toString() {
        return "SearchElement [startIndex=" + startIndex + ", endIndex="
                + endIndex + "]";
    }
}
