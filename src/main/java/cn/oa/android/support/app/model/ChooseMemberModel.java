package cn.oa.android.support.app.model;

import android.text.TextUtils;

import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.ChooseMemberInfo;
import cn.oa.android.support.app.dao.ChooseMemberInfoDao;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.DepartmentInfoDao;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.MemberInfoDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The members picked in the member choosers, kept in CHOOSE_MEMBER_INFO as (key, udp) rows. The
 * key keeps apart the selections of different screens or form items ("" for the ordinary picker,
 * "usualgroup" for the personal one, a form item's key). A member is one identity (udp) of a user.
 * <p>
 * Several calls work on a group of members named by a type:
 * 0 the members of department deptid, 1 the current user's subordinates, 2 the current user's
 * superiors, 3 the members of department deptid (the user's own), 4 the members of department
 * deptid and all its sub-departments, 5 the members selected under the key, 6, 7 and 8 the members
 * of the users whose ids are listed (a usual group, locked members, a data source).
 * Loaded members carry their state in MemberInfo.selected: their id as text when selected under the
 * key, else null.
 */
public class ChooseMemberModel extends BaseModel<ChooseMemberInfo> {

	public static final int TYPE_DEPT = 0;
	public static final int TYPE_SUBORDINATE = 1;
	public static final int TYPE_SUPERIOR = 2;
	public static final int TYPE_MY_DEPT = 3;
	public static final int TYPE_DEPT_TREE = 4;
	public static final int TYPE_SELECTED = 5;
	public static final int TYPE_USERS = 6;
	public static final int TYPE_LOCKED_USERS = 7;
	public static final int TYPE_DATASOURCE = 8;

	/** SQLite takes at most 999 bound values a statement. */
	private static final int IN_BATCH = 900;

	private static ChooseMemberModel instance;
	private ChooseMemberInfoDao chooseMemberInfoDao;

	public static ChooseMemberModel getInstance() {
		if (instance == null) {
			instance = new ChooseMemberModel();
		}
		return instance;
	}

	public ChooseMemberModel() {
		chooseMemberInfoDao = mDaoSession.getChooseMemberInfoDao();
	}

	// ---- the stored selection ----------------------------------------------------------------

	private static String key(String key) {
		return key == null ? "" : key;
	}

	/** The udps selected under key, in the order they were picked. */
	public List<String> getUdpColumn(String key) {
		List<String> udps = new ArrayList<String>();
		for (ChooseMemberInfo info : chooseMemberInfoDao.queryBuilder()
				.where(ChooseMemberInfoDao.Properties.Key.eq(key(key)))
				.orderAsc(ChooseMemberInfoDao.Properties.Localid).list()) {
			udps.add(info.getUdp());
		}
		return udps;
	}

	public int getSelectCount(String key) {
		return (int) chooseMemberInfoDao.queryBuilder()
				.where(ChooseMemberInfoDao.Properties.Key.eq(key(key))).count();
	}

	/** Adds the rows whose member is not yet selected under their key. */
	public void save(List<ChooseMemberInfo> list) {
		List<ChooseMemberInfo> added = new ArrayList<ChooseMemberInfo>();
		Set<String> seen = new HashSet<String>();
		for (ChooseMemberInfo info : list) {
			if (info == null || TextUtils.isEmpty(info.getUdp())) {
				continue;
			}
			info.setKey(key(info.getKey()));
			String k = info.getKey() + "\n" + info.getUdp();
			if (seen.add(k) && !isSelected(info.getKey(), info.getUdp())) {
				info.setLocalid(null);
				added.add(info);
			}
		}
		chooseMemberInfoDao.insertInTx(added);
	}

	public void save(ChooseMemberInfo info) {
		List<ChooseMemberInfo> list = new ArrayList<ChooseMemberInfo>();
		list.add(info);
		save(list);
	}

	/** Unselects the row's member under the row's key. */
	public void delete(ChooseMemberInfo info) {
		deleteUdps(info.getKey(), Collections.singletonList(info.getUdp()));
	}

	public void deleteByKey(String key) {
		chooseMemberInfoDao.queryBuilder().where(ChooseMemberInfoDao.Properties.Key.eq(key(key)))
				.buildDelete().executeDeleteWithoutDetachingEntities();
	}

	private boolean isSelected(String key, String udp) {
		return chooseMemberInfoDao.queryBuilder().where(ChooseMemberInfoDao.Properties.Key.eq(key(key)),
				ChooseMemberInfoDao.Properties.Udp.eq(udp)).count() > 0;
	}

	private void deleteUdps(String key, Collection<String> udps) {
		List<String> list = new ArrayList<String>(udps);
		for (int i = 0; i < list.size(); i += IN_BATCH) {
			chooseMemberInfoDao.queryBuilder().where(ChooseMemberInfoDao.Properties.Key.eq(key(key)),
					ChooseMemberInfoDao.Properties.Udp.in(list.subList(i, Math.min(list.size(), i + IN_BATCH))))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	/** Selects (add) or unselects the member under key. */
	public void addOrDeleteSelected(MemberInfo member, boolean add, String key) {
		if (member == null) {
			return;
		}
		if (add) {
			ChooseMemberInfo info = new ChooseMemberInfo();
			info.setKey(key(key));
			info.setUdp(member.getUdp());
			save(info);
		} else {
			deleteUdps(key, Collections.singletonList(member.getUdp()));
		}
	}

	/** Whether the current user (its identity) is selected under any key. */
	public boolean isContainMyself() {
		MemberInfo me = AppContextBase.getInstance().getCurrUserInfo();
		return me != null && chooseMemberInfoDao.queryBuilder()
				.where(ChooseMemberInfoDao.Properties.Udp.eq(me.getUdp())).count() > 0;
	}

	// ---- groups of members -----------------------------------------------------------------

	private static List<Long> splitIds(String ids) {
		List<Long> list = new ArrayList<Long>();
		if (TextUtils.isEmpty(ids)) {
			return list;
		}
		for (String id : ids.split(",")) {
			try {
				list.add(Long.parseLong(id.trim()));
			} catch (NumberFormatException e) {
				// not an id: skipped
			}
		}
		return list;
	}

	private QueryBuilder<MemberInfo> memberQuery(boolean ismain) {
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()));
		if (ismain) {
			qb.where(MemberInfoDao.Properties.Ismain.eq(1));
		}
		return qb;
	}

	private static void order(QueryBuilder<MemberInfo> qb, boolean ordered) {
		if (ordered) {
			qb.orderAsc(MemberInfoDao.Properties.Deptsort, MemberInfoDao.Properties.Deptusort);
		} else {
			qb.orderAsc(MemberInfoDao.Properties.Pinyinfirst, MemberInfoDao.Properties.Pinyin);
		}
	}

	/** Members whose column holds one of the values, a batch of ids at a time. */
	private <T> List<MemberInfo> membersIn(Property column, List<T> values, boolean ordered, boolean ismain) {
		List<MemberInfo> list = new ArrayList<MemberInfo>();
		for (int i = 0; i < values.size(); i += IN_BATCH) {
			QueryBuilder<MemberInfo> qb = memberQuery(ismain);
			qb.where(column.in(values.subList(i, Math.min(values.size(), i + IN_BATCH))));
			order(qb, ordered);
			list.addAll(qb.list());
		}
		return list;
	}

	/** The department and every department below it. */
	private List<Long> deptTree(long deptid) {
		List<Long> ids = new ArrayList<Long>();
		ids.add(deptid);
		DepartmentInfoDao dao = AppContextBase.getInstance().getReadableDaoSession().getDepartmentInfoDao();
		for (int i = 0; i < ids.size(); i++) {
			for (DepartmentInfo child : dao.queryBuilder().where(
					DepartmentInfoDao.Properties.Parentid.eq(ids.get(i)),
					DepartmentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo())).list()) {
				if (!ids.contains(child.getDeptid())) {
					ids.add(child.getDeptid());
				}
			}
		}
		return ids;
	}

	/** The current user's identities. */
	private List<MemberInfo> myIdentities(boolean ismain) {
		QueryBuilder<MemberInfo> qb = memberQuery(ismain);
		qb.where(MemberInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));
		return qb.list();
	}

	/** The members of the group named by type (see the class comment). */
	private List<MemberInfo> membersOf(long deptid, int type, boolean ordered, boolean ismain, String ids, String key) {
		QueryBuilder<MemberInfo> qb = memberQuery(ismain);
		switch (type) {
		case TYPE_DEPT:
		case TYPE_MY_DEPT:
			qb.where(MemberInfoDao.Properties.Deptid.eq(deptid));
			break;
		case TYPE_SUBORDINATE:
			qb.where(MemberInfoDao.Properties.Leader.eq(AppContextBase.getInstance().getUserNo()));
			break;
		case TYPE_SUPERIOR:
			Set<Long> leaders = new LinkedHashSet<Long>();
			for (MemberInfo me : myIdentities(ismain)) {
				if (me.getLeader() > 0) {
					leaders.add(me.getLeader());
				}
			}
			return membersIn(MemberInfoDao.Properties.Userid, new ArrayList<Long>(leaders), ordered, ismain);
		case TYPE_DEPT_TREE:
			return membersIn(MemberInfoDao.Properties.Deptid, deptTree(deptid), ordered, ismain);
		case TYPE_SELECTED:
			return membersIn(MemberInfoDao.Properties.Udp, getUdpColumn(key), ordered, ismain);
		case TYPE_USERS:
		case TYPE_LOCKED_USERS:
		case TYPE_DATASOURCE:
			return membersIn(MemberInfoDao.Properties.Userid, splitIds(ids), ordered, ismain);
		default:
			return new ArrayList<MemberInfo>();
		}
		order(qb, ordered);
		return qb.list();
	}

	/** Marks each member selected (its id) or not (null) under key. */
	private <L extends List<MemberInfo>> L markSelected(L members, String key) {
		Set<String> selected = new HashSet<String>(getUdpColumn(key));
		for (MemberInfo member : members) {
			member.setSelected(selected.contains(member.getUdp()) ? String.valueOf(member.getId()) : null);
		}
		return members;
	}

	private static Group<MemberInfo> page(List<MemberInfo> list, int offset, int limit) {
		Group<MemberInfo> group = new Group<MemberInfo>();
		int from = Math.max(0, offset);
		if (from < list.size()) {
			long to = Math.min((long) list.size(), (long) from + Math.max(0, limit));
			group.addAll(list.subList(from, (int) to));
		}
		return group;
	}

	private static Set<Long> users(String userids) {
		return new HashSet<Long>(splitIds(userids));
	}

	/**
	 * A page (offset, limit) of the group of members named by type. ordered: the organisation's
	 * order instead of pinyin; ismain: main identities only; datasource: the user ids of types 6-8.
	 */
	public Group<MemberInfo> loadMemberListByCondition(long deptid, int offset, int limit, int type,
			boolean ordered, boolean ismain, String datasource, String key) {
		return markSelected(page(membersOf(deptid, type, ordered, ismain, datasource, key), offset, limit), key);
	}

	public Group<MemberInfo> loadMemberListByCondition(long deptid, int offset, int limit, int type,
			boolean ordered, boolean ismain, String key) {
		return loadMemberListByCondition(deptid, offset, limit, type, ordered, ismain, "", key);
	}

	/**
	 * A page (page from 1) of all members in pinyin order, or in the organisation's order; a
	 * keyword keeps those whose search text holds every word of it, userids (if given) those users.
	 */
	public Group<MemberInfo> loadMemberList(String keyword, int page, int pageSize, boolean ordered,
			boolean ismain, String userids, String key) {
		List<MemberInfo> list;
		if (TextUtils.isEmpty(userids)) {
			QueryBuilder<MemberInfo> qb = memberQuery(ismain);
			qb.where(MemberInfoDao.Properties.Isvisiabled.eq(1));
			order(qb, ordered);
			list = qb.list();
		} else {
			list = membersIn(MemberInfoDao.Properties.Userid, splitIds(userids), ordered, ismain);
		}
		if (!TextUtils.isEmpty(keyword)) {
			List<MemberInfo> found = new ArrayList<MemberInfo>();
			for (MemberInfo member : list) {
				boolean all = true;
				for (String word : keyword.trim().split("\\s+")) {
					String text = member.getSearchcontent() != null ? member.getSearchcontent() : member.getProfname();
					all &= text.toLowerCase().contains(word.toLowerCase());
				}
				if (all) {
					found.add(member);
				}
			}
			list = found;
		}
		int offset = page > 1 ? (page - 1) * pageSize : 0;
		return markSelected(page(list, offset, pageSize), key);
	}

	/** How many members of the group, other than the locked users, are not yet selected under key. */
	public int countMemberByCondition(long deptid, int type, int ismain, String datasource, String unableUserids, String key) {
		Set<String> selected = new HashSet<String>(getUdpColumn(key));
		Set<Long> locked = users(unableUserids);
		int count = 0;
		for (MemberInfo member : membersOf(deptid, type, false, ismain == 1, datasource, key)) {
			if (!selected.contains(member.getUdp()) && !locked.contains(member.getUserid())) {
				count++;
			}
		}
		return count;
	}

	/** Selects under key every member of the group named by type, except the locked users. */
	public void insertSelectedMemberByCondition(long deptid, int type, int ismain, String unableUserids, String key) {
		insertSelectedMemberByCondition(deptid, type, ismain, unableUserids, "", key);
	}

	/**
	 * Selects under key every member of the group named by type (for types 6-8 the users listed in
	 * userids), except the users listed in exceptUserids.
	 */
	public void insertSelectedMemberByCondition(long deptid, int type, int ismain, String userids, String exceptUserids, String key) {
		boolean byIds = type == TYPE_USERS || type == TYPE_LOCKED_USERS || type == TYPE_DATASOURCE;
		Set<Long> except = users(exceptUserids);
		if (!byIds) {
			except.addAll(users(userids));
		}
		List<ChooseMemberInfo> rows = new ArrayList<ChooseMemberInfo>();
		for (MemberInfo member : membersOf(deptid, type, false, ismain == 1, byIds ? userids : "", key)) {
			if (!except.contains(member.getUserid())) {
				ChooseMemberInfo info = new ChooseMemberInfo();
				info.setKey(key(key));
				info.setUdp(member.getUdp());
				rows.add(info);
			}
		}
		save(rows);
	}

	/** Selects under key the members with these ids (comma separated MemberInfo ids). */
	public void insertSelectedMemberById(String key, String memberIds) {
		List<ChooseMemberInfo> rows = new ArrayList<ChooseMemberInfo>();
		for (MemberInfo member : membersIn(MemberInfoDao.Properties.Id, splitIds(memberIds), false, false)) {
			ChooseMemberInfo info = new ChooseMemberInfo();
			info.setKey(key(key));
			info.setUdp(member.getUdp());
			rows.add(info);
		}
		save(rows);
	}

	private void deleteGroup(List<MemberInfo> members, String key, String unableUserids) {
		Set<Long> locked = users(unableUserids);
		List<String> udps = new ArrayList<String>();
		for (MemberInfo member : members) {
			if (!locked.contains(member.getUserid())) {
				udps.add(member.getUdp());
			}
		}
		deleteUdps(key, udps);
	}

	/** Unselects the members of the department and its sub-departments, except the locked users. */
	public void deleteSelectedMemberByDeptid(long deptid, String key, String unableUserids) {
		deleteGroup(membersOf(deptid, TYPE_DEPT_TREE, false, false, "", key), key, unableUserids);
	}

	public void deleteSubordinate(String key, String unableUserids) {
		deleteGroup(membersOf(0, TYPE_SUBORDINATE, false, false, "", key), key, unableUserids);
	}

	public void deleteSuperior(String key, String unableUserids) {
		deleteGroup(membersOf(0, TYPE_SUPERIOR, false, false, "", key), key, unableUserids);
	}

	/** Unselects the members of the usual group (its user ids), except the locked users. */
	public void deleteSelectedUsualGroup(String userids, String key, String unableUserids) {
		deleteGroup(membersOf(0, TYPE_USERS, false, false, userids, key), key, unableUserids);
	}

	/** True when the group has members and every one of them is selected under key. */
	private boolean allSelected(List<MemberInfo> members, String key) {
		if (members.isEmpty()) {
			return false;
		}
		Set<String> selected = new HashSet<String>(getUdpColumn(key));
		for (MemberInfo member : members) {
			if (!selected.contains(member.getUdp())) {
				return false;
			}
		}
		return true;
	}

	public boolean getSubordinateSelected(boolean ismain, String key) {
		return allSelected(membersOf(0, TYPE_SUBORDINATE, false, ismain, "", key), key);
	}

	public boolean getSuperiorSelected(boolean ismain, String key) {
		return allSelected(membersOf(0, TYPE_SUPERIOR, false, ismain, "", key), key);
	}

	public boolean getMyDepartmentSelected(long deptid, boolean ismain, String key) {
		return allSelected(membersOf(deptid, TYPE_MY_DEPT, false, ismain, "", key), key);
	}

	/** True when every member of the department tree is selected under some key. */
	public boolean getDepartmentSelected(long deptid, boolean ismain) {
		List<MemberInfo> members = membersOf(deptid, TYPE_DEPT_TREE, false, ismain, "", "");
		if (members.isEmpty()) {
			return false;
		}
		Set<String> selected = new HashSet<String>();
		for (ChooseMemberInfo info : chooseMemberInfoDao.loadAll()) {
			selected.add(info.getUdp());
		}
		for (MemberInfo member : members) {
			if (!selected.contains(member.getUdp())) {
				return false;
			}
		}
		return true;
	}

	/** True when the usual group (its user ids) has members and all are selected under key. */
	public boolean getGroupSelected(String userids, int total, String key) {
		List<MemberInfo> members = membersOf(0, TYPE_USERS, false, false, userids, key);
		return total > 0 && allSelected(members, key);
	}

	/** Members in the department tree. */
	public int getChildDeptMemberSum(long deptid, boolean ismain) {
		return membersOf(deptid, TYPE_DEPT_TREE, false, ismain, "", "").size();
	}

	/** The MemberInfo ids of the users' identities. */
	public ArrayList<Long> getMemberIdsByUserids(String userids, boolean ismain) {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (MemberInfo member : membersOf(0, TYPE_USERS, false, ismain, userids, "")) {
			ids.add(member.getId());
		}
		return ids;
	}
}
