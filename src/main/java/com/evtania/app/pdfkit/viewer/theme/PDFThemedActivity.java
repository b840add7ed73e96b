package com.evtania.app.pdfkit.viewer.theme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.view.compat.ResourceCompatActivity;

/**
 * Base of the PDF editor's screens. Before the content is created, the screen takes its look from
 * the UI specification of the settings it was started with ("settings" extra): the night theme
 * when asked for, and for the viewer a full screen window when asked for. All screens bring their
 * own toolbar.
 */
public abstract class PDFThemedActivity extends ResourceCompatActivity {

    protected abstract PDFActivityType getActivityType();

    /**
     * The specification of the settings extra, or the default one.
     */
    protected PDFUISpecification getUISpecification() {
        getIntent().setExtrasClassLoader(PDFSettings.class.getClassLoader());
        PDFSettings settings = getIntent().getParcelableExtra("settings");
        return settings != null && settings.getUiSpecification() != null
                ? settings.getUiSpecification() : getDefaultUISpecification();
    }

    protected PDFUISpecification getDefaultUISpecification() {
        return new PDFUISpecification();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        PDFUISpecification specification = getUISpecification();
        setTheme(specification.isNightMode() ? R.style.RhmoPDFTheme_Night : R.style.RhmoPDFTheme);
        if (getActivityType() == PDFActivityType.PDF_VIEWER && specification.isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * A short message at the bottom of the screen.
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
