/*
 * Pairs a list of permission strings with a list of rationale strings and can be parceled. Nothing
 * ties the two lists together in length or order. The setters replace the list references, and the
 * getters return the live lists.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequirement implements Parcelable {
    /**
     * Both lists start empty, so isPermissionsEmpty and clearPermissions work on a new instance.
     * After setPermissions(null), both would throw NullPointerException.
     */
    private List<String> permissions = new ArrayList<>();
    private List<String> rationales = new ArrayList<>();

    public PermissionRequirement() {
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public List<String> getRationales() {
        return rationales;
    }

    public boolean isPermissionsEmpty() {
        return this.permissions.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.permissions);
        dest.writeStringList(this.rationales);
    }

    public void clearPermissions() {
        // Empties the current list in place. A list that was passed to setPermissions or obtained
        // from getPermissions therefore becomes empty as well.
        this.permissions.clear();
    }

    protected PermissionRequirement(Parcel in) {
        // Reads the lists in the order they were written, permissions first, then rationales.
        this.permissions = in.createStringArrayList();
        this.rationales = in.createStringArrayList();
    }

    public static final Creator<PermissionRequirement> CREATOR = new Creator<PermissionRequirement>() {
        @Override
        public PermissionRequirement createFromParcel(Parcel source) {
            return new PermissionRequirement(source);
        }

        @Override
        public PermissionRequirement[] newArray(int size) {
            return new PermissionRequirement[size];
        }
    };

    public void setRationales(List<String> rationales) {
        this.rationales = rationales;
    }
}
