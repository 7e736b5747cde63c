package cn.oa.android.support.app.formwizard.presenters;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialSpinner;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.customviews.RadioButton;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.interactors.JsonFormInteractor;
import cn.oa.android.support.app.formwizard.mvp.MvpPresenter;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.views.JsonFormFragmentView;
import cn.oa.android.support.app.formwizard.viewstates.JsonFormFragmentViewState;
import cn.oa.android.support.app.formwizard.widgets.EditTextFactory;
import cn.oa.android.support.app.formwizard.widgets.SpinnerFactory;

import java.lang.ref.WeakReference;

/**
 * Presenter of one form step: builds the step's views through the interactor, sets up the
 * toolbar, validates the step on next and save, and turns widget events into form values.
 */
public class JsonFormFragmentPresenter implements MvpPresenter<JsonFormFragmentView<JsonFormFragmentViewState>> {

    public static final String FIRST_STEP_NAME = "step1";
    public static final String EXTRA_FORM_INFO = "form_info";

    protected String stepName;
    private StepInfo stepInfo;
    private WeakReference<JsonFormFragmentView<JsonFormFragmentViewState>> viewRef;
    private final JsonFormInteractor jsonFormInteractor = new JsonFormInteractor();

    @Override
    public void attachView(JsonFormFragmentView<JsonFormFragmentViewState> view) {
        viewRef = new WeakReference<JsonFormFragmentView<JsonFormFragmentViewState>>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public JsonFormFragmentView<JsonFormFragmentViewState> getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public JsonFormInteractor getJsonFormInteractor() {
        return jsonFormInteractor;
    }

    /**
     * Reads the step named by the "stepName" argument and adds the views of its fields.
     */
    public void addFormElements() {
        stepName = getView().getArguments().getString("stepName");
        stepInfo = getView().getStep(stepName);
        if (stepInfo == null) {
            return;
        }
        getView().addFormElements(jsonFormInteractor.fetchFormElements(stepName, getView().getContext(),
                stepInfo.getFields(), getView().getCommonListener()));
    }

    /**
     * Steps after the first get a back button; a step with a next step shows next, the last one
     * shows save.
     */
    public void setUpToolBar() {
        if (stepInfo == null) {
            return;
        }
        if (!FIRST_STEP_NAME.equals(stepName)) {
            getView().setUpBackButton();
        }
        if (!TextUtils.isEmpty(stepInfo.getTitle())) {
            getView().setActionBarTitle(stepInfo.getTitle());
        }
        boolean hasNext = !TextUtils.isEmpty(stepInfo.getNext());
        getView().updateVisibilityOfNextAndSave(hasNext, !hasNext);
    }

    public void onBackClick() {
        getView().hideKeyBoard();
        getView().backClick();
    }

    public void onNextClick(LinearLayout mainView) {
        ValidationStatus status = validateViews(mainView);
        if (status.isValid()) {
            JsonFormFragment next = (JsonFormFragment) getView().getFormFragment(stepInfo.getNext());
            getView().hideKeyBoard();
            getView().transactThis(next);
        } else {
            showError(status);
        }
    }

    /**
     * Validates every shown field of the step, then hands the whole form as JSON to the host
     * under "form_info".
     */
    public void onSaveClick(LinearLayout mainView) {
        getView().hideKeyBoard();
        ValidationStatus status = validateViews(mainView);
        if (status.isValid()) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_FORM_INFO, getView().getCurrentJsonState());
            getView().finishWithResult(intent);
        } else {
            showError(status);
        }
    }

    /**
     * Material text fields report their own error (icon and InvalidEvent); other widgets get a toast.
     */
    private void showError(ValidationStatus status) {
        if (!(status instanceof ViewValidationStatus) || !(((ViewValidationStatus) status).view instanceof TextView)) {
            getView().showToast(status.getErrorMessage());
        }
    }

    /**
     * Depth-first over the shown views: the first field that fails its validators decides.
     * Views that are gone (hidden rows, collapsed fields) are not checked.
     */
    protected ValidationStatus validateViews(ViewGroup parent) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            ValidationStatus status = validateView(child);
            if (!status.isValid()) {
                return status;
            }
            if (child instanceof ViewGroup && !(child instanceof AdapterView)) {
                status = validateViews((ViewGroup) child);
                if (!status.isValid()) {
                    return status;
                }
            }
        }
        return new ValidationStatus(true, null);
    }

    protected ValidationStatus validateView(View view) {
        ValidationStatus status = null;
        if (view instanceof MaterialEditText) {
            status = EditTextFactory.validate((MaterialEditText) view);
        } else if (view instanceof MaterialTextView) {
            MaterialTextView textView = (MaterialTextView) view;
            status = textView.validate() ? null : new ValidationStatus(false, String.valueOf(textView.getError()));
        } else if (view instanceof MaterialSpinner) {
            status = SpinnerFactory.validate((MaterialSpinner) view);
            ((MaterialSpinner) view).setError(status.isValid() ? null : status.getErrorMessage());
        }
        if (status == null || status.isValid()) {
            return new ValidationStatus(true, null);
        }
        return new ViewValidationStatus(view, status.getErrorMessage());
    }

    /**
     * The expand row toggles the non-quick fields of the step.
     */
    public void onClick(View v) {
        String type = (String) v.getTag(R.id.type);
        if ("expand".equals(type)) {
            getView().updateRelevantExplandView(stepName, (String) v.getTag(R.id.key));
        }
    }

    public void onDoubleClick(View v) {
    }

    /**
     * A radio of a choice field unchecks its siblings and stores its child key as the value; a
     * check box stores its state in the field's option of that child key.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String parentKey = (String) buttonView.getTag(R.id.key);
        String childKey = (String) buttonView.getTag(R.id.childKey);
        if (parentKey == null || childKey == null) {
            return;
        }
        if (buttonView instanceof RadioButton) {
            if (isChecked) {
                getView().unCheckAllExcept(parentKey, childKey);
                getView().writeValue(stepName, parentKey, childKey);
            }
        } else if (buttonView instanceof CheckBox) {
            getView().writeValue(stepName, parentKey, "options", childKey, String.valueOf(isChecked));
        }
    }

    /**
     * A spinner's value is the text of the chosen entry; the hint entry clears it.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String key = (String) parent.getTag(R.id.key);
        if (key == null) {
            return;
        }
        Object item = parent.getItemAtPosition(position);
        String value = item instanceof String ? (String) item : "";
        // The spinner also reports the selection it was built with, which is no change.
        if (!value.equals(getView().readValue(stepName, key))) {
            getView().writeValue(stepName, key, value);
        }
    }

    public void onTextChanged(TextView v) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A failed status that remembers the view that failed.
     */
    protected static class ViewValidationStatus extends ValidationStatus {
        final View view;

        ViewValidationStatus(View view, String errorMessage) {
            super(false, errorMessage);
            this.view = view;
        }
    }
}
