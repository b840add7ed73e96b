/*
 * Builds the form widget for an attachment field as one AttachmentsLay_ver2, tagged with the
 * field's key and type so other form code can find it. FieldInfo.getIs_edit() decides which of two
 * setups follows. In edit mode the value seeds the attachment list, tapping the file-count area
 * opens a screen with all attachments, and a required field gets validators on its inner text
 * view. In detail mode the label and first divider are hidden, fixed dp margins are applied, and
 * an empty value hides the whole view. Both modes send image and file deletions to the caller's
 * CommonListener.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.AttachmentsLay_ver2;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentFactory implements FormWidgetFactory {

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String jsonString, final Context context,
			FieldInfo property, final CommonListener onChange) throws Exception {
		List<View> views = new ArrayList<View>();

		// The context is cast to Activity here and again in the click handler, so callers must
		// pass an Activity or a ClassCastException is thrown.
		final AttachmentsLay_ver2 attachmentLay = new AttachmentsLay_ver2((Activity) context, property.getIs_edit(), false, true,"");
		attachmentLay.setViewTag(property.getKey());
		attachmentLay.setTvLabel(TextUtils.isEmpty(property.getLabel()) ? "附件" :property.getLabel());
		attachmentLay.setTag(R.id.is_quick, property.getIs_quick());
		attachmentLay.setTag(R.id.parentKey, property.getKey());
		// A field not marked quick starts hidden. Detail mode below can also hide the view when
		// the value is empty, but nothing here makes a non-quick field visible.
		attachmentLay.setVisibility(property.getIs_quick() ? View.VISIBLE : View.GONE);
		attachmentLay.setTag(R.id.key, property.getKey());
		attachmentLay.setTag(R.id.type, property.getType());
		// The file-count view's plain tag is the key joined with a fixed suffix. The click handler
		// passes this same tag to the more-attachments screen, so changing the format changes what
		// that screen receives.
		attachmentLay.getLayFileCount().setTag(property.getKey() + "\u2609layFileCount");
		// A generated id keeps each attachment field's add button distinct when one form holds
		// several of them.
		attachmentLay.getTvAdd().setId(ViewUtils.generateViewId());
		attachmentLay.getTvAdd().setTag(R.id.key, property.getKey());
		attachmentLay.getTvAdd().setTag(R.id.type, property.getType());

		if (property.getIs_edit()) {
			MaterialTextView etText = (MaterialTextView) attachmentLay
					.findViewById(R.id.etText);
			etText.setTag(R.id.key, property.getKey() + "\u2609textview");
			Rect margin = property.getMargin();

			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A null margin leaves the new params with zero margins on all sides.
			if (margin != null) {
				labelParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
			}
			attachmentLay.setLayoutParams(labelParams);
			attachmentLay.setAllAttachments(property.getValue());
			attachmentLay.getLayFileCount().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The attachment list, module id and object id are read when the user taps,
					// not when the widget is built. Attachments added or removed since then are
					// therefore included.
					UIHelper.goMoreAttachmentActivity((Activity) context,
							attachmentLay.getAttList(), true, attachmentLay.getModuleId(), attachmentLay.getObjid(), (String) attachmentLay.getLayFileCount().getTag(), 110);
				}
			});

			((TextView) attachmentLay.findViewById(R.id.tvNecessary))
					.setVisibility(property.getV_required() == null ? View.GONE
							: View.VISIBLE);
			// Validators go on the inner etText rather than on the outer layout, and only when a
			// required rule exists.
			if (property.getV_required() != null) {
				FormUtils.addValidators(etText, property);
			}
		} else// 详情控件
		{

			// Read-only display drops the label and first divider and keeps an 18dp minimum label
			// height. Side margins are 15dp and vertical margins 18dp, each converted to pixels
			// for the current screen density.
			attachmentLay.getTvLabel().setVisibility(View.GONE);
			attachmentLay.getLabelLay().setMinimumHeight(
					ViewUtil.dip2px(context, 18));
			attachmentLay.getDivisionFirst().setVisibility(View.GONE);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			int marginLeftRight = ViewUtil.dip2px(context, 15);
			int marginTopBottom = ViewUtil.dip2px(context, 18);
			labelParams.setMargins(marginLeftRight, marginTopBottom,
					marginLeftRight, marginTopBottom);
			attachmentLay.setLayoutParams(labelParams);
			// An empty value hides the view even for a quick field. The attachments are still set
			// afterwards, so the layout state matches the value either way.
			if (TextUtils.isEmpty(property.getValue())) {
				attachmentLay.setVisibility(View.GONE);
			}
			
			attachmentLay.setAllAttachments(property.getValue());
		}
		
		// Deletion listeners are installed in both modes, each given the caller's listener and
		// this layout.
		attachmentLay.setImageDeleteListener(onChange, attachmentLay);
		attachmentLay.setFileDeleteListener(onChange, attachmentLay);
		views.add(attachmentLay);
		return views;
	}

}
