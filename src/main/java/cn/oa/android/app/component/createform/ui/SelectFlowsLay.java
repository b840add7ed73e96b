/*
 * Shows a titled vertical list of workflows as radio rows, lets the user pick one and reports the
 * choice. The constructor stores the list and a preselected version id. setUpView then adds a
 * prompt header, followed by either a single placeholder row saying there is no flow or one
 * inflated row per flow. selectedId is shared state: it decides which rows start checked, each
 * click overwrites it and selectedName before notifying the registered listener, and
 * getDefaultValue reads it to build the JSON result. Tapping a row's detail link opens that flow's
 * detail screen and does not select it.
 */
package cn.oa.android.app.component.createform.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.CaseFlowInfo;
import cn.oa.android.app.component.util.ViewUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.formwizard.customviews.MaterialTextView;

import java.util.HashMap;
import java.util.List;

public class SelectFlowsLay extends LinearLayout {

	private Context context;
	private List<CaseFlowInfo.ProcessInfo> flows;
	/**
	 * Holds a workflow version id as returned by getWfversionid, not a list index; 0 means nothing
	 * is preselected.
	 */
	long selectedId;
	/**
	 * Set only by a click or by setSelectedName; the initial preselection leaves it empty.
	 */
	String selectedName = "";

	public SelectFlowsLay(Context context, List<CaseFlowInfo.ProcessInfo> flows, int id) {
		super(context);
		this.context = context;
		this.flows = flows;
		selectedId = id;
		setOrientation(VERTICAL);
		setUpView();
	}

	private void addTipsLay(LinearLayout parent) {
		View view = View.inflate(context, R.layout.create_item_title, null);
		((TextView) view.findViewById(R.id.tvLabel)).setText("请选择一个流程:");
		if (null != parent) {
			parent.addView(view);
		}
	}

	private void setUpView() {
		addTipsLay(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A null or empty list gives just a placeholder row and a divider, so there are no radio
		// buttons and getDefaultValue returns an empty string.
		if (null == flows || flows.size() <= 0) {
			View view = LayoutInflater.from(context).inflate(R.layout.create_item_content, null);
			view.findViewById(R.id.ivTimeLogo).setVisibility(View.GONE);
			TextView contentView = (MaterialTextView) view.findViewById(R.id.etText);
			contentView.setText(getResources().getString(R.string.tips_no_flow));
			contentView.setTextColor(getResources().getColor(R.color.text_3));
			addView(view, params);
			addView(ViewUtils.getDivider(context, 0, 0, 0, 0));
		} else {
			for (int i = 0; i < flows.size(); i++) {
				final CaseFlowInfo.ProcessInfo info = flows.get(i);
				View view = LayoutInflater.from(context).inflate(R.layout.flow_simple_item, null);
				final RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.flow_item_layout);
				final TextView nameView = (TextView) view.findViewById(R.id.flow_name);
				final TextView describeView = (TextView) view.findViewById(R.id.flow_des);
				final TextView detailView = (TextView) view.findViewById(R.id.tvGoDetail);
				final RadioButton radioButton = (RadioButton) view.findViewById(R.id.flow_radio);
				// The click handler reads the flow back from this tag.
				radioButton.setTag(info); // 设置tag

				nameView.setText(info.getName());
				describeView.setText(TextUtils.isEmpty(info.getRemark()) ? context.getString(R.string.empty_describe) : info.getRemark());
				// With selectedId 0 only row 0 is checked; with a nonzero id every row whose
				// version id matches is checked, and none is if no row matches.
				if (info.getWfversionid() == selectedId) {
					radioButton.setChecked(true);
				}
				if (i == 0 && selectedId == 0) {
					radioButton.setChecked(true);
				}
				// The row and its radio button share this listener, so either tap selects.
				// setOnFlowSelectedListener must be called before any tap, because flowListener is
				// called without a null check.
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each row is inflated on its own and no RadioGroup holds them, so every
						// row is cleared first to keep a single selection.
						unCheckAllFlow();
						radioButton.setChecked(true);
						CaseFlowInfo.ProcessInfo tag = (CaseFlowInfo.ProcessInfo) radioButton.getTag();
						selectedId = tag.getWfversionid();
						selectedName = tag.getName();
						flowListener.onFlowSelectedListener(selectedId, selectedName);
					}
				};
				itemLayout.setOnClickListener(listener);
				radioButton.setOnClickListener(listener);
				detailView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The context must be an Activity, or this cast throws ClassCastException.
						UIHelper.pushFlowDetailActivity((Activity) context, info);
					}
				});
				addView(view, params);
			}
		}
	}

	/**
	 * 取消所有选中的流程
	 */
	private void unCheckAllFlow() {
		// Only direct children that are RelativeLayout instances are searched; the header and
		// other child types are skipped.
		for (int i = 0; i < getChildCount(); i++) {
			View itemView = getChildAt(i);
			if (itemView instanceof RelativeLayout) {
				RadioButton button = (RadioButton) itemView.findViewById(R.id.flow_radio);
				if (button != null) {
					button.setChecked(false);
				}
			}
		}
	}

	public String getDefaultValue() {
		String value = "";

		// Example: flows with version ids 7 and 9 and selectedId 0 give flowID "7" with flow 7's
		// name; selectedId 9 gives flow 9; selectedId 5 matches nothing and gives flowID "0" with
		// an empty name.
		if (null != flows && flows.size() != 0) {
			// 默认选择第一个
			long workflowID = 0;
			String workflowName = "";
			// If several flows share the id, the name of the last match is used.
			if (selectedId != 0) {
				for (int i = 0; i < flows.size(); i++) {
					if (flows.get(i).getWfversionid() == selectedId) {
						workflowID = selectedId;
						workflowName = flows.get(i).getName();
					}
				}
			} else {
				workflowID = flows.get(0).getWfversionid();
				workflowName = flows.get(0).getName();
			}
			HashMap<String, String> map = new HashMap<>();
			map.put("flowID", String.valueOf(workflowID));
			map.put("flowName", String.valueOf(workflowName));
			value = JSONUtils.toJson(map);
		}
		return value;
	}

	public long getSelectedId() {
		return selectedId;
	}

	public String getSelectedName() {
		return selectedName;
	}

	public void setOnFlowSelectedListener(OnFlowSelectedListener flowListener) {
		this.flowListener = flowListener;
	}

	/**
	 * Only the field changes; the checked radio button stays as it is.
	 */
	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}

	public void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}

	public interface OnFlowSelectedListener {
		void onFlowSelectedListener(long flowId, String flowName);
	}

	OnFlowSelectedListener flowListener;
}
