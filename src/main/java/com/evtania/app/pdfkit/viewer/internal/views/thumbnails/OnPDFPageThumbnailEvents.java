/*
 * Callback invoked when a page thumbnail is tapped, receiving that page's index.
 */
package com.evtania.app.pdfkit.viewer.internal.views.thumbnails;

public interface OnPDFPageThumbnailEvents {

    void onPageClick(int index);

}
