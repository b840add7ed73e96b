package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * The settings of a date or time form item (JSON): its format, the default format when the
 * user may pick either, the default day (today, yesterday, tomorrow), the interval unit and
 * whether it is required.
 */
public class DateTimeSettingInfo extends BaseInfo {

	private String formattype;
	private String defformattype;
	private String defset;
	private String datetype;
	private boolean isrequired;

	public String getFormattype() {
		return formattype;
	}

	public String getDefformattype() {
		return defformattype;
	}

	public String getDefset() {
		return defset;
	}

	public String getDatetype() {
		return datetype;
	}

	public boolean isrequired() {
		return isrequired;
	}

}
