package cn.oa.android.support.app.util;

import android.os.Environment;

/**
 * 外部存储.
 */
public class ExternalStorageUtil {

	/** Whether the external storage is mounted and writable. */
	public static boolean isSdcardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
