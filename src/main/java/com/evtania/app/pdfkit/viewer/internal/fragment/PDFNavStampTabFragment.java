/*
 * Provides the stamp tab of the PDF editor's navigation bar. It wires four nav buttons: one
 * renders pages to image files in the background, and the other three only broadcast internal
 * events (batch save, exit stamp mode, clear selection). The render button cancels any earlier
 * render, shows a spinner, and runs a cancellable MuPDF task that writes three neighbouring pages
 * as PNG files. When that task finishes, it opens the stamp style chooser with those files, the
 * page geometry and the strokes passed in through newInstance. Stamp position events from the
 * event bus are stored, and onDetach cancels the render and closes the dialog.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.util.concurrent.CancellableAsyncTask;
import com.evtania.app.pdfkit.core.util.concurrent.MuPDFCancellableTaskDefinition;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampBatchSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampPositionChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIContentView;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampsStyleChooser;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.ImageUtils;
import com.evtania.app.utils.UIHelper;

import java.io.File;
import java.util.UUID;

/**
 * 图章
 */

@SuppressWarnings("WeakerAccess")
public class PDFNavStampTabFragment extends PlaceholderFragment {

    private PDFNavTabButton stampSidesButton;
    private PDFNavTabButton stampAllButton;
    private PDFNavTabButton closeStampButton;
    private PDFNavTabButton clearStampButton;
    private StrokesItem strokes;
    private PDFStampPositionChangedEvent positionChangedEvent;

    /**
     * At most one spinner exists at a time, because showProgressDialog dismisses the previous one
     * before creating another.
     */
    private ProgressDialog progressDialog;

    // One task per fragment. A new click cancels the previous render before starting
    // another.
    private CancellableAsyncTask<Integer, File[]> stampTask;

    /**
     * Clears the field after dismissing, so repeated calls from onPostExecute, showProgressDialog
     * and onDetach do nothing once the dialog is gone.
     */
    private void dismissProgressDialog() {
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showProgressDialog() {
        dismissProgressDialog();
        // The dialog is indeterminate and ignores outside touches, so the user waits until the
        // render ends or the fragment detaches.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍后");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * The strokes are stored in the arguments under "strokes" and read back at the end of
     * onViewCreated, before any button can be clicked.
     */
    public static PDFNavStampTabFragment newInstance(StrokesItem strokes) {
        PDFNavStampTabFragment f = new PDFNavStampTabFragment();
        Bundle args = new Bundle();
        args.putParcelable("strokes", strokes);
        f.setArguments(args);
        return f;
    }

    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.rhmo_pdf_editor_nav_tab_stamp;
    }

    @Override
    public void onDetach() {
        // Releases the nav buttons, then cancels any running render and closes the spinner, so
        // neither outlives the fragment's attachment to its activity.
        UIHelper.destroyNavButtons(stampAllButton, stampSidesButton, clearStampButton, closeStampButton);
        if (stampTask != null) {
            stampTask.cancel();
            stampTask = null;
        }
        dismissProgressDialog();
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stampSidesButton = view.findViewById(R.id.stamp_sides);
        stampAllButton = view.findViewById(R.id.stamp_all);
        closeStampButton = view.findViewById(R.id.close_stamp);
        clearStampButton = view.findViewById(R.id.clear_stamp);

        stampSidesButton.setIconResource(R.drawable.ic_rhmo_stamp_pages_sides);
        stampSidesButton.setLabelResId(R.string.rhmo_label_stamp_sides);
        stampSidesButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {

            @Override
            public void onButtonClick(PDFNavTabButton button) {

                // The render needs the editor activity's content view to reach the open document;
                // if it is missing or has no file ops, the click does nothing.
                if (getActivity() instanceof PDFEditorMainActivity) {
                    PDFUIContentView contentView = ((PDFEditorMainActivity) getActivity()).getContentView();
                    if (contentView == null || contentView.getFileOps() == null) return;

                    // Cancels the previous render before starting another, so only the newest task
                    // can reach onPostExecute and open the chooser.
                    if (stampTask != null) {
                        stampTask.cancel();
                        stampTask = null;
                    }

                    // These values are captured once per click; pageSize and pageBitmapSize are
                    // also written by render on the background thread and read again in
                    // onPostExecute.
                    final MuPDFCore core = contentView.getFileOps().getCore();
                    final int currentPage = contentView.getCurrentPageIndex();
                    final PointF pageSize = new PointF();
                    final Point pageBitmapSize = new Point();

                    final File outputDir = AppStorages.of(getActivity()).getSignaturesDir();

                    MuPDFCancellableTaskDefinition<Integer, File[]> task = new MuPDFCancellableTaskDefinition<Integer, File[]>(core) {

                        // Each call writes a new file named with a random UUID into the signatures
                        // directory, so earlier renders are not overwritten. The page is scaled to
                        // the given width. For example, a 595 by 842 page at width 1024 gives a
                        // scale factor of 595/1024 ≈ 0.581 and a height of round(842 / 0.581) =
                        // 1449. The bitmap is recycled once it is saved, because only the file is
                        // passed on.
                        private File render(int page, int bitmapWidth, MuPDFCore.Cookie cookie) {
                            File outputFile = new File(outputDir, UUID.randomUUID() + ".png");
                            pageSize.set(core.getPageSize(page));
                            float scaleFactor = pageSize.x / bitmapWidth;
                            pageBitmapSize.x = bitmapWidth;
                            pageBitmapSize.y = Math.round(pageSize.y / scaleFactor);
                            Bitmap pageBitmap = Bitmap.createBitmap(pageBitmapSize.x, pageBitmapSize.y, Bitmap.Config.ARGB_8888);
                            core.renderPage(pageBitmap, page, pageBitmapSize.x, pageBitmapSize.y, 0, 0, pageBitmapSize.x, pageBitmapSize.y, cookie);
                            ImageUtils.saveToDisk(pageBitmap, outputFile);
                            pageBitmap.recycle();
                            return outputFile;
                        }

                        @Override
                        public File[] doInBackground(MuPDFCore.Cookie cookie, Integer... params) {
                            // The width comes from execute(1024) and is never allowed below 512.
                            int bitmapWidth = params[0];
                            if (bitmapWidth < 512) bitmapWidth = 512;
                            final int leftPage;
                            final int centerPage;
                            final int rightPage;
                            // on the first page, render the first three pages instead
                            if (currentPage == 0) {
                                leftPage = 0;
                                centerPage = 1;
                                rightPage = 2;
                            } else {
                                leftPage = currentPage - 1;
                                centerPage = currentPage;
                                rightPage = currentPage + 1;
                            }

                            // The order is fixed at left, center, right; onPostExecute relies on
                            // this order when it maps the array to intent extras.
                            File[] pages = new File[3];
                            pages[0] = render(leftPage, bitmapWidth, cookie);
                            pages[1] = render(centerPage, bitmapWidth, cookie);
                            pages[2] = render(rightPage, bitmapWidth, cookie);
                            return pages;
                        }
                    };

                    stampTask = new CancellableAsyncTask<Integer, File[]>(task) {
                        @Override
                        public void onPostExecute(File[] result) {
                            // Runs once the task completes. pageSize and pageBitmapSize now hold
                            // the last page rendered (the right one), so the page size and scale
                            // sent to the chooser describe that page.
                            dismissProgressDialog();

                            broadcastViewStatus("转存批注成功");

                            Intent intent = new Intent(getContext(), StampsStyleChooser.class);
                            intent.putExtra("strokes", strokes);
                            intent.putExtra("strokes_file_left", result[0]);
                            intent.putExtra("strokes_file_center", result[1]);
                            intent.putExtra("strokes_file_right", result[2]);
                            intent.putExtra("pages_size", pageSize);
                            intent.putExtra("pages_count", core.getPageCount());
                            // Bitmap pixels per page unit. With a 1024-pixel width and a
                            // 595-unit-wide page, this is about 1.72.
                            intent.putExtra("pages_scale", (float) pageBitmapSize.x / pageSize.x);
                            if (getActivity() instanceof PDFEditorMainActivity) {
                                intent.putExtra("session_id", ((PDFEditorMainActivity) getActivity()).getSessionId());
                            }
                            startActivity(intent);
                        }
                    };
                    // The spinner is shown before execution starts and is closed in onPostExecute
                    // or onDetach.
                    showProgressDialog();
                    stampTask.execute(1024);
                }
            }
        });

        stampAllButton.setLabelResId(R.string.rhmo_label_stamp_pages);
        stampAllButton.setIconResource(R.drawable.ic_rhmo_stamp_pages);
        stampAllButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton button) {
                // Inside the anonymous listener, this.getClass().getName() gives the listener's
                // generated class name, not the fragment's.
                broadcastEvent(PDFSDKInternalEvent.CONTENT_STAMP_BATCH_SAVE, new PDFStampBatchSaveEvent(this.getClass().getName()));
            }
        });

        closeStampButton.setIconResource(R.drawable.ic_close_black_24dp);
        closeStampButton.setLabelResId(R.string.rhmo_exit_stamp);
        closeStampButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton button) {
                // Asks the content view to leave stamp mode; this tab does not change its own
                // state here.
                broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
            }
        });

        clearStampButton.setLabelResId(R.string.rhmo_clear_selected);
        clearStampButton.setIconResource(R.drawable.ic_block_black_24dp);
        clearStampButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onButtonClick(PDFNavTabButton button) {
                // Sends the CLEAR variant of the stamp mode event, for the stamp selection to be
                // cleared.
                broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.CLEAR));
            }
        });

        // Restores the strokes placed by newInstance. They stay null if the fragment was created
        // without arguments.
        Bundle args = getArguments();
        if (args!= null) {
            strokes = args.getParcelable("strokes");
        }
    }

    /**
     * Holds the last position event received. It is replaced each time a STAMP_POSITION_CHANGED
     * event arrives.
     */
    public void setPositionChangedEvent(PDFStampPositionChangedEvent positionChangedEvent) {
        this.positionChangedEvent = positionChangedEvent;
    }

    @Override
    protected void onInternalEvent(PDFSDKInternalEvent evt, Parcelable bundle) {
        // Only STAMP_POSITION_CHANGED is handled, and its payload is cast to
        // PDFStampPositionChangedEvent.
        if (PDFSDKInternalEvent.STAMP_POSITION_CHANGED.equals(evt)) {
            setPositionChangedEvent((PDFStampPositionChangedEvent) bundle);
        }
    }

    @Override
    public String getTitle() {
        return "图 章";
    }

}
