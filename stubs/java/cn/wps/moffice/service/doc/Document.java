/*
 * Stand-in for the WPS Office Android SDK AIDL service (cn.wps.moffice.service), which the WPS
 * app (com.kingsoft.moffice_pro / cn.wps.moffice_eng) provides over Binder and no registry serves.
 * Only the members the documents agent calls, under the names it calls them by.
 */
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

/**
 * A Word document open in WPS.
 */
public interface Document {
    /** Turns revision tracking on. */
    void startTrackingRevisions() throws RemoteException;

    /** Turns revision tracking off. */
    void stopTrackingRevisions() throws RemoteException;

    Bookmarks getBookmarks() throws RemoteException;

    /** Page number of the given position. */
    int getPageNumber(int position) throws RemoteException;

    /** Page count. */
    int getPageCount() throws RemoteException;

    /** Enters edit mode. */
    void enterEditMode() throws RemoteException;

    /** Switches to the stylus (ink) tool. */
    void switchToStylus() throws RemoteException;

    /** Protects the document with the password and protection type. */
    void protect(String password, int protectionType, boolean enforce) throws RemoteException;

    /** Saves the document as the path in the format. */
    void saveAs(String path, SaveFormat format, String readPassword, String writePassword) throws RemoteException;

    /** Opens the named document. */
    void openDocument(String name) throws RemoteException;

    /** Reloads the document. */
    void reload() throws RemoteException;

    /** Saves the document. */
    void save() throws RemoteException;

    Selection getSelection() throws RemoteException;

    Page getPage(int pageIndex) throws RemoteException;
}
