package com.evtania.app.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.web.launcher.OfficeWebLauncherImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The entry point of push messages and web links: takes the call arguments from "json" (an Intent
 * extra, or the link's json query parameter) and hands them, with this screen's document agent, to the
 * office web launcher. Invalid arguments show a message and close the screen.
 */
public class WebLinksInvokerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getIntent().getStringExtra("json");
        Uri data = getIntent().getData();
        if (json == null && data != null && data.isHierarchical()) {
            json = data.getQueryParameter("json");
        }
        if (json == null || json.trim().length() == 0) {
            Toast.makeText(this, "无效的链接参数", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        try {
            JSONObject args = new JSONObject(json);
            DocumentsCompatAgent agent = DocumentsLibrary.getInstance()
                    .getOrCreateAgent(this, DocumentsCompatAgent.Original.DEEP_LINK);
            OfficeWebLauncherImpl.withJSON(this, args).launch(agent);
        } catch (JSONException e) {
            Toast.makeText(this, "无效的链接参数", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (DocumentsLibrary.getInstance().findAgent(this) != null) {
            DocumentsLibrary.getInstance().destroyInstance(this);
        }
        super.onDestroy();
    }
}
