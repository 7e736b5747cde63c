/*
 * Sets up the editor screen's toolbar, drawer and navigation menu, then makes sure the optional
 * storage-write permission is settled before it reads the intent extras. If the permission is
 * missing, it requests it, and the result callback decides whether to continue or close. Drawer
 * and options items mostly broadcast file events tagged with sessionId. Save is broadcast only
 * when handleUnsavedModes does not report it blocked.
 */
package com.evtania.app.pdfkit.viewer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.PDFEditorInternalActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.view.compat.ResourceCompatActivity;
import com.evtania.app.vm.PermissionRequirement;

import java.util.concurrent.atomic.AtomicBoolean;

public class PDFEditorMainActivity extends PDFEditorInternalActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Matches the permission result in onRequestPermissionsResult to the request made in
     * requestMissingPermissions.
     */
    protected static final int PERMISSIONS_REQUEST_CODE = 308;
    /**
     * Static and shared by every instance: the optional list holds the wanted permissions, and the
     * required list is rebuilt each time to hold those still denied.
     */
    protected static final PermissionRequirement REQUIRED_PERMISSIONS = new PermissionRequirement();
    static {
        REQUIRED_PERMISSIONS.getOptionalPermissions().add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
    /**
     * True only while a permission request has been sent; proceedOrFinish closes the activity if
     * no request was made.
     */
    private AtomicBoolean permissionsRequested = new AtomicBoolean(false);

    /**
     * With nothing missing, extras are parsed at once; otherwise the flow continues in
     * onRequestPermissionsResult.
     */
    private void checkPermissions() {
        collectMissingPermissions();
        if (REQUIRED_PERMISSIONS.isRequiredPermissionsEmpty()) {
            permissionsRequested.set(false);
            parseIntentExtras();
        } else {
            permissionsRequested.set(true);
            requestMissingPermissions();
        }
    }

    /**
     * Goes on to parse extras only if a request was sent and nothing is still required; in every
     * other case the activity finishes.
     */
    private void proceedOrFinish() {
        if (permissionsRequested.get()) {
            if (REQUIRED_PERMISSIONS.isRequiredPermissionsEmpty()) {
                parseIntentExtras();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public ResourceCompatActivity getActivity()
    {
        return this;
    }

    /**
     * Clearing first keeps permissions that have since been granted from staying in the required
     * list.
     */
    protected void collectMissingPermissions() {
        REQUIRED_PERMISSIONS.clearRequiredPermissions();
        for (String permission : REQUIRED_PERMISSIONS.getOptionalPermissions()) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(this, permission)) {
                REQUIRED_PERMISSIONS.getRequiredPermissions().add(permission);
            }
        }
    }

    protected void requestMissingPermissions() {
        if (!REQUIRED_PERMISSIONS.isRequiredPermissionsEmpty()) {
            // The array is sized to the list, so toArray fills and returns this same array.
            String[] arrays = new String[REQUIRED_PERMISSIONS.getRequiredPermissions().size()];
            arrays = REQUIRED_PERMISSIONS.getRequiredPermissions().toArray(arrays);
            ActivityCompat.requestPermissions(this, arrays, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResource().getLayoutResId("rhmo_pdf_editor_activity_main"));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = getDrawerLayout();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar
                , R.string.rhmo_navigation_drawer_open
                , R.string.rhmo_navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the drawer toggle icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = getNavigationView();
        navigationView.setNavigationItemSelectedListener(this);

        // Runs last, after the drawer and navigation listener are in place, since it may call
        // parseIntentExtras right away.
        checkPermissions();
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = getDrawerLayout();
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.rhmo_editor_close) {
            broadcastInternalEvent(PDFSDKInternalEvent.FILE_CLOSE, sessionId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == getResource().getIdResId("rhmo_pdf_editor_nav_save")) {
            // A blocked save consumes the click and returns before the drawer is closed.
            if (PDFEditorInternalActivity.IfAnyActionsBlockedSave.BLOCKED == handleUnsavedModes()) {
                return true;
            } else {
                broadcastInternalEvent(PDFSDKInternalEvent.FILE_SAVE, sessionId);
            }
        } else if (item.getItemId() == getResource().getIdResId("rhmo_pdf_editor_nav_save_as")) {
            broadcastInternalEvent(PDFSDKInternalEvent.FILE_SAVE_AS, sessionId);
        } else if (item.getItemId() == getResource().getIdResId("rhmo_pdf_editor_nav_close")) {
            broadcastInternalEvent(PDFSDKInternalEvent.FILE_CLOSE, sessionId);
        } else if (item.getItemId() == getResource().getIdResId("rhmo_pdf_editor_nav_print")) {
            broadcastInternalEvent(PDFSDKInternalEvent.FILE_PRINT, sessionId);
        } else if (item.getItemId() == getResource().getIdResId("rhmo_pdf_editor_about")) {
            Intent intent = new Intent(PDFEditorMainActivity.this, PDFEditorAboutActivity.class);
            intent.putExtra("settings", getSettings());
            startActivity(intent);
        }

        // Every other item closes the drawer and is reported as handled, even an unmatched one.
        DrawerLayout drawer =  getDrawerLayout();
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first permission in the result is checked; for example, a denied storage
        // permission is put back into the required list, and proceedOrFinish then finishes.
        if (PERMISSIONS_REQUEST_CODE == requestCode && grantResults.length > 0) {
            String permission = permissions[0];
            boolean granted = PackageManager.PERMISSION_GRANTED == grantResults[0];

            REQUIRED_PERMISSIONS.clearRequiredPermissions();
            for (String optionalPermission : REQUIRED_PERMISSIONS.getOptionalPermissions()) {
                if (optionalPermission.equals(permission) && !granted) {
                    REQUIRED_PERMISSIONS.getRequiredPermissions().add(permission);
                }
            }
        }
        // Runs even for other request codes or an empty, cancelled result; the required list then
        // keeps its earlier entries, so the activity finishes.
        proceedOrFinish();
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        // Views are looked up by resource name on each call, so they resolve only after
        // setContentView.
        return (DrawerLayout) findViewById(getResource().getIdResId("rhmo_pdf_editor_drawer_layout"));
    }

    @Override
    public NavigationView getNavigationView() {
        return (NavigationView) findViewById(getResource().getIdResId("rhmo_pdf_editor_nav_view"));
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return (AppBarLayout) findViewById(getResource().getIdResId("editor_app_bar_layout"));
    }
}
