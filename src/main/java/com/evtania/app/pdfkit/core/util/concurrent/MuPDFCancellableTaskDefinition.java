package com.evtania.app.pdfkit.core.util.concurrent;

import com.evtania.app.pdfkit.core.MuPDFCore;

/**
 * Work run against the core on a background thread. Cancelling aborts the task's cookie, which the
 * core's rendering checks.
 */
public abstract class MuPDFCancellableTaskDefinition<Params, Result> {

    private MuPDFCore.Cookie cookie;

    public MuPDFCancellableTaskDefinition(MuPDFCore core) {
        this.cookie = new MuPDFCore.Cookie();
    }

    public abstract Result doInBackground(MuPDFCore.Cookie cookie, Params... params);

    final Result run(Params... params) {
        return doInBackground(cookie, params);
    }

    final void doCancel() {
        cookie.abort();
    }

    final void doCleanup() {
        cookie = new MuPDFCore.Cookie();
    }
}
