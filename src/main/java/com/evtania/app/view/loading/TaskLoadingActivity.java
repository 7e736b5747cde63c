/*
 * Base screen for a long-running task, shown as a progress dialog with a title bar, a spinner or
 * determinate bar, a message line and an info line. onCreate binds the views, reads the extras,
 * shows corporation info and asks the subclass to parse its parameters. On success it checks the
 * shared permission set, and only once nothing is missing does restartLoading call the subclass's
 * startTask. The subclass reports back through updateProgress, completeTask or onTaskFinished,
 * onTaskCancelled and finishWithError, which move the LoadingState and close the activity after a
 * delay. Back presses open a CancelTaskDialog whose Listener callbacks work with cancelRequested,
 * so a task that finishes while the dialog is open waits for the user.
 */
package com.evtania.app.view.loading;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberVerificationDbHelper;
import com.evtania.app.view.AbstractActivity;
import com.evtania.app.vm.PermissionRequirement;
import com.evtania.app.vm.SerialNumberVerification;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TaskLoadingActivity extends AbstractActivity implements CancelTaskDialog.Listener {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only rebuilds the
     * missing set for results carrying it.
     */
    protected static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * LOADING at start and on each restartLoading, CANCELING once cancelLoading proceeds, FINISHED
     * once completeTask runs while not canceling; completeTask does nothing while CANCELING.
     */
    public enum LoadingState {
        LOADING,
        FINISHED,
        CANCELING
    }

    /**
     * Static, so every instance shares the required set. collectMissingPermissions and
     * onRequestPermissionsResult rebuild it in place.
     */
    protected static final PermissionRequirement requiredPermissions;

    // permissions checked before the task starts
    static {
        // Every permission is listed as optional; the required set holds whichever of them are
        // currently missing.
        requiredPermissions = new PermissionRequirement();
        requiredPermissions.getOptionalPermissions().add(Manifest.permission.INTERNET);
        requiredPermissions.getOptionalPermissions().add(Manifest.permission.READ_PHONE_STATE);
        requiredPermissions.getOptionalPermissions().add(Manifest.permission.ACCESS_WIFI_STATE);
        requiredPermissions.getOptionalPermissions().add(Manifest.permission.ACCESS_NETWORK_STATE);
        requiredPermissions.getOptionalPermissions().add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Delay before finishing after a cancel or an error. It is static, so a change made by one
     * instance, as UploadingProgressActivity makes on failure, carries over to later instances;
     * finishAfterDelay uses its own fixed 500 ms instead.
     */
    public static long exitDelayMillis = 500;

    private LinearLayout titleLayout;
    private TextView titleView;

    private LinearLayout rootView;
    private ProgressBar spinnerProgressBar;
    private ProgressBar determinateProgressBar;
    private TextView messageView;
    private TextView infoView;

    private CancelTaskDialog cancelDialog;

    /**
     * Holds what parseParameters returned; a true value lets cancelLoading run even when
     * isCancelable is false.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Set when the user taps the snackbar action; only then does refreshPermissionState act, and
     * restartLoading clears it again.
     */
    private AtomicBoolean permissionRequested = new AtomicBoolean(false);
    /**
     * Set while a cancel dialog is pending or the activity is closing; it makes back presses do
     * nothing and makes completeTask hold off finishing.
     */
    private AtomicBoolean cancelRequested = new AtomicBoolean(false);
    private LoadingState state = LoadingState.LOADING;
    /**
     * Read from the corpInfoVisible extra: true when extras exist without that key, false when
     * there are no extras at all.
     */
    private boolean corpInfoVisible;

    /**
     * Subclass hooks: parseParameters reports whether the extras are usable, startTask begins the
     * work once permissions are in place, and performCancel stops it.
     */
    protected abstract boolean parseParameters(Bundle parameters);
    protected abstract void startTask();
    protected abstract void performCancel();
    protected abstract void onCloseClicked();
    protected abstract String getLoadingMessage();
    protected abstract String getCancelMessage();

    /**
     * Defaults: the close button does nothing, cancelling is allowed and the title bar is hidden.
     */
    protected boolean isDismissible() {
        return false;
    }
    protected boolean isCancelable(){
        return true;
    }
    protected boolean isTitleBarVisible(){
        return false;
    }

    /**
     * Clearing permissionRequested first keeps a later onActivityResult or permission result from
     * starting the task again.
     */
    private void restartLoading(){
        permissionRequested.set(false);
        state = LoadingState.LOADING;
        showInfoMessage(getLoadingMessage());
        startTask();
    }

    private void finishAfterDelay(){
        // Resets both bars, then closes after a fixed 500 ms on the calling thread's looper.
        spinnerProgressBar.setProgress(0);
        determinateProgressBar.setProgress(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskLoadingActivity.this.finish();
            }
        }, 500);
    }

    // hides the corporation info when disabled, missing or a wildcard
    private String filterCorpInfo(String corpInfo) {
        if (!corpInfoVisible
                    || null == corpInfo || corpInfo.trim()
                                                   .equalsIgnoreCase("any")) {
            return "";
        } else {
            return corpInfo;
        }
    }

    private void loadCorpInfo() {
        // Clears the info line first, so it stays empty when no verification row exists.
        showInfoError("");
        SQLitDbHelper dbHelper = new SQLitDbHelper(this);
        SerialNumberVerificationDbHelper helper = dbHelper.serialNumberVerificationHelper();
        helper.open();
        List<SerialNumberVerification> corpList = helper.getAll();
        if (corpList != null && !corpList.isEmpty()) {
            // Only the first stored row is shown, as its platform value passed through
            // filterCorpInfo.
            showInfoText(filterCorpInfo(corpList.get(0).getPlatform()));
        }
    }

    private void showPermissionRationale(){
        // Rebuilds the missing set so the check below uses current grants.
        collectMissingPermissions();
        if(requiredPermissions.isRequiredPermissionsEmpty()){
            // Nothing is missing, so the task starts without any prompt.
            restartLoading();
            return;
        }

        final View parent = rootView;

        // The snackbar stays until its action is tapped. The action marks the request and asks the
        // system for the missing permissions, and the answer arrives in
        // onRequestPermissionsResult.
        Snackbar.make(parent, "应用需要请求设备的文件读写和网络权限！", Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(Color.YELLOW)
                .setAction("授予权限", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        permissionRequested.set(true);
                        requestMissingPermissions();
                    }
                })
                .show();
    }

    private void refreshPermissionState(){
        // Acts only after the user went through the snackbar; otherwise permission results leave
        // the screen as it is.
        if(permissionRequested.get()){
            if (requiredPermissions.isRequiredPermissionsEmpty()) {
                restartLoading();
            } else {
                // Still missing: the message line becomes a link to openPermissionSettings, and
                // onActivityResult later clears the link, re-checks and calls back in here.
                showMessageWarning(getString(R.string.rhmo_click_to_grant_permission));
                messageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoMessage(getString(R.string.rhmo_wait_permission_grant));
                        openPermissionSettings();
                    }
                });
            }
        }
    }

    /**
     * This and the view setters below post to the main looper, so subclasses may call them from
     * any thread; the change shows after the current main-thread work, not at once.
     */
    protected void setTitleText(final String title){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                titleView.setText(title);
            }
        });
    }

    protected void showErrorMessage(final String message){
        setMessage(message, R.color.rhmo_red);
    }

    protected void showInfoMessage(final String message){
        setMessage(message, R.color.rhmo_info);
    }

    /**
     * colorId is a color resource, resolved to a color value when the posted code runs.
     */
    protected void setMessage(final String message, @ColorRes final int colorId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messageView.setTextColor(ContextCompat.getColor(TaskLoadingActivity.this, colorId));
                messageView.setText(message);
            }
        });
    }

    protected void showInfoError(final String message) {
        setInfoText(message, R.color.rhmo_red);
    }

    protected void showInfoText(final String message){
        setInfoText(message, R.color.rhmo_info);
    }

    protected void setInfoText(final String message, @ColorRes final int colorId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                infoView.setTextColor(ContextCompat.getColor(TaskLoadingActivity.this, colorId));
                infoView.setText(message);
            }
        });
    }

    protected void showInfoWarning(final String message){
        setInfoText(message, R.color.rhmo_warning);
    }

    protected void showMessageWarning(final String message){
        setMessage(message, R.color.rhmo_warning);
    }

    protected void setTitleBarVisible(final boolean visible){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                titleLayout.setVisibility(visible? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected PermissionRequirement collectMissingPermissions() {
        // Works on the shared static set, so the result is also what hasAllPermissions and
        // requestMissingPermissions see.
        PermissionRequirement requirement = TaskLoadingActivity.requiredPermissions;
        requirement.clearRequiredPermissions();

        for (String permission : requirement.getOptionalPermissions()) {
            // Each optional permission reported as denied goes into the required set; for example,
            // with only storage denied the set holds just WRITE_EXTERNAL_STORAGE.
            if(PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(this, permission)){
                requiredPermissions.getRequiredPermissions().add(permission);
            }
        }
        return requiredPermissions;
    }

    @Override
    protected void requestMissingPermissions(){
        PermissionRequirement requirement = TaskLoadingActivity.requiredPermissions;
        // No request is sent when nothing is missing, so in that case no
        // onRequestPermissionsResult follows.
        if(!requirement.isRequiredPermissionsEmpty()) {
            ActivityCompat.requestPermissions(TaskLoadingActivity.this,
                                              requiredPermissions.getRequiredPermissions()
                                                                 .toArray(new String[0]),
                                              PERMISSION_REQUEST_CODE
            );
        }
    }

    @Override
    public void onCloseRequested(){
        // The dialog is dropped, so onBackPressed builds a fresh one next time.
        cancelDialog.dismissAllowingStateLoss();
        cancelDialog = null;
        // Closing the dialog withdraws the cancel request.
        cancelRequested.set(false);
        // completeTask held back a task that finished while the dialog was open, and that task
        // closes now.
        if (LoadingState.FINISHED.equals(state)) {
            messageView.setText(R.string.rhmo_task_finishing);
            finishAfterDelay();
        }
    }

    protected void cancelLoading(String reason) {
        // Allowed when the subclass permits cancelling or the parameters were parsed; for example,
        // parseParameters returning true still lets a non-cancelable task be cancelled here.
        if (isCancelable() || initialized.get()) {
            spinnerProgressBar.setVisibility(View.VISIBLE);
            determinateProgressBar.setVisibility(View.GONE);

            // CANCELING makes any later completeTask call do nothing.
            state = LoadingState.CANCELING;
            showErrorMessage(reason);
            performCancel();
        }else {
            // Refused, so the cancel request is withdrawn and the back button works again.
            cancelRequested.set(false);
            Toast.makeText(TaskLoadingActivity.this, "不能取消当前进行的操作", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelRequested() {
        cancelDialog.dismissAllowingStateLoss();
        cancelDialog = null;
        cancelRequested.set(true);
        // Removes any settings link left by refreshPermissionState.
        messageView.setOnClickListener(null);

        // CANCELING falls to default: a cancel is already running, so nothing more happens.
        switch (state) {
            case LOADING:
                cancelLoading(getString(R.string.rhmo_task_canceling));
                break;
            case FINISHED:
                messageView.setText(R.string.rhmo_task_finishing);
                Toast.makeText(TaskLoadingActivity.this, "无法取消已经完成的任务", Toast.LENGTH_SHORT).show();
                finishAfterDelay();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops the settings link before re-checking; refreshPermissionState sets it again if
        // something is still missing.
        messageView.setOnClickListener(null);
        collectMissingPermissions();
        refreshPermissionState();
    }

    @Override
    public void onBackPressed() {
        // Ignored while a cancel dialog is pending or the activity is closing.
        if (cancelRequested.get()) {
            return;
        } else {
            if (state == LoadingState.FINISHED) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TaskLoadingActivity.this,
                                       R.string.rhmo_task_finishing,
                                       Toast.LENGTH_SHORT
                        ).show();
                    }
                });
            } else {
                // Only one dialog at a time. cancelRequested is set now, before the posted code
                // creates the dialog, so quick repeat presses return early above.
                if (null == cancelDialog || !cancelDialog.isVisible()) {
                    cancelRequested.set(true);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cancelDialog = new CancelTaskDialog();
                            cancelDialog.setCancelable(false);
                            cancelDialog.setSecondaryText(getCancelMessage());
                            getSupportFragmentManager().beginTransaction()
                                                       .add(cancelDialog, "CancelTaskDialog")
                                                       .commitAllowingStateLoss();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_activity_loading);

        rootView = findViewById(R.id.rhmo_root_view);
        spinnerProgressBar = rootView.findViewById(R.id.progressBar1);

        determinateProgressBar = rootView.findViewById(R.id.progressBar2);
        // The determinate bar stays hidden until updateProgress gets a positive total.
        determinateProgressBar.setVisibility(View.INVISIBLE);

        infoView = rootView.findViewById(R.id.rhmo_info_view);
        messageView = rootView.findViewById(R.id.rhmo_message_view);

        titleLayout = rootView.findViewById(R.id.rhmo_title_layout);
        titleView = titleLayout.findViewById(R.id.rhmo_dialog_title);
        titleLayout.findViewById(R.id.rhmo_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button acts only for subclasses that return true from isDismissible.
                if(isDismissible()){
                    onCloseClicked();
                }
            }
        });
        titleLayout.setVisibility(!isTitleBarVisible()? View.GONE : View.VISIBLE);

        // extras stays null when there is no intent or it carries no extras, and parseParameters
        // receives that null.
        Bundle extras = null;
        Intent intent = getIntent();
        if (null != intent) {
            extras = intent.getExtras();
            if (null != extras) {
                corpInfoVisible = extras.getBoolean("corpInfoVisible", true);
            }
        }
        // Runs after corpInfoVisible is read, since filterCorpInfo depends on it.
        loadCorpInfo();

        // The views are bound above, so subclasses may set the title or the message views from
        // parseParameters.
        boolean paramsAvailable = parseParameters(extras);

        initialized.set(paramsAvailable);

        if (paramsAvailable) {
            // Parameters accepted: the permission check runs, and the task starts only once
            // nothing is missing.
            showPermissionRationale();
        } else {
            // Rejected parameters take the cancel path with an invalid-parameters message.
            cancelLoading(getString(R.string.rhmo_invalid_parameters));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for another request code, or an empty result from an interrupted request, leave
        // the set as it was.
        if (PERMISSION_REQUEST_CODE == requestCode && grantResults.length > 0) {
            // Every entry decides. The set is rebuilt to hold each permission that was denied,
            // else it is left empty.
            PermissionRequirement requirement = requiredPermissions;
            requirement.clearRequiredPermissions();
            for (String p : requirement.getOptionalPermissions()) {
                // Each optional permission is matched by name against the results, and one absent
                // from the results is not added. For example, asking for storage and phone state
                // and getting GRANTED, DENIED leaves only phone state in the set.
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (p.equals(permissions[i]) && PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                        requiredPermissions.getRequiredPermissions().add(p);
                    }
                }
            }
        }

        // Runs for every result, including ones skipped above.
        refreshPermissionState();
    }

    /**
     * INVISIBLE rather than GONE, so both lines keep their space in the layout while hidden.
     */
    protected void toggleMessageView(final boolean hideViews){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messageView.setVisibility(hideViews ? View.INVISIBLE : View.VISIBLE);
                infoView.setVisibility(hideViews ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    protected void onTaskCancelled(){
        // Blocks back presses during the exit delay.
        cancelRequested.set(true);
        showErrorMessage(getString(R.string.rhmo_task_canceled));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskLoadingActivity.this.finish();
            }
        }, exitDelayMillis);
    }

    protected void finishWithError(String reason){
        // Same exit path as onTaskCancelled, but showing the caller's message.
        cancelRequested.set(true);
        showErrorMessage(reason);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskLoadingActivity.this.finish();
            }
        }, exitDelayMillis);
    }

    protected void onTaskFinished(){
        // completeTask may finish the activity or hold it, and both bars are hidden either way.
        completeTask(getString(R.string.rhmo_task_finishing));
        spinnerProgressBar.setVisibility(View.GONE);
        determinateProgressBar.setVisibility(View.GONE);
    }

    protected void completeTask(final String message){
        // Ignored once a cancel is under way.
        if(state != LoadingState.CANCELING) {
            state = LoadingState.FINISHED;
            // With a cancel dialog pending, the activity does not close. The user sees the on-hold
            // message, the dialog loses its cancel button, and onCloseRequested is left to finish.
            setMessage(cancelRequested.get()? getString(R.string.rhmo_task_complete_on_hold) : message,
                       R.color.rhmo_blue
            );
            if (cancelRequested.get()) {
                if (null != cancelDialog && cancelDialog.isVisible()) {
                    cancelDialog.disableCancelButton();
                }
            }else{
                finishAfterDelay();
            }
        }
    }

    protected void updateProgress(final long uploaded, final long total) {
        // A zero or negative total keeps the spinner. Example: uploaded 512 of total 2048 switches
        // to the determinate bar and fills a quarter of it.
        if(total>0){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    spinnerProgressBar.setVisibility(View.GONE);
                    determinateProgressBar.setVisibility(View.VISIBLE);
                    determinateProgressBar.setMax((int) total);
                    determinateProgressBar.setProgress((int) uploaded);
                }
            });
        }
    }

    protected boolean hasAllPermissions(){
        // Reflects the last collectMissingPermissions call or permission result, not a fresh
        // check.
        return requiredPermissions.isRequiredPermissionsEmpty();
    }
}
