/*
 * Keeps locations and attachments in two lists that already exist at construction, so a reader can
 * iterate them before anything is set. Each setter replaces its whole list rather than adding to
 * it.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;

import java.util.ArrayList;

/**
 * A page of check-in records: the locations and the attachments they refer to. Both lists start
 * empty.
 */
public class LocationAttachmentInfo extends BaseInfo {

	private ArrayList<LocationInfo> locationInfos = new ArrayList<LocationInfo>();
	private ArrayList<AttachmentInfo> attachmentInfos = new ArrayList<AttachmentInfo>();

	public ArrayList<LocationInfo> getLocationInfos() {
		return locationInfos;
	}

	/**
	 * Passing null here replaces the empty default, after which getLocationInfos returns null.
	 */
	public void setLocationInfos(ArrayList<LocationInfo> locationInfos) {
		this.locationInfos = locationInfos;
	}

	public ArrayList<AttachmentInfo> getAttachmentInfos() {
		return attachmentInfos;
	}

	public void setAttachmentInfos(ArrayList<AttachmentInfo> attachmentInfos) {
		this.attachmentInfos = attachmentInfos;
	}
}
