/*
 * Builds one PersonPanelView for a detail form field. The panel is tagged with the field's key and
 * type and gets the form's listener before the value is read. A non-empty value is then parsed as
 * PersonPanelInfo, which sets the state panel and fills up to eight user groups, each with its own
 * caption. An empty value leaves a panel with no groups.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.detailform.ui.PersonPanelInfo;
import cn.oa.android.app.component.view.PersonPanelView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Attendee row: the meeting's attendees from a PersonPanelInfo value. The panel carries the field's key
 * and type, so taps on its leave and call items reach the presenter with them.
 */
public class PersonPanelViewFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String stepName, Context context, FieldInfo field, CommonListener listener)
			throws Exception {
		List<View> views = new ArrayList<View>(1);
		PersonPanelView panel = new PersonPanelView(context);
		panel.setTag(R.id.key, field.getKey());
		panel.setTag(R.id.type, field.getType());
		// The listener is attached before the value is checked, so a panel with an empty value
		// still passes its clicks on.
		panel.setOnClickListener(listener);
		if (!TextUtils.isEmpty(field.getValue())) {
			PersonPanelInfo info = JSONUtils.fromJson(field.getValue(), PersonPanelInfo.class);
			panel.showStatePanel(info.isShowStatePanel());
			setData(panel, PersonPanelView.TYPE_ALL_USERS, context.getString(R.string.meeting_users), info.getAllUsers());
			// The call group is the only one given an empty caption.
			setData(panel, PersonPanelView.TYPE_CALL, "", info.getCallUsers());
			setData(panel, PersonPanelView.TYPE_READ, "已阅", info.getReadUsers());
			setData(panel, PersonPanelView.TYPE_UNREAD, "未阅", info.getUnReadUsers());
			setData(panel, PersonPanelView.TYPE_CONFIRMED, "确认", info.getConfirmUsers());
			setData(panel, PersonPanelView.TYPE_UNCONFIRMED, "未确认", info.getUnConfirmUsers());
			setData(panel, PersonPanelView.TYPE_SIGNED, "已签", info.getSignUsers());
			setData(panel, PersonPanelView.TYPE_UNSIGNED, "未签", info.getUnSignUsers());
		}
		views.add(panel);
		return views;
	}

	/**
	 * Hands a group to the panel only when its user string is non-empty. For example, if only
	 * readUsers is set, just one of the eight calls reaches panel.setData.
	 */
	private static void setData(PersonPanelView panel, int type, String text, String users) {
		if (!TextUtils.isEmpty(users)) {
			panel.setData(type, text, users);
		}
	}
}
