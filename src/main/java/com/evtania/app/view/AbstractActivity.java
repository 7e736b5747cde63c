package com.evtania.app.view;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.evtania.app.vm.PermissionRequirement;

/**
 * Base of the library's screens that need runtime permissions: a subclass works out which
 * permissions are missing and asks for them; the user may also be sent to the app's settings.
 */
public abstract class AbstractActivity extends AppCompatActivity {

    /**
     * @return the permissions this screen still lacks
     */
    protected abstract PermissionRequirement collectMissingPermissions();

    /**
     * Asks the user for the missing permissions.
     */
    protected abstract void requestMissingPermissions();

    /**
     * The user has read why the permissions are needed and agreed: ask again.
     */
    protected void onPermissionRationaleConfirmed() {
        requestMissingPermissions();
    }

    /**
     * Opens this app's page of the system settings, where permissions can be granted.
     */
    protected void openPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
