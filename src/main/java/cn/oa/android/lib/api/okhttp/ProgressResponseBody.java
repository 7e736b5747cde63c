/*
 * Wraps a ResponseBody so that each read of its bytes reports cumulative progress to a listener.
 * The type and length come from the wrapped body. source() wraps the underlying source once in a
 * counting ForwardingSource and caches the buffered result, so every caller reads the same stream
 * and the count never restarts.
 */
package cn.oa.android.lib.api.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 读取响应体时报告进度
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        /**
         * contentLength is whatever the wrapped body reports, -1 when unknown; done is true only
         * on the read that reaches end of stream.
         */
        void update(long bytesRead, long contentLength, boolean done);
    }

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Caching matters: a second wrapper would restart the count and compete for the same
        // bytes.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Kept per wrapper, so it counts a single response body.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // The -1 at end of stream is not added, so the final total equals the bytes read:
                // reads of 8192 and 1808 bytes report 8192, then 10000, then 10000 with done true.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Called on the reading thread with no null check, so progressListener must be
                // set.
                progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
