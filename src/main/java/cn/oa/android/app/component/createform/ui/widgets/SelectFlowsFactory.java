/*
 * Builds a flow picker from the field's JSON value. The value is parsed into a CaseFlowInfo, and
 * its process list and selected id feed a SelectFlowsLay. The field value is then replaced with
 * the layout's default value. Each later selection rewrites the value as a JSON object holding
 * "flowID" and "flowName" as strings.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.SelectFlowsLay;
import cn.oa.android.app.component.process.types.CaseFlowInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialEditText;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.ValidationStatus;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectFlowsFactory implements FormWidgetFactory {
    /**
     * Returns a failed status with the view's error text when validate() fails, else success with
     * no message.
     */
    public static ValidationStatus validate(MaterialEditText view) {
        if (!view.validate()) {
            return new ValidationStatus(false, view.getError().toString());
        } else {
            return new ValidationStatus(true, null);
        }
    }

    @Override
    public int getEditableTipsViewResId() {
        return 0;
    }

    @Override
    public List<View> getViewsFromJson(String formId, Context context,
			final FieldInfo fieldInfo, CommonListener listener)
			throws Exception {
		final List<View> views = new ArrayList<View>(1);

		// The parsed info is used directly, so the value must parse into a CaseFlowInfo.
		CaseFlowInfo info=JSONUtils.fromJson(fieldInfo.getValue(), CaseFlowInfo.class);
		SelectFlowsLay lay = new SelectFlowsLay(context,info.getProcesslist(),info.getSelectwid());
		lay.setId(ViewUtils.generateViewId());
		lay.setTag(R.id.key, fieldInfo.getKey());
		lay.setTag(R.id.type, fieldInfo.getType());
		// From here on, the field value holds the layout's default selection instead of the
		// original flow-list JSON.
		fieldInfo.setValue(lay.getDefaultValue());

		// One map is reused and cleared on every selection, so only the latest pair is serialized.
		// For example, flow 12 named "Leave" becomes {"flowID":"12","flowName":"Leave"}, with key
		// order left to the HashMap.
		final HashMap<String, String> flowMap = new HashMap<String, String>();
		lay.setOnFlowSelectedListener(new SelectFlowsLay.OnFlowSelectedListener() {
			
			@Override
			public void onFlowSelectedListener(long flowId,String flowName) {
				flowMap.clear();
				flowMap.put("flowID", String.valueOf(flowId));
				flowMap.put("flowName",String.valueOf(flowName));
				String value = JSONUtils.toJson(flowMap);
				fieldInfo.setValue(value);
				
			}
		});
		lay.setVisibility(View.VISIBLE);
		views.add(lay);
		return views;
	}
}
