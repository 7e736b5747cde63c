/*
 * Declares what a form step's presenter needs from its view. This covers reading and writing field
 * values by step name and key, and finding field views by key or by parent and child key. It also
 * covers refreshing dependent text, image and expandable views, showing or hiding the next and
 * save buttons, and navigation such as going back, finishing with a result intent and switching to
 * another step fragment. The step and field lookups and getCurrentJsonState expose the whole form
 * to the presenter, not only the current step.
 */
package cn.oa.android.support.app.formwizard.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.List;

/**
 * The form step as its presenter sees it.
 */
public interface JsonFormFragmentView<VS> {

    Bundle getArguments();

    void addFormElements(List<View> elements);

    void backClick();

    View findViewByKey(String key);

    View findViewByKey(String key, String childKey);

    View findViewByParentKey(String parentKey);

    void finishWithResult(Intent intent);

    Context getContext();

    CommonListener getCommonListener();

    void hideKeyBoard();

    String readValue(String stepName, String key);

    void setActionBarTitle(String title);

    void setUpBackButton();

    void showToast(String msg);

    void updateRelevantExplandView(String stepName, String key);

    void updateRelevantImageView(Bitmap bitmap, String file, String key);

    void updateRelevantTextView(String key, String value);

    void updateVisibilityOfNextAndSave(boolean next, boolean save);

    void writeValue(String stepName, String key, String value);

    /**
     * Addresses a value nested under a parent field, using the parent key, the child object key
     * and the child key rather than a single key.
     */
    void writeValue(String stepName, String parentKey, String childObjectKey, String childKey, String value);

    String getCount();

    JsonFormFragmentView getFormFragment(String stepName);

    StepInfo getStep(String stepName);

    FieldInfo getField(String stepName, String key);

    String getCurrentJsonState();

    void transactThis(JsonFormFragment formFragment);

    void unCheckAllExcept(String key, String childKey);
}
