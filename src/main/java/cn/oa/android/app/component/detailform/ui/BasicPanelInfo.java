/*
 * Holds the parts of a detail header in a serializable object: title, subtitle, logo user id,
 * source code and tip items. These match the five parts that DetailTitleLayout.setContent takes.
 */
package cn.oa.android.app.component.detailform.ui;

import cn.oa.android.lib.global.MenuItem;

import java.io.Serializable;
import java.util.List;

public class BasicPanelInfo implements Serializable {
	/**
	 * A fixed string key for this panel's data, in the same form as the key in PersonPanelInfo.
	 */
	public static final String basicPanelInfoKey = "basicpanelinfo";
	private String title;	
	private String subTitle;	
	private long logoUserid;
	private int from;
	/**
	 * Stored and returned as the same reference with no copy, so changes the caller makes to the
	 * list show through. It may be null.
	 */
	private List<MenuItem> tips;

	public int getFrom() {
		return from;
	}

	public long getLogoUserid() {
		return logoUserid;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public List<MenuItem> getTips() {
		return tips;
	}

	public String getTitle() {
		return title;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setLogoUserid(long logoUserid) {
		this.logoUserid = logoUserid;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setTips(List<MenuItem> tips) {
		this.tips = tips;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
