/*
 * Shows one calculated numeric form field whose value comes from other numeric fields. It parses
 * the rule JSON into CalculateRuleInfo, sets up the label, editability, decimals, thousands
 * separator and Chinese-number display, and builds a formula string in which each numeric operand
 * appears as its id. The view registers itself on the app event bus in its constructor and
 * unregisters when detached. Each NumericEditEvent stores a new operand value, replaces the ids in
 * the formula with the current values, and writes the evaluated result into the amount field.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.event.NumericEditEvent;
import cn.oa.android.app.component.process.types.CalculateRuleInfo;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CalculateLay extends LinearLayout {
    /**
     * 数字控件 公式 存储 的map 的 key 的类型
     */
    public static final String TYPE_NUMERIC = "Numeric";
    // 符号类型
    private static final String SYMBOL_TYPE = "symbol";
    // 不显示 （等于0时）
    private static final String NUMERALS_HIDDEN = "0";
    // 简版 （等于1时）
    private static final String NUMERALS_SIMPLE = "1";
    // 正式版 （等于2时）
    private static final String NUMERALS_FORMAL = "2";

    private Context context;
    private TextView labelView;
    /**
     * Shows the computed result. Its decimal places and separator come from the rule in judge, and
     * its text changes drive the Chinese-number view.
     */
    private MoneyEditText amountEditText;
    // 大写数字 ui
    private TextView chineseNumberView;
    // 该数字控件的 唯一key
    private String widgetKey = "";
    // 该数字控件的规则
    private String ruleData = "";
    // 是否四舍五入
    private boolean rounding = false;
    // 是 否可编辑
    private boolean editable = false;
    // 是 否 需要千位分隔符
    private boolean thousandsSeparator = false;
    // 数字类型
    private String numeralsType = "";
    // 小数位数
    private int decimalPlaces;
    // 计算公式 数字控件放 id
    private String formula = "";
    // 计算规则 的 数字控件的key对应的值
    private HashMap<String, String> keyValues;// "id","0"
    //  计算规则
    private CalculateRuleInfo ruleInfo;


//初始化 计算规则和 对应的控件key的值
    public CalculateLay(Context context, String ruleData, String key) {
        // All setup runs here from ruleData, so the rules are fixed once the view is built.
        super(context);
        this.context = context;
        this.ruleData = ruleData;
        this.widgetKey = key;
        initView();
    }

    /**
     * @param rule 传递过来计算规则
     *             生成放进表达请 部分
     */
    private void generateFormula_and_collectKeysVaules(List<CalculateRuleInfo.Rule> rule) {
        // Numeric rules add their id and an initial "0" entry; every other rule adds its literal
        // str. For example, rules [Numeric "a1", symbol "+", Numeric "b2"] give the formula
        // "a1+b2" and keyValues {a1: "0", b2: "0"}.
        StringBuilder formulaBuilder = new StringBuilder();
        try {
            for (CalculateRuleInfo.Rule r : rule) {
                if (r.getType().equals(TYPE_NUMERIC)) {
                    formulaBuilder.append(r.getId());
                    keyValues.put(r.getId(), NUMERALS_HIDDEN);//初始值为0
                } else {
                    formulaBuilder.append(r.getStr());
                }
            }
        } catch (Exception e) {
            // An exception, such as a null rule list or a null type, stops the loop; the formula
            // keeps whatever was appended before it.
            e.printStackTrace();
        }
        formula = formulaBuilder.toString();
    }

    /**
     * 初始化 数字控件 控件
     */
    private void initView() {
        // The check keeps the same view from being registered twice.
        if (!AppContextBase.getInstance().getEventBus().isRegistered(this)) {
            AppContextBase.getInstance().getEventBus().register(this);
        }
        // This default is replaced by the parsed value below. If parsing yields null, judge
        // returns at once.
        ruleInfo = new CalculateRuleInfo();
        // 初始化计算规则保存的 对应 key值
        keyValues = new HashMap<>();
        try {
            // If inflating or parsing throws, the error is only printed and the rest of setup is
            // skipped; rule data that fails to parse leaves the inflated field without rules.
            LayoutInflater.from(context).inflate(R.layout.createform_item_calculate_input, this);
            chineseNumberView = (TextView) findViewById(R.id.tvChineseNumber);
            labelView = (TextView) this.findViewById(R.id.tvLabel);
            amountEditText = (MoneyEditText) this.findViewById(R.id.etText);
            ruleInfo = JSONUtils.fromJson(ruleData, CalculateRuleInfo.class);
            judge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param //json 分析好，然后放到页面上
     *                作用：给控件赋值，初始化控件
     */
    //显示label （根据 necessary），判断能否输入，使能状态（根据canedit），数字类型（是否显示大写，，根据numerals），小数位数 （根据 decimalplace），千分位数 （根据thousands isthousands）
    //四舍五入 （根据 是否rounding）。
    private void judge() {
        // With no rule info, the formula stays empty, so every later NumericEditEvent returns
        // before computing anything.
        if (ruleInfo == null) {
            return;
        }
        // 显示名称
        String labelStr = TextUtils.isEmpty(ruleInfo.getName()) ? "数字控件" : ruleInfo.getName();
        // 是否可编辑
        editable = ruleInfo.getCanedit() == 1 ? true : false;
        // 数字类型
        numeralsType = ruleInfo.getIsnumerals();
        // 是否显示千位分隔符
        thousandsSeparator = ruleInfo.getIsthousands() == 1 ? true : false;
        // 是否四舍五入
        rounding = ruleInfo.getIsrounding() == 1 ? true : false;
        //作用：显示labname .是否必填
        if (ruleInfo.getIsrequired() == 1) {
            // A required field gets a red asterisk in front of its label through Html.fromHtml.
            labelView.setText(Html.fromHtml("<font color=\"#ff0000\">*</font>" + labelStr));
        } else {
            labelView.setText(labelStr);
        }
        amountEditText.setEnabled(editable);//是否可编辑.
        // decimalPlaces小数位数
        decimalPlaces = ruleInfo.getDecimalplace();
        //  改变 小数位数
        amountEditText.setNumberAfterDot(decimalPlaces);
        // 设置千分位
        amountEditText.setHasDelimiter(thousandsSeparator);
        // 不显示大写数字
        if (TextUtils.equals(numeralsType, NUMERALS_HIDDEN)) {
            // "0" hides the Chinese number. "1" and "2" show it and refresh it after every text
            // change. Any other value attaches no watcher and leaves the view's visibility as the
            // layout set it.
            chineseNumberView.setVisibility(View.GONE);
        } else if (TextUtils.equals(numeralsType, NUMERALS_SIMPLE) || TextUtils.equals(numeralsType, NUMERALS_FORMAL)) {
            amountEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    chineseNumberView.setText(amountEditText.getChineseNumber());
                }
            });
            chineseNumberView.setVisibility(View.VISIBLE);
        }
        // The formula is built last, after the edit text is configured.
        generateFormula_and_collectKeysVaules(ruleInfo.getRule());
    }

    public MoneyEditText getEtText() {
        return amountEditText;
    }

    public TextView getTvLabel() {
        return labelView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This pairs with the registration done in initView.
        AppContextBase.getInstance().getEventBus().unregister(this);
    }

    //1 第一步：元素绑定
    //1.1 遍历计算规则，生成最初的公式和map
    //1.2 自动生成的key和值用一个map存起来
    //2 第二步：每次绑定后的元素变化，编辑或识别，计算
    //2.1 数字变化后更新到公式里
    public void onEventMainThread(NumericEditEvent numericEditEvent) {
        Logger.getLogger().e("Rectevice NumericEditEvent");
        // Events with a null key or value are dropped before any state changes.
        if (numericEditEvent == null || numericEditEvent.getKey() == null || numericEditEvent.getValue() == null) {
            return;
        }
        Logger.getLogger().e("event != null && event.getKey() != null && event.getValue() != null");
        // Only operands of this formula are updated. Events for other keys still cause a
        // recalculation below, using the stored values.
        if (keyValues.containsKey(numericEditEvent.getKey())) {//保证是自己发出的event，就是拿到自己的key了
            Logger.getLogger().e("keyValues.containsKey()" + numericEditEvent.getKey());
            keyValues.put(numericEditEvent.getKey(), numericEditEvent.getValue());
        }
        Logger.getLogger().e(formula);
        if (formula == null || StringUtil.isEmpty(formula)) {
            return;
        }
        String result = formula;
        // Each id in the formula is replaced as plain text by its current value. With a1 = "3" and
        // b2 = "4.5", "a1+b2" becomes "3+4.5", which getCalculateNum evaluates using the rounding
        // flag.
        Iterator<Map.Entry<String, String>> iterator = keyValues.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> element = iterator.next();
            result = result.replace(element.getKey(), element.getValue());
        }
        // Setting the text fires the TextWatcher, so the Chinese-number view follows every
        // recalculation.
        amountEditText.setText(StringUtils.getCalculateNum(result, rounding));
    }

}
