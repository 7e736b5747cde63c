/*
 * Screen where the user enters or re-enters a license serial number and has it verified. onCreate
 * binds the views, sets the title from an optional InvalidLicenseEvent passed in the "LicenseArgs"
 * extra, and prefills the stored serial. validateAndSaveLicense locks the input and starts a
 * LicenseTask with this activity as its callback. onVerificationResult then either saves the
 * serial and closes the screen, or shows an error and unlocks the input. The serial is stored as a
 * single row whose product and WPS serial number come from the row stored before it.
 */
package com.evtania.app.support.internal.license;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.database.helper.SerialNumberDbHelper;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.view.compat.AppCompatAlertDialog;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.SerialNumberVerification;

import java.util.List;

public class LicenseInputActivity extends AppCompatActivity implements LicenseVerificationCallback {

    /**
     * These three views are bound in onCreate and stay null until then; the callback and click
     * handler rely on them.
     */
    EditText licenseNumberInput;

    Button validateButton;

    ProgressBar progressBar;

    /**
     * Reads every stored row but returns only the first one, or null when the list is null or
     * empty. saveSerialNumber keeps the table at one row so that this first row is the current
     * one.
     */
    private AppSerialNumbers loadStoredSerialNumber() {
        SQLitDbHelper dbHelper = new SQLitDbHelper(this);
        List<AppSerialNumbers> appSerialNumbersList = dbHelper.serialNumberHelper().getAll();
        return appSerialNumbersList != null && !appSerialNumbersList.isEmpty() ? appSerialNumbersList.get(0) : null;
    }

    @Override
    public void onVerificationResult(SerialNumberVerification verification) {
        // A null verification closes the screen without saving anything or showing a message.
        if (verification == null) {
            finish();
            return;
        }
        // The message is computed once, before branching, because both the success toast and the
        // error dialog show it.
        String message = LicenseVerificationResult.toShortString(verification.getResult());
        if (verification.isValid()) {
            saveSerialNumber(verification.getSerialNumber());
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            AppCompatAlertDialog.showAlert(this, "错误", message);
            // Undoes the locking done in validateAndSaveLicense so that the user can edit the
            // serial and try again.
            licenseNumberInput.setEnabled(true);
            validateButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the verified serial number as the one set in rhmo_serial_number, keeping the stored
     * product and WPS serial number.
     */
    private void saveSerialNumber(String serialNumber) {
        // The old row has to be read before deleteAll; otherwise its product and WPS serial would
        // be lost.
        AppSerialNumbers stored = loadStoredSerialNumber();
        SerialNumberDbHelper helper = new SQLitDbHelper(this).serialNumberHelper();
        helper.deleteAll();
        // With a stored product P and WPS serial W, the new serial S is saved as (P, S, W). With
        // nothing stored, it is saved as (the OFFICE_ENT name, S, empty string).
        helper.insert(new AppSerialNumbers(stored != null ? stored.getProduct() : Product.OFFICE_ENT.name(),
                serialNumber, stored != null ? stored.getWpsSerialNumber() : ""));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so a touch outside the window does not close the screen when
        // it is shown as a floating window.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_activity_license_input);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This default title applies unless the extra holds an InvalidLicenseEvent, in which case
        // the event's error message replaces it.
        setTitle("应用授权");

        Parcelable eventParcelable = getIntent().getParcelableExtra("LicenseArgs");
        if (eventParcelable != null && (eventParcelable instanceof InvalidLicenseEvent)) {
            InvalidLicenseEvent invalidLicenseEvent = (InvalidLicenseEvent) eventParcelable;
            setTitle(invalidLicenseEvent.getErrorMessage());
        }

        licenseNumberInput = findViewById(R.id.rhmo_license_number_input);
        validateButton = findViewById(R.id.rhmo_validate_and_save);
        progressBar = findViewById(R.id.rhmo_progressbar);

        // This is the editable, idle state that onVerificationResult also restores after a failed
        // check.
        licenseNumberInput.setEnabled(true);
        progressBar.setVisibility(View.GONE);

        // Prefills the last saved serial, so a user shown this screen after a failed check can
        // correct it instead of retyping it.
        AppSerialNumbers storedAppSerialNumber = loadStoredSerialNumber();
        if (storedAppSerialNumber != null) {
            if (storedAppSerialNumber.getSerialNumber() != null)
                licenseNumberInput.setText(storedAppSerialNumber.getSerialNumber());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rhmo_license_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // This toolbar item closes the screen without saving anything.
        if (id == R.id.rhmo_close_license_window) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Locks the input and swaps the button for the progress bar before verification starts, which
     * prevents a second submission. Only onVerificationResult restores the controls.
     */
    public void validateAndSaveLicense(View view) {
        licenseNumberInput.setEnabled(false);
        validateButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The task is configured, with this activity registered as the callback, before
        // verifySerial is called with the text exactly as typed.
        LicenseTask licenseTask = new LicenseTask(this, null);
        licenseTask.setBroadcastEnabled(false);
        licenseTask.setLicenseCallback(this);
        licenseTask.verifySerial(licenseNumberInput.getText().toString());
    }

}
