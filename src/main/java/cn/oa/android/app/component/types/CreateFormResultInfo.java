package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * What a form item's picker gives back: the text shown (title, a, text, result), the value written
 * into the form (value, b) and, for member pickers, how many were picked.
 */
public class CreateFormResultInfo extends BaseInfo {

	public String title;
	public String a;
	public String text;
	public String result;
	public String value;
	public String b;
	public int count;

}
