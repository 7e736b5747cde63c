/*
 * Stand-in for the WPS Office Android SDK AIDL service (cn.wps.moffice.service), which the WPS
 * app (com.kingsoft.moffice_pro / cn.wps.moffice_eng) provides over Binder and no registry serves.
 * Only the members the documents agent calls, under the names it calls them by.
 */
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

/**
 * The selection (cursor) of a document.
 */
public interface Selection {
    /** Selects the text from start to end. */
    void setRange(int start, int end, boolean select) throws RemoteException;

    /** The inline shapes at the selection. */
    InlineShapes getInlineShapes() throws RemoteException;
}
