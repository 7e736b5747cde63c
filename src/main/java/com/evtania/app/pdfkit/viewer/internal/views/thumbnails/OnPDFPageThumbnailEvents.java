/*
 * Listener through which the thumbnail list reports the zero-based index of a tapped page.
 */
package com.evtania.app.pdfkit.viewer.internal.views.thumbnails;

public interface OnPDFPageThumbnailEvents {
    /**
     * 当点击页面缩影时，将该页码回调给监听器。
     * @param pageIndex 点击页码。
     */
    void onPageClick(int pageIndex);
}
