/*
 * Collects request parameters as key/value pairs in a ConcurrentHashMap and renders them as a
 * URL-encoded query string, a list of name/value pairs, a raw "k=v&k=v" string or JSON. Values can
 * come from a map, a single pair, an alternating varargs list or a parsed query-style string, and
 * all of these go through put, which drops null keys and values. The order of pairs in every
 * output follows the hash map's iteration, not insertion.
 */
package cn.oa.android.lib.api;

import android.text.TextUtils;

import cn.oa.android.lib.util.JSONUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class AjaxParams implements Serializable {

	private static String ENCODING = "UTF-8";

	protected ConcurrentHashMap<String, Object> urlParams;

	public AjaxParams() {
		init();
	}

	private void init() {
		urlParams = new ConcurrentHashMap<String, Object>();
	}

	public AjaxParams(Map<String, Object> source) {
		init();

		for (Map.Entry<String, Object> entry : source.entrySet()) {
			// Going through put skips null values, which ConcurrentHashMap would otherwise reject.
			put(entry.getKey(), entry.getValue());
		}
	}

	public AjaxParams(String key, String value) {
		init();
		put(key, value);
	}

	public AjaxParams(Object... keysAndValues) {
		init();
		int len = keysAndValues.length;
		// Arguments alternate key and value, and both are turned into strings, so ("page", 2,
		// "size", 10) stores page="2" and size="10"; a null argument becomes the text "null".
		if (len % 2 != 0)
			throw new IllegalArgumentException("Supplied arguments must be even");
		for (int i = 0; i < len; i += 2) {
			put(String.valueOf(keysAndValues[i]), String.valueOf(keysAndValues[i + 1]));
		}
	}

	public void StringToParam(String strParam) {
		if (TextUtils.isEmpty(strParam))
			return;
		
		// Splits on "&", then on the first "=". For example, "a=1&b=&=x&c" stores a="1" and b="",
		// and skips "=x" and "c". No URL decoding is done.
		int begin = 0;
		int offset = 0;
		while(begin < strParam.length()){
			offset = strParam.indexOf("&",begin);
			String key = null;
			String value = null;
			if(offset < 0){
				value = strParam.substring(begin, strParam.length());
				begin = strParam.length();
			}else{
				value = strParam.substring(begin, offset);
				begin = offset+1;
			}
			
			// Empty segments and the literal segment "null" are skipped.
			if(!TextUtils.isEmpty(value) && !value.equals("null")){
				offset = value.indexOf("=");
				// Requires a non-empty key: a segment with no "=" or one that starts with "=" is
				// ignored.
				if(offset > 0){
					key = value.substring(0,offset);
					value = value.substring(offset+1);
					put(key,value);
				}
			}
		}
	}

	public void addAll(Map<String, Object> params) {
		// Bypasses put's null filtering; ConcurrentHashMap throws NullPointerException on a null
		// key or value.
		urlParams.putAll(params);
	}

	public String getParamString() {
		// URL-encodes every name and value as UTF-8.
		return URLEncodedUtils.format(getParamsList(), ENCODING);
	}

	public List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();
		for (ConcurrentHashMap.Entry<String, Object> entry : urlParams.entrySet()) {
			lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
		}
		return lparams;
	}

	public Map<String, Object> getParamsMap() {
		// Returns the live map, not a copy.
		return urlParams;
	}

	public String getValue(String key) {
		// A missing key gives "" rather than null.
		if (urlParams.get(key) == null)
			return "";
		else
			return urlParams.get(key).toString();
	}

	/**
	 * Returns the stored object as is, or null when absent; the boolean only selects this
	 * overload.
	 */
	public Object getValue(String key, boolean retObject) {
		return urlParams.get(key);
	}

	public boolean isContainsKey(String key) {

		if (TextUtils.isEmpty(key))
			return false;

		return urlParams.containsKey(key);
	}

	public void put(final String key, final Object value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void remove(String key) {
		urlParams.remove(key);
	}

	public String toJsonString() {
		return JSONUtils.toJson(urlParams);
	}

	@Override
	public String toString() {

		StringBuilder result = new StringBuilder();
		// Unlike getParamString, keys and values are written without URL encoding.
		for (ConcurrentHashMap.Entry<String, Object> entry : urlParams.entrySet()) {
			if (result.length() > 0)
				result.append("&");

			result.append(entry.getKey());
			result.append("=");
			result.append(entry.getValue());
		}

		return result.toString();
	}
}
