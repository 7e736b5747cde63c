/*
 * Hosts one step of the form wizard: it inflates a layout, lets JsonFormFragmentPresenter fill its
 * main LinearLayout with field views, and forwards clicks, text changes, check changes and item
 * selections to that presenter. Data and navigation go through the hosting activity, held as
 * JsonApi between onAttach and onDetach, which supplies value reads and writes, step and field
 * lookups, the title and the back, next and save buttons. Field views are found by tags set on
 * them, searched depth first through the layout tree. Moving to another step replaces this
 * fragment in the activity's container and puts it on the back stack.
 */
package cn.oa.android.support.app.formwizard.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.customviews.RadioButton;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.JsonApi;
import cn.oa.android.support.app.formwizard.mvp.MvpFragment;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;
import cn.oa.android.support.app.formwizard.views.JsonFormFragmentView;
import cn.oa.android.support.app.formwizard.viewstates.JsonFormFragmentViewState;

import java.util.List;

public class JsonFormFragment extends MvpFragment<JsonFormFragmentPresenter, JsonFormFragmentViewState>
        implements CommonListener, JsonFormFragmentView<JsonFormFragmentViewState> {


    private static final String TAG = "JsonFormFragment";

    /**
     * The host activity seen through JsonApi; set in onAttach and dropped in onDetach, so every
     * call routed through it needs the fragment attached.
     */
    private JsonApi jsonApi;
    /**
     * Set in onCreateView from main_layout; it receives the field views and is the root of every
     * key search, so it must exist before onViewCreated asks the presenter for elements.
     */
    private LinearLayout formLayout;

    /**
     * Shows or hides only the direct children of formLayout whose is_quick tag is false; children
     * tagged true or without the tag are left alone, and nested views are not visited. GONE also
     * frees the space they took.
     */
    private void explandViews(boolean expland) {
        int count = formLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = formLayout.getChildAt(i);
            Boolean is_quick = (Boolean) view.getTag(R.id.is_quick);
            if (is_quick != null && !is_quick)
                view.setVisibility(expland ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Next and save pass formLayout along with the click; the back button only notifies the
     * presenter.
     */
    private void initActionBar() {

        jsonApi.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onBackClick();
            }
        });

        jsonApi.getNextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onNextClick(formLayout);
            }
        });

        jsonApi.getSaveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSaveClick(formLayout);
            }
        });

        presenter.setUpToolBar();
    }

    /**
     * LinearLayout stacks views in the order added, so the list order is the on-screen order.
     */
    @Override
    public void addFormElements(List<View> elements) {
        for (View v : elements) {
            formLayout.addView(v);
        }
    }

    @Override
    public void backClick() {
        Logger.getLogger().d(TAG, "backClick");
        // Goes through the activity's normal back handling, which pops the entry transactThis put
        // on the back stack when there is one.
        getActivity().onBackPressed();
    }

    @Override
    public View findViewByKey(String key) {
        // The child tag id 0 and the empty child key make the child check always true, so only the
        // key tag decides a match.
        return findViewByKey(formLayout, R.id.key, 0, key, "");
    }

    @Override
    public View findViewByKey(String key, String childKey) {
        return findViewByKey(formLayout, R.id.key, R.id.childKey, key, childKey);
    }

    /**
     * Depth first in child order: each view is tested before its children, so a matching ViewGroup
     * is returned rather than anything inside it, and the first match ends the search. Example
     * with key "a" and childKey "x": a view tagged "a"/"y" matches, "a"/"x" is skipped, and "a"
     * with no child tag is skipped too, since child is null.
     */
    private View findViewByKey(ViewGroup root, int tag, int tag2, String key, String childKey) {
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = root.getChildAt(i);
            String k = (String) view.getTag(tag);
            String child = (String) view.getTag(tag2);
            // matches when no child key is given, or when the view's child key differs from it
            boolean nullChild = TextUtils.isEmpty(childKey) || (child != null && !child.equals(childKey));
            if (k != null && k.equals(key) && nullChild) {
                return view;
            }
            if (view instanceof ViewGroup) {
                View t = findViewByKey((ViewGroup) view, tag, tag2, key, childKey);
                if (t != null)
                    return t;
            }
        }
        return null;
    }

    @Override
    public View findViewByParentKey(String parentKey) {
        // Same search, but matched against the parentKey tag instead of the key tag.
        return findViewByKey(formLayout, R.id.parentKey, 0, parentKey, "");
    }

    @Override
    public void finishWithResult(Intent i) {
        jsonApi.finishWithResult(i);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public CommonListener getCommonListener() {
        return this;
    }

    @Override
    public void hideKeyBoard() {
        super.hideSoftKeyboard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before the base class does.
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement JsonApi, or this cast throws ClassCastException on
        // attach.
        jsonApi = (JsonApi) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.onCheckedChanged(buttonView, isChecked);
    }

    @Override
    public void onClick(View v) {
        presenter.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.oa_formwizard_fragment, null);
        formLayout = (LinearLayout) root.findViewById(R.id.main_layout);
        return root;
    }

    @Override
    public void onDetach() {
        jsonApi = null;
        super.onDetach();
    }

    @Override
    public void onDoubleClick(View v) {
        presenter.onDoubleClick(v);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        presenter.onItemSelected(adapterView, view, i, l);
    }

    /**
     * A cleared selection is not passed on to the presenter.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onTextChanged(TextView v) {
        presenter.onTextChanged(v);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are added before the buttons are wired, and both run after onCreateView has set
        // formLayout.
        presenter.addFormElements();
        initActionBar();
    }

    @Override
    public String readValue(String stepKey, String key) {
        try {
            // Any failure is logged and turned into "", so a caller cannot tell a failed read from
            // an empty value.
            return jsonApi.readValue(stepKey, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setActionBarTitle(String title) {
        jsonApi.setTitleText(title);
    }

    @Override
    public void setUpBackButton() {
        jsonApi.getBackButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toggles an expandable field. If its is_expland tag was 1, it shows values[0], stores 0 and
     * hides the non-quick views; otherwise it shows values[1], stores 1 and shows them. The
     * field's values therefore needs at least two entries. Nothing happens when no view has the
     * key.
     */
    @Override
    public void updateRelevantExplandView(String stepKey, String key) {
        TextView select = (TextView) findViewByKey(key);
        Logger.getLogger().d("updateRelevantExplandView", key);
        if (null != select) {
            FieldInfo info = getField(stepKey, key);
            final int is_expland_tag = R.id.is_expland;
            // The view must already carry an Integer is_expland tag before the first toggle; 1
            // means expanded.
            int previousState = (int) select.getTag(is_expland_tag);
            if (previousState == 1) {
                //if expland
                select.setText(info.getValues()[0]);
                select.setTag(is_expland_tag, 0);
                explandViews(false);
            } else {
                select.setText(info.getValues()[1]);
                select.setTag(is_expland_tag, 1);
                explandViews(true);
            }
            // Passes the new state: a previous 0 becomes 1 and the hook gets true.
            updateRelevantExplandView(select, previousState == 0);
        }
    }

    /**
     * Does nothing here; it runs after every toggle with true when the views were just shown.
     */
    public void updateRelevantExplandView(TextView select, boolean currentState) {
    }

    @Override
    public void updateRelevantImageView(Bitmap temp, String file, String key) {
        ImageView imageView = (ImageView) findViewByKey(key);
        if (imageView != null) {
            imageView.setImageBitmap(temp);
            imageView.setVisibility(View.VISIBLE);
            // Keeps the file path on the view under imagePath, next to the bitmap now shown.
            imageView.setTag(R.id.imagePath, file);
        }
    }

    @Override
    public void updateRelevantTextView(String key, String value) {
        // A missing key is ignored without error.
        TextView area = (TextView) findViewByKey(key);
        if (area != null) {
            area.setText(value);
        }
    }

    @Override
    public void updateVisibilityOfNextAndSave(boolean next, boolean save) {
        // GONE, not INVISIBLE, so a hidden button also gives up its space.
        jsonApi.getNextButton().setVisibility(next ? View.VISIBLE : View.GONE);
        jsonApi.getSaveButton().setVisibility(save ? View.VISIBLE : View.GONE);
    }

    @Override
    public void writeValue(String stepKey, String key, String value) {
        try {
            // Failures from the host are logged and swallowed; the caller gets no sign the write
            // was lost.
            jsonApi.writeValue(stepKey, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeValue(String stepKey, String key, String value, String childKey, String childValue) {
        try {
            jsonApi.writeValue(stepKey, key, value, childKey, childValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCount() {
        return jsonApi.getCount();
    }

    @Override
    public JsonFormFragmentView getFormFragment(String stepName) {
        return jsonApi.getFormFragment(stepName);
    }

    @Override
    public StepInfo getStep(String stepName) {
        return jsonApi.getStep(stepName);
    }

    @Override
    public FieldInfo getField(String stepName, String key) {
        return jsonApi.getField(stepName, key);
    }

    @Override
    public String getCurrentJsonState() {
        return jsonApi.currentJsonState();

    }

    @Override
    public void transactThis(JsonFormFragment formFragment) {
        // Slides the new step in from the right; the pop animations reverse this on back. The
        // entry is named by the fragment's class name, and back returns to this step.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container, formFragment)
                .addToBackStack(formFragment.getClass().getSimpleName())
                .commit();
    }

    @Override

    public void unCheckAllExcept(String key, String childkey) {

        // Unchecks every view under key whose child key differs from childkey. Those views must
        // be RadioButtons or the cast throws.
        unCheckAllExcept(formLayout, key, childkey);
    }

    /**
     * Unlike findViewByKey it does not stop at the first match, and it does not look inside a view
     * that matched; every other matching view in the tree is unchecked.
     */
    private void unCheckAllExcept(ViewGroup root, String key, String childkey) {
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = root.getChildAt(i);
            String k = (String) view.getTag(R.id.key);
            String child = (String) view.getTag(R.id.childKey);
            boolean nullChild = TextUtils.isEmpty(childkey) || (child != null && !child.equals(childkey));
            if (k != null && k.equals(key) && nullChild) {
                ((RadioButton) view).setChecked(false);
            } else if (view instanceof ViewGroup) {
                unCheckAllExcept((ViewGroup) view, key, childkey);
            }
        }
    }

    @Override
    protected JsonFormFragmentPresenter createPresenter() {
        return new JsonFormFragmentPresenter();
    }

    @Override
    protected JsonFormFragmentViewState createViewState() {
        return new JsonFormFragmentViewState();
    }

}
