package cn.oa.android.support.app.formwizard.interactors;

import android.content.Context;
import android.view.View;

import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.widgets.EditTextFactory;
import cn.oa.android.support.app.formwizard.widgets.SpinnerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps field types to the factories that build their views. Each presenter has its own table.
 */
public class JsonFormInteractor {
    private static final String TAG = "JsonFormInteractor";

    private final Map<String, FormWidgetFactory> map = new HashMap<String, FormWidgetFactory>();

    /** The wizard's own widgets; a screen's fragment registers its types over these. */
    public JsonFormInteractor() {
        registerWidget("edit_text", new EditTextFactory());
        registerWidget("spinner", new SpinnerFactory());
    }

    public void registerWidget(String type, FormWidgetFactory factory) {
        map.put(type, factory);
    }

    /**
     * Builds the views of the given fields in their order. A field of an unregistered type, or
     * whose factory fails, is left out and logged.
     */
    public List<View> fetchFormElements(String stepName, Context context, List<FieldInfo> fields, CommonListener listener) {
        List<View> views = new ArrayList<View>();
        if (fields == null) {
            return views;
        }
        for (int i = 0; i < fields.size(); i++) {
            FieldInfo field = fields.get(i);
            FormWidgetFactory factory = map.get(field.getType());
            if (factory == null) {
                Log.d(TAG, "no widget for type " + field.getType() + " of " + field.getKey());
                continue;
            }
            try {
                List<View> fieldViews = factory.getViewsFromJson(stepName, context, field, listener);
                if (fieldViews != null) {
                    views.addAll(fieldViews);
                }
            } catch (Exception e) {
                Log.e(TAG, "making the view of " + field.getKey() + " (" + field.getType() + ") failed: " + e);
                e.printStackTrace();
            }
        }
        return views;
    }
}
