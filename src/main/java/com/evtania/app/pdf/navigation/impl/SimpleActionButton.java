/*
 * Describes a toolbar button that can be passed through a Parcel. It holds an id, an icon, a
 * title, an enabled flag and a set of option entries keyed by option id. The options are exposed
 * through an Options view that reads the entry array on every call. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.evtania.app.pdf.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

import java.util.Iterator;

public class SimpleActionButton implements CustomNavigationTab.ActionButton, Parcelable {


    /**
     * Typed as a creator of the interface but always builds a SimpleActionButton.
     */
    public static final Creator<CustomNavigationTab.ActionButton> CREATOR = new Creator<CustomNavigationTab.ActionButton>() {

        @Override
        public SimpleActionButton createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads the fields in the order that
            // writeToParcel wrote them.
            return new SimpleActionButton(in);
        }

        @Override
        public SimpleActionButton[] newArray(int size) {
            return new SimpleActionButton[size];
        }
    };

    private final int id;
    private final int icon;
    private final String title;
    private boolean enabled = true;
    /**
     * Option entries keyed by their id. SparseArray keeps keys sorted, so index order is ascending
     * id order. The Parcel constructor replaces this array with the one it reads.
     */
    private SparseArray<OptionEntry> optionEntries = new SparseArray<>();

    public SimpleActionButton(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    /**
     * One selectable option of a button. It can be parcelled on its own, and it is also parcelled
     * when it is a value inside the button's sparse array.
     */
    static class OptionEntryImpl implements OptionEntry {

        final int id;
        final String title;
        private boolean enabled;

        /**
         * Entries made without an explicit flag start enabled.
         */
        OptionEntryImpl(int id, String title) {
            this.id = id;
            this.title = title;
            this.enabled = true;
        }

        OptionEntryImpl(int id, String title, boolean enabled) {
            this.id = id;
            this.title = title;
            this.enabled = enabled;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            // The flag is written as one byte, 1 or 0. The Parcel constructor treats any nonzero
            // byte as true.
            dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Reads id, title and flag in the order writeToParcel wrote them; changing one side alone
         * misreads the rest.
         */
        protected OptionEntryImpl(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.enabled = in.readByte() != 0;
        }

        /**
         * When the button's sparse array is read back, Parcel finds this creator through the class
         * name stored with each entry.
         */
        public static final Creator<OptionEntryImpl> CREATOR = new Creator<OptionEntryImpl>() {

            @Override
            public OptionEntryImpl createFromParcel(Parcel in) {
                return new OptionEntryImpl(in);
            }

            @Override
            public OptionEntryImpl[] newArray(int size) {
                return new OptionEntryImpl[size];
            }
        };
    }

    /**
     * A view over optionEntries, not a copy. Every method reads the outer field at call time, so
     * it also sees the array that the Parcel constructor assigns.
     */
    private Options options = new Options() {

        @Override
        public void addOption(int id, String title) {
            OptionEntryImpl entry = new OptionEntryImpl(id, title);
            // put on an existing id replaces the earlier entry, so adding the same id twice leaves
            // one option.
            optionEntries.put(id, entry);
        }

        @Override
        public void addOption(int id, String title, boolean enabled) {
            OptionEntryImpl entry = new OptionEntryImpl(id, title, enabled);
            optionEntries.put(id, entry);
        }

        @Override
        public OptionEntry get(int id) {
            // Returns null for an id that was never added.
            return optionEntries.get(id);
        }

        @Override
        public boolean isEmpty() {
            return optionEntries.size() == 0;
        }

        @Override
        public Iterator<OptionEntry> iterator() {
            // Walks the entries by index, from 0 up to size-1, which is ascending id order. For
            // example, adding ids 7 and then 3 yields 3 first and then 7.
            return new Iterator<OptionEntry>() {
                int i = 0;

                @Override
                public boolean hasNext() {
                    // hasNext stays true while the index is below the current entry count.
                    return optionEntries.size() != 0 && i < optionEntries.size();
                }

                @Override
                public OptionEntry next() {
                    // Returns the value at the current index, then advances the index.
                    return optionEntries.valueAt(i++);
                }
            };
        }
    };

    @Override
    public int getIcon() {
        return this.icon;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public Options getOptions() {
        return options;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public final Type getType() {
        // Final, so subclasses always report BUTTON.
        return Type.BUTTON;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, icon, title, enabled byte, then options. The Parcel constructor reads
        // them in exactly this order.
        dest.writeInt(this.id);
        dest.writeInt(this.icon);
        dest.writeString(this.title);
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        // The raw cast lets the typed array pass to writeSparseArray. Each entry is written with
        // its class name so that its creator can be found later.
        dest.writeSparseArray((SparseArray) this.optionEntries);
    }

    protected SimpleActionButton(Parcel in) {
        this.id = in.readInt();
        this.icon = in.readInt();
        this.title = in.readString();
        this.enabled = in.readByte() != 0;
        // The class loader given here is used to resolve the class of each parcelled option entry
        // when its creator is looked up.
        @SuppressWarnings("unchecked")
        SparseArray<OptionEntry> tmpOptionEntries = (SparseArray) in.readSparseArray(OptionEntry.class.getClassLoader());
        // Replaces the empty array from the field initializer. The options view reads this field,
        // so it reflects the restored entries.
        this.optionEntries = tmpOptionEntries;
    }
}
