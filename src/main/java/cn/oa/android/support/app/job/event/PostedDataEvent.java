/*
 * Result of a form post as a job event: the state code plus response text, headers, parsed result,
 * three caller ids, a key and the request params, so listeners can match a response to its
 * request.
 */
package cn.oa.android.support.app.job.event;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.ResultInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 表单提交返回数据事件
 */
public class PostedDataEvent extends EventBase {
    public String text;
    public HashMap<String, List<String>> headers;
    public ResultInfo result;
    public long firstId;
    public long secondId;
    public long thirdId;
    public String key;
    public AjaxParams params;
    /**
     * Error code value that lies outside the EventBase state codes.
     */
    public static final int ERROR_CODE = -100;

    /**
     * The short constructors leave the ids at 0 and headers, params, result and key null.
     */
    public PostedDataEvent(int what) {
        super(what);
    }

    public PostedDataEvent(int what, String text) {
        super(what);
        this.text = text;
    }

    /**
     * Delegates to the full constructor with result null; no constructor sets key.
     */
    public PostedDataEvent(int what, long firstId, long secondId, long thirdId, String text, AjaxParams params,
                           HashMap<String, List<String>> headers) {
        this(what, firstId, secondId, thirdId, text, params, headers, null);
    }

    public PostedDataEvent(int what, long firstId, long secondId, long thirdId, String text, AjaxParams params,
                           HashMap<String, List<String>> headers, ResultInfo result) {
        super(what);
        this.firstId = firstId;
        this.secondId = secondId;
        this.thirdId = thirdId;
        this.params = params;
        this.text = text;
        this.headers = headers;
        this.result = result;
    }
}
