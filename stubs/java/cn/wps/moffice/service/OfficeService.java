/*
 * Stand-in for the WPS Office Android SDK AIDL service (cn.wps.moffice.service), which the WPS
 * app (com.kingsoft.moffice_pro / cn.wps.moffice_eng) provides over Binder and no registry serves.
 * Only the members the documents agent calls, under the names it calls them by.
 */
package cn.wps.moffice.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.presentation.Presentations;
import cn.wps.moffice.service.spreadsheet.Workbook;
import cn.wps.moffice.service.spreadsheet.Workbooks;

/**
 * The WPS office service.
 */
public interface OfficeService extends IInterface {

    /** The active document. */
    Document getActiveDocument() throws RemoteException;

    Workbooks getWorkbooks() throws RemoteException;

    Presentations getPresentations() throws RemoteException;

    Documents getDocuments() throws RemoteException;

    /** Creates a new document at the path. */
    Document newDocument(String path, Intent intent) throws RemoteException;

    /** Opens the document at the path with the password. */
    Document openDocument(String path, String password, Intent intent) throws RemoteException;

    /** Creates a new workbook at the path. */
    Workbook newWorkbook(String path, Intent intent) throws RemoteException;

    /** Creates a new presentation at the path. */
    Presentation newPresentation(String path, Intent intent) throws RemoteException;

    /** Opens the presentation at the path with the password. */
    Presentation openPresentation(String path, String password, Intent intent) throws RemoteException;

    /**
     * Binder side of the service. Without the WPS app there is no remote end to talk to, so
     * asInterface hands back a service only when the binder carries a local one in this process.
     */
    abstract class Stub extends Binder implements OfficeService {
        public static final String DESCRIPTOR = "cn.wps.moffice.service.OfficeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OfficeService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeService ? (OfficeService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
