/*
 * Result of adding one stamp across many pages, reported to callers as type TYPE_BATCH.
 */
package com.evtania.app.vm;

import com.evtania.app.pdf.PDFStampData;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class BatchStampAddResult implements PDFStampAddResult {
    private final String user;
    private final File stampFile;
    /**
     * Both lists start empty and the getters hand out these same objects, so whatever a caller
     * adds shows up here and in toString.
     */
    private final ArrayList<Integer> pages = new ArrayList<>();
    private final ArrayList<String> stampIds = new ArrayList<>();
    private final PDFStampData data;

    public BatchStampAddResult(String user, PDFStampData data, File stampFile) {
        this.user = user;
        this.data = data;
        this.stampFile = stampFile;
    }

    @Override
    public File getStampFile() {
        return stampFile;
    }

    public ArrayList<Integer> getPages() {
        return pages;
    }

    public ArrayList<String> getStampIds() {
        return stampIds;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public PDFStampData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{ " +
                "user='" + user + '\'' +
                ", stampFile=" + stampFile +
                ", pagesBatch=" + pages +
                ", stampIdsBatch=" + stampIds +
                ", data=" + data +
                " }";
    }

    /**
     * Final, so a subclass cannot change the tag callers use to tell this apart from
     * DefaultStampAddResult, which returns TYPE_DEFAULT (1) instead of 2.
     */
    @Override
    public final int getType() {
        return TYPE_BATCH;
    }
}
