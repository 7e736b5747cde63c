/*
 * Fills one SubTaskView from a field value parsed by StringUtil.parserArg. A subtask entry holding
 * a JSON list of SubTaskInfo becomes the view's data, and an objectid entry becomes its task id.
 * The view is returned even when the value is empty, and then it carries neither.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.SubTaskInfo;
import cn.oa.android.app.component.view.SubTaskView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.StringUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubTaskViewFactory extends FormDetailWidgetFactoryBase {

    @SuppressWarnings("unchecked")
    @Override
    public List<View> getViewsFromJson(String formType, Context context, FieldInfo fielInfo, CommonListener commonListener) throws Exception {
        List<View> list = new ArrayList<View>(1);

        SubTaskView view = new SubTaskView(context);
        if (!TextUtils.isEmpty(fielInfo.getValue())) {
            HashMap<String, Object> map = StringUtil.parserArg(fielInfo.getValue());
            if (map.containsKey("subtask")) {
                final String subtask = (String) map.get("subtask");
                // An empty subtask string gives an empty list without parsing, so setData still
                // runs, with no items.
                ArrayList<SubTaskInfo> infos = cn.oa.android.lib.util.StringUtil.isEmpty(subtask) ? new ArrayList<SubTaskInfo>() : (ArrayList<SubTaskInfo>) JSONUtils.fromJson(subtask, new TypeToken<List<SubTaskInfo>>() {
                }.getType());
                view.setData(infos);
            }

            if (map.containsKey("objectid")) {
                // Set independently of the subtask entry; either key may appear without the other.
                view.setTaskId((String) map.get("objectid"));
            }
        }
        list.add(view);

        return list;

    }

}
