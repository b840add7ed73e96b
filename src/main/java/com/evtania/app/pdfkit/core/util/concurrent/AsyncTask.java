/*
 * Puts the platform android.os.AsyncTask behind this class's own overridable hooks. An inner
 * Delegate does the work, and each platform callback forwards to the matching method here. execute
 * always uses the platform thread pool executor, never the serial default. Cancellation and
 * progress are passed through to the delegate.
 */
package com.evtania.app.pdfkit.core.util.concurrent;

/**
 * Background task used by the PDF viewer. It runs on the platform's thread pool, so several
 * page renders and saves can run side by side, and reports back on the UI thread like
 * android.os.AsyncTask.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * One delegate per task, so a task can be executed once, as with the platform class.
     */
    private final Delegate delegate = new Delegate();

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * By default, cancellation with a result falls through to the no-argument onCancelled.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    protected final void publishProgress(Progress... values) {
        delegate.publish(values);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // THREAD_POOL_EXECUTOR runs tasks in parallel, unlike a plain platform execute, which runs
        // them one after another.
        delegate.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, params);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return delegate.isCancelled();
    }

    private class Delegate extends android.os.AsyncTask<Params, Progress, Result> {

        @SafeVarargs
        final void publish(Progress... values) {
            // The platform's publishProgress is protected in android.os.AsyncTask, so the outer
            // class reaches it through this method.
            publishProgress(values);
        }

        @Override
        protected void onPreExecute() {
            AsyncTask.this.onPreExecute();
        }

        @Override
        protected Result doInBackground(Params... params) {
            return AsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Result result) {
            AsyncTask.this.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Progress... values) {
            AsyncTask.this.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(Result result) {
            AsyncTask.this.onCancelled(result);
        }
    }
}
