package com.evtania.app.pdfkit.core.util.concurrent;

import com.evtania.app.pdfkit.core.MuPDFCore;

/**
 * Work against a document that owns a render cookie: cancelling aborts the cookie, so a render in
 * progress stops early, and cleanup releases it once the work is over.
 */
public abstract class MuPDFCancellableTaskDefinition<Params, Result> {

    private MuPDFCore.Cookie cookie;

    public MuPDFCancellableTaskDefinition(MuPDFCore core) {
        this.cookie = core.new Cookie();
    }

    public void doCancel() {
        if (cookie != null) {
            cookie.abort();
        }
    }

    public void doCleanup() {
        if (cookie != null) {
            cookie.destroy();
            cookie = null;
        }
    }

    @SafeVarargs
    public final Result doInBackground(Params... params) {
        return doInBackground(cookie, params);
    }

    public abstract Result doInBackground(MuPDFCore.Cookie cookie, Params... params);
}
