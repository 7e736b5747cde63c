/*
 * A File progress callback that ignores progress, success and errors; extend it and override only
 * the events you need.
 */
package com.evtania.app.support.callback;

import java.io.File;

public class ProgressCallbackImpl implements ProgressCallback<File> {
    @Override
    public void onProgress(long offset, long length) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onSuccess(File data) {

    }
}
