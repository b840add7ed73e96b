package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;

import okhttp3.Headers;

/**
 * A download's outcome: the answer headers when it completes, the error when it fails or is cancelled.
 */
public interface DownloadListener {
    void a(Headers headers);

    void a(ANError error);
}
