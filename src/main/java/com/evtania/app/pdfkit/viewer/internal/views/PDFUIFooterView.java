/*
 * Runs the viewer's footer strip, which has a page seek bar, an orientation label with a popup
 * menu, and a status label that fades out by itself. Incoming PDF_STATUS_CHANGED and
 * PAGE_INDEX_CHANGED events arrive through handleEvent and update the status label and seek bar.
 * Releasing a seek-bar drag on a new position broadcasts PAGE_INDEX_JUMPED, while a menu pick sets
 * the static ReaderView.horizontalScrolling flag and relabels. Status clearing runs on a daemon
 * Timer whose task posts back to the label's UI thread. release cancels that timer before the base
 * class unregisters the event receiver.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Parcelable;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.ReaderView;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewOrientationChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexJumped;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewStatusChanged;
import com.evtania.app.vm.PageOrientation;

import java.util.Timer;
import java.util.TimerTask;

public class PDFUIFooterView extends PDFUIView {

    /**
     * Container of the footer; findView searches only inside it.
     */
    private LinearLayout rootLayout;
    private SeekBar pageSeekBar;
    private TextView orientationLabel;
    private TextView statusLabel;
    private PopupMenu orientationMenu;
    /**
     * The single pending fade-out task; scheduleStatusClear cancels the previous one before
     * replacing it.
     */
    private TimerTask statusTask;
    /**
     * Daemon timer that runs statusTask; release sets it to null.
     */
    private Timer statusTimer;

    public PDFUIFooterView(PDFUIEditor editor, LinearLayout rootLayout) {
        super(editor);
        // Must be assigned before the findView calls below, because findView searches this layout.
        this.rootLayout = rootLayout;
        orientationLabel = (TextView) findView(getResource().getId("page_orientation_label"));
        statusLabel = (TextView) findView(getResource().getId("page_status_label"));
        pageSeekBar = (SeekBar) findView(getResource().getId("rhmo_index_seekbar"));
        // Only the end of a touch drag is acted on; onProgressChanged ignores intermediate
        // positions and programmatic setProgress calls.
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Progress when the current drag began, and also the last value broadcast.
            private int lastProgress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Example: a drag that starts at 3 and is released at 3 sends nothing, but one
                // released at 7 broadcasts PDFViewPageIndexJumped(7). That value is the raw
                // progress, which updatePageInfo sets as pageIndex - 1.
                if (lastProgress != seekBar.getProgress()) {
                    lastProgress = seekBar.getProgress();
                    broadcastEvent(PDFSDKInternalEvent.PAGE_INDEX_JUMPED, new PDFViewPageIndexJumped(lastProgress));
                }
            }
        });
        // Anchored to the orientation label so the menu opens beside it when the label is clicked.
        orientationMenu = new PopupMenu(getContext(), orientationLabel);
        orientationMenu.inflate(R.menu.rhmo_pdf_page_orientation);
        orientationMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // horizontalScrolling is a static field, so the choice is shared by every ReaderView
                // instance. Only the label is updated here; no event is broadcast.
                ReaderView.horizontalScrolling = item.getItemId() == R.id.rhmo_page_horizontal;
                // The label is derived from the flag just written, so it always matches the chosen
                // scrolling mode.
                PDFViewOrientationChanged orientationInfo =
                        ReaderView.horizontalScrolling ? PDFViewOrientationChanged.horizontal() : PDFViewOrientationChanged.vertical();
                showOrientation(orientationInfo);
                return true;
            }
        });
        orientationLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationMenu.show();
            }
        });
        // Daemon thread, so it does not keep the process alive. Its tasks run off the UI thread,
        // which is why scheduleStatusClear posts to the label.
        statusTimer = new Timer("PageStatus", true);
    }

    /**
     * The footer's visibility is not toggled here; only the seek bar's visibility changes, in
     * updatePageInfo.
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    /**
     * pageIndex is treated as 1-based and the progress as 0-based. Example: page 5 of 10 gives max
     * 9 and progress 4. With fewer than 4 pages the seek bar becomes INVISIBLE, keeping its layout
     * space, and its max and progress are left as they were.
     */
    public void updatePageInfo(int pageIndex, int pageCount, PageOrientation current) {
        // current must be non-null.
        orientationLabel.setText(current.getOrientationInfo());

        if (pageCount < 4) {
            pageSeekBar.setVisibility(View.INVISIBLE);
        } else {
            pageSeekBar.setVisibility(View.VISIBLE);
            pageSeekBar.setMax(pageCount - 1);
            pageSeekBar.setProgress(pageIndex - 1);
        }
    }

    @Override
    public View getRootView() {
        return rootLayout;
    }

    @Override
    public View findView(int id) {
        return rootLayout.findViewById(id);
    }

    /**
     * eventArgs is cast to the type that belongs to each event, so a mismatched Parcelable throws
     * ClassCastException. All other events are ignored.
     */
    @Override
    protected void handleEvent(PDFSDKInternalEvent event, Parcelable eventArgs) {
        switch (event) {
            case PDF_STATUS_CHANGED:
                showStatus((PDFViewStatusChanged) eventArgs);
                break;
            case PAGE_INDEX_CHANGED:
                showPageIndex((PDFViewPageIndexChanged) eventArgs);
                break;
        }
    }

    /**
     * A null event or a null orientation blanks the label.
     */
    private void showOrientation(PDFViewOrientationChanged orientationChanged) {
        if (null != orientationChanged && orientationChanged.getOrientation() != null) {
            orientationLabel.setText(orientationChanged.getOrientation().getOrientationInfo());
        } else {
            orientationLabel.setText("");
        }
    }

    /**
     * Updates only for a positive count and index that differ from the current progress. Example:
     * index 3 of 8 with progress 2 changes nothing; with progress 5 it sets max 7 and progress 2.
     * Unlike updatePageInfo, it neither applies the 4-page threshold nor changes visibility.
     */
    private void showPageIndex(PDFViewPageIndexChanged pageIndexInfo) {
        if (null != pageIndexInfo) {
            if (pageIndexInfo.getPageCount() > 0 && pageIndexInfo.getPageIndex() > 0 &&
                    pageIndexInfo.getPageIndex() - 1 != pageSeekBar.getProgress()) {
                pageSeekBar.setMax(pageIndexInfo.getPageCount() - 1);
                pageSeekBar.setProgress(pageIndexInfo.getPageIndex() - 1);
            }
        }
    }

    private void showStatus(PDFViewStatusChanged pdfViewStatusInfo) {
        // Cancelling a running fade fires its cancel callback, which blanks the text and restores
        // full alpha. It must therefore happen before the new text is set, or the callback would
        // erase it.
        statusLabel.animate().cancel();
        if (null != pdfViewStatusInfo && pdfViewStatusInfo.getStatus() != null) {
            statusLabel.setText(pdfViewStatusInfo.getStatus());
        } else {
            statusLabel.setText("");
        }

        scheduleStatusClear();
    }

    // Fades out and clears the status text two seconds after the last update.
    private void scheduleStatusClear() {
        // purge drops the cancelled task from the timer queue.
        if (null != statusTask) {
            statusTask.cancel();
            statusTimer.purge();
        }

        // The fade runs on the UI thread over 500 ms to alpha 0. The cancel and end callbacks both
        // blank the text and reset alpha to 1, so the next status shows at full opacity.
        statusTask = new TimerTask() {
            @Override
            public void run() {
                statusLabel.post(new Runnable() {
                    @Override
                    public void run() {
                        statusLabel.animate()
                                .setDuration(500)
                                .alpha(0)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        clearStatusText();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        clearStatusText();
                                    }

                                    private void clearStatusText() {
                                        statusLabel.setText("");
                                        statusLabel.setAlpha(1F);
                                    }
                                }).start();
                    }
                });
            }
        };
        // Each new status restarts the 2000 ms delay, so the text stays for at least 2 s after the
        // latest update, plus the 0.5 s fade.
        statusTimer.schedule(statusTask, 2000);
    }

    @Override
    public void release() {
        // Cancelling the timer discards every scheduled task and ends its thread. Because
        // statusTimer then becomes null, scheduleStatusClear cannot run after release;
        // super.release stops further event delivery.
        if (null != statusTimer) {
            statusTimer.cancel();
            statusTimer = null;
        }

        if (null != statusTask) {
            statusTask.cancel();
            statusTask = null;
        }
        super.release();
    }
}
