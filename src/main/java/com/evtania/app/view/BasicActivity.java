/*
 * Holds back a subclass's one-time setup until a fixed set of runtime permissions is granted.
 * onCreate works out which of the optional permissions are denied and either initializes at once
 * or shows a dialog whose handler requests them. Permission results, activity results and onResume
 * each rebuild the shared required list and initialize once it is empty, with the initialized flag
 * stopping repeat setup on those paths. Dialog buttons reach the activity as Handler messages
 * through weak references, and resolveArguments feeds setup the saved state or, failing that, the
 * launch intent's extras.
 */
package com.evtania.app.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.view.compat.AppCompatAlertDialog;
import com.evtania.app.vm.PermissionRequirement;

import java.lang.ref.WeakReference;

public abstract class BasicActivity extends AbstractActivity {
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results carrying
     * another code do not touch the required list.
     */
    protected static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Shown from onCreate and dismissed by onResume once nothing is missing.
     */
    private AlertDialog permissionDialog;
    /**
     * Replaced by a new dialog each time ensurePermissions runs while permissions are still
     * missing.
     */
    private AlertDialog rationaleDialog;

    private boolean initialized;
    /**
     * Kept so initialization that waits for permissions still gets the bundle onCreate received.
     */
    private Bundle savedState;

    public BasicActivity() {
        super();
        // Field initializers run before the constructor body, so permissionRequirement is already
        // non-null here. These five names are the candidate set; the required list is always
        // rebuilt as a subset of them.
        permissionRequirement.getOptionalPermissions().add("android.permission.INTERNET");
        permissionRequirement.getOptionalPermissions().add("android.permission.READ_PHONE_STATE");
        permissionRequirement.getOptionalPermissions().add("android.permission.ACCESS_WIFI_STATE");
        permissionRequirement.getOptionalPermissions().add("android.permission.ACCESS_NETWORK_STATE");
        permissionRequirement.getOptionalPermissions().add("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    protected final PermissionRequirement permissionRequirement = new PermissionRequirement();

    /**
     * Intent extras can be null when the activity was started without any, so onInitialize must
     * accept null.
     */
    private Bundle resolveArguments() {
        if (savedState != null) {
            return savedState;
        } else {
            return getIntent().getExtras();
        }
    }

    private void initialize(@Nullable Bundle savedInstanceState) {
        // The flag keeps onResume and the later permission checks from initializing a second time;
        // only onDestroy clears it.
        initialized = true;
        onInitialize(savedInstanceState);
        applyConfiguration(getResources().getConfiguration());
    }

    /**
     * Expects the required list to be current; callers rebuild it first.
     */
    private void ensurePermissions() {
        if (permissionRequirement.isRequiredPermissionsEmpty()) {
            if (!initialized) {
                initialize(resolveArguments());
            }
        } else {
            rationaleDialog = AppCompatAlertDialog.showAlert(this,
                    getString(R.string.rhmo_wait_permission_grant),
                    "应用需要请求您设备的读写和网络权限",
                    "确定", new RationalPermissionReqHandler(this));
        }
    }

    @Override
    protected PermissionRequirement collectMissingPermissions() {
        // Cleared first so permissions granted since the last check drop out. If only
        // WRITE_EXTERNAL_STORAGE is denied, the list ends up holding just that one. The shared
        // object is returned, not a copy.
        permissionRequirement.clearRequiredPermissions();
        for (String permission : permissionRequirement.getOptionalPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                permissionRequirement.getRequiredPermissions().add(permission);
            }
        }
        return permissionRequirement;
    }

    @Override
    protected void requestMissingPermissions() {
        // With an empty list no request is made, so no result callback follows.
        if (!permissionRequirement.isRequiredPermissionsEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissionRequirement.getRequiredPermissions().toArray(new String[0]),
                    PERMISSION_REQUEST_CODE);
        }
    }

    protected PermissionRequirement getPermissionRequirement() {
        return permissionRequirement;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permissions may have changed while another activity was in front, so they are checked
        // again before deciding.
        collectMissingPermissions();
        ensurePermissions();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before the permission check so setup deferred to onResume or a handler reuses
        // this bundle.
        savedState = savedInstanceState;
        collectMissingPermissions();
        if (permissionRequirement.isRequiredPermissionsEmpty()) {
            initialize(savedInstanceState);
        } else {
            // PermissionReqHandler handles this dialog, so confirming either initializes or asks
            // the system for the missing permissions.
            permissionDialog = AppCompatAlertDialog.showAlert(this,
                    "授予权限",
                    "应用需要请求设备的文件读写和网络权限",
                    "确定", new PermissionReqHandler(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        initialized = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is examined: the required list ends up holding each optional permission
        // that was denied, or empty otherwise. Other request codes or empty results leave the list
        // unchanged, but ensurePermissions still runs.
        if (PERMISSION_REQUEST_CODE == requestCode && grantResults.length > 0) {
            permissionRequirement.clearRequiredPermissions();
            // Bounding both arrays keeps a length mismatch from indexing past either one.
            for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                String permission = permissions[i];
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                // A denied permission outside the optional set is ignored. Example: INTERNET
                // granted and WRITE_EXTERNAL_STORAGE denied leave the list holding only
                // WRITE_EXTERNAL_STORAGE.
                for (String reqPermission : permissionRequirement.getOptionalPermissions()) {
                    if (reqPermission.equals(permission) && !granted) {
                        permissionRequirement.getRequiredPermissions().add(permission);
                    }
                }
            }
        }
        ensurePermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions can change while the activity is paused, so the list is rebuilt on every
        // resume.
        collectMissingPermissions();
        if (permissionRequirement.isRequiredPermissionsEmpty()) {
            // Both dialogs are dismissed only when nothing is missing; otherwise they stay up.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            if (rationaleDialog != null && rationaleDialog.isShowing()) {
                rationaleDialog.dismiss();
            }
            if (!initialized) {
                initialize(resolveArguments());
            }
        }
    }

    /**
     * Runs once the required list is empty, with saved state, intent extras or null.
     */
    protected abstract void onInitialize(@Nullable Bundle savedInstanceState);

    /**
     * Called straight after onInitialize with the current configuration; the default does nothing.
     */
    protected void applyConfiguration(Configuration configuration) {
    }

    /**
     * Confirming initializes if the required list is already empty and otherwise requests the
     * missing permissions.
     */
    private static class PermissionReqHandler extends RationalPermissionReqHandler {
        WeakReference<BasicActivity> hostRef;

        PermissionReqHandler(BasicActivity activity) {
            super(activity);
            hostRef = new WeakReference<>(activity);
        }

        @Override
        protected void onRetry() {
            BasicActivity activity = hostRef.get();
            if (activity != null && activity.permissionRequirement.isRequiredPermissionsEmpty()) {
                activity.initialize(activity.resolveArguments());
            } else {
                getActivity().requestMissingPermissions();
            }
        }
    }

    /**
     * Message what 0 retries and any other value shows a failure toast. The weak reference lets a
     * destroyed activity be collected while a message is still pending.
     */
    private static class RationalPermissionReqHandler extends Handler {
        protected WeakReference<BasicActivity> activityRef;

        RationalPermissionReqHandler(BasicActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        BasicActivity getActivity() {
            return activityRef.get();
        }

        protected void showFailureToast() {
            Toast.makeText(getActivity(), "应用权限请求失败", Toast.LENGTH_SHORT).show();
        }

        protected void onRetry() {
            getActivity().onPermissionRationaleConfirmed();
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            if (getActivity() != null) {
                // what == 0 means the dialog was confirmed
                if (msg.what == 0) {
                    onRetry();
                } else {
                    showFailureToast();
                }
            }
        }
    }
}
