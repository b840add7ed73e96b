/*
 * Builds a labelled date-time text row for a detail form, with the field value shown as HTML. When
 * the value holds exactly two timestamps separated by "☉", each one is reformatted into a date, a
 * weekday in brackets and a time. The two are then placed on separate lines, with 至 ending the
 * first. The field key and type are attached as tags on the text view, and an optional margin from
 * the field sets the row's layout params.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.FormUtils;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DateTimeSelectionFactory extends FormDetailWidgetFactoryBase {

	@Override
	public List<View> getViewsFromJson(String jsonKey, Context context,
			FieldInfo info, CommonListener listener) throws Exception {
		List<View> views = new ArrayList<View>();

		LayoutInflater mInflater = LayoutInflater.from(context);
		View baseView = mInflater.inflate(R.layout.detailform_item_label, null);
		
		TextView titleView = (TextView) baseView.findViewById(R.id.tvLabel);
		// The label is rendered as HTML; an empty label leaves the layout's default text in place.
		if(!TextUtils.isEmpty(info.getLabel())) {
			titleView.setText(Html.fromHtml(info.getLabel()));
		}
		
		TextView mv = (MaterialTextView) baseView.findViewById(R.id.etText);
		mv.setHint(info.getHint());
		// Gives the text view an id of its own within the form.
		mv.setId(ViewUtils.generateViewId());
		mv.setTag(R.id.key, info.getKey());
		mv.setTag(R.id.type, info.getType());
		
		Logger.getLogger().d("visittime#", info.getValue());
		
		if(!StringUtil.isEmpty(info.getValue())) {
			String valueStr = info.getValue();
			if (!TextUtils.isEmpty(valueStr) && valueStr.contains("☉")) {
				// Reformatting runs only when the split gives exactly two parts: "a☉b☉c" gives
				// three and "a☉" gives one, so both are shown unchanged.
				String[] values = valueStr.split("☉");
				if (values.length == 2) {
					// Both sides are parsed with pattern DateUtil.c and shown with DateUtil.d for
					// the date and DateUtil.i for the time.
					Date startDate = DateUtil.getDateByFormat(values[0],
							DateUtil.c);
					String start = DateUtil.getStringByFormat(startDate,
							DateUtil.d)
							+ "("
							+ DateUtil.getWeekNumber(values[0], DateUtil.c)
							+ ")"
							+ DateUtil.getStringByFormat(startDate,
									DateUtil.i) + "至";
					Date endDate = DateUtil.getDateByFormat(values[1],
							DateUtil.c);
					String end = DateUtil.getStringByFormat(endDate,
							DateUtil.d)
							+ "("
							+ DateUtil.getWeekNumber(values[1], DateUtil.c)
							+ ")"
							+ DateUtil.getStringByFormat(endDate,
									DateUtil.i);
					// "<br>" becomes a line break because the text is passed through Html.fromHtml
					// below.
					valueStr = start + "<br>" + end;
				}
			}
			mv.setText(Html.fromHtml(valueStr));
		}
		
		// The view was inflated with a null parent, so without a margin it has no layout params of
		// its own.
		Rect padding = info.getMargin();
		if(padding != null) {
			baseView.setLayoutParams(FormUtils.getLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, padding.left, padding.top, padding.right, padding.bottom));
		}
		
		views.add(baseView);
		return views;
	}

}
