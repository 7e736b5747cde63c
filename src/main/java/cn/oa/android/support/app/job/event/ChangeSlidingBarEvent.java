/*
 * Event holding one flag that tells listeners whether the sliding bar is shown.
 */
package cn.oa.android.support.app.job.event;

public class ChangeSlidingBarEvent {
	public boolean shown;

	public ChangeSlidingBarEvent(boolean shown) {
		this.shown = shown;
	}
}
