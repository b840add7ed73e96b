/*
 * Declares a Parcelable registry that creates tabs by integer id and finds them by id or title.
 */
package com.evtania.app.pdf.navigation;

import android.os.Parcelable;

public interface CustomNavigationTabCreator extends Parcelable {
    CustomNavigationTab.Tab createTab(int id, String title);

    CustomNavigationTab.Tab getTab(int id);

    CustomNavigationTab.Tab[] getTabs();

    CustomNavigationTab.Tab findTabByTitle(String title);

    boolean isEmpty();
}
