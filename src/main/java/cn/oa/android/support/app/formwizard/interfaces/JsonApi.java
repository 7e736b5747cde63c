/*
 * Contract between form steps and the activity that hosts them: steps read and write field values
 * by step name and key, look up step and field descriptions, and reach the shared toolbar buttons
 * and the other steps' fragments.
 */
package cn.oa.android.support.app.formwizard.interfaces;

import android.content.Intent;
import android.view.View;

import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;

import org.json.JSONException;

/**
 * What a form step needs from the activity that holds the form: its data and the toolbar buttons.
 */
public interface JsonApi {

    StepInfo getStep(String stepName);

    String readValue(String stepName, String key);

    void writeValue(String stepName, String key, String value) throws JSONException;

    /**
     * Writes into a child object of a field, such as the check state of one option under
     * "options".
     */
    void writeValue(String stepName, String parentKey, String childObjectKey, String childKey, String value) throws JSONException;

    FieldInfo getField(String stepName, String key);

    void setTitleText(String titleText);

    View getNextButton();

    View getSaveButton();

    View getBackButton();

    /**
     * The whole form as a JSON string, which save returns to the caller.
     */
    String currentJsonState();

    void finishWithResult(Intent intent);

    String getCount();

    JsonFormFragment getFormFragment(String stepName);
}
