/*
 * Defines the editor state and operations that the rest of the viewer reads: document and user
 * identity, server and language details, the attachment list with lookup and removal, the current
 * interaction mode, and settings. Custom fields and request headers are nullable, so callers must
 * check them before use.
 */
package com.evtania.app.pdfkit.viewer.internal;

import android.support.annotation.Nullable;

import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Attachment;

import java.util.List;

public interface PDFEditor {
    /**
     * The set of interaction modes that getMode reports.
     */
    enum Mode {
        READ,
        CONTENT,
        STROKING,
        SEARCH,
        STAMPING
    }

    String getDocumentId();

    String getUserName();

    String getServerUrl();

    String getLanguage();

    String getAccessMode();

    String getDocumentName();

    String getAttachmentName();

    String getDocumentPath();

    List<Attachment> getAttachments();

    Attachment getCurrentAttachment();

    int indexOfAttachment(Attachment attachment);

    void removeAttachment(Attachment attachment);

    Mode getMode();

    Params getSupportParams();

    PDFSettings getSettings();

    @Nullable
    CustomFields getCustomFields();

    @Nullable
    CustomFields getRequestHeaders();
}
