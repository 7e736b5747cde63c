/*
 * Listener through which the attachment list reports which entry was tapped, the main document row
 * included.
 */
package com.evtania.app.pdfkit.viewer.internal.views.thumbnails;

import com.evtania.app.support.appcompat.Attachment;

public interface OnPDFAttachmentEvents {
    /**
     * 当点击附件时，将该附件对象回调给监听器。
     * @param attachment 点击附件对象。
     */
    void onAttachmentClick(Attachment attachment);
}
