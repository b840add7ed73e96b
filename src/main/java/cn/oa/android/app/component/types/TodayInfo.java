package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * An item of the day list (JSON): a task, plan or meeting of a module; the list adds the
 * row flags (today, more, temp) and a section label (flag).
 */
public class TodayInfo extends BaseInfo {

	private String objid;
	private String moduleid;
	private String opstate;
	private String title;
	private String crtime;
	private String plantime_start;
	private String flag;
	private boolean today;
	private boolean more;
	private boolean temp;

	public String getObjid() {
		return objid;
	}

	public String getModuleid() {
		return moduleid;
	}

	public String getOpstate() {
		return opstate;
	}

	public String getTitle() {
		return title;
	}

	public String getCrtime() {
		return crtime;
	}

	public String getPlantime_start() {
		return plantime_start;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean today) {
		this.today = today;
	}

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public boolean isTemp() {
		return temp;
	}

	public void setTemp(boolean temp) {
		this.temp = temp;
	}

}
