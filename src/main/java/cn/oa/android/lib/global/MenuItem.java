/*
 * Plain data object for one menu entry, holding an integer id, an integer icon id, display text
 * and a mark string; as a BaseInfo it can also carry a ResultInfo.
 */
package cn.oa.android.lib.global;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 菜单项：编号、图标、文字和附加标记。
 */
public class MenuItem extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private int id;
	private int iconId;
	private String text;
	private String mark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}
}
