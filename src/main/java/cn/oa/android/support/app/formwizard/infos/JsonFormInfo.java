/*
 * Holds a whole wizard form as steps keyed by name plus a changed flag, and converts it to and
 * from JSON with JSONUtils. It also flattens the fields of all steps into request data:
 * toAjaxParams for plain values and getPostAtts for comma-separated id lists.
 */
package cn.oa.android.support.app.formwizard.infos;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.util.JSONUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

public class JsonFormInfo extends BaseInfo {

    private boolean isChanged;

    /**
     * A LinkedHashMap keeps steps, and so the fields both converters walk, in insertion order.
     */
    private LinkedHashMap<String, StepInfo> steps;


    public static String toString(JsonFormInfo form) {
        return JSONUtils.toJson(form);
    }

    /**
     * Returns null instead of throwing when the text cannot be parsed.
     */
    public static JsonFormInfo fromJson(String json) {
        try {
            return JSONUtils.fromJson(json, JsonFormInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: a matching field with key "att" and value "3,7,9" gives att → [3, 7, 9]. A field
     * with a null value throws inside the try and is skipped, and a later field with the same key
     * replaces an earlier one.
     */
    public HashMap<String, List<String>> getPostAtts(String fieldtype) {
        HashMap<String, List<String>> result = new HashMap<>();
        for (Map.Entry<String, StepInfo> entry : this.getSteps().entrySet()) {
            List<FieldInfo> fields = entry.getValue().getFields();
            for (FieldInfo field : fields) {
                if (fieldtype.equals(field.getType())) {
                    try {
                        String values[] = field.getValue().split(",");
                        List<String> ids = Arrays.asList(values);
                        result.put(field.getKey(), ids);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public LinkedHashMap<String, StepInfo> getSteps() {
        return steps;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public void setSteps(LinkedHashMap<String, StepInfo> steps) {
        this.steps = steps;
    }

    public AjaxParams toAjaxParams() {
        AjaxParams params = new AjaxParams();
        for (Map.Entry<String, StepInfo> entry : this.getSteps().entrySet()) {
            List<FieldInfo> fields = entry.getValue().getFields();
            for (FieldInfo field : fields) {
                // Optional fields are left out of the request entirely.
                if (field.getIs_optional())
                    continue;
                params.put(field.getKey(), field.getValue());
            }
        }
        return params;
    }

    @Override
    public String toString() {
        return toString(this);
    }
}
