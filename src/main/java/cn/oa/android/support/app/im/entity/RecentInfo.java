package cn.oa.android.support.app.im.entity;

import java.util.List;

/**
 * A recent chat session as the message list shows it: who it is with, their pictures, the latest
 * message and its time (seconds), and whether it is pinned on top.
 */
public class RecentInfo extends PeerInfo {

	private String sessionKey;
	private String name;
	private List<String> avatar;
	private String latestMsgData;
	private int latestMsgType;
	private int updateTime;
	private boolean top;

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getAvatar() {
		return avatar;
	}

	public void setAvatar(List<String> avatar) {
		this.avatar = avatar;
	}

	public String getLatestMsgData() {
		return latestMsgData;
	}

	public void setLatestMsgData(String latestMsgData) {
		this.latestMsgData = latestMsgData;
	}

	public int getLatestMsgType() {
		return latestMsgType;
	}

	public void setLatestMsgType(int latestMsgType) {
		this.latestMsgType = latestMsgType;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	/** The session's SysConstant.SessionType code. */
	public void setSessionType(int sessionType) {
		this.peerType = sessionType;
	}

	public int getSessionType() {
		return peerType;
	}
}
