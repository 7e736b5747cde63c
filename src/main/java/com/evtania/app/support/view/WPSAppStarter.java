/*
 * Starts WPS Office by binding to its professional office service, retrying with growing delays,
 * and broadcasts WPS_APP_STARTED with the parameters and session once a bind succeeds.
 * parseParameters creates the timer and reads the inputs that startTask and the retries rely on.
 * startTask checks the app, then scheduleRestart queues one attempt on the timer, whose work runs
 * on the UI thread. A failed attempt calls startTask again until six attempts are used, then a
 * toast is shown and the task cancelled; onDestroy stops the timer and unbinds.
 */
package com.evtania.app.support.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import cn.wps.moffice.service.OfficeService;

import com.evtania.app.R;
import com.evtania.app.office.wps.event.WPSAppStartedEvent;
import com.evtania.app.support.Params;
import com.evtania.app.support.WPSOfficeAgent;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.utils.WPSAppHelper;
import com.evtania.app.view.loading.TaskLoadingActivity;

import java.util.Timer;
import java.util.TimerTask;

public class WPSAppStarter
        extends TaskLoadingActivity {
    private Timer restartTimer;
    private TimerTask restartTask;
    private Params params;
    private WPSOfficeAgent.WPSAppEdition edition;
    private SerializableSessionId sessionId;
    private boolean serviceBound;
    /**
     * Number of the attempt being scheduled, starting at 1; it scales the delay and ends retrying
     * after the sixth attempt.
     */
    private int retryCount = 1;
    /**
     * Set and cleared by the connection callbacks; while non-null, a later bind is skipped.
     */
    private OfficeService officeService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            officeService = OfficeService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            officeService = null;
        }
    };

    private boolean bindOfficeService() {
        // An existing connection counts as success without binding again.
        if (officeService != null) {
            return true;
        }
        boolean bound = false;
        Intent intent = new Intent("cn.wps.moffice.service.ProOfficeService");
        intent.setPackage("com.kingsoft.moffice_pro");
        intent.putExtra("DisplayView", false);
        try {
            bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException ignored) {
        }
        // Only a successful bind is recorded in serviceBound, which onDestroy checks before
        // unbinding.
        if (!bound) {
            unbindService(serviceConnection);
        } else {
            serviceBound = true;
        }
        return bound;
    }

    private void cancelRestartTask() {
        if (restartTask != null) {
            restartTask.cancel();
            // Purge drops cancelled tasks from the timer's queue; restartTimer exists here because
            // restartTask is only set by scheduleRestart, which uses the timer created in
            // parseParameters.
            restartTimer.purge();
        }
    }

    private void scheduleRestart(long delay) {
        cancelRestartTask();

        restartTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //此处启动WPS, 可能失败
                        boolean startSucceeded = bindOfficeService();
                        // Success here means bindService accepted the request; officeService is
                        // filled in later by onServiceConnected.
                        if (startSucceeded) {
                            onTaskFinished();
                            InternalIntents.broadcastSync(WPSAppStarter.this,
                                    InternalEventType.TypeName.WPS_APP_STARTED,
                                    new WPSAppStartedEvent(params),
                                    sessionId);
                        } else {
                            ++retryCount;
                            // With retryCount starting at 1 and a 1000 ms delay, attempts wait 1,
                            // 2, 3, 4, 5 and 6 seconds, 21 seconds in all, before the sixth
                            // failure gives up.
                            if (retryCount <= 6) {
                                startTask();
                            } else {
                                showStartFailure();
                                onTaskCancelled();
                            }
                        }
                    }
                });
            }
        };
        restartTimer.schedule(this.restartTask, retryCount * delay);
    }

    private void showStartFailure() {
        Toast.makeText(this, "无法启动 WPS Office", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean parseParameters(Bundle parameters) {
        // Daemon timer, so its thread does not keep the process alive.
        restartTimer = new Timer("WPSRestartTimer", true);
        this.params = parameters.getParcelable("params");
        this.sessionId = parameters.getParcelable("session");
        // Defaults to PROFESSIONAL; a name that is not an enum constant makes valueOf throw
        // IllegalArgumentException.
        edition = WPSOfficeAgent.WPSAppEdition
                .valueOf(parameters.getString("edition", "PROFESSIONAL"));
        return this.params != null && this.sessionId != null;
    }

    @Override
    protected void performCancel() {
        cancelRestartTask();
    }

    @Override
    protected String getCancelMessage() {
        return null;
    }

    @Override
    protected void onCloseClicked() {
        cancelRestartTask();
    }

    @Override
    protected String getLoadingMessage() {
        // From the third attempt on, the delayed-start text is returned.
        return getString(retryCount < 3 ? R.string.rhmo_restart_wps_app : R.string.rhmo_restart_wps_app_delayed);
    }

    @Override
    protected void onDestroy() {
        cancelRestartTask();
        // The null check covers an activity destroyed before parseParameters created the timer.
        if (restartTimer != null) {
            restartTimer.cancel();
        }
        if (serviceBound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void startTask() {
        final Runnable cancelImmediately = new Runnable() {
            @Override
            public void run() {
                onTaskCancelled();
            }
        };
        if (!WPSAppHelper.isWPSAppEnabled(getPackageManager(), edition)) {
            showErrorMessage(getString(R.string.rhmo_wps_app_not_installed));
            // Leaves the message up for two seconds before cancelling.
            new Handler().postDelayed(cancelImmediately, 2000);
        } else if (!WPSAppHelper.isWPSAppEnabled(getPackageManager(), edition)) {
            showErrorMessage(getString(R.string.rhmo_wps_app_disabled));
            new Handler().postDelayed(cancelImmediately, 2000);
        } else {
            scheduleRestart(1000);
        }
    }
}
