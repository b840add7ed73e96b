/*
 * Background post job for a check-in with attachments. The files and attachment field go to
 * PostDataJob, and onPostingData sends a synchronous check-in with coordinates, address, remark,
 * check type, related ids, extra params and the "attid" value read from postParams. Progress goes
 * to the app event bus through one reused LocationEvent: what 1 before posting, 3 with an error
 * message on cancel, and 2 with the new location id once a returned location is stored. Returned
 * locations and attachments are saved locally before that event is posted.
 */
package cn.oa.android.api.job;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.LocationInfoModel;
import cn.oa.android.api.parsers.json.CheckAttachmentInfo;
import cn.oa.android.app.component.types.event.LocationEvent;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.job.PostDataJob;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.model.AttachmentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckinPostAttJob extends PostDataJob{
	private static final long serialVersionUID = 1L;
	/**
	 * The same event object is reused: each callback overwrites what, locaid and, on cancel,
	 * errormsg before posting it.
	 */
	LocationEvent event = new LocationEvent();

	private double longitude;
	private double latitude;
	private String addr;
	private String remark;
	private int checktype;
	private long relativeModuleId;
	private long relativeObjId;
	private long relativeFormId;

	private String otherParams;

	public CheckinPostAttJob(long moduleId, long objId, String apiAttachmentField, AjaxParams apiParams,
							 HashMap<String, List<String>> files, double longitude, double latitude, String addr,
							 String remark, int checktype, long relativeModuleId, long relativeObjId, long relativeFormId, String otherParams) {
		// Priority is always NORMAL for this job.
		super(moduleId, objId, apiAttachmentField, apiParams, files, Priority.NORMAL);
		this.longitude = longitude;
		this.latitude = latitude;
		this.addr = addr;
		this.remark = remark;
		this.checktype = checktype;
		this.relativeModuleId = relativeModuleId;
		this.relativeObjId = relativeObjId;
		this.relativeFormId = relativeFormId;
		this.otherParams = otherParams;
	}

	@Override
	public void onPrePostData() {
		event.what = 1;
		event.locaid = 0;
		AppContextBase.getInstance().getEventBus().post(event);
	}

	@Override
	public void onCancelPostData(String errormsg) {
		event.what = 3;
		event.locaid = 0;
		event.errormsg = errormsg;
		AppContextBase.getInstance().getEventBus().post(event);
	}

	@Override
	public ResultInfo onPostingData(long moduleId, String fieldname, AjaxParams postParams) throws Throwable {
		// locaid stays 0 unless the server returns a location, and 0 suppresses the what=2 event
		// below.
		long locaid = 0;
		// Latitude is passed before longitude, the reverse of the constructor's order.
		final CheckAttachmentInfo checkAttachmentInfo = (CheckAttachmentInfo) ApiClient.getInstance().postCheckInDataSync(latitude, longitude,
				addr, remark,postParams.getValue("attid"), checktype, relativeModuleId, relativeObjId, relativeFormId,otherParams);
		if (checkAttachmentInfo != null) {
			final LocationInfo checkinfo = checkAttachmentInfo.getLocationInfo();
			if (checkinfo != null) {
				LocationInfoModel.getInstance().insertOrReplace(checkinfo);
				locaid = checkinfo.getLocaid();
			}
			final ArrayList<AttachmentInfo> attachments = checkAttachmentInfo.getAttachmentInfos();
			// The attachment write is skipped for a null or empty list, so an empty transaction is
			// never issued.
			if (attachments != null && attachments.size() > 0) {
				AttachmentModel.getInstance().insertOrReplaceTx(attachments);
			}
			if (locaid != 0) {
				event.what = 2;
				event.locaid = locaid;
				AppContextBase.getInstance().getEventBus().post(event);
			}
		}
		// Success is returned even when the server result is null; only an exception thrown by the
		// sync call makes this method fail.
		final ResultInfo resultInfo = new ResultInfo();
		resultInfo.setRet(AppData.RetCode.SUCCESS.value());
		return resultInfo;
	}

}
