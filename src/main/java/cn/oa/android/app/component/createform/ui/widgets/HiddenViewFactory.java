/*
 * Produces an invisible placeholder view for a field. It carries only the field's is_quick flag as
 * a tag and is set to GONE, so it takes no layout space.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.ChairUserInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class HiddenViewFactory implements FormWidgetFactory {
    private ChairUserInfo chairUser;
    List<ChairUserInfo.Rela> relations;

    @Override
    public List<View> getViewsFromJson(String stepName, Context context,
                                       FieldInfo fieldInfo, CommonListener onClickListener) throws Exception {
        List<View> viewList = new ArrayList<View>(1);
        // A bare View with no key or type tag is created, so nothing on it identifies the field
        // beyond the is_quick flag.
        View hiddenView = new View(context);
        hiddenView.setTag(R.id.is_quick, fieldInfo.getIs_quick());
        hiddenView.setVisibility(View.GONE);
        viewList.add(hiddenView);
        return viewList;
    }

    @Override
    public int getEditableTipsViewResId() {
        // The placeholder has no editable tips view, so it returns 0.
        return 0;
    }
}
