/*
 * Concrete activity that shows a form wizard passed in intent extras and implements JsonApi over
 * one JsonFormInfo. onCreate runs the base setup, then puts a RightView with next and save buttons
 * into the title bar. In onPostLoad the form arrives as JSON text, parsed by
 * JsonFormInfo.fromJson, or as a serialized JsonFormInfo, chosen by the boolean EXTRA_IS_JSON.
 * setFormInfoAndShow then opens step1 in R.id.container. Values are read and written through the
 * JsonApi methods, each of which locks on formInfo.
 */
package cn.oa.android.support.app.formwizard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.JsonFormInfo;
import cn.oa.android.support.app.formwizard.infos.OptionInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.interfaces.JsonApi;
import cn.oa.android.support.app.formwizard.utils.UIHelper;
import cn.oa.android.support.app.formwizard.views.RightView;

import java.util.List;

import org.json.JSONException;

/**
 * 用来显示JsonFormFragment的Activity
 */
public class JsonFormActivity extends ActivityBase implements JsonApi {
    private static final String TAG = JsonFormActivity.class.getSimpleName();

    /**
     * Bundle key for the form text saved by onSaveInstanceState.
     */
    private static final String JSON_STATE_KEY = "jsonState";

    private JsonFormInfo formInfo;
    private RightView rightView;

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
     * Clears any right-side views the title bar already holds before adding this one, so only the
     * wizard's buttons sit there.
     */
    private void setRightView() {
        rightView = new RightView(this);
        getTitleBar().clearRightView();
        getTitleBar().addRightView(rightView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setRightView runs after super.onCreate, so rightView is null during the base setup.
        super.onCreate(savedInstanceState);
        setRightView();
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
        // formInfo stays null until setFormInfoAndShow is called
        if (formInfo != null) {
            outState.putString(JSON_STATE_KEY, formInfo.toString());
        }
    }

    /**
     * Hands RESULT_OK and the given intent to the caller, then closes this activity.
     */
    public void finishWithResult(Intent returnIntent) {
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Step count as a decimal string, e.g. four steps give "4"; empty string when there is no
     * form.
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

    /**
     * Left empty: the screen's content is the fragment placed into R.id.container.
     */
    @Override
    public void onFindViews() {

    }

    @Override
    public void onSetListensers() {

    }

    @Override
    public void onSetContentView() {
        // Sets the wizard layout as main content; showJsonFormFragment places the form fragment
        // into its R.id.container.
        setMainContentView(R.layout.oa_formwizard_activity);
    }

    @Override
    public void onPreLoad() {

    }

    @Override
    public void onPostLoad() {
        // pushFormWizard hands the form as JSON text (is_json) or as a JsonFormInfo.
        if (getIntent().getBooleanExtra(UIHelper.FormWizard.EXTRA_IS_JSON, false)) {
            // On a parse failure formInfo stays null, since nothing in this class set it earlier,
            // and no fragment is shown.
            init(getIntent().getStringExtra(UIHelper.FormWizard.EXTRA_FORM_INFO));
        } else {
            // A missing extra yields null here, so init stores null and nothing is shown.
            init((JsonFormInfo) getIntent().getSerializableExtra(UIHelper.FormWizard.EXTRA_FORM_INFO));
        }
        // Passes whatever init stored, null included.
        setFormInfoAndShow(formInfo);
    }

    @Override
    public View getNextButton() {
        // Comes from the RightView added to the title bar in setRightView.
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
