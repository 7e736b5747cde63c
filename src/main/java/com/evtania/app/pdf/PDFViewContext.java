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
     * Returns the title of the document.
     *
     * @return the title of the document.
     */
    String getTitle();

    /**
     * Sets current page index.
     *
     * @param page the page index.
     */
    void setCurrentPage(int page);

    /**
     * Loads stamps from the document.
     *
     * @param callback the callback which will be invoked when stamps info are retrieved.
     */
    void loadStamps(final StampsInfoRetrieveCallback callback);

    /**
     * Closes the PDF document view.
     */
    void close();

    /**
     * Sets filepath to the document view.
     *
     * @param filePath the file path to the document.
     */
    void setFilePath(String filePath);

    /**
     * Frees the resources of the view.
     */
    void destroy();

    /**
     * Reloads the document.
     */
    void reload();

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
     * Sets scroll mode to the view.
     *
     * @param mode scroll mode of the view.
     */
    void setScrollMode(int mode);

    /**
     * Turns to next page of the document.
     */
    void nextPage();

    /**
     * Sets the page orientation of the view.(ie. vertical, horizontal)
     *
     * @param pageOrientation the page orientation.
     */
    void setPageOrientation(PDFPageOrientation pageOrientation);

    /**
     * Refresh the view.
     */
    void refresh();

    /**
     * Reloads all resources of the view.
     */
    void refreshAll();

    /**
     * Sets password of the document.
     *
     * @param password the password.
     */
    void setPassword(String password);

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
     * Replaces text in the document.
     *
     * @param searchFor the text to search for.
     * @param replaceTo the text to replace to.
     */
    void replaceText(String searchFor, String replaceTo);

    /**
     * Search text from the document.
     *
     * @param searchFor the text to search for.
     * @param replaceTo the second text argument.
     */
    void searchText(String searchFor, String replaceTo);

    /**
     * Invokes print operation.
     */
    void print();

    /**
     * Rotates the page.
     */
    void rotatePage();

    /**
     * Zooms in of the view.
     */
    void zoomIn();

    /**
     * Sets the listener to listen to content mode change event.
     *
     * @param listener the listener.
     */
    void setContentModeListener(PDFContentModeEventListener listener);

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
