/*
 * Builds the form row for a numeric field as a NumberInputLay. How the row is built depends on the
 * field's value and edit flag. An editable field with a saved value is rebuilt from the setdata of
 * that value, parsed as CasesFormItemInfo; in every other case the label, value and item detail
 * are passed in directly. The input is then tagged with the field key and type and given a hint,
 * and for editable fields it is limited to decimal numbers and given validators. A watcher reports
 * the initial text and every later change to the shared CommonListener.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.NumberInputLay;
import cn.oa.android.app.component.process.types.CasesFormItemInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NumberInputFactory implements FormWidgetFactory {

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String bizId, Context context, FieldInfo fieldInfo, CommonListener mQuickActionListener) throws Exception {
        // Starts as an empty object so that, if the saved JSON fails to parse, the rebuild in the
        // finally block still has a non-null info to read setdata from.
        CasesFormItemInfo info = new CasesFormItemInfo();
        NumberInputLay numberInputLay = new NumberInputLay(context, fieldInfo.getLabel(), fieldInfo.getValue(), fieldInfo.getItem_detail(), fieldInfo.getIs_edit());
        numberInputLay.setTag(R.id.parentKey, fieldInfo.getKey());
        //快捷输入显示与隐藏
        numberInputLay.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);

        TextView tvNecessary = (TextView) numberInputLay.findViewById(R.id.tvNecessary);
        if (tvNecessary != null) {
            tvNecessary.setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);
        }
        // The layout may be replaced inside this block, which is why the parentKey tag and the
        // visibility are set again after it.
        if (!TextUtils.isEmpty(fieldInfo.getValue())) {
            if (fieldInfo.getIs_edit()) {
                try {
                    info = JSONUtils.fromJson(fieldInfo.getValue(), CasesFormItemInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally so a layout is built even when the JSON is malformed; in
                    // that case setdata comes from the empty CasesFormItemInfo.
                    numberInputLay = new NumberInputLay(context, info.getSetdata(), fieldInfo.getIs_edit());
                }
            } else {
                numberInputLay = new NumberInputLay(context, fieldInfo.getLabel(), fieldInfo.getValue(), fieldInfo.getItem_detail(), fieldInfo.getIs_edit());
            }
        }
        // Repeated because the layout created at the top may have been replaced, and the new one
        // has neither tag nor visibility set.
        numberInputLay.setTag(R.id.parentKey, fieldInfo.getKey());
        numberInputLay.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);
        List<View> views = new ArrayList<View>(1);
        numberInputLay.getEtText().setId(ViewUtils.generateViewId());
        numberInputLay.getEtText().setTag(R.id.key, fieldInfo.getKey());
        numberInputLay.getEtText().setTag(R.id.type, fieldInfo.getType());

        //Hint是否存在，存在则为平台填值，否则默认填值
        if (TextUtils.isEmpty(fieldInfo.getHint()) && fieldInfo.getIs_edit()) {
            // The default placeholder applies only to editable fields with no hint; read-only
            // fields take the supplied hint even when it is empty.
            numberInputLay.getEtText().setHint("请填写");//数字输入的占位
        } else {
            numberInputLay.getEtText().setHint(fieldInfo.getHint());
        }
        // The number class plus the decimal flag allows a fractional part; the signed flag is not
        // set. Label and value are set again with null turned into empty text, and validators are
        // added.
        if (fieldInfo.getIs_edit()) {
            //控制小数点
            numberInputLay.getEtText().setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
            numberInputLay.getTvLabel().setText(StringUtil.isEmpty(fieldInfo.getLabel()) ? "" : fieldInfo.getLabel());
            numberInputLay.getEtText().setText(StringUtil.isEmpty(fieldInfo.getValue()) ? "" : fieldInfo.getValue());
            FormUtils.addValidators(numberInputLay.getEtText(), fieldInfo, 1, 100);
        } else {
            //不可编辑
            numberInputLay.getEtText().setEnabled(false);
        }
        //获取输入数值
        numberInputLay.getEtText().addTextChangedListener(new onTextChangeWatcher(bizId, numberInputLay.getEtText(), mQuickActionListener));

        views.add(numberInputLay);
        return views;
    }

    /**
     * Extends GenericTextWatcher so the base handling in afterTextChanged still runs before the
     * listener is told about the edited TextView.
     */
    class onTextChangeWatcher extends GenericTextWatcher {
        private CommonListener listener;
        private View view;

        /**
         * The view must be a TextView, because both the constructor and afterTextChanged cast it
         * to one.
         */
        public onTextChangeWatcher(String bizid, View view, CommonListener listener) {
            super(bizid, view);
            this.listener = listener;
            this.view = view;
            // Called once at construction, so the listener sees the starting text as soon as the
            // watcher is attached, before any edit by the user.
            listener.onTextChanged((TextView) view);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            listener.onTextChanged((TextView) view);
        }
    }
}
