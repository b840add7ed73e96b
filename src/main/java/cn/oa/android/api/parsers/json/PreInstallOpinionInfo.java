/*
 * Plain data holder extending BaseInfo, with a content string plus three boolean flags, each with
 * a getter and setter. Nothing in the class reads or checks the flags, and each starts false until
 * set.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;

public class PreInstallOpinionInfo extends BaseInfo {
	private boolean isInit;
	private boolean isExpanded;
	private boolean isNeedExpand;
	private String content;

	public String getContent() {
		return content;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public boolean isInit() {
		return isInit;
	}

	public boolean isNeedExpand() {
		return isNeedExpand;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public void setNeedExpand(boolean isNeedExpand) {
		this.isNeedExpand = isNeedExpand;
	}
}
