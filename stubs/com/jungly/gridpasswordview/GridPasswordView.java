// Stand-in for the GridPasswordView widget library (not served by any registry): a digit code field that can hide or show what is typed.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * One field for the whole code (the layout's android:maxLength sets how many digits); the digits
 * are hidden until setPasswordVisibility(true).
 */
public class GridPasswordView extends EditText {

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setPasswordVisibility(false);
    }

    public void setPassword(String password) {
        setText(password);
        setSelection(length());
    }

    public String getPassWord() {
        return getText().toString();
    }

    public void setPasswordVisibility(boolean visible) {
        setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }
}
