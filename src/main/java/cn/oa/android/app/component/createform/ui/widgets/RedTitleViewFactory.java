/*
 * Builds one form widget with two text inputs, an enterprise name and a document number, from a
 * FieldInfo. getViewsFromJson inflates the layout and gives the root and both inputs fresh ids and
 * key/type tags. It applies edit permissions from the item detail JSON and splits the stored value
 * on "☉" to prefill the inputs. It then attaches a watcher to each input that reports text changes
 * to the shared listener, and returns a list holding just the root view.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class RedTitleViewFactory implements FormWidgetFactory
{

    /**
     * Returns 0 instead of a view id such as R.id.tvEditable, which the other factories return.
     */
    public int getEditableTipsViewResId()
    {
        return 0;
    }

    public List<View> getViewsFromJson(String formId, Context context,
                                       FieldInfo fieldInfo, CommonListener changeListener)
            throws Exception
    {
        final List<View> views = new ArrayList<View>();
        View view = LayoutInflater.from(context).inflate(R.layout.widget_redtitle, null);
        EditText nameView = (MaterialEditText) view.findViewById(R.id.enterprise_name);
        MaterialEditText docNumView = (MaterialEditText) view.findViewById(R.id.doc_num);
        // Caps the document number at 50 characters, both when typed and when set from the stored
        // value.
        docNumView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        view.setId(ViewUtils.generateViewId());
        view.setTag(R.id.key, fieldInfo.getKey());
        view.setTag(R.id.type, fieldInfo.getType());
        nameView.setId(ViewUtils.generateViewId());
        // The inputs get the field key with "_nameView" or "_docNum" appended, so they can be told
        // apart from the root, which carries the bare key.
        nameView.setTag(R.id.key, fieldInfo.getKey() + "_nameView");
        nameView.setTag(R.id.type, fieldInfo.getType());
        docNumView.setId(ViewUtils.generateViewId());
        docNumView.setTag(R.id.key, fieldInfo.getKey() + "_docNum");
        docNumView.setTag(R.id.type, fieldInfo.getType());
        // Enabled states change only for editable fields; otherwise both inputs keep whatever
        // state the layout gives them.
        if (fieldInfo.getIs_edit())
        {
            // The name is enabled only when item_detail "canedit" is 1, and a missing key defaults
            // to 0 (disabled). The document number follows the boolean "canedit" inside the nested
            // "rule" object, which is false when "rule" is absent.
            int canedit = JSONUtils.getInt(fieldInfo.getItem_detail(), "canedit", 0);
            JSONObject doc = JSONUtils.getJSONObject(fieldInfo.getItem_detail(), "rule", null);
            boolean canDocEdit = false;
            if (doc != null)
            {
                canDocEdit = JSONUtils.getBoolean(doc, "canedit", false);
            }
            nameView.setEnabled(canedit == 1 ? true: false);
            docNumView.setEnabled(canDocEdit);
        }
        // 默认值
        if (!TextUtils.isEmpty(fieldInfo.getValue()))
        {
            // Example: "Foo☉Bar" fills the name with "Foo" and the number with "Bar". "Foo" alone
            // fills only the name. "☉Bar" leaves the name untouched because values[0] is empty.
            // String.split drops trailing empty strings, so "Foo☉" has length 1.
            String[] values = fieldInfo.getValue().split("☉");
            if (values.length > 0) {
                if (!TextUtils.isEmpty(values[0]))
                nameView.setText(values[0]);
                if (values.length > 1) {
                    if (!TextUtils.isEmpty(values[1]))
                        docNumView.setText(values[1]);
                    }
            }


        }
        // Validators are attached to the document number only; the name input gets none.
        FormUtils.addValidators(docNumView, fieldInfo, 0, 100);
        // The watcher constructor notifies the listener at once, so prefilling before attaching
        // lets that first notification see the default text.
        nameView.addTextChangedListener(new onTextChangeWatcher(
                formId, nameView, changeListener));
        docNumView.addTextChangedListener(new onTextChangeWatcher(
                formId, docNumView, changeListener));
        fieldInfo.setValue(fieldInfo.getValue());
        views.add(view);
        return views;
    }

    class onTextChangeWatcher extends GenericTextWatcher
    {

        private CommonListener changeListener;
        private View targetView;

        public onTextChangeWatcher(String formId, View view,
                                   CommonListener changeListener)
        {
            super(formId, view);
            this.targetView = view;
            this.changeListener = changeListener;
            this.changeListener.onTextChanged((TextView) targetView);
        }

        /**
         * The superclass handles the change first; the listener is then told which TextView
         * changed.
         */
        public void afterTextChanged(Editable s)
        {
            super.afterTextChanged(s);
            changeListener.onTextChanged((TextView) targetView);
        }

    }
}
