/*
 * Builds a form row for an automatic-number field from a FieldInfo: an HTML label, a required
 * marker, and a switch that reveals a manual number input when allowed. The "rule" object in the
 * item detail decides whether the switch is shown; with "canedit" false the user cannot reach the
 * input. Toggling the switch first notifies any registered listener, then enables or disables the
 * input and shows or hides its container. getSubmitContent returns the typed text only while the
 * switch is on.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import org.json.JSONObject;

public class AutoNumLay extends LinearLayout {

    private Context context;
    private TextView labelView;
    private SwitchButton switchButton;
    private MaterialEditText contentEdit;
    private LinearLayout autoNumLayout;
    private OnAutoNumLayCheckedListener checkedListener;
    private String label = "";

    //表单模型
    private FieldInfo fieldInfo;

    public AutoNumLay(Context context, FieldInfo fieldInfo) {
        this(context, null, fieldInfo);
    }

    /**
     * fieldInfo must be non-null; label and fieldInfo are stored before initView because initView
     * reads both.
     */
    public AutoNumLay(Context context, AttributeSet attrs, FieldInfo fieldInfo) {
        super(context, attrs);
        this.label = fieldInfo.getLabel();
        this.context = context;
        this.fieldInfo = fieldInfo;
        initView();
    }

    private void initView() {
        //初始化整个自动编号
        LayoutInflater.from(context).inflate(R.layout.createform_item_autonum, this);
        labelView = findViewById(R.id.tvLabel);
        TextView tvTitle = findViewById(R.id.tv_auto_title);
        switchButton = findViewById(R.id.sb);
        contentEdit = findViewById(R.id.etText);
        autoNumLayout = findViewById(R.id.layAutoNum);
        // The input stays disabled until the switch is turned on.
        contentEdit.setEnabled(false);


        //判断是否允许用户自己输入 编号 设置title 和switch 是否显示
        JSONObject rule = JSONUtils.getJSONObject(fieldInfo.getItem_detail(), "rule", null);
        // When item_detail has no "rule" object, the switch stays visible and the title keeps its
        // layout default.
        if (rule != null) {
            boolean canEdit = JSONUtils.getBoolean(rule, "canedit", false);
            if (!canEdit) {
                switchButton.setVisibility(GONE);
                tvTitle.setText(R.string.auto_num_title);
            }

        }


        // This is set before the change listener is registered below, so the initial state never
        // reaches checkedListener.
        switchButton.setChecked(false);
        autoNumLayout.setVisibility(GONE);
        labelView.setText(Html.fromHtml(label));

        //textView设置是否必填
        boolean necessary = (fieldInfo.getV_required() == null) ? false : true;
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener hears about the change before the input and its container are
                // updated.
                if (checkedListener != null) {
                    checkedListener.onCheckChanged(isChecked, buttonView);
                }
                if (isChecked) {
                    contentEdit.setEnabled(true);
                    // Falls back to the built-in prompt when the field has no hint.
                    contentEdit.setHint(StringUtil.isEmpty(fieldInfo.getHint()) ? "请输入编号" : fieldInfo.getHint());
                    autoNumLayout.setVisibility(VISIBLE);
                } else {
                    contentEdit.setEnabled(false);
                    autoNumLayout.setVisibility(GONE);
                }

            }
        });

        TextView tvNecessary = findViewById(R.id.tvNecessary);
        tvNecessary.setVisibility(necessary ? VISIBLE : GONE);
    }

    public MaterialEditText getEtText() {
        return contentEdit;
    }


    public SwitchButton getSbButton() {
        return switchButton;
    }


    /**
     * Returns "" while the switch is off, even if text was typed and the switch was later turned
     * off; with the switch hidden by the rule this is always "".
     */
    public String getSubmitContent() {
        String result = "";
        if (switchButton.isChecked()) {
            result = contentEdit.getText().toString();
        }
        return result;
    }

    public void setCheckedListener(OnAutoNumLayCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public interface OnAutoNumLayCheckedListener {
        void onCheckChanged(boolean isChecked, View view);
    }


}
