/*
 * Implements the IHttp contract on top of OkHttp, offering GET, POST, multipart upload and file
 * download in callback-driven and blocking forms. Request builders add parameters and, for GET and
 * upload, copy the global headers in AppData.mHeaderMap, then hand the call to OkHttp. Every
 * response goes through createResult and parseResult, which returns the raw Response, the body
 * text, or an ApiDataType produced by the given parser. Failures become ApiError, are reported to
 * the optional MobiClick, and are mapped by the ErrorHandler. Callbacks are posted through
 * callbackExecutor, and instances come only from Builder.
 */
package cn.oa.android.lib.api.okhttp;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.ApiError;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.IHttp;
import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.AES;
import cn.oa.android.lib.util.FileUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.MobiClick;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;

import org.apache.http.message.BasicNameValuePair;

public class OkHttpImpl implements IHttp {
	/**
	 * Shared client for get, post and upload. Downloads build a separate client of their own, so
	 * settings on this one do not reach them.
	 */
	private OkHttpClient client;

	/**
	 * Every HttpCallBack method is invoked through this executor, never directly on the OkHttp
	 * thread that produced the event.
	 */
	private Executor callbackExecutor;

	/**
	 * Maps each ApiError to the Throwable that callers finally see; a null result from it is
	 * replaced in handleError.
	 */
	private ErrorHandler errorHandler;

	/**
	 * Optional error reporter; Builder.build passes null, so it is only set later through
	 * setMobiClick.
	 */
	private MobiClick mobiClick;

	/**
	 * Runs on the calling thread before posting anything. The ApiError is first reported and
	 * mapped by handleError. If the handler returns a different Throwable, that Throwable is
	 * wrapped in unexpectedError under the same URL, so onFailure still receives an ApiError.
	 */
	private void callFailure(final HttpCallBack callBack, ApiError error) {
		if (callBack == null)
			return;
		// Reporting happens here even when the callback is missing? No: the null check above
		// returns first, so async failures without a callback are neither reported nor mapped.
		Throwable handlerError = handleError(error);
		final ApiError processApiError = handlerError != error ? ApiError.unexpectedError(error.getUrl(), handlerError)
				: error;
		callbackExecutor.execute(new Runnable() {

			@Override
			public void run() {
				callBack.onFailure(processApiError);
			}
		});
	}

	/**
	 * Note the argument order: onLoading receives the total length first and the bytes read
	 * second, the reverse of this method's parameters.
	 */
	private void callProgress(final HttpCallBack callBack, final long bytesRead, final long contentLength) {
		if (callBack == null)
			return;
		callbackExecutor.execute(new Runnable() {

			@Override
			public void run() {
				callBack.onLoading(contentLength, bytesRead);
			}
		});
	}

	private void callResponse(final HttpCallBack callBack, final Object data) {
		if (callBack == null)
			return;
		callbackExecutor.execute(new Runnable() {

			@Override
			public void run() {
				callBack.onSuccess(data);
			}
		});
	}

	private void callStart(final HttpCallBack callBack) {
		if (callBack == null)
			return;
		callbackExecutor.execute(new Runnable() {

			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	/**
	 * Throws NullPointerException carrying the message, otherwise returns the same object so
	 * Builder setters can assign in one expression.
	 */
	static <T> T checkNotNull(T object, String message) {
		Objects.requireNonNull(object, message);
		return object;
	}

	/**
	 * Raw mode: a successful response comes back as the Response itself with its body still open.
	 * Downloads use this so they can stream the body to disk.
	 */
	private Object createResult(Response response) {
		return createResult(response, null, true);
	}

	/**
	 * Any exception thrown by the reporter is printed and swallowed, so reporting cannot replace
	 * the original error. A null return from the handler becomes an IllegalStateException whose
	 * cause is the ApiError.
	 */
	private Throwable handleError(ApiError error) {
		if (mobiClick != null)// 拦截程序中所有http错误
			try {
				mobiClick.reportHttpError(error.getUrl(), error.getMessage() + "\n" + error.getWrapStr(), error);
			} catch (Exception e) {
				e.printStackTrace();
			}
		Throwable handleError = errorHandler.handleError(error);
		if (handleError == null) {
			return new IllegalStateException("Error handler returned null for wrapped exception.", error);
		}
		return handleError;
	}

	@SuppressWarnings("resource")
	private Object parseResult(Response response, IParser<? extends ApiDataType> parser, boolean returnRawResult)
			throws IOException {

		// Non-2xx responses release the body before throwing, because the caller never receives
		// the Response and could not close it.
		if (!response.isSuccessful()) {
			Util.closeQuietly(response.body());
			throw ApiError.httpError(response.request().toString(), response.code(), response.message());
		}

		ResponseBody body = response.body();
		int statusCode = response.code();

		// No content.
		if (statusCode == 204 || statusCode == 205) {
			// Only a positive declared length is rejected. An unknown length of -1 on a 204 still
			// yields null.
			if (body.contentLength() > 0) {
				throw new IllegalStateException(statusCode + " response must not include body.");
			}
			return null;
		}

		// The caller now owns the open body and must close it; writeBody does this for downloads.
		if (returnRawResult)
			return response;

		// Wrap the body to detect exceptions during buffering.
		ExceptionCatchingRequestBody wrapped = new ExceptionCatchingRequestBody(body);

		// Without a parser the whole body is returned as a String.
		if (parser == null) {
			String res = wrapped.string();
			wrapped.close();
			return res;
		}

		ApiDataType data;
		// Initialised so the logging in the catch block has a value when reading itself fails.
		String string = "";
		try {
			string = wrapped.string();
			data = JSONUtils.consume(parser, string);
		} catch (Throwable ex) {
			// If the failure came from reading the body rather than from parsing, the original I/O
			// exception is rethrown, and createResult turns it into a network error instead of a
			// parser error.
			if (wrapped.threwException()) {
				throw wrapped.getThrownException();

			}
			Logger.getLogger().d("wrapped.string(): ", string);
			// Debug aid: logs the body both as received and decrypted with the parser's key before
			// reporting the parse failure.
			Logger.getLogger().d("wrapped.string() decrypt: ", AES.decrypt(string, parser.getDecryptKey()));
			// The raw body text is attached to the parser error so it reaches the error handler
			// and reporter.
			throw ApiError.parserError(response.request().toString(), -99, ex.getMessage(), string);
		} finally {
			// Closes the body on both the success and failure paths.
			wrapped.close();
		}
		return data;
	}

	/**
	 * 
	 * Cancel request
	 * 
	 * @param tag
	 *            Request identifier when the request is initialized
	 * 
	 */
	@Override
	public void cancel(String tag) {
		if (tag == null) {
			return;
		}
		// Scans both queued and running calls, because a request may still be waiting for a
		// dispatcher slot. Only download and upload set a tag here (the URL and the target
		// respectively), so get and post requests never match.
		synchronized (client.dispatcher().getClass()) {
			for (Call call : client.dispatcher().queuedCalls()) {
				if (tag.equals(call.request().tag())) {
					call.cancel();
				}
			}

			for (Call call : client.dispatcher().runningCalls()) {
				if (tag.equals(call.request().tag())) {
					call.cancel();
				}
			}
		}
	}

	/**
	 * 
	 * download file asynchronous
	 * 
	 * @param url
	 *            file download url
	 * @param target
	 *            Local file path
	 * @param callBack
	 *            Asynchronous callback method for the download process
	 * 
	 */
	@Override
	public void download(String url, final String target, final HttpCallBack callBack) {
		// Forwards each progress update to callProgress; the done flag is not used.
		final ProgressResponseBody.ProgressListener progressListener = new ProgressResponseBody.ProgressListener() {

			@Override
			public void update(long bytesRead, long contentLength, boolean done) {
				callProgress(callBack, bytesRead, contentLength);
			}
		};
		// A fresh client is built per download so this interceptor, which wraps every response
		// body in ProgressResponseBody, applies only to this download. The AppData.mHeaderMap
		// headers are not added to this request.
		OkHttpClient.Builder builder = Platform.get().defaultClientBuilder();
		builder.addInterceptor(new Interceptor() {

			@Override
			public Response intercept(Chain chain) throws IOException {
				Response originalResponse = chain.proceed(chain.request());
				return originalResponse.newBuilder()
						.body(new ProgressResponseBody(originalResponse.body(), progressListener)).build();
			}
		});
		OkHttpClient client = builder.build();
		// Tagged with the URL so cancel(url) can stop it.
		Request request = new Request.Builder().url(url).tag(url).build();
		// Posted before enqueueing, so through a serial executor onStart runs before any progress
		// or result callback.
		callStart(callBack);
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException error) {
				callFailure(callBack, ApiError.networkFailure(call.request().toString(), error));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					File file = new File(target);
					// Raw mode keeps the body open for writeBody. A non-2xx status throws ApiError
					// here, before the target file is opened.
					Response result = (Response) createResult(response);
					writeBody(result, file);
					// The callback receives the File object for the target path, not the Response.
					callResponse(callBack, file);
				} catch (ApiError error) {
					callFailure(callBack, error);
				} catch (IOException error) {
					// I/O failures while writing the file are reported as network failures for the
					// request.
					callFailure(callBack, ApiError.networkFailure(call.request().toString(), error));
				}
			}
		});
	}

	/**
	 * 
	 * download file synchronous
	 * 
	 * @param url
	 *            file download url
	 * @param target
	 *            Local file path
	 * @return target
	 */
	@Override
	public File downloadSync(String url, String target) throws Throwable {
		// Delegates with no callback; callProgress then does nothing, so no progress is reported.
		return downloadSync(url, target, null);
	}

	/**
	 * 
	 * get data by Asynchronous mode
	 * 
	 * @param url
	 *            request url
	 * @param params
	 *            Request parameters
	 * @param parser
	 *            Parse the request response
	 * @param callBack
	 *            Response returns a callback method
	 * 
	 */
	@Override
	public void get(String url, AjaxParams params, final IParser<? extends ApiDataType> parser,
			final HttpCallBack callBack) {
		if (params != null) {
			if (url.contains("?")) {
				url += "&" + params.getParamString();
			} else {
				url += "?" + params.getParamString();
			}
		}
		Request.Builder requestBuild = new Request.Builder().url(url);
		// Global headers are copied onto the request; header() replaces any earlier value of the
		// same name, and each value is sent as its toString().
		Map<String, Object> map = AppData.mHeaderMap;
		if (map.size() > 0) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				requestBuild.header(key, AppData.mHeaderMap.get(key).toString());
			}
		}
		Request request = requestBuild.build();
		callStart(callBack);
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException error) {
				callFailure(callBack, ApiError.networkFailure(call.request().toString(), error));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					// A null parser makes the result the body as a String; otherwise the parsed
					// ApiDataType is returned.
					Object result = createResult(response, parser);
					callResponse(callBack, result);
				} catch (ApiError error) {
					callFailure(callBack, error);
				}
			}
		});

	}

	/**
	 * 
	 * Get the client cookie management system
	 * 
	 * @return cookie管理对象
	 * 
	 */
	public CookieJar getCookieJar() {
		// Lazily falls back to the platform default client if none was set.
		if (client == null) {
			client = Platform.get().defaultClient();
		}
		return client.cookieJar();
	}

	/**
	 * 
	 * Get the response cookies
	 * 
	 * @param cookieUrl
	 *            web host name
	 * @return Cookie list
	 * 
	 */
	@Override
	public List<Cookie> getCookies(String cookieUrl) {
		// The request is built only to obtain a parsed HttpUrl for the cookie jar lookup; it is
		// never sent.
		Request request = new Request.Builder().url(cookieUrl).build();
		if (client == null) {
			client = Platform.get().defaultClient();
		}
		return client.cookieJar().loadForRequest(request.url());
	}

	/**
	 * 
	 * Get data samples
	 * 
	 * @param url
	 *            request address
	 * @return Response results
	 * 
	 */
	@Override
	public Object getSync(String url) throws Throwable {
		// Delegates with no params and no parser, so the result is the body text.
		return getSync(url, null);
	}

	/**
	 * 
	 * Send a Post request
	 * 
	 * @param url
	 *            Request url
	 * @param params
	 *            Request parameters
	 * @param callBack
	 *            Response returns a callback method
	 * 
	 */
	@Override
	public void post(String url, AjaxParams params, HttpCallBack callBack) {
		post(url, params, null, callBack);
	}

	/**
	 * 
	 * post mode synchronously
	 * 
	 * @param url
	 *            Request url
	 * @param params
	 *            The request parameter
	 * @return Response results
	 * 
	 */
	@Override
	public Object postSync(String url, AjaxParams params) throws Throwable {
		return postSync(url, params, null);
	}

	/**
	 * 
	 * Custom exception capture to ensure that all abnormal callbackWeb用于捕获个性化的Http报错
	 * 
	 * @param mobiClick
	 *            异常拦截器对象
	 * 
	 */
	@Override
	public void setMobiClick(MobiClick mobiClick) {
		this.mobiClick = mobiClick;
	}

	/**
	 * 
	 * file upload
	 * 
	 * @param url
	 *            Upload file to the server url
	 * @param file
	 *            Files were uploaded file
	 * @param target
	 *            The target file after uploading it
	 * 
	 */
	@Override
	public void upload(String url, AjaxParams params, File file, String target, final IParser<? extends ApiDataType> parser,
			final HttpCallBack callBack) {
		// Multipart form: each param becomes a plain text part, added before the file part.
		MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			List<BasicNameValuePair> paramsList = params.getParamsList();
			for (BasicNameValuePair entry : paramsList) {
				requestBody.addFormDataPart(entry.getName(), entry.getValue());
			}
		}
		RequestBody fileBody = null;
		if (file != null) {
			// The MIME type is derived from the file name, and the wrapper body reports upload
			// progress while it is written.
			fileBody = new CustormFileRequestBody(file, FileUtil.getMIMEType(file.getName()),
					new CustormFileRequestBody.ProgressListener() {

						@Override
						public void transferred(long totalBytes, long transferredBytes) {
							callProgress(callBack, transferredBytes, totalBytes);
						}
					});

			// A "Filedata" param names the file part. Example: with Filedata=upfile, the form
			// carries a text part Filedata=upfile from the loop above and a file part named
			// upfile. Without that param the file part itself is named Filedata.
			if (params != null && params.isContainsKey("Filedata")) {
				requestBody.addFormDataPart(params.getValue("Filedata"), file.getName(), fileBody);
			} else {
				requestBody.addFormDataPart("Filedata", file.getName(), fileBody);
			}
		}
		RequestBody body = requestBody.build();
		// Tagged with the target so cancel(target) can stop the upload.
		Request.Builder tag = new Request.Builder().url(url).tag(target);
		Map<String, Object> map = AppData.mHeaderMap;
		if (map.size() > 0) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				tag.header(key, AppData.mHeaderMap.get(key).toString());
			}
		}
		Request request = tag.post(body).build();
		callStart(callBack);
		// The response goes through the same parsing path as get, so a null parser yields the body
		// text.
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException error) {
				callFailure(callBack, ApiError.networkFailure(call.request().toString(), error));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					Object result = createResult(response, parser);
					callResponse(callBack, result);
				} catch (ApiError error) {
					callFailure(callBack, error);
				}
			}
		});
	}

	/**
	 * 
	 * file uploaded
	 * 
	 * @param url
	 *            Upload file to the server url
	 * @param params
	 *            Upload files here may contain parameters
	 * @param file
	 *            Files were uploaded file
	 * @param target
	 *            The target file after uploading it
	 * @return Server return results
	 * 
	 */
	@Override
	public Object uploadSync(String url, AjaxParams params, File file, String target,
			IParser<? extends ApiDataType> parser) throws Throwable {
		// Delegates with no callback, so no progress or callbacks are posted.
		return uploadSync(url, params, file, target, parser, null);
	}

	/**
	 * Only Builder calls this, so client, executor and handler are non-null after
	 * ensureSaneDefaults.
	 */
	private OkHttpImpl(OkHttpClient client, Executor callbackExecutor, ErrorHandler errorHandler,
			MobiClick mobiClick) {
		this.client = client;
		this.callbackExecutor = callbackExecutor;
		this.errorHandler = errorHandler;
		this.mobiClick = mobiClick;
	}

	private Object createResult(Response response, IParser<? extends ApiDataType> parser) {
		return createResult(response, parser, false);
	}

	/**
	 * 
	 * download file synchronous
	 * 
	 * @param url
	 *            file download url
	 * @param target
	 *            Local file path
	 * @param callBack
	 *            Asynchronous callback method for the download process
	 * @return target
	 */
	@Override
	public File downloadSync(String url, final String target, final HttpCallBack callBack) throws Throwable {
		final ProgressResponseBody.ProgressListener progressListener = new ProgressResponseBody.ProgressListener() {

			@Override
			public void update(long bytesRead, long contentLength, boolean done) {
				callProgress(callBack, bytesRead, contentLength);
			}
		};
		OkHttpClient.Builder builder = Platform.get().defaultClientBuilder();
		builder.addInterceptor(new Interceptor() {

			@Override
			public Response intercept(Chain chain) throws IOException {
				Response originalResponse = chain.proceed(chain.request());
				return originalResponse.newBuilder()
						.body(new ProgressResponseBody(originalResponse.body(), progressListener)).build();
			}
		});
		OkHttpClient client = builder.build();
		Request request = new Request.Builder().url(url).tag(url).build();
		File file = new File(target);
		try {
			Response result = (Response) createResult(client.newCall(request).execute());

			writeBody(result, file);
		} catch (IOException error) {
			throw handleError(ApiError.networkFailure(request.toString(), error));
		} catch (ApiError error) {
			throw handleError(error);
		}
		return file;
	}

	/**
	 * Streams a raw response's body into the file, closing both the file and the body even when
	 * the write fails.
	 */
	private static void writeBody(Response result, File file) throws IOException {
		BufferedSink sink = null;
		try {
			sink = Okio.buffer(Okio.sink(file));
			sink.writeAll(result.body().source());
		} finally {
			Util.closeQuietly(sink);
			Util.closeQuietly(result.body());
		}
	}

	/**
	 * Collapses every failure into ApiError. An ApiError passes through unchanged, an IOException
	 * becomes networkError, and anything else is printed and becomes unexpectedError. The empty
	 * url is used only when response is null.
	 */
	private Object createResult(Response response, IParser<? extends ApiDataType> parser, boolean returnRawResult) {
		String url = "";
		try {
			return parseResult(response, parser, returnRawResult);
		} catch (ApiError e) {
			throw e;
		} catch (IOException e) {
			throw ApiError.networkError(response != null ? response.request().toString() : url, e);
		} catch (Throwable t) {
			t.printStackTrace();
			throw ApiError.unexpectedError(response != null ? response.request().toString() : url, t);
		}
	}

	/**
	 * 
	 * Get data samples
	 * 
	 * @param url
	 *            request address
	 * @param params
	 *            AjaxParams parameters
	 * @return Response results
	 * 
	 */
	@Override
	public Object getSync(String url, AjaxParams params) throws Throwable {
		// No parser is passed, so the result is the body text.
		return getSync(url, params, null);
	}

	/**
	 * 
	 * Send a Post request
	 * 
	 * @param url
	 *            Request url
	 * @param params
	 *            Request parameters
	 * @param parser
	 *            Parse the request response
	 * @param callBack
	 *            Response returns a callback method
	 * 
	 */
	@Override
	public void post(final String url, AjaxParams params, final IParser<? extends ApiDataType> parser,
			final HttpCallBack callBack) {
		RequestBody requstBody = null;
		// The body type follows the global header map: a Content-Type containing application/json
		// sends the params as JSON, otherwise they are sent form-encoded. The header map is only
		// consulted here and is not copied onto the POST request itself.
		if (params != null) {
			Map<String, Object> map = AppData.mHeaderMap;
			if (map.containsKey("Content-Type")
					&& map.get("Content-Type").toString().contains("application/json")) {
				requstBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
						params.toJsonString());
				if (AppData.DEBUG) {
					Logger.getLogger().i("OkHttpImpl.post.url:" + url + ",data:" + params.toJsonString());
				}
			}
		}
		if (params != null && requstBody == null) {
			FormBody.Builder requestBody = new FormBody.Builder();
			List<BasicNameValuePair> paramsList = params.getParamsList();
			for (BasicNameValuePair entry : paramsList) {
				requestBody.add(entry.getName(), entry.getValue());
			}
			requstBody = requestBody.build();
		}
		// A request with no params still needs a POST body, so an empty form is sent.
		Request request = new Request.Builder().url(url).post(requstBody != null ? requstBody : new FormBody.Builder().build()).build();
		callStart(callBack);
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException error) {
				callFailure(callBack, ApiError.networkFailure(call.request().toString(), error));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {
					Object result = createResult(response, parser);
					callResponse(callBack, result);
				} catch (ApiError e) {
					callFailure(callBack, e);
				}
			}
		});
	}

	/**
	 * 
	 * post mode synchronously
	 * 
	 * @param url
	 *            Request url
	 * @param params
	 *            The request parameter
	 * @param parser
	 *            Parse the request response parser
	 * @return Response results
	 * 
	 */
	@Override
	public Object postSync(String url, AjaxParams params, IParser<? extends ApiDataType> parser) throws Throwable {
		// Same body selection as the asynchronous post, executed on the calling thread.
		RequestBody requstBody = null;
		if (params != null) {
			Map<String, Object> map = AppData.mHeaderMap;
			if (map.containsKey("Content-Type")
					&& map.get("Content-Type").toString().contains("application/json")) {
				requstBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
						params.toJsonString());
				if (AppData.DEBUG) {
					Logger.getLogger().i("OkHttpImpl.post.url:" + url + ",data:" + params.toJsonString());
				}
			}
		}
		if (params != null && requstBody == null) {
			FormBody.Builder requestBody = new FormBody.Builder();
			List<BasicNameValuePair> paramsList = params.getParamsList();
			for (BasicNameValuePair entry : paramsList) {
				requestBody.add(entry.getName(), entry.getValue());
			}
			requstBody = requestBody.build();
		}
		Request request = new Request.Builder().url(url).post(requstBody != null ? requstBody : new FormBody.Builder().build()).build();
		try {
			// Errors pass through handleError and the mapped Throwable is what the caller
			// receives, which is why this method declares throws Throwable.
			return createResult(client.newCall(request).execute(), parser);
		} catch (IOException error) {
			throw handleError(ApiError.networkFailure(request.toString(), error));
		} catch (ApiError error) {
			throw handleError(error);
		}
	}

	/**
	 * 
	 * file uploaded
	 * 
	 * @param url
	 *            Upload file to the server url
	 * @param params
	 *            Upload files here may contain parameters
	 * @param file
	 *            Files were uploaded file
	 * @param target
	 *            The target file after uploading it
	 * @return Server return results
	 * 
	 */
	@Override
	public Object uploadSync(String url, AjaxParams params, File file, String target,
			IParser<? extends ApiDataType> parser, final HttpCallBack callBack) throws Throwable {
		// Same multipart layout as upload, including the Filedata part-name rule, but executed on
		// the calling thread. Progress is still posted through the executor when callBack is
		// non-null.
		MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			List<BasicNameValuePair> paramsList = params.getParamsList();
			for (BasicNameValuePair entry : paramsList) {
				requestBody.addFormDataPart(entry.getName(), entry.getValue());
			}
		}
		RequestBody fileBody = null;
		if (file != null) {
			fileBody = new CustormFileRequestBody(file, FileUtil.getMIMEType(file.getName()),
					new CustormFileRequestBody.ProgressListener() {

						@Override
						public void transferred(long totalBytes, long transferredBytes) {
							callProgress(callBack, transferredBytes, totalBytes);
						}

					});
			if (params != null && params.isContainsKey("Filedata")) {
				requestBody.addFormDataPart(params.getValue("Filedata"), file.getName(), fileBody);
			} else {
				requestBody.addFormDataPart("Filedata", file.getName(), fileBody);
			}
		}
		RequestBody body = requestBody.build();
		Request.Builder tag = new Request.Builder().url(url).tag(target);
		Map<String, Object> map = AppData.mHeaderMap;
		if (map.size() > 0) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				tag.header(key, AppData.mHeaderMap.get(key).toString());
			}
		}
		Request request = tag.post(body).build();
		try {
			// No onStart or onSuccess is posted here; only progress uses the callback.
			return createResult(client.newCall(request).execute(), parser);
		} catch (IOException error) {
			throw handleError(ApiError.networkFailure(request.toString(), error));
		} catch (ApiError error) {
			throw handleError(error);
		}
	}

	/**
	 * 
	 * get mode synchronously
	 * 
	 * @param url
	 *            Request url
	 * @param params
	 *            The request parameter
	 * @param parser
	 *            Parse the request response parser
	 * @return get mode Response results
	 * 
	 */
	@Override
	public Object getSync(String url, AjaxParams params, IParser<? extends ApiDataType> parser) throws Throwable {
		// Same query-string and header building as the asynchronous get, followed by a blocking
		// execute.
		if (params != null) {
			if (url.contains("?")) {
				url += "&" + params.getParamString();
			} else {
				url += "?" + params.getParamString();
			}
		}
		Request.Builder requestBuild = new Request.Builder().url(url);
		Map<String, Object> map = AppData.mHeaderMap;
		if (map.size() > 0) {
			Set<String> keys = map.keySet();
			for (String key : keys) {
				requestBuild.header(key, AppData.mHeaderMap.get(key).toString());
			}
		}
		Request request = requestBuild.build();
		try {
			return createResult(client.newCall(request).execute(), parser);
		} catch (IOException error) {
			throw handleError(ApiError.networkFailure(request.toString(), error));
		} catch (ApiError error) {
			throw handleError(error);
		}
	}

	/**
	 * Collects the client, callback executor and error handler; any left unset is filled from
	 * Platform defaults when build is called.
	 */
	public static class Builder {

		private OkHttpClient client;

		private Executor callbackExecutor;

		private ErrorHandler errorHandler;

		/**
		 * Fills only fields that are still null, so values set earlier through the setters are
		 * kept.
		 */
		private void ensureSaneDefaults() {
			if (client == null) {
				client = Platform.get().defaultClient();
			}
			if (callbackExecutor == null) {
				callbackExecutor = Platform.get().defaultCallbackExecutor();
			}
			if (errorHandler == null) {
				errorHandler = ErrorHandler.DEFAULT;
			}
		}

		/**
		 * 
		 * Create OkHttpImpl
		 * 
		 * @return OkHttpImpl
		 * 
		 */
		public OkHttpImpl build() {
			ensureSaneDefaults();
			// The error reporter always starts as null; it is attached later with setMobiClick.
			return new OkHttpImpl(client, callbackExecutor, errorHandler, null);
		}

		public Builder callbackExecutor(Executor callbackExecutor) {
			// An explicit null chooses Platform.SynchronousExecutor. Never calling this method
			// leaves the field null, so build uses the platform default executor instead.
			this.callbackExecutor = callbackExecutor == null ? new Platform.SynchronousExecutor() : callbackExecutor;
			return this;
		}

		/**
		 * 
		 * application OKHttpClient
		 * 
		 * @param client
		 *            okhttp client对象
		 * 
		 */
		public Builder client(OkHttpClient client) {
			// Null is rejected at once, rather than being silently replaced by the default client
			// during build.
			this.client = checkNotNull(client, "client == null");
			return this;
		}

		public Builder errorHandler(ErrorHandler errorHandler) {
			// Null is rejected here as well; ErrorHandler.DEFAULT is used only when this setter is
			// never called.
			this.errorHandler = checkNotNull(errorHandler, "errorHandler == null");
			return this;
		}
	}
}
