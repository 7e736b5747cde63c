/*
 * Stand-in for the WPS Office Android SDK AIDL service (cn.wps.moffice.service), which the WPS
 * app (com.kingsoft.moffice_pro / cn.wps.moffice_eng) provides over Binder and no registry serves.
 * Only the members the documents agent calls, under the names it calls them by.
 */
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

/**
 * Inline shapes at a selection.
 */
public interface InlineShapes {
    /** Inserts the picture file. */
    void addPicture(String picturePath) throws RemoteException;
}
