/*
 * Handles a click in an attachment choice dialog by opening the attachment's detail screen through
 * the JSAPI. When the platform needs runtime permissions and external storage read or write access
 * is missing, it requests them first and defers the call. The clicked item position and the
 * attachment captured at construction go unchanged to _goAttDetailActivity.
 */
package cn.oa.android.app.component.ui.webview;

import android.Manifest;
import android.content.DialogInterface;

import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.util.PermissionUtil;

import java.util.List;

class AttachmentChoiceListener implements DialogInterface.OnClickListener {
    private final BaseWebViewFragment.JSAPI jsapi;
    private final AttachmentInfo attachmentInfo;

    AttachmentChoiceListener(BaseWebViewFragment.JSAPI jsapi, final AttachmentInfo attachmentInfo) {
        this.jsapi = jsapi;
        this.attachmentInfo = attachmentInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, final int pos) {

        final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // Only OnAllowed is overridden here, so on this path the detail screen opens only after
        // the permissions are granted.
        if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(jsapi.fragment.getContext(), permissions)) {
            PermissionUtil.requestPermissions(jsapi.fragment.getContext(), new PermissionUtil.PermissionListener() {
                @Override
                public void OnAllowed(List<String> data) {
                    jsapi._goAttDetailActivity(pos, attachmentInfo);
                }
            }, permissions);
        } else {
            jsapi._goAttDetailActivity(pos, attachmentInfo);
        }

    }
}
