package cn.oa.android.support.app.im.manager;

import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;

/**
 * The chat contacts: the colleagues of the current enterprise.
 */
public class IMContactManager {

	/** The user's main identity (an empty MemberInfo when the user is unknown). */
	public MemberInfo findContact(long userid) {
		return ColleagueModel.getInstance().loadInfo(userid);
	}
}
