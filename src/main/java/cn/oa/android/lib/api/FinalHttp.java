/*
 * Sends HTTP requests through one shared OkHttp client and turns the answers into text, parser
 * results or files. Each async method builds its request on a pooled background thread, runs it
 * through call, which checks the status and parses the body, and posts onStart, onLoading and then
 * onSuccess or onFailure to the main thread. The sync methods use the same request builders and
 * call, but block the calling thread and throw instead. All instances share the connection pool,
 * the worker threads and the in-memory cookies.
 */
package cn.oa.android.lib.api;

import android.os.Handler;
import android.os.Looper;

import cn.oa.android.lib.api.parsers.json.AbstractParser;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * HTTP 客户端：GET（参数放进查询串）、表单 POST（有文件时为 multipart/form-data）、文件上传和下载到文件。
 * 异步方法在后台线程发请求，回调（HttpCallBack）都在主线程；同步方法在调用的线程上完成并返回结果。
 * 有解析器时把返回的 JSON 交给它并返回解析结果，没有解析器时返回文本。HTTP 状态不是 2xx 时是 ApiError。
 * 所有实例共用一个连接池和一份 Cookie（服务端用 Cookie 保持登录时需要）。
 */
public class FinalHttp {

	private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
	private static final String UPLOAD_FIELD = "file";
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int UPLOAD = 2;

	/**
	 * The timeouts are 15 s to connect and 60 s between reads or writes. The cookies are held only
	 * in memory, so they are lost when the process ends.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.cookieJar(new MemoryCookieJar())
			.build();

	/**
	 * The cached pool starts a new thread whenever none is idle and reuses idle ones. Daemon
	 * threads do not keep the JVM alive, and the threads are numbered FinalHttp-1, FinalHttp-2 and
	 * so on.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * It is bound to the main looper explicitly, so an instance can be created on any thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	// ---------------------------------------------------------------- 异步

	public void get(String url, AjaxParams params, IParser<?> parser, HttpCallBack callBack) {
		// A GET sends only the fields, in the query string; files in params are ignored.
		execute(GET, url, params, null, null, parser, callBack);
	}

	public void get(String url, AjaxParams params, HttpCallBack callBack) {
		get(url, params, null, callBack);
	}

	public void post(String url, AjaxParams params, IParser<?> parser, HttpCallBack callBack) {
		execute(POST, url, params, null, null, parser, callBack);
	}

	public void post(String url, AjaxParams params, HttpCallBack callBack) {
		post(url, params, null, callBack);
	}

	/**
	 * 上传一个文件（multipart 的 file 字段）和参数里的字段。
	 *
	 * @param fileName 服务端看到的文件名，可以是路径（只取最后一段）；为空时用文件自己的名字
	 */
	public void upload(String url, AjaxParams params, File file, String fileName, IParser<?> parser,
			HttpCallBack callBack) {
		execute(UPLOAD, url, params, file, fileName, parser, callBack);
	}

	/** 下载到 target 文件（先写临时文件，完成后改名），成功时回调得到这个 File。 */
	public void download(final String url, final AjaxParams params, final String target, final HttpCallBack callBack) {
		// onStart is run or posted before the task is queued, so it always reaches the main thread
		// before the task's onLoading, onSuccess or onFailure.
		start(callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Unlike execute, a failed download is passed to onFailure without being
					// logged.
					success(callBack, downloadSync(url, params, target, callBack));
				} catch (Throwable t) {
					failure(callBack, t);
				}
			}
		});
	}

	// ---------------------------------------------------------------- 同步

	public Object getSync(String url) throws Exception {
		return getSync(url, null, null);
	}

	public Object getSync(String url, AjaxParams params) throws Exception {
		return getSync(url, params, null);
	}

	public Object getSync(String url, AjaxParams params, IParser<?> parser) throws Exception {
		// Blocks until the whole body is read. Android rejects network access on the main thread,
		// so call this from a worker thread.
		return call(getRequest(url, params), parser);
	}

	public Object postSync(String url, AjaxParams params) throws Exception {
		return postSync(url, params, null);
	}

	public Object postSync(String url, AjaxParams params, IParser<?> parser) throws Exception {
		// No callback is passed, so file parts in params report no progress.
		return call(postRequest(url, params, null), parser);
	}

	/** 同步上传；callBack 不为 null 时在主线程收到 onLoading 进度。 */
	public Object uploadSync(String url, AjaxParams params, File file, String fileName, IParser<?> parser,
			HttpCallBack callBack) throws Exception {
		return call(uploadRequest(url, params, file, fileName, callBack), parser);
	}

	public File downloadSync(String url, AjaxParams params, String target, HttpCallBack callBack) throws Exception {
		File targetFile = new File(target);
		// getAbsoluteFile gives a bare name such as "a.apk" the working directory as its parent.
		// The parent is null only for a filesystem root.
		File parent = targetFile.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("can not create " + parent);
		}
		// Bytes go to a sibling file, for example x.apk.tmp, so an existing target is replaced
		// only after the body has been fully read.
		File temp = new File(targetFile.getPath() + ".tmp");
		Request request = getRequest(url, params);
		Response response = CLIENT.newCall(request).execute();
		try {
			checkStatus(request, response);
			ResponseBody body = response.body();
			// This is -1 when the server sends no length; it is passed to onLoading unchanged.
			long total = body.contentLength();
			InputStream in = body.byteStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				long current = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					// A post is made for every read of up to 8192 bytes, so a 1 MB body gives at
					// least 128 onLoading calls.
					loading(callBack, total, current);
				}
			} finally {
				out.close();
			}
		} finally {
			response.close();
		}
		// Deleting first is needed because renameTo may fail when the target exists. Between the
		// delete and the rename, the target is briefly absent.
		if (targetFile.exists() && !targetFile.delete()) {
			throw new IOException("can not replace " + targetFile);
		}
		if (!temp.renameTo(targetFile)) {
			throw new IOException("can not write " + targetFile);
		}
		return targetFile;
	}

	// ---------------------------------------------------------------- 请求

	static String appendQuery(String url, String query) {
		if (query == null || query.length() == 0) {
			return url;
		}
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + query;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	private static Request getRequest(String url, AjaxParams params) {
		String full = params == null ? url : appendQuery(url, params.getParamString());
		return new Request.Builder().url(full).get().build();
	}

	private Request postRequest(String url, AjaxParams params, HttpCallBack callBack) {
		RequestBody body;
		// With files, the body is multipart: fields first, then one octet-stream part per file,
		// named after the file on disk.
		if (params != null && params.hasFiles()) {
			MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
			for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
				builder.addFormDataPart(entry.getKey(), entry.getValue());
			}
			for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
				File file = entry.getValue();
				builder.addFormDataPart(entry.getKey(), file.getName(), fileBody(file, callBack));
			}
			body = builder.build();
		} else {
			// Without files, the body is URL-encoded form data. Null params still give an empty
			// form body, because a POST needs a body.
			FormBody.Builder builder = new FormBody.Builder();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
					builder.add(entry.getKey(), entry.getValue());
				}
			}
			body = builder.build();
		}
		return new Request.Builder().url(url).post(body).build();
	}

	private Request uploadRequest(String url, AjaxParams params, File file, String fileName, HttpCallBack callBack) {
		// This check runs before any network access. On the async path the exception reaches
		// onFailure, because the request is built inside the background task.
		if (file == null || !file.isFile()) {
			throw new IllegalArgumentException("no file to upload: " + file);
		}
		// new File(fileName).getName() keeps the last path segment, so "dir/report.pdf" becomes
		// "report.pdf".
		String name = fileName == null || fileName.length() == 0 ? file.getName() : new File(fileName).getName();
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
				builder.addFormDataPart(entry.getKey(), entry.getValue());
			}
			for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
				builder.addFormDataPart(entry.getKey(), entry.getValue().getName(), fileBody(entry.getValue(), callBack));
			}
		}
		// The given file is added last, under the field "file". A params file also keyed "file"
		// gives two parts with that name.
		builder.addFormDataPart(UPLOAD_FIELD, name, fileBody(file, callBack));
		return new Request.Builder().url(url).post(builder.build()).build();
	}

	/** 文件内容，写出时通过 callBack.onLoading 报告进度。 */
	private RequestBody fileBody(final File file, final HttpCallBack callBack) {
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return OCTET_STREAM;
			}

			@Override
			public long contentLength() {
				return file.length();
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				long total = file.length();
				long current = 0;
				Source source = Okio.source(file);
				try {
					long n;
					// Each pass moves up to 8192 bytes into the sink and flushes them, so progress
					// counts bytes handed to the connection, chunk by chunk.
					while ((n = source.read(sink.buffer(), 8192)) != -1) {
						sink.flush();
						current += n;
						loading(callBack, total, current);
					}
				} finally {
					source.close();
				}
			}
		};
	}

	// ---------------------------------------------------------------- 执行与回调

	private void execute(final int method, final String url, final AjaxParams params, final File file,
			final String fileName, final IParser<?> parser, final HttpCallBack callBack) {
		start(callBack);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					// The request is built here rather than on the caller's thread, so build
					// errors also end in onFailure.
					Request request = method == GET ? getRequest(url, params)
							: method == POST ? postRequest(url, params, callBack)
							: uploadRequest(url, params, file, fileName, callBack);
					result = call(request, parser);
				} catch (Throwable t) {
					Logger.getLogger().w("FinalHttp# %s failed: %s", url, t);
					failure(callBack, t);
					// Returning here means each request posts exactly one of onFailure or
					// onSuccess.
					return;
				}
				success(callBack, result);
			}
		});
	}

	private static Object call(Request request, IParser<?> parser) throws Exception {
		Logger.getLogger().d("FinalHttp#%s %s", request.method(), request.url());
		// execute blocks until the headers arrive. The body is then read whole into a string and
		// the response is closed before parsing, so a parse error never holds the connection.
		Response response = CLIENT.newCall(request).execute();
		String text;
		try {
			checkStatus(request, response);
			text = response.body().string();
		} finally {
			response.close();
		}
		return parse(text, parser);
	}

	private static void checkStatus(Request request, Response response) throws ApiError {
		// isSuccessful means a status from 200 to 299; a redirect that OkHttp does not follow also
		// ends up here.
		if (!response.isSuccessful()) {
			throw ApiError.httpError(request.url().toString(), response.code(), response.message());
		}
	}

	/** 没有解析器时返回文本；有解析器时把 JSON 对象或数组交给它。 */
	static Object parse(String text, IParser<?> parser) throws JSONException {
		if (parser == null) {
			return text;
		}
		// Decryption applies only to AbstractParser instances whose needDecrypt returns true;
		// other IParser implementations get the text as received.
		if (parser instanceof AbstractParser && ((AbstractParser<?>) parser).needDecrypt()) {
			text = AES.decrypt(text);
		}
		// Null text is treated as empty, and the text is trimmed. Empty text makes nextValue throw
		// a JSONException, and a bare value such as "ok" or 5 falls through to the throw below.
		Object value = new JSONTokener(text == null ? "" : text.trim()).nextValue();
		if (value instanceof JSONObject) {
			return parser.parse((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			return parser.parse((JSONArray) value);
		}
		throw new JSONException("response is not JSON: " + text);
	}

	private void onMain(Runnable runnable) {
		// On the main thread the callback runs at once, so onStart happens before an async method
		// called from there returns.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	private void start(final HttpCallBack callBack) {
		if (callBack != null) {
			onMain(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
	}

	private void success(final HttpCallBack callBack, final Object result) {
		if (callBack != null) {
			// Always posted, never run inline, so onSuccess comes after any onLoading posts
			// already queued.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(result);
				}
			});
		}
	}

	private void failure(final HttpCallBack callBack, final Throwable error) {
		if (callBack != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error);
				}
			});
		}
	}

	private void loading(final HttpCallBack callBack, final long total, final long current) {
		if (callBack != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, current);
				}
			});
		}
	}

	/** 内存里的 Cookie，按主机保存，过期的不再发送。 */
	private static final class MemoryCookieJar implements CookieJar {
		private final Map<String, List<Cookie>> store = new HashMap<String, List<Cookie>>();

		@Override
		public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
			// Cookies are stored per host only; loadForRequest uses matches to filter by path,
			// scheme and domain.
			List<Cookie> list = store.get(url.host());
			if (list == null) {
				list = new ArrayList<Cookie>();
				store.put(url.host(), list);
			}
			for (Cookie cookie : cookies) {
				// The loop walks backward so removing an entry does not skip the next one. A
				// cookie replaces any stored one with the same name and path.
				for (int i = list.size() - 1; i >= 0; i--) {
					Cookie old = list.get(i);
					if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
						list.remove(i);
					}
				}
				// A cookie that arrives already expired still replaces the old one and then is
				// never sent, so a server can clear a cookie by sending a past expiry.
				list.add(cookie);
			}
		}

		@Override
		public synchronized List<Cookie> loadForRequest(HttpUrl url) {
			List<Cookie> result = new ArrayList<Cookie>();
			List<Cookie> list = store.get(url.host());
			if (list != null) {
				long now = System.currentTimeMillis();
				for (Cookie cookie : list) {
					// Expired cookies are skipped here but stay in the list until a cookie with
					// the same name and path replaces them.
					if (cookie.expiresAt() > now && cookie.matches(url)) {
						result.add(cookie);
					}
				}
			}
			return result;
		}
	}
}
