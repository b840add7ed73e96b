package cn.oa.android.app.component.view.toolkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.oa.android.app.v3.R;

/**
 * Expression data: the expression names (such as "[微笑]") that texts carry, their icons, and the turning of
 * a text into one where each known name shows as its icon. Small expressions are drawn at text
 * size; a big expression drawn big stands alone in a message.
 */
public class ExpressionData {

    public static String[] smallExpressionNames = {"[微笑]", "[大笑]", "[难过]", "[惊讶]",
            "[生气]", "[点赞]", "[握手]", "[鼓掌]"};
    public static Integer[] smallExpressionIcons = {R.drawable.expression_small_1,
            R.drawable.expression_small_2, R.drawable.expression_small_3, R.drawable.expression_small_4,
            R.drawable.expression_small_5, R.drawable.expression_small_6, R.drawable.expression_small_7,
            R.drawable.expression_small_8};
    public static String[] bigExpressionNames = {"[加油]", "[谢谢]", "[收到]", "[辛苦了]"};
    public static Integer[] bigExpressionIcons = {R.drawable.expression_big_1, R.drawable.expression_big_2,
            R.drawable.expression_big_3, R.drawable.expression_big_4};

    /** Every expression name, small then big. */
    public static String[] e = concat(smallExpressionNames, bigExpressionNames);

    private static final Pattern NAME = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final float SMALL_DP = 20f;
    private static final float BIG_DP = 80f;

    private static String[] concat(String[] a, String[] b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /** The icon of an expression name, or 0 when it is none. */
    public static int getIconIDByNames(String name) {
        for (int i = 0; i < smallExpressionNames.length; i++) {
            if (smallExpressionNames[i].equals(name)) {
                return smallExpressionIcons[i];
            }
        }
        for (int i = 0; i < bigExpressionNames.length; i++) {
            if (bigExpressionNames[i].equals(name)) {
                return bigExpressionIcons[i];
            }
        }
        return 0;
    }

    /** Whether the text is one big expression name, which is then drawn big. */
    public static boolean isBigExpressionName(String text) {
        if (text == null) {
            return false;
        }
        for (String name : bigExpressionNames) {
            if (name.equals(text.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text with every expression name shown as its icon; big expressions are drawn big when
     * big is set, else at text size.
     */
    public static SpannableStringBuilder Text2Expression(Context context, String text, boolean big) {
        return toSpans(context, text, dp(context, SMALL_DP), big ? dp(context, BIG_DP) : dp(context, SMALL_DP));
    }

    /** The text for a text or edit box: icons at the box's text size. */
    public static SpannableStringBuilder Text2Expression(Context context, TextView editText, String text) {
        int size = (int) (editText.getTextSize() * 1.2f);
        return toSpans(context, text, size, size);
    }

    /** Every icon at text size, big or not. */
    public static SpannableStringBuilder Text2ExpressionIgnoreType(Context context, String text) {
        int size = dp(context, SMALL_DP);
        return toSpans(context, text, size, size);
    }

    /** A chat message's text, as Text2Expression. */
    public static SpannableStringBuilder Text2ExpressionIm(Context context, String text, boolean big) {
        return Text2Expression(context, text, big);
    }

    private static SpannableStringBuilder toSpans(Context context, String text, int smallSize, int bigSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Matcher matcher = NAME.matcher(builder.toString());
        while (matcher.find()) {
            String name = matcher.group();
            int icon = getIconIDByNames(name);
            if (icon == 0) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, icon);
            if (drawable == null) {
                continue;
            }
            int size = isBigExpressionName(name) ? bigSize : smallSize;
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable, name), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
