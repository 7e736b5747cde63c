/*
 * Opens the scan-success screen by resolving its activity from a class name and passing the
 * scanned object id as extra "objid_data".
 */
package cn.oa.android.app.qrcode.util;

import android.app.Activity;
import android.content.Intent;

public class UIHelper extends cn.oa.android.app.component.UIHelper {
    public static void pushScanSuccessJumpActivity(Activity mActivity, String objId) {
        Intent intent = cn.oa.android.support.app.util.UIHelper
                .getIntent("cn.oa.android.app.qrcode.ui.activity.ScanSuccessJump");
        intent.putExtra("objid_data", objId);
        cn.oa.android.support.app.util.UIHelper.pushActivity(mActivity, intent);
    }
}
