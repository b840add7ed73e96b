/*
 * Signals a failed API call in one of three kinds, each built by its own factory: data, upload or
 * HTTP. The factory prefixes the message with the step, file name or status, and getType and
 * getCode let callers branch on the failure.
 */
package cn.oa.android.lib.api;

/**
 * 接口出错：数据错误（带出错的步骤和错误码）、上传错误（带文件名）或 HTTP 请求失败（带状态码）。
 */
public class ApiError extends Exception {

	private static final long serialVersionUID = 1L;

	/** 数据错误 */
	public static final int TYPE_DATA = 1;
	/** 上传错误 */
	public static final int TYPE_UPLOAD = 2;
	/** HTTP 请求失败 */
	public static final int TYPE_HTTP = 3;

	private final int type;
	/**
	 * Its meaning depends on type: the caller's error code for data errors, always 0 for upload
	 * errors, and the HTTP status for HTTP errors.
	 */
	private final int code;

	public ApiError(int type, int code, String message) {
		super(message);
		this.type = type;
		this.code = code;
	}

	public static ApiError dataError(String where, int code, String message) {
		return new ApiError(TYPE_DATA, code, where + ": " + message);
	}

	public static ApiError uploadError(String fileName, String message) {
		return new ApiError(TYPE_UPLOAD, 0, fileName + ": " + message);
	}

	public static ApiError httpError(String url, int statusCode, String message) {
		// For example, a 404 gives "HTTP 404 Not Found (url)", where url is the request's full
		// URL.
		return new ApiError(TYPE_HTTP, statusCode, "HTTP " + statusCode + " " + message + " (" + url + ")");
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}
}
