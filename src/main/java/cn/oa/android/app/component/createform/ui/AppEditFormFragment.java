/*
 * Builds an editable form from JSON by giving the presenter a table of widget type names and their
 * view factories, then keeps form values in step with event-bus events delivered on the main
 * thread. Expression-panel events rewrite the "content" field text, and attachment and photo
 * events update an attachment layout; both then store a plain string through writeValue. Each
 * writeValue call is keyed by the step name from the presenter, cast to
 * AppEditFormFragmentPresenter, so any presenter built here must be of that type. A validation
 * failure on a Material text field shows a toast and scrolls the form to that field. Touches on
 * the main layout post a ZoneEvent(11), and touches on the scroll view hide the soft keyboard.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.event.PhotoEvent;
import cn.oa.android.app.component.createform.ui.widgets.AbstractViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.AddressViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.AlarmFactory;
import cn.oa.android.app.component.createform.ui.widgets.ApplicationViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.ApproveEditViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.AttachmentFactory;
import cn.oa.android.app.component.createform.ui.widgets.AutoNumViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.BaiduEditorFactory;
import cn.oa.android.app.component.createform.ui.widgets.CalculationInputFactory;
import cn.oa.android.app.component.createform.ui.widgets.CheckBoxFactory;
import cn.oa.android.app.component.createform.ui.widgets.CheckBoxspFactory;
import cn.oa.android.app.component.createform.ui.widgets.DateTimeDialogFactory;
import cn.oa.android.app.component.createform.ui.widgets.DetailTableFactory;
import cn.oa.android.app.component.createform.ui.widgets.DividerViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.ErrorMsgFactory;
import cn.oa.android.app.component.createform.ui.widgets.ExpandViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.HiddenViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.InputFactory;
import cn.oa.android.app.component.createform.ui.widgets.LineViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.LocateRecordFactory;
import cn.oa.android.app.component.createform.ui.widgets.NumberInputFactory;
import cn.oa.android.app.component.createform.ui.widgets.OaSwitchFactory;
import cn.oa.android.app.component.createform.ui.widgets.PresenterSwitchFactory;
import cn.oa.android.app.component.createform.ui.widgets.RecipientFormFactory;
import cn.oa.android.app.component.createform.ui.widgets.RedTitleViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.RolesCheckViewFactory;
import cn.oa.android.app.component.createform.ui.widgets.SelectCategoryFactory;
import cn.oa.android.app.component.createform.ui.widgets.SelectFlowsFactory;
import cn.oa.android.app.component.createform.ui.widgets.SelectMemberFactory;
import cn.oa.android.app.component.createform.ui.widgets.SwitchButtonFactory;
import cn.oa.android.app.component.createform.ui.widgets.TextAreaFactory;
import cn.oa.android.app.component.createform.ui.widgets.TimePeriodFactory;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory;
import cn.oa.android.app.component.createform.ui.widgets.ZoneEditViewFactory;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.event.ZoneEvent;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.component.view.toolkit.ExpressionProducer;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.fragments.JsonFormFragment;
import cn.oa.android.support.app.formwizard.infos.InvalidEvent;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;
import cn.oa.android.support.app.formwizard.widgets.EditTextFactory;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AppEditFormFragment extends JsonFormFragment {

    /**
     * Event codes: 10 edits the "content" field from the expression panel; 12, 13 and 14 add an
     * attachment of type 3, 1 and 2 and write the "attachment" value back. Other codes (11, a touch
     * of the form) are not for this fragment.
     */
    public void onEventMainThread(ZoneEvent event) {
        if (event.what == 10) {
            // event.obj is either the literal marker "icon for delete" or the text to insert at
            // the cursor.
            String content = (String) event.obj;
            EditText editText = (EditText) findViewByKey("content");
            // The cursor position is used both to place the edit and to restore the selection
            // afterwards.
            int i = editText.getSelectionStart();
            Editable editable = editText.getText();
            // Two copies of the same text: the StringBuffer is handed to ExpressionProducer for
            // the delete case, while the SpannableStringBuilder is edited and becomes the new
            // field text.
            StringBuffer sb = new StringBuffer(editable);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb.toString());
            // By default the cursor moves forward by the inserted length: inserting 7 characters
            // at cursor 3 leaves the selection at 10.
            int index = content.length();
            if (content.equals("icon for delete")) {
                if (i != 0) {
                    // The returned count is negated, so i + index is the start of the removed
                    // piece. If the cursor is at 10 and the call returns 4, the text keeps 0..6
                    // and 10..end, and the cursor ends at 6.
                    index = ExpressionProducer.deletePreviousCharOrExpression(sb, i);
                    index = -index;
                    String test1 = spannableStringBuilder.subSequence(0, i + index).toString();
                    String test2 = spannableStringBuilder.subSequence(i, spannableStringBuilder.length()).toString();
                    // 这里判断前段的字段是否符合表情规则

                    SpannableStringBuilder sbText1 = ExpressionData.Text2Expression(getActivity(), test1, ExpressionData.isBigExpressionName(test1));
                    // Each half is converted on its own before the two are joined back into the
                    // builder.
                    SpannableStringBuilder sbText2 = ExpressionData.Text2Expression(getActivity(), test2, ExpressionData.isBigExpressionName(test2));

                    spannableStringBuilder.clear();
                    spannableStringBuilder.append(sbText1);
                    spannableStringBuilder.append(sbText2);
                } else {
                    // At position 0 nothing lies before the cursor, so the text is left as it is
                    // and the cursor stays at 0.
                    index = 0;
                }
            } else {
                // The raw content goes in at the cursor; it is turned into expression spans when
                // the whole text is rendered below.
                spannableStringBuilder.insert(i, content);
            }

            // The field is rendered from the builder's plain string with the big-expression flag
            // false.
            editText.setText(ExpressionData.Text2Expression(getActivity(), spannableStringBuilder.toString(), false));
            // setText resets the cursor, so the selection is set only after the new text is in
            // place.
            editText.setSelection(i + index);
            // The stored value is the plain string, so expression names are saved as text, not as
            // spans.
            writeValue(((AppEditFormFragmentPresenter) presenter).getStepName(), "content", spannableStringBuilder.toString());
        } else if (event.what == 12 || event.what == 13 || event.what == 14) {
            // The layout is always found under the fixed key "attachment", whatever field raised
            // the event.
            AttachmentsLay_ver2 attachmentsLay_ver2 = (AttachmentsLay_ver2) findViewByKey("attachment");
            if (event.what == 12) {
                attachmentsLay_ver2.addAttachment((Intent) event.obj, 3);
            } else if (event.what == 13) {
                attachmentsLay_ver2.addAttachment((Intent) event.obj, 1);
            } else if (event.what == 14) {
                attachmentsLay_ver2.addAttachment((Intent) event.obj, 2);
            }
            // After each add, the field value is rebuilt from every upload value in the layout,
            // joined with commas.
            writeValue(((AppEditFormFragmentPresenter) presenter).getStepName(), "attachment", StringUtil.join(Tools.getAttachmentUploadValue(attachmentsLay_ver2), ','));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning false from both listeners lets the touch go on to normal handling, so
        // scrolling and child clicks still work.
        view.findViewById(R.id.main_layout).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppContextBase.getInstance().getEventBus().post(new ZoneEvent(11));
                return false;
            }
        });
        // 点击屏幕以及非逻辑区域 收起键盘
        view.findViewById(R.id.rootScrollView).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideInputMethod(getActivity());
                return false;
            }
        });

    }

    @Override
    public void updateRelevantExplandView(TextView tvExpland, boolean isExpland) {
        // The arrow is drawn at the right end of the label: up while expanded, down while
        // collapsed.
        if (isExpland) {
            tvExpland.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.arrow_up_1), null);
        } else {
            tvExpland.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.arrow_down_1), null);
        }
    }

    @Override
    protected JsonFormFragmentPresenter createPresenter() {
        // Several type names share a factory: "date", "datetime", "datesection", "dateinterval"
        // and "datetimesection" all use DateTimeDialogFactory, and "category", "venue",
        // "dataselection", "dataradio", "datacheck" and "titletype" all use SelectCategoryFactory.
        // A new JSON widget type gets a factory in this fragment only by a line added here.
        JsonFormFragmentPresenter jsonFormFragmentPresenter = new AppEditFormFragmentPresenter();
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("input", new InputFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("baidueditor", new BaiduEditorFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("uploadui", new AttachmentFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("line", new LineViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("expand", new ExpandViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("selectmember", new SelectMemberFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("category", new SelectCategoryFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("checkboxsp", new CheckBoxspFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("divider", new DividerViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("textarea", new TextAreaFactory());

        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("address", new AddressViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("datetimesection", new DateTimeDialogFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("datetime", new DateTimeDialogFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("venue", new SelectCategoryFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("roles", new RolesCheckViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("inputsp", new InputFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("radio", new SwitchButtonFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("dataselection", new SelectCategoryFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("dataradio", new SelectCategoryFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("datacheck", new SelectCategoryFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("locaterecord", new LocateRecordFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("titletype", new SelectCategoryFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("date", new DateTimeDialogFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("alarm", new AlarmFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("edit_text", new EditTextFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("datesection", new DateTimeDialogFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("dateinterval", new DateTimeDialogFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("commtext", new TextAreaFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("switch", new PresenterSwitchFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("oaswitch", new OaSwitchFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("hidden", new HiddenViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("abstract", new AbstractViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("applicant", new ApplicationViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("redtitle", new RedTitleViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("autonum", new AutoNumViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("numeric", new NumberInputFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("select_flows", new SelectFlowsFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("calculated", new CalculationInputFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("approval", new ApproveEditViewFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("error", new ErrorMsgFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("zone_edit", new ZoneEditViewFactory());
        // "category_tile" maps to CheckBoxFactory, while "checkboxsp" uses the separate
        // CheckBoxspFactory.
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("category_tile", new CheckBoxFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("detailtable", new DetailTableFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("timeperiod", new TimePeriodFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("recipientform", new RecipientFormFactory());
        jsonFormFragmentPresenter.getJsonFormInteractor().registerWidget("vacation", new VacationFactory());
        return jsonFormFragmentPresenter;
    }


    public void onEventMainThread(InvalidEvent invalidEvent) {
        // Invalid events from any other kind of view are ignored here, with no toast and no
        // scroll.
        if (invalidEvent.getView() instanceof MaterialEditText || invalidEvent.getView() instanceof MaterialTextView) {
            showToast(invalidEvent.getErrorMessage());
            ViewGroup linearLayout = (ViewGroup) getView().findViewById(R.id.main_layout);
            // The index is -1 when the view is not a direct child of main_layout; in that case the
            // toast still shows but the form does not scroll.
            int index = ViewUtils.getIndexInParent(linearLayout, invalidEvent.getView());
            if (index > -1) {
                View errorTip = linearLayout.getChildAt(index);
                // getY is measured from the top of main_layout and is used directly as the
                // vertical scroll offset.
                getView().findViewById(R.id.rootScrollView).scrollTo(0, (int) errorTip.getY());
            }
        }
    }

    public void onEventMainThread(PhotoEvent photoEvent) {
        // Code 1 marks the start of photo work and shows the progress dialog; code 2 ends it and
        // writes the result back.
        switch (photoEvent.what) {
            case 1:
                getActivityBase().showProgressDialog();
                break;
            case 2:
                getActivityBase().removeProgressDialog();
                AttachmentsLay_ver2 attachmentsLay_ver2 = (AttachmentsLay_ver2) findViewByKey(photoEvent.key);
                // When no layout matches the key, the dialog has already been removed and no value
                // is written.
                if (attachmentsLay_ver2 == null) {
                    return;
                }
                String desc = "";
                List<String> imageList = new ArrayList<>();

                List<AttachmentInfo> mAllAttachments = attachmentsLay_ver2.getAllAttachments();
                if (mAllAttachments != null && attachmentsLay_ver2.getAllAttachments().size() > 0) {

                    for (AttachmentInfo attachmentInfo : attachmentsLay_ver2.getAllAttachments()) {
                        // An attachment with a positive server id is stored as that id; any other
                        // is stored by local path. Id 57 gives "57", and id 0 with path
                        // "/sdcard/a.jpg" gives the path.
                        String value = attachmentInfo.getAttachmentid() > 0 ? attachmentInfo.getAttachmentid() + "" : attachmentInfo.getFilepath();
                        imageList.add(value);
                    }
                }

                // The value lists every attachment in the layout, not only the new one.
                writeValue(((AppEditFormFragmentPresenter) presenter).getStepName(), photoEvent.key, StringUtil.join(imageList, ','));
                if (imageList.size() > 0) {
                    // desc is a single space when at least one image exists and empty otherwise.
                    // It is passed to the text view whose key is the field key followed by a
                    // separator and "textview".
                    desc = " ";
                }
                updateRelevantTextView(photoEvent.key + "\u2609textview", desc);
                break;
            default:
                break;
        }
    }
}
