package com.evtania.app.support.internal.uploader;

/**
 * 上传前的拦截：返回要上传的信息，返回 null 或可续传的信息时取消本次上传。
 */
public interface UploadInterceptor {
    UploadInfo a(UploadInfo info);
}
