/*
 * Builds the form row for a location check-in field: one inflated item with a label, a required
 * marker, a clickable text field that starts a check-in, and a CheckInOrOutLay card that shows a
 * saved record. When the field already has a value, the card parses it, the field value is
 * replaced by the card's own JSON, and a LocationInfo built from the card makes a tap on the card
 * open the record detail screen. Editable fields send taps on the text field and the time icon to
 * the shared CommonListener. Read-only fields hide the input area and restyle the card so it
 * stands alone.
 */
package cn.oa.android.app.component.createform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.view.CheckInOrOutLay;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.interfaces.FormWidgetFactory;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;
import cn.oa.android.support.app.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 定位记录工厂类
 *
 */
public class LocateRecordFactory implements FormWidgetFactory {

	@Override
	public int getEditableTipsViewResId() {
		return R.id.tvEditable;
	}

	@Override
	public List<View> getViewsFromJson(String bizId, final Context context, FieldInfo fieldInfo, CommonListener listener) throws Exception {
		List<View> views = new ArrayList<View>(1);
		// Inflated with a null parent, so the root gets no layout params from the XML; the view
		// that adds this item to the form supplies them.
		View item = LayoutInflater.from(context).inflate(R.layout.createform_item_select_checklay, null);
		item.setTag(R.id.is_quick, fieldInfo.getIs_quick());// 新增是否快捷输入的属性
		item.setVisibility(fieldInfo.getIs_quick() ? View.VISIBLE : View.GONE);// 快捷输入显示与隐藏
		item.setTag(R.id.parentKey, fieldInfo.getKey());
		TextView tvLabel = (TextView) item.findViewById(R.id.tvLabel);
		tvLabel.setText(Html.fromHtml(fieldInfo.getLabel()));
		TextView tvNecessary = (TextView) item.findViewById(R.id.tvNecessary);
		// Any non-null v_required marks the field as mandatory here; the rule itself is attached
		// to the text field by FormUtils.addValidators.
		tvNecessary.setVisibility(fieldInfo.getV_required() == null ? View.GONE : View.VISIBLE);

		MaterialTextView etText = (MaterialTextView) item.findViewById(R.id.etText);
		String strHint = fieldInfo.getHint();
		// An empty hint from the field falls back to the built-in check-in prompt.
		strHint = TextUtils.isEmpty(strHint) ? "点击签到" : strHint;
		etText.setHint(strHint);
		etText.setHintTextColor(context.getResources().getColor(R.color.main_3));
		// A generated id keeps several location fields in one form from sharing a view id.
		etText.setId(ViewUtils.generateViewId());
		// These tags put the field's key, type, detail and max count on the view that the listener
		// receives in its click callback.
		etText.setTag(R.id.key, fieldInfo.getKey());
		etText.setTag(R.id.type, fieldInfo.getType());
		etText.setTag(R.id.itemDetail, fieldInfo.getItem_detail());
		etText.setTag(R.id.maxCount, fieldInfo.getMax_count());
		etText.setOnClickListener(listener);
		FormUtils.addValidators(etText, fieldInfo);

		ImageView ivTimeLogo = (ImageView) item.findViewById(R.id.ivTimeLogo);
		final View contentLay = item.findViewById(R.id.contentLay);
		// Adding the ☉ suffix to the key gives the content area and the card lookup keys that
		// differ from the text field's plain key.
		contentLay.setTag(R.id.key, fieldInfo.getKey() + "☉contentLay");
		final CheckInOrOutLay lay = (CheckInOrOutLay) item.findViewById(R.id.checkLay);
		lay.setTag(R.id.key, fieldInfo.getKey() + "☉checkLay");
		lay.setTag(R.id.type, fieldInfo.getType());

		// The card starts hidden and is shown only when a saved value exists.
		lay.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(fieldInfo.getValue())) {
			lay.setVisibility(View.VISIBLE);
			lay.setData(fieldInfo.getValue());
			// A single space makes the text field non-empty, so an emptiness check on it passes
			// while the card shows the real record.
			etText.setText(" ");
			// 将当前数据赋值给fieldInfo.value
			fieldInfo.setValue(lay.getCheckInfoJson());

			// Built once and captured by the click listener, so the detail screen gets the values
			// parsed at build time. Missing ids fall back to 0L, but crtime goes through
			// SimpleDateFormat with the DateUtil.c pattern and lat and lng through
			// Double.parseDouble, so a malformed time or coordinate throws out of this method.
			final LocationInfo locationInfo = new LocationInfo();
			locationInfo.setUserid(StringUtil.getLong(lay.getUserid(), 0L));
			locationInfo.setAddr(lay.getAddr());
			locationInfo.setCrtime(new SimpleDateFormat(DateUtil.c).parse(lay.getCrtime()).getTime());
			locationInfo.setDistance(lay.getDistance());
			locationInfo.setTdifference(lay.getDifference());
			locationInfo.setLat(Double.parseDouble(lay.getLat()));
			locationInfo.setLng(Double.parseDouble(lay.getLng()));
			locationInfo.setAttid(lay.getAttid());
			locationInfo.setRemark(lay.getMemo());
			locationInfo.setLocaid(StringUtil.getLong(lay.getLocaid(), 0L));

			lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The cast requires the form to be built with an Activity context.
					UIHelper.startCheckInRecordDetailActivity((Activity) context, locationInfo, null, false, 0);
				}
			});
		}
		// In edit mode the time icon carries the same key and type tags as the text field and
		// reports its taps to the same listener.
		if (fieldInfo.getIs_edit()) {
			ivTimeLogo.setTag(R.id.key, fieldInfo.getKey());
			ivTimeLogo.setTag(R.id.type, fieldInfo.getType());
			ivTimeLogo.setOnClickListener(listener);
		} else {
			// Read-only: only the card stays visible. Its photo loses its left margin, and the
			// card gets 15dp side and 18dp top and bottom margins.
			item.findViewById(R.id.contentLay).setVisibility(View.GONE);
			ivTimeLogo.setVisibility(View.GONE);
			item.findViewById(R.id.titleLay).setVisibility(View.GONE);
			contentLay.setVisibility(View.GONE);
			lay.setBackgroundResource(R.drawable.checkinoroutlay_bg);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lay.findViewById(R.id.ivPhoto).getLayoutParams();
			lp.leftMargin = 0;
			RelativeLayout.LayoutParams checkLp = (RelativeLayout.LayoutParams) lay.getLayoutParams();
			int leftMargin = ViewUtil.dip2px(context, 15);
			int topMargin = ViewUtil.dip2px(context, 18);
			checkLp.setMargins(leftMargin, topMargin, leftMargin, topMargin);
		}
		views.add(item);
		return views;
	}
}
