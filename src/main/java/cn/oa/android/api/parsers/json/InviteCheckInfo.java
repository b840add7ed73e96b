package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * An invitation to approve (the invite settings of a case step): who invites, why, the kind of
 * invitation, whether the invited see the opinions, and whether it may still be cancelled or edited.
 */
public class InviteCheckInfo extends BaseInfo {

	private String inviteer;
	private String remark;
	private int invitetype;
	private int openviews;
	private int cancancel;
	private int canedit;

	public String getInviteer() {
		return inviteer;
	}

	public String getRemark() {
		return remark;
	}

	public int getInvitetype() {
		return invitetype;
	}

	public int getOpenviews() {
		return openviews;
	}

	public int getCancancel() {
		return cancancel;
	}

	public int getCanedit() {
		return canedit;
	}

}
