/*
 * Lets the user enter a new serial number after a failed licence check and asks DocumentsLibrary
 * to activate it. onCreate binds the views, shows the failure reason from the intent's
 * "LicenseArgs" event and wires the two buttons. activate checks the input, disables the button
 * while the request runs, updates the message from the callback and finishes the screen on
 * success. The product sent with the serial comes from the first serial number row in the local
 * database.
 */
package com.evtania.app.support.internal.license;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.vm.AppSerialNumbers;

import java.util.List;

/**
 * The screen shown when the licence is invalid: it shows the reason (the {@link InvalidLicenseEvent}
 * in "LicenseArgs") and takes a new serial number to activate again; the licence server decides.
 */
public class LicenseInputActivity extends Activity {
    private TextView messageView;
    private EditText serialNumberInput;
    private Button activateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_activity_license_input);
        messageView = (TextView) findViewById(R.id.rhmo_license_message);
        serialNumberInput = (EditText) findViewById(R.id.rhmo_license_input);
        activateButton = (Button) findViewById(R.id.rhmo_license_activate);

        InvalidLicenseEvent event = getIntent().getParcelableExtra("LicenseArgs");
        // With no event in the intent, the message falls back to ERROR's text.
        LicenseVerificationResult result = event != null ? event.getResult() : LicenseVerificationResult.ERROR;
        messageView.setText(getString(R.string.rhmo_license_invalid, LicenseVerificationResult.toShortString(result)));

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activate();
            }
        });
        findViewById(R.id.rhmo_license_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void activate() {
        String serialNumber = serialNumberInput.getText().toString().trim();
        // The input is trimmed first, so whitespace-only input counts as empty and no request is
        // sent.
        if (serialNumber.length() == 0) {
            messageView.setText(R.string.rhmo_license_input_empty);
            return;
        }
        // The button stays disabled until the callback runs, so repeated taps can't start parallel
        // activations; it is re-enabled whether activation succeeds or not.
        activateButton.setEnabled(false);
        messageView.setText(R.string.rhmo_license_verifying);
        DocumentsLibrary.getInstance().activateWithSerials(this, storedProduct(), serialNumber, "",
                new DocumentsLibrary.ActivationCallback() {
                    @Override
                    public void onActivation(boolean active) {
                        activateButton.setEnabled(true);
                        if (active) {
                            messageView.setText(R.string.rhmo_license_activated);
                            finish();
                        } else {
                            messageView.setText(R.string.rhmo_license_refused);
                        }
                    }
                });
    }

    private Product storedProduct() {
        List<AppSerialNumbers> stored = new SQLitDbHelper(this).serialNumber().findAll();
        // With no stored rows, null is passed and safeGet turns it into OFFICE_ENT; with several
        // rows, only the first one is used.
        return Product.safeGet(stored.isEmpty() ? null : stored.get(0).getProduct());
    }
}
