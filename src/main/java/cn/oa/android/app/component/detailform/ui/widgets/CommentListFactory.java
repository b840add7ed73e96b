/*
 * Creates a single comment list view for a detail form from JSON in the field value, which holds
 * the object id, module id, viewer id and a public flag. Ids that are missing or fail to parse
 * fall back to 0, and isPublic defaults to true.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.view.DetailCommentList;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String jsonKey, Context context,
			FieldInfo info, CommonListener listener) throws Exception {
		List<View> views = new ArrayList<View>();
		
		String baseInfo = info.getValue();
		DetailCommentList mList = new DetailCommentList(context, StringUtil.getLong(JSONUtils.getString(baseInfo, "objid", "0"), 0L),
				StringUtil.getLong(JSONUtils.getString(baseInfo, "moduleid", "0"), 0L),
				StringUtil.getLong(JSONUtils.getString(baseInfo, "canViewUsersID", "0"), 0L),
				true, JSONUtils.getBoolean(baseInfo, "isPublic", Boolean.valueOf(true)), true);
		// Gives the list an id of its own within the form.
		mList.setId(ViewUtils.generateViewId());
		mList.setLabel(info.getLabel());
		// Comment loading is started here, before the view is returned, so the caller does not
		// need to trigger it.
		mList.getCommentData();
		views.add(mList);
		
		return views;
	}

}
