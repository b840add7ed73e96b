/*
 * Null-tolerant string helpers: a blank test, a prefix cut, and mobile-number and email matching
 * after trimming.
 */
package cn.oa.android.lib.util;

import java.util.regex.Pattern;

/**
 * 字符串工具。
 */
public class StringUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** null、空串或只有空白时为空。 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 取前 length 个字符；不够长时原样返回，null 返回空串。 */
	public static String cutString(String str, int length) {
		if (str == null) {
			return "";
		}
		// A negative length gives an empty string instead of letting substring throw.
		if (length < 0) {
			return "";
		}
		return str.length() <= length ? str : str.substring(0, length);
	}

	/** 中国大陆手机号：1 开头的 11 位数字，第二位 3 到 9。 */
	public static boolean isMobileNo(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
