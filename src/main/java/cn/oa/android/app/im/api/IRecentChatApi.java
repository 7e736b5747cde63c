package cn.oa.android.app.im.api;

import android.view.View;

/**
 * 最近会话列表接口
 */
public interface IRecentChatApi {

    /**
     * 添加按钮
     */
    void setAddClickListener(View.OnClickListener listener);
}
