package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Invitation message: an invitation to join an enterprise (title as HTML, time "yyyy-MM-dd HH:mm").
 */
public class JoinMessageInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String msgid;
	private String title;
	private String createtime;

	public String getMsgid() {
		return msgid;
	}

	public String getTitle() {
		return title;
	}

	public String getCreatetime() {
		return createtime;
	}
}
