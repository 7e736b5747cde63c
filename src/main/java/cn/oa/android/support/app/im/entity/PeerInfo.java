/*
 * Pairs a peer's id and type with the peer object itself, stored as any BaseInfo; each field has a
 * plain getter and setter.
 */
package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.api.types.BaseInfo;

public class PeerInfo extends BaseInfo
{
	private long peerid;
	private int peerType;
	private BaseInfo peer;
	public BaseInfo getPeer() {
		return peer;
	}
	public int getPeerType() {
		return peerType;
	}
	public long getPeerid() {
		return peerid;
	}
	public void setPeer(BaseInfo peer) {
		this.peer = peer;
	}
	public void setPeerType(int peerType) {
		this.peerType = peerType;
	}
	public void setPeerid(long peerid) {
		this.peerid = peerid;
	}
	
}
