/*
 * Keeps a form value in step with an edit field: after each edit the text is compared with what
 * the host form holds for the view's key, and written back only when it differs. The host is found
 * by unwrapping the view's context, so the watcher holds no reference to the activity.
 */
package cn.oa.android.support.app.formwizard.customviews;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.formwizard.interfaces.JsonApi;

/**
 * Writes the watched view's text into the form, under the key in the view's R.id.key tag of the
 * given step. The form is the JsonApi the view's context belongs to.
 */
public class GenericTextWatcher implements TextWatcher {

    private final View view;
    private final String stepName;

    public GenericTextWatcher(String stepName, View view) {
        this.view = view;
        this.stepName = stepName;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        JsonApi api = getJsonApi(view.getContext());
        String key = (String) view.getTag(R.id.key);
        // A view without a key, or one not inside a JsonApi host, is ignored silently.
        if (api == null || key == null) {
            return;
        }
        String text = editable.toString();
        try {
            // Equal text is not written again, so setting the field to its stored value causes no
            // write.
            if (!text.equals(api.readValue(stepName, key))) {
                api.writeValue(stepName, key, text);
            }
        } catch (Exception e) {
            // A failed write is only printed; the edited text stays in the view.
            e.printStackTrace();
        }
    }

    private static JsonApi getJsonApi(Context context) {
        while (context != null) {
            if (context instanceof JsonApi) {
                return (JsonApi) context;
            }
            // Each ContextWrapper layer, such as a themed wrapper around the activity, is peeled
            // off until a JsonApi appears; a context that is neither ends the search with null.
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
