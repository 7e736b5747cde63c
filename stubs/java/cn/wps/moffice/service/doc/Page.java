/*
 * Stand-in for the WPS Office Android SDK AIDL service (cn.wps.moffice.service), which the WPS
 * app (com.kingsoft.moffice_pro / cn.wps.moffice_eng) provides over Binder and no registry serves.
 * Only the members the documents agent calls, under the names it calls them by.
 */
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

/**
 * A page of a document.
 */
public interface Page {
    /** Exports the page as a picture file. */
    void exportPicture(String path, PictureFormat format, int quality, int width, int height, int dpi, int scale) throws RemoteException;

    int getWidth() throws RemoteException;

    int getHeight() throws RemoteException;
}
