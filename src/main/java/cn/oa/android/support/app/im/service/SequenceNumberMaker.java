/*
 * Singleton that hands out two kinds of ids under its own lock: wrapping sequence numbers and
 * 8-digit local message ids that start with 9.
 */
package cn.oa.android.support.app.im.service;

/**
 * 创建全局唯一的id
 */
public class SequenceNumberMaker {
	private volatile int sequenceNumber = 0;
	private volatile long lastLocalMsgId = 0;
	private static SequenceNumberMaker instance = new SequenceNumberMaker();

	private SequenceNumberMaker() {

	}

	public static SequenceNumberMaker getInstance() {
		return instance;
	}

	public int make() {
		synchronized (this) {
			sequenceNumber++;
			// Returned values run from 1 to Integer.MAX_VALUE - 1, then restart at 1.
			if (sequenceNumber >= Integer.MAX_VALUE) {
				sequenceNumber = 1;
			}
			return sequenceNumber;
		}
	}

	/**
	 * @Description : 本地消息流水号
	 */
	public int makelocalUniqueMsgId() {
		synchronized (this) {
			int neg = 9 * 10000 * 1000; // 以9开头的8位数
			long base = 1000 * 1000;
			// 本地消息id 使用7位时间，约2.7小时后循环
			int time = (int) (System.currentTimeMillis() % 10000000L);
			int id = neg + time;
			// 确保不重复，而且不能超出8位数的范围：同一毫秒内（或时钟落后时）接着上一个id往后数
			if (id <= lastLocalMsgId) {
				id = (int) lastLocalMsgId + 1;
				if (id >= (100 * base))
					id = neg;
			}
			lastLocalMsgId = id;
			return id;
		}
	}

	public boolean isFailure(long sequenceNo) {
		// True for 90000000 and above, the range every local message id falls in.
		return sequenceNo >= 9 * 10000 * 1000;
	}
}
