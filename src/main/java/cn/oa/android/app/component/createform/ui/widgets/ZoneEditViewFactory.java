/*
 * Builds one text input row for a field, preset with the field's value. Typing a single '@' opens
 * the member picker for this field with request code 1009. Any touch posts a ZoneEvent(11) on the
 * app event bus. The watchers are attached after the initial text is set, so loading the value
 * does not trigger them.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.event.ZoneEvent;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;

import java.util.ArrayList;
import java.util.List;

public class ZoneEditViewFactory implements FormWidgetFactory {
    /**
     * Returns 0 as the editable-tips view id.
     */
    @Override
    public int getEditableTipsViewResId(){
        return 0;
    }

    @Override
    public List<View> getViewsFromJson(String stepName, final  Context context,final FieldInfo field,CommonListener commonListener) throws Exception {
        List<View> views = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.zone_edittext_view, null);
        EditText et=(EditText)v.findViewById(R.id.edittext);
        // Key and type tags let handlers match the input to its field.
        et.setTag(R.id.key,field.getKey());
        et.setTag(R.id.type,field.getType());
        et.setHint(field.getHint());

        TextWatcher textWatcher=new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing '@' opens the member picker
                if(count==1&&s.charAt(start)=='@'){
                    // count==1 limits this to one typed character; pasted text containing '@' does
                    // not open the picker. The context must be an Activity for this cast. The
                    // field value from build time, or "", is passed as the preselection.
                    UIHelper.startSelectedMemberActivity((Activity) context, "p_member",field.getKey(),1,
                            TextUtils.isEmpty(field.getValue())?"":field.getValue(), true, 0, 0, 0, 0, 0,
                            false, null, 1009);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor.
                AppContextBase.getInstance().getEventBus().post(new ZoneEvent(11));
                return false;
            }
        });


        // Set before the watchers, so an '@' in the stored value does not open the picker.
        et.setText(field.getValue());

        et.addTextChangedListener(textWatcher);
        // GenericTextWatcher receives the step name along with the input.
        et.addTextChangedListener(new GenericTextWatcher(stepName, et));

        views.add(v);
        return views;
    }
}
