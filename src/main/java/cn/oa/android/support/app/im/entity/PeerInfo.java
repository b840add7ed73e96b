package cn.oa.android.support.app.im.entity;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * The other side of a chat: a user or a group (peerType, a SysConstant.SessionType code) and its id.
 */
public class PeerInfo extends BaseInfo {

	protected long peerid;
	protected int peerType;

	public long getPeerid() {
		return peerid;
	}

	public void setPeerid(long peerid) {
		this.peerid = peerid;
	}

	public int getPeerType() {
		return peerType;
	}

	public void setPeerType(int peerType) {
		this.peerType = peerType;
	}
}
