package cn.oa.android.support.app.formwizard.interfaces;

import android.content.Context;
import android.view.View;

import cn.oa.android.support.app.formwizard.infos.FieldInfo;

import java.util.List;

/**
 * Builds the views of one field type. The views carry the field key in their R.id.key tag.
 */
public interface FormWidgetFactory {

    List<View> getViewsFromJson(String stepName, Context context, FieldInfo fieldInfo, CommonListener listener) throws Exception;

    int getEditableTipsViewResId();
}
