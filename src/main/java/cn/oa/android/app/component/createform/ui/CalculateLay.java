/*
 * Renders a calculated numeric form field whose value comes from other numeric fields. The rule
 * JSON is parsed into CalculateRuleInfo, which sets the label, the edit state, the decimal places,
 * the thousands separators and an optional Chinese-numeral line. It is also flattened into a
 * formula string plus a map from each numeric operand id to its current value. The view subscribes
 * itself to the app event bus, and each NumericEditEvent updates one operand. The operand ids in
 * the formula are then replaced by their values, and StringUtils.getCalculateNum evaluates the
 * result into the MoneyEditText.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import java.util.List;
import java.util.Map;

public class CalculateLay extends LinearLayout {
    /**
     * Rule item type whose id is an operand; items of any other type add their literal str to the
     * formula.
     */
    public static final String TYPE_NUMERIC = "Numeric";
    private Context context;
    private TextView chineseNumberView;
    private TextView labelView;
    private MoneyEditText moneyEditText;

    private String defaultValue = "";
    private String ruleJson = "";

    private boolean roundingEnabled = false;  //是否四舍五入
    private boolean editable = false;  //是否可编辑
    private boolean thousandsEnabled = false;  //是否启用千分位
    private String numerals = "";  //数字类型
    private int decimalPlace;  //小数位数

    private static final String SYMBOL_KEY = "symbol";
    private static final String VALUE_ZERO = "0";
    private static final String VALUE_ONE = "1";
    private static final String VALUE_TWO = "2";

    /**
     * Rule items joined in order, with operand ids left in place as placeholders; e.g. items
     * Numeric a1, "+", Numeric a2 give "a1+a2".
     */
    private String formula = "";
    /**
     * Maps each operand id to its latest value; only ids found in the rule become keys, each
     * starting at "0" so the formula can be evaluated before every operand has reported.
     */
    private HashMap<String, String> keyValues;

    private CalculateRuleInfo ruleInfo;

    public CalculateLay(Context context, String rule, String defaultValue) {
        super(context);
        this.context = context;
        this.ruleJson = rule;
        this.defaultValue = defaultValue;
        initView();
    }

    /**
     * 根据计算规则，生成表达式，获得key-value对
     *
     * @param rule
     */
    private void generateFormula_and_collectKeysVaules(List<CalculateRuleInfo.Rule> rule) {
        StringBuilder formulaBuilder = new StringBuilder();
        try {
            // An exception from any item ends the loop, but the partial builder is still stored as
            // the formula below.
            for (CalculateRuleInfo.Rule item : rule) {
                if (item.getType().equals(TYPE_NUMERIC)) {
                    formulaBuilder.append(item.getId());
                    keyValues.put(item.getId(), VALUE_ZERO);
                } else {
                    formulaBuilder.append(item.getStr());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        formula = formulaBuilder.toString();
    }

    /**
     * 初始化界面布局
     */
    private void initView() {
        // Guarded because onAttachedToWindow registers too; the view must be subscribed before a
        // NumericEditEvent is posted in order to receive it.
        if (!AppContextBase.getInstance().getEventBus().isRegistered(CalculateLay.this)) {
            AppContextBase.getInstance().getEventBus().register(CalculateLay.this);
        }
        // Replaced by the parsed result; if fromJson throws, the catch skips inflation and
        // keyValues stays null, and if it returns null, judge() returns early.
        ruleInfo = new CalculateRuleInfo();
        try {
            ruleInfo = JSONUtils.fromJson(ruleJson, CalculateRuleInfo.class);
            LayoutInflater.from(context).inflate(R.layout.createform_item_calculate_input, this);
            chineseNumberView = findViewById(R.id.tvChineseNumber);
            labelView = findViewById(R.id.tvLabel);
            moneyEditText = findViewById(R.id.etText);
            // Must exist before judge(), which fills it through
            // generateFormula_and_collectKeysVaules.
            keyValues = new HashMap<>();
            judge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据不同的类型显示不同的样式
     */
    private void judge() {
        if (ruleInfo == null) {
            return;
        }
        //获取字段名、数字类型
        String fieldName = "";

        if (TextUtils.isEmpty(ruleInfo.getName())) {
            fieldName = "数字控件";
        } else {
            fieldName = ruleInfo.getName();
        }

        // Only getCanedit() == 1 enables input; any other number leaves the field disabled.
        editable = ruleInfo.getCanedit() == 1;

        numerals = ruleInfo.getIsnumerals();
        thousandsEnabled = ruleInfo.getIsthousands() == 1;
        roundingEnabled = ruleInfo.getIsrounding() == 1;

        //根据是否必填加*
        if (ruleInfo.getIsrequired() == 1) {
            labelView.setText(Html.fromHtml("<font color=\"#ff0000\">" + "*" + "</font>" + fieldName));
        } else {
            labelView.setText(fieldName);
        }
        moneyEditText.setEnabled(editable ? true : false);

        decimalPlace = ruleInfo.getDecimalplace();
        moneyEditText.setNumberAfterDot(decimalPlace);
        moneyEditText.setHasDelimiter(thousandsEnabled);

        // Numerals "0" hides the Chinese line and "1" or "2" show it; any other value keeps the
        // layout's own visibility and adds no watcher.
        if (TextUtils.equals(numerals, VALUE_ZERO)) {
            chineseNumberView.setVisibility(GONE);
        } else if (TextUtils.equals(numerals, VALUE_ONE) || TextUtils.equals(numerals, VALUE_TWO)) {
            moneyEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // MoneyEditText refreshes chineseNumber in onDraw just before it calls setText
                    // with the reformatted text, so this read sees the new words on that second
                    // change.
                    chineseNumberView.setText(moneyEditText.getChineseNumber());
                }
            });
            chineseNumberView.setVisibility(VISIBLE);
        }

        List<CalculateRuleInfo.Rule> list = ruleInfo.getRule();
        generateFormula_and_collectKeysVaules(list);
    }

    public MoneyEditText getEtText() {
        return moneyEditText;
    }

    public TextView getTvLabel() {
        return labelView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!AppContextBase.getInstance().getEventBus().isRegistered(CalculateLay.this)) {
            AppContextBase.getInstance().getEventBus().register(CalculateLay.this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration in onAttachedToWindow, so a detached view stops receiving
        // events.
        AppContextBase.getInstance().getEventBus().unregister(CalculateLay.this);
    }


    /**
     * An event whose key is not an operand still re-evaluates the formula with the stored values.
     * Example: formula "a1+a2" with both at "0" and event (a1, "5") gives "5+0" for
     * getCalculateNum.
     */
    public void onEventMainThread(NumericEditEvent numericEditEvent) {
        Logger.getLogger().e("Rectevice NumericEditEvent");
        if (numericEditEvent != null && numericEditEvent.getKey() != null
                && numericEditEvent.getValue() != null) {
            Logger.getLogger().e("event != null && event.getKey() != null && event.getValue() != null");
            if (keyValues.containsKey(numericEditEvent.getKey())) {
                Logger.getLogger().e("keyValues.containsKey()" + numericEditEvent.getKey());
                keyValues.put(numericEditEvent.getKey(), numericEditEvent.getValue());
            }
            Logger.getLogger().e(formula);
            if (formula != null && !StringUtil.isEmpty(formula)) {
                String tmp = formula;
                for (Map.Entry<String, String> item : keyValues.entrySet()) {
                    tmp = tmp.replace(item.getKey(), item.getValue());
                }
                // roundingEnabled is passed through to the evaluation; the result then goes
                // through MoneyEditText's own formatting on its next draw.
                moneyEditText.setText(StringUtils.getCalculateNum(tmp, roundingEnabled));

            }
        }
    }
}
