/*
 * Lets the user pick a vacation type from a list fetched from the server, marking the current
 * choice with a check box. ListDialogBase calls sendRequestData to load the list and
 * initListAdapter to show it. A tap stores the picked type, refreshes the checks and closes the
 * dialog after 300ms, so callers read getSelectedType once it is dismissed.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.api.ApiClient;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.ui.widgets.VacationFactory;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListDialogBase;

import org.json.JSONArray;
import org.json.JSONException;

public class VacationTypeListDialog extends ListDialogBase {
	/**
	 * Must be non-null once rows are bound, since each row compares its paramid against it.
	 */
	private VacationFactory.ValueInfo.Type selectedType;

	public VacationTypeListDialog(Context context, VacationFactory.ValueInfo.Type selectedType) {
		super(context);
		this.selectedType = selectedType;
	}

	@Override
	protected void executeOnLoadFinish() {
		super.executeOnLoadFinish();
		// Turns off pull-to-load-more, because one request returns every type.
		getLvContent().setPullLoadEnable(false);
	}

	public VacationFactory.ValueInfo.Type getSelectedType() {
		return selectedType;
	}

	@Override
	public MyListAdapter initListAdapter() {
		return new MyListAdapter(getContext(),
				R.layout.dataselection_item,new Group<BaseInfo>(), R.drawable.oa_item_selector) {
			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo data) {
				final VacationFactory.ValueInfo.Type type = (VacationFactory.ValueInfo.Type) data;
				helper.setText(R.id.tvName, type.getParamname());
				helper.setVisible(R.id.layNormal, true);
				// Each row shows the multiple-choice check box and hides the single-choice one and
				// the arrow; only the row whose paramid equals the selected one is checked.
				helper.setVisible(R.id.checkBoxLay, true);
				helper.setVisible(R.id.checkBoxSingle, false);
				helper.setVisible(R.id.ivRightArrow, false);
				((CheckBox) helper.getView(R.id.checkBoxMultiple))
						.setChecked(type.getParamid().equals(
								selectedType.getParamid()));
			}
		};
	}

	@Override
	public void onItemClick(View view, int position, BaseInfo data) {
		selectedType = (VacationFactory.ValueInfo.Type) data;
		getAdapter().notifyDataSetChanged();
		// The 300ms delay lets the new check mark show before the dialog closes.
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
		}, 300);

	}

	@Override
	protected void sendRequestData() {
		ApiClient.getInstance().getVacationType(new HttpCallBack() {
			@Override
			public void onFailure(Throwable t) {
				getHandler().onFailure(t);
				t.printStackTrace();
			}

			@Override
			public void onStart() {
				getHandler().onStart();
			}

			@Override
			public void onSuccess(Object data) {
				ResultInfo resultInfo = (ResultInfo) data;
				// A missing "items" array gives null to the parser. A JSONException is reported to
				// the handler as a failure and returns early, so onSuccess is never called with a
				// partial group.
				JSONArray jsonArray = JSONUtils.getJSONArray(
						resultInfo.getResData(), "items", null);
				Group<BaseInfo> group = null;
				try {
					group = new GroupParser(new VacationFactory.TypeParser()).parse(jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
					getHandler().onFailure(e);
					return;
				}
				getHandler().onSuccess(group);
			}

		});
	}

	@Override
	public void show() {
		super.show();
		// Applies the color_1 background to the window after the base show has run.
		getWindow().setBackgroundDrawableResource(R.color.color_1);
	}

	@Override
	public String getTitleText() {
		return "请选择假期类型";
	}

}
