/*
 * Runs a contact search inside a ContactActivity and lets the user pick results with either a
 * single-choice or a multi-choice checkbox per row. Each search replaces the contents of one
 * shared Group with what ContactModel returns for the typed key, and hands it to the list. Every
 * check change goes through ExecutivecheckChange. It edits the activity's member list and the
 * phone-number list from getCheckMemberIds, pushes both back to the activity, and asks it to
 * refresh its chosen-people list. The context must be a ContactActivity; the constructor casts it.
 */
package cn.oa.android.app.component.contact;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.model.ContactModel;

import java.util.ArrayList;

public class ContactSearchDialog extends SearchDialogBase {
	public static final String TAG = "ContactSearchDialog";
	private Group<ContactInfo> contacts;
	private int maxSelectNum = 0; // 最多选择几人，1 表示单选
	private ArrayList<String> checkedMemberIds; // 以选人员的id，便于遍历判断是否已选用户
	private CompoundButton singleChoiceBox; // 单项选择的check框
	private String singleChoicePhone;
	private boolean singleChoiceReset;
	/**
	 * Page 1 with a size of Integer.MAX_VALUE asks ContactModel for every match in one call.
	 */
	private int pageIndex = 1;
	private int pageSize = Integer.MAX_VALUE;

	public ContactSearchDialog(Context context) {
		super(context);
		// Any other kind of context makes this cast throw ClassCastException before the fields
		// below are set.
		setOwnerActivity((ContactActivity) context);
		maxSelectNum = ((ContactActivity) getOwnerActivity()).getMaxSelectNum();
		checkedMemberIds = ((ContactActivity) getOwnerActivity()).getCheckMemberIds();
		this.contacts = new Group<>();
	}

	@Override
	public MyListAdapter getListAdapter() {
		// Rows are bound to whatever getListData() currently holds, which loadData replaces
		// through setListData.
		return new MyListAdapter(getContext(), R.layout.dialog_contact_item, getListData(), 0) {

			@Override
			protected void refresh() {

			}

			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				if (null == item) {
					return;
				}
				final ContactInfo contactInfo = (ContactInfo) item;
				helper.setText(R.id.tvDepPosn, contactInfo.getPhone());
				helper.setText(R.id.tvName, contactInfo.getName());
				CheckBox cbMulChecked = (CheckBox) helper.getView(R.id.cbMultiChecked);
				CheckBox cbSingleChecked = (CheckBox) helper.getView(R.id.cbSingleChecked);

				// Both boxes are hidden first so that exactly one of them ends up visible, chosen
				// by maxSelectNum.
				cbMulChecked.setVisibility(View.GONE);
				cbSingleChecked.setVisibility(View.GONE);

				if (maxSelectNum == 1) {
					cbSingleChecked.setVisibility(View.VISIBLE);
					// The listener is attached before setChecked below, so restoring the state can
					// fire onCheckedChanged for this contact when the box's previous state
					// differs.
					cbSingleChecked.setOnCheckedChangeListener(new ExecutivecheckChange(contactInfo));
					// The phone number acts as the member id: a row shows checked only when its
					// phone is already in checkedMemberIds.
					if (checkedMemberIds.contains(contactInfo.getPhone())) {
						cbSingleChecked.setChecked(true);
					} else {
						cbSingleChecked.setChecked(false);
					}
				} else {
					cbMulChecked.setVisibility(View.VISIBLE);
					cbMulChecked.setOnCheckedChangeListener(new ExecutivecheckChange(contactInfo));
					if (checkedMemberIds.contains(contactInfo.getPhone())) {
						cbMulChecked.setChecked(true);
					} else {
						cbMulChecked.setChecked(false);
					}
				}
			}
		};
	}

	@Override
	public void onSearchGo() {
		loadData();
	}

	public void loadData() {
		String key = getSearchEditViewText();
		// The same Group instance is cleared and refilled rather than replaced, so the list keeps
		// one data object across searches.
		contacts.clear();
		contacts.addAll(ContactModel.getInstance().loadContacts(key, pageIndex, pageSize));
		setListData(contacts);
	}

	@Override
	public void onItemClick(View parent, int position, BaseInfo item) {
		// Tapping a row flips the row's visible box (single- or multi-choice), which fires that
		// box's checked-change listener.
		CheckBox cbMulChecked = parent.findViewById(maxSelectNum == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
		// In single-choice mode the flag is raised before unchecking, so the listener sees the
		// deselection as a reset of the current choice.
		if (cbMulChecked.isChecked()) {
			if (maxSelectNum == 1) {
				singleChoiceReset = true;
			}
			cbMulChecked.setChecked(false);
		} else {
			cbMulChecked.setChecked(true);
		}
	}

	/**
	 * One listener is created per bound row and tied to that row's contact; it reads the member
	 * list from the owner activity each time it fires.
	 */
	class ExecutivecheckChange implements CompoundButton.OnCheckedChangeListener {
		private ContactInfo contact;

		public ExecutivecheckChange(ContactInfo contact) {
			this.contact = contact;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ArrayList<ContactInfo> checkMemberlist = ((ContactActivity) getOwnerActivity()).getCheckMemberlist();
			if (isChecked) {
				if (maxSelectNum == 1) {
					singleChoicePhone = contact.getPhone();
					// Only one box stays checked in single-choice mode. When A is checked and B is
					// tapped, A is unchecked here, which fires A's listener with false and removes
					// A. B then becomes singleChoiceBox, the list is cleared, and B is added.
					if (singleChoiceBox == null || singleChoiceBox == buttonView) {
						singleChoiceBox = buttonView;
					} else {
						singleChoiceBox.setChecked(false);
						singleChoiceBox = buttonView;
					}
					checkMemberlist.clear(); // 单选的话，先全部删除，再添加选中的用户
				}
				ContactActivity.addOrDelMember(checkMemberlist, contact, true);
				if (!checkedMemberIds.contains(contact.getPhone())) {
					checkedMemberIds.add(contact.getPhone());
				}
			} else {
				// In single-choice mode this sets the reset flag, and clears it again when the
				// contact is the current single choice; the removal below then runs.
				if (maxSelectNum == 1) {
					singleChoiceReset = true;
					if (singleChoicePhone == contact.getPhone()) {
						if (!singleChoiceReset) {
							return;
						}
						singleChoiceReset = false;
					}
				}
				// Removal drops the contact from both the member list and the phone list; the
				// phone is removed only if present, so duplicates are not created by repeated
				// toggles.
				ContactActivity.addOrDelMember(checkMemberlist, contact, false);
				if (checkedMemberIds.contains(contact.getPhone())) {
					checkedMemberIds.remove(contact.getPhone());
				}
			}
			((ContactActivity) getOwnerActivity()).setCheckMemberlist(checkMemberlist);
			((ContactActivity) getOwnerActivity()).setSelectedUsers(checkedMemberIds);
			((ContactActivity) getOwnerActivity()).notifyChoosePeopleList();
		}
	}
}
