/*
 * Holds the fields of a personal login answer: user, person and enterprise ids, names and
 * addresses, department and position, module list, last active time and the session token. Only
 * some fields have setters, so the enterprise, names, avatar, department, module list and token
 * can be replaced after the object is filled, while the rest stay as they were read.
 */
package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Logged-in user: the personal login's answer (the user in the enterprise chosen, its addresses and the
 * session token).
 */
public class UserInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private long userid;
	private long puserid;
	private long entid;
	private String account;
	private String username;
	private String avatar;
	private String signature;
	private String entname;
	private String entapi;
	private String upgradeurl;
	private String imdomain;
	private String department;
	/**
	 * The department id is an int while the position id is a long, so the two can't be swapped
	 * without a cast.
	 */
	private int departmentId;
	private long positionId;
	private String modulelist;
	private long lastactivetime;
	private String token;

	public long getUserid() {
		return userid;
	}

	public long getPuserid() {
		return puserid;
	}

	public void setPuserid(long puserid) {
		this.puserid = puserid;
	}

	public long getEntid() {
		return entid;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public String getAccount() {
		return account;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public String getEntname() {
		return entname;
	}

	public void setEntname(String entname) {
		this.entname = entname;
	}

	public String getEntapi() {
		return entapi;
	}

	public void setEntapi(String entapi) {
		this.entapi = entapi;
	}

	public String getUpgradeurl() {
		return upgradeurl;
	}

	public String getImdomain() {
		return imdomain;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public long getPositionId() {
		return positionId;
	}

	public String getModulelist() {
		return modulelist;
	}

	/**
	 * The module list is kept as one String; this class does not parse it.
	 */
	public void setModulelist(String modulelist) {
		this.modulelist = modulelist;
	}

	public long getLastactivetime() {
		return lastactivetime;
	}

	/** The session token the server gave at login; sent with every request. */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
