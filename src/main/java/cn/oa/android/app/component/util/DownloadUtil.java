/*
 * Downloads a URL into a directory on an asynchronous OkHttp call and reports progress, success
 * with the saved path, or failure through an OnDownloadListener. A lazily created singleton holds
 * one OkHttpClient, which every download reuses. In the response callback, isExistDir makes sure
 * the target directory exists, and the body is streamed to a file named after the last segment of
 * the URL. Every error path also sends a debug message to the server through writeDebugLog.
 */
package cn.oa.android.app.component.util;

import android.support.annotation.NonNull;

import cn.oa.android.api.ApiClient;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载工具
 */

public class DownloadUtil {

    private static DownloadUtil instance;
    private final OkHttpClient httpClient;

    /**
     * Creates the instance on the first call; later calls return the same object, so all downloads
     * share its client.
     */
    public static DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    private DownloadUtil() {
        httpClient = new OkHttpClient();
    }

    /**
     * @param url      下载链接
     * @param saveDir  储存下载文件的目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the listener methods run later on an OkHttp background
        // thread rather than the caller's thread, so any UI work in them must move to the main
        // thread itself.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
                writeDebugLog("onFailure" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // Called before the try, so the directory is created even when the response turns
                // out to be an error.
                String isExistDir = isExistDir(saveDir);
                try {
                    is = response.body().byteStream();
                    // A non-2xx status becomes an exception, so it takes the same catch path as a
                    // write error and the listener gets onDownloadFailed.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, which is why progress
                    // is reported only when total is positive.
                    long total = response.body().contentLength();
                    File file = new File(isExistDir, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Floating-point math gives 25 after 1024 of 4096 bytes; sum/total in
                            // long arithmetic would stay 0 until the last byte.
                            int progress = (int) (sum * 1.0f / total * 100);
                            listener.onDownloading(progress);
                        }
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (Exception e) {
                    // The listener hears of the failure first; the report call is wrapped so an
                    // error inside it cannot escape the callback.
                    listener.onDownloadFailed();
                    writeDebugLog("OutputStream_error" + e.getMessage());
                    try {
                        AppContextBase.getInstance().getMobiClick().reportHttpError(url, "华测证书下载异常", e);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } finally {

                    // Each stream is closed in its own try, so a failing close of the input still
                    // lets the output close.
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        writeDebugLog("is.close()" + e.getMessage());
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        writeDebugLog("fos.close()" + e.getMessage());
                    }


                }
            }
        });
    }

    @NonNull
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Creates the directory and its parents if absent and returns its absolute path. On an
     * exception, path keeps its initial value and the error is printed and sent to the server log.
     */
    private String isExistDir(String saveDir) {
        String path = "";
        try {
            File downloadFile = new File(saveDir);
            if (!downloadFile.exists()) {
                downloadFile.mkdirs();
            }

            path = downloadFile.getAbsolutePath();

            writeDebugLog("isExistDir_"+ path);
        } catch (Exception e) {

            e.printStackTrace();
            writeDebugLog("isExistDir_"+ e.getMessage());
        }
        return path;
    }


    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String path);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();

    }

    /**
     * Sends the message to the server asynchronously through ApiClient and logs locally whether
     * the server accepted it; a failed send is only logged.
     */
    private void writeDebugLog(final String message) {
        ApiClient.getInstance().writeDebugLog(message, new HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object data) {
                ResultInfo resultInfo = (ResultInfo) data;

                Logger.getLogger().d("writeDebugLog#" + resultInfo.isSuccess() + "--" + message);
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.getLogger().d("writeDebugLog#" + t.getMessage());
            }
        });
    }
}
