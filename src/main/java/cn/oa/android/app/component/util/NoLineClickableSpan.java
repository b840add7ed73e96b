package cn.oa.android.app.component.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn without underline, in the link colour; while pressed
 * (LinkTouchMovementMethod sets it) its background takes the pressed colour.
 */
public abstract class NoLineClickableSpan extends ClickableSpan {
    private final int normalBgColor;
    private final int pressedBgColor;
    private boolean pressed;

    /**
     * @param normalBgColorRes  background colour resource when not pressed
     * @param pressedBgColorRes background colour resource while pressed
     */
    public NoLineClickableSpan(Context context, int normalBgColorRes, int pressedBgColorRes) {
        normalBgColor = ContextCompat.getColor(context, normalBgColorRes);
        pressedBgColor = ContextCompat.getColor(context, pressedBgColorRes);
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.bgColor = pressed ? pressedBgColor : normalBgColor;
        ds.setUnderlineText(false);
    }
}
