/*
 * Holds the description of one form field: display text such as label and hint, layout settings, a
 * current value, optional choices, validation rules and a few flags. It has no logic of its own.
 * JsonFormInfo reads and writes it through JSONUtils as part of a StepInfo, and the form fragment
 * looks it up by step and key.
 */
package cn.oa.android.support.app.formwizard.infos;

import android.graphics.Rect;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class FieldInfo extends BaseInfo {
    private String hint;
    private boolean is_edit;
    private String item_detail;
    /**
     * Names the field within its step; JsonFormInfo uses it as the parameter name in toAjaxParams
     * and as the map key in getPostAtts.
     */
    private String key;
    private String label;
    private int lines;
    /**
     * Margin and padding are kept as Rect, one side per edge.
     */
    private Rect margin;
    private int max_count;
    private List<OptionInfo> options;
    private Rect padding;
    /**
     * Compared with the fieldtype argument of getPostAtts to choose which fields are split into id
     * lists.
     */
    private String type;
    /**
     * Posted as is by toAjaxParams; getPostAtts splits it on commas, so a field picked there needs
     * a non-null value or it is left out.
     */
    private String value;
    /**
     * The expand toggle in the form fragment shows values[0] when collapsing and values[1] when
     * expanding, so a field used there needs at least two entries.
     */
    private String[] values;
    /**
     * Each v_ field holds one validation rule as a ValidInfo; a rule that is never set stays null.
     */
    private ValidInfo v_email;
    private ValidInfo v_max_length;
    private ValidInfo v_min_length;
    private ValidInfo v_numeric;
    private ValidInfo v_regex;
    private ValidInfo v_required;
    private ValidInfo v_url;
    /**
     * Starts as true for a new instance.
     */
    private boolean is_quick = true;
    /**
     * Starts as false, so toAjaxParams posts every field unless it is marked optional.
     */
    private boolean is_optional = false;
    private String relationFromKey;
    private String relationToKey;
    /**
     * Starts at -1, so an unset value is distinct from 0.
     */
    private int edittable = -1;

    public int getEdittable() {
        return edittable;
    }

    public String getHint() {
        return hint;
    }

    public boolean getIs_edit() {
        return is_edit;
    }

    public boolean getIs_optional() {
        return is_optional;
    }

    public boolean getIs_quick() {
        return is_quick;
    }

    public String getItem_detail() {
        return item_detail;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public int getLines() {
        return lines;
    }

    public Rect getMargin() {
        return margin;
    }

    public int getMax_count() {
        return max_count;
    }

    public List<OptionInfo> getOptions() {
        return options;
    }

    public Rect getPadding() {
        return padding;
    }

    public String getRelationFromKey() {
        return relationFromKey;
    }

    public String getRelationToKey() {
        return relationToKey;
    }

    public String getType() {
        return type;
    }

    public ValidInfo getV_email() {
        return v_email;
    }

    public ValidInfo getV_max_length() {
        return v_max_length;
    }

    public ValidInfo getV_min_length() {
        return v_min_length;
    }

    public ValidInfo getV_numeric() {
        return v_numeric;
    }

    public ValidInfo getV_regex() {
        return v_regex;
    }

    public ValidInfo getV_required() {
        return v_required;
    }

    public ValidInfo getV_url() {
        return v_url;
    }

    public String getValue() {
        return value;
    }

    public String[] getValues() {
        return values;
    }

    public void setEdittable(int edittable) {
        this.edittable = edittable;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setIs_edit(boolean is_edit) {
        this.is_edit = is_edit;
    }

    public void setIs_optional(boolean is_optional) {
        this.is_optional = is_optional;
    }

    public void setIs_quick(boolean is_quick) {
        this.is_quick = is_quick;
    }

    public void setItem_detail(String item_detail) {
        this.item_detail = item_detail;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setMargin(Rect margin) {
        this.margin = margin;
    }

    public void setMax_count(int max_count) {
        this.max_count = max_count;
    }

    public void setOptions(List<OptionInfo> options) {
        this.options = options;
    }

    public void setPadding(Rect padding) {
        this.padding = padding;
    }

    public void setRelationFromKey(String relationFromKey) {
        this.relationFromKey = relationFromKey;
    }

    public void setRelationToKey(String relationToKey) {
        this.relationToKey = relationToKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setV_email(ValidInfo v_email) {
        this.v_email = v_email;
    }

    public void setV_max_length(ValidInfo v_max_length) {
        this.v_max_length = v_max_length;
    }

    public void setV_min_length(ValidInfo v_min_length) {
        this.v_min_length = v_min_length;
    }

    public void setV_numeric(ValidInfo v_numeric) {
        this.v_numeric = v_numeric;
    }

    public void setV_regex(ValidInfo v_regex) {
        this.v_regex = v_regex;
    }

    public void setV_required(ValidInfo v_required) {
        this.v_required = v_required;
    }

    public void setV_url(ValidInfo v_url) {
        this.v_url = v_url;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
