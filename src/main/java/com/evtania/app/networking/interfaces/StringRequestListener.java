package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;

/**
 * 以文本交付的应答。
 */
public interface StringRequestListener {
    void a(String response);

    void a(ANError error);
}
