package com.evtania.app.utils;

import com.evtania.app.support.Params;

import java.io.PrintWriter;

/**
 * Writes the placeholder shown in place of a confidential document.
 */
public class ConfidentialUtils {

    /**
     * Writes each line of Params.CONFIDENTIAL_FILE_WARNINGS and closes the writer.
     */
    public static void createWarning(PrintWriter writer) {
        try {
            for (String line : Params.CONFIDENTIAL_FILE_WARNINGS) {
                writer.println(line);
            }
            writer.flush();
        } finally {
            writer.close();
        }
    }
}
