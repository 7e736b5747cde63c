/*
 * Result of placing a single stamp on one page: who placed it, the page, document coordinates,
 * stamp id, and the stamp and page snapshot files. Every field is final and set once by the
 * constructor, and the type tag is TYPE_DEFAULT.
 */
package com.evtania.app.vm;

import com.evtania.app.pdf.PDFStampData;

import java.io.File;

@SuppressWarnings("ALL")
public class DefaultStampAddResult implements PDFStampAddResult {
    private final String user;
    private final int page;
    private final String stampId;
    private final PDFStampData data;
    /**
     * docX and docY are stored exactly as passed; nothing here converts between units or checks
     * them against page bounds.
     */
    private final float docX;
    private final float docY;
    private final File stampFile;
    private final File pageSnapshot;

    /**
     * Parameter order differs from field order: the coordinates come right after page and data
     * comes last, so positional calls must follow this signature rather than the field list.
     */
    public DefaultStampAddResult(String user, int page, float docX, float docY, String stampId,
                                 File stampFile,
                                 File pageSnapshot,
                                 PDFStampData data) {
        this.user = user;
        this.page = page;
        this.stampId = stampId;
        this.data = data;
        this.docX = docX;
        this.docY = docY;
        this.stampFile = stampFile;
        this.pageSnapshot =pageSnapshot;
    }

    @Override
    public File getStampFile() {
        return stampFile;
    }

    public float getDocX() {
        return docX;
    }

    public float getDocY() {
        return docY;
    }

    @Override
    public String getUser() {
        return user;
    }

    public int getPage() {
        return page;
    }

    public File getPageSnapshot() {
        return pageSnapshot;
    }

    public String getStampId() {
        return stampId;
    }

    @Override
    public PDFStampData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{ " +
                "user='" + user + '\'' +
                ", page=" + page +
                ", docX=" + docX +
                ", docY=" + docY +
                ", stampId='" + stampId + '\'' +
                ", stampFile=" + stampFile +
                ", pageSnapshot=" + pageSnapshot +
                ", data=" + data +
                " }";
    }

    /**
     * Final, fixing the tag at TYPE_DEFAULT (1) for callers that switch on getType.
     */
    @Override
    public final int getType() {
        return TYPE_DEFAULT;
    }
}
