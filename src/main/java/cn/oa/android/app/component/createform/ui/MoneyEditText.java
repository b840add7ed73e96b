/*
 * Numeric money input that reformats its own text on each draw and builds a Chinese numeral amount
 * alongside it. onDraw strips commas, expands exponent notation, trims leading zeros, caps the
 * integer part at 16 digits and the fraction at numberAfterDot, and adds thousands separators when
 * hasDelimiter is set. It then writes the result back with setText, moving the cursor past any
 * added separator. The same integer and fraction strings pass through translateInteger, which uses
 * translateWithTenThousand on four-digit groups, and through translateFloat; together they form
 * the text returned by getChineseNumber.
 */
package cn.oa.android.app.component.createform.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.InputType;
import android.util.AttributeSet;

import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;

import java.math.BigDecimal;

public class MoneyEditText extends MaterialEditText {

    String[] fractionUnits = {"角", "分"};
    String[] digitChars = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    String[] tenUnits = {"", "拾", "佰", "仟"};
    /**
     * onDraw uses bigUnits[0] for a zero amount; translateInteger writes the same group suffixes
     * itself.
     */
    String[] bigUnits = {"元", "万", "亿", "万"};

    /**
     * Digits of the last processed text with commas removed, taken before trimming and truncation;
     * empty at the start. A redraw with unchanged text skips all reformatting.
     */
    private String lastText = "";
    private String chineseNumber = "";
    /**
     * Number of fraction digits kept; 0 or less also drops the decimal point.
     */
    private int numberAfterDot = 2;
    private boolean hasDelimiter = false;

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * BigDecimal parses exponent notation, e.g. "1.5E3" gives "1500"; a string it cannot parse
     * throws NumberFormatException.
     */
    private static String getStringOutE(String doubleDataE) {
        BigDecimal bdDouble = new BigDecimal(doubleDataE);
        return bdDouble.toPlainString();
    }

    /**
     * get chinese number
     */
    private String translateInteger(String integer) {
        // Works from the left in four-digit groups: digits beyond 12 get 万, the next four get 亿,
        // the next four get 万, and the last four get 元. Cleanup then drops the 零 before a unit,
        // and drops the 万 after 亿 when a whole group is zero. Example 100000000: "壹亿零万零元" becomes
        // "壹亿万元", then "壹亿元".
        StringBuilder sb = new StringBuilder();
        int iPos = 0;
        if (integer.length() > 12) {
            sb.append(translateWithTenThousand(integer.substring(0, integer
                    .length() - 12)));
            sb.append("万");
            iPos = integer.length() - 12;
        }
        if (integer.length() > 8) {
            sb.append(translateWithTenThousand(integer.substring(iPos, integer
                    .length() - 8)));
            sb.append("亿");
            iPos = integer.length() - 8;
        }
        if (integer.length() > 4) {
            sb.append(translateWithTenThousand(integer.substring(iPos, integer
                    .length() - 4)));
            sb.append("万");
            iPos = integer.length() - 4;
        }
        if (integer.length() > 0) {
            sb.append(translateWithTenThousand(integer.substring(iPos, integer
                    .length())));
            sb.append("元");
        }
        while (sb.indexOf("零万") != -1) {
            sb.deleteCharAt(sb.indexOf("零万"));
        }
        if (sb.indexOf("零亿") != -1) {
            sb.deleteCharAt(sb.indexOf("零亿"));
        }
        if (sb.indexOf("零元") != -1) {
            sb.deleteCharAt(sb.indexOf("零元"));
        }

        if (sb.indexOf("亿万") != -1) {
            sb.deleteCharAt(sb.indexOf("亿万") + 1);
        }
        while (sb.indexOf("零零") != -1) {
            sb.deleteCharAt(sb.indexOf("零零"));
        }
        return sb.toString();
    }

    /**
     * translate with ten thousand
     */
    private String translateWithTenThousand(String str) {
        // Handles up to four digits; shorter strings skip the high positions, so "12" gives "壹拾贰".
        // Zero digits get 零 with no unit, and runs of 零 collapse, e.g. "1005" gives "壹仟零伍" and
        // "1000" gives "壹仟零". A non-digit character ends in the catch and returns "".
        try {
            StringBuilder sb = new StringBuilder();
            String id = str;
            for (int iPos = 0; iPos < 4; iPos++) {
                if (str.length() >= 4 - iPos) {
                    sb.append(digitChars[Integer.valueOf(id.substring(0, 1))]);
                    if (Integer.valueOf(id.substring(0, 1)) != 0) {
                        sb.append(tenUnits[3 - iPos]);
                    }
                    id = id.substring(1);
                }
            }
            while (sb.indexOf("零零") != -1) {
                sb.deleteCharAt(sb.indexOf("零零"));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Spells out only the first two fraction digits, as 角 then 分; e.g. "5" gives "伍角" and "05"
     * gives "零角伍分".
     */
    String translateFloat(String floatStr) {
        if (floatStr.length() == 0) {
            return floatStr;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(digitChars[Integer.valueOf(floatStr.substring(0, 1))]);
        sb.append(fractionUnits[0]);
        if (floatStr.length() >= 2) {
            sb.append(digitChars[Integer.valueOf(floatStr.substring(1, 2))]);
            sb.append(fractionUnits[1]);
        }
        return sb.toString();
    }

    /**
     * Keeps at least one character: "007" gives "7", "000" gives "0", and "" stays "".
     */
    private String trimZero(String integer) {
        StringBuilder sb = new StringBuilder(integer);
        // trim zero in front
        while (sb.length() > 1 && sb.charAt(0) == '0') {
            sb.deleteCharAt(0);
        }
        return sb.toString();
    }

    public String getChineseNumber() {
        return chineseNumber;
    }

    public int getNumberAfterDot() {
        return numberAfterDot;
    }

    public boolean isHasDelimiter() {
        return hasDelimiter;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final String _text = getText().toString();
        String text;
        if (_text.contains("E")) {
            text = MoneyEditText.getStringOutE(_text);
        } else {
            text = _text;
        }

        text = text.replace(",", "");
        // Separator count of the previous integer part, (length-1)/3: 3 digits give 0 and 4 give
        // 1. Empty text gives 0 because Java integer division truncates toward zero.
        int iPos = (lastText.length() - 1) / 3;
        if (lastText.contains(".")) {
            iPos = (lastText.substring(0, lastText.indexOf(".")).length() - 1) / 3;
        }

        if (!lastText.equals(text)) {
            this.lastText = text;
            String integer = "";
            String sfloat = "";
            if (text.contains(".")) {
                integer = text.substring(0, text.indexOf("."));
                sfloat = text.substring((text.indexOf(".") + 1));
            } else {
                integer = text;
            }
            integer = trimZero(integer);

            if (integer.length() > 16) {
                integer = integer.substring(0, 16);
            }
            if (sfloat.length() > numberAfterDot) {
                sfloat = sfloat.substring(0, numberAfterDot);
            }

            // Separator count for the new integer, compared with iPos below to decide whether the
            // cursor must skip a new comma.
            int iCurLen = hasDelimiter ? (integer.length() - 1) / 3 : 0;
            StringBuilder sb = new StringBuilder();
            sb.append(integer);
            if (hasDelimiter) {
                // Inserts from the right so earlier positions stay valid: "1234567" gets commas at
                // 4 and then at 1, giving "1,234,567".
                for (int i = integer.length() - 3; i > 0; i -= 3) {
                    sb.insert(i, ",");
                }
            }
            if (text.contains(".")) {
                // A leading "." gets a 0 in front, which moves the cursor by one just as a new
                // separator does.
                if (sb.length() == 0) {
                    sb.append("0");
                    iCurLen++;
                }
                sb.append(".");
            }
            sb.append(sfloat);

            if (numberAfterDot <= 0 && sb.lastIndexOf(".") >= 0) {
                sb.delete(sb.lastIndexOf("."), sb.length());
            }
            int iCurPos = this.getSelectionStart();
            // Example: "123" to "1234" with separators raises the count from 0 to 1, so the cursor
            // moves one place to cover the inserted comma.
            if (iCurLen > iPos) {
                iCurPos++;
            }
            // Clamped so setSelection never goes past the new text length.
            if (iCurPos >= sb.length()) {
                iCurPos = sb.length();
            }
            // translate to chinese
            String c_i;
            String c_f;
            // A zero integer shows "零元" only when there is no fraction; otherwise only the
            // fraction words appear, e.g. "0.5" gives "伍角".
            if ("0".equals(integer)) {
                c_i = sfloat.length() == 0 ? digitChars[0] + bigUnits[0] : "";
            } else {
                c_i = translateInteger(integer);
            }
            c_f = translateFloat(sfloat);
            // Whole amounts get 整, e.g. "12" gives "壹拾贰元整".
            if (c_f.length() == 0 && c_i.length() != 0) {
                chineseNumber = c_i + "整" + c_f;
            } else {
                chineseNumber = c_i + c_f;
            }

            // chineseNumber is already updated, so text watchers that read getChineseNumber during
            // this setText see the new value.
            this.setText(sb);
            this.setSelection(iCurPos);
        }
        super.onDraw(canvas);
    }

    public void setHasDelimiter(boolean hasDelimiter) {
        this.hasDelimiter = hasDelimiter;
    }

    public void setNumberAfterDot(int numberAfterDot) {
        this.numberAfterDot = numberAfterDot;
    }

}
