/*
 * Handles clicks on detail-form views once the base presenter has handled them, choosing a branch
 * by the string tag stored under R.id.type. For an attachment bar it parses the field's JSON array
 * into attachment records and opens the attachment list screen. For a person panel it parses the
 * field's value into a PersonPanelInfo and uses an integer child-key tag to open either a
 * teleconference screen or a leave screen. onActivityResult only forwards to the base class.
 */
package cn.oa.android.app.component.detailform.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.PersonPanelView;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.infos.StepInfo;
import cn.oa.android.support.app.formwizard.presenters.JsonFormFragmentPresenter;
import cn.oa.android.support.app.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AppDetailFormFragmentPresenter extends JsonFormFragmentPresenter {

	/**
	 * Forwards unchanged to the base presenter and handles no request code here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// The base handling runs first, and the type-specific branches below run after it for the
		// same click.
		super.onClick(v);
		// The key tag names a field inside the current step, and stepName is inherited state that
		// both lookups below depend on.
		String key = (String) v.getTag(R.id.key);
		String type = (String) v.getTag(R.id.type);
		Logger.getLogger().d("detail onClick#key#type#", key, type);
		if (type.equals("attachment_more_bar_view")) {

			FieldInfo fieldInfo = getView().getField(stepName, key);
			StepInfo stepInfo = getView().getStep(stepName);
			// An empty field value opens nothing at all, so no screen appears with an empty list
			// in that case.
			if (!StringUtil.isEmpty(fieldInfo.getValue())) {
				List<AttachmentInfo> attachmentInfos = new ArrayList<AttachmentInfo>();
				try {
					// If parsing fails, the exception is logged and the list stays empty, yet the
					// screen still opens. A value of "[]" also yields no items and opens an empty
					// list.
					JSONArray jsArr = new JSONArray(fieldInfo.getValue());
					GroupParser<AttachmentInfo> groupParser = new GroupParser<AttachmentInfo>(
							new AttachmentParser());
					ArrayList<AttachmentInfo> objs = groupParser.parse(jsArr);
					if (objs != null && objs.size() > 0) {
						attachmentInfos.addAll(objs);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The view's context is cast to Activity, so this path needs the form to be hosted
				// directly in an Activity.
				UIHelper.goMoreAttachmentActivity((Activity) this.getView()
						.getContext(), attachmentInfos, false,
						stepInfo.getModuleid(), stepInfo.getFormid(), "",
						0);

			}

		} else if (type.equals("attachment_more_bar_view")) {
			Log.i("chx", "attachment_more_bar_viewOnClick()");
		} 
		else if (type.equals("personpanel_view")) {
			// The child-key tag must hold an Integer, which is unboxed here.
			int childKey = (Integer) v.getTag(R.id.childKey);
			Logger.getLogger().d("childKey" + childKey);
			// The panel view is found by the fixed key from PersonPanelInfo, not by the clicked
			// field's key.
			PersonPanelView personView = (PersonPanelView) getView()
					.findViewByKey(PersonPanelInfo.personPanelInfoKey);
			FieldInfo fieldInfo = getView().getField(stepName, key);
			try {
				PersonPanelInfo personPanelInfo = JSONUtils.fromJson(
						fieldInfo.getValue(), PersonPanelInfo.class);
				// Child key 6 opens the teleconference screen with the panel's phoneuser, and
				// child key 5 opens the leave screen. Any other value does nothing.
				if (6 == childKey) {
					UIHelper.pushTeleconFerenceActivity((Activity) this
							.getView().getContext(), null, "",
							personPanelInfo.getPhoneuser());
				} else if (5 == childKey) {
					// The absence shown in the live view wins. For example, if the view returns ""
					// and the JSON holds "a", then "a" is passed on.
					String absence = personView.getAbsence();
					if (StringUtil.isEmpty(absence)) {
						absence = personPanelInfo.getAbsence();
					}
					UIHelper.goLeaveActivity((Activity) this.getView()
							.getContext(), absence,
							personPanelInfo.getMeetingId(),
							personPanelInfo.getUserid(),
							personPanelInfo.getChairuser());
					
				}
			} catch (JSONException e) {
				// On a parse failure the exception is only logged and no screen is opened.
				e.printStackTrace();
			}
		}
	}
}
