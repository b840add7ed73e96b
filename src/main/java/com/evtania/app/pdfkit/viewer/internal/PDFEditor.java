/*
 * Declares what other components can query from an open editor session: document identity and
 * location, request headers and custom fields, settings, session and cache keys, token, locale,
 * and the attachment list with its current selection.
 */
package com.evtania.app.pdfkit.viewer.internal;

import android.support.annotation.Nullable;

import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Attachment;

import java.util.List;

/**
 * View of PDF editor.
 */

public interface PDFEditor {

  /**
   * getMode reports which of these modes the editor is in.
   */
  enum Mode {
    READ,
    CONTENT,
    STROKING,
    SEARCH,
    STAMPING
  }

  CharSequence getTitle();

  String getFileName();

  String getFilePath();

  String getUrl();

  Mode getMode();

  Params getDocumentParams();

  String getDocumentId();

  @Nullable
  CustomFields getRequestHeaders();

  PDFSettings getSettings();

  String getSessionKey();

  String getCacheKey();

  Attachment getCurrentAttachment();

  void setCurrentAttachment(Attachment attachment);

  List<Attachment> getAttachments();

  int indexOfAttachment(Attachment attachment);

  String getToken();

  String getLocale();

  @Nullable
  CustomFields getCustomFields();
}
