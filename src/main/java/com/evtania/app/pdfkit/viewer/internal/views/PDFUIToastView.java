/*
 * Shows transient messages driven by PDF_TOAST_INFO events. A SHOW fades the text in over 200 ms,
 * then a daemon Timer waits 2 or 5 s, and the fade-out runs over 500 ms on the UI thread before
 * the view hides. A HIDE event hides the view at once. Only one hide task is pending at a time,
 * since each new toast or schedule cancels the previous one.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewToastEvent;

import java.util.Timer;
import java.util.TimerTask;

public class PDFUIToastView extends PDFUIView {

    private final TextView toastView;
    /**
     * At most one pending fade-out; it is replaced by scheduleHide and cancelled by showToast.
     */
    private TimerTask hideTask;
    private Timer timer;

    public PDFUIToastView(PDFUIEditor editor, TextView toastView) {
        super(editor);
        this.toastView = toastView;
        timer = new Timer("UIToast", true);
    }

    private void cancelHideTask() {
        if (null != hideTask) {
            hideTask.cancel();
            // purge drops the cancelled task from the timer queue.
            timer.purge();
        }
    }

    @Override
    protected void handleEvent(PDFSDKInternalEvent event, Parcelable eventArgs) {
        if (PDFSDKInternalEvent.PDF_TOAST_INFO.equals(event)) {
            handleToast((PDFViewToastEvent) eventArgs);
        }
    }

    @Override
    public View getRootView() {
        return toastView;
    }

    @Override
    public View findView(int id) {
        return null;
    }

    @Override
    public void hide() {
        toastView.setVisibility(View.GONE);
        // Restores full opacity so a view hidden mid-fade or after a fade appears opaque when show
        // is called.
        toastView.setAlpha(1.0F);
    }

    @Override
    public void show() {
        toastView.setVisibility(View.VISIBLE);
    }

    private void handleToast(PDFViewToastEvent toastEvent) {
        // toastEvent and its type must be non-null, since a switch on a null enum throws
        // NullPointerException. Types other than SHOW and HIDE do nothing.
        switch (toastEvent.getType()) {
            case SHOW:
                showToast(toastEvent.getMessage(), toastEvent.getDuration());
                break;
            case HIDE:
                hide();
        }
    }

    private void showToast(String text, PDFViewToastEvent.Duration duration) {
        // Cancels any earlier hide timer so it cannot fade out this new message early. The new
        // hide timer starts only when the 200 ms fade-in ends.
        cancelHideTask();
        toastView.setAlpha(0.0F);
        toastView.setText(text);
        toastView.setVisibility(View.VISIBLE);
        toastView.animate()
                .alpha(1.0F)
                .setDuration(200L)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        scheduleHide(getDurationMillis(duration));
                    }

                }).start();

    }

    private long getDurationMillis(PDFViewToastEvent.Duration duration) {
        // Example: LONG gives 5000 ms; any other value, or null, gives 2000 ms.
        if (null != duration && duration.equals(PDFViewToastEvent.Duration.LONG)) {
            return 5000;
        }
        return 2000;
    }

    private void scheduleHide(long millis) {
        cancelHideTask();
        hideTask = new TimerTask() {
            @Override
            public void run() {
                toastView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The cancel and end callbacks both call hide, so the view always finishes
                        // GONE with alpha reset to 1.
                        toastView.animate()
                                .setDuration(500)
                                .alpha(0)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        hide();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        hide();
                                    }
                                }).start();
                    }
                });
            }
        };
        timer.schedule(hideTask, millis);
    }
}
