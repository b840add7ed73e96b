/*
 * Keeps the local copy of an enterprise contact directory (members, departments and positions in
 * three greenDAO tables) and answers lookups over it. Syncing runs through syncColleagueJob, which
 * may wipe the tables and then queues a SyncColleagueJob; fetchUdpListNet pulls one server page,
 * inserts or replaces its rows and removes the rows the server lists as deleted. The last sync
 * time is stored in PreferenceModel under a key built from the enterprise number, read by
 * getSyncLastUpdatetime and canNextSync and written by setSyncUpdatetime. Read methods use either
 * QueryBuilder or hand-built SQLite strings, and most of them scope rows to the current enterprise
 * number and, for members, to the current user number as owner. One shared instance is reached
 * through getInstance.
 */
package cn.oa.android.support.app.model;

import android.database.Cursor;
import android.text.TextUtils;

import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UDPInfo;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.DepartmentInfoDao;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dao.MemberInfoDao;
import cn.oa.android.support.app.dao.PositionInfo;
import cn.oa.android.support.app.dao.PositionInfoDao;
import cn.oa.android.support.app.job.SyncColleagueJob;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Typed on MemberInfo through BaseModel, which supplies mDaoSession and getDefaultTime used below.
 */
public class ColleagueModel extends BaseModel<MemberInfo> {

	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static ColleagueModel instance;
	/**
	 * Department and position DAOs are taken once, when the instance is built, and shared by all
	 * department and position methods; member methods instead fetch their DAO from AppContextBase
	 * on each call.
	 */
	private DepartmentInfoDao departmentInfoDao = mDaoSession.getDepartmentInfoDao();
	private PositionInfoDao positionInfoDao = mDaoSession.getPositionInfoDao();
	
	public static ColleagueModel getInstance() {
		if (instance == null) {
			instance = new ColleagueModel();
		}
		return instance;
	}

	/**
	 * Returns every live identity row of one user (one row per department and position pair), or
	 * only main ones when mainOnly is set, ordered by pinyinfirst. The same-department and leader
	 * lookups start from this list.
	 */
	private List<MemberInfo> loadMemberListByUserid(long userid, boolean mainOnly){
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		// Conditions passed to one where call are joined with AND, so a row must be in the current
		// enterprise, owned by the current user, not in any of the three removed states, and match
		// userid.
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.Userid.eq(userid));
		// A second where call adds one more AND condition to those above.
		if (mainOnly)
			qb.where(MemberInfoDao.Properties.Ismain.eq(1));
		qb.orderAsc(MemberInfoDao.Properties.Pinyinfirst);
		return qb.list();
	}

	/** 是否能提交请求同步通讯录*/
	public boolean canNextSync(){
		// The stored time may be in milliseconds or seconds, so its digit count decides the unit:
		// 1500000000123 has 13 digits and becomes 1500000000 seconds, while 1500000000 has 10
		// digits and is kept as is. A sync is then allowed once 60 seconds have passed since that
		// time.
		long ts=1;
		long lastUpdateTimetamp=getSyncLastUpdatetime();
		if(String.valueOf(lastUpdateTimetamp).length()>10)	ts= lastUpdateTimetamp/1000;
		else
			ts=lastUpdateTimetamp;
		// Returns false while ts plus 60 is above the current time in seconds.
		if(ts+60>DateUtil.currentTimeMillis()/1000) return false;
		else
			return true;
	}

	/**
	 * Fetches one page of directory data from the server and stores it. updatetime is the last
	 * sync time and lastmember, lastdepart and lastposn are paging cursors for the three tables. A
	 * null response is turned into an ApiError data error, so nothing is written in that case.
	 */
	public UDPInfo fetchUdpListNet(long updatetime, long lastmember, long lastdepart, long lastposn, int pageSize)
			throws Throwable {
		UDPInfo udpinfo = (UDPInfo) AppClient.getInstance().fetchUdpList(AppContextBase.getInstance().getApiUrl(),
				updatetime, lastmember, lastdepart, lastposn, pageSize);
		if (udpinfo == null)
			throw ApiError.dataError("fetchUdpListNet", 50,
					"fetchUdpListNet response is null");

		AbstractDao memberInfoDao = AppContextBase.getInstance().getDaoSession().getMemberInfoDao();

		// A zero cursor together with an update time at or below the default time marks the first
		// page of a full sync, so the matching table is emptied before the new rows go in. Each
		// table is checked against its own cursor.
		if (lastmember == 0 && updatetime <= getDefaultTime()) {
			memberInfoDao.deleteAll();
		}
		if (lastdepart == 0 && updatetime <= getDefaultTime()) {
			departmentInfoDao.deleteAll();
		}
		if (lastposn == 0 && updatetime <= getDefaultTime()) {
			positionInfoDao.deleteAll();
		}

		// Insert durations are measured per table and logged at error level.
		long startTime = System.currentTimeMillis();
		if (udpinfo.getMembers().size() > 0) {
			// 插入用户数据
			memberInfoDao.insertOrReplaceInTx(udpinfo.getMembers());
			Logger.getLogger().e("insert member " + (System.currentTimeMillis() - startTime));
		}
		if (udpinfo.getDepts().size() > 0) {
			startTime = System.currentTimeMillis();
			departmentInfoDao.insertOrReplaceInTx(udpinfo.getDepts());
			Logger.getLogger().e("insert department " + (System.currentTimeMillis() - startTime));
		}
		if (udpinfo.getPosns().size() > 0) {
			startTime = System.currentTimeMillis();
			positionInfoDao.insertOrReplaceInTx(udpinfo.getPosns());
			Logger.getLogger().e("insert position " + (System.currentTimeMillis() - startTime));
		}

		// Server deletions are matched by userid, deptid and posnid within the current enterprise
		// and owner, not by primary key, so every identity row for that triple is removed. The
		// delete runs as SQL and leaves cached entities in the DAO identity scope.
		if (udpinfo.getDeletes().size() > 0) {
			for (MemberInfo mem : udpinfo.getDeletes()) {
				memberInfoDao.queryBuilder().where(MemberInfoDao.Properties.Userid.eq(mem.getUserid()),
						MemberInfoDao.Properties.Deptid.eq(mem.getDeptid()),
						MemberInfoDao.Properties.Posnid.eq(mem.getPosnid()),
						MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
						MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo())).buildDelete()
						.executeDeleteWithoutDetachingEntities();
			}
		}

		// The page itself is returned as received.
		return udpinfo;
	}

    /**
     * 获取部门以及子部门的人员，使用递归语句
     * @param deptid  部门
     * @param ismain 是否只加载主要身份
     */
    public List<MemberInfo> getDeptMemeberIncludeChildren(long deptid, boolean ismain) {
        // Uses a recursive common table expression. down starts with the given deptid and keeps
        // adding departments whose parentid is already in down; UNION drops repeats, so the
        // recursion stops once no new ids appear. For dept 5 with children 7 and 8, and 9 under 8,
        // down holds 5, 7, 8 and 9, and all members in those departments are returned. This query
        // adds no enterprise, owner or state condition.
        MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
        String memberTablename = memberInfoDao.getTablename();
        String deptTablename = departmentInfoDao.getTablename();
        StringBuilder sb = new StringBuilder();

        sb.append("WITH RECURSIVE down(deptid) AS (  SELECT deptid  FROM ");
        sb.append(deptTablename);
        sb.append(" WHERE deptid='");
        sb.append(deptid);
        sb.append("' UNION SELECT a.deptid  FROM ");
        sb.append(deptTablename);
        sb.append(" a,down b WHERE b.deptid = a.parentid  ) SELECT * FROM ");
        sb.append(memberTablename);
        sb.append(" where deptid in ( SELECT deptid from down )");
        sb.append(ismain ? " and ismain ='1'" : "");
        sb.append(";");
        String searchSql = sb.toString();

        // Run on the department DAO's database, which also holds the member table the statement
        // reads from.
        Cursor cursor = departmentInfoDao.getDatabase().rawQuery(searchSql, null);
        List<MemberInfo> memberList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            // 取出每条信息
            while (cursor.moveToNext()) {
                // SELECT * on the member table returns its columns in table order, so readEntity
                // can map them starting at column 0.
                MemberInfo member = memberInfoDao.readEntity(cursor, 0);
                memberList.add(member);
            }
        }
        Logger.getLogger().e("cursor.getCount():" + cursor.getCount() + " list.size():" + memberList.size());
        cursor.close();
        return memberList;
    }

	/** 获取人员的logo*/
	public String getLogo(long userId) {
		// Delegates to AppContextBase.
		return AppContextBase.getInstance().getUserLogo(userId);
	}

	/**
	 * Reads the key that setSyncUpdatetime writes; when nothing has been stored yet, the base
	 * class default time is returned, which fetchUdpListNet treats as a full sync.
	 */
	public long getSyncLastUpdatetime() {
		return PreferenceModel.getInstance()
				.getLong("sync_colleagues_" + AppContextBase.getInstance().getEnterpriseNo(), getDefaultTime());
	}
	
	/**
	 * Same filters as loadMemberListByUserid with mainOnly false, but with no ordering, so rows
	 * come back in database order.
	 */
	public List<MemberInfo> loadAllIdentity(long userid){
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.Userid.eq(userid));
		return qb.list();
	}

	/** 加载子部门列表*/
	public List<DepartmentInfo> loadChildDeptList(long deptid, int limit, int offset) {
		// Pages the child departments of deptid in deptsort order. This query filters by
		// enterprise and state but not by the Userid column that loadDepartmentInfo uses.
		QueryBuilder<DepartmentInfo> qb = departmentInfoDao.queryBuilder();
		qb.where(DepartmentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				DepartmentInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				DepartmentInfoDao.Properties.Parentid.eq(deptid));
		qb.orderAsc(DepartmentInfoDao.Properties.Deptsort);
		return qb.offset(offset).limit(limit).list();
	}

	/**
	 * unique() returns null when nothing matches and throws when more than one row matches, so
	 * deptid is expected to be unique per enterprise and user.
	 */
	public DepartmentInfo loadDepartmentInfo(long deptid) {
		return departmentInfoDao.queryBuilder()
				.where(DepartmentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
						DepartmentInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
						DepartmentInfoDao.Properties.Deptid.eq(deptid)).unique();
	}

	/**
	 * Returns the matching departments in database order, not in the order of ids.
	 */
	public List<DepartmentInfo> loadDepartmentList(List<Long> ids) {
		return departmentInfoDao.queryBuilder()
				.where(DepartmentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
						DepartmentInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
						DepartmentInfoDao.Properties.Deptid.in(ids)).list();
	}

	/** 列出根节点的部门列表*/
	public List<DepartmentInfo> loadDeptRootList() {
		// Departments with parentid 0 form the top level of the tree, ordered by deptsort.
		QueryBuilder<DepartmentInfo> qb = departmentInfoDao.queryBuilder();
		qb.where(DepartmentInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				DepartmentInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				DepartmentInfoDao.Properties.Parentid.eq(0));
		return qb.orderAsc(DepartmentInfoDao.Properties.Deptsort).list();
	}
	
	/** 个人信息，只显示主要身份*/
	public MemberInfo loadInfo(long userid){
		// Looks up the user's main identity. The caller never gets null: an empty MemberInfo is
		// returned when no row matches, and the first row when several match.
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.Userid.eq(userid),
				MemberInfoDao.Properties.Ismain.eq(1));
		// Each qb.list() call runs the query again against the database.
		if (qb.list() != null && qb.list().size() > 0) {
			return qb.list().get(0);
		}
		return new MemberInfo();
	}

	/**
	 * Filters only by enterprise and cid, so removed-state rows can be returned; null when nothing
	 * matches.
	 */
	public MemberInfo loadInfoByCid(long cid) {
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Cid.eq(cid));
		return qb.unique();
	}
	
	/**
	 * Matches ids against the primary key Id, not userid.
	 */
	public List<MemberInfo> loadInfoById(List<Long> ids){
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.Id.in(ids));
		return qb.list();
	}
	
	/** 按用户、部门、岗位加载人员信息*/
	public MemberInfo loadInfoByUDP(long userid, long deptid, long posnid){
		// Picks the one identity with this user, department and position; an empty MemberInfo
		// stands in when none is found.
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.Userid.eq(userid),
				MemberInfoDao.Properties.Deptid.eq(deptid),
				MemberInfoDao.Properties.Posnid.eq(posnid));
		if (qb.list() != null && qb.list().size() > 0) {
			return qb.list().get(0);
		}
		return new MemberInfo();
	}

	/**
	 * Maps userid to logo across main identities. If a user has more than one main row,
	 * HashMap.put keeps the logo of the last row read.
	 */
	public Map<Long, String> loadLogoMap(){
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.Ismain.eq(1));
		List<MemberInfo> list = qb.list();
		Map<Long, String> logos = new HashMap<Long, String>();
		for (MemberInfo memberInfo : list) {
			logos.put(memberInfo.getUserid(), memberInfo.getLogo());
		}
		return logos;
	}
	
	/** 加载用户列表, 忽略state*/
	public List<MemberInfo> loadMemberIgnoreState(List<Long> userids, boolean withIsMain) {
		// Only enterprise, owner and userid are checked, so deleted and invalid rows are included.
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.Userid.in(userids));
		if (withIsMain) {
			qb.where(MemberInfoDao.Properties.Ismain.eq(1));
		}
		return qb.list();
	}

	public List<MemberInfo> loadMemberList(String keyword, int page, int pageSize, boolean sortByPinyin) {
		// Shortcut that restricts the list to main identities.
		return loadMemberList(keyword, page, pageSize, sortByPinyin, true);
	}

	/** 加载部门下的力量人员列表*/
	public List<MemberInfo> loadMemberListByDeptId(long deptid) {
		// Shortcut with department sort order and main identities only.
		return loadMemberListByDeptId(deptid, true, true);
	}

	/**
	 * 根据部门ID查询通讯录人员搜索
	 * @param idWithSql 部门ID
	 * @param sortWithSql 是否按自定义排序加载
	 * @param isMain  是否为主要身份
	 * @param groupWithPosname 是否以职位筛选分组，false，忽略职位筛选
	 */
	public List<MemberInfo> loadMemberListByDeptIdWithSql(long idWithSql,boolean sortWithSql,boolean isMain,boolean groupWithPosname) {
		// Builds raw SQL over MEMBER_INFO for one department, keeping only visible rows in the
		// NORMAL state.
		MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();

		// SELECT * FROM tableName 的SQL语句
		StringBuilder sb = new StringBuilder();
		// With grouping, each userid yields one row, and GROUP_CONCAT joins the position names of
		// that user's rows with commas into a column aliased as posnname. Because the alias
		// follows the * columns, it is the last column of the cursor. Example: a user holding
		// posts A and B in this department comes back once with posnname "A,B".
		if (groupWithPosname) {
			sb.append(" select * ,GROUP_CONCAT(");
			sb.append(MemberInfoDao.Properties.Posnname.name);
			sb.append(") as ");
			sb.append(MemberInfoDao.Properties.Posnname.name);
			sb.append(" from ");
			sb.append("MEMBER_INFO");
			sb.append(" as m where entid='");
			sb.append(AppContextBase.getInstance().getEnterpriseNo());
			sb.append("' and ownerid='");
			sb.append(AppContextBase.getInstance().getUserNo());
			sb.append("' and isvisiabled=1 ");
			sb.append(" and state=");
			sb.append(AppData.Status.NORMAL.value());
			sb.append(" and deptid=");
			sb.append(idWithSql);
			sb.append(" group by userid");
		}else{
			// Enterprise and user numbers are embedded as quoted text in the SQL string.
			sb.append(" select * from " +
					"MEMBER_INFO where entid='" + AppContextBase.getInstance().getEnterpriseNo() + "' and ownerid" +
					"='" + AppContextBase.getInstance().getUserNo() + "' and isvisiabled=1 ");
			sb.append(" and state=");
			sb.append(AppData.Status.NORMAL.value());
			sb.append(" and deptid=");
			sb.append(idWithSql);
			// The main-identity filter applies only without grouping; the grouped branch merges
			// all identities of a user.
			if (isMain) {
				sb.append( " and Ismain=1 ");
			}
		}


		// Custom order uses department and member sort fields first; the other order only sorts on
		// the first character of pinyinfirst, so order within the same letter is left to SQLite.
		if (sortWithSql) {
			sb.append( " order by deptsort asc, deptusort asc, pinyinfirst asc, profname asc, pinyin asc ");
		} else {
			sb.append(" order by substr(pinyinfirst, 1, 1) asc ");
		}

		String searchSql = sb.toString();

		// 查询获取游标
		Cursor cursor = memberInfoDao.getDatabase().rawQuery(searchSql,null);
		List<MemberInfo> memberList = new ArrayList<>();
		if (cursor.getCount()>0) {
			// 取出每条信息
			while (cursor.moveToNext()) {
				// Table columns start at index 0, so readEntity fills the entity from them and
				// ignores any extra trailing column.
				MemberInfo memberInfo = memberInfoDao.readEntity(cursor,0) ;
				// Without grouping, the last cursor column is the table's own last column and its
				// text goes into selected; with grouping it is the concatenated position names,
				// which replace posnname.
				if (!groupWithPosname) {
					//岗位名称用于select item 保存当前岗位选择
					memberInfo.setSelected(cursor.getString(cursor.getColumnCount()-1));
				} else {
					//查询时根据posname分组存入memenberInfo
					memberInfo.setPosnname(cursor.getString(cursor.getColumnCount() - 1));
				}
				memberList.add(memberInfo);
			}
		}
		// Closing the cursor releases its window; every raw-query method here closes before
		// returning.
		cursor.close();
		return memberList;
	}

	/** 加载同部门人员列表*/
	public List<MemberInfo> loadMemberListByDepts(List<Long> deptid) {
		// Shortcut with department sort order and main identities only.
		return loadMemberListByDepts(deptid, true, true);
	}

	/**
	 * 按用户ID加载人员列表
	 * @param userIdsStr 用户ID
	 * @param isMain 是否为主要身份
	 */
	public List<MemberInfo> loadMemberListByUIdStr(String userIdsStr, boolean isMain) {
		// Loads members for a comma-separated id string. toIdList parses each part as a long, so a
		// non-numeric part raises NumberFormatException before any query runs.
		MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
		// SELECT * FROM tableName where userIdsStr 的SQL语句
		StringBuilder sb = new StringBuilder();
		sb.append("select * from MEMBER_INFO where userid in (");
		sb.append(toIdList(userIdsStr));
		sb.append(") and entid=");
		sb.append(AppContextBase.getInstance().getEnterpriseNo());
		sb.append(" and ownerid=");
		sb.append(AppContextBase.getInstance().getUserNo());
		sb.append(" and state=");
		sb.append(AppData.Status.NORMAL.value());
		sb.append(" and ismain=");
		// isMain false selects only rows with ismain 0, not every row.
		sb.append(isMain ? 1 : 0);
		String searchSql = sb.toString();

		// 查询获取游标
		Cursor cursor = memberInfoDao.getDatabase().rawQuery(searchSql,null);
		List<MemberInfo> memberList = new ArrayList<>();
		if (cursor.getCount()>0) {
			// 取出每条信息
			while (cursor.moveToNext()) {
				MemberInfo memberInfo = memberInfoDao.readEntity(cursor,0) ;
				// The last table column is copied into selected, as in
				// loadMemberListByDeptIdWithSql.
				memberInfo.setSelected(cursor.getString(cursor.getColumnCount()-1));
				memberList.add(memberInfo);
			}
		}
		cursor.close();
		return memberList;
	}

	/** 加载用户列表, 保持输入顺序, 只显示主要身份*/
	public List<MemberInfo> loadMemberListByUsers(List<Long> userids) {
		// Keeps the order of userids and only returns main identities.
		return loadMemberListByUsers(userids, true, true);
	}
	
	/** 加载用户列表, 每个用户只保留一条*/
	public List<MemberInfo> loadMemberListByUsersIM(List<Long> userids,
			boolean inSort) {
		// Null or empty input gives null, not an empty list. When a user has several NORMAL rows,
		// only the first one the cursor yields is kept.
		if (userids == null || userids.size() == 0) {
			return null;
		}
		List<MemberInfo> list = new ArrayList<>();
		MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
		// Each id is followed by a comma and the final comma is removed; the list is non-empty
		// here, so lastIndexOf always finds one. For [12, 3] this gives "12,3".
		StringBuilder inUserIds = new StringBuilder();
		for (Long id : userids) {
			inUserIds.append(id).append(",");
		}
		inUserIds.deleteCharAt(inUserIds.lastIndexOf(","));

		StringBuilder sql = new StringBuilder();
		if (inSort) {
			// instr gives the position of the userid text inside the joined id string, so rows
			// follow the input order: for "12,3", userid 12 sorts at 1 and userid 3 at 4.
			sql.append(" order by instr('" + inUserIds + "',userid) ");
		} else {
			sql.append(" order by pinyinfirst ");
		}
		// No ismain condition is applied here; the verify list below does the de-duplication
		// instead.
		String searchSql = "select * from "
				+ memberInfoDao.getTablename()
				+ " where entid=" + AppContextBase.getInstance().getEnterpriseNo()
				+ " and ownerid=" + AppContextBase.getInstance().getUserNo()+
				" and state=" + AppData.Status.NORMAL.value()
				+" and userid in (" + inUserIds + ")"
				+ sql;
		Cursor cursor = memberInfoDao.getDatabase().rawQuery(searchSql, null);
		if (cursor.getCount() > 0) {
			// verify records the userids already taken, so later rows for the same user are
			// skipped while the first-seen order is kept.
			List<Long> verify = new ArrayList<Long>();
			while (cursor.moveToNext()) {
				MemberInfo member = memberInfoDao.readEntity(
						cursor, 0);
				if (!verify.contains(member.getUserid())) {
					verify.add(member.getUserid());
					list.add(member);
				}
			}
		}
		cursor.close();
		return list;
	}

	/** 加载岗位信息*/
	public PositionInfo loadPositionInfo(long posnid) {
		// Same unique() contract as loadDepartmentInfo: null on no match, an exception on several.
		return positionInfoDao.queryBuilder()
				.where(PositionInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
						PositionInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
						PositionInfoDao.Properties.Posnid.eq(posnid)).unique();
	}

	public List<PositionInfo> loadPositionList(List<Long> ids) {
		// Matching positions in database order.
		return positionInfoDao.queryBuilder()
				.where(PositionInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
						PositionInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
						PositionInfoDao.Properties.Posnid.in(ids)).list();
	}

	public List<PositionInfo> loadPositionListByDeptid(long deptid) {
		positionInfoDao.queryBuilder();
		return null;
	}

	/** 列出根节点的岗位列表*/
	public List<PositionInfo> loadPositionRootList() {
		// Top-level positions have parentid 0 and are ordered by posnsort.
		QueryBuilder<PositionInfo> qb = positionInfoDao.queryBuilder();
		qb.where(PositionInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				PositionInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				PositionInfoDao.Properties.Parentid.eq(0));
		return qb.orderAsc(PositionInfoDao.Properties.Posnsort).list();
	}

	public List<MemberInfo> loadSameDeptMemberList(long userid) {
		// Sorted by department and main identities only.
		return loadSameDeptMemberList(userid, true, true);
	}

	/** 加载上级领导列表*/
	public List<MemberInfo> loadSuperMemberList(long userid) {
		// Leaders are limited to main identities.
		return loadSuperMemberList(userid, true);
	}

	/**
	 * 根据leaderid加载直接下属列表
	 *
	 * @param leaderid 领导id
	 * @return list
	 */
	public List<MemberInfo> loadUnderMemberList(long leaderid) {
		// Sorted by deptusort and limited to main identities.
		return loadUnderMemberList(leaderid, true);
	}

	/** 保存用户信息*/
	public boolean saveMemberInfo(MemberInfo member) {
		// Null is reported as false. Otherwise the row is written through the writable session and
		// replaces any row that has the same key.
		if (member == null)
			return false;
		AppContextBase.getInstance().getDaoSession().getMemberInfoDao().insertOrReplace(member);
		return true;
	}

	/**
	 *
	 * @param keyword 关键字
	 * @param page 页码
	 * @param pageSize 分页大小，为max时不分页
	 * @param sortByPinyin 为true时按自定义部门排序，反之按字母顺序排序
	 * @return list
	 */
	public List<MemberInfo> searchMember(String keyword, int page,
			int pageSize, boolean sortByPinyin, boolean ismain) {
		// An empty or null keyword returns null. The offset is (page - 1) * pageSize for pages
		// above 1, so page 3 with size 20 skips 40 rows; page 0 or 1 starts at 0.
		if (TextUtils.isEmpty(keyword)) {
			return null;
		}

		int offset = 0;
		if (page > 1) {
			offset = (page - 1) * pageSize;
		}
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.Isvisiabled.eq(1),
				MemberInfoDao.Properties.Isvisiabled.eq(1),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()));
		if (ismain) {
			qb.where(MemberInfoDao.Properties.Ismain.eq(1));
		}

		// The keyword is split on single spaces. Empty pieces from repeated spaces are skipped,
		// and each remaining term adds its own LIKE on searchcontent, all joined with AND. "li
		// wang" therefore needs both "li" and "wang" to appear.
		String[] keywords = keyword.split(" ");
		int size = 0;
		for (String string : keywords) {
			if (!TextUtils.isEmpty(string)) {
				qb.where(MemberInfoDao.Properties.Searchcontent.like("%" + string + "%"));
				size++;
			}
			// At most four terms are used; any further terms are ignored.
			if (size == 4) {
				break;
			}
		}

		// When the flag is true, results are ordered by deptusort first and then by pinyinfirst,
		// profname and pinyin.
		if(sortByPinyin)	qb.orderAsc(MemberInfoDao.Properties.Deptusort,
				MemberInfoDao.Properties.Pinyinfirst,MemberInfoDao.Properties.Profname,MemberInfoDao.Properties.Pinyin);
		else {
			qb.orderAsc(MemberInfoDao.Properties.Pinyinfirst,MemberInfoDao.Properties.Pinyin);
			// Integer.MAX_VALUE pageSize loads every match without paging. Rows whose shortened,
			// upper-cased pinyin matches ^[a-z,A-Z].*$ are moved before the rest, and each group
			// keeps its pinyin order.
			if (pageSize == Integer.MAX_VALUE) {
				List<MemberInfo> containChinaList = new ArrayList<>();
				List<MemberInfo> noContainChinaList = new ArrayList<>();
				List<MemberInfo> memberList = qb.list();
				for (MemberInfo memberInfo : memberList) {
					if ((StringUtil.cutString(memberInfo.getPinyin().toUpperCase(), 1)).matches("^[a-z,A-Z].*$")) {
						containChinaList.add(memberInfo);
					}else{
						noContainChinaList.add(memberInfo);
					}
				}
				containChinaList.addAll(noContainChinaList);
				return containChinaList;
			}
		}
		// offset and limit are applied only here, after the where and order clauses are fully
		// built.
		return qb.offset(offset).limit(pageSize).list();
	}

	/**
	 * 设置同步时间
	 * @param timestamp
	 * @param memberCount 当前服务器返回的member count
	 * @param deptCount 当前服务器返回的depart count
	 * @param posnCount 当前服务器返回的posn count
	 */
	public void setSyncUpdatetime(long timestamp, int memberCount, int deptCount, int posnCount) {
		// Each count() call queries the table. A mismatch between the server totals and the local
		// row counts is only logged; the timestamp is stored either way.
		AbstractDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
		if(memberCount != memberInfoDao.count() || deptCount != departmentInfoDao.count() || posnCount != positionInfoDao.count()){
			Logger.getLogger().e("setSyncUpdatetime#updateTime is default(1970-1-1) #user total:" + memberCount + "/" + memberInfoDao.count() +
					"#depart total:" + deptCount + "/" + departmentInfoDao.count() +
					"#pos total:" + posnCount + "/" + positionInfoDao.count());
		}

		// Stored as a string under the key that getSyncLastUpdatetime reads back with getLong.
		PreferenceModel.getInstance().setValue("sync_colleagues_" + AppContextBase.getInstance().getEnterpriseNo(), String.valueOf(timestamp));
	}

	/**
	 * 同步通讯录任务队列
	 * @param lastDeletedId
	 * @param copy
	 */
	public void syncColleagueJob(String lastDeletedId, boolean copy) {
		// lastUpdatetime is read before setOtherUpdateTimeDefault() runs, so the throttle log and the job see
		// the stored value from before that call.
		long lastUpdatetime = getSyncLastUpdatetime();
		PreferenceModel.getInstance().setOtherUpdateTimeDefault();

		// copy works as a force flag that skips the 60-second limit from canNextSync.
		boolean needForce = copy;
		if (!canNextSync() && !needForce) {
			Logger.getLogger().w("SyncColleagueJob#last update time#too short#", lastUpdatetime);
			return;
		} else {
			Logger.getLogger().d("SyncColleagueJob#last update time#", lastUpdatetime);

			// lastDeletedId must not be null, because equals is called on it. A version mismatch
			// wipes all three tables and resets lastUpdatetime to 0, so the job below starts a full sync.
			if (!lastDeletedId.equals(PreferenceModel.getInstance()
					.getLastUpdateVersion())) {
				AppContextBase.getInstance().getDaoSession().getMemberInfoDao().deleteAll();
				AppContextBase.getInstance().getDaoSession().getDepartmentInfoDao().deleteAll();
				AppContextBase.getInstance().getDaoSession().getPositionInfoDao().deleteAll();
				lastUpdatetime = 0;
			}else if(lastUpdatetime <= 0){
				AppContextBase.getInstance().getDaoSession().getMemberInfoDao().deleteAll();
				AppContextBase.getInstance().getDaoSession().getDepartmentInfoDao().deleteAll();
				AppContextBase.getInstance().getDaoSession().getPositionInfoDao().deleteAll();
			}

			// The force flag is always true when lastUpdatetime is 0 or below, whatever copy is.
			SyncColleagueJob job = new SyncColleagueJob(lastUpdatetime, lastUpdatetime <= 0 ? true : needForce, lastDeletedId);
			// The job is handed to the job manager to run in the background; this method does not
			// wait for it.
			AppContextBase.getInstance().getJobManager().addJobInBackground(job);
		}
	}

	/**
	 * 同步通讯录任務
	 * @param lastDeletedId
	 * @param copy
	 */
	public void syncColleagueJobTx(final String lastDeletedId, final boolean copy) {
		// Wraps syncColleagueJob in a MyTaskItem whose get callback runs it, and hands the item to
		// the shared MyTaskQueue; the update callback does nothing.
		MyTaskItem myTaskItem = new MyTaskItem();
		myTaskItem.listener = new MyTaskListener() {
			@Override
			public void get() {
				ColleagueModel.this.syncColleagueJob(lastDeletedId, copy);
			}

			@Override
			public void update() {
			}
		};
		MyTaskQueue.getInstance().execute(myTaskItem);
	}

	/**
	 * 更新用户可见逻辑
	 * @param visible true为更新用户可见，反之不可见
	 * @param userIds 多个用户Id用逗号“,”分开，全部用户用20381007
	 */
	public void updateMemberVisibility(boolean visible, String userIds) {
		// An empty or null id string leaves every row unchanged. Any exception, including a
		// NumberFormatException from toIdList, is caught and printed, so the caller never sees a
		// failure.
		AbstractDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
		if (TextUtils.isEmpty(userIds)) {
			return;
		}

		try {
			// This marker value updates every row of MEMBER_INFO with no WHERE clause, across all
			// enterprises and owners stored locally.
			if (userIds.equals("20381007")) {
				String upDateSql = "UPDATE " + "MEMBER_INFO" + " SET isvisiabled = " + (visible ? 1 : 0);
				Cursor cursor = memberInfoDao.getDatabase().rawQuery(upDateSql, null);
				// getCount makes the cursor step through the statement, which is what actually
				// runs the UPDATE sent through rawQuery.
				cursor.getCount();
				cursor.close();
			} else {
				// The listed ids get the requested flag and every other row gets the opposite one.
				// With visible true and "5,9", users 5 and 9 become 1 and everyone else becomes 0.
				String idList = toIdList(userIds);
				String updateSql = "UPDATE " + "MEMBER_INFO" + " SET isvisiabled = " + (visible ? 1 : 0) + " WHERE userid in " + "(" + idList + ")";
				Cursor cursor = memberInfoDao.getDatabase().rawQuery(updateSql, null);
				cursor.getCount();
				cursor.close();

				//给不能看的人字段赋值为0
				String updateSql2 = "UPDATE " + "MEMBER_INFO" + " SET isvisiabled = " + (visible ? 0 : 1) + " WHERE userid not in " + "(" + idList + ")";
				Cursor cursor2 = memberInfoDao.getDatabase().rawQuery(updateSql2, null);
				cursor2.getCount();
				cursor2.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<MemberInfo> loadMemberList(String keyword, int page,
										   int pageSize, boolean ordered, boolean ismain) {
		// Offset is computed the same way as in searchMember: page 2 with size 30 starts at row
		// 30.
		int offset = 0;
		if (page > 1) {
			offset = (page - 1) * pageSize;
		}
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.Isvisiabled.eq(1),
				MemberInfoDao.Properties.Isvisiabled.eq(1),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()));
		if (ismain) {
			qb.where(MemberInfoDao.Properties.Ismain.eq(1));
		}
		// A non-empty keyword must match at least one of name, department name, position name,
		// pinyin or phone; whereOr builds that OR group, and it is ANDed with the filters above.
		if (!StringUtil.isEmpty(keyword)) {
			keyword = "%" + keyword + "%";
			qb.whereOr(MemberInfoDao.Properties.Profname.like(keyword),
					MemberInfoDao.Properties.Deptname.like(keyword),
					MemberInfoDao.Properties.Posnname.like(keyword),
					MemberInfoDao.Properties.Pinyin.like(keyword),
					MemberInfoDao.Properties.Phone.like(keyword));
		}
		// ordered sorts by profsort, then department order, then pinyin and name; otherwise pinyin
		// order is used.
		if (ordered) {
			qb.orderAsc(MemberInfoDao.Properties.Profsort,
					MemberInfoDao.Properties.Deptsort,
					MemberInfoDao.Properties.Deptusort,
					MemberInfoDao.Properties.Pinyinfirst,
					MemberInfoDao.Properties.Pinyin,
					MemberInfoDao.Properties.Profname);
		} else {
			qb.orderAsc(MemberInfoDao.Properties.Pinyinfirst, MemberInfoDao.Properties.Pinyin);
			// As in searchMember, Integer.MAX_VALUE returns the full list with letter-initial
			// pinyin first and ignores the page.
			if (pageSize == Integer.MAX_VALUE) {
				List<MemberInfo> containChinaList = new ArrayList<>();
				List<MemberInfo> noContainChinaList = new ArrayList<>();
				List<MemberInfo> memberList = qb.list();
				for (MemberInfo memberInfo : memberList) {
					if ((StringUtil.cutString(memberInfo.getPinyin().toUpperCase(), 1)).matches("^[a-z,A-Z].*$")) {
						containChinaList.add(memberInfo);
					}else{
						noContainChinaList.add(memberInfo);
					}
				}
				containChinaList.addAll(noContainChinaList);
				return containChinaList;
			}
		}
		return qb.offset(offset).limit(pageSize).list();
	}
	public List<MemberInfo> loadMemberListByDeptId(long deptid, boolean ordered,
			boolean ismain) {
		// Visible, live members of one department, returned without paging.
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.Isvisiabled.eq(1),
				MemberInfoDao.Properties.Isvisiabled.eq(1),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.Deptid.eq(deptid));
		if (ismain) {
			qb.where(MemberInfoDao.Properties.Ismain.eq(1));
		}
		if (ordered) {
			qb.orderAsc(MemberInfoDao.Properties.Deptusort,
					MemberInfoDao.Properties.Pinyinfirst,
					MemberInfoDao.Properties.Profname,
					MemberInfoDao.Properties.Pinyin);
		} else {
			qb.orderAsc(MemberInfoDao.Properties.Pinyinfirst);
		}
		return qb.list();
	}

	/** 加载部门下的力量列表*/
	public List<MemberInfo> loadMemberListByDepts(List<Long> deptids, boolean ordered,
												  boolean ismain) {
		// Adds the per-member department order after the department order when ordered is true.
		return loadMemberListByDepts(deptids, ordered, ismain, true);
	}

	/** 加载用户列表, 保持输入顺序*/
	public List<MemberInfo> loadMemberListByUsers(List<Long> userids,
			boolean ismain, boolean inSort) {
		// Null or empty input gives null. Unlike loadMemberListByUsersIM, every NORMAL identity
		// row of each user is kept, and ismain adds a main-only filter.
		if (userids == null || userids.size() == 0) {
			return null;
		}
		List<MemberInfo> list = new ArrayList<>();
		MemberInfoDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
		StringBuilder inUserIds = new StringBuilder();
		for (Long id : userids) {
			inUserIds.append(id).append(",");
		}
		inUserIds.deleteCharAt(inUserIds.lastIndexOf(","));

		StringBuilder sql = new StringBuilder();
		if (ismain) {
			sql.append(" and ismain=1 ");
		}
		if (inSort) {
			// Input order is kept with instr, as in loadMemberListByUsersIM; without inSort, rows
			// follow pinyinfirst.
			sql.append(" order by instr('" + inUserIds + "',userid) ");
		} else {
			sql.append(" order by pinyinfirst ");
		}
		// SELECT * FROM tableName 的SQL语句
		String searchSql = "select * from "
				+ memberInfoDao.getTablename()
				+ " where entid=" + AppContextBase.getInstance().getEnterpriseNo()
				+ " and ownerid=" + AppContextBase.getInstance().getUserNo()
				+" and state="+ AppData.Status.NORMAL.value()
				+" and userid in (" + inUserIds + ")"
				+ sql;
		// 查询获取游标
		Cursor cursor = memberInfoDao.getDatabase().rawQuery(searchSql, null);
		if (cursor.getCount() > 0) {
			// 取出每条信息
			while (cursor.moveToNext()) {
				MemberInfo member = memberInfoDao.readEntity(
						cursor, 0);
				list.add(member);
			}
		}
		cursor.close();
		return list;
	}

	/** 加载同部门人员列表*/
	public List<MemberInfo> loadSameDeptMemberList(long userid,
			boolean ordered, boolean ismain) {
		// First collects the departments of the user's identity rows, then loads every member in
		// those departments, including the user. A user with no matching rows gives an empty list.
		List<MemberInfo> list = loadMemberListByUserid(userid, ismain);
		if(list == null || list.size() == 0){
			return new ArrayList<>();
		}
		ArrayList<Long> deptids = new ArrayList<>();
		for (MemberInfo information : list) {
			deptids.add(information.getDeptid());
		}
		if(deptids.size() == 0){
			return new ArrayList<>();
		}
		return loadMemberListByDepts(deptids, ordered, ismain);
	}

	/** 加载上级领导列表*/
	public List<MemberInfo> loadSuperMemberList(long userid, boolean ismain) {
		// Leaders come from the user's identity rows. A leader value of zero or below means none
		// and is skipped, and an empty list is returned when no leader is found.
		List<MemberInfo> list = loadMemberListByUserid(userid, ismain);
		if(list == null || list.size() == 0){
			return new ArrayList<>();
		}
		ArrayList<Long> leaderids = new ArrayList<>();
		for (MemberInfo information : list) {
			if (information.getLeader() <= 0) {
				continue;
			}
			leaderids.add(information.getLeader());
		}
		if(leaderids.size() == 0){
			return new ArrayList<>();
		}
		// This overload passes inSort false, so leaders come back in pinyin order and only
		// NORMAL-state rows are returned.
		return loadMemberListByUsers(leaderids, ismain);
	}

	public List<MemberInfo> loadUnderMemberList(long leaderid,
			boolean ordered, boolean ismain) {
		// Direct subordinates are the rows whose leader column equals leaderid.
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.Leader.eq(leaderid));
		if (ismain) {
			qb.where(MemberInfoDao.Properties.Ismain.eq(1));
		}
		if (ordered) {
			qb.orderAsc(MemberInfoDao.Properties.Deptusort);
		} else {
			qb.orderAsc(MemberInfoDao.Properties.Pinyinfirst);
		}
		return qb.list();
	}

	/** 加载同部门人员列表*/
	public List<MemberInfo> loadMemberListByDepts(List<Long> deptid, boolean ordered,
			boolean ismain, boolean sortByUsort) {
		// Loads visible, live members of any of the given departments.
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.Isvisiabled.eq(1),
				MemberInfoDao.Properties.Isvisiabled.eq(1),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.Deptid.in(deptid));
		if (ismain) {
			qb.where(MemberInfoDao.Properties.Ismain.eq(1));
		}
		if (ordered) {
			qb.orderAsc(MemberInfoDao.Properties.Deptsort);
			// orderAsc appends to the ordering, so deptusort only breaks ties within the same
			// deptsort.
			if (sortByUsort) {
				qb.orderAsc(MemberInfoDao.Properties.Deptusort);
			}
		} else {
			qb.orderAsc(MemberInfoDao.Properties.Pinyinfirst);
		}
		return qb.list();
	}

	public List<MemberInfo> loadUnderMemberList(long leaderid,
			boolean ismain) {
		// Sorted by deptusort.
		return loadUnderMemberList(leaderid, true, ismain);
	}

	/**
	 * 根据udp列表分批加载人员列表，每批900条
	 *
	 * @param udps
	 */
	public List<MemberInfo> loadInfoByUDP(List<String> udps){
		// Queries in batches of 900 udp values, which keeps each IN list below SQLite's default
		// limit of 999 bound parameters. The loop runs size / 900 + 1 times: 950 values give the
		// ranges 0–900 and 900–950, while 1800 values give two full batches and an empty third
		// range that breaks out of the loop.
		int size = udps.size();
		int mpSize = 900;
		AbstractDao memberInfoDao = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao();
		List<String> udpList = new ArrayList<>();
		List<MemberInfo> list = new ArrayList<>();
		for (int i = 0; i < size/mpSize +1; i++) {
			QueryBuilder<MemberInfo> qb = memberInfoDao.queryBuilder();
			int startIndex = i*mpSize;
			int endIndex = (i+1)*mpSize;
			if (endIndex > size) {
				endIndex = size;
			}
			if((endIndex-startIndex) <= 0){
				break;
			}
			// The same list is reused for every batch; each batch's query runs before the next
			// clear.
			udpList.clear();
			Logger.getLogger().e("startindex: "+startIndex+" endindex: "+endIndex);
			udpList.addAll(udps.subList(startIndex, endIndex));
			qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
					MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
					MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
					MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
					MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
					MemberInfoDao.Properties.Udp.in(udpList));
			// Each qb.list() call runs the batch query again.
			if (qb.list() != null && qb.list().size() > 0) {
				list.addAll(qb.list());
			}
		}

		return list;
	}

	/**
	 * Paged version of the department member list. It uses offset and limit directly, so offset
	 * counts rows, not pages.
	 */
	public List<MemberInfo> loadMemberListByDeptId(long deptid, boolean ordered,
			boolean ismain, int offset, int limit) {
		QueryBuilder<MemberInfo> qb = AppContextBase.getInstance().getReadableDaoSession().getMemberInfoDao().queryBuilder();
		qb.where(MemberInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()),
				MemberInfoDao.Properties.Ownerid.eq(AppContextBase.getInstance().getUserNo()),
				MemberInfoDao.Properties.Isvisiabled.eq(1),
				MemberInfoDao.Properties.State.notEq(AppData.Status.DELETED.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.INVALID.value()),
				MemberInfoDao.Properties.State.notEq(AppData.Status.ABSDELETED.value()),
				MemberInfoDao.Properties.Deptid.eq(deptid));
		if (ismain) {
			qb.where(MemberInfoDao.Properties.Ismain.eq(1));
		}
		// ordered uses department order, then member order, pinyin and name.
		if (ordered) {
			qb.orderAsc(MemberInfoDao.Properties.Deptsort,MemberInfoDao.Properties.Deptusort,MemberInfoDao.Properties.Pinyinfirst,MemberInfoDao.Properties.Pinyin,MemberInfoDao.Properties.Profname);
		} else {
			qb.orderAsc(MemberInfoDao.Properties.Pinyinfirst);
		}
		return qb.offset(offset).limit(limit).list();
	}

	public List<MemberInfo> loadMemberListByUsers(List<Long> userids,
			boolean ismain) {
		// inSort false: results are ordered by pinyinfirst, not by input order.
		return loadMemberListByUsers(userids,ismain, false);
	}

	/** 将逗号分隔的用户ID转换为数字列表*/
	private static String toIdList(String ids) {
		// Trims each comma-separated part, skips empty ones and re-emits it as a parsed long, so "
		// 4, 7 ,,9" becomes "4,7,9" and null becomes an empty string. A part that is not a number
		// throws NumberFormatException.
		StringBuilder sb = new StringBuilder();
		if (ids == null) {
			return sb.toString();
		}
		for (String part : ids.split(",")) {
			String id = part.trim();
			if (id.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(Long.parseLong(id));
		}
		return sb.toString();
	}

}
