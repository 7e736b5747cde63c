/*
 * Pairs an event kind from TypeName with optional Parcelable arguments and marshals both through a
 * Parcel. writeToParcel stores the kind as its ordinal, or -1 when it is unset, followed by the
 * arguments. The Parcel constructor reads them back in that same order, and CREATOR uses it to
 * rebuild instances. Both fields can be changed through setters, and the no-argument constructor
 * leaves both null.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

public class InternalEventType implements Parcelable {

    /**
     * Declaration order is part of the parcel format because constants travel by ordinal:
     * inserting or reordering constants changes which kind an already written ordinal maps back
     * to.
     */
    public enum TypeName {
        DOWNLOAD_START,
        DOWNLOAD_COMPLETE,
        DOWNLOAD_FAILED,
        DOWNLOAD_ERROR,
        DOWNLOAD_CANCELED,
        DOWNLOAD_PROGRESS,
        DOWNLOAD_ATTACHMENT_COMPLETE,
        UPLOAD_START,
        UPLOAD_PROGRESS,
        UPLOAD_COMPLETE,
        UPLOAD_FAILED,
        CANCEL_UPLOAD,
        WPS_FILE_SAVED,
        WPS_FILE_CLOSED,
        WPS_SCF_MODE_DOWNLOAD_FAILED,
        WPS_SCF_MODE_OPENED,
        WPS_SCF_MODE_OPEN_FAILED,
        WPS_APP_STARTED,
        WPS_CLIENT_SERVICE_STOPPED,
        WPS_APP_DOWNLOAD_FAILED,
        WPS_APP_INSTALL_FAILED,
        WPS_APP_INSTALL_PENDING,
        WPS_APP_INSTALLED,
        WPS_APP_INSTALLING,
        PDF_FILE_OPENED,
        PDF_FILE_OPEN_FAILED,
        PDF_FILE_CLOSED,
        PDF_FILE_SAVED,
        PDF_CONTEXT_ACTIONS,
        PDF_CONTENT_MODE_CHANGED,
        PDF_PAGE_INDEX_CHANGED,
        PDF_STAMP_ADD,
        PDF_STAMP_DEL,
        PDF_STAMP_BATCH_ADD_SIDES,
        PDF_ASSISTIVE_TOUCH_MENU_UPDATE,
        PDF_ASSISTIVE_TOUCH_MENU_REQUEST,
        PDF_ASSISTIVE_TOUCH_MENU_RESPONSE,
        PDF_ASSISTIVE_TOUCH_MENU_ITEM_CLICKED,
        PDF_ASSISTIVE_TOUCH_MENU_ITEM_SWITCHED,
        PDF_CUSTOM_TAB_REQUEST,
        PDF_CUSTOM_TAB_RESPONSE,
        PDF_CUSTOM_TAB_UPDATE,
        PDF_CUSTOM_TAB_BUTTON_ACTION,
        LICENSE_INVALID,
        PERMISSION_GRANTED,
        CLEAR_APP_DATA,
    }

    private TypeName typeName;
    private Parcelable eventArgs;

    public InternalEventType(TypeName typeName, Parcelable eventArgs) {
        this.typeName = typeName;
        this.eventArgs = eventArgs;
    }

    public Parcelable getEventArgs() {
        return eventArgs;
    }

    public TypeName getTypeName() {
        return typeName;
    }

    public void setEventArgs(Parcelable eventArgs) {
        this.eventArgs = eventArgs;
    }

    public void setTypeName(TypeName typeName) {
        this.typeName = typeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null kind becomes -1, which no ordinal can take; for example, null writes -1 while
        // DOWNLOAD_START writes 0.
        dest.writeInt(this.typeName == null ? -1 : this.typeName.ordinal());
        // writeParcelable records the argument's class name before its contents, and
        // readParcelable uses that name to rebuild the concrete type.
        dest.writeParcelable(this.eventArgs, flags);
    }

    public InternalEventType() {}

    protected InternalEventType(Parcel in) {
        int tmpTypeName = in.readInt();
        // -1 maps back to null; any other value indexes values(), so an ordinal outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        this.typeName = tmpTypeName == -1 ? null : TypeName.values()[tmpTypeName];
        // The arguments are unmarshalled with the class loader that loaded this class.
        this.eventArgs = in.readParcelable(InternalEventType.class.getClassLoader());
    }

    public static final Parcelable.Creator<InternalEventType> CREATOR = new Parcelable.Creator<InternalEventType>() {
        @Override
        public InternalEventType createFromParcel(Parcel source) {
            return new InternalEventType(source);
        }

        @Override
        public InternalEventType[] newArray(int size) {
            return new InternalEventType[size];
        }
    };

    @Override
    public String toString() {
        return "InternalEventType{" +
                "mTypeName=" + typeName +
                ", mEventArgs=" + eventArgs +
                '}';
    }
}
