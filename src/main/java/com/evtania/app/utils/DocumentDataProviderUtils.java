package com.evtania.app.utils;

import com.evtania.app.support.appcompat.DocumentDataProvider;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a whole stream through a document data provider's encode or decode.
 */
public class DocumentDataProviderUtils {

    public static void encode(DocumentDataProvider provider, InputStream in, OutputStream out) throws Exception {
        out.write(provider.encode(FilesIO.readBytes(in)));
    }

    public static void decode(DocumentDataProvider provider, InputStream in, OutputStream out) throws Exception {
        out.write(provider.decode(FilesIO.readBytes(in)));
    }
}
