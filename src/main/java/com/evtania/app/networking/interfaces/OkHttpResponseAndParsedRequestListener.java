package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;

import okhttp3.Response;

/**
 * 交付原始应答和由应答 JSON 解析出的对象。
 */
public interface OkHttpResponseAndParsedRequestListener<T> {
    void a(Response response, T parsed);

    void a(ANError error);
}
