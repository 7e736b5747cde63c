/*
 * Mutable holder for one recorded voice message: the audio file path, the duration that drives the
 * row width and label, and the creation time in epoch milliseconds.
 */
package cn.oa.android.app.voice.ui.bean;

public class VoiceMsg {
    private String path;
    private int duration;
    private long time;

    public VoiceMsg(String path, int duration, long time) {
        this.path = path;
        this.duration = duration;
        this.time = time;
    }

    public int getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
