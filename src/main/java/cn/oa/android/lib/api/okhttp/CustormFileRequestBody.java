/*
 * OkHttp request body that streams a file in segments of at most 2048 bytes, flushing after each
 * one and reporting the running byte count to an optional listener. The length and media type come
 * from the file and the given type string. Each writeTo call opens the file afresh and closes it
 * when done.
 */
package cn.oa.android.lib.api.okhttp;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体，写出时报告进度
 */
public class CustormFileRequestBody extends RequestBody {

    public interface ProgressListener {
        void transferred(long totalBytes, long transferredBytes);
    }

    /**
     * Sets how often progress is reported: a 10,000-byte file produces at least five progress
     * callbacks.
     */
    private static final int SEGMENT_SIZE = 2048;

    private final File file;
    private final String contentType;
    private final ProgressListener listener;

    public CustormFileRequestBody(File file, String contentType, ProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        // File.length returns 0 for a missing file, so the declared length is 0 in that case.
        return file.length();
    }

    @Override
    public MediaType contentType() {
        // okhttp3's MediaType.parse returns null for an invalid type string, and the body then
        // carries no Content-Type.
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;
            long length = contentLength();
            // Reads directly into the sink's buffer; flushing after each segment makes the
            // progress count bytes handed to the connection rather than bytes only buffered.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                if (listener != null) {
                    // Runs on the thread writing the request, with the total first: the last call
                    // for a 10,000-byte file is (10000, 10000).
                    listener.transferred(length, total);
                }
            }
        } finally {
            // closeQuietly also accepts null, which covers Okio.source throwing before assignment,
            // for example on a missing file.
            Util.closeQuietly(source);
        }
    }
}
