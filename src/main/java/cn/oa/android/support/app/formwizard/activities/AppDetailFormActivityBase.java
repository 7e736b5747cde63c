/*
 * Abstract detail-screen activity that implements JsonApi over one JsonFormInfo: a map of named
 * steps, each with a list of fields, some fields holding options. onCreate starts with an empty
 * form, replaces it with the JSON saved in the instance state when present, runs the base setup,
 * then builds a RightView whose next and save buttons are offered to callers. Fragments from
 * getFormFragment carry only a step name, and values are read and written through this activity.
 * Every lookup and write locks on formInfo, and writes flag the form as changed.
 * onSaveInstanceState stores the form's text under jsonState, which onCreate parses back.
 */
package cn.oa.android.support.app.formwizard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oa.android.support.app.base.AppDetailActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.OptionInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.interfaces.JsonApi;
import cn.oa.android.support.app.formwizard.views.RightView;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

public abstract class AppDetailFormActivityBase extends AppDetailActivityBase implements JsonApi {
    private static final String TAG = JsonFormActivity.class.getSimpleName();

    /**
     * Bundle key shared by onSaveInstanceState and onCreate for the form's text.
     */
    private static final String JSON_STATE_KEY = "jsonState";

    private JsonFormInfo formInfo;
    private RightView rightView;

    private void init(JsonFormInfo jsonFormInfo) {
        formInfo = jsonFormInfo;
    }

    /**
     * Parses saved JSON; on any exception it logs and keeps the previous formInfo, which in
     * onCreate is the empty form already set.
     */
    private void init(String jsonString) {
        try {
            formInfo = JsonFormInfo.fromJson(jsonString);
        } catch (Exception e) {
            LogHelper.d(TAG, "Initialization error. Json passed is invalid : " + e.getMessage());
        }
    }

    private void setRightView() {
        rightView = new RightView(this);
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

    /**
     * Replaces the form that all JsonApi calls below read and write.
     */
    public void setJsonFormInfo(JsonFormInfo jsonFormInfo) {
        formInfo = jsonFormInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so a form exists during the base setup; the LinkedHashMap
        // keeps steps in insertion order.
        formInfo = new JsonFormInfo();
        formInfo.setSteps(new LinkedHashMap<String, StepInfo>());
        // Restores the form after recreation; without the key the empty form stays.
        if (savedInstanceState != null && savedInstanceState.containsKey(JSON_STATE_KEY)) {
            init(savedInstanceState.getString(JSON_STATE_KEY));
        }
        super.onCreate(savedInstanceState);
        // Built after super.onCreate, so rightView is null until then and getNextButton or
        // getSaveButton must not be called earlier.
        setRightView();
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
        // This text is what init(String) parses back in onCreate.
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
     * Step count as a decimal string, e.g. three steps give "3"; empty string when there is no
     * form.
     */
    public String getCount() {
        if (formInfo == null) return "";
        synchronized (formInfo) {
            return formInfo.getSteps().size() + "";
        }
    }

    /**
     * The fragment's arguments hold just the step name under stepName; the step data itself stays
     * in formInfo here.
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

    @Override
    public View getNextButton() {
        // Comes from the RightView built in onCreate.
        return rightView.getNextButton();
    }

    @Override
    public View getSaveButton() {
        return rightView.getSaveButton();
    }

    @Override
    public View getBackButton() {
        // The title bar's logo view serves as the back button.
        return getTitleBar().getLogoView();
    }

}
