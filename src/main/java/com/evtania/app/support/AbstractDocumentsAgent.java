/*
 * Forwards document operations to a remote office service, acting on the active document that
 * service holds. Most public methods first read the raw file type from getParams2 and act only for
 * the six Word, Excel or PowerPoint types, then do nothing when getOfficeService or its active
 * document is null, so callers get neither an error nor a callback in those cases. Bookmark
 * methods scan the 1-based bookmark collection by name and call their callbacks directly on the
 * calling thread. The three open methods skip the type check and work on the service's collections
 * instead.
 */
package com.evtania.app.support;

import android.os.Environment;
import android.os.RemoteException;
import android.util.Log;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.doc.Bookmark;
import cn.wps.moffice.service.doc.Bookmarks;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;
import cn.wps.moffice.service.doc.Page;
import cn.wps.moffice.service.doc.PictureFormat;
import cn.wps.moffice.service.doc.Range;
import cn.wps.moffice.service.doc.SaveFormat;
import cn.wps.moffice.service.doc.Selection;
import cn.wps.moffice.service.presentation.Presentations;
import cn.wps.moffice.service.spreadsheet.Workbooks;

import com.evtania.app.office.wps.params.DocumentProtectionType;
import com.evtania.app.support.Params.RawFileType;
import com.evtania.app.support.appcompat.BookmarkList;
import com.evtania.app.support.callback.OnBookmarkContentRetrieved;
import com.evtania.app.support.callback.OnBookmarksRetrieved;
import com.evtania.app.support.callback.OnGetPageNumber;
import com.evtania.app.support.internal.DocumentsAgentInternal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDocumentsAgent extends DocumentsAgentInternal {

    /**
     * Returns the raw file type from the parameters, or null when there are no parameters or none
     * is set; every type-gated method treats null as nothing to do.
     */
    private Params.RawFileType getRawFileType() {
        Params params = getParams2();
        RawFileType rawFileType = null;
        if (null != params) {
            rawFileType = params.getRawFileType();
            if (null != rawFileType) {
                return rawFileType;
            }
        }
        return rawFileType;
    }

    /**
     * true starts revision tracking on the active document and false stops it; without a service
     * or active document it only logs, while RemoteException from the service passes to the
     * caller.
     */
    private void toggleEditMode(boolean enterOrExit) throws RemoteException {
        if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
            Document document = getOfficeService().getActiveDocument();
            if (enterOrExit) {
                document.startTrackingRevisions();
            } else {
                document.stopTrackingRevisions();
            }
        } else {
            // The log is the only trace of a missing service; enterEditMode and exitEditMode still
            // return normally.
            Log.e("DocKit", "进入或者退出修订模式失败: 无文档服务");
        }
    }

    /**
     * Collects the names of all bookmarks except _GoBack, in collection order, and hands them to
     * callback in one BookmarkList; the callback is not called when there is no service or
     * document.
     */
    public void retrieveBookmarks(OnBookmarksRetrieved callback) throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            // Only these six office types are handled; any other type matches no case and the
            // method returns without effect, as in each type-gated method below.
            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        Bookmarks bookmarks = getOfficeService().getActiveDocument().getBookmarks();

                        List<String> names = new ArrayList<>();

                        // Bookmark indexes are 1-based while the loop counter starts at 0: with
                        // count 3 the loop reads items 1, 2 and 3. count() is asked again on every
                        // pass.
                        for (int i = 0; i < bookmarks.count(); i++) {
                            Bookmark bookmark = bookmarks.item(i + 1);
                            if (null != bookmark) {
                                if (!"_GoBack".equals(bookmark.getName())) {
                                    names.add(bookmark.getName());
                                }
                            }
                        }
                        BookmarkList bookmarkList = new BookmarkList();
                        bookmarkList.setBookmarks(names);

                        // Called once with the whole list, which is empty when the document has no
                        // bookmarks or only _GoBack.
                        callback.onBookmarksRetrieved(bookmarkList);
                    }
                    break;
            }
        }
    }

    /**
     * Reports the value the active document returns from getPageNumber(1) through
     * callback.onPageNumber; retrievePageTotal uses the same callback type for the page count.
     */
    public void retrievePageNumber(OnGetPageNumber callback) throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        callback.onPageNumber(getOfficeService().getActiveDocument().getPageNumber(1));
                    }
                    break;
            }
        }
    }

    /**
     * Inserts the picture at path at the first bookmark whose name equals bookmark. It returns
     * silently when the service, the file on disk or the active document is missing, and inserts
     * nothing when no name matches, including when bookmark is null.
     */
    public void insertImageAtBookmark(String bookmark, String path) throws Exception {

        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null == getOfficeService()) return;
                    // Only existence is checked; the path string, not the File, is what addPicture
                    // receives.
                    File imageFile = new File(path);

                    if (!imageFile.exists()) {
                        return;
                    }

                    Document document = getOfficeService().getActiveDocument();

                    if (null == document) return;

                    Bookmarks bookmarks = document.getBookmarks();
                    // The count is read once here, unlike the other bookmark loops, which call
                    // count() on every pass.
                    int bookmarksCount = bookmarks.count();

                    if (bookmarksCount > 0) {
                        for (int i = 0; i < bookmarksCount; i++) {
                            Bookmark bm = bookmarks.item(i + 1);
                            if (null != bm) {
                                String name = bm.getName();
                                if (name.equals(bookmark)) {
                                    Range range = bm.getRange();
                                    // The range is selected and the document selection is then set
                                    // to the same start and end, so addPicture on that selection
                                    // places the image at the bookmark.
                                    range.select();
                                    long lStart = range.getStart();
                                    long lEnd = range.getEnd();

                                    //移动焦点
                                    Selection selection = document.getSelection();
                                    // Offsets arrive as long and are narrowed to int for setRange.
                                    selection.setRange((int) lStart, (int) lEnd, true);

                                    selection.getInlineShapes().addPicture(path);
                                    // Stops after the first match, so a duplicated name receives
                                    // only one picture.
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 停止编辑文档
     *
     * @param save 是否保存
     */
    public void finishEditingDocument(boolean save) throws RemoteException {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        Document document = getOfficeService().getActiveDocument();
                        document.enterEditMode();
                        if (save) {
                            document.switchToStylus();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Protects the active document with the password and the protection type's value; a null
     * password is replaced by a fixed default and a null type by DocumentProtectionType.NONE.
     */
    public void protectDocument(String password, DocumentProtectionType protectionType) throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        Document document = getOfficeService().getActiveDocument();
                        if (password == null) {
                            password = "123456";
                        }

                        if (null == protectionType) {
                            protectionType = DocumentProtectionType.NONE;
                        }

                        document.protect(password, protectionType.value, true);

                    }
                    break;
            }
        }
    }

    /**
     * Saves the active document with SaveFormat.DOCX to savePath, falling back to the external
     * storage directory's absolute path when savePath is null.
     */
    public void saveDocumentAsDocx(String savePath) throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        if (savePath == null) {
                            savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        }

                        getOfficeService().getActiveDocument().saveAs(savePath, SaveFormat.DOCX, "", "");
                    }
                    break;
            }
        }
    }

    /**
     * Replaces the text of the first bookmark named bookmarkName with textContent. It returns at
     * once when the document has no bookmarks; bookmarkName must be non-null, since equals is
     * called on it for each non-null bookmark.
     */
    public void replaceBookmarkText(String bookmarkName, String textContent) throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        Bookmarks bookmarks = getOfficeService().getActiveDocument().getBookmarks();

                        if (bookmarks.count() == 0) {
                            return;
                        }

                        for (int i = 0; i < bookmarks.count(); i++) {
                            Bookmark bookmark = bookmarks.item(i + 1);

                            if (null != bookmark) {
                                String name = bookmark.getName();

                                // Matching is exact and case-sensitive.
                                if (bookmarkName.equals(name)) {
                                    Range range = bookmark.getRange();
                                    range.setText(textContent);
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Requires an already active document and asks that document to open name; with no active
     * document nothing is opened.
     */
    public void openDocument(String name) throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        getOfficeService().getActiveDocument().openDocument(name);
                    }
                    break;
            }
        }
    }

    /**
     * Reloads the active document; nothing happens without a service or document.
     */
    public void refreshDocument() throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        getOfficeService().getActiveDocument().reload();
                    }
                    break;
            }
        }
    }

    /**
     * Unlike the type-gated methods, this and the two open methods below ignore the raw file type
     * and need no active document, only the service and its collection, and return quietly when
     * either is null. The path is opened and the collection closed straight after.
     */
    public void openWorkbook(String workbookPath) throws RemoteException {
        if (getOfficeService() != null) {
            Workbooks workbooks = getOfficeService().getWorkbooks();

            if (null == workbooks) return;

            // RemoteException from these two calls is printed and then rethrown to the caller.
            try {
                workbooks.open(workbookPath);
                workbooks.close();
            } catch (RemoteException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    public void openPresentation(String path) throws RemoteException {
        if (getOfficeService() != null) {
            Presentations pst = getOfficeService().getPresentations();
            if (null != pst) {
                // As in openWorkbook, failures here are printed and rethrown.
                try {
                    pst.open(path);
                    pst.close();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    public void openDocuments(String path) throws RemoteException {
        if (getOfficeService() != null) {

            Documents doc = getOfficeService().getDocuments();
            if (null != doc) {
                // As in openWorkbook, failures here are printed and rethrown.
                try {
                    doc.open(path);
                    doc.close();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Reports getPageCount of the active document through callback.onPageNumber.
     */
    public void retrievePageTotal(OnGetPageNumber callback) throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        callback.onPageNumber(getOfficeService().getActiveDocument().getPageCount());
                    }
                    break;
            }
        }
    }

    /**
     * Calls save on the active document; unlike saveDocumentAsDocx no path or format is given.
     */
    public void saveCurrentDocument() throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        getOfficeService().getActiveDocument().save();
                    }
                    break;
            }
        }
    }

    /**
     * Gated by raw file type like the other methods; the actual work and the no-service logging
     * are in toggleEditMode.
     */
    public void enterEditMode() throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    toggleEditMode(true);
                    break;
            }
        }
    }

    public void exitEditMode() throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    toggleEditMode(false);
                    break;
            }
        }
    }


    /**
     * Exports one page of the active document as a PNG at the page's own width and height to
     * targetPath, or to the external storage directory's path when targetPath is null.
     */
    public void exportPageAsImage(int pageIndex, String targetPath) throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:
                    if (null == getOfficeService()) return;

                    Document document = getOfficeService().getActiveDocument();
                    if (null == document) return;

                    int pageCount = document.getPageCount();

                    // Indexes below 0 or above the page count return without exporting and without
                    // any signal to the caller.
                    if (pageIndex < 0 || pageIndex > pageCount) {
                        return;
                    }

                    if (targetPath == null) {
                        targetPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }

                    Page page = document.getPage(pageIndex);
                    page.exportPicture(targetPath, PictureFormat.PNG, 100, page.getWidth(), page.getHeight(), 220, 1);
                    break;
            }
        }
    }

    /**
     * Passes the text of the first bookmark named bookmarkName to callback; when no bookmark
     * matches, or there is no service or document, the callback is never called, so callers must
     * not wait on it.
     */
    public void retrieveBookmarkText(String bookmarkName, OnBookmarkContentRetrieved callback) throws Exception {
        RawFileType rawFileType = getRawFileType();

        if (null != rawFileType) {

            switch (rawFileType) {
                case WORD:
                case WORD_X:
                case EXCEL:
                case EXCEL_X:
                case POWER_POINT:
                case POWER_POINT_X:

                    if (null != getOfficeService() && null != getOfficeService().getActiveDocument()) {
                        Document document = getOfficeService().getActiveDocument();
                        Bookmarks bookmarks = document.getBookmarks();

                        for (int i = 0; i < bookmarks.count(); i++) {
                            Bookmark bookmark = bookmarks.item(i + 1);

                            if (null != bookmark) {
                                String name = bookmark.getName();
                                if (bookmarkName.equals(name)) {
                                    Range range = bookmark.getRange();
                                    String content = range.getText();
                                    callback.onContentRetrieved(content);
                                    break;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Supplies the service every method here talks to; it may return null, which each public
     * method checks before use. It is fetched again on each use rather than kept in a field.
     */
    abstract OfficeService getOfficeService();
}
