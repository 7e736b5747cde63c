/*
 * Builds a form section for a repeating detail table: a title row with an edit toggle, a list of
 * rows built from the column definitions, an add button, and a footer of sum or average fields.
 * Each row makes one input per column whose cmptid is found in formMap, and the component's
 * cmptname picks the kind of editor. Text watchers send each change to the registered
 * OnDataChangerListener with the row's position; numeric and calculated inputs first recompute the
 * footer totals and the calculated fields in the same row. ContentLay keeps each row's item_index
 * tag equal to its position and reports additions and removals. Rows from defaultValues are added
 * inside the constructor, before a listener can be set, so only rows added later reach onAdd.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.CalculateRuleInfo;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.validators.RequiredValidator;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vertical container whose children are added in a fixed order by initView: title row, row list,
 * add button, divider, footer.
 */
public class DetailTableView extends LinearLayout {
    private TextView editButton;
    private LinearLayout countLay;
    private ContentLay contentLay;

    Context context;
    JSONArray columns;
    HashMap<String, Object> formMap;
    /**
     * Left inset of 36dp for the divider after each field in a row; the last column's divider gets
     * no inset.
     */
    private int dividerInset = 0;

    private String title = "";
    private String formId = "", formKey = "";
    /**
     * Row-number badges, one per row that shows a badge, in row order; each badge's tag holds its
     * 1-based number.
     */
    private ArrayList<TextView> numberViews = new ArrayList<>();

    private JSONArray defaultValues;

    /**
     * Column ids that have a footer count; used to refresh every total at once and handed to
     * onAdd.
     */
    private ArrayList<String> cmptIds = new ArrayList<>();

    public DetailTableView(Context context, JSONArray columns,
                           HashMap<String, Object> formMap,
                           String title, String formId, String formKey, JSONArray defaultValues) {
        super(context);
        this.context = context;
        this.columns = columns;
        this.formMap = formMap;
        this.dividerInset = ViewUtil.dip2px(context, 36);

        this.title = title;
        this.formId = formId;
        this.formKey = formKey;
        this.defaultValues = defaultValues;
        initView();
    }

    /**
     * Joins the rules in order into one expression: Numeric rules add their id and also record it
     * as a parameter, and other rules add their literal str. For example, rules Numeric a, "+",
     * Numeric b give the formula "a+b" with parameters [a, b]. Tags are set only when non-empty,
     * and refreshCalculateWidget reads them later. An exception partway through keeps whatever was
     * built so far.
     */
    private void generateFormula(View view, List<CalculateRuleInfo.Rule> rules) {
        StringBuilder formula = new StringBuilder();
        List<String> formulaParams = new ArrayList<>();
        try {
            for (CalculateRuleInfo.Rule r : rules) {
                if (r.getType().equals("Numeric")) {
                    formula.append(r.getId());
                    formulaParams.add(r.getId());
                } else {
                    formula.append(r.getStr());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (formula.length() > 0) {
            view.setTag(R.id.formula, formula.toString());
        }
        if (formulaParams.size() > 0) {
            view.setTag(R.id.formula_params, formulaParams);
        }
    }



    /**
     * Creates the right-aligned toggle that switches the table into and out of edit mode.
     */
    private TextView getTvEdit() {
        TextView editView = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(0, 0, ViewUtil.dip2px(context, 15), 0);
        editView.setLayoutParams(params);
        editView.setText("编辑");
        editView.setTextColor(getResources().getColor(R.color.text_576b95));
        editView.setTextSize(15);


        editView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected state is the edit-mode flag; the row badges' click listeners check
                // it before deleting a row.
                editView.setSelected(!editView.isSelected());
                editView.setText(editView.isSelected() ? "完成" : "编辑");
                // Rows cannot be added while in edit mode.
                addButton.setEnabled(!editView.isSelected());
                addButton.findViewById(R.id.tvAdd).setEnabled(!editView.isSelected());
                if (numberViews != null && numberViews.size() > 0) {
                    for (TextView numberView : numberViews) {
                        numberView.setSelected(editView.isSelected());
                        // Entering edit mode blanks every badge. Leaving it shows the number in
                        // the tag, which deletions may have renumbered, so the badges then read
                        // 1..n again.
                        numberView.setText(editView.isSelected() ? "" : String.valueOf(numberView.getTag()));
                    }
                }
            }
        });

        return editView;
    }

    /**
     * Builds the header, the rows for the default values, the add button and the footer, all from
     * the same columns array the rows use.
     */
    private void initView() {

        setOrientation(LinearLayout.VERTICAL);
        ViewGroup viewgroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.create_item_title, null);
        TextView tvTitle = (TextView) viewgroup.findViewById(R.id.tvLabel);
        tvTitle.setText(title);
        // editButton is assigned here, before any row exists, because each row's badge listener
        // reads it.
        viewgroup.addView(editButton = getTvEdit());

        contentLay = new ContentLay(context);
        contentLay.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentLay.setOrientation(LinearLayout.VERTICAL);
        contentLay.setBackgroundResource(R.color.color_1);
        // Each default entry is a JSON object keyed by cmptid; it is passed to its row as a
        // string.
        if (defaultValues != null && defaultValues.length() > 0) {
            for (int i = 0; i < defaultValues.length(); i++) {
                try {
                    contentLay.addView(new DetailTableItemView(context, defaultValues.getJSONObject(i).toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        addButton = LayoutInflater.from(context).inflate(R.layout.createform_detail_table_item_add, null);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row starts empty. Totals are then recomputed, so an average counts the
                // blank row as zero: values 4 and 6 average 5.0, and after an add they average
                // 10/3.
                contentLay.addView(new DetailTableItemView(context, null));
                refreshCount(cmptIds);
            }
        });

        addView(viewgroup);
        addView(contentLay);
        addView(addButton);
        addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
        countLay = new LinearLayout(this.context);
        countLay.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        countLay.setOrientation(VERTICAL);
        // A footer field is made only for columns with a non-empty "count" attribute.
        for (int i = 0; i < columns.length(); i++) {
            try {
                JSONObject attr = columns.getJSONObject(i);
                String countType = JSONUtils.getString(attr, "count", null);
                if (TextUtils.isEmpty(countType)) {
                    continue;
                }
                View item = LayoutInflater.from(context).inflate(R.layout.createform_detail_table_item, null);
                MaterialEditText etText = (MaterialEditText) item.findViewById(R.id.etText);
                etText.setEnabled(false);
                etText.setTextColor(context.getResources().getColor(R.color.text_2));

                String cmptId = JSONUtils.getString(attr, "cmptid", null);
                if (!TextUtils.isEmpty(cmptId)) {
                    cmptIds.add(cmptId);
                    // The cmptId tag lets refreshCount find this footer field with
                    // findViewWithTag; the search is limited to countLay, so the row inputs with
                    // the same tag are not matched.
                    etText.setTag(cmptId);
                }
                etText.setTag(R.id.type_count, countType);

                TextView tvNumber = (TextView) item.findViewById(R.id.tvNumber);
                tvNumber.setTextSize(11);
                // Only "sum" and "avg" get a badge and a text; refreshCount writes a value only
                // for these two types.
                if (countType.equals("sum")) {
                    tvNumber.setBackgroundResource(R.drawable.detail_table_item_number_bg_count);
                    tvNumber.setText("合");
                } else if (countType.equals("avg")) {
                    tvNumber.setBackgroundResource(R.drawable.detail_table_item_number_bg_avg);
                    tvNumber.setText("均");
                }

                TextView tvLabel = (TextView) item.findViewById(R.id.tvLabel);
                tvLabel.setText(JSONUtils.getString(attr, "name", ""));
                countLay.addView(item);
                // The divider test uses the column index, not the number of footer fields, so no
                // divider follows a footer field only when it comes from the last column.
                if (i < columns.length() - 1) {
                    countLay.addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addView(countLay);
    }

    public LinearLayout getContentLay() {
        return contentLay;
    }

    public void setOnDataChangerListener(OnDataChangerListener dataChangerListener) {
        this.dataChangeListener = dataChangerListener;
    }

    /**
     * Row list that renumbers its children's item_index tags and reports changes to the listener.
     */
    class ContentLay extends LinearLayout {

        public ContentLay(Context context) {
            super(context);
        }

        @Override
        public void addView(View child) {
            super.addView(child);
            // After the append, the new child's position is the last index; the category picker
            // sends this index as the row's position.
            child.setTag(R.id.item_index, getChildCount() - 1);
            if (dataChangeListener != null) {
                dataChangeListener.onAdd(cmptIds);
            }
        }

        @Override
        public void removeView(View view) {
            // The index is taken before removal, because afterwards indexOfChild returns -1. Every
            // remaining child is then renumbered, so positions after the removed row move down by
            // one.
            int index = indexOfChild(view);
            super.removeView(view);

            for (int i = 0; i < getChildCount(); i ++) {
                View child = getChildAt(i);
                child.setTag(R.id.item_index, i);
            }
            if (dataChangeListener != null) {
                dataChangeListener.onRemove(index);
            }
        }
    }

    private View addButton;

    /**
     * One row of the table, holding a label, an input and a divider for each usable column.
     */
    public class DetailTableItemView extends LinearLayout {

        public DetailTableItemView(Context context, String defaultValue) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            initView(defaultValue);
        }

        /**
         * Skips any column that has no cmptid, whose id is missing from formMap, or whose
         * component has no cmptname.
         */
        private void initView(String defaultValue) {
            List<View> calculateViews = new ArrayList<>();
            for (int i = 0; i < columns.length(); i++) {
                try {
                    JSONObject attr = columns.getJSONObject(i);
                    String cmptId = JSONUtils.getString(attr, "cmptid", null);
                    if (TextUtils.isEmpty(cmptId)) {
                        continue;
                    }
                    if (!formMap.containsKey(cmptId)) {
                        continue;
                    }
                    JSONObject cmptJsonObject = (JSONObject) formMap.get(cmptId);
                    String cmptName = JSONUtils.getString(cmptJsonObject, "cmptname", null);
                    if (TextUtils.isEmpty(cmptName)) {
                        continue;
                    }
                    View item = LayoutInflater.from(context).inflate(R.layout.createform_detail_table_item, null);

                    final TextView tvNumber = (TextView) item.findViewById(R.id.tvNumber);
                    // Only the column at index 0 carries the row badge; if that column is skipped
                    // by the checks above, the row gets no badge and is left out of numberViews.
                    if (i == 0) {
                        tvNumber.setVisibility(View.VISIBLE);
                        numberViews.add(tvNumber);
                        // The badge is appended last, so its number is the count of badges so far;
                        // with two rows already present, this one shows 3.
                        int index = numberViews.indexOf(tvNumber) + 1;
                        tvNumber.setTag(index);
                        tvNumber.setText(index + "");
                        tvNumber.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion works only in edit mode and only while more than one
                                // badge exists, so the table always keeps at least one row. The
                                // badge leaves numberViews, the row leaves contentLay, the
                                // remaining tags are renumbered 1..n, and the totals are
                                // recomputed without the removed row.
                                if (editButton != null && editButton.isSelected() && numberViews != null && numberViews.size() > 1) {
                                    numberViews.remove(tvNumber);
                                    if (contentLay != null) {
                                        contentLay.removeView(DetailTableItemView.this);
                                    }
                                    for (TextView numberView : numberViews) {
                                        numberView.setTag(numberViews.indexOf(numberView) + 1);
                                    }
                                    refreshCount(cmptIds);
                                }
                            }
                        });

                    } else {
                        tvNumber.setVisibility(View.INVISIBLE);
                    }

                    TextView tvLabel = (TextView) item.findViewById(R.id.tvLabel);
                    String currentName = JSONUtils.getString(cmptJsonObject, "name", "");
                    tvLabel.setText(currentName);

                    // The inflated layout must provide a DetailTableEditText here, or the cast
                    // fails and the loop stops.
                    final DetailTableEditText etText = (DetailTableEditText) item.findViewById(R.id.etText);
                    etText.setSingleLine(true);
                    // The cmptId tag is how the watchers, the formula refresh and refreshCount
                    // find this input inside its row.
                    etText.setTag(cmptId);

                    boolean isRequired = JSONUtils.getBoolean(cmptJsonObject, "isrequired", false);
                    if (cmptName.equals("input")) {
                        etText.setHint("请输入" + (isRequired ? "(必填)" : ""));
                        // The default value is looked up by this column's cmptid and rendered as
                        // HTML.
                        etText.setText(Html.fromHtml(TextUtils.isEmpty(defaultValue) ? "" : JSONUtils.getString(defaultValue, cmptId, "")));
                        etText.addTextChangedListener(new BaseTextWatcher(cmptName, cmptId, this, contentLay));
                    } else if (cmptName.equals("textarea")) {
                        etText.setHint("请输入" + (isRequired ? "(必填)" : ""));
                        etText.setText(Html.fromHtml(TextUtils.isEmpty(defaultValue) ? "" : JSONUtils.getString(defaultValue, cmptId, "")));
                        etText.addTextChangedListener(new BaseTextWatcher(cmptName, cmptId, this, contentLay));
                        etText.setSingleLine(false);
                        etText.setMaxLines(4);

                        etText.setOnKeyListener(new OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                // Back clears the focus and consumes the key instead of passing it
                                // on.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    etText.clearFocus();
                                    return true;
                                }
                                return false;
                            }
                        });
                    } else if (cmptName.equals("numeric")) {
                        etText.setHint("请输入" + (isRequired ? "(必填)" : ""));
                        etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        etText.setText(TextUtils.isEmpty(defaultValue) ? "" : JSONUtils.getString(defaultValue, cmptId, ""));
                        // Numeric inputs use EditTextWatcher, so each edit also updates the footer
                        // totals and any formulas in this row.
                        etText.addTextChangedListener(new EditTextWatcher(cmptName, cmptId, this, contentLay));
                    } else if (cmptName.equals("calculated")) {
                        etText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        etText.setText(TextUtils.isEmpty(defaultValue) ? "" : JSONUtils.getString(defaultValue, cmptId, ""));
                        etText.setEnabled(false);
                        etText.addTextChangedListener(new EditTextWatcher(cmptName, cmptId, this, contentLay));
                        JSONObject itemDetail = JSONUtils.getJSONObject(cmptJsonObject, "itemdetail", null);
                        if (itemDetail != null) {
                            CalculateRuleInfo calculateRuleInfo = JSONUtils.fromJson(itemDetail.toString(), CalculateRuleInfo.class);
                            if (calculateRuleInfo != null) {
                                generateFormula(etText, calculateRuleInfo.getRule());
                            }
                        }
                        // Gathered per row and stored as the calculateViews tag once all columns
                        // are built.
                        calculateViews.add(etText);
                    } else if (cmptName.equals("category")) {
                        item.findViewById(R.id.ivTimeLogo).setVisibility(View.VISIBLE);
                        etText.setFocusable(false);
                        etText.setFocusableInTouchMode(false);
                        etText.setHint("请选择" + (isRequired ? "(必填)" : ""));
                        // The default value is a JSON array of objects with id and name. For
                        // [{"id":"1","name":"A"},{"id":"2","name":"B"}], the ids go into the
                        // category_value tag and the field shows "A、B".
                        if (!TextUtils.isEmpty(defaultValue)) {
                            String values = JSONUtils.getString(defaultValue, cmptId, null);
                            if (values != null) {
                                JSONArray categorys;
                                try {
                                    categorys = new JSONArray(values);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    categorys = new JSONArray();
                                }
                                if (categorys.length() > 0) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    ArrayList<String> categoryIds = new ArrayList<>();
                                    for (int k = 0; k < categorys.length(); k++) {
                                        try {
                                            JSONObject jsonObject = categorys.getJSONObject(k);
                                            categoryIds.add(JSONUtils.getString(jsonObject, "id", ""));
                                            stringBuilder.append(JSONUtils.getString(jsonObject, "name", ""));
                                            if (k < categorys.length() - 1) {
                                                stringBuilder.append("、");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    etText.setTag(R.id.category_value, StringUtils.listToString(categoryIds));
                                    etText.setText(stringBuilder.toString());
                                }
                            }

                        }
                        String itemName = JSONUtils.getString(cmptJsonObject, "itemname", "");
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The currently chosen ids are passed so the picker can start from
                                // them; an empty string is sent when none are stored.
                                String ids = etText.getTag(R.id.category_value) != null ? String.valueOf(etText.getTag(R.id.category_value)) : "";
                                // Besides the form ids, the call sends the row's item_index, set
                                // when ContentLay added the row, and this field's cmptId tag, with
                                // request code 1101.
                                UIHelper.startSelectCategoryActivity((Activity) context, formKey, 1, AppModule.ModuleCode.CASES.value(), StringUtil.getLong(formId, 0L)
                                        , itemName, ids, (int) getTag(R.id.item_index), String.valueOf(etText.getTag()), 1101);
                            }
                        };

                        etText.addTextChangedListener(new BaseTextWatcher(cmptName, cmptId, this, contentLay));
                        etText.setOnClickListener(onClickListener);
                        item.setOnClickListener(onClickListener);
                    }
                    if (isRequired) {
                        // Adds a required-field validator whose message is the field's name
                        // followed by "不能为空".
                        etText.addValidator(new RequiredValidator(currentName + "不能为空"));
                    }
                    addView(item);
                    // Dividers between fields are inset; the divider after the last column spans
                    // the full width.
                    addView(ViewUtils.getDivider(context, (i != columns.length() - 1) ? dividerInset : 0, 0, 0, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Only rows that have calculated fields carry the calculateViews tag.
            if (calculateViews.size() > 0) {
                setTag(R.id.calculateViews, calculateViews);
            }
        }
    }

    /**
     * Forwards each finished edit to the data-change listener; the other two callbacks do nothing.
     */
    class BaseTextWatcher implements TextWatcher {

        String cmptId, cmptName;
        DetailTableItemView parentView;
        ContentLay contentLay;

        public BaseTextWatcher(String cmptName, String cmptId, DetailTableItemView parentView, ContentLay contentLay) {
            this.cmptName = cmptName;
            this.cmptId = cmptId;
            this.parentView = parentView;
            this.contentLay = contentLay;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Nothing is computed when no listener is set.
            if (dataChangeListener != null) {
                String value = "";
                try {
                    value = s.toString();
                    // For category fields, the chosen ids from the category_value tag are reported
                    // instead of the displayed names.
                    if (cmptName.equals("category")) {
                        MaterialEditText etText = (MaterialEditText) parentView.findViewWithTag(cmptId);
                        value = String.valueOf(etText.getTag(R.id.category_value));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The row's position is looked up at the moment of each change, so rows that moved
                // up after a removal report their new index.
                dataChangeListener.onDataChange(contentLay.indexOfChild(parentView), cmptId, value);
            }
        }
    }

    /**
     * Watcher for number-valued fields. It refreshes this column's total, then the calculated
     * fields in the same row, then reports the change.
     */
    class EditTextWatcher extends BaseTextWatcher {

        public EditTextWatcher(String cmptName, String cmptId, DetailTableItemView parentView, ContentLay contentLay) {
            super(cmptName, cmptId, parentView, contentLay);
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshCount(cmptId);
            refreshCalculateWidget(parentView, cmptId);
            super.afterTextChanged(s);
        }
    }

    /**
     * 刷新计算widget
     *
     * @param view
     * @param cmptId
     */
    private void refreshCalculateWidget(DetailTableItemView view, String cmptId) {
        try {
            Object obj = view.getTag(R.id.calculateViews);
            if (obj != null && obj instanceof List) {
                List<View> calculateViews = (List<View>) obj;
                for (View v : calculateViews) {
                    MaterialEditText etNumber = (MaterialEditText) v;
                    String formula = String.valueOf(etNumber.getTag(R.id.formula));
                    if (!TextUtils.isEmpty(formula)) {
                        Object params = etNumber.getTag(R.id.formula_params);
                        List<String> formulaParams = (List<String>) params;
                        if (formulaParams.contains(cmptId)) {
                            for (String param : formulaParams) {
                                View paramsView = view.findViewWithTag(param);
                                if (paramsView != null && paramsView instanceof MaterialEditText) {
                                    MaterialEditText editTextParams = (MaterialEditText) paramsView;
                                    formula = formula.replace(param, "" + StringUtils.getDouble(TextUtils.isEmpty(editTextParams.getText()) ? "0" : editTextParams.getText().toString(), 0.0));
                                }
                            }
                            etNumber.setText(StringUtils.getCalculateNum(formula, false));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no footer.
     */
    private void refreshCount(List<String> cmptIds) {
        if (countLay.getChildCount() > 0) {
            for (String cmptId : cmptIds) {
                refreshCount(cmptId);
            }
        }
    }

    /**
     * Finds the footer field tagged with cmptId and adds up the matching input in every row. Empty
     * or unparsable inputs count as 0 but still count toward the number of rows. For example, rows
     * with 2, empty and 4 give a sum of 6.0 and an average of 2.0. Returns true only when a footer
     * field exists for that id.
     */
    private boolean refreshCount(String cmptId) {
        View counts = countLay.findViewWithTag(cmptId);
        if (counts != null && counts instanceof MaterialEditText) {
            MaterialEditText editText = (MaterialEditText) counts;
            String type = String.valueOf(editText.getTag(R.id.type_count));
            double value = 0d;
            double size = 0;
            for (int i = 0; i < contentLay.getChildCount(); i++) {
                View child = contentLay.getChildAt(i);
                if (child instanceof DetailTableItemView) {
                    View countItem = child.findViewWithTag(cmptId);
                    if (countItem != null && countItem instanceof MaterialEditText) {
                        MaterialEditText et = (MaterialEditText) countItem;
                        ++size;
                        String number = et.getText().toString();
                        value += TextUtils.isEmpty(number) ? 0 : StringUtils.getDouble(number, 0.0);
                    }
                }
            }
            // Results are written with Java's default double formatting, so a sum of 6 shows as
            // "6.0".
            if (type.equals("sum")) {
                editText.setText(value + "");
            } else if (type.equals("avg")) {
                editText.setText(value / size + "");
            }
            return true;
        }
        return false;
    }

    /**
     * Callback for changes to the table. The position is the row's index in the row list at the
     * time of the event.
     */
    public interface OnDataChangerListener {
        void onDataChange(int position, String cmptId, String value);

        void onAdd(List<String> cmptIds);

        void onRemove(int position);
    }

    /**
     * Set through setOnDataChangerListener; while it is null, additions, removals and edits are
     * not reported.
     */
    private OnDataChangerListener dataChangeListener;
}
