/*
 * Stand-in for the office service of the WPS Office app (com.kingsoft.moffice_pro), the service a
 * client binds with action "cn.wps.moffice.service.OfficeService"; the app is not on this device
 * and no registry serves it. Plain: it opens the file it is given (Word documents through
 * DocxDocument, read with the JDK's zip + XML; workbooks and presentations are held open by
 * path), answers from the file it opened, renders nothing, and broadcasts what WPS broadcasts:
 * "cn.wps.moffice.service.startup" when it starts, "cn.wps.moffice.broadcast.AfterSaved"
 * (SaveAs, CurrentPath) after a save and "cn.wps.moffice.broadcast.AfterClosed" (CurrentPath)
 * after a close.
 */
package cn.wps.moffice.service.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;
import cn.wps.moffice.service.doc.DocxDocument;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.presentation.Presentations;
import cn.wps.moffice.service.spreadsheet.Workbook;
import cn.wps.moffice.service.spreadsheet.Workbooks;

/**
 * A service that gives every binding client the same Office binder and sends the startup broadcast
 * from onCreate. Office keeps Word documents as DocxDocument objects, and workbooks and
 * presentations as bare paths, in three lists changed only under its own lock. getActiveDocument
 * returns the most recently added document, or null when none is open. DocxDocument reports saves
 * back through the Host callback onSaved, which turns them into the saved broadcast. Closing
 * copies and clears a list under the lock, then sends one closed broadcast per path after
 * releasing it, so closing an empty list broadcasts nothing.
 */
public class MOfficeService extends Service {

    private final Office office = new Office();

    @Override
    public void onCreate() {
        super.onCreate();
        sendBroadcast(new Intent("cn.wps.moffice.service.startup"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return office;
    }

    private void broadcastSaved(String path, boolean saveAs) {
        Intent intent = new Intent("cn.wps.moffice.broadcast.AfterSaved");
        intent.putExtra("SaveAs", saveAs);
        intent.putExtra("CurrentPath", path);
        sendBroadcast(intent);
    }

    private void broadcastClosed(String path) {
        Intent intent = new Intent("cn.wps.moffice.broadcast.AfterClosed");
        intent.putExtra("CurrentPath", path);
        sendBroadcast(intent);
    }

    /** The open files, each a path; the last opened Word document is the active one. */
    private final class Office extends OfficeService.Stub implements DocxDocument.Host {
        private final List<DocxDocument> documents = new ArrayList<>();
        private final List<String> workbooks = new ArrayList<>();
        private final List<String> presentations = new ArrayList<>();

        @Override
        public synchronized void onSaved(DocxDocument document, String path, boolean saveAs) {
            broadcastSaved(path, saveAs);
        }

        @Override
        public synchronized void open(String path) throws RemoteException {
            DocxDocument document = new DocxDocument(path, this);
            documents.add(document);
        }

        @Override
        public synchronized Document getActiveDocument() {
            return documents.isEmpty() ? null : documents.get(documents.size() - 1);
        }

        @Override
        public Workbooks getWorkbooks() {
            return new Workbooks() {
                @Override
                public Workbook open(String path, String password, Intent intent) {
                    return openWorkbook(path);
                }

                @Override
                public void open(String path) {
                    openWorkbook(path);
                }

                @Override
                public void close() {
                    closeAll(workbooks);
                }
            };
        }

        @Override
        public Presentations getPresentations() {
            return new Presentations() {
                @Override
                public void open(String path) {
                    openPresentation(path);
                }

                @Override
                public void close() {
                    closeAll(presentations);
                }
            };
        }

        @Override
        public Documents getDocuments() {
            return new Documents() {
                @Override
                public void open(String path) throws RemoteException {
                    Office.this.open(path);
                }

                @Override
                public void close() {
                    List<String> paths = new ArrayList<>();
                    synchronized (Office.this) {
                        for (DocxDocument document : documents) {
                            paths.add(document.getPath());
                        }
                        documents.clear();
                    }
                    for (String path : paths) {
                        broadcastClosed(path);
                    }
                }
            };
        }

        @Override
        public synchronized Document newDocument(String path, Intent intent) throws RemoteException {
            // A new, empty document; it is written to the path when saved.
            open(path);
            return getActiveDocument();
        }

        @Override
        public synchronized Document openDocument(String path, String password, Intent intent) throws RemoteException {
            if (!new java.io.File(path).isFile()) {
                throw new RemoteException("文件不存在: " + path);
            }
            open(path);
            return getActiveDocument();
        }

        @Override
        public Workbook newWorkbook(String path, Intent intent) {
            return openWorkbook(path);
        }

        @Override
        public Presentation newPresentation(String path, Intent intent) {
            return openPresentation(path);
        }

        @Override
        public Presentation openPresentation(String path, String password, Intent intent) {
            return openPresentation(path);
        }

        private synchronized Workbook openWorkbook(String path) {
            workbooks.add(path);
            return new Workbook() {
            };
        }

        private synchronized Presentation openPresentation(String path) {
            presentations.add(path);
            return new Presentation() {
            };
        }

        private void closeAll(List<String> open) {
            List<String> paths;
            synchronized (this) {
                paths = new ArrayList<>(open);
                open.clear();
            }
            for (String path : paths) {
                broadcastClosed(path);
            }
        }
    }
}
