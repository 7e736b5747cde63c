/*
 * Shows a list of related case records, but only for quick fields; any other field gets an empty
 * list and nothing is drawn. The field value is parsed as a JSON array of CaseRecorderInfo into a
 * Group, which feeds the shared case list adapter inside a NestListView. Tapping a row opens
 * either the case creation screen or the case detail screen, depending on the record's opstate.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.types.CaseRecorderInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.NestListView;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.user.AppModule;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AttendanceRelativeFormFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String stepName,
                                       final Context context,
                                       final FieldInfo field,
                                       CommonListener listener) throws Exception {
        List<View> views = new ArrayList<View>();

        // A non-quick field yields an empty list, so the caller adds no views for it.
        if (!field.getIs_quick()){
            return views;
        }

        final ListView listView = new NestListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        listView.setDividerHeight(0);
        // Stays empty when the value parses to null or an empty array, which leaves the adapter
        // with no rows.
        final Group<CaseRecorderInfo> caseRecorderInfos = new Group<CaseRecorderInfo>();

        ArrayList<CaseRecorderInfo> records = JSONUtils.fromJson(
                    field.getValue(),new TypeToken<ArrayList<CaseRecorderInfo>>(){}.getType());

        if (records != null && records.size() > 0 ) {
            caseRecorderInfos.addAll(records);
        }

        final MyListAdapter adapter = ViewUtils.getCaseListAdapter();
        adapter.addData((Group) caseRecorderInfos);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                // Reads from the adapter's data rather than from records, so position indexes
                // exactly what the adapter displays.
                CaseRecorderInfo info = (CaseRecorderInfo) adapter.getData().get(position);

                // Only an opstate of exactly 1031 opens the record in the case creation screen
                // with its form id and name; any other value opens the detail screen. Both paths
                // cast context to Activity.
                if (info.getOpstate() == 1031) {

                    UIHelper.goCaseCreateActivity((Activity) context,
                            AppModule.ModuleCode.CASES.value(),
                            info.getObjid(),null,true,info.getFormid(),info.getFormname(),
                            null, 474);
                } else {
                    UIHelper.goCaseDetailActivity(  (Activity) context,
                            info.getObjid(),
                            AppModule.ModuleCode.CASES.value(),
                            info.getCommentcount(),
                            info.getTitle(),
                            info.getFormid(),
                            info.getWf_caseid(),
                            info.getUrl(),
                            info.getObjid_data(), 112);

                }
            }
        });


        views.add(listView);

        return views;
    }
}
