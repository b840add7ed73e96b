/*
 * Builds a text input field. In edit mode it is a labelled MaterialEditText with a hint, a length
 * limit, validators and a watcher that reports every change to the shared listener; in read mode
 * it is a plain label-and-value line. The length limit is the field's max count, or 50 when that
 * is 0. The root view is tagged with key+"_parent", parentKey and the quick flag, and is hidden
 * unless the field is quick. The "extchairuser" field can have its visibility overridden by its
 * item detail and is the only one that shows a divider.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 输入框
 */
@SuppressLint("NewApi")
public class InputFactory implements FormWidgetFactory {

    /**
     * Lower length bound passed to the validators.
     */
    public static final int MIN_COUNT = 0; // 最小字符数
    /**
     * Used when the field's max count is 0: a max count of 0 gives a limit of 50, while 200 gives
     * 200.
     */
    public static final int MAX_COUNT = 50; // 默认最大字符数

    /**
     * Runs the edit text's own validators. On failure it wraps the view's current error text,
     * which must then be non-null; on success it returns a valid status with a null message.
     */
    public static ValidationStatus validate(MaterialEditText mEditText) {
        if (!mEditText.validate()) {
            return new ValidationStatus(false, mEditText.getError().toString());
        } else {
            return new ValidationStatus(true, null);
        }
    }

    /**
     * Watcher tied to one input view. After the base class handles the change, it passes the view
     * to listener.onTextChanged.
     */
    class onTextChangeWatcher extends GenericTextWatcher {
        private View view;
        private CommonListener listener;
        public onTextChangeWatcher(String formName, View view, CommonListener listener) {
            super(formName, view);
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // The base handling runs first, so GenericTextWatcher's work is done before the form
            // listener is notified.
            super.afterTextChanged(arg0);
            listener.onTextChanged((TextView) view);
        }

    }

    @Override
    public int getEditableTipsViewResId() {
        return R.id.tvEditable;
    }

    @Override
    public List<View> getViewsFromJson(String parentKey, Context context, FieldInfo info, CommonListener listener) throws Exception {
        int mMaxCount = info.getMax_count() == 0 ? MAX_COUNT : info.getMax_count();
        List<View> views = new ArrayList<View>(1);

        if (info.getIs_edit()) {
            View mInputView = LayoutInflater.from(context).inflate(R.layout.createform_item_input_ver2, null);
            // The "_parent" suffix separates the root row's key tag from the edit text, which
            // carries the bare key.
            mInputView.setTag(R.id.key, info.getKey() + "_parent");
            mInputView.setTag(R.id.parentKey, info.getKey());
            mInputView.setTag(R.id.is_quick, info.getIs_quick());
            mInputView.setVisibility(info.getIs_quick() ? View.VISIBLE : View.GONE);

            MaterialEditText etText = (MaterialEditText) mInputView.findViewById(R.id.etText);
            // Falls back to "请填写" ("please fill in") when no hint is configured.
            etText.setHint(TextUtils.isEmpty(info.getHint()) ? "请填写" : info.getHint());
            etText.setId(ViewUtils.generateViewId());
            etText.setTag(R.id.key, info.getKey());
            etText.setTag(R.id.type, info.getType());

            TextView tvLabel = (TextView) mInputView.findViewById(R.id.tvLabel);
            tvLabel.setText(info.getLabel());

            // An empty value leaves the text unset, so the hint shows.
            if (!TextUtils.isEmpty(info.getValue())) {
                etText.setText(info.getValue());
            }
            // Only a line count above 1 overrides the layout's default height.
            if (info.getLines() > 1) {
                etText.setLines(info.getLines());
            }

            TextView tvNecessary = (TextView) mInputView.findViewById(R.id.tvNecessary);
            tvNecessary.setVisibility(info.getV_required() == null ? View.GONE : View.VISIBLE);

            // The same limit goes to both the validators and the LengthFilter, so typing cannot
            // exceed what validation accepts. setFilters replaces any filters the view already
            // had.
            FormUtils.addValidators(etText, info, MIN_COUNT, mMaxCount);
            etText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(mMaxCount)
            });
            //处理 extchairuser 文本框按 in/out 显隐
            if ("extchairuser".equals(info.getKey()) && !TextUtils.isEmpty(info.getItem_detail())) {
                // An item detail of "in" hides the row and "out" shows it. Because this runs after
                // the quick-based visibility is set, it overrides it; any other value leaves
                // visibility unchanged.
                if (info.getItem_detail().equals("in")) {
                    mInputView.setVisibility(View.GONE);
                } else if (info.getItem_detail().equals("out")) {
                    mInputView.setVisibility(View.VISIBLE);
                }
            }
            //只有 extchairuser 显示分割线
            View dividerView = mInputView.findViewById(R.id.divider);
            if(!"extchairuser".equals(info.getKey())) {
                dividerView.setVisibility(View.GONE);
            }

            // The watcher is added after the initial setText, so pre-filling the stored value does
            // not trigger onTextChanged.
            etText.addTextChangedListener(new onTextChangeWatcher(parentKey, etText, listener));
            views.add(mInputView);
        } else {
            // Read mode sets the same root tags and visibility as edit mode, but shows the value
            // as plain text with no validators, filter or watcher.
            View mInputView = LayoutInflater.from(context).inflate(R.layout.detailform_item_display_line, null);
            mInputView.setTag(R.id.key, info.getKey() + "_parent");
            mInputView.setTag(R.id.parentKey, info.getKey());
            mInputView.setTag(R.id.is_quick, info.getIs_quick());
            mInputView.setVisibility(info.getIs_quick() ? View.VISIBLE : View.GONE);
            TextView tvLabel = (TextView) mInputView.findViewById(R.id.tvLabel);
            tvLabel.setText(info.getLabel());
            MaterialTextView tvContent=(MaterialTextView) mInputView.findViewById(R.id.tvContent);
            tvContent.setText(info.getValue());
            views.add(mInputView);
        }
        return views;
    }
}
