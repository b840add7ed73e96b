/*
 * Holds the result of one check-in as two plain values: a single location and a list of
 * attachments. Each value is set and read through its own accessor pair. Neither field is
 * initialised, so both read as null until their setter runs.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;

import java.util.ArrayList;

/**
 * Answer of a check-in: the stored location and its attachments.
 */
public class CheckAttachmentInfo extends BaseInfo {

	private LocationInfo locationInfo;
	/**
	 * The getter hands back this same list object, not a copy, so changes a caller makes to it
	 * show here too.
	 */
	private ArrayList<AttachmentInfo> attachmentInfos;

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}

	public ArrayList<AttachmentInfo> getAttachmentInfos() {
		return attachmentInfos;
	}

	public void setAttachmentInfos(ArrayList<AttachmentInfo> attachmentInfos) {
		this.attachmentInfos = attachmentInfos;
	}
}
