package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

/**
 * 计算控件的规则: its label, whether it can be edited or is required, the numeral kind (e.g. upper-case money),
 * thousands separators, rounding, decimal places, and the formula as a list of parts (Numeric parts name a field
 * by id, other parts are operator text).
 */
public class CalculateRuleInfo extends BaseInfo {
    private String name;
    private int canedit;
    private String isnumerals;
    private int isthousands;
    private int isrounding;
    private int isrequired;
    private int decimalplace;
    private List<Rule> rule;

    public String getName() {
        return name;
    }

    public int getCanedit() {
        return canedit;
    }

    public String getIsnumerals() {
        return isnumerals;
    }

    public int getIsthousands() {
        return isthousands;
    }

    public int getIsrounding() {
        return isrounding;
    }

    public int getIsrequired() {
        return isrequired;
    }

    public int getDecimalplace() {
        return decimalplace;
    }

    public List<Rule> getRule() {
        return rule;
    }

    /** One part of the formula: type "Numeric" with a field id, or an operator/number in str. */
    public static class Rule extends BaseInfo {
        private String type;
        private String id;
        private String str;

        public String getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getStr() {
            return str;
        }
    }
}
