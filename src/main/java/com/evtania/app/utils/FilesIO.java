package com.evtania.app.utils;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and file copying.
 */
public class FilesIO {

    /**
     * Reads the stream to its end and closes it.
     *
     * @return the bytes read, or null when reading failed
     */
    public static byte[] readBytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyLarge(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies the whole input to the output and closes both.
     *
     * @return the number of bytes copied
     */
    public static long copyLarge(InputStream in, OutputStream out) throws IOException {
        long count = 0;
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                count += read;
            }
            out.flush();
        } finally {
            try {
                in.close();
            } finally {
                out.close();
            }
        }
        return count;
    }

    /**
     * Copies the file named by the first path to the second path in the background.
     */
    public static class CopyTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... paths) {
            try {
                FileInputStream in = new FileInputStream(paths[0]);
                FileOutputStream out;
                try {
                    out = new FileOutputStream(paths[1]);
                } catch (IOException e) {
                    in.close();
                    throw e;
                }
                copyLarge(in, out);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
