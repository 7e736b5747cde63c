/*
 * Merges repeated requests to run a callback into one run, posted to the view's next animation
 * frame on API 16 and up, or else to its message queue. The scheduled flag blocks extra posts
 * until the posted runnable clears it, and it is cleared before the callback runs, so the callback
 * can schedule again.
 */
package com.evtania.app.pdfkit.core.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;

public class Stepper
{
        protected final Runnable callback;
        protected final View view;
        protected boolean scheduled = false;

        public Stepper(View v, Runnable cb)
        {
            view = v;
            callback = cb;
            scheduled = false;
        }

        @SuppressLint("NewApi")
        public void schedule()
        {
            if (scheduled)
                return;
            scheduled = true;

            // postOnAnimation exists only from API 16; the SuppressLint on schedule permits the
            // call behind this check.
            if (Build.VERSION.SDK_INT >= 16) {
                view.postOnAnimation(new Runnable() {
                    public void run() {
                        scheduled = false;
                        callback.run();
                    }
                });
            } else {
                view.post(new Runnable() {
                    public void run() {
                        scheduled = false;
                        callback.run();
                    }
                });
            }
        }
}
