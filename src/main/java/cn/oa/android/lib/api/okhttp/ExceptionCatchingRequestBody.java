/*
 * Wraps an OkHttp ResponseBody so that an IOException raised while reading its body is remembered
 * as well as rethrown. Content type and length come straight from the delegate; source lazily
 * builds one buffered, forwarding source, and a caller in the package can later ask threwException
 * and getThrownException whether reading failed.
 */
package cn.oa.android.lib.api.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ExceptionCatchingRequestBody extends ResponseBody
{

    private final ResponseBody delegate;
    /**
     * Last read failure, null until a read throws.
     */
    private IOException thrownException;
    private BufferedSource delegateSource;

    ExceptionCatchingRequestBody(ResponseBody delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType()
    {
        return delegate.contentType();
    }

    @Override
    public long contentLength()
    {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source()
    {
        // Reuses the first wrapper so buffered bytes and the recorded failure stay with one
        // source.
        if (delegateSource != null)
        {
            return delegateSource;
        }
        delegateSource = Okio.buffer(new ForwardingSource(delegate.source())
        {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException
            {
                try
                {
                    return super.read(sink, byteCount);
                }
                catch (IOException e)
                {
                    thrownException = e;
                    throw e;
                }
            }
        });
        return delegateSource;
    }

    boolean threwException()
    {
        return thrownException != null;
    }

    IOException getThrownException()
    {
        return thrownException;
    }
}
