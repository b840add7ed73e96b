/*
 * Logs each request and answer that passes through an OkHttp chain at the level set, and returns
 * the answer unchanged.
 */
package com.evtania.app.networking.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Writes requests and answers to the log: BASIC the request line and status, HEADERS adds the headers,
 * BODY adds the text bodies.
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "NetworkingLib";
    /**
     * Largest body, in bytes, that is written to the log.
     */
    private static final long MAX_BODY = 64 * 1024;

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * Volatile, so a level set on one thread applies to calls running on others.
     */
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once, so a level change during a call cannot mix levels within one log.
        Level current = level;
        Request request = chain.request();
        if (current == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (current != Level.BASIC) {
            Log.d(TAG, request.headers().toString());
        }
        // A length of -1 (unknown) also passes the size test. Copying into a Buffer calls writeTo
        // one extra time, separate from the write to the network.
        if (current == Level.BODY && request.body() != null && isText(request.body().contentType())
                && request.body().contentLength() <= MAX_BODY) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // nanoTime is monotonic; dividing by one million gives whole milliseconds.
        long took = (System.nanoTime() - start) / 1000000L;
        Log.d(TAG, "<-- " + response.code() + " " + response.request().url() + " (" + took + "ms)");
        if (current != Level.BASIC) {
            Log.d(TAG, response.headers().toString());
        }
        ResponseBody body = response.body();
        if (current == Level.BODY && body != null && isText(body.contentType())) {
            // peekBody copies at most MAX_BODY bytes without consuming the body, so the caller can
            // still read all of it.
            Log.d(TAG, response.peekBody(MAX_BODY).string());
        }
        return response;
    }

    private static boolean isText(MediaType type) {
        // For example, application/ld+json and image/svg+xml count as text, while image/png does
        // not.
        return type != null && ("text".equals(type.type()) || String.valueOf(type.subtype()).contains("json")
                || String.valueOf(type.subtype()).contains("xml") || "x-www-form-urlencoded".equals(type.subtype()));
    }
}
