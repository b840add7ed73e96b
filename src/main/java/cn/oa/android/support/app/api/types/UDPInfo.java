/*
 * Carries one page of the contacts sync as four lists and an update time; the class has no
 * setters, so the values are filled from outside.
 */
package cn.oa.android.support.app.api.types;

import java.util.ArrayList;
import java.util.List;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.PositionInfo;

/**
 * One page of the contacts sync: members (one row per identity), departments, positions, and the identities
 * removed.
 */
public class UDPInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private List<MemberInfo> members = new ArrayList<MemberInfo>();
	private List<DepartmentInfo> depts = new ArrayList<DepartmentInfo>();
	private List<PositionInfo> posns = new ArrayList<PositionInfo>();
	private List<MemberInfo> deletes = new ArrayList<MemberInfo>();
	private long updatetime;

	/**
	 * A null field gives a new empty list, so callers can loop without a null check; that list is
	 * new on each call, so items added to it are not kept.
	 */
	public List<MemberInfo> getMembers() {
		return members == null ? new ArrayList<MemberInfo>() : members;
	}

	public List<DepartmentInfo> getDepts() {
		return depts == null ? new ArrayList<DepartmentInfo>() : depts;
	}

	public List<PositionInfo> getPosns() {
		return posns == null ? new ArrayList<PositionInfo>() : posns;
	}

	public List<MemberInfo> getDeletes() {
		return deletes == null ? new ArrayList<MemberInfo>() : deletes;
	}

	public long getUpdatetime() {
		return updatetime;
	}
}
