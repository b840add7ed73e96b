package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Answer of an avatar upload: the URL of the stored picture.
 */
public class AvatarInfo extends BaseInfo {

	private String smallurl;
	private String bigurl;

	public String getSmallurl() {
		return smallurl;
	}

	public void setSmallurl(String smallurl) {
		this.smallurl = smallurl;
	}

	public void setBigurl(String bigurl) {
		this.bigurl = bigurl;
	}

}
