/*
 * Handles a tapped push notification that arrives as a URI. The custom query parameter is parsed
 * as a push notice, and its first entry is copied into a PushMessageInfo. The notification click
 * intent built from it is then broadcast, and the activity closes.
 */
package cn.oa.android.app;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.oa.android.api.parsers.json.PushMsgNotifyParser;
import cn.oa.android.app.base.BaseActivity;
import cn.oa.android.app.component.types.PushMessageInfo;
import cn.oa.android.app.component.types.PushMsgNoticeDetailInfo;
import cn.oa.android.app.component.types.PushMsgNoticeInfo;
import cn.oa.android.app.component.util.NotifyUtils;
import cn.oa.android.lib.util.JSONUtils;

public class XGMessageActivity extends BaseActivity {
    @Override
    public void onFindViews() {

    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onPostLoad() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        logger.d("XGMessageActivity:onPostLoad");
        // Without URI data nothing is done, and the activity is not finished here.
        if (uri != null) {
            String scheme = uri.toString();
            String custom = uri.getQueryParameter("custom");
            logger.d("XGMessageActivity:"+custom);
            try {
                PushMsgNotifyParser parser = new PushMsgNotifyParser();
                PushMsgNoticeInfo infos = parser.parseJson(custom);
                logger.d("XGMessageActivity:info:"+ JSONUtils.toJson(infos));
                // Only the first notice entry is used; an empty list or a parse failure throws and
                // is caught below, which just finishes.
                PushMsgNoticeDetailInfo detailInfo = infos.getData().get(0);
                logger.d("XGMessageActivity:detailInfo:" + JSONUtils.toJson(detailInfo));
                PushMessageInfo pmInfo = new PushMessageInfo();
                pmInfo.setModuleid(detailInfo.getModuleid());
                pmInfo.setObjid(detailInfo.getObjid());
                pmInfo.setTitle(detailInfo.getTitle());
                // The title is used as the content as well.
                pmInfo.setContent(detailInfo.getTitle());
                // An empty objid_data is stored as an empty string.
                pmInfo.setObjid_data(TextUtils.isEmpty(detailInfo.getObjid_data())?"":detailInfo.getObjid_data());
                pmInfo.setArg_data(detailInfo.getArg_data());
                logger.d("XGMessageActivity:messageInfo:" + JSONUtils.toJson(pmInfo));
                // Called before the click intent is built and broadcast, so whatever it registers
                // is in place when the broadcast goes out.
                NotifyUtils.initRegisterReceiver(this);
                Intent intent2 = NotifyUtils.getClickIntent(pmInfo, true);
                sendBroadcast(intent2);
                logger.d("XGMessageActivity->sendBroadcast ok");
                finish();
            }catch(Exception e){
                e.printStackTrace();
                logger.error(e);
                finish();
            }
        }
    }

    @Override
    public void onSetListensers() {

    }

    @Override
    public void onSetContentView() {

    }
}
