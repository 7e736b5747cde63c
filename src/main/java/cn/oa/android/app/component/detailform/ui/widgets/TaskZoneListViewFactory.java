/*
 * Reads a ZoneInfo from the field's JSON value and hands its module id and object id to a single
 * TaskZoneListview, which is returned as a one-element list.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.ZoneInfo;
import cn.oa.android.app.component.view.TaskZoneListview;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class TaskZoneListViewFactory extends FormDetailWidgetFactoryBase {

    static Group<BaseInfo> baseInfoGroup = new Group<BaseInfo>();


    @Override
    public List<View> getViewsFromJson(String formType, Context context, FieldInfo fielInfo, CommonListener commonListener) throws Exception {
        List<View> list = new ArrayList<View>(1);
        // The value must be a JSON object that maps onto ZoneInfo; both ids are read as longs.
        ZoneInfo zoneInfo = JSONUtils.fromJson(fielInfo.getValue(),ZoneInfo.class);
        long moduleid = zoneInfo.getModuleid();
        long objId = zoneInfo.getObjid();
        TaskZoneListview zoneListview = new TaskZoneListview(context);
        // The module id comes first and the object id second.
        zoneListview.setData(moduleid, objId);
        list.add(zoneListview);

        return list;
    }


}
