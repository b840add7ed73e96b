/*
 * Binds a tab creator to a PDF view context. When a tab changes, it broadcasts an update event
 * carrying that tab along with the view's session id. Only the tab creator is written to the
 * Parcel. An instance rebuilt through CREATOR therefore holds just the creator, since the view
 * context is set only by the public constructor.
 */
package com.evtania.app.pdf.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFViewContext;
import com.evtania.app.pdfkit.viewer.internal.event.tab.UserDefinedTabDataChangedEvent;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.internal.InternalIntents;

public class PersistableCustomNavigationTab implements CustomNavigationTab {
    private PDFViewContext viewContext;
    /**
     * Null until setTabCreator is called; writeToParcel writes it as it stands, so a null creator
     * stays null through the Parcel.
     */
    private DefaultNavigationTabCreator tabCreator;

    public PersistableCustomNavigationTab(PDFViewContext viewContext) {
        this.viewContext = viewContext;
    }

    @Override
    public void setTabCreator(DefaultNavigationTabCreator tabCreator) {
        this.tabCreator = tabCreator;
    }

    @Override
    public PDFViewContext getViewContext() {
        return viewContext;
    }

    public DefaultNavigationTabCreator getTabCreator() {
        return this.tabCreator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tabCreator, flags);
    }

    @Override
    public void notifyTabChanged(Tab tab) {
        // Reads viewContext for both the Android Context and the session id, so this relies on an
        // instance made with the public constructor; the Parcel constructor does not set
        // viewContext.
        InternalIntents.broadcastSync(viewContext.getContext(), InternalEventType.TypeName.PDF_CUSTOM_TAB_UPDATE,
                new UserDefinedTabDataChangedEvent(tab), viewContext.getSessionId());
    }

    protected PersistableCustomNavigationTab(Parcel in) {
        this.tabCreator = in.readParcelable(DefaultNavigationTabCreator.class.getClassLoader());
    }

    public static final Parcelable.Creator<PersistableCustomNavigationTab> CREATOR = new Parcelable.Creator<PersistableCustomNavigationTab>() {
        @Override
        public PersistableCustomNavigationTab createFromParcel(Parcel source) {
            return new PersistableCustomNavigationTab(source);
        }

        @Override
        public PersistableCustomNavigationTab[] newArray(int size) {
            return new PersistableCustomNavigationTab[size];
        }
    };
}
