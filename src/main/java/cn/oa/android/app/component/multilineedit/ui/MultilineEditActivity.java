/*
 * Edits multi-line text for a calling screen and returns it as a result. onPreLoad reads the
 * title, initial text, maximum length and a form item key from the intent; onSetContentView builds
 * the layout in code; onSetListensers applies those values to the views, so it depends on both
 * running first. Save returns the text and the unchanged form item key with RESULT_OK; the clear
 * button empties the field, and the voice button, hidden by default, appends recognised speech
 * with "。" removed.
 */
package cn.oa.android.app.component.multilineedit.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.util.bdvoice.BDVoiceInputUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.base.ActivityBase;

public class MultilineEditActivity extends ActivityBase {
    private String title = "";
    private String hint = "";
    private String inputText = "";
    /**
     * Kept when the intent has no "max_select_count" extra.
     */
    private int maxLength = 200;
    private EditText editText;
    private Button voiceButton;
    private Button clearButton;
    private BDVoiceInputUtil voiceInputUtil;
    /**
     * Echoed back unchanged on save so the caller can tell which form field the text belongs to.
     */
    String formItem = "";

    @Override
    public void onFindViews() {

    }

    @Override
    public void onPostLoad() {

    }

    @Override
    public void onPreLoad() {
        formItem = getIntent().getStringExtra("formitem");
        title = getIntent().getStringExtra("title");
        maxLength = getIntent().getIntExtra("max_select_count", maxLength);
        inputText = getIntent().getStringExtra("inputtext");
        // A null or empty extra becomes "" so setText later always gets a string.
        if (TextUtils.isEmpty(inputText)) {
            inputText = "";
        }
        hint = "请输入";
        voiceInputUtil = new BDVoiceInputUtil(this);
    }

    @Override
    public void onSetContentView() {
        // The editor's height is three quarters of the screen width, e.g. 1080 px wide gives 810
        // px.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width * 3 / 4));
        root.setBackgroundColor(getResources().getColor(R.color.white));

        RelativeLayout rel = new RelativeLayout(this);
        // 3.33 dp in pixels, used for the clear button's right margin, padding and icon gap.
        int padding = ViewUtil.dip2px(this, 3.33f);
        /**
         * 清除按钮
         */
        clearButton = new Button(this);
        // A generated id is needed so the edit field's ABOVE rule can refer to this button.
        clearButton.setId(View.generateViewId());
        RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnLp.rightMargin = padding;
        clearButton.setLayoutParams(btnLp);
        clearButton.setText("清空所有");
        clearButton.setTextColor(getResources().getColor(R.color.gray_color));
        Drawable drawable = getResources().getDrawable(R.drawable.del_seach);
        clearButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        clearButton.setCompoundDrawablePadding(padding);
        clearButton.setPadding(padding, padding, padding, padding);
        clearButton.setBackgroundDrawable(null);

        /**
         * 输入框
         */
        editText = new EditText(this);
        RelativeLayout.LayoutParams editLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        editLp.addRule(RelativeLayout.ABOVE, clearButton.getId());
        editLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        editLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        editText.setTextSize(15f);
        editText.setGravity(Gravity.LEFT | Gravity.TOP);
        editText.setTextColor(getResources().getColor(R.color.text_58));
        editText.setLayoutParams(editLp);
        editText.setBackgroundResource(R.color.transparent);
        editText.setHintTextColor(getResources().getColor(R.color.text_204));

        /**
         * 语音输入
         */
        voiceButton = new Button(this);
        RelativeLayout.LayoutParams voiceLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        voiceLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        voiceButton.setLayoutParams(voiceLp);
        voiceButton.setText("语音输入");
        voiceButton.setTextSize(17f);
        voiceButton.setTextColor(Color.WHITE);
        int hPadding = ViewUtil.dip2px(this, 27f);
        int vPadding = ViewUtil.dip2px(this, 10f);
        voiceButton.setBackgroundColor(getResources().getColor(R.color.blue_189ee6));
        voiceButton.setPadding(hPadding, vPadding, hPadding, vPadding);
        // Starts GONE, so it takes no space at the bottom of root.
        voiceButton.setVisibility(View.GONE);

        // editText ends above clearButton, so the button covers none of its lines.
        rel.addView(editText);
        rel.addView(clearButton);

        root.addView(rel);
        root.addView(voiceButton);

        setMainContentView(root);
    }

    @Override
    public void onSetListensers() {
        getTitleBar().setTitleText(title);
        this.setLeftView(1);
        this.getTitleBar().getLogoView().setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        this.setRightViewForNewButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns the text as shown, including any initial text longer than maxLength.
                intent.putExtra("inputtext", editText.getText().toString());
                intent.putExtra("formitem", formItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The length filter is installed after this setText, so an initial text longer than
        // maxLength is kept whole; only later edits are capped.
        editText.setText(inputText);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        /**
         * 语音输入按钮
         */
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceDialog(new BDVoiceInputUtil.VoiceCallBack() {

                    @Override
                    public void getResult(String content) {
                        // Chinese full stops are stripped, e.g. "你好。" becomes "你好". The combined
                        // text passes the length filter in setText, so with maxLength 200, 195
                        // existing characters plus 10 new ones are cut to 200.
                        String temp = content.replace("。", "");
                        editText.setText(editText.getText().toString() + temp);
                    }
                });
            }
        });
        editText.setHint(hint);
    }

    public void showVoiceDialog(BDVoiceInputUtil.VoiceCallBack callBackImp) {
        // Recreates the helper if it is null, so the dialog can open even if onPreLoad has not set
        // it.
        if (voiceInputUtil == null) {
            voiceInputUtil = new BDVoiceInputUtil(this);
        }
        voiceInputUtil.showVoiceDialog(callBackImp);
    }
}
