/*
 * Abstract IMListener that keeps a timeout and its creation time next to the three callbacks,
 * which subclasses must supply.
 */
package cn.oa.android.support.app.im.callback;

public abstract class Packetlistener implements IMListener {
	private long createTime;   
	private long  timeOut;
	
	
	public long getCreateTime() {
		return createTime;
	}


	public long getTimeOut() {
		return timeOut;
	}


	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}


	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}


	public Packetlistener(long timeOut){
		this.timeOut=timeOut;
		createTime=System.currentTimeMillis();
	}
	
	public Packetlistener(){
		// The default timeOut is 8*1000 = 8000, and createTime is stamped at construction in
		// milliseconds since the epoch.
		this.timeOut=8*1000;
		createTime=System.currentTimeMillis();
	}

	@Override
	public abstract void onFaild();

	/**
	 * IMListener is implemented without a type argument, so the result arrives as Object and
	 * subclasses must cast it themselves.
	 */
	@Override
	public abstract void onSuccess(Object result);

	@Override
	public abstract void onTimeout();
	
}
