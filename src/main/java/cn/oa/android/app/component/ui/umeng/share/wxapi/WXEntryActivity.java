/*
 * Adds nothing to WXCallbackActivity, so all of its callback behavior comes from that superclass.
 */
package cn.oa.android.app.component.ui.umeng.share.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
