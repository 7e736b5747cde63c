package com.evtania.app.pdfkit.core.util.concurrent;

import android.os.AsyncTask;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/**
 * Runs a task definition in the background and hands its result to onPostExecute on the main
 * thread, unless the task was cancelled.
 */
public class CancellableAsyncTask<Params, Result> {

    private final AsyncTask<Params, Void, Result> asyncTask;
    private final MuPDFCancellableTaskDefinition<Params, Result> taskDefinition;

    public CancellableAsyncTask(final MuPDFCancellableTaskDefinition<Params, Result> definition) {
        if (definition == null) {
            throw new IllegalArgumentException();
        }
        this.taskDefinition = definition;
        this.asyncTask = new AsyncTask<Params, Void, Result>() {
            @Override
            @SafeVarargs
            protected final Result doInBackground(Params... params) {
                return definition.run(params);
            }

            @Override
            protected void onPreExecute() {
                CancellableAsyncTask.this.onPreExecute();
            }

            @Override
            protected void onPostExecute(Result result) {
                CancellableAsyncTask.this.onPostExecute(result);
                definition.doCleanup();
            }

            @Override
            protected void onCancelled(Result result) {
                definition.doCleanup();
            }
        };
    }

    public void cancel() {
        this.asyncTask.cancel(true);
        taskDefinition.doCancel();
    }

    /**
     * Cancels the task and waits until its background work has ended.
     */
    public void cancelAndWait() {
        // The cookie is aborted first so the work ends soon; the task itself is cancelled only
        // after get() has seen the work end, because get() on a cancelled task returns at once.
        taskDefinition.doCancel();
        try {
            this.asyncTask.get();
        } catch (InterruptedException | ExecutionException | CancellationException ignored) {
        }
        this.asyncTask.cancel(true);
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
