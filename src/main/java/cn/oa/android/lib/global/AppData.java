package cn.oa.android.lib.global;

/**
 * 库内全局数据：调试开关和服务端返回数据的键名与结果码。
 */
public class AppData {

	/** 调试模式：打开时 Logger 输出 d/i 级日志。 */
	public static boolean DEBUG = false;

	/**
	 * 服务端返回的 JSON：{"code":100,"ret":100,"type":0,"msg":"...","title":"...","attr":"...","data":{...}}，
	 * 列表在 data 里的 list，总数 total，同步时间 synctime。
	 */
	public static class RET {
		public static String CODE = "code";
		public static String RET = "ret";
		public static String MSG = "msg";
		public static String TITLE = "title";
		public static String DATA = "data";
		public static String ATTR = "attr";
		/** 结果的类型：0 为数据，1 为要打开的网页地址 */
		public static String TYPE = "type";
		public static String LIST = "list";
		public static String TOTAL = "total";
		public static String SYNC_TIME = "synctime";
		/** 成功的结果码 */
		public static int SUCCESS = 100;
	}
}
