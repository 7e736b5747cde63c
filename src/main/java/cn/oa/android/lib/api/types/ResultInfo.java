/*
 * Holds the result of one API call: the numeric status fields, the raw response text in resData,
 * the request arguments in args, the display fields success, message and title, and an untyped
 * obj. Because it extends BaseInfo, it also has a nested resultInfo slot of its own.
 */
package cn.oa.android.lib.api.types;

/**
 * 接口返回结果：ret/code/type 由 json 映射，data 与 attr 以原始字符串保存
 */
public class ResultInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private int ret;
    private int code;
    private int type;
    private String resData;
    private String args;
    /**
     * Stored on its own and not derived from ret or code, so whoever fills the object has to set
     * it.
     */
    private boolean success;
    private String message;
    private String title;
    /**
     * Untyped payload: a reader must cast it back to whatever type was stored.
     */
    private Object obj;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    /**
     * code and type have only getters and none of this class's methods assign them, so they stay 0
     * unless something else writes them.
     */
    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public String getResData() {
        return resData;
    }

    public void setResData(String resData) {
        this.resData = resData;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
