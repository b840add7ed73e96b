/*
 * Drives a draggable floating action button as a PDFUIView. Clicks go to the hosting editor
 * activity, while view-mode, stamp and thumbnails events fade the button out or in. Each fade sets
 * a transitioning flag, and calls made while it is set return without effect. show also returns
 * early while the editor settings report the menu as visible. Subclasses change behavior by
 * overriding hide, the mode callbacks or onFabClicked.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.os.Parcelable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFFloatingActionViewClickedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadOnlyModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsViewEvent;
import com.evtania.app.pdfkit.viewer.internal.views.fab.DraggableFloatingActionButton;
import com.evtania.app.view.compat.AnimationListenerAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

public class PDFUIFloatingActionView extends PDFUIView {

    private final DraggableFloatingActionButton button;
    /**
     * This is set when a fade starts and cleared in its end callback. Calls during a fade are
     * dropped rather than queued, so a show arriving mid-hide leaves the button hidden.
     */
    private final AtomicBoolean transitioning = new AtomicBoolean(false);
    private final PDFUIEditor editor;

    public PDFUIFloatingActionView(PDFUIEditor editor, DraggableFloatingActionButton fab) {
        super(editor);
        this.editor = editor;
        this.button = fab;
        // The call is virtual, so a subclass override of onFabClicked is what runs.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFabClicked();
            }
        });
    }

    @Override
    public View getRootView() {
        return button;
    }

    @Override
    public void hide() {
        if (transitioning.get()) return;

        // A fade-out starts only from VISIBLE. The button stays visible while the fade plays and
        // becomes GONE at its end.
        if (button.getVisibility() == View.VISIBLE) {
            transitioning.set(true);
            Animation hide = AnimationUtils.loadAnimation(getContext(), R.anim.rhmo_fade_out);
            hide.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    transitioning.set(false);
                    button.setVisibility(View.GONE);
                }
            });
            button.startAnimation(hide);
        }
    }

    @Override
    public void show() {
        if (transitioning.get()) return;

        // While the menu is visible the button is not shown at all. A null editor skips this
        // check.
        if (editor != null && editor.getSettings().getMenuVisible()) return;

        if (button.getVisibility() != View.VISIBLE) {
            transitioning.set(true);
            Animation hide = AnimationUtils.loadAnimation(getContext(), R.anim.rhmo_fade_in);
            hide.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    button.setVisibility(View.VISIBLE);
                    transitioning.set(false);
                }
            });
            // The button is made visible before the fade-in starts so the animation can be drawn.
            button.setVisibility(View.VISIBLE);
            button.startAnimation(hide);
        }
    }

    public DraggableFloatingActionButton getButton() {
        return button;
    }

    /**
     * This works only when the editor's activity is a PDFEditorMainActivity. The event carries a
     * null payload.
     */
    public void onFabClicked() {
        ((PDFEditorMainActivity) editor.getCompatActivity()).onFloatingActionClicked(new PDFFloatingActionViewClickedEvent(null));
    }

    /**
     * During a fade-out the button is still VISIBLE, so this calls hide, which then returns
     * because of the transitioning flag.
     */
    public void toggleVisibility() {
        if (button.getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show();
        }
    }

    public void onReset() {
    }

    /**
     * Entering stamp mode hides the button, exiting shows it, and other types are ignored.
     */
    public void onStampMode(PDFViewStampModeEvent event) {
        switch (event.getType()) {
            case ENTER:
                hide();
                break;
            case EXIT:
                show();
                break;
        }
    }

    /**
     * The button exposes no children to look up, so this always returns null.
     */
    @Override
    public View findView(int id) {
        return null;
    }

    @Override
    protected void handleEvent(PDFSDKInternalEvent event, Parcelable inputData) {
        // Other events are ignored, and payloads are cast directly. Only the stamp and thumbnails
        // callbacks read their payload; the mode callbacks ignore it.
        switch (event) {
            case PAGE_THUMBNAILS_VISIBLE_CHANGED:
                onThumbnailsVisibilityChanged((PDFPageThumbnailsViewEvent) inputData);
                break;
            case SET_READ_MODE:
                onReadMode((PDFViewReadModeEvent) inputData);
                break;
            case SET_READ_ONLY_MODE:
                onReadOnlyMode((PDFViewReadOnlyModeEvent) inputData);
                break;
            case SET_CONTENT_MODE:
                onContentMode((PDFViewContentModeEvent) inputData);
                break;
            case SET_FREE_DRAW_MODE:
                onFreeDrawMode((PDFViewFreeDrawModeEvent) inputData);
                break;
            case SET_STAMP_MODE:
                onStampMode((PDFViewStampModeEvent) inputData);
                break;
        }
    }

    public void onFreeDrawMode(PDFViewFreeDrawModeEvent event) {
        hide();
    }

    public void onContentMode(PDFViewContentModeEvent event) {
        hide();
    }

    public void onReadMode(PDFViewReadModeEvent event) {
        show();
    }

    public void onReadOnlyMode(PDFViewReadOnlyModeEvent event) {
        show();
    }

    /**
     * The button and the thumbnails are kept mutually exclusive: thumbnails hiding shows the
     * button, and thumbnails showing hides it.
     */
    public void onThumbnailsVisibilityChanged(PDFPageThumbnailsViewEvent event) {
        switch (event.getType()) {
            case HIDE: {
                show();
                break;
            }
            case SHOW:
                hide();
                break;
        }
    }
}
