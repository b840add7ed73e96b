package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * What a form item's picker gives back: the text shown, the value written into the form and, for
 * member pickers, how many were picked.
 */
public class CreateFormResultInfo extends BaseInfo {

	public String text;
	public String value;
	public int count;

}
