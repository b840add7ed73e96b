package cn.oa.android.support.app.job.event;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;

/**
 * Progress of a PostDataJob. what: 1 started, 4 posting (files uploaded, data being sent),
 * 2 done, 3 failed. The job's title travels as title, tag and f, its cid as cid and a.
 */
public class PostedDataEvent extends EventBase {

	public static final int WHAT_START = 1;
	public static final int WHAT_DONE = 2;
	public static final int WHAT_FAILED = 3;
	public static final int WHAT_POSTING = 4;

	public long cid;
	public long a;
	public long objid;
	public long moduleid;
	public long moduleCode;
	public String title;
	public String tag;
	public String f;
	/** The job's parameters, with the uploaded attachment ids filled in. */
	public AjaxParams ajaxParams;
	/** What the post returned; null while running or when it failed before posting. */
	public ResultInfo result;
	public String errorMessage;

	public PostedDataEvent(int what, long cid, long objid, long moduleid, String title, AjaxParams ajaxParams) {
		super(what);
		this.cid = cid;
		this.a = cid;
		this.objid = objid;
		this.moduleid = moduleid;
		this.moduleCode = moduleid;
		this.title = title;
		this.tag = title;
		this.f = title;
		this.ajaxParams = ajaxParams;
	}
}
