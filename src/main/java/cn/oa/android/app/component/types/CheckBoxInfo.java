package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * The publishing options of a document form (JSON): top, issue and archive times and the public and comment settings.
 */
public class CheckBoxInfo extends BaseInfo {

	private String topendtime;
	private String issuettime;
	private String archivetime;
	private String publicattr;
	private String commentattr;

	public String getTopendtime() {
		return topendtime;
	}

	public String getIssuettime() {
		return issuettime;
	}

	public String getArchivetime() {
		return archivetime;
	}

	public String getPublicattr() {
		return publicattr;
	}

	public String getCommentattr() {
		return commentattr;
	}

}
