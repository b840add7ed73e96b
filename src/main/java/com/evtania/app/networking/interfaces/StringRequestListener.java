package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;

/**
 * An answer delivered as text.
 */
public interface StringRequestListener {
    void a(String response);

    void a(ANError error);
}
