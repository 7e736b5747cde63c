/*
 * Builds one TeleDetailListView from a field value parsed by StringUtil.parserArg. The list entry
 * is a JSON array of PhoneInfo, and the username entry goes to the view's constructor. An empty
 * value yields an empty list, so no view is shown.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.PhoneInfo;
import cn.oa.android.app.component.view.TeleDetailListView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.StringUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeleDetailListViewFactory extends FormDetailWidgetFactoryBase {

    @SuppressWarnings("unchecked")
    @Override
    public List<View> getViewsFromJson(String formType, Context context, FieldInfo fielInfo, CommonListener commonListener) throws Exception {
        List<View> list = new ArrayList<View>(1);

        if (!TextUtils.isEmpty(fielInfo.getValue())) {
            HashMap<String, Object> map = StringUtil.parserArg(fielInfo.getValue());

            // Both entries are cast to String, so a non-string value under either key throws a
            // ClassCastException.
            final String infoList = (String) map.get("list");
            final String username = (String) map.get("username");

            // The TypeToken keeps the element type, so entries become PhoneInfo objects.
            ArrayList<PhoneInfo> phoneInfos = (ArrayList<PhoneInfo>) JSONUtils.fromJson(infoList, new TypeToken<List<PhoneInfo>>() {
            }.getType());
            TeleDetailListView view = new TeleDetailListView(context, username);
            view.setData(phoneInfos);
            list.add(view);
        }

        return list;
    }

}
