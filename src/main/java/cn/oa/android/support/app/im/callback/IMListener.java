/*
 * Callback for an IM request: success with a result, failure, or timeout.
 */
package cn.oa.android.support.app.im.callback;

public interface IMListener<T> {

	 /**
     * 请求成功
     * @param result
     */
    void onSuccess(T result);
	
	public void onFaild();
	public void onTimeout();
	
}
