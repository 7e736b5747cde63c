/*
 * Base for editing screens: the back key is consumed and routed to checkContent, so the subclass
 * decides whether and how the screen closes.
 */
package cn.oa.android.support.app.base;

import android.view.KeyEvent;

public abstract class EditActivityBase extends ActivityBase{
	protected abstract void onPostData(Object obj);
	
    protected abstract void checkContent();
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkContent();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
