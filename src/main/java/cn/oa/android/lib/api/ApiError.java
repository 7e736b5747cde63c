/*
 * Unchecked exception that describes a failed API call: the request URL, a Kind category, an
 * optional cause and an optional extra string (wrapStr). Static factories build each kind. Those
 * that take a response code form the message as "code desc", so httpError(url, 404, "Not Found")
 * carries "404 Not Found". The constructors are package-private, so code outside the package
 * obtains instances through the factories.
 */
package cn.oa.android.lib.api;

import java.io.IOException;

public class ApiError extends RuntimeException {

	private final String url;
	private final Kind kind;
	private final String wrapStr;

	/**
	 * Identifies the event kind which triggered a {@link ApiError}.
	 */
	public static enum Kind {
		/** 网络错误 */
		NETWORK,

		/** 返回码非POST_SUCCESS的错误 */
		HTTP,

		/** 无法理解的错误: 可能是客户端捕捉到了解析错误、序列化错误或未知异常 */
		UNEXPECTED,

		/** 未知的错误类型 */
		DATA,

		/** 解析错误 */
		PARSER,

		/** 文件上传出错 */
		UPLOADER,
	}

	ApiError(String message, String url, Kind kind, Throwable exception) {
		this(message, url, kind, exception, null);
	}

	ApiError(String message, String url, Kind kind, Throwable exception, String wrapStr) {
		super(message, exception);
		this.url = url;
		this.kind = kind;
		this.wrapStr = wrapStr;
	}

	public static ApiError networkError(String url, IOException exception) {
		// networkError and networkFailure build identical errors.
		return new ApiError(exception.getMessage(), url, Kind.NETWORK, exception);
	}

	public static ApiError networkFailure(String url, IOException exception) {
		return new ApiError(exception.getMessage(), url, Kind.NETWORK, exception);
	}

	public static ApiError parserError(String url, int responseCode, String desc) {
		return new ApiError(responseCode + " " + desc, url, Kind.PARSER, null);
	}

	public static ApiError parserError(String url, int responseCode, String desc, String wrapStr) {
		// Also keeps wrapStr, readable later through getWrapStr.
		return new ApiError(responseCode + " " + desc, url, Kind.PARSER, null, wrapStr);
	}
	
	public static ApiError httpError(String url, int responseCode, String desc) {
		return new ApiError(responseCode + " " + desc, url, Kind.HTTP, null);
	}

	public static ApiError uploadError(String url, String error) {
		// Puts the URL into the message as "url:error" and leaves the url field as an empty
		// string.
		return new ApiError(url + ":" + error, "", Kind.UPLOADER, null);
	}

	public static ApiError unexpectedError(String url, Throwable exception) {
		// The message is taken from the cause, so it is null when the cause has none.
		return new ApiError(exception.getMessage(), url, Kind.UNEXPECTED, exception);
	}

	public static ApiError dataError(String url, int responseCode, String desc) {
		return new ApiError(responseCode + " " + desc, url, Kind.DATA, null);
	}

	public Kind getKind() {
		return kind;
	}

	public String getUrl() {
		return url;
	}

	public String getWrapStr() {
		return wrapStr;
	}
}
