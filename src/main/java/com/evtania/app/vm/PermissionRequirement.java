/*
 * Collects permission names, split into required and optional lists, and carries them through an
 * Android Parcel.
 */
package com.evtania.app.vm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class PermissionRequirement implements Parcelable {
    /**
     * Both lists start empty and non-null, and the getters return these live lists, so callers may
     * add to them directly.
     */
    private List<String> requiredPermissions = new ArrayList<>();
    private List<String> optionalPermissions = new ArrayList<>();

    /**
     * Clears the list in place, so any reference obtained from getRequiredPermissions, or passed
     * to setRequiredPermissions, is emptied too.
     */
    public void clearRequiredPermissions() {
        requiredPermissions.clear();
    }

    public List<String> getRequiredPermissions() {
        return requiredPermissions;
    }

    public List<String> getOptionalPermissions() {
        return optionalPermissions;
    }

    /**
     * Needs requiredPermissions to be non-null; after setRequiredPermissions(null), this call
     * throws NullPointerException.
     */
    public boolean isRequiredPermissionsEmpty() {
        return requiredPermissions.isEmpty();
    }

    public void setRequiredPermissions(List<String> requiredPermissions) {
        this.requiredPermissions = requiredPermissions;
    }

    public void setOptionalPermissions(List<String> optionalPermissions) {
        this.optionalPermissions = optionalPermissions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.requiredPermissions);
        dest.writeStringList(this.optionalPermissions);
    }

    public PermissionRequirement() {
    }

    /**
     * createStringArrayList returns a fresh ArrayList, or null when a null list was written, so
     * after a round trip the lists are new objects.
     */
    protected PermissionRequirement(Parcel in) {
        this.requiredPermissions = in.createStringArrayList();
        this.optionalPermissions = in.createStringArrayList();
    }

    public static final Parcelable.Creator<PermissionRequirement> CREATOR = new Parcelable.Creator<PermissionRequirement>() {
        @Override
        public PermissionRequirement createFromParcel(Parcel source) {
            return new PermissionRequirement(source);
        }

        @Override
        public PermissionRequirement[] newArray(int size) {
            return new PermissionRequirement[size];
        }
    };
}
