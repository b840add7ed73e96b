/*
 * Read-only holder of one sub-task row. There are no setters, so values arrive without calling
 * this class's methods.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * A sub-task of a task (JSON).
 */
public class SubTaskInfo extends BaseInfo {

	private long id;
	private String title;
	private long opstate;
	private int accepttype;
	/**
	 * percentcomplete is an int with no range check here. A missing value reads as 0.
	 */
	private int percentcomplete;
	private String datetime_end;
	private String headuser;
	private int subtask;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public long getOpstate() {
		return opstate;
	}

	public int getAccepttype() {
		return accepttype;
	}

	public int getPercentcomplete() {
		return percentcomplete;
	}

	public String getDatetime_end() {
		return datetime_end;
	}

	public String getHeaduser() {
		return headuser;
	}

	public int getSubtask() {
		return subtask;
	}

}
