package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;

import okhttp3.Response;

/**
 * Delivers the raw answer and the object parsed from its JSON.
 */
public interface OkHttpResponseAndParsedRequestListener<T> {
    void a(Response response, T parsed);

    void a(ANError error);
}
