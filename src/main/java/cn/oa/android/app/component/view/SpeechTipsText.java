/*
 * Holds a three-text row (left title, centre text, right value) inflated from view_speech_tips.
 * The setters write straight into those texts, and getValue reads back the right text. A user id
 * string is kept alongside but is never displayed by this view.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;

public class SpeechTipsText extends LinearLayout {

    private Context context;
    private String userids;//用户id
    private TextView titleText;
    private TextView valueText;
    private TextView centerText;

    public SpeechTipsText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SpeechTipsText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Passing this with attachToRoot true adds the layout's views under this LinearLayout, so
        // the lookups below search that attached content.
        View view = LayoutInflater.from(context).inflate(R.layout.view_speech_tips, this, true);
        titleText = view.findViewById(R.id.tvLeft);
        valueText = view.findViewById(R.id.tvRight);
        centerText = view.findViewById(R.id.tvCenter);
    }


    public String getUserids() {
        return userids;
    }

    public void setUserids(String userids) {
        this.userids = userids;
    }

    /**
     * Reads back what is shown, with surrounding whitespace trimmed, so a value set as " 12 "
     * returns "12".
     */
    public String getValue() {
        return valueText.getText().toString().trim();
    }

    public void setValue(String value) {
        this.valueText.setText(value);
    }

    public void setCenterText(String value) {
        this.centerText.setText(value);
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }
}
