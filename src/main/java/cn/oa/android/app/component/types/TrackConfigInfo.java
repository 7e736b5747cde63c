/*
 * Holds an int allowstart plus starttime and stoptime as strings. Nothing parses the times or
 * checks that the start comes before the stop, and allowstart defaults to 0.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class TrackConfigInfo extends BaseInfo {

    private int allowstart;
    private String starttime, stoptime;

    public int getAllowstart() {
        return allowstart;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getStoptime() {
        return stoptime;
    }

    public void setAllowstart(int allowstart) {
        this.allowstart = allowstart;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStoptime(String stoptime) {
        this.stoptime = stoptime;
    }
}
