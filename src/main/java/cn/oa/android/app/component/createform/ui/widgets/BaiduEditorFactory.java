/*
 * Builds a rich-text field from one of two layouts. The editable layout has a WebOrEditView that
 * can show HTML or a plain editor; the read-only one always shows HTML. The field value is either
 * raw text or a JSON object with content and isprotection entries, and after reading it the value
 * is replaced by the content alone. In edit mode, an isprotection flag of 1 in the item detail
 * shows a switch that writes needwatermark back into the item detail, and the value's isprotection
 * restores the switch state. Detail mode renders the content as HTML and adds a watermark when
 * isprotection is 1.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.editor.view.EditImageText;
import cn.oa.android.app.component.view.WebOrEditView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.customviews.GenericTextWatcher;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.view.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BaiduEditorFactory implements FormWidgetFactory {

	/**
	 * Bounds passed to the validators in edit mode, 0 to 200000.
	 */
	public static final int MIN_LENGTH = 0;
	public static final int MAX_LENGTH = 200000;

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	/**
	 * An instance field, overwritten on every build from the item detail's ishidename entry. Only
	 * detail mode reads it, where 1 hides the label.
	 */
	private int hideName = 0;

	@Override
	public List<View> getViewsFromJson(final String functionId, final Context context,
			final FieldInfo property, CommonListener currentListener)
			throws Exception {
		// A disable value of 1 stops the double-click handler from being installed. A missing
		// entry defaults to 0.
		int disable = JSONUtils.getInt(property.getItem_detail(), "disable", 0);

		List<View> views = new ArrayList<View>(1);

		int isprotection;
		String content;

		int layoutId = property.getIs_edit() ? R.layout.createform_item_baidueditor_ver2 : R.layout.detailform_item_baidueditor;
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		view.setTag(R.id.parentKey, property.getKey());
		view.setVisibility(property.getIs_quick() ? View.VISIBLE : View.GONE);
		hideName = JSONUtils.getInt(property.getItem_detail(), "ishidename", 0);
		final WebOrEditView webOrEdit = (WebOrEditView) view.findViewById(R.id.webOrEditView);
		final EditImageText etImageText = webOrEdit.getEtImageText();
		final LinearLayout bottomLay = (LinearLayout) view.findViewById(R.id.layBottom);
		final TextView labelView = (TextView) view.findViewById(R.id.tvLabel);
		labelView.setText(Html.fromHtml(property.getLabel()));
		webOrEdit.setMode(false);
		webOrEdit.setTag(R.id.is_quick, property.getIs_quick());
		webOrEdit.setId(ViewUtils.generateViewId());
		webOrEdit.setTag(R.id.key, property.getKey());
		webOrEdit.setTag(R.id.type, property.getType());
		// Both reads use the raw value before it is overwritten below. isprotection defaults to 0,
		// and when the value has no content key the whole value is used as the content.
		isprotection = JSONUtils.getInt(property.getValue(), "isprotection", 0);
		content = cn.oa.android.app.component.util.JSONUtils.containKey(property.getValue(), "content") ? JSONUtils.getString(property.getValue(), "content", "") : property.getValue();
		// From here on FieldInfo holds only the content, so the isprotection flag survives only in
		// the local variable.
		property.setValue(content);

		if (property.getIs_edit()) {
			// 设置Margin
			int extPadding = ViewUtil.dip2px(context, 7);
			LinearLayout.LayoutParams webOrEditLay = (LinearLayout.LayoutParams) webOrEdit.getLayoutParams();
			// Adds 7dp side margins to the editor's existing layout params.
			webOrEditLay.setMargins(extPadding, 0, extPadding, 0);
			final SwitchButton swi = (SwitchButton) bottomLay.findViewById(R.id.sb);
			final LinearLayout lay = (LinearLayout) view.findViewById(R.id.parent);
			((TextView) view.findViewById(R.id.tvNecessary)).setVisibility(property.getV_required() == null ? View.GONE : View.VISIBLE);
			etImageText.setTag(R.id.key, property.getKey());
			etImageText.setTag(R.id.type, property.getType());
			etImageText.setGravity(Gravity.TOP);
			etImageText.setMaxLines(9);
			etImageText.setBackgroundResource(R.drawable.transparency);
			etImageText.setHint(TextUtils.isEmpty(property.getHint()) ? "请填写" : property.getHint());
			// This flag comes from the item detail, while isprotection above comes from the value.
			// The detail decides whether the switch is offered; the value decides its initial
			// state.
			if (JSONUtils.getInt(property.getItem_detail(), "isprotection", 0) == 1) {
				bottomLay.setVisibility(View.VISIBLE);
				final View switchLay = bottomLay.findViewById(R.id.laySwitch);
				final TextView tv = (TextView) switchLay.findViewById(R.id.tvContent);
				tv.setText("开启水印保护");
				swi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						try {
							JSONObject itemDetail;
							itemDetail = new JSONObject(property.getItem_detail());
							// Each toggle reparses and rewrites the whole item detail string. A
							// JSONException leaves the item detail unchanged.
							itemDetail.put("needwatermark", isChecked ? 1 : 0);
							property.setItem_detail(itemDetail.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			if (!TextUtils.isEmpty(content)) {
				// Two forms are derived from the content. html turns newlines into <br/> for the
				// web view, and item turns <br/> into newlines for the editor. For example,
				// content a<br/>b gives html a<br/>b and item a, newline, b.
				final String html = content.replace("\n", "<br/>");
				String item = content.replaceAll("<br/>", "\n");

				// An item detail that contains noforward or formdraft anywhere keeps editor mode
				// and parses item as HTML. Otherwise item is set as raw text, and web mode is
				// chosen because item cannot be empty when the content is not.
				if (property.getItem_detail().contains("noforward")) {
					webOrEdit.setMode(false);
					etImageText.setText(Html.fromHtml(item));
				} else if (property.getItem_detail().contains("formdraft")) {
					webOrEdit.setMode(false);
					etImageText.setText(Html.fromHtml(item));
				} else {
					webOrEdit.setMode(!TextUtils.isEmpty(item));
					etImageText.setText(item);
				}

				// The switch state is set even when the watermark row stayed hidden, because swi
				// is looked up regardless.
				swi.setChecked(isprotection == 1);
				webOrEdit.setWebContent(html);
				if (disable != 1) {
					webOrEdit.setDoubleClick(html, currentListener);
				}
			} else {
				webOrEdit.setMode(false);
			}
			// Validators and the watcher are attached whether or not there was any content.
			FormUtils.addValidators(etImageText, property, MIN_LENGTH, MAX_LENGTH);
			etImageText.addTextChangedListener(new GenericTextWatcher(functionId, etImageText));
			// Hides the label area inside the switch row in edit mode.
			view.findViewById(R.id.laySwitch).findViewById(R.id.labelLay).setVisibility(View.GONE);
		} else {
			// Detail mode ignores the noforward and formdraft checks and always shows the content
			// through the web view.
			view.findViewById(R.id.tvLabel).setVisibility(hideName == 1 ? View.GONE : View.VISIBLE);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) labelView.getLayoutParams();
			lp.setMargins(0, ViewUtil.dip2px(context, 18), 0, 0);
			webOrEdit.setMode(true);
			etImageText.setFocusable(false);
			etImageText.setEnabled(false);
			LinearLayout.LayoutParams webOrEditLay = (LinearLayout.LayoutParams) webOrEdit.getLayoutParams();
			int leftMargin = ViewUtil.dip2px(context, 6);
			int bottomMargin = ViewUtil.dip2px(context, 15);
			webOrEditLay.setMargins(leftMargin, leftMargin, leftMargin, bottomMargin);
			// Newlines become <br/> so line breaks survive HTML rendering.
			webOrEdit.setWebContent(content.replace("\n", "<br/>"));
			if (isprotection == 1) {
				// A 50dp minimum height is given to the web view before the watermark is applied.
				webOrEdit.getOaWebView().setMinimumHeight(ViewUtil.dip2px(context, 50));
				webOrEdit.needWatermark();
			}
		}
		views.add(view);

		return views;
	}

}
