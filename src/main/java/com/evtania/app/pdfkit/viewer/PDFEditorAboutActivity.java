/*
 * Fills the about screen once in onCreate: it inflates the layout, sets up the toolbar with an up
 * arrow, then writes the app label, a version string and the view mode into three text views. The
 * version comes from the package manager and the mode from a parcelable "settings" extra on the
 * launching intent, and each falls back to a default when absent. Selecting the up arrow finishes
 * the activity.
 */
package com.evtania.app.pdfkit.viewer;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;

/**
 * About the PDF editor: the application's name and version, and the view mode the editor was
 * opened with.
 */
public class PDFEditorAboutActivity extends PDFThemedActivity {

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.ABOUT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rhmo_pdf_editor_about);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // This call relies on the toolbar installed as the action bar on the line above; it has to
        // run after setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.rhmo_about);

        // The empty string stays when the package lookup throws, so the version line then shows
        // its format with an empty version.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName is preferred; when it is null the numeric versionCode is shown instead,
            // so a code of 42 is shown as "42".
            version = info.versionName != null ? info.versionName : String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException ignore) {
            // the running package is always known
        }
        ((TextView) findViewById(R.id.rhmo_about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.rhmo_about_version)).setText(getString(R.string.rhmo_about_version, version));
        // A missing extra, or settings without a view mode, shows READ as the mode.
        PDFSettings settings = getIntent().getParcelableExtra("settings");
        ((TextView) findViewById(R.id.rhmo_about_mode)).setText(getString(R.string.rhmo_about_mode,
                settings != null && settings.getViewMode() != null ? settings.getViewMode().name() : "READ"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; finishing returns to the previous
        // screen, and true marks the item as handled, while any other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
