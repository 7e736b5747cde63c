/*
 * Abstract edit-screen activity that implements JsonApi over one JsonFormInfo of named steps,
 * their fields and the fields' options. onCreate starts with an empty, insertion-ordered form
 * before the base setup. setFormInfoAndShow, meant for subclasses, stores a form and places the
 * fragment for step1 in R.id.container. Each fragment carries only its step name, and values are
 * read and written through this activity. Every lookup and write here locks on formInfo, and
 * writes flag the form as changed.
 */
package cn.oa.android.support.app.formwizard.activities;

import android.content.Intent;
import android.os.Bundle;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.AppEditActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.OptionInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.interfaces.JsonApi;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

public abstract class AppEditFormActivityBase extends AppEditActivityBase implements JsonApi {
    private static final String TAG = AppEditFormActivityBase.class.getSimpleName();

    private static final String JSON_STATE_KEY = "jsonState";

    private JsonFormInfo formInfo;


    private void init(JsonFormInfo jsonFormInfo) {
        formInfo = jsonFormInfo;
    }

    /**
     * On a parse error the exception is logged and formInfo keeps its previous value.
     */
    private void init(String jsonString) {
        try {
            formInfo = JsonFormInfo.fromJson(jsonString);
        } catch (Exception e) {
            LogHelper.d(TAG, "Initialization error. Json passed is invalid : " + e.getMessage());
        }
    }

    /**
     * Lazily creates an empty form with an ordered step map, so this never returns null.
     */
    public JsonFormInfo getJsonFormInfo() {
        if (formInfo == null) {
            formInfo = new JsonFormInfo();
            formInfo.setSteps(new LinkedHashMap<String, StepInfo>());
        }
        return formInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The empty form with a LinkedHashMap, which keeps steps in insertion order, is ready
        // before super.onCreate runs the base setup.
        formInfo = new JsonFormInfo();
        formInfo.setSteps(new LinkedHashMap<String, StepInfo>());
        super.onCreate(savedInstanceState);
    }


    /**
     * Stores the form even when null, so null clears it and no fragment is shown.
     */
    protected void setFormInfoAndShow(JsonFormInfo info) {
        formInfo = info;
        if (info == null) {
            return;
        }
        showJsonFormFragment();
    }

    /**
     * Always opens at the step named step1; replace drops any fragment already in R.id.container,
     * so calling again starts over at step1.
     */
    protected void showJsonFormFragment() {
        if (formInfo == null) {
            return;
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, getFormFragment("step1"))
                .commit();
    }

    /**
     * Returns the form's toString text taken under its lock, or an empty string when there is no
     * form or toString throws.
     */
    public String currentJsonState() {
        if (formInfo == null) {
            return "";
        }
        try {
            synchronized (formInfo) {
                return formInfo.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the form's toString text under jsonState.
        outState.putString(JSON_STATE_KEY, formInfo.toString());
    }

    /**
     * Hands RESULT_OK and the given intent to the caller, then closes this activity.
     */
    public void finishWithResult(Intent returnIntent) {
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Step count as a decimal string, e.g. two steps give "2"; empty string when there is no form.
     */
    public String getCount() {
        if (formInfo == null) return "";
        synchronized (formInfo) {
            return formInfo.getSteps().size() + "";
        }
    }

    /**
     * The fragment's arguments hold just the step name under stepName; the step data stays in
     * formInfo.
     */
    public JsonFormFragment getFormFragment(String stepName) {
        Bundle bundle = new Bundle();
        bundle.putString("stepName", stepName);
        return FragmentBase.newInstance(this, JsonFormFragment.class, bundle);
    }

    @Override
    public synchronized StepInfo getStep(String stepName) {
        synchronized (formInfo) {
            try {
                return formInfo.getSteps().get(stepName);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public String readValue(String stepName, String rawValue) {
        if (formInfo == null) {
            return "";
        }
        synchronized (formInfo) {
            List<FieldInfo> fieldInfos = formInfo.getSteps().get(stepName).getFields();
            for (FieldInfo fieldInfo : fieldInfos) {
                if (rawValue.equals(fieldInfo.getKey())) {
                    return fieldInfo.getValue();
                }
            }
            return "";
        }
    }

    @Override
    public void writeValue(String stepName, String rawValue, String value) throws JSONException {
        if (formInfo == null) {
            return;
        }
        synchronized (formInfo) {
            List<FieldInfo> fieldInfos = formInfo.getSteps().get(stepName).getFields();
            for (FieldInfo fieldInfo : fieldInfos) {
                if (rawValue.equals(fieldInfo.getKey())) {
                    fieldInfo.setValue(value);
                    formInfo.setChanged(true);
                    return;
                }
            }
        }
    }

    @Override
    public void writeValue(String stepName, String parentKey, String childObjectKey, String childKey, String value) throws JSONException {
        if (formInfo == null) {
            return;
        }
        synchronized (formInfo) {
            List<FieldInfo> fieldInfos = formInfo.getSteps().get(stepName).getFields();
            for (FieldInfo fieldInfo : fieldInfos) {
                if (parentKey.equals(fieldInfo.getKey())) {
                    List<OptionInfo> options = fieldInfo.getOptions();
                    for (OptionInfo optionInfo : options) {
                        if (childKey.equals(optionInfo.getKey())) {
                            optionInfo.setValue(value);
                            formInfo.setChanged(true);
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public FieldInfo getField(String stepName, String rawValue) {
        synchronized (formInfo) {
            List<FieldInfo> fieldInfos = formInfo.getSteps().get(stepName).getFields();
            for (FieldInfo fieldInfo : fieldInfos) {
                if (rawValue.equals(fieldInfo.getKey())) {
                    return fieldInfo;
                }
            }
            return null;
        }
    }

    @Override
    public void setTitleText(String titleText) {
        // Shows the title in the base class's title bar.
        getTitleBar().setTitleText(titleText);
    }
}
