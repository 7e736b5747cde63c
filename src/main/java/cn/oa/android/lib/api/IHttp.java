/*
 * Contract for the HTTP layer, covering upload, download, POST and GET. Each comes in a blocking
 * Sync form that returns its result or throws, and, apart from GET with no parser, an asynchronous
 * form that reports through HttpCallBack. An optional IParser turns the response into an
 * ApiDataType. It also offers cancel by tag, a MobiClick hook and the okhttp3 cookies stored for a
 * host.
 */
package cn.oa.android.lib.api;

import cn.oa.android.lib.api.parsers.json.IParser;
import cn.oa.android.lib.api.types.ApiDataType;
import cn.oa.android.lib.util.MobiClick;

import java.io.File;
import java.util.List;

import okhttp3.Cookie;

public interface IHttp {
	/**
	 * Sends the file with the given content type together with the parameters.
	 */
	Object uploadSync(String url, AjaxParams params, File file, String contentType,
			IParser<? extends ApiDataType> parser) throws Throwable;

	Object uploadSync(String url, AjaxParams params, File file, String contentType,
			IParser<? extends ApiDataType> parser, HttpCallBack callBack) throws Throwable;

	void upload(String url, AjaxParams params, File file, String contentType,
			IParser<? extends ApiDataType> parser, HttpCallBack callBack);

	/**
	 * target names where the downloaded file is written, and the resulting File is returned.
	 */
	File downloadSync(String url, String target) throws Throwable;

	File downloadSync(String url, String target, HttpCallBack callBack) throws Throwable;

	void download(String url, String target, HttpCallBack callBack);

	public Object postSync(String url, AjaxParams params) throws Throwable;

	public Object postSync(String url, AjaxParams params, IParser<? extends ApiDataType> parser) throws Throwable;

	public void post(String url, AjaxParams params, HttpCallBack callBack);

	public void post(String url, AjaxParams params, IParser<? extends ApiDataType> parser, HttpCallBack callBack);

	public Object getSync(String url, AjaxParams aparams, IParser<? extends ApiDataType> parser) throws Throwable;

	public Object getSync(String url, AjaxParams aparams) throws Throwable;

	public Object getSync(String url) throws Throwable;

	public void get(String url, AjaxParams params, IParser<? extends ApiDataType> parser, HttpCallBack callBack);

	/**
	 * Cancels the requests registered under this tag.
	 */
	public void cancel(String tag);

	public void setMobiClick(MobiClick mobiClick);

	/**
	 * Returns the okhttp3 cookies held for the given host.
	 */
	public List<Cookie> getCookies(String host);
}
