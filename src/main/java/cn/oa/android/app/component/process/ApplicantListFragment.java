/*
 * Lists all identities of one user and lets the user pick one of them to return. The starting
 * member comes from the "default_list" argument, and its user id drives the load. The choice goes
 * back to the host activity under the same key with RESULT_OK.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.MemberInfoModel;

public class ApplicantListFragment extends ListFragmentBaseEx {

	private Group<MemberInfo> applicants = new Group<>();
	/**
	 * The current choice. It starts as the member passed in and is replaced on each row tap, and
	 * the check marks follow it.
	 */
	private MemberInfo selectedMember;

	@Override
	protected MyListAdapter getListAdapter() {
		return new MyListAdapter(getActivity(), R.layout.select_people_listitem) {

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				MemberInfo m = (MemberInfo) item;
				helper.setUserLogo(R.id.ivHead, m.getUserid());
				helper.setText(R.id.tvName, m.getProfname());
				helper.setText(R.id.tvDepPosn, m.getDeptname() + "-" + m.getPosnname());
				helper.setVisible(R.id.cbSingleChecked, false);
				helper.setVisible(R.id.cbMultiChecked, true);
				((CheckBox) helper.getView(R.id.cbMultiChecked)).setChecked(selectedMember.getId() == m.getId());
			}
		};
	}

	@Override
	public void onFindViews() {
		super.onFindViews();
		getActivityBase().getTitleBar().setTitleText(getResources().getString(R.string.applicant_list_title));
		getActivityBase().setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The result reuses the activity's starting Intent, so the caller's own extras are
				// returned along with the choice.
				Intent data = getActivity().getIntent();
				data.putExtra("default_list", selectedMember);
				getActivityBase().setResult(Activity.RESULT_OK, data);
				getActivityBase().finish();
			}
		});
	}

	@Override
	public void onItemClick(View view, int position, BaseInfo item) {
		selectedMember = (MemberInfo) item;
		// Redraws every row so the old tick is cleared and the new one drawn.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPostLoad() {
		super.onPostLoad();
		getListView().setPullRefreshEnable(false);
		getListView().setDividerHeight(0);
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		setResumeNeedRefresh(false);
		setNeedCache(false);
		selectedMember = (MemberInfo) getArguments().getSerializable("default_list");

		sendRequestData();
	}

	@Override
	protected void sendRequestData() {
		getHandler().onStart();
		MyTaskItem listTask = new MyTaskItem(new MyTaskListener() {

			@Override
			public void get() {
				// get() fills applicants and update() passes them to the handler. Clearing the
				// list first stops a repeated load from doubling the rows.
				applicants.clear();

				applicants.addAll(MemberInfoModel.getInstance().loadAllIdentityByUid(selectedMember.getUserid()));

			}

			@Override
			public void update() {
				getHandler().onSuccess(applicants);
			}
		});
		getMyTaskQueue().execute(listTask);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return null;
	}
}
