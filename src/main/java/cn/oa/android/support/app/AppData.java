package cn.oa.android.support.app;

import android.os.Environment;

import java.io.File;

/**
 * App data: the app's folders on the external storage and the codes shared by the models
 * (record states, server result codes, map vendors).
 */
public class AppData {

	/** 应用根目录 */
	public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "oa_v3";
	/** 临时文件 */
	public static final String PATH_TEMP = PATH_ROOT + File.separator + "temp";
	/** 上传时切分的文件块 */
	public static final String PATH_UPLOAD = PATH_ROOT + File.separator + "upload";
	/** 签名图片 */
	public static final String PATH_SIGN_PIC = PATH_ROOT + File.separator + "sign";
	/** 下载的附件 */
	public static final String PATH_DOWNLOAD = PATH_ROOT + File.separator + "download";

	/** 一次最多可选上传的文件数 */
	public static final int MAX_UPLOADED_FILES = 9;

	/** The state of the local and server records */
	public enum Status {
		NORMAL(1), DELETED(2), INVALID(3), ABSDELETED(4), DRAFT(1031),
		POST_UNSTART(10), POST_WAITTING(11), POST_DOING(12), POST_PAUSE(13), POST_DONE(14), POST_FAILED(15);

		private final int value;

		Status(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** 服务端结果码 (ResultInfo.getRet()) */
	public enum RetCode {
		SUCCESS(100), ERROR(101);

		private final int value;

		RetCode(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** The server's result type (ResultInfo.getType()): plain data, or a web page to open */
	public enum RetType {
		DATA(0), WEBURL(1);

		private final int value;

		RetType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/** 地图 */
	public enum MapVendor {
		Baidu(1), Navi(2);

		private final int value;

		MapVendor(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		public static MapVendor valueOf(int value) {
			return value == Baidu.value ? Baidu : Navi;
		}
	}

	/** 通知的种类 */
	public enum NotificationMode {
		PMS, JOB
	}
}
