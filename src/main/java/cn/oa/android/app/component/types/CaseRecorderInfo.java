/*
 * Read-only holder of one case row. No field has a setter, so instances are filled without calling
 * any method of this class, and every getter simply returns its field.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A case (approval record) as a related-forms list shows it.
 */
public class CaseRecorderInfo extends BaseInfo {

	/**
	 * objid and wf_caseid are both long ids, while objid_data is a separate String value.
	 */
	private long objid;
	private long formid;
	private String formname;
	private String title;
	private String remark;
	private String username;
	private long userid;
	private long crtime;
	private long opstate;
	/**
	 * process_state, isread and commentcount are ints, so a value the answer omits reads as 0
	 * rather than null.
	 */
	private int process_state;
	private int isread;
	private int commentcount;
	private String objid_data;
	private String url;
	private long wf_caseid;

	public long getObjid() {
		return objid;
	}

	public long getFormid() {
		return formid;
	}

	public String getFormname() {
		return formname;
	}

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}

	public String getUsername() {
		return username;
	}

	public long getUserid() {
		return userid;
	}

	public long getCrtime() {
		return crtime;
	}

	public long getOpstate() {
		return opstate;
	}

	public int getProcess_state() {
		return process_state;
	}

	public int getIsread() {
		return isread;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public String getObjid_data() {
		return objid_data;
	}

	public String getUrl() {
		return url;
	}

	public long getWf_caseid() {
		return wf_caseid;
	}

}
