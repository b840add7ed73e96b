/*
 * Keeps a fixed set of seventeen named EditEntry switches, all enabled by default, that can be
 * sent through a Parcel or Java serialization. Callers toggle switches with setEntryEnabled using
 * the short public key constants, look them up with findEntry using the entries' own AT_ labels,
 * or read them through the getters, which return the live entries. writeToParcel, the Parcel
 * constructor, toString and forEachEntry all walk the seventeen entries in one fixed order, and
 * copyFrom replaces every field from another table.
 */
package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * <p>WPS 编辑表。WPS 文档编辑相关功能项开关。</p>
 */
@Deprecated
public class EditTable implements Parcelable, Serializable {
    /**
     * Each field starts as a new enabled entry named with its AT_ label. findEntry matches on
     * these labels, while setEntryEnabled matches on the short constants declared below.
     */
    private EditEntry save = new EditEntry("AT_SAVE", true);
    private EditEntry saveAs = new EditEntry("AT_SAVEAS", true);
    private EditEntry copy = new EditEntry("AT_COPY", true);
    private EditEntry cut = new EditEntry("AT_CUT", true);
    private EditEntry paste = new EditEntry("AT_PASTE", true);
    private EditEntry editText = new EditEntry("AT_EDIT_TEXT", true);
    private EditEntry editPicture = new EditEntry("AT_EDIT_PICTURE", true);
    private EditEntry editShape = new EditEntry("AT_EDIT_SHAPE", true);
    private EditEntry editChart = new EditEntry("AT_EDIT_CHART", true);
    private EditEntry share = new EditEntry("AT_SHARE", true);
    private EditEntry print = new EditEntry("AT_PRINT", true);
    private EditEntry spellcheck = new EditEntry("AT_SPELLCHECK", true);
    private EditEntry multiDocChange = new EditEntry("AT_MULTIDOCCHANGE", true);
    private EditEntry quickCloseRevisemode = new EditEntry("AT_QUICK_CLOSE_REVISEMODE", true);
    private EditEntry editRevision = new EditEntry("AT_EDIT_REVISION", true);
    private EditEntry cursorModel = new EditEntry("AT_CURSOR_MODEL", true);
    private EditEntry changeCommentUser = new EditEntry("AT_CHANGE_COMMENT_USER", true);

    /**
     * 保存功能。
     */
    public static final String SAVE = "save";
    /**
     * 另存为功能。
     */
    public static final String SAVE_AS = "saveAs";
    /**
     * 复制文本功能。
     */
    public static final String COPY = "copy";
    /**
     * 剪切文本功能。
     */
    public static final String CUT = "cut";
    /**
     * 粘贴文本功能。
     */
    public static final String PASTE = "paste";
    /**
     * 编辑文本（输入、删除、修改）功能。
     */
    public static final String EDIT_TEXT = "editText";
    /**
     * 编辑图片功能。
     */
    public static final String EDIT_PICTURE = "editPicture";
    /**
     * 编辑图形功能。
     */
    public static final String EDIT_SHAPE = "editShape";
    /**
     * 图表编辑功能。
     */
    public static final String EDIT_CHART = "editChart";
    /**
     * 分享文档功能。
     */
    public static final String SHARE = "share";
    /**
     * 打印功能。
     */
    public static final String PRINT = "print";
    /**
     * 文本校对功能。
     */
    public static final String SPELLCHECK = "spellcheck";
    /**
     * 多文档切换功能。
     */
    public static final String MULTI_DOC_CHANGE = "multiDocChange";
    /**
     * 快速关闭修订模式功能。
     */
    public static final String QUICK_CLOSE_REVISEMODE = "quickCloseRevisemode";
    /**
     * 编辑修订模式功能。
     */
    public static final String EDIT_REVISION = "editRevision";
    /**
     * 光标模式功能。
     */
    public static final String CURSOR_MODEL = "cursorModel";

    /**
     * 修改批注作者名称。
     */
    public static final String CHANGE_COMMENT_USER = "changeCommentUser";

    /**
     * 设置条目是否启用。
     * @param name 条目名称
     * @param enabled 是否启用
     */
    public void setEntryEnabled(final String name, final boolean enabled) {
        // Matching uses the short constants such as SAVE, not the AT_ labels. For example,
        // setEntryEnabled("save", false) disables the save entry, but setEntryEnabled("AT_SAVE",
        // false) falls through to the last branch and throws IllegalArgumentException. A null name
        // throws NullPointerException from name.equals before any branch is tried.
        if (name.equals(SAVE)) {
            this.save.setEnabled(enabled);
        } else if (name.equals(SAVE_AS)) {
            this.saveAs.setEnabled(enabled);
        } else if (name.equals(COPY)) {
            this.copy.setEnabled(enabled);
        } else if (name.equals(CUT)) {
            this.cut.setEnabled(enabled);
        } else if (name.equals(PASTE)) {
            this.paste.setEnabled(enabled);
        } else if (name.equals(EDIT_TEXT)) {
            this.editText.setEnabled(enabled);
        } else if (name.equals(EDIT_PICTURE)) {
            this.editPicture.setEnabled(enabled);
        } else if (name.equals(EDIT_SHAPE)) {
            this.editShape.setEnabled(enabled);
        } else if (name.equals(EDIT_CHART)) {
            this.editChart.setEnabled(enabled);
        } else if (name.equals(SHARE)) {
            this.share.setEnabled(enabled);
        } else if (name.equals(PRINT)) {
            this.print.setEnabled(enabled);
        } else if (name.equals(SPELLCHECK)) {
            this.spellcheck.setEnabled(enabled);
        } else if (name.equals(MULTI_DOC_CHANGE)) {
            this.multiDocChange.setEnabled(enabled);
        } else if (name.equals(QUICK_CLOSE_REVISEMODE)) {
            this.quickCloseRevisemode.setEnabled(enabled);
        } else if (name.equals(EDIT_REVISION)) {
            this.editRevision.setEnabled(enabled);
        } else if (name.equals(CURSOR_MODEL)) {
            this.cursorModel.setEnabled(enabled);
        } else if (name.equals(CHANGE_COMMENT_USER)) {
            this.changeCommentUser.setEnabled(enabled);
        } else {
            // An unknown name changes no entry, and the exception message includes the rejected
            // name.
            throw new IllegalArgumentException("invalid name:" + name);
        }
    }

    /**
     * Each getter returns the stored EditEntry itself, so calling setEnabled on the returned entry
     * changes this table directly.
     */
    public EditEntry getCopy() {
        return copy;
    }

    public EditEntry getCursorModel() {
        return cursorModel;
    }

    public EditEntry getCut() {
        return cut;
    }

    public EditEntry getEditChart() {
        return editChart;
    }

    public EditEntry getEditPicture() {
        return editPicture;
    }

    public EditEntry getEditRevision() {
        return editRevision;
    }

    public EditEntry getEditShape() {
        return editShape;
    }

    public EditEntry getEditText() {
        return editText;
    }

    public EditEntry getMultiDocChange() {
        return multiDocChange;
    }

    public EditEntry getPaste() {
        return paste;
    }

    public EditEntry getPrint() {
        return print;
    }

    public EditEntry getQuickCloseRevisemode() {
        return quickCloseRevisemode;
    }

    public EditEntry getSave() {
        return save;
    }

    public EditEntry getSaveAs() {
        return saveAs;
    }

    @Override
    public String toString() {
        // Each entry prints through EditEntry.toString. A default table therefore starts as
        // EditTable{{AT_SAVE:true}, {AT_SAVEAS:true}, and continues through all seventeen entries
        // in field order.
        return "EditTable{" +
                save +
                ", " + saveAs +
                ", " + copy +
                ", " + cut +
                ", " + paste +
                ", " + editText +
                ", " + editPicture +
                ", " + editShape +
                ", " + editChart +
                ", " + share +
                ", " + print +
                ", " + spellcheck +
                ", " + multiDocChange +
                ", " + quickCloseRevisemode +
                ", " + editRevision +
                ", " + cursorModel +
                ", " + changeCommentUser +
                "}";
    }

    public EditEntry getShare() {
        return share;
    }

    public EditEntry getSpellcheck() {
        return spellcheck;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each entry is written with flags 0, whatever flags were passed in. This order is the
        // parcel layout: the Parcel constructor reads the same seventeen entries in the same
        // order, so adding, removing or reordering an entry means changing both places together.
        dest.writeParcelable(this.save, 0);
        dest.writeParcelable(this.saveAs, 0);
        dest.writeParcelable(this.copy, 0);
        dest.writeParcelable(this.cut, 0);
        dest.writeParcelable(this.paste, 0);
        dest.writeParcelable(this.editText, 0);
        dest.writeParcelable(this.editPicture, 0);
        dest.writeParcelable(this.editShape, 0);
        dest.writeParcelable(this.editChart, 0);
        dest.writeParcelable(this.share, 0);
        dest.writeParcelable(this.print, 0);
        dest.writeParcelable(this.spellcheck, 0);
        dest.writeParcelable(this.multiDocChange, 0);
        dest.writeParcelable(this.quickCloseRevisemode, 0);
        dest.writeParcelable(this.editRevision, 0);
        dest.writeParcelable(this.cursorModel, 0);
        dest.writeParcelable(this.changeCommentUser, 0);
    }

    /**
     * Leaves the field initializers' defaults in place, so every switch starts enabled.
     */
    public EditTable() {

    }

    /**
     * Field initializers run before this body and create default entries, which the reads below
     * then replace with the parceled ones. The EditEntry class loader resolves the class names
     * that writeParcelable stored.
     */
    private EditTable(Parcel in) {
        this.save = in.readParcelable(EditEntry.class.getClassLoader());
        this.saveAs = in.readParcelable(EditEntry.class.getClassLoader());
        this.copy = in.readParcelable(EditEntry.class.getClassLoader());
        this.cut = in.readParcelable(EditEntry.class.getClassLoader());
        this.paste = in.readParcelable(EditEntry.class.getClassLoader());
        this.editText = in.readParcelable(EditEntry.class.getClassLoader());
        this.editPicture = in.readParcelable(EditEntry.class.getClassLoader());
        this.editShape = in.readParcelable(EditEntry.class.getClassLoader());
        this.editChart = in.readParcelable(EditEntry.class.getClassLoader());
        this.share = in.readParcelable(EditEntry.class.getClassLoader());
        this.print = in.readParcelable(EditEntry.class.getClassLoader());
        this.spellcheck = in.readParcelable(EditEntry.class.getClassLoader());
        this.multiDocChange = in.readParcelable(EditEntry.class.getClassLoader());
        this.quickCloseRevisemode = in.readParcelable(EditEntry.class.getClassLoader());
        this.editRevision = in.readParcelable(EditEntry.class.getClassLoader());
        this.cursorModel = in.readParcelable(EditEntry.class.getClassLoader());
        this.changeCommentUser = in.readParcelable(EditEntry.class.getClassLoader());
    }

    /**
     * Rebuilding goes through the private Parcel constructor; newArray only allocates an array of
     * nulls for the platform to fill.
     */
    public static final Parcelable.Creator<EditTable> CREATOR = new Creator<EditTable>() {
        @Override
        public EditTable createFromParcel(Parcel source) {
            return new EditTable(source);
        }

        @Override
        public EditTable[] newArray(int size) {
            return new EditTable[size];
        }
    };

    public EditEntry getChangeCommentUser() {
        return changeCommentUser;
    }

    /**
     * Looks entries up by AT_ label. For example, findEntry("AT_PRINT") returns the print field
     * itself, so setEnabled on the result changes this table. A short key such as "print" matches
     * no branch here, and a null name throws NullPointerException.
     */
    public EditEntry findEntry(String name) {
        if (name.equals("AT_SAVE")) {
            return this.save;
        } else if (name.equals("AT_SAVEAS")) {
            return this.saveAs;
        } else if (name.equals("AT_COPY")) {
            return this.copy;
        } else if (name.equals("AT_CUT")) {
            return this.cut;
        } else if (name.equals("AT_PASTE")) {
            return this.paste;
        } else if (name.equals("AT_EDIT_TEXT")) {
            return this.editText;
        } else if (name.equals("AT_EDIT_PICTURE")) {
            return this.editPicture;
        } else if (name.equals("AT_EDIT_SHAPE")) {
            return this.editShape;
        } else if (name.equals("AT_EDIT_CHART")) {
            return this.editChart;
        } else if (name.equals("AT_SHARE")) {
            return this.share;
        } else if (name.equals("AT_PRINT")) {
            return this.print;
        } else if (name.equals("AT_SPELLCHECK")) {
            return this.spellcheck;
        } else if (name.equals("AT_MULTIDOCCHANGE")) {
            return this.multiDocChange;
        } else if (name.equals("AT_QUICK_CLOSE_REVISEMODE")) {
            return this.quickCloseRevisemode;
        } else if (name.equals("AT_EDIT_REVISION")) {
            return this.editRevision;
        } else if (name.equals("AT_CURSOR_MODEL")) {
            return this.cursorModel;
        } else if (name.equals("AT_CHANGE_COMMENT_USER")) {
            return this.changeCommentUser;
        } else {
            // An unmatched name gets a new enabled entry rather than null. That entry belongs to
            // no field, so changing it leaves the table as it was, and a later call returns yet
            // another new entry.
            return new EditEntry("通用开启", true);
        }
    }

    public void copyFrom(EditTable value) {
        // A null source leaves this table unchanged.
        if (value == null) {
            return;
        }
        // Entries are assigned by reference, not duplicated. After copyFrom both tables share the
        // same EditEntry objects, so a setEnabled made through either table shows in both.
        this.save = value.save;
        this.saveAs = value.saveAs;
        this.copy = value.copy;
        this.cut = value.cut;
        this.paste = value.paste;
        this.editText = value.editText;
        this.editPicture = value.editPicture;
        this.editShape = value.editShape;
        this.editChart = value.editChart;
        this.share = value.share;
        this.print = value.print;
        this.spellcheck = value.spellcheck;
        this.multiDocChange = value.multiDocChange;
        this.quickCloseRevisemode = value.quickCloseRevisemode;
        this.editRevision = value.editRevision;
        this.cursorModel = value.cursorModel;
        this.changeCommentUser = value.changeCommentUser;
    }

    /**
     * Calls the visitor once for each of the seventeen entries, in the same fixed order as
     * writeToParcel, with no way to stop early.
     */
    public void forEachEntry(Itr itr) {
        itr.accept(this.save);
        itr.accept(this.saveAs);
        itr.accept(this.copy);
        itr.accept(this.cut);
        itr.accept(this.paste);
        itr.accept(this.editText);
        itr.accept(this.editPicture);
        itr.accept(this.editShape);
        itr.accept(this.editChart);
        itr.accept(this.share);
        itr.accept(this.print);
        itr.accept(this.spellcheck);
        itr.accept(this.multiDocChange);
        itr.accept(this.quickCloseRevisemode);
        itr.accept(this.editRevision);
        itr.accept(this.cursorModel);
        itr.accept(this.changeCommentUser);
    }

    /**
     * Callback for forEachEntry; it receives each live entry, so it can toggle entries in place.
     */
    public interface Itr {
        void accept(EditEntry entry);
    }
}
