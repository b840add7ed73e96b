package com.evtania.app.pdfkit.core.util.concurrent;

/**
 * Runs a task definition in the background and hands its result to onPostExecute on the UI
 * thread. cancel() aborts the work and drops the result. Without a definition the task does no
 * work and delivers null.
 */
public class CancellableAsyncTask<Params, Result> {

    private final AsyncTask<Params, Void, Result> asyncTask;
    private final MuPDFCancellableTaskDefinition<Params, Result> taskDefinition;

    public CancellableAsyncTask(final MuPDFCancellableTaskDefinition<Params, Result> definition) {
        this.taskDefinition = definition;
        this.asyncTask = new AsyncTask<Params, Void, Result>() {
            @Override
            protected Result doInBackground(Params... params) {
                return definition != null ? definition.doInBackground(params) : null;
            }

            @Override
            protected void onPreExecute() {
                CancellableAsyncTask.this.onPreExecute();
            }

            @Override
            protected void onPostExecute(Result result) {
                CancellableAsyncTask.this.onPostExecute(result);
                cleanup();
            }

            @Override
            protected void onCancelled(Result result) {
                cleanup();
            }
        };
    }

    private void cleanup() {
        if (taskDefinition != null) {
            taskDefinition.doCleanup();
        }
    }

    public void cancel() {
        if (taskDefinition != null) {
            taskDefinition.doCancel();
        }
        asyncTask.cancel(true);
    }

    @SafeVarargs
    public final void execute(Params... params) {
        asyncTask.execute(params);
    }

    protected void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }
}
