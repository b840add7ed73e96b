/*
 * Holds one public boolean flag per NamedMenuItem constant, nineteen in all, which callers can set
 * or read directly or by enum constant through reflection. setItem and forEachItem both turn a
 * constant into a field name with fieldNameOf and then use Class.getField. Each flag must
 * therefore stay a public field whose name matches its string in that switch. The flags are
 * parceled as nineteen bytes in enum declaration order, and the Parcel constructor reads them back
 * in that same order.
 */
package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

public class WPSDisallowedActionList implements Parcelable {
    /**
     * setItem and forEachItem map each constant to its field; forEachItem passes the constant name
     * to the visitor.
     */
    public enum NamedMenuItem {
        AT_SAVE,
        AT_SAVEAS,
        AT_COPY,
        AT_CUT,
        AT_PASTE,
        AT_EDIT_TEXT,
        AT_EDIT_PICTURE,
        AT_EDIT_SHAPE,
        AT_EDIT_CHART,
        AT_SHARE,
        AT_PRINT,
        AT_SPELLCHECK,
        AT_MULTIDOCCHANGE,
        AT_QUICK_CLOSE_REVISEMODE,
        AT_EDIT_REVISION,
        AT_CHANGE_COMMENT_USER,
        AT_SHARE_PLAY,
        AT_GRID_BACKBOARD,
        AT_EXPORT_AS_PDF
    }

    /**
     * The flags are public and non-final so that setItem and forEachItem can reach them through
     * getField with setBoolean or getBoolean. Renaming a flag without updating fieldNameOf breaks
     * those lookups.
     */
    public boolean save;
    public boolean saveAs;
    public boolean copy;
    public boolean cut;
    public boolean paste;
    public boolean editText;
    public boolean editPicture;
    public boolean editShape;
    public boolean editChart;
    public boolean share;
    public boolean print;
    public boolean spellcheck;
    public boolean multiDocChange;
    @Deprecated
    public boolean quickCloseRevisemode;
    public boolean editRevision;
    public boolean changeCommentUser;
    public boolean sharePlay;
    public boolean gridBackboard;
    public boolean exportAsPdf;

    public void setItem(final NamedMenuItem item, final boolean value) {
        try {
            Class clazz = this.getClass();
            // getField finds only public fields whose name equals fieldNameOf(item). A failed lookup or
            // access is only printed, and the method then returns without changing anything.
            clazz.getField(fieldNameOf(item)).setBoolean(this, value);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the nineteen constants has an explicit case, for example AT_SAVEAS maps to "saveAs"
     * and AT_EXPORT_AS_PDF to "exportAsPdf". The default returns the constant's own name, which
     * matches no field here. A constant added without a case would therefore make the reflective
     * lookup fail with NoSuchFieldException.
     */
    private static String fieldNameOf(final NamedMenuItem item) {
        // A null item throws NullPointerException from this switch, and setItem does not catch it.
        switch (item) {
            case AT_SAVE: return "save";
            case AT_SAVEAS: return "saveAs";
            case AT_COPY: return "copy";
            case AT_CUT: return "cut";
            case AT_PASTE: return "paste";
            case AT_EDIT_TEXT: return "editText";
            case AT_EDIT_PICTURE: return "editPicture";
            case AT_EDIT_SHAPE: return "editShape";
            case AT_EDIT_CHART: return "editChart";
            case AT_SHARE: return "share";
            case AT_PRINT: return "print";
            case AT_SPELLCHECK: return "spellcheck";
            case AT_MULTIDOCCHANGE: return "multiDocChange";
            case AT_QUICK_CLOSE_REVISEMODE: return "quickCloseRevisemode";
            case AT_EDIT_REVISION: return "editRevision";
            case AT_CHANGE_COMMENT_USER: return "changeCommentUser";
            case AT_SHARE_PLAY: return "sharePlay";
            case AT_GRID_BACKBOARD: return "gridBackboard";
            case AT_EXPORT_AS_PDF: return "exportAsPdf";
            default: return item.name();
        }
    }

    public interface Itr {
        /**
         * value is the list being walked, name is the enum constant's name such as "AT_SAVE", and
         * check is the flag's current value.
         */
        void visit(final WPSDisallowedActionList value, final String name, final boolean check);
    }

    public void forEachItem(final Itr itr) {
        // Visits each constant once, in enum declaration order. If a field lookup fails, the error
        // is printed and the visitor is skipped for that constant, and the loop moves on. An
        // unchecked exception thrown by the visitor itself is not caught and ends the walk.
        for (NamedMenuItem item : NamedMenuItem.values()) {
            final String fieldName = item.name();
            try {
                Class clazz = this.getClass();
                itr.visit(this, fieldName, clazz.getField(fieldNameOf(item)).getBoolean(this));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every flag starts false, the same as the Java default for boolean fields.
     */
    public WPSDisallowedActionList() {
        this.save = false;
        this.saveAs = false;
        this.copy = false;
        this.cut = false;
        this.paste = false;
        this.editText = false;
        this.editPicture = false;
        this.editShape = false;
        this.editChart = false;
        this.share = false;
        this.print = false;
        this.spellcheck = false;
        this.multiDocChange = false;
        this.quickCloseRevisemode = false;
        this.editRevision = false;
        this.changeCommentUser = false;
        this.sharePlay = false;
        this.gridBackboard = false;
        this.exportAsPdf = false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one byte per flag, 1 or 0, in enum declaration order. The Parcel constructor
        // reads the same nineteen bytes in the same order, so a new flag must be added at the same
        // position in both places.
        dest.writeByte(this.save ? (byte) 1 : (byte) 0);
        dest.writeByte(this.saveAs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.copy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cut ? (byte) 1 : (byte) 0);
        dest.writeByte(this.paste ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editText ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editPicture ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editShape ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editChart ? (byte) 1 : (byte) 0);
        dest.writeByte(this.share ? (byte) 1 : (byte) 0);
        dest.writeByte(this.print ? (byte) 1 : (byte) 0);
        dest.writeByte(this.spellcheck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.multiDocChange ? (byte) 1 : (byte) 0);
        dest.writeByte(this.quickCloseRevisemode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editRevision ? (byte) 1 : (byte) 0);
        dest.writeByte(this.changeCommentUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sharePlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.gridBackboard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exportAsPdf ? (byte) 1 : (byte) 0);
    }

    protected WPSDisallowedActionList(Parcel in) {
        // Any nonzero byte reads as true.
        this.save = in.readByte() != 0;
        this.saveAs = in.readByte() != 0;
        this.copy = in.readByte() != 0;
        this.cut = in.readByte() != 0;
        this.paste = in.readByte() != 0;
        this.editText = in.readByte() != 0;
        this.editPicture = in.readByte() != 0;
        this.editShape = in.readByte() != 0;
        this.editChart = in.readByte() != 0;
        this.share = in.readByte() != 0;
        this.print = in.readByte() != 0;
        this.spellcheck = in.readByte() != 0;
        this.multiDocChange = in.readByte() != 0;
        this.quickCloseRevisemode = in.readByte() != 0;
        this.editRevision = in.readByte() != 0;
        this.changeCommentUser = in.readByte() != 0;
        this.sharePlay = in.readByte() != 0;
        this.gridBackboard = in.readByte() != 0;
        this.exportAsPdf = in.readByte() != 0;
    }

    public static final Parcelable.Creator<WPSDisallowedActionList> CREATOR = new Parcelable.Creator<WPSDisallowedActionList>() {
        @Override
        public WPSDisallowedActionList createFromParcel(Parcel source) {
            return new WPSDisallowedActionList(source);
        }

        @Override
        public WPSDisallowedActionList[] newArray(int size) {
            return new WPSDisallowedActionList[size];
        }
    };
}
