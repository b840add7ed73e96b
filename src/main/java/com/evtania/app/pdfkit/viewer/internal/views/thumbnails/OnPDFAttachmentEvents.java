/*
 * Callback invoked when an attachment entry is tapped, receiving that attachment.
 */
package com.evtania.app.pdfkit.viewer.internal.views.thumbnails;

import com.evtania.app.support.appcompat.Attachment;

public interface OnPDFAttachmentEvents {
    void onAttachmentClick(Attachment attachment);
}
