package cn.oa.android.support.app.im.utils;

/**
 * IM 用到的配置项，读写方式与 component 的 SharedPreferencesUtils 相同（同一个文件）
 */
public class SharedPreferencesUtils extends cn.oa.android.app.component.util.SharedPreferencesUtils {

    /** 最近一条发送失败的消息（JSON），会话列表用它显示失败状态 */
    public static final String U = "im_last_failed_msg";

    /** 好友在线状态列表（StatusNotifyInfo 的 JSON 数组） */
    public static final String STATUS_NOTIFY_KEY = "im_status_notify";

    /** 批量删除中的消息（JSON），删除成功后从聊天列表移除 */
    public static final String BATCH_REMOVE_MSG_KEY = "im_batch_remove_msg";

    /** 删除的是会话最新一条消息 */
    public static final String isLastRemoveKey = "im_is_last_remove";

    /** 撤回的是会话最新一条消息 */
    public static final String isLastWithdrawKey = "im_is_last_withdraw";
}
