/*
 * Read-only holder of seven UserInfo lists. Three pairs split the members by read, confirm and
 * sign-in state, and one more list holds those absent.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;
import java.util.List;

/**
 * The member lists of a meeting (JSON): who read, confirmed, signed in or is absent.
 */
public class MeetingInfo extends BaseInfo {

	/**
	 * None of the lists is initialised, so any list the answer omits stays null rather than empty.
	 * Callers must check for null before iterating.
	 */
	private List<UserInfo> readuserList;
	private List<UserInfo> unreadList;
	private List<UserInfo> confirmList;
	private List<UserInfo> unconfirmList;
	private List<UserInfo> signList;
	private List<UserInfo> unsignList;
	private List<UserInfo> absenceList;

	public List<UserInfo> getReaduserList() {
		return readuserList;
	}

	public List<UserInfo> getUnreadList() {
		return unreadList;
	}

	public List<UserInfo> getConfirmList() {
		return confirmList;
	}

	public List<UserInfo> getUnconfirmList() {
		return unconfirmList;
	}

	public List<UserInfo> getSignList() {
		return signList;
	}

	public List<UserInfo> getUnsignList() {
		return unsignList;
	}

	public List<UserInfo> getAbsenceList() {
		return absenceList;
	}

}
