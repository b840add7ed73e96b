/*
 * Holds a view context, a menu creator and that creator's type, and turns menu updates into a
 * synchronous internal broadcast scoped to the view's session. setCreator copies the creator's
 * type at that moment. Parcelling stores that type as an ordinal next to the creator, so after a
 * round trip getType returns the saved value and does not ask the restored creator. The view
 * context is not written, so an instance rebuilt from a parcel has none.
 */
package com.evtania.app.pdf.assistive;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.PDFViewContext;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemUpdated;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.internal.InternalIntents;

public class PersistableAssistiveTouchMenu implements Parcelable, AssistiveTouchMenu {
    private PDFViewContext viewContext;
    private AssistiveTouchMenuCreator.Type type;
    private AssistiveTouchMenuCreator creator;


    public PersistableAssistiveTouchMenu(final PDFViewContext viewContext) {
        this.viewContext = viewContext;
    }

    @Override
    public void setCreator(final AssistiveTouchMenuCreator creator) {
        this.creator = creator;
        // A null creator clears the creator but leaves the earlier type in place.
        if (creator != null) {
            this.type = creator.getType();
        }
    }

    @Override
    public void updateMenu(final PDFAssistiveTouchMenu.Menu menu) {
        // Only broadcasts the given menu wrapped in PDFAssistiveTouchMenuItemUpdated and leaves
        // the creator's menu tree unchanged; the view context supplies both the Android context
        // and the session id.
        InternalIntents.broadcastSync(
                this.getViewContext().getContext(),
                InternalEventType.TypeName.PDF_ASSISTIVE_TOUCH_MENU_UPDATE,
                new PDFAssistiveTouchMenuItemUpdated(menu),
                this.getViewContext().getSessionId());
    }

    public AssistiveTouchMenuCreator.Type getType() {
        return type;
    }

    public PDFViewContext getViewContext() {
        return viewContext;
    }

    @Override
    public AssistiveTouchMenuCreator getCreator() {
        return creator;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null type; XML, for example, is written as 1 and read back as
        // Type.values()[1].
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.creator, flags);
    }

    protected PersistableAssistiveTouchMenu(Parcel in) {
        // Reads must follow the write order: the type int first, then the creator.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : AssistiveTouchMenuCreator.Type.values()[tmpType];
        this.creator = in.readParcelable(AssistiveTouchMenuCreator.class.getClassLoader());
    }

    public static final Creator<PersistableAssistiveTouchMenu> CREATOR = new Creator<PersistableAssistiveTouchMenu>() {
        @Override
        public PersistableAssistiveTouchMenu createFromParcel(Parcel source) {
            return new PersistableAssistiveTouchMenu(source);
        }

        @Override
        public PersistableAssistiveTouchMenu[] newArray(int size) {
            return new PersistableAssistiveTouchMenu[size];
        }
    };
}
