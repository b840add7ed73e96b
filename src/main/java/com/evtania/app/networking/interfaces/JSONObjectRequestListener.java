package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;

import org.json.JSONObject;

/**
 * 以 JSON 对象交付的应答。
 */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError error);
}
