/*
 * Describes and runs one HTTP request of three kinds. A builder collects the URL, headers and body
 * data. The getAs methods and startDownload hand submit a Handling that turns the reply into the
 * listener's type. submit runs on NetworkingLib's pool: it builds and executes the OkHttp request,
 * sends status 400 and above to the error path, reports bandwidth and analytics, and always calls
 * NetworkingLib.finish. Every listener callback is posted to the main thread through one shared
 * Handler.
 */
package com.evtania.app.networking.common;

import android.os.Handler;
import android.os.Looper;

import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interfaces.AnalyticsListener;
import com.evtania.app.networking.interfaces.DownloadListener;
import com.evtania.app.networking.interfaces.DownloadProgressListener;
import com.evtania.app.networking.interfaces.JSONObjectRequestListener;
import com.evtania.app.networking.interfaces.OkHttpResponseAndParsedRequestListener;
import com.evtania.app.networking.interfaces.StringRequestListener;
import com.evtania.app.networking.interfaces.UploadProgressListener;
import com.evtania.app.networking.utils.ParseUtil;
import com.evtania.app.networking.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * One HTTP request (multipart upload, file download or POST) run on the library's threads over
 * OkHttp. Replies and failures are handed to the listeners on the main thread. Subclasses may
 * supply their own headers ({@link #getHeaders()}) and multipart body ({@link #getMultiPartRequestBody()}).
 */
public class ANRequest {

    /**
     * Chooses the body in buildRequest: UPLOAD posts a multipart body and POST a JSON or form
     * body, while DOWNLOAD falls to the default branch and is sent as GET.
     */
    private enum Kind {UPLOAD, DOWNLOAD, POST}

    /**
     * Static and bound to the main looper, so callbacks from every request are queued on the main
     * thread in posting order.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Kind kind;
    private final String url;
    private final Object tag;
    private final Priority priority;
    /**
     * Insertion-ordered maps, so headers, fields, query parameters and file parts go out in the
     * order they were copied in.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> queryParams = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private Object jsonBody;
    private String dirPath;
    private String fileName;
    /**
     * Set only from PostRequestBuilder; when null, submit uses NetworkingLib.getClient().
     */
    private OkHttpClient okHttpClient;

    private AnalyticsListener analyticsListener;
    private UploadProgressListener uploadProgressListener;
    private DownloadProgressListener downloadProgressListener;
    /**
     * Written by the worker thread and read by cancel from any thread, hence volatile; null until
     * the worker creates the call.
     */
    private volatile Call call;
    private volatile boolean cancelled;

    /**
     * Shared fields are copied from the builder; headers go into this request's own map, so later
     * changes to the builder's map do not reach a built request.
     */
    private ANRequest(Kind kind, Builder<?> builder) {
        this.kind = kind;
        this.url = builder.url;
        this.tag = builder.tag;
        this.priority = builder.priority;
        this.headers.putAll(builder.headers);
    }

    public ANRequest(MultiPartBuilder builder) {
        this(Kind.UPLOAD, builder);
        this.params.putAll(builder.params);
        this.files.putAll(builder.files);
    }

    ANRequest(DownloadBuilder builder) {
        this(Kind.DOWNLOAD, builder);
        this.queryParams.putAll(builder.queryParams);
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
    }

    ANRequest(PostRequestBuilder builder) {
        this(Kind.POST, builder);
        this.params.putAll(builder.bodyParams);
        this.jsonBody = builder.jsonBody;
        this.okHttpClient = builder.okHttpClient;
    }

    public Object getTag() {
        return tag;
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * @return the request URL
     */
    public String getUrl() {
        return url;
    }

    public ANRequest setAnalyticsListener(AnalyticsListener listener) {
        this.analyticsListener = listener;
        return this;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    /**
     * Cancels the request; its listener gets an error whose detail is "requestCancelledError".
     */
    public void cancel(boolean forceCancel) {
        // The flag is set first so a worker that has not yet created its call sees it at one of
        // the two checks in submit; a call already running is cancelled through OkHttp and its
        // execute throws.
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
        // Removes the request from NetworkingLib's list at once; the worker's own finish later
        // finds nothing to remove.
        NetworkingLib.finish(this);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Headers sent with the request.
     */
    public Headers getHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with a null key or value are skipped, since OkHttp's Headers.Builder.add
            // rejects null.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Multipart body of an upload: the parameters as form fields, then the files.
     */
    public RequestBody getMultiPartRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null parameter is sent as an empty field, whereas the POST form body in
            // buildRequest drops null values.
            builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            // Each part is named by its key and carries the file's name, and its content type
            // comes from Utils.getMimeType of that name.
            builder.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse(Utils.getMimeType(file.getName())), file));
        }
        return builder.build();
    }

    /**
     * Runs the request and hands the reply body as text.
     */
    public void getAsString(final StringRequestListener listener) {
        submit(new Handling() {
            @Override
            void onResponse(Response response) throws IOException {
                // The whole body is read into a string on the worker thread; only the finished
                // string crosses to the main thread.
                final String body = response.body() != null ? response.body().string() : "";
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(body);
                    }
                });
            }

            @Override
            void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Runs the request and hands the reply body parsed as a JSON object.
     */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        submit(new Handling() {
            @Override
            void onResponse(Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                final JSONObject json;
                try {
                    // A body that is not a JSON object gives a parseError that carries the status
                    // code and the raw text, and the listener's onResponse is not called.
                    json = new JSONObject(body);
                } catch (Exception e) {
                    onError(new ANError(response.code(), "parseError", body, e));
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(json);
                    }
                });
            }

            @Override
            void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Runs the request and hands the reply together with its body parsed to the given class.
     */
    @SuppressWarnings("unchecked")
    public <T> void getAsOkHttpResponseAndObject(final Class<T> objectClass,
                                                 final OkHttpResponseAndParsedRequestListener<T> listener) {
        submit(new Handling() {
            @Override
            void onResponse(final Response response) throws IOException {
                final T parsed;
                try {
                    // The converter comes from ParseUtil's factory for the target class and reads
                    // the body here, on the worker thread.
                    parsed = (T) ParseUtil.getParserFactory().responseBodyParser(objectClass)
                            .convert(response.body());
                } catch (Exception e) {
                    // Unlike getAsJSONObject, the raw body is not attached to this parseError.
                    onError(new ANError(response.code(), "parseError", null, e));
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response, parsed);
                    }
                });
            }

            @Override
            void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Downloads the reply body into the file named by the builder.
     */
    public void startDownload(final DownloadListener listener) {
        submit(new Handling() {
            @Override
            void onResponse(Response response) throws IOException {
                File dir = new File(dirPath);
                // The target directory is created when missing, and a file of the same name is
                // overwritten by the FileOutputStream.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File target = new File(dir, fileName);
                ResponseBody body = response.body();
                // contentLength is -1 when the server gave no length, and that -1 reaches the
                // progress listener as the total.
                long total = body != null ? body.contentLength() : -1;
                long done = 0;
                InputStream in = body != null ? body.byteStream() : null;
                OutputStream out = new FileOutputStream(target);
                try {
                    if (in != null) {
                        byte[] buffer = new byte[8192];
                        int read;
                        long lastReport = 0;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            long now = System.currentTimeMillis();
                            // Progress is posted at most once per 100 ms; lastReport starts at 0,
                            // so the first chunk always reports.
                            if (now - lastReport >= 100) {
                                lastReport = now;
                                reportDownloadProgress(done, total);
                            }
                        }
                    }
                    out.flush();
                } finally {
                    // Both streams are closed even when a read or write fails; the IOException
                    // then reaches submit's catch and becomes a connectionError.
                    out.close();
                    if (in != null) {
                        in.close();
                    }
                }
                // A final report after the loop means the listener sees the full byte count even
                // when the last chunk fell inside the 100 ms window.
                reportDownloadProgress(done, total);
                // The headers are taken before posting because submit closes the response once
                // onResponse returns.
                final Headers replyHeaders = response.headers();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadComplete(replyHeaders);
                    }
                });
            }

            @Override
            void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    private void reportDownloadProgress(final long done, final long total) {
        // The listener is read once into a local, so the posted runnable uses the listener that
        // was set at the time of the report.
        final DownloadProgressListener l = downloadProgressListener;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onProgress(done, total);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @SuppressWarnings("unchecked")
    private Request buildRequest() throws IOException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for a malformed or non-http(s) URL; the exception thrown here
        // is caught in submit and reported as a connectionError.
        if (httpUrl == null) {
            throw new IllegalArgumentException("invalid url: " + url);
        }
        // Only downloads fill queryParams; addQueryParameter encodes each name and value onto the
        // URL.
        if (!queryParams.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            httpUrl = urlBuilder.build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).headers(getHeaders());
        if (tag != null) {
            // The tag is also attached to the OkHttp Request.
            builder.tag(tag);
        }
        switch (kind) {
            case UPLOAD:
                builder.post(new ProgressRequestBody(getMultiPartRequestBody()));
                break;
            case POST:
                RequestBody body;
                // A JSON body takes precedence, and when one is set the form parameters are not
                // sent; the converter is picked by the object's runtime class.
                if (jsonBody != null) {
                    body = ((com.evtania.app.networking.interfaces.Parser<Object, RequestBody>)
                            ParseUtil.getParserFactory().requestBodyParser(jsonBody.getClass())).convert(jsonBody);
                } else {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Fields with a null value are left out of the form.
                        if (entry.getValue() != null) {
                            form.add(entry.getKey(), entry.getValue());
                        }
                    }
                    body = form.build();
                }
                builder.post(body);
                break;
            default:
                builder.get();
                break;
        }
        return builder.build();
    }

    /**
     * One instance per run: onResponse runs on the worker thread for statuses below 400, and fail
     * runs on the main thread, reached only through onError.
     */
    private abstract class Handling {
        abstract void onResponse(Response response) throws IOException;

        /** Hands the error to the listener; called on the main thread. */
        abstract void fail(ANError error);

        /**
         * Posting makes fail, and so the listener's onError, run on the main thread whichever
         * thread reported the error.
         */
        final void onError(final ANError error) {
            post(new Runnable() {
                @Override
                public void run() {
                    fail(error);
                }
            });
        }
    }

    private void submit(final Handling handling) {
        // execute records the request in NetworkingLib's list before the task is queued, so it can
        // be cancelled while waiting.
        NetworkingLib.execute(this, new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                Response response = null;
                try {
                    // A request cancelled while queued stops here without any network traffic and
                    // ends as requestCancelledError in the catch.
                    if (cancelled) {
                        throw new IOException("Canceled");
                    }
                    OkHttpClient client = okHttpClient != null ? okHttpClient : NetworkingLib.getClient();
                    Request request = buildRequest();
                    call = client.newCall(request);
                    // Covers a cancel that ran after the first check but before call was set;
                    // cancelling the call makes execute throw, and the flag routes the failure to
                    // requestCancelledError.
                    if (cancelled) {
                        call.cancel();
                    }
                    response = call.execute();
                    // For statuses of 400 and above, the error body is read as text and the
                    // listener gets responseFromServerError with the status code; onResponse is
                    // skipped.
                    if (response.code() >= 400) {
                        String errorBody = response.body() != null ? response.body().string() : null;
                        handling.onError(new ANError(response.code(), "responseFromServerError", errorBody, null));
                    } else {
                        handling.onResponse(response);
                    }
                    // The time covers the whole exchange including onResponse, so for a download
                    // it includes writing the file.
                    long took = System.currentTimeMillis() - start;
                    long sent = request.body() != null ? request.body().contentLength() : 0;
                    long received = response.body() != null ? response.body().contentLength() : 0;
                    // The received length is used when known, otherwise the sent length, and -1 on
                    // both sides ends in updateBandwidth's early return; e.g. 200000 bytes
                    // received in 1000 ms rates 1600 kbps, GOOD.
                    NetworkingLib.updateBandwidth(received > 0 ? received : sent, took);
                    if (analyticsListener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The last argument, whether the reply came from a cache, is
                                // always false here.
                                analyticsListener.onReceived(took, sent, received, false);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception ends here, including an IOException raised inside onResponse
                    // such as a file write error; the cancelled flag picks requestCancelledError
                    // or connectionError, both with status 0.
                    if (cancelled) {
                        handling.onError(new ANError(0, "requestCancelledError", null, e));
                    } else {
                        handling.onError(new ANError(0, "connectionError", null, e));
                    }
                } finally {
                    if (response != null) {
                        response.close();
                    }
                    // Always runs, so the request leaves NetworkingLib's list whether it
                    // succeeded, failed or was cancelled.
                    NetworkingLib.finish(ANRequest.this);
                }
            }
        });
    }

    /**
     * Counts the body bytes written and reports them to the upload progress listener.
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;

        ProgressRequestBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The delegate's length, or -1 when unknown, is reported as the total on every
            // progress call.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // The count grows only after the bytes are passed on, so progress never runs
                    // ahead of what was written.
                    super.write(source, byteCount);
                    written += byteCount;
                    final UploadProgressListener l = uploadProgressListener;
                    if (l != null) {
                        // The posted runnable gets a snapshot of the counter, which keeps changing
                        // before the runnable runs.
                        final long w = written;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                l.onProgress(w, total);
                            }
                        });
                    }
                }
            };
            // The buffer is flushed after writeTo, or bytes left in it would never reach the
            // counting sink or the network.
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }

    /**
     * What every builder keeps: the URL, tag, priority and headers.
     */
    public abstract static class Builder<B extends Builder<B>> {
        final String url;
        Object tag;
        /**
         * Requests default to MEDIUM when setPriority is not called.
         */
        Priority priority = Priority.MEDIUM;
        /**
         * Supplied by the subclass: insertion-ordered for uploads and downloads, a HashMap with no
         * set order for POST.
         */
        final Map<String, String> headers;

        Builder(String url, Map<String, String> headers) {
            this.url = url;
            this.headers = headers;
        }

        @SuppressWarnings("unchecked")
        public B setPriority(Priority priority) {
            this.priority = priority;
            // The cast returns the concrete builder type, so chained calls keep the subclass
            // methods.
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTag(Object tag) {
            this.tag = tag;
            return (B) this;
        }
    }

    /**
     * Builds a multipart upload.
     */
    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        public MultiPartBuilder(String url) {
            super(url, new LinkedHashMap<String, String>());
        }

        /**
         * Adds files, keyed by part name.
         */
        public MultiPartBuilder addMultipartFile(Map<String, File> multiPartFiles) {
            if (multiPartFiles != null) {
                // A part name already present is replaced by the new file.
                files.putAll(multiPartFiles);
            }
            return this;
        }

        /**
         * Adds one file under the part name.
         */
        public MultiPartBuilder addMultipartFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        /**
         * Adds form fields.
         */
        public MultiPartBuilder addMultipartParameter(Map<String, String> multiPartParams) {
            if (multiPartParams != null) {
                params.putAll(multiPartParams);
            }
            return this;
        }

        /**
         * Adds HTTP headers.
         */
        public MultiPartBuilder addHeaders(Map<String, String> headerMap) {
            if (headerMap != null) {
                headers.putAll(headerMap);
            }
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    /**
     * Builds a download into dirPath/fileName.
     */
    public static class DownloadBuilder extends Builder<DownloadBuilder> {
        private final String dirPath;
        private final String fileName;
        private final Map<String, String> queryParams = new LinkedHashMap<>();

        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url, new LinkedHashMap<String, String>());
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder addHeaders(Map<String, String> headerMap) {
            if (headerMap != null) {
                headers.putAll(headerMap);
            }
            return this;
        }

        /**
         * Adds query parameters to the URL.
         */
        public DownloadBuilder addQueryParameter(Map<String, String> queryParameterMap) {
            if (queryParameterMap != null) {
                queryParams.putAll(queryParameterMap);
            }
            return this;
        }

        /**
         * Asks for a reply from the network, not from a cache.
         */
        public DownloadBuilder doNotCacheResponse() {
            // Replaces any Cache-Control header added earlier through addHeaders.
            headers.put("Cache-Control", "no-cache");
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    /**
     * Builds a POST with form fields or a JSON body.
     */
    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        private final Map<String, String> bodyParams = new LinkedHashMap<>();
        private Object jsonBody;
        private OkHttpClient okHttpClient;

        public PostRequestBuilder(String url) {
            // The headers of a POST come out in HashMap order, not the order they were added.
            super(url, new HashMap<String, String>());
        }

        /**
         * Adds form fields to the body.
         */
        public PostRequestBuilder addBodyParameter(Map<String, String> bodyParameterMap) {
            if (bodyParameterMap != null) {
                bodyParams.putAll(bodyParameterMap);
            }
            return this;
        }

        /**
         * Sends the object as a JSON body.
         */
        public PostRequestBuilder addApplicationJsonBody(Object object) {
            // The last object set wins, and once one is set, addBodyParameter values are not sent.
            this.jsonBody = object;
            return this;
        }

        /**
         * Asks for a reply from the network, not from a cache.
         */
        public PostRequestBuilder doNotCacheResponse() {
            headers.put("Cache-Control", "no-cache");
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            // This client is used instead of NetworkingLib.getClient(), so the library's logging
            // level is not applied to it.
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
