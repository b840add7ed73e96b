/*
 * Shows the contacts passed in under "select_member" as a list of checkboxes, all checked at
 * first. The OK button returns only those still checked, again under "select_member", with
 * RESULT_OK. Per-contact state lives in selectedState, keyed by phone number, and checkbox clicks
 * flip it. The adapter built in onPostLoad reads the data prepared in onPreLoad, so that hook must
 * run first.
 */
package cn.oa.android.app.component.contact;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectContactActivity extends ActivityBase {

	private ListView listView;
	private MyListAdapter adapter;
	private Group<BaseInfo> selectedMembers;
	public ArrayList<String> defaultUserIds;
	private HashMap<String, Boolean> selectedState;

	@Override
	public void onFindViews() {
		listView = findViewById(R.id.listview);
	}

	@Override
	public void onPreLoad() {

		selectedMembers = new Group<>();

		getTitleBar().setTitleText("已选");
		defaultUserIds = new ArrayList<String>();

		// "default_list" must be present: passing null to addAll below throws
		// NullPointerException, while "select_member" may be absent.
		ArrayList<String> defaultList = (ArrayList<String>) getIntent().getSerializableExtra("default_list");
		ArrayList<ContactInfo> _selectedMembers = (ArrayList<ContactInfo>) getIntent().getSerializableExtra("select_member");
		if (_selectedMembers != null){
			selectedMembers.addAll(_selectedMembers);
		}
		defaultUserIds.addAll(defaultList);

		//每个人是否被选中
		selectedState = new HashMap<>();
		// The raw cast views the Group<BaseInfo> as ContactInfo items; any other element type
		// throws ClassCastException. Contacts sharing a phone share one map entry.
		for (ContactInfo cInfo : (Group<ContactInfo>) (Group) selectedMembers){
			selectedState.put(cInfo.getPhone(), true);
		}

	}


	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.activity_select_contact);
	}

	@Override
	public void onSetListensers() {

		setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	@Override
	public void onPostLoad() {
		adapter = new MyListAdapter(this, R.layout.choose_people_listitem,selectedMembers,R.drawable.oa_item_selector){

			@Override
			protected void convert(BaseAdapterHelper holder, BaseInfo item) {
				final ContactInfo contact = (ContactInfo) item;
				TextView tvName = (TextView) holder.getView(R.id.tvName);
				TextView tvPhone = (TextView) holder.getView(R.id.tvDepPosn);
				CheckBox checkBox = (CheckBox) holder.getView(R.id.cbMultiChecked);

				tvName.setText(contact.getName());
				tvPhone.setText(contact.getPhone());

				// Every listed phone got an entry in onPreLoad, so the Boolean unboxes without
				// being null.
				checkBox.setChecked(selectedState.get(contact.getPhone()));
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click flips the stored state for this phone; the view's own checked
						// state already changed with the click.
						if(selectedState.get(contact.getPhone())){
							selectedState.put(contact.getPhone(),false);
							setIsSelected(selectedState);

						}else{
							selectedState.put(contact.getPhone(),true);
							setIsSelected(selectedState);
						}
					}
				});
			}
		};


		listView.setAdapter(adapter);
	}

	public void setIsSelected(HashMap<String,Boolean> isSelected){
		this.selectedState = isSelected;
	}

	private void finishActivity(){
		ArrayList<ContactInfo> finalMembers = new ArrayList<>();

		Intent intent = new Intent();
		for (ContactInfo cInfo : (Group<ContactInfo>) (Group) selectedMembers){
			// Only contacts whose state is still true are returned; with three passed in and one
			// unchecked, two come back.
			if (selectedState.get(cInfo.getPhone())){
				finalMembers.add(cInfo);
			}
		}

		intent.putExtra("select_member",finalMembers);

		setResult(RESULT_OK,intent);
		this.finish();
	}
}
