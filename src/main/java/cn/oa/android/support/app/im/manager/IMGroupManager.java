package cn.oa.android.support.app.im.manager;

import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.info.IMGroupInfoDao;

import java.util.List;

/**
 * The chat groups the user is in, as stored in the chat database.
 */
public class IMGroupManager {

	/** Null when the group is not stored. */
	public IMGroupInfo findGroup(long groupid) {
		List<IMGroupInfo> list = IMSessionManager.getInstance().getDaoSession().getIMGroupInfoDao().queryBuilder()
				.where(IMGroupInfoDao.Properties.Groupid.eq(groupid)).limit(1).list();
		return list.isEmpty() ? null : list.get(0);
	}
}
