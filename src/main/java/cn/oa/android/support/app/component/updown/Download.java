package cn.oa.android.support.app.component.updown;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.oa.android.lib.api.parsers.json.ResultParser;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;

/**
 * Downloads one attachment to a local file, posting its progress (DownloadedEvent 4) on the event
 * bus as it goes. An address without a scheme is taken relative to the enterprise server.
 */
public class Download {

	private static final int BUFFER = 8192;

	private final long entid;
	private final long cid;
	private final String url;
	private final String fileName;
	private final String savePath;
	private final boolean needOpen;

	public Download(long entid, long cid, String url, String fileName, String savePath, boolean needOpen) {
		this.entid = entid;
		this.cid = cid;
		this.url = url;
		this.fileName = fileName;
		this.savePath = savePath;
		this.needOpen = needOpen;
	}

	/** The address to fetch: absolute as given, else under the enterprise server. */
	static String fullUrl(String url, String apiUrl) {
		if (url.startsWith("http://") || url.startsWith("https://") || apiUrl == null) {
			return url;
		}
		String base = apiUrl.endsWith("/") ? apiUrl.substring(0, apiUrl.length() - 1) : apiUrl;
		return base + (url.startsWith("/") ? url : "/" + url);
	}

	/** The file to write: savePath when given, else the download folder with the file's name. */
	File targetFile() {
		if (!TextUtils.isEmpty(savePath)) {
			return new File(savePath);
		}
		String name = TextUtils.isEmpty(fileName) ? String.valueOf(cid) : fileName;
		return new File(AppData.PATH_DOWNLOAD + File.separator + entid, name);
	}

	/**
	 * Downloads; the result holds the file on success, the reason otherwise. When the server answers
	 * with its JSON result instead of the file (the attachment is gone), nothing is saved and the
	 * server's message comes as FileNotFoundException.
	 */
	public ResultInfo startDownload() throws FileNotFoundException {
		ResultInfo result = new ResultInfo();
		File file = targetFile();
		File part = new File(file.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				throw new java.io.IOException("cannot create " + dir);
			}
			conn = (HttpURLConnection) new URL(fullUrl(url, AppContextBase.getInstance().getApiUrl()))
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + code);
			}
			String type = conn.getContentType();
			if (type != null && type.toLowerCase().contains("json")) {
				throw new Gone(refusal(conn.getInputStream()));
			}
			long total = conn.getContentLength();
			long done = 0;
			long lastPercent = -1;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[BUFFER];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					long percent = total > 0 ? done * 100 / total : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						AppContextBase.getInstance().getEventBus().post(
								new DownloadedEvent(4, cid, fileName, url, file.getPath(), needOpen, true)
										.progress(done, percent));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (file.exists() && !file.delete()) {
				throw new java.io.IOException("cannot replace " + file);
			}
			if (!part.renameTo(file)) {
				throw new java.io.IOException("cannot write " + file);
			}
			result.setSuccess(true);
			result.setObj(file);
		} catch (Gone e) {
			throw e;
		} catch (Exception e) {
			Logger.getLogger().e("Download " + url + " failed: " + e);
			part.delete();
			result.setSuccess(false);
			result.setMessage(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/** The server answered that it has no such file. */
	static class Gone extends FileNotFoundException {
		Gone(String message) {
			super(message);
		}
	}

	/** The message of the server's result that came instead of the file. */
	private String refusal(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[BUFFER];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		String text = body.toString("UTF-8");
		try {
			String msg = new ResultParser().parseResult(new org.json.JSONObject(text)).getMessage();
			return TextUtils.isEmpty(msg) ? text : msg;
		} catch (org.json.JSONException e) {
			return text;
		}
	}
}
