/*
 * Activity base that creates an AppCompatResourceImpl in onCreate and exposes it through
 * getResource, which returns null until onCreate has run. It also gives subclasses logging hooks:
 * the error hooks write to Log.e with LOG_TAG, while the info, warning, debug and trace hooks do
 * nothing unless overridden.
 */
package com.evtania.app.view.compat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evtania.app.res.AppCompatResource;
import com.evtania.app.res.AppCompatResourceImpl;

public class ResourceCompatActivity extends AppCompatActivity {

    public static final String LOG_TAG = "ExampleApp";
    private AppCompatResourceImpl resource;

    protected void onInfo(String m) {

    }

    protected void onWarning(String m) {

    }

    protected void onError(String m) {
        Log.e(LOG_TAG, m);
    }

    protected void onErrorWithThrowable(String m, Throwable t) {
        Log.e(LOG_TAG, m, t);
    }

    protected void onDebug(String m) {

    }

    protected void onTrace(String m) {

    }

    public AppCompatResource getResource() {
        return resource;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resource = new AppCompatResourceImpl(getResources(), getPackageName());
    }

}
