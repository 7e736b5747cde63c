/*
 * Stand-in for the WPS Office Android SDK AIDL service (cn.wps.moffice.service), which the WPS
 * app (com.kingsoft.moffice_pro / cn.wps.moffice_eng) provides over Binder and no registry serves.
 * Only the members the documents agent calls, under the names it calls them by.
 */
package cn.wps.moffice.service.spreadsheet;

import android.content.Intent;
import android.os.RemoteException;

/**
 * The workbooks open in WPS.
 */
public interface Workbooks {
    /** Opens the workbook at the path with the password. */
    Workbook open(String path, String password, Intent intent) throws RemoteException;

    /** Opens the workbook at the path. */
    void open(String path) throws RemoteException;

    /** Closes the workbooks. */
    void close() throws RemoteException;
}
