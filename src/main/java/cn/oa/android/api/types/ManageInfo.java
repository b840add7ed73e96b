package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * An entry of the manage grid: its title, its icon and whether it is shown.
 */
public class ManageInfo extends BaseInfo {

	private String title;
	private int icon;
	private boolean show;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

}
