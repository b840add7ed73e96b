package cn.oa.android.support.app.model;

import cn.oa.android.support.app.dao.MemberInfo;

import java.util.List;

/**
 * Member lookups made by the flow screens; the colleague tables themselves belong to ColleagueModel.
 */
public class MemberInfoModel extends BaseModel<MemberInfo> {

	private static MemberInfoModel instance;

	public static MemberInfoModel getInstance() {
		if (instance == null) {
			instance = new MemberInfoModel();
		}
		return instance;
	}

	/** Every valid identity (department and position) of the user in the current enterprise. */
	public List<MemberInfo> loadAllIdentityByUid(long userid) {
		return ColleagueModel.getInstance().loadAllIdentity(userid);
	}
}
