/*
 * Keeps one chat database open for the logged-in user and builds the recent-session list from it.
 * getDaoSession reopens the database whenever the enterprise or user number changes, and reset
 * closes it so that the next call opens it afresh. getRecentListInfo groups the stored messages by
 * session key, resolves each key to a group or a colleague for its name and pictures, and adds the
 * latest message.
 */
package cn.oa.android.support.app.im.manager;

import android.database.Cursor;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.info.DaoMaster;
import cn.oa.android.support.app.im.info.DaoSession;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.info.IMMessageInfo;
import cn.oa.android.support.app.im.info.IMMessageInfoDao;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.im.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat sessions of the current user, read from the chat database (one per user and
 * enterprise): a session is the messages that share a session key.
 */
public class IMSessionManager {

	private static IMSessionManager instance;

	private DaoSession daoSession;
	private String dbName;

	public static synchronized IMSessionManager getInstance() {
		if (instance == null) {
			instance = new IMSessionManager();
		}
		return instance;
	}

	/** The chat database of the logged-in user, opened on first use. */
	public synchronized DaoSession getDaoSession() {
		// Enterprise 3 and user 7 give im_3_7.db, so each login has its own file.
		String name = "im_" + AppContextBase.getInstance().getEnterpriseNo() + "_"
				+ AppContextBase.getInstance().getUserNo() + ".db";
		if (daoSession == null || !name.equals(dbName)) {
			if (daoSession != null) {
				// The previous user's database is closed before the new one is opened.
				daoSession.getDatabase().close();
			}
			daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(AppContextBase.getInstance(), name, null)
					.getWritableDatabase()).newSession();
			dbName = name;
		}
		return daoSession;
	}

	/** Closes the open database; the next use opens the one of the user then logged in. */
	public synchronized void reset() {
		if (daoSession != null) {
			daoSession.getDatabase().close();
		}
		daoSession = null;
		dbName = null;
	}

	/**
	 * The sessions whose peer's name contains keyword, newest first; each with its latest
	 * message.
	 */
	public List<RecentInfo> getRecentListInfo(String keyword) {
		List<RecentInfo> list = new ArrayList<RecentInfo>();
		IMMessageInfoDao dao = getDaoSession().getIMMessageInfoDao();
		List<String> keys = new ArrayList<String>();
		// The query returns one row per session key with its newest crtime, newest session first,
		// and that order becomes the list's order.
		Cursor cursor = dao.getDatabase().rawQuery("SELECT " + IMMessageInfoDao.Properties.Sessionkey.columnName
				+ ", MAX(" + IMMessageInfoDao.Properties.Crtime.columnName + ") AS T FROM "
				+ IMMessageInfoDao.TABLENAME + " GROUP BY " + IMMessageInfoDao.Properties.Sessionkey.columnName
				+ " ORDER BY T DESC", null);
		try {
			while (cursor.moveToNext()) {
				keys.add(cursor.getString(0));
			}
		} finally {
			// Closing in finally frees the cursor even when a read fails.
			cursor.close();
		}
		IMContactManager contacts = new IMContactManager();
		IMGroupManager groups = new IMGroupManager();
		for (String key : keys) {
			// Key "2_15" gives peer 15 and type 2; any code other than the group one, including 0
			// from a malformed key, is looked up as a colleague.
			long peerId = EntityChangeEngine.getPeerId(key);
			int type = EntityChangeEngine.getSessionType(key);
			RecentInfo info = new RecentInfo();
			info.setSessionKey(key);
			info.setPeerid(peerId);
			info.setSessionType(type);
			if (type == SysConstant.SessionType.GROUP.value()) {
				IMGroupInfo group = groups.findGroup(peerId);
				// Sessions of groups that are not stored locally are left out of the list.
				if (group == null) {
					continue;
				}
				info.setName(group.getName());
				info.setAvatar(Tools.getAvatar(group.getUserlist()));
			} else {
				MemberInfo member = contacts.findContact(peerId);
				info.setName(member.getProfname());
				info.setAvatar(member.getLogo() == null || member.getLogo().isEmpty()
						? new ArrayList<String>() : Collections.singletonList(member.getLogo()));
			}
			// A null keyword keeps every session; with a keyword, a session without a name is
			// dropped.
			if (keyword != null && (info.getName() == null || !info.getName().contains(keyword))) {
				continue;
			}
			List<IMMessageInfo> latest = dao.queryBuilder().where(IMMessageInfoDao.Properties.Sessionkey.eq(key))
					.orderDesc(IMMessageInfoDao.Properties.Crtime).limit(1).list();
			if (!latest.isEmpty()) {
				info.setLatestMsgData(latest.get(0).getContent());
				info.setLatestMsgType(latest.get(0).getMsgtype());
				long time = latest.get(0).getCrtime();
				// Times above 100000000000 are taken as milliseconds, so 1500000000000 becomes
				// 1500000000 seconds.
				info.setUpdateTime((int) (time > 100000000000L ? time / 1000 : time));
			}
			list.add(info);
		}
		return list;
	}
}
