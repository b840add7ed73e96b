package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.error.ANError;

import org.json.JSONObject;

/**
 * An answer delivered as a JSON object.
 */
public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError error);
}
