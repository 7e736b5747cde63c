package cn.oa.android.support.app.event;

/**
 * 手势密码事件：1 切换账号，2 提交登录密码，3 手势密码已重设，4 验证通过
 */
public class GesturePasswordEvent {

    public int type;

    /**
     * 附带数据，如提交密码时的输入框
     */
    public Object data;

    public GesturePasswordEvent(int type) {
        this.type = type;
    }
}
