package cn.oa.android.lib.api;

/**
 * 异步请求的回调，全部在主线程调用：开始时 onStart，传输中 onLoading（已知总长时），
 * 然后 onSuccess（解析后的结果，没有解析器时是返回的文本，下载时是文件）或 onFailure 二者之一；
 * 请求被取消时 oncancle。
 */
public abstract class HttpCallBack {

	public void onStart() {
	}

	/**
	 * @param total   总字节数，未知时为 -1
	 * @param current 已传输字节数
	 */
	public void onLoading(long total, long current) {
	}

	public void onSuccess(Object t) {
	}

	public void onFailure(Throwable t) {
	}

	public void oncancle() {
	}
}
