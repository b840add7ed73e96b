/*
 * Holds display settings for one subtitle row: a left margin, a text colour, a title and value
 * pair, and a flag for showing a head. Each is read and written through plain accessors with no
 * checks.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class SubTitleInfo extends BaseInfo {
	private int marginLeft;
	private boolean isShowHead;
	/**
	 * Both strings stay null until set, and the getters return them unchanged.
	 */
	private String value,title;
	private int textColor;
	
	public int getMarginLeft() {
		return marginLeft;
	}
	public int getTextColor() {
		return textColor;
	}
	public String getTitle() {
		return title;
	}
	public String getValue() {
		return value;
	}
	public boolean isShowHead() {
		return isShowHead;
	}
	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}
	public void setShowHead(boolean isShowHead) {
		this.isShowHead = isShowHead;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setValue(String value) {
		this.value = value;
	}

	
}
