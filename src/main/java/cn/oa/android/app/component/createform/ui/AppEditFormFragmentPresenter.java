/*
 * Routes each tap, switch change and text change on the edit form by the view's key and type tags,
 * on top of the base JSON form presenter. Picker fields store their key in currentKey and start a
 * screen with one of the request codes. onActivityResult then uses that same key to build the JSON
 * the field stores and to set the field's visible text. Values are stored through
 * getView().writeValue under stepName. Alarm and vacation rows are changed in place through
 * dialogs, and attachment changes are written back by posting a PhotoEvent on the app's event bus.
 */
package cn.oa.android.app.component.createform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.UDPUtil;
import cn.oa.android.app.component.createform.Cmp;
import cn.oa.android.app.component.createform.event.NumericEditEvent;
import cn.oa.android.app.component.createform.event.PhotoEvent;
import cn.oa.android.app.component.createform.ui.widgets.AlarmFactory;
import cn.oa.android.app.component.createform.ui.widgets.RecipientFormFactory;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.selectdatasource.json.DataSourceListDataInfo;
import cn.oa.android.app.component.types.AddressInfo;
import cn.oa.android.app.component.types.CreateFormResultInfo;
import cn.oa.android.app.component.ui.dialog.RemindTimeListDialog;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.app.component.view.VacationTypeListDialog;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter of the record edit form: opens the pickers of the selection fields and writes what
 * they return into the form, keeps switches, numeric and calculated fields, attachments, alarms
 * and vacation rows in step with the form values.
 */
public class AppEditFormFragmentPresenter extends JsonFormFragmentPresenter {

    /**
     * Request codes that onActivityResult matches to the picker it started; the field being filled
     * is remembered in currentKey.
     */
    public static final int REQUEST_SELECT_MEMBER = 3001;
    public static final int REQUEST_SELECT_CATEGORY = 3002;
    public static final int REQUEST_SELECT_DATA_SOURCE = 3003;
    public static final int REQUEST_SELECT_ADDRESS = 3004;
    public static final int REQUEST_SELECT_RECIPIENT = 3005;
    /** Request code of the check-in screen opened for a locaterecord field. */
    public static final int REQUEST_CHECK_IN = 911;
    /** Request code of ZoneEditViewFactory's '@' member picker. */
    public static final int REQUEST_ZONE_MEMBER = 1009;

    /**
     * Joins a field key to a sub-part, as in a recipient key "field☉part", an alarm row
     * "field☉index", or a field's "☉divider" and "☉checkLay" views.
     */
    private static final String SEPARATOR = "\u2609";
    /**
     * Selection limit used when a field sets no positive max count.
     */
    private static final int DEFAULT_MAX_SELECT = 500;

    /** Key of the field whose picker is open; for a recipient field "key☉part". */
    private String currentKey;

    public String getStepName() {
        return stepName;
    }

    /**
     * The form view's context is cast to an Activity, and every picker is started from it.
     */
    private Activity getActivity() {
        return (Activity) getView().getContext();
    }

    private FieldInfo getField(String key) {
        return getView().getField(stepName, key);
    }

    /**
     * The first view under the form whose key tag is key and that is of the given class.
     */
    private <T extends View> T findKeyView(Class<T> cls, String key) {
        // Searches from the fragment's root view; a root that is not a ViewGroup gives null.
        View root = ((Fragment) getView()).getView();
        return root instanceof ViewGroup ? findKeyView((ViewGroup) root, cls, key) : null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findKeyView(ViewGroup parent, Class<T> cls, String key) {
        // Depth-first in child order: a child is checked before its descendants, so the first
        // match in layout order wins.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (cls.isInstance(child) && key.equals(child.getTag(R.id.key))) {
                return (T) child;
            }
            if (child instanceof ViewGroup) {
                T found = findKeyView((ViewGroup) child, cls, key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findChildKeyView(View parent, String childKey) {
        // Unlike findKeyView, the starting view itself is checked first, and the childKey tag is
        // compared instead of the key tag.
        if (childKey.equals(parent.getTag(R.id.childKey))) {
            return parent;
        }
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View found = findChildKeyView(((ViewGroup) parent).getChildAt(i), childKey);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only views carrying both a key and a type tag open a picker or dialog; others get only
        // the base handling.
        String key = (String) v.getTag(R.id.key);
        String type = (String) v.getTag(R.id.type);
        if (key == null || type == null) {
            return;
        }
        // The keyboard is hidden before any picker or dialog opens over the form.
        getView().hideKeyBoard();
        // Member and roles fields share the member picker, and selectMember tells them apart.
        if (Cmp.SELECT_MEMBER_TYPE.equals(type) || Cmp.ROLES_TYPE.equals(type)) {
            selectMember(key, type);
        } else if (Cmp.RECIPIENT_FORM_TYPE.equals(type)) {
            currentKey = key;
            // A recipient field stores a JSON object holding one member selection per part. The
            // picker is preloaded with the string stored under the tapped part, or "" if there is
            // none.
            String fieldKey = key.substring(0, key.indexOf(SEPARATOR));
            String part = key.substring(key.indexOf(SEPARATOR) + 1);
            String selected = JSONUtils.getString(getView().readValue(stepName, fieldKey), part, "");
            UIHelper.startSelectedMemberActivity(getActivity(), "p_member", key, DEFAULT_MAX_SELECT,
                    selected == null ? "" : selected, true, 0, 0, 0, 0, false, REQUEST_SELECT_RECIPIENT);
        } else if (Cmp.CATEGORY_TYPE.equals(type) || Cmp.VENUE_TYPE.equals(type) || Cmp.TITLE_TYPE.equals(type)) {
            // Category, venue and title fields all use the category picker.
            selectCategory(key);
        } else if (Cmp.DATA_SELECTION_TYPE.equals(type) || Cmp.DATA_RADIO_TYPE.equals(type) || Cmp.DATA_CHECK_TYPE.equals(type)) {
            selectDataSource(key, type);
        } else if (Cmp.ADDRESS_TYPE.equals(type)) {
            currentKey = key;
            // The address picker is told the field is required whenever a required setting is
            // present at all.
            UIHelper.startAddressActivity(getActivity(), key, getField(key).getV_required() != null, REQUEST_SELECT_ADDRESS);
        } else if (Cmp.LOCATE_RECORD_TYPE.equals(type)) {
            currentKey = key;
            // The first location rule's tab may name the form's data field of a customer: once one is
            // chosen, the check-in takes that customer's position as its rule.
            JSONObject tab = JSONUtils.getJSONArray(JSONUtils.getJSONArray(getField(key).getItem_detail(), "loca", new JSONArray())
                    .optJSONObject(0), "tab", new JSONArray()).optJSONObject(0);
            String customerKey = JSONUtils.getString(tab, "id", "");
            JSONObject customer = JSONUtils.getJSONArray(getView().readValue(stepName, customerKey), "list", new JSONArray()).optJSONObject(0);
            // With a chosen customer, Tools.getCustomerLatLng gets that customer's form id and
            // record id. Without one, the check-in screen opens directly with the field's own item
            // detail.
            if (customer != null) {
                Tools.getCustomerLatLng(getView(), getField(key), key, JSONUtils.getString(getField(customerKey).getItem_detail(), "formid", ""),
                        customerKey, JSONUtils.getString(customer, "id", ""), false, stepName);
            } else {
                // The result returns as REQUEST_CHECK_IN and is handled in onActivityResult under
                // currentKey.
                UIHelper.startCheckInActivity(getActivity(), key, false, 0, 0, getField(key).getItem_detail(), REQUEST_CHECK_IN);
            }
        } else if (Cmp.ALARM_TYPE.equals(type)) {
            selectAlarm(v, key);
        } else if (Cmp.UPLOAD_UI_TYPE.equals(type) && v instanceof AttachmentsLay_ver2) {
            // An attachment was deleted from the block.
            writeAttachments(key);
        } else if (Cmp.VACATION_TYPE.equals(type)) {
            onVacationClick(v, key);
        }
    }

    /**
     * Opens the member picker for a member or roles field; the result returns as
     * REQUEST_SELECT_MEMBER and is read by readMemberPick.
     */
    private void selectMember(String key, String type) {
        currentKey = key;
        FieldInfo field = getField(key);
        String detail = field.getItem_detail();
        String permission;
        int sprtind = 0;
        // Roles fields pass all three flags as 1, and a member field without detail passes 1, 0,
        // 0. Otherwise the flags come from the detail's selind, seldept and selpost (defaults 1,
        // 0, 0), and sprtind is read from the detail too.
        if (Cmp.ROLES_TYPE.equals(type)) {
            permission = StringUtils.chooseUDPType(1, 1, 1);
        } else if (TextUtils.isEmpty(detail)) {
            permission = StringUtils.chooseUDPType(1, 0, 0);
        } else {
            permission = StringUtils.chooseUDPType(JSONUtils.getInt(detail, "selind", 1), JSONUtils.getInt(detail, "seldept", 0),
                    JSONUtils.getInt(detail, "selpost", 0));
            sprtind = JSONUtils.getInt(detail, "sprtind", 0);
        }
        // A max count of 0 or less counts as unset, so the limit falls back to DEFAULT_MAX_SELECT
        // (500).
        int max = field.getMax_count() > 0 ? field.getMax_count() : DEFAULT_MAX_SELECT;
        // The current value preloads the picker with the existing choice.
        String value = field.getValue() == null ? "" : field.getValue();
        UIHelper.startSelectedMemberActivity(getActivity(), permission, key, max, value, true, 0, 0, 0, sprtind, false,
                REQUEST_SELECT_MEMBER);
    }

    /**
     * The picker is handed the current choice as one entry of comma-joined ids and names.
     */
    private void selectCategory(String key) {
        currentKey = key;
        FieldInfo field = getField(key);
        List<String> ids = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        // A stored value such as [{"id":"1","name":"A"},{"id":"2","name":"B"}] becomes the single
        // entry {"id":"1,2","name":"A,B"}. A value that does not parse is logged and treated as
        // empty.
        try {
            if (!TextUtils.isEmpty(field.getValue())) {
                JSONArray array = new JSONArray(field.getValue());
                for (int i = 0; i < array.length(); i++) {
                    ids.add(JSONUtils.getString(array.getJSONObject(i), "id", ""));
                    names.add(JSONUtils.getString(array.getJSONObject(i), "name", ""));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String selected = "";
        if (ids.size() > 0) {
            HashMap<String, String> item = new HashMap<String, String>();
            item.put("id", StringUtil.join(ids, ","));
            item.put("name", StringUtil.join(names, ","));
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            list.add(item);
            selected = JSONUtils.toJson(list);
        }
        // Unlike the member picker, the category picker defaults to a single choice.
        int max = field.getMax_count() > 0 ? field.getMax_count() : 1;
        StepInfoIds step = new StepInfoIds();
        UIHelper.startSelectCategoryActivity(getActivity(), key, max, step.moduleId, step.formId, key, selected, false, 0, false,
                REQUEST_SELECT_CATEGORY);
    }

    private void selectDataSource(String key, String type) {
        currentKey = key;
        FieldInfo field = getField(key);
        String detail = field.getItem_detail();
        // Only a check field may pick several rows; selection and radio fields are limited to one.
        int max = Cmp.DATA_CHECK_TYPE.equals(type) ? (field.getMax_count() > 0 ? field.getMax_count() : DEFAULT_MAX_SELECT) : 1;
        StepInfoIds step = new StepInfoIds();
        UIHelper.goDataSelectionActivity(getActivity(), key, max, JSONUtils.getString(detail, "formid", ""), step.moduleId,
                JSONUtils.getString(detail, "istab", ""), "", REQUEST_SELECT_DATA_SOURCE);
    }

    /**
     * Asks for the reminder times of the person of the tapped row (key "field☉index").
     */
    private void selectAlarm(final View item, String key) {
        // The row index after ☉ falls back to 0 when it is not a number; "field☉2" edits the third
        // person in the field's array.
        final String fieldKey = key.substring(0, key.indexOf(SEPARATOR));
        final int index = StringUtil.getInt(key.substring(key.indexOf(SEPARATOR) + 1), 0);
        final JSONArray people;
        try {
            // The field's whole value is parsed as an array of people; if it is not valid JSON,
            // the dialog does not open.
            people = new JSONArray(getView().readValue(stepName, fieldKey));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        List<Integer> selected = new ArrayList<Integer>();
        // A missing person or a missing alarmtime entry gives an empty preselection.
        JSONArray times = JSONUtils.getJSONArray(people.optJSONObject(index), "alarmtime", new JSONArray());
        for (int i = 0; i < times.length(); i++) {
            JSONObject time = times.optJSONObject(i);
            // Each stored time is turned into minutes for the dialog, and a missing timemode
            // counts as minutes.
            selected.add(toMinutes(JSONUtils.getString(time, "timemode", "minute"), StringUtil.getInt(JSONUtils.getString(time, "value", "0"), 0)));
        }
        final RemindTimeListDialog dialog = new RemindTimeListDialog(getActivity(), selected);
        dialog.setConfirmListener(new RemindTimeListDialog.OnConfirmListener() {
            @Override
            public void OnConfirm() {
                try {
                    JSONArray alarmTimes = new JSONArray();
                    // With nothing selected, the row shows the first of AlarmFactory's labels.
                    String shown = AlarmFactory.alarmLabels.get(0);
                    for (RemindTimeListDialog.OptionInfo option : dialog.getResult()) {
                        JSONObject time = new JSONObject();
                        time.put("timemode", option.getTimemode());
                        // The dialog's value in minutes is converted back to the option's own time
                        // mode before it is stored.
                        time.put("value", String.valueOf(fromMinutes(option.getTimemode(), option.getValue())));
                        alarmTimes.put(time);
                    }
                    if (alarmTimes.length() > 0) {
                        // The row shows only the first chosen option's text, even when several are
                        // chosen.
                        shown = dialog.getResult().get(0).getText();
                    }
                    JSONObject person = people.getJSONObject(index);
                    person.put("alarmtime", alarmTimes);
                    // people is the array parsed when the dialog opened, so the whole array is
                    // written back with this person's times replaced.
                    getView().writeValue(stepName, fieldKey, people.toString());
                    if (item instanceof AlarmFactory.AlarmItem) {
                        ((AlarmFactory.AlarmItem) item).setContent(shown);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Hour 2 gives 120 and day 1 gives 1440; any other mode is taken as minutes already.
     */
    private static int toMinutes(String timeMode, int value) {
        if ("hour".equals(timeMode)) {
            return value * 60;
        } else if ("day".equals(timeMode)) {
            return value * 24 * 60;
        }
        return value;
    }

    /**
     * Integer division drops the remainder, so 90 minutes in hour mode gives 1.
     */
    private static int fromMinutes(String timeMode, int minutes) {
        if ("hour".equals(timeMode)) {
            return minutes / 60;
        } else if ("day".equals(timeMode)) {
            return minutes / (24 * 60);
        }
        return minutes;
    }

    /**
     * The field value follows the attachments of the block; AppEditFormFragment writes it on
     * PhotoEvent 2.
     */
    private void writeAttachments(String key) {
        // Nothing is written here; the event carries only code 2 and the field key.
        AppContextBase.getInstance().getEventBus().post(new PhotoEvent(2, key));
    }

    /**
     * A switch ("switch": the presenter is internal or external) or an on/off field ("oaswitch")
     * changed: store it and show or hide the fields it rules.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The base class handles the change first; untagged buttons then stop here.
        super.onCheckedChanged(buttonView, isChecked);
        String key = (String) buttonView.getTag(R.id.key);
        String type = (String) buttonView.getTag(R.id.type);
        if (key == null) {
            return;
        }
        if (Cmp.SWITCH_TYPE.equals(type)) {
            // On means an external presenter, whose name is typed; off an internal one, who is chosen.
            getView().writeValue(stepName, key, isChecked ? "out" : "in");
            Activity activity = getActivity();
            // The row keyed "key_hint" shows the presenter label, filled with the internal or
            // external word.
            getView().updateRelevantTextView(key + "_hint", String.format(activity.getString(R.string.presenter),
                    activity.getString(isChecked ? R.string.external : R.string.internal)));
            // Exactly one of the two presenter fields stays visible: chairuser for internal,
            // extchairuser for external.
            showField("chairuser", !isChecked);
            showField("extchairuser", isChecked);
        } else if (Cmp.OA_SWITCH_TYPE.equals(type)) {
            getView().writeValue(stepName, key, isChecked ? "1" : "0");
            FieldInfo field = getField(key);
            // hideitemnames is a comma list of field keys, and each field is toggled together with
            // its "key☉divider" row.
            String hideItems = JSONUtils.getString(field.getItem_detail(), "hideitemnames", "");
            int toggleType = JSONUtils.getInt(field.getItem_detail(), "toggletype", 1);
            // Type 1 shows the listed fields while on, type 2 while off.
            boolean show = toggleType == 2 ? !isChecked : isChecked;
            if (!TextUtils.isEmpty(hideItems)) {
                for (String item : hideItems.split(",")) {
                    showField(item, show);
                    showField(item + SEPARATOR + "divider", show);
                }
            }
        }
    }

    /**
     * Shows or hides the row of a field; a shown row also stays when the optional fields are
     * collapsed.
     */
    private void showField(String key, boolean show) {
        // Keys with no row in the form are ignored.
        View row = getView().findViewByParentKey(key);
        if (row != null) {
            row.setVisibility(show ? View.VISIBLE : View.GONE);
            row.setTag(R.id.is_quick, show);
        }
    }

    /**
     * A numeric field tells the calculated fields its new value.
     */
    @Override
    public void onTextChanged(TextView v) {
        super.onTextChanged(v);
        // Only numeric views with a key post an event, and one is posted on every text change.
        if (Cmp.NUMERIC_TYPE.equals(v.getTag(R.id.type)) && v.getTag(R.id.key) != null) {
            // Grouping commas are removed and an empty field counts as 0, so "1,250.5" posts
            // "1250.5".
            String value = v.getText().toString().replace(",", "");
            AppContextBase.getInstance().getEventBus().post(new NumericEditEvent((String) v.getTag(R.id.key),
                    TextUtils.isEmpty(value) ? "0" : value));
        }
    }

    /**
     * The member selector keeps the pick in its selection table under the returned database_key and
     * hands back only how it was made; it is read there as the step screen reads it, then cleared.
     */
    private String readMemberPick(Intent data, TextView textView) {
        // A missing database_key is passed on as an empty string.
        String databaseKey = data.getStringExtra("database_key");
        CreateFormResultInfo pick = UDPUtil.getMemberResultInfo(data.getIntExtra("cn.oa.android.app.component.choose.ui.Home", 0),
                data.getIntExtra("sprtind", 0), TextUtils.isEmpty(databaseKey) ? "" : databaseKey, data.getStringExtra("choose_permission"));
        // The display text goes into the given view, while the returned string is what the field
        // stores.
        textView.setText(pick.formUrl);
        // The shared selection table is emptied once read, so it holds nothing when the next
        // picker opens.
        AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().deleteAll();
        return pick.formMessage;
    }

    /**
     * Attachment results are handled first, whatever their result code. Other results need
     * RESULT_OK, data and a remembered field key.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OnPhotoClickListener.REQUEST_CAMERA || requestCode == OnPhotoClickListener.REQUEST_GALLERY
                || requestCode == OnPhotoClickListener.REQUEST_FILE || requestCode == AttachmentsLay_ver2.CODE_MORE_ATTACHMENTS) {
            onAttachmentResult(requestCode, resultCode, data);
            return;
        }
        // REQUEST_ZONE_MEMBER is exempt from the currentKey check because the result's formitem
        // extra names its editor.
        if (resultCode != Activity.RESULT_OK || data == null || (currentKey == null && requestCode != REQUEST_ZONE_MEMBER)) {
            return;
        }
        // currentKey is not cleared here, so it still names the last picked field afterwards.
        String key = currentKey;
        switch (requestCode) {
            case REQUEST_SELECT_MEMBER: {
                MaterialTextView textView = findKeyView(MaterialTextView.class, key);
                // Without a matching text view, a detached TextView takes the display text so the
                // value is still stored.
                TextView target = textView != null ? textView : new TextView(getActivity());
                getView().writeValue(stepName, key, readMemberPick(data, target));
                break;
            }
            case REQUEST_SELECT_RECIPIENT: {
                // The key is split as in onClick. The pick replaces only this part inside the
                // field's JSON object, and the other parts are kept.
                String fieldKey = key.substring(0, key.indexOf(SEPARATOR));
                String part = key.substring(key.indexOf(SEPARATOR) + 1);
                View contentLay = findKeyView(View.class, key);
                TextView textView = contentLay == null ? null : (TextView) contentLay.findViewById(R.id.etText);
                String udp = readMemberPick(data, textView != null ? textView : new TextView(getActivity()));
                try {
                    String old = getView().readValue(stepName, fieldKey);
                    JSONObject value = TextUtils.isEmpty(old) ? new JSONObject() : new JSONObject(old);
                    // udp must be a JSON object string; otherwise the exception is logged and
                    // nothing is written.
                    value.put(part, new JSONObject(udp));
                    getView().writeValue(stepName, fieldKey, value.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case REQUEST_SELECT_CATEGORY: {
                @SuppressWarnings("unchecked")
                ArrayList<ParamInfo> params = (ArrayList<ParamInfo>) data.getSerializableExtra("paramInfos");
                List<HashMap<String, String>> value = new ArrayList<HashMap<String, String>>();
                List<String> names = new ArrayList<String>();
                if (params != null) {
                    for (ParamInfo param : params) {
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("id", param.getParamid());
                        item.put("name", param.getName());
                        value.add(item);
                        names.add(param.getName());
                    }
                }
                setKeyText(key, StringUtil.join(names, ','));
                // An empty choice is stored as "" rather than as an empty array.
                getView().writeValue(stepName, key, value.size() == 0 ? "" : JSONUtils.toJson(value));
                break;
            }
            case REQUEST_SELECT_DATA_SOURCE: {
                @SuppressWarnings("unchecked")
                ArrayList<DataSourceListDataInfo> infos = (ArrayList<DataSourceListDataInfo>) data
                        .getSerializableExtra("selected_datasource_infos");
                // Rows are stored as {"list":[{"id","formtitle","data"},...]}, and only the first
                // row's formtitle is shown.
                List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                if (infos != null) {
                    for (DataSourceListDataInfo info : infos) {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("id", info.getId());
                        item.put("formtitle", info.getFormtitle());
                        item.put("data", info.getData());
                        list.add(item);
                    }
                }
                HashMap<String, Object> value = new HashMap<String, Object>();
                value.put("list", list);
                setKeyText(key, list.size() > 0 ? (String) list.get(0).get("formtitle") : "");
                getView().writeValue(stepName, key, list.size() == 0 ? "" : JSONUtils.toJson(value));
                break;
            }
            case REQUEST_SELECT_ADDRESS: {
                AddressInfo address = new AddressInfo();
                address.setProvince(data.getStringExtra(UIHelper.Address.PROVINCE_NAME_KEY));
                address.setCity(data.getStringExtra(UIHelper.Address.CITY_NAME_KEY));
                address.setDistrict(data.getStringExtra(UIHelper.Address.COUNTY_NAME_KEY));
                address.setAddress(data.getStringExtra(UIHelper.Address.ADDRESS_KEY));
                // getDoubleExtra falls back to 0, so missing coordinates are stored as "0.0".
                address.setLat(String.valueOf(data.getDoubleExtra(UIHelper.Address.LATITUDE_KEY, 0)));
                address.setLng(String.valueOf(data.getDoubleExtra(UIHelper.Address.LONGITUDE_KEY, 0)));
                setKeyText(key, address.getAddress());
                getView().writeValue(stepName, key, JSONUtils.toJson(address));
                break;
            }
            case REQUEST_CHECK_IN: {
                LocationInfo location = (LocationInfo) data.getSerializableExtra(UIHelper.CheckIn.LOCATION_INFO_EXTRA);
                // A result without a location changes nothing.
                if (location == null) {
                    return;
                }
                // The rule-error flag decides which status text goes into the stored record.
                String tip = getActivity().getString(data.getBooleanExtra(UIHelper.CheckIn.RULE_ERROR_KEY, false)
                        ? R.string.check_state_error : R.string.check_state);
                String value = Tools.getSignWriteValue(location, tip);
                // The record card is the view keyed "field☉checkLay"; it is shown once it has
                // data.
                CheckInOrOutLay checkLay = (CheckInOrOutLay) getView().findViewByKey(key + SEPARATOR + "checkLay");
                if (checkLay != null) {
                    checkLay.setData(value);
                    checkLay.setVisibility(View.VISIBLE);
                }
                // A blank keeps the required check satisfied while the record shows in its card.
                setKeyText(key, " ");
                getView().writeValue(stepName, key, value);
                break;
            }
            default:
                break;
        }
        // Zone results reach this point because no case matches them, and insertMentions reads its
        // own extras.
        if (requestCode == REQUEST_ZONE_MEMBER) {
            insertMentions(data);
        }
    }

    /**
     * The '@' typed in a zone editor becomes "@name " for each member chosen. The member selector
     * hands the pick back in its selection table, read as readMemberPick reads it.
     */
    private void insertMentions(Intent data) {
        @SuppressWarnings("unchecked")
        List<cn.oa.android.support.app.dao.MemberInfo> members = (ArrayList<cn.oa.android.support.app.dao.MemberInfo>) data
                .getSerializableExtra("select_member");
        // When the picker returns no member list, members are loaded from the selection table by
        // database_key and sprtind. The table is then emptied.
        if (members == null) {
            String databaseKey = data.getStringExtra("database_key");
            members = ChooseMemberModel.getInstance().loadMemberListByCondition(0, 0, Integer.MAX_VALUE, 5, false,
                    data.getIntExtra("sprtind", 0) != 1, TextUtils.isEmpty(databaseKey) ? "" : databaseKey);
            AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().deleteAll();
        }
        // A missing formitem searches for an empty key.
        EditText editText = findKeyView(EditText.class, data.getStringExtra("formitem") == null ? "" : data.getStringExtra("formitem"));
        if (editText == null || members == null) {
            return;
        }
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < members.size(); i++) {
            // The first name gets no '@' because the typed '@' is already in the text; members A
            // and B insert "A @B ".
            names.append(i == 0 ? "" : "@").append(members.get(i).getProfname()).append(' ');
        }
        // getSelectionStart is -1 when the editor has no cursor, and the text is then inserted at
        // the start.
        int cursor = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(cursor, names);
    }

    private void setKeyText(String key, String text) {
        MaterialTextView textView = findKeyView(MaterialTextView.class, key);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Photos, files and the more-attachments screen change the attachment block of the form.
     */
    private void onAttachmentResult(int requestCode, int resultCode, Intent data) {
        // Only the first editable upload field of the step receives these results; without one
        // they are dropped.
        AttachmentsLay_ver2 lay = findKeyView(AttachmentsLay_ver2.class, firstUploadKey());
        if (lay == null) {
            return;
        }
        if (requestCode == AttachmentsLay_ver2.CODE_MORE_ATTACHMENTS) {
            // The more-attachments screen is read whatever its result code, as long as data comes
            // back.
            if (data != null) {
                lay.reFreshFileList(data);
                writeAttachments(lay.getViewTag());
            }
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == OnPhotoClickListener.REQUEST_CAMERA) {
                // The photo is read in the background; its PhotoEvent 2 writes the value.
                lay.addAttachment(data, AttachmentsLay_ver2.CODE_TAKE_PHOTO);
            } else {
                lay.addAttachment(data, requestCode == OnPhotoClickListener.REQUEST_GALLERY
                        ? AttachmentsLay_ver2.CODE_SELECT_PHOTO : AttachmentsLay_ver2.CODE_SELECT_FILE);
                writeAttachments(lay.getViewTag());
            }
        }
    }

    /**
     * Returns "" when the step has no editable upload field, so findKeyView then finds nothing.
     */
    private String firstUploadKey() {
        for (FieldInfo field : getView().getStep(stepName).getFields()) {
            if (Cmp.UPLOAD_UI_TYPE.equals(field.getType()) && field.getIs_edit()) {
                return field.getKey();
            }
        }
        return "";
    }

    /**
     * Vacation rows: the type list, the start and end times (dates with half-day sections for
     * types that have sections), clearing them, and adding or removing the end of a special time.
     */
    private void onVacationClick(View v, final String key) {
        // The row's root carries its ValueInfo as its plain tag; taps on rows without one are
        // ignored.
        final View root = getView().findViewByParentKey(key);
        if (root == null || !(root.getTag() instanceof VacationFactory.ValueInfo)) {
            return;
        }
        final VacationFactory.ValueInfo value = (VacationFactory.ValueInfo) root.getTag();
        String childKey = (String) v.getTag(R.id.childKey);
        if (VacationFactory.vacationType.equals(childKey)) {
            final VacationTypeListDialog dialog = new VacationTypeListDialog(getActivity(), value.getType());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    VacationFactory.ValueInfo.Type type = dialog.getSelectedType();
                    // A null or unchanged type leaves the row as it is.
                    if (type == null || type == value.getType()) {
                        return;
                    }
                    value.setType(type);
                    // A new type drops all dates, and the loop below empties all six time texts
                    // before the value is written.
                    value.setDate(null);
                    ((TextView) findChildKeyView(root, VacationFactory.vacationTypeText)).setText(type.getParamname());
                    // Types with a non-empty section list use the special layout, which has
                    // half-day sections; all others use the regular layout.
                    boolean special = type.getDate() != null && type.getDate().getSection() != null
                            && type.getDate().getSection().size() > 0;
                    findChildKeyView(root, VacationFactory.timeLayRegular).setVisibility(special ? View.GONE : View.VISIBLE);
                    findChildKeyView(root, VacationFactory.timeLaySpecial).setVisibility(special ? View.VISIBLE : View.GONE);
                    for (String text : new String[]{VacationFactory.startTimeText, VacationFactory.endTimeText,
                            VacationFactory.startTimeSpecial, VacationFactory.endTimeSpecial,
                            VacationFactory.startTimeSection, VacationFactory.endTimeSection}) {
                        ((TextView) findChildKeyView(root, text)).setText("");
                    }
                    writeVacation(key, value);
                }
            });
            dialog.show();
        } else if (VacationFactory.startTime.equals(childKey) || VacationFactory.startTimeSpecial.equals(childKey)) {
            // Index 0 is the start entry and 1 the end; the text updated is the one in the tapped
            // layout.
            pickVacationDate(root, key, value, 0, VacationFactory.startTime.equals(childKey)
                    ? VacationFactory.startTimeText : VacationFactory.startTimeSpecial);
        } else if (VacationFactory.endTime.equals(childKey) || VacationFactory.endTimeSpecial.equals(childKey)) {
            pickVacationDate(root, key, value, 1, VacationFactory.endTime.equals(childKey)
                    ? VacationFactory.endTimeText : VacationFactory.endTimeSpecial);
        } else if (VacationFactory.startTimeSection.equals(childKey) || VacationFactory.endTimeSection.equals(childKey)) {
            pickVacationSection(root, key, value, VacationFactory.startTimeSection.equals(childKey) ? 0 : 1, childKey);
        } else if (VacationFactory.clearStartTime.equals(childKey)) {
            // A clear passes the text key with a null date, so the entry's date becomes null and
            // its text is emptied.
            setVacationDate(root, key, value, 0, VacationFactory.startTimeText, null, null);
        } else if (VacationFactory.clearEndTime.equals(childKey)) {
            setVacationDate(root, key, value, 1, VacationFactory.endTimeText, null, null);
        } else if (VacationFactory.clearStartTimeSpecial.equals(childKey)) {
            // The special clears also pass "" as the section, which replaces the stored section;
            // the section text is emptied too.
            setVacationDate(root, key, value, 0, VacationFactory.startTimeSpecial, null, "");
            ((TextView) findChildKeyView(root, VacationFactory.startTimeSection)).setText("");
        } else if (VacationFactory.removeEndTimeSpecial.equals(childKey)) {
            setVacationDate(root, key, value, 1, VacationFactory.endTimeSpecial, null, "");
            ((TextView) findChildKeyView(root, VacationFactory.endTimeSection)).setText("");
            // Removing the special end hides its layout and shows the add button again, and adding
            // does the reverse.
            findChildKeyView(root, VacationFactory.endTimeSpecialLay).setVisibility(View.GONE);
            findChildKeyView(root, VacationFactory.addEndTimeSpecial).setVisibility(View.VISIBLE);
        } else if (VacationFactory.addEndTimeSpecial.equals(childKey)) {
            findChildKeyView(root, VacationFactory.endTimeSpecialLay).setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
        }
    }

    private void pickVacationDate(final View root, final String key, final VacationFactory.ValueInfo value, final int index,
                                  final String textChildKey) {
        // The picker asks for hours and minutes only when the type's date format contains "HH".
        String format = value.getType() != null && value.getType().getDate() != null ? value.getType().getDate().getFormat() : null;
        final boolean needHm = format != null && format.contains("HH");
        new SelectTimeDialog.Builder(getActivity()).setNeedHM(needHm).setNeedCheckBox(false).setNeedPaddingLR(false)
                .setTime(Calendar.getInstance().getTimeInMillis())
                .setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
                    @Override
                    public void onResult(Calendar calendar, boolean isHM) {
                        // The format code and the kept prefix (16 characters with time, 10
                        // without) follow needHm; the section is left as it is.
                        CreateFormResultInfo result = StringUtils.getSelectDate(needHm ? 8 : 9, calendar.getTimeInMillis());
                        String date = needHm ? result.formMessage.substring(0, 16) : result.formMessage.substring(0, 10);
                        setVacationDate(root, key, value, index, textChildKey, date, null);
                    }
                }).show();
    }

    private void pickVacationSection(final View root, final String key, final VacationFactory.ValueInfo value, final int index,
                                     final String childKey) {
        // Nothing opens without a type, date settings or a section list.
        if (value.getType() == null || value.getType().getDate() == null || value.getType().getDate().getSection() == null) {
            return;
        }
        final String[] sections = value.getType().getDate().getSection().toArray(new String[0]);
        new AlertDialog.Builder(getActivity()).setItems(sections, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) findChildKeyView(root, childKey)).setText(sections[which]);
                // Only the section changes; with no text key passed, the entry's date is left
                // untouched.
                setVacationDate(root, key, value, index, null, null, sections[which]);
            }
        }).show();
    }

    /**
     * Sets entry index (0 start, 1 end) of the value's dates. A null date or section keeps the
     * entry's own unless the text view is cleared (textChildKey given with a null date).
     */
    private void setVacationDate(View root, String key, VacationFactory.ValueInfo value, int index, String textChildKey,
                                 String date, String section) {
        // A copy of the list is edited and then set back on the value.
        List<VacationFactory.ValueInfo.Date> dates = value.getDate() == null
                ? new ArrayList<VacationFactory.ValueInfo.Date>() : new ArrayList<VacationFactory.ValueInfo.Date>(value.getDate());
        // Missing entries are padded with empty Date objects, so setting the end on an empty list
        // also creates a blank start at index 0.
        while (dates.size() <= index) {
            dates.add(value.new Date());
        }
        VacationFactory.ValueInfo.Date entry = dates.get(index);
        if (textChildKey != null) {
            entry.setValue(date);
            ((TextView) findChildKeyView(root, textChildKey)).setText(date == null ? "" : date);
        }
        if (section != null) {
            entry.setSection(section);
        }
        value.setDate(dates);
        writeVacation(key, value);
    }

    private void writeVacation(String key, VacationFactory.ValueInfo value) {
        // The whole ValueInfo, type and dates together, is stored as the field's JSON value.
        getView().writeValue(stepName, key, JSONUtils.toJson(value));
    }

    /**
     * Module and form of the step, for the pickers that list a form's own options.
     */
    private class StepInfoIds {
        /**
         * Both ids are read from the current step when the holder is built, and each picker start
         * builds a fresh one.
         */
        final long moduleId;
        final long formId;

        StepInfoIds() {
            moduleId = getView().getStep(stepName).getModuleid();
            formId = getView().getStep(stepName).getFormid();
        }
    }
}
