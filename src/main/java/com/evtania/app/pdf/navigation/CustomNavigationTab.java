/*
 * Declares the contracts for user-defined navigation tabs in a PDF view. A host owns a tab creator
 * and can announce that a tab changed. Tabs hold a list of action buttons, and a button can carry
 * a list of selectable options. Every level extends Parcelable so the whole structure can go into
 * a Parcel. Accessible adds the enabled flag that buttons and option entries share.
 */
package com.evtania.app.pdf.navigation;

import android.os.Parcelable;

import com.evtania.app.pdf.PDFViewContext;

import java.util.ArrayList;
import java.util.Iterator;

public interface CustomNavigationTab extends Parcelable {
    PDFViewContext getViewContext();

    void setTabCreator(DefaultNavigationTabCreator tabCreator);

    DefaultNavigationTabCreator getTabCreator();

    void notifyTabChanged(Tab tab);

    interface Accessible extends Parcelable {
        boolean isEnabled();

        void setEnabled(boolean enabled);
    }

    interface Tab extends Parcelable {
        int getId();

        String getTitle();

        ArrayList<ActionButton> getActionButtons();

        ActionButton addActionButton(ActionButton actionButton);
    }

    interface ActionButton extends Accessible {
        enum Type { BUTTON, SPACE }

        int getId();

        int getIcon();

        Type getType();

        String getTitle();

        Options getOptions();

        interface Options {

            Iterator<OptionEntry> iterator();

            void addOption(int id, String title);

            void addOption(int id, String title, boolean defaultSelected);

            OptionEntry get(int index);

            boolean isEmpty();
        }

        interface OptionEntry extends Accessible {

            int getId();

            String getTitle();

        }
    }
}
