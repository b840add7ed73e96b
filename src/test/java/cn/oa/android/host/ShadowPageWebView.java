package cn.oa.android.host;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Host part, a stand-in for what a page's script engine is shown: Robolectric's WebView runs no
 * script, so this shadow (Robolectric's own ShadowWebView, which it extends) also keeps each script
 * the app runs in a page, by evaluateJavascript or loadUrl("javascript:…"), for AppHost to print
 * after the step. The X5 web view runs its pages in a system WebView here, so its scripts come by
 * this way too.
 */
@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

    private static final List<String> scripts = new ArrayList<>();

    /** The scripts run since the last call, oldest first. */
    static synchronized List<String> takeScripts() {
        List<String> taken = new ArrayList<>(scripts);
        scripts.clear();
        return taken;
    }

    private static synchronized void ran(String script) {
        scripts.add(script);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        ran(script);
        super.evaluateJavascript(script, callback);
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            ran(url);
        }
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith("javascript:")) {
            ran(url);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }
}
