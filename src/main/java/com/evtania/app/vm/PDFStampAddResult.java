/*
 * Common view of a stamp placement result; getType returns TYPE_DEFAULT (1) or TYPE_BATCH (2) to
 * tell the implementations apart.
 */
package com.evtania.app.vm;

import com.evtania.app.pdf.PDFStampData;

import java.io.File;

@SuppressWarnings("ALL")
public interface PDFStampAddResult {

    int TYPE_DEFAULT = 1;
    int TYPE_BATCH = 2;

    int getType();

    File getStampFile();

    String getUser();

    PDFStampData getData();
}
