package cn.oa.android.lib.util;

import cn.oa.android.lib.global.AppData;

/**
 * 应用级开关。
 */
public class AppUtil {

	/** 打开或关闭调试模式：调试模式下 Logger 输出 d/i 级日志。 */
	public static void setDebug(boolean debug) {
		AppData.DEBUG = debug;
	}
}
