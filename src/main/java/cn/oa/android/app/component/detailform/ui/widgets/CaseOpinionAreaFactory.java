/*
 * Turns a form field whose value is a FlowContent JSON into zero or one detail view. If the
 * situation text is empty, the list comes back empty. If a situation URL is present, the view is a
 * tappable full-width image; otherwise it is a CaseOpinionLay built from the situation text. The
 * parsed FlowContent is kept in a field because the image's click listener reads its URL again
 * when tapped.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.CaseOpinionLay;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.util.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CaseOpinionAreaFactory extends FormDetailWidgetFactoryBase {
	/**
	 * Assigned only when the field value is non-empty; the image click handler reads it at click
	 * time, not when the view is built.
	 */
	FlowContent flowContent;

	@Override
	public List<View> getViewsFromJson(String json, final Context context,
                                       FieldInfo info, CommonListener listener) throws Exception {
		if (!TextUtils.isEmpty(info.getValue())) {
			flowContent = JSONUtils.fromJson(info.getValue(), FlowContent.class);
		}
		List<View> list = new ArrayList<View>();
		if (flowContent != null && !TextUtils.isEmpty(flowContent.getSituation())) {

			if (!TextUtils.isEmpty(flowContent.getSituationurl())) {
				ImageView imageView = new ImageView(context);
				// Full screen width, and a height of the screen height less 100dp converted to
				// pixels.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewUtils.getScreenWith(context), ViewUtils
								.getScreenHeight(context)
								- ViewUtil.dip2px(context, 100)));
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The context passed in must be an Activity for this cast to succeed.
						UIHelper.pushImagePreviewActivity((Activity)context, flowContent.getSituationurl());
					}
				});
				AppContextBase.getInstance().getFinalBitmap().display(imageView, flowContent.getSituationurl(), 0, 0, null, null, false);
				list.add(imageView);
			} else {
			CaseOpinionLay lay = new CaseOpinionLay(context, flowContent.getSituation());
			lay.setTag(R.id.key, info.getKey());
            lay.setTag(R.id.type, info.getType());
            // If the layout parsed no situation entries, it gets a fixed 400dp height instead of
            // sizing itself, so the area still takes up room.
            if(null == lay.getSituation() || 0 == lay.getSituation().size()) {
                lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(context, 400)));
            }
			list.add(lay);
			}
		}
		return list;
	}


}
