/*
 * Contract for launchers that accept JSON custom properties, then run a document action through a
 * given agent.
 */
package com.evtania.app.web.launcher;

import com.evtania.app.support.DocumentsCompatAgent;

import org.json.JSONException;
import org.json.JSONObject;

public interface OfficeWebLauncher {

    void setCustomProperties(JSONObject jsonObject) throws JSONException;

    void launch(DocumentsCompatAgent documentsCompatAgent);
}
