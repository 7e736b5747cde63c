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
    void Mn() throws RemoteException;

    /** Turns revision tracking off. */
    void Yq() throws RemoteException;

    Bookmarks s0() throws RemoteException;

    /** Page number of the given position. */
    int Xi(int position) throws RemoteException;

    /** Page count. */
    int C() throws RemoteException;

    /** Enters edit mode. */
    void Tb() throws RemoteException;

    /** Switches to the stylus (ink) tool. */
    void V9() throws RemoteException;

    /** Protects the document with the password and protection type. */
    void or(String password, int protectionType, boolean enforce) throws RemoteException;

    /** Saves the document as the path in the format. */
    void he(String path, SaveFormat format, String readPassword, String writePassword) throws RemoteException;

    /** Opens the named document. */
    void Ni(String name) throws RemoteException;

    /** Reloads the document. */
    void Ih() throws RemoteException;

    /** Saves the document. */
    void vh() throws RemoteException;

    Selection x0() throws RemoteException;

    Page m4(int pageIndex) throws RemoteException;
}
