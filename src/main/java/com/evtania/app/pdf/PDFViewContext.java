package com.evtania.app.pdf;

import android.content.Context;
import android.util.SparseArray;

import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentSaveIgnoredEvent;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.SerializableSessionId;

import java.util.Map;

/**
 * PDF view operation abstract definition.
 */
public interface PDFViewContext {

    int STATE_NONE = 0;
    int STATE_PARTIAL = 1;
    int STATE_FULL = 2;

    /**
     * Sets the callback that receives the stamps of the document.
     *
     * @param callback the callback which will be invoked when stamps info are retrieved.
     */
    void setStampsInfoRetrieveCallback(StampsInfoRetrieveCallback callback);

    /**
     * Asks the view for the stamps of the document; they go to the stamps callback.
     */
    void retrieveStamps();

    /**
     * Closes the PDF document view.
     */
    void close();

    /**
     * Frees the resources of the view.
     */
    void destroy();

    /**
     * Save the document to the file.
     */
    void save();

    /**
     * Sets error callback.
     *
     * @param callback the error callback.
     */
    void setErrorCallback(final ErrorCallback callback);

    /**
     * Returns the context of the view.
     *
     * @return the context of the view.
     */
    Context getContext();

    /**
     * Returns file path of the document.
     *
     * @return file path of the document.
     */
    String getFilePath();

    /**
     * Returns the parameters of the view.
     *
     * @return the parameters of the view.
     */
    Params getParams();

    SerializableSessionId getSessionId();

    /**
     * Returns properties settings of the pdf view.
     *
     * @return properties settings of the pdf view.
     */
    PDFSettings getSettings();

    /**
     * Sets the page orientation of the view.(ie. vertical, horizontal)
     *
     * @param pageOrientation the page orientation.
     */
    void setPageOrientation(PDFPageOrientation pageOrientation);

    /**
     * Sets the view mode.
     *
     * @param viewMode view mode.
     */
    void setViewMode(PDFViewMode viewMode);

    /**
     * Sets the listener to listen to page change event.
     *
     * @param listener the listener.
     */
    void setPageEventListener(PDFPageEventListener listener);

    /**
     * Sets the listener to listen to content mode change event.
     *
     * @param listener the listener.
     */
    void setContentModeEventListener(PDFContentModeEventListener listener);

    /**
     * Starts listening to the view's events.
     */
    void register();

    /**
     * Opens the full-text search.
     */
    void showSearchView();

    /**
     * Uploads the document's file to the address.
     */
    void uploadCurrentFile(String targetAddress);

    /**
     * Shows the page thumbnails.
     */
    void showThumbnails();

    void showPenColorSettings();

    void showPenWidthSettings();

    /**
     * Opens the preset signatures.
     */
    void showPresetSignatures();

    void setPenWidth(int width);

    void setPenColor(int color);

    /**
     * Saves a copy of the document as targetPath/targetName.
     */
    void saveAs(String targetPath, String targetName);

    /**
     * Uploads the file to the address.
     */
    void uploadTo(String targetAddress, String filePath);

    /**
     * Selects the navigation tab with this title.
     */
    void selectNavigationTab(String navigationTabTitle);

    /**
     * Returns the target path (document id) of the document.
     */
    String getTargetPath();

    interface PDFPageEventListener {

        /**
         * The total page count comes first and the current page second. Both are int, so swapped
         * arguments still compile.
         */
        void onPageChanged(int pageCount, int currentPage);
    }

    interface PDFContentModeEventListener {

        void onContentModeChanged(int mode);
    }

    interface StampsInfoRetrieveCallback {

        void onStampsRetrieved(Map<Integer, SparseArray<PDFStampItem>> stamps);
    }

    /**
     * Separates a save that was skipped, which carries an event, from a general error, which
     * carries no details.
     */
    interface ErrorCallback {

        void onSaveIgnored(final PDFDocumentSaveIgnoredEvent event);

        void onError();
    }

    /**
     * Both methods are empty, so a caller can extend this and override only the one it needs. Used
     * unchanged, it ignores save-ignored events and errors.
     */
    @SuppressWarnings("unused")
    class ErrorAdaptor implements ErrorCallback {

        @Override
        public void onSaveIgnored(PDFDocumentSaveIgnoredEvent event) {

        }

        @Override
        public void onError() {

        }
    }
}
