package com.evtania.app.crash;

import android.app.Activity;
import android.content.Intent;

/**
 * Told of an uncaught exception and the activity that was in front when it happened.
 */
public abstract class CrashListener {

    public abstract void onCrash(Throwable throwable, Activity crashedActivity);

    /**
     * Recovers: starts the crashed activity afresh and closes the broken one.
     */
    public void recover(Activity crashedActivity) {
        if (crashedActivity == null) {
            return;
        }
        Intent intent = new Intent(crashedActivity, crashedActivity.getClass());
        if (crashedActivity.getIntent() != null && crashedActivity.getIntent().getExtras() != null) {
            intent.putExtras(crashedActivity.getIntent().getExtras());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        crashedActivity.startActivity(intent);
        crashedActivity.finish();
    }
}
