/*
 * Extends PDFEditor with the Android side of the editor screen: intent handling, the activity as a
 * ResourceCompatActivity, the session id, and accessors for each view, from drawer, navigation and
 * app bar to title, footer, tabs, content, floating action and bottom navigation. One
 * implementation therefore supplies both the document state and the views that show it.
 */
package com.evtania.app.pdfkit.viewer.internal;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import com.evtania.app.pdfkit.viewer.internal.views.PDFUIAdditionalNavControllers;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIContentView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFloatingActionView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFooterView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITabView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITitleView;
import com.evtania.app.pdfkit.viewer.internal.views.thumbnails.PDFUIBottomNavigationView;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.view.compat.ResourceCompatActivity;

public interface PDFUIEditor extends PDFEditor {
  void handleIntent(Intent intent);

  void handleNewIntent(Intent intent);

  PDFUIContentView getContentView();

  NavigationView getNavigationView();

  DrawerLayout getDrawerLayout();

  SerializableSessionId getSessionId();

  /**
   * PDFEditorMainActivity answers this with itself.
   */
  ResourceCompatActivity getCompatActivity();

  PDFUITitleView getTitleView();

  PDFUIFooterView getFooterView();

  AppBarLayout getAppBarLayout();

  PDFUITabView getTabView();

  PDFUIAdditionalNavControllers getAdditionalNavControllers();

  PDFUIFloatingActionView getFloatingActionView();

  PDFUIBottomNavigationView getBottomNavigationView();
}
