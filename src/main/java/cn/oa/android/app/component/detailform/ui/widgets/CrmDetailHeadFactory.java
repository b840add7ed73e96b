/*
 * Builds the CRM detail page header from JSON in the field value. The JSON is parsed into a
 * DetailData object, the header layout is inflated, and its child views are cached in fields. The
 * title, subtitle and optional third title come from the base part, and a row of related-module
 * chips comes from the related part. Tapping a chip opens the CRM list for that module through the
 * hosting activity. The cached views and the stored context are shared by the helper methods, so
 * findView must run before initRelatedLay and before the text setters.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.generic.types.CrmLayoutInfo;
import cn.oa.android.app.component.generic.ui.RelatedModuleView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;

import java.util.ArrayList;
import java.util.List;

public class CrmDetailHeadFactory extends FormDetailWidgetFactoryBase {

	/**
	 * Request code used when a related chip starts the CRM list, so the hosting activity can match
	 * the result.
	 */
	private static final int relatedRequestCode = 999;

	/**
	 * Chips are built only for related data with this template id; other templates leave the
	 * related row empty but visible.
	 */
	public static final int relatedTemplateId = 10001004;

	private TextView titleView;
	private TextView createTimeView;
	private TextView stateView;
	private LinearLayout relatedLayout;
	private HorizontalScrollView relatedScrollView;

	private Context context;

	/**
	 * A null view leaves all cached fields as they were.
	 */
	private void findView(View view) {
		if (view != null) {
			titleView = (TextView) view.findViewById(R.id.tvTitle);
			createTimeView = (TextView) view.findViewById(R.id.tvCreateTime);
			stateView = (TextView) view.findViewById(R.id.tvState);
			relatedLayout = (LinearLayout) view.findViewById(R.id.layRelated);
			relatedScrollView = (HorizontalScrollView) view
					.findViewById(R.id.hScrollView);
		}
	}

	private void initRelatedLay(final CrmLayoutInfo.DetailData.Related relatedData) {
		// 相关信息布局 如果data或者formdata传过来的是null或为空 则隐藏相关信息
		if (null == relatedData
				|| null == relatedData.getFormdata()
				|| 0 == relatedData.getFormdata().size()) {
			relatedScrollView.setVisibility(View.GONE);
			return;
		}

		if (relatedTemplateId == relatedData.getTemplateid()) {
			List<CrmLayoutInfo.DetailData.Related.RelatedFormData> formdata = relatedData.getFormdata();

			// Chip backgrounds cycle by index: the eighth chip (i = 7) wraps back to the first
			// drawable, because 7 % 7 = 0.
			Integer[] drawables = { R.drawable.circular_e5acb1_shape,
					R.drawable.circular_8db6bd_shape,
					R.drawable.circular_e0ba8d_shape,
					R.drawable.circular_a1b48c_shape,
					R.drawable.circular_91c3d1_shape,
					R.drawable.circular_8ba588_shape,
					R.drawable.circular_c7bdbe_shape };
			for (int i = 0; i < formdata.size(); ++i) {

				RelatedModuleView mv = new RelatedModuleView(context,
						formdata.get(i), drawables[i % drawables.length]);

				// The click handler casts the stored context to Activity, so this factory must be
				// given an Activity context.
				mv.setListener(new RelatedModuleView.OnModuleClickListener() {

					@Override
					public void onModuleClick(CrmLayoutInfo.DetailData.Related.RelatedFormData formData) {
						UIHelper.goCrmListActivity((Activity) context,
								formData, relatedRequestCode);
					}
				});

				relatedLayout.addView(mv);
			}
		}
	}

	@Override
	public List<View> getViewsFromJson(String jsonKey, Context context,
			FieldInfo info, CommonListener listener) throws Exception {

		// Stored for initRelatedLay and for the chip click handlers, which run after this method
		// returns.
		this.context = context;

		List<View> views = new ArrayList<View>();
		String headString = info.getValue();
		CrmLayoutInfo.DetailData totalInfo = JSONUtils.fromJson(headString,
				CrmLayoutInfo.DetailData.class);
		View view = null;

		if (totalInfo != null) {

			CrmLayoutInfo.DetailData.Base base = totalInfo.getBase();
			if (base != null && base.getTemplateid() == 10001005) {
				view = LayoutInflater.from(context).inflate(
						R.layout.crm_head_detail_layout, null);
			} else {
				view = LayoutInflater.from(context).inflate(
						R.layout.crm_head_detail_layout, null);
			}

			// Must run before initRelatedLay and the setters below, which use the cached views.
			findView(view);

			initRelatedLay(totalInfo.getRelated());

			if (base != null) {
				titleView.setText(base.getFormdata().getFormtitle().getVal());
				createTimeView.setText(base.getFormdata().getSubtitle().getVal());
				// The third title is optional; when it is absent, the state text is hidden instead
				// of left blank.
				if (base.getFormdata().getThirdtitle() != null) {
					stateView.setText(base.getFormdata().getThirdtitle().getVal());
				} else {
					stateView.setVisibility(View.GONE);
				}
			}

		}

		views.add(view);
		return views;
	}
}
