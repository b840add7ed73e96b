/*
 * Searches colleagues by the typed text and lets the user tick members into the host
 * HomeActivity's selection. loadData fills the list. Each row shows a single or multi checkbox
 * depending on whether the maximum is 1. A listener on each row writes check changes into the
 * activity's member and udp lists and refreshes its views. The search button also acts as a
 * confirm button: its text becomes 确定 once something is selected and goes back to 搜索 when the
 * query changes, and onSearchGo branches on that text.
 */
package cn.oa.android.app.component.choose.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.view.CleanableEditText;

import java.util.ArrayList;

public class MySearchDialog extends SearchDialogBase {

	public static final String TAG = "MySearchDialog";

	/**
	 * Read once from the activity in the constructor; 1 switches the rows and listener into
	 * single-select mode.
	 */
	private int maxSelectNum = 0;

	/**
	 * In single-select mode, the udp of the member checked most recently.
	 */
	private String singleSelectedUdp = "";

	/**
	 * Only the value 1 changes behaviour: loadData then passes false as its last load flag.
	 */
	private int chooseType = 0;

	private Context context;

	private ArrayList<String> selectedUsers;

	private Group<MemberInfo> memberList;

	CleanableEditText searchEditText;

	private TextView searchButton;

	/**
	 * In single-select mode, the box checked last, so that checking a different row can uncheck
	 * it.
	 */
	private CompoundButton lastCheckedButton;

	/**
	 * The context must be a HomeActivity, because it is cast to set the owner and to read the
	 * maximum count and the selected udps.
	 */
	public MySearchDialog(Context context, int choose_Type) {
		super(context);
		this.context = context;
		chooseType = choose_Type;
		this.setOwnerActivity((HomeActivity) context);
		maxSelectNum = ((HomeActivity) getOwnerActivity()).getMaxSelectNum();
		selectedUsers = ((HomeActivity) getOwnerActivity()).getSelectedUsers();

		memberList = new Group<MemberInfo>();
	}

	@Override
	public MyListAdapter getListAdapter() {
		return new MyListAdapter(this.getContext(), R.layout.choose_people_listitem, this.getListData(), 0) {
			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				if (item == null)
					return;
				MemberInfo mi = (MemberInfo) item;
				helper.setText(R.id.tvDepPosn, mi.getDeptname() + "-" + mi.getPosnname());
				helper.setText(R.id.tvName, mi.getProfname());
				final CheckBox multiCB = helper.getView(R.id.cbMultiChecked);
				final CheckBox singleCB = helper.getView(R.id.cbSingleChecked);
				if (maxSelectNum == 1) {
					singleCB.setVisibility(View.VISIBLE);
					// The listener is attached before setChecked, so if a reused row's box changes
					// state here, onCheckedChanged runs for this row's member.
					singleCB.setOnCheckedChangeListener(new ExecutivecheckChange(mi));
					singleCB.setChecked(selectedUsers.contains(mi.getUdp()));
				} else {
					multiCB.setVisibility(View.VISIBLE);
					multiCB.setOnCheckedChangeListener(new ExecutivecheckChange(mi));
					multiCB.setChecked(selectedUsers.contains(mi.getUdp()));
				}
			}
		};

	}

	/**
	 * Replaces memberList with every match for the current query text, asking for page 1 with
	 * Integer.MAX_VALUE as the size, so results come back unpaged.
	 */
	public void loadData() {
		String prefixString = this.getSearchEditViewText();
		memberList.clear();
		boolean isLoadPart = true;
		if (chooseType == 1) {
			isLoadPart = false;
		}
		memberList.addAll(ColleagueModel.getInstance().loadMemberList(prefixString, 1, Integer.MAX_VALUE, false,
				isLoadPart));

		setListData(memberList);
	}

	@Override
	public void onFindViews() {
		super.onFindViews();
		searchButton = findViewById(R.id.search_btn);
		searchEditText = findViewById(R.id.dialog_tv);
	}

	@Override
	public void onItemClick(View view, int positon, BaseInfo item) {
		// A tap toggles the row's visible checkbox, and that box's listener does the selection
		// work.
		final CheckBox cb = view.findViewById(maxSelectNum == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
		if (cb.isChecked()) {
			if (maxSelectNum == 1) {
				// In single-select mode, tapping the checked row marks the uncheck as pending
				// before clearing the box.
				pendingUnselect = true;
			}
			cb.setChecked(false);
		} else {
			cb.setChecked(true);
		}

	}

	@Override
	public void onSearchGo() {
		if (searchButton.getText().toString().equals("搜索")) {
			this.loadData();
		} else if (searchButton.getText().toString().equals("确定")) {
			MySearchDialog.this.dismiss();
		}

	}

	@Override
	public void onSetListensers() {
		super.onSetListensers();
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit to the query turns the button back into a search button, even while
				// members are selected.
				if (searchButton.getText().toString().equals("搜索")) {
				} else {
					searchButton.setText("搜索");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private boolean pendingUnselect;

	/**
	 * A listener bound to one row's member that keeps the activity's member list and udp list in
	 * step.
	 */
	class ExecutivecheckChange implements android.widget.CompoundButton.OnCheckedChangeListener {

		private MemberInfo member;

		public ExecutivecheckChange(MemberInfo mi) {
			member = mi;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			ArrayList<MemberInfo> checkmemberlist = ((HomeActivity) getOwnerActivity()).getCheckMemberlist();
			ArrayList<String> selecteduserlist = ((HomeActivity) getOwnerActivity()).getSelectedUsers();
			((HomeActivity) getOwnerActivity()).setHasChange(true);
			if (isChecked) {
				// Checking in single-select mode clears both activity lists and unchecks the
				// previous box. That uncheck fires the previous box's own listener with isChecked
				// false, so at most one member remains.
				if (maxSelectNum == 1) {
					singleSelectedUdp = member.getUdp();
					if (lastCheckedButton != null && lastCheckedButton != buttonView) {
						lastCheckedButton.setChecked(false);
					}
					lastCheckedButton = buttonView;
					checkmemberlist.clear();
					selecteduserlist.clear();
				}
				HomeActivity.addOrDelMember((ActivityBase) context, checkmemberlist, member, true, maxSelectNum);
				if (!selecteduserlist.contains(member.getUdp())) {
					selecteduserlist.add(member.getUdp());
				}
			} else {
				if (maxSelectNum == 1) {
					pendingUnselect = true;
					if (singleSelectedUdp.equals(member.getUdp())) {
						if (pendingUnselect) {
							pendingUnselect = false;
						} else {
							return;
						}
					}
				}
				// Removes the member from the checked members and its udp from the selected list,
				// then all changes are pushed back to the activity below.
				HomeActivity.addOrDelMember((ActivityBase) context, checkmemberlist, member, false, maxSelectNum);
				if (selecteduserlist.contains(member.getUdp())) {
					selecteduserlist.remove(member.getUdp());
				}
			}

			((HomeActivity) getOwnerActivity()).setCheckMemberlist(checkmemberlist);
			((HomeActivity) getOwnerActivity()).setSelectedUsers(selecteduserlist);
			((HomeActivity) getOwnerActivity()).notifyChoosePeopleList();
			((HomeActivity) getOwnerActivity()).refreshSelectedBar();

			// For example, one ticked member turns the button into 确定, so the next press closes
			// the dialog instead of searching.
			if (selecteduserlist.size() > 0) {
				searchButton.setText("确定");
			} else {
				searchButton.setText("搜索");
			}
		}

	}
}
