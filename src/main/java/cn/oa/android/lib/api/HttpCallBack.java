/*
 * Callback for asynchronous requests: subclasses must handle start, success and failure, while the
 * progress hook (count, current) and the cancel hook do nothing by default.
 */
package cn.oa.android.lib.api;

public abstract class HttpCallBack {

	public abstract void onStart();

	public abstract void onSuccess(Object result);

	public abstract void onFailure(Throwable t);

	public void onLoading(long count, long current) {
	};

	public void oncancle() {
	}

}
