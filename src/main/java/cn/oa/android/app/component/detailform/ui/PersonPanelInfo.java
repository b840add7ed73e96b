/*
 * Holds a person panel's data in a serializable object, built from a form field's JSON value with
 * JSONUtils.fromJson in the presenter. The presenter reads phoneuser, absence, meetingId, userid
 * and chairuser to open the teleconference and leave screens. The other user lists, ids and the
 * state flag are carried with plain getters and setters.
 */
package cn.oa.android.app.component.detailform.ui;

import java.io.Serializable;

public class PersonPanelInfo implements Serializable {
	/**
	 * Key the presenter passes to findViewByKey to locate the PersonPanelView.
	 */
	public static final String personPanelInfoKey = "personpanelinfo";
	private boolean showStatePanel;
	/**
	 * The user groups are held as plain strings, and the code given sets no format for them.
	 */
	private String readUsers;
	private String unReadUsers;
	private String signUsers;
	private String unSignUsers;
	private String callUsers;
	/**
	 * Passed by the presenter to the teleconference screen when child key 6 is clicked.
	 */
	private String phoneuser;
	private long moduleid;
	private long objid;
	/**
	 * Passed by the presenter to the leave screen as a long, while meetingId below is passed as a
	 * String.
	 */
	private long userid;
	private String meetingId;
	private String dayOffUsers;
	/**
	 * The presenter uses this only when the panel view's own absence value is empty.
	 */
	private String absence;
	private String allUsers;
	private String chairuser;// 主持人
	private String confirmUsers;
	private String unConfirmUsers;

	public String getAbsence() {
		return absence;
	}

	public String getAllUsers() {
		return allUsers;
	}

	public String getCallUsers() {
		return callUsers;
	}

	public String getChairuser() {
		return chairuser;
	}

	public String getConfirmUsers() {
		return confirmUsers;
	}

	public String getDayOffUsers() {
		return dayOffUsers;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public long getModuleid() {
		return moduleid;
	}

	public long getObjid() {
		return objid;
	}

	public String getPhoneuser() {
		return phoneuser;
	}

	public String getReadUsers() {
		return readUsers;
	}

	public String getSignUsers() {
		return signUsers;
	}

	public String getUnConfirmUsers() {
		return unConfirmUsers;
	}

	public String getUnReadUsers() {
		return unReadUsers;
	}

	public String getUnSignUsers() {
		return unSignUsers;
	}

	public long getUserid() {
		return userid;
	}

	public boolean isShowStatePanel() {
		return showStatePanel;
	}

	public void setAbsence(String absence) {
		this.absence = absence;
	}

	public void setAllUsers(String allUsers) {
		this.allUsers = allUsers;
	}

	public void setCallUsers(String callUsers) {
		this.callUsers = callUsers;
	}

	public void setChairuser(String chairuser) {
		this.chairuser = chairuser;
	}

	public void setConfirmUsers(String confirmUsers) {
		this.confirmUsers = confirmUsers;
	}

	public void setDayOffUsers(String dayOffUsers) {
		this.dayOffUsers = dayOffUsers;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public void setModuleid(long moduleid) {
		this.moduleid = moduleid;
	}

	public void setObjid(long objid) {
		this.objid = objid;
	}

	public void setPhoneuser(String phoneuser) {
		this.phoneuser = phoneuser;
	}

	public void setReadUsers(String readUsers) {
		this.readUsers = readUsers;
	}

	public void setShowStatePanel(boolean showStatePanel) {
		this.showStatePanel = showStatePanel;
	}

	public void setSignUsers(String signUsers) {
		this.signUsers = signUsers;
	}

	public void setUnConfirmUsers(String unConfirmUsers) {
		this.unConfirmUsers = unConfirmUsers;
	}

	public void setUnReadUsers(String unReadUsers) {
		this.unReadUsers = unReadUsers;
	}

	public void setUnSignUsers(String unSignUsers) {
		this.unSignUsers = unSignUsers;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
