package com.evtania.app.web;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.LifecycleListenerImpl;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.web.launcher.OfficeWebLauncher;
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
            final DocumentsCompatAgent agent = DocumentsLibrary.getInstance()
                    .getOrCreateAgent(this, DocumentsCompatAgent.Original.DEEP_LINK);
            final OfficeWebLauncher launcher = OfficeWebLauncherImpl.withJSON(this, args);
            // Storing the licence pair and the WPS check need no licence.
            String method = args.optString("method");
            if ("setLicenseInternal".equals(method) || "isWPSAppInstalledInternal".equals(method)) {
                launcher.launch(agent);
                return;
            }
            // A document call first activates the agent with the licence pair that setLicenseInternal
            // stored (PDF serial, WPS serial): its session then gets the licence check's answer, and a
            // refused open closes this screen. With no pair the agent says so and this screen closes.
            agent.addLifecycleListener(new LifecycleListenerImpl() {
                @Override
                public void onDocumentOpenFailed(Throwable t) {
                    finish();
                }
            });
            SharedPreferences licences = getSharedPreferences("app_licenses_cordova", MODE_PRIVATE);
            final String pdfSerial = licences.getString("license1", "");
            final String wpsSerial = licences.getString("license2", "");
            DocumentsLibrary.getInstance().activateWithSerials(this, Product.OFFICE_ENT, pdfSerial, wpsSerial,
                    new DocumentsLibrary.ActivationCallback() {
                        @Override
                        public void onActivation(boolean active) {
                            agent.initWithSerialNumbers(Product.OFFICE_ENT, pdfSerial, wpsSerial);
                            if (agent.isAvailable()) {
                                launcher.launch(agent);
                            } else {
                                finish();
                            }
                        }
                    });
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
