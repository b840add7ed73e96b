package com.evtania.app.pdfkit.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.evtania.app.pdfkit.core.enumeration.MuPDFWidgetHit;
import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;

/**
 * The reader of a document. In Selecting mode a drag selects text on the shown page instead of
 * moving it. A tap on a stamp image reports the image ids under the finger; any other tap is
 * passed on as a single tap.
 */
public class MuPDFReaderView extends ReaderView {

    private float selectStartX;
    private float selectStartY;

    public MuPDFReaderView(Context context) {
        super(context);
    }

    /**
     * A tap hit stamp images with custom data; keys are their image ids, x and y page units.
     */
    protected void onCustomDataTap(int page, float x, float y, String[] keys) {
    }

    protected void onWidgetHit(MuPDFWidgetHit hit) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View shown = getDisplayedView();
        if (getMode() == PDFReaderMode.Selecting && shown instanceof MuPDFPageView) {
            float x = event.getX() - shown.getLeft();
            float y = event.getY() - shown.getTop();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    selectStartX = x;
                    selectStartY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    ((MuPDFPageView) shown).selectText(selectStartX, selectStartY, x, y);
                    break;
                default:
                    break;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSingleTap(MotionEvent e) {
        View shown = getDisplayedView();
        if (shown instanceof MuPDFPageView && getMode() != PDFReaderMode.Drawing) {
            MuPDFPageView pageView = (MuPDFPageView) shown;
            float x = e.getX() - shown.getLeft();
            float y = e.getY() - shown.getTop();
            String[] ids = pageView.imageIdsAt(x, y);
            if (ids != null && ids.length > 0) {
                onWidgetHit(MuPDFWidgetHit.Annotation);
                float scale = pageView.getScale();
                onCustomDataTap(pageView.getPage(), x / scale, y / scale, ids);
                return;
            }
            onWidgetHit(MuPDFWidgetHit.Nothing);
        }
        super.onSingleTap(e);
    }
}
