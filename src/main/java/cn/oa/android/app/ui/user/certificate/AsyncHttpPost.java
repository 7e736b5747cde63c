/*
 * Sends one HTTP POST off the UI thread and hands the response text to an optional listener. The
 * body is fixed at construction, and execute takes the URL and content type. doInBackground opens
 * the connection through makeRequest, writes the body and reads the reply. onPostExecute then
 * passes the result, or null after an I/O failure, to the listener on the UI thread.
 * buildPostParameters is a separate static helper that turns content into a body string.
 */
package cn.oa.android.app.ui.user.certificate;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

    public class AsyncHttpPost extends AsyncTask<String, String, String> {
    	private Listener listener;
        /**
         * Sent as the request body, encoded in UTF-8.
         */
        private String requestBody = null;
        /**
         * 用于向数字认证中心服务器发送消息，请求服务
         * @param urlBody 需要向服务器发送的消息
         */
        public AsyncHttpPost(String urlBody) {
    		super();
    		this.requestBody = urlBody;
    	}
    	
        /**
         * 自定义监听接口
         */
        interface Listener {
        	/**
        	 * Called with the response text, an empty string when no stream is available, or null
        	 * after an IOException.
        	 */
        	void onResult(String result);
        }
        /**
         * 构建post消息参数 
         * @param content
         * @return 返回post消息内容
         */
    	public static String buildPostParameters(Object content) {
            String output = null;
            // Strings and org.json values are sent as their text form; a Map becomes a URL-encoded
            // query, so {a=1, b=x y} gives a=1&b=x%20y in the map's iteration order; any other
            // type, or null, yields null.
            if ((content instanceof String) ||
                    (content instanceof JSONObject) ||
                    (content instanceof JSONArray)) {
                output = content.toString();
            } else if (content instanceof Map) {
                Uri.Builder builder = new Uri.Builder();
                Map hashMap = (Map) content;
                if (hashMap != null) {
                      Iterator entries = hashMap.entrySet().iterator();
                      while (entries.hasNext()) {
                           Map.Entry thisEntry = (Map.Entry) entries.next();
                           String key = thisEntry.getKey().toString();
                           String value = thisEntry.getValue().toString();
                           builder.appendQueryParameter(key, value);
                      }
                      output = builder.build().getEncodedQuery();
                 }
            }
            return output;
    	}
    	
    	/**
         * 向服务器发送消息
         * @param method http方法，有POST,GET,PUT和DELETE等4种常用方法，在这里只会使用到POST，所以建议设置为POST
         * @param url 服务地址
         * @param authHeader 验证头
         * @param mimeType 消息类型，常用值为application/json，text/html
         * @param content 消息内容
         * @return 返回向服务器发送消息后产生的链接
         * @throws IOException
         */
    	private URLConnection makeRequest(String method, String url, String authHeader,String mimeType,
                String content) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            // Output is enabled for every method except GET.
            conn.setDoOutput(!method.equals("GET"));
            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", mimeType);
            // The body goes out as UTF-8 bytes under the given content type; the open connection
            // is then returned for the caller to read.
            conn.getOutputStream().write(content.getBytes("UTF-8"));
            conn.getOutputStream().flush();
            conn.getOutputStream().close();
            conn.connect();
            return conn;
        }
    	 /**
         * 设置监听口
         * @param listener
         */
        public void setListener(Listener listener) {
            this.listener = listener;
        }
        /**
         * 后台作业方法
         * @param params String数组，其中params[0]为发送消息地址，params[1]为发送消息的类型
         * @return 服务器发回的消息
         */		
    	@Override
    	protected String doInBackground(String... params) {
            // params[0] is the URL and params[1] the Content-Type value.
            String urlString = params[0];
            String urlMimeType = params[1];
            HttpURLConnection urlConnection = null;;
            try {
            	//send msg
                urlConnection = (HttpURLConnection) this.makeRequest("POST", urlString, null, urlMimeType, this.requestBody);
                //get message from server
                InputStream inputStream;
                // Status codes below 400 are read from the normal stream and others from the error
                // stream, so a server error body still reaches the listener.
                if (urlConnection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }
                if (inputStream == null) {
                    return "";
                }
                //redirect stream to string
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String responseString = "";
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are joined without separators, so line breaks in the reply are
                    // dropped.
                    responseString = responseString + line;
                }
                return responseString;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (urlConnection != null) {
                    // Disconnecting in finally releases the connection on success, on the early
                    // return and on exception alike.
                    urlConnection.disconnect();
                }
            }
    		
    	}
    	/**
         * 后台作业执行完毕以后调用的回调函数
         * @param result 后台作业返回的结果
         */
    	@Override
    	protected void onPostExecute(String result) {
    		// The listener is optional; without one the result is discarded.
    		if (this.listener!= null) {
                this.listener.onResult(result);
            }
    	}




    }
