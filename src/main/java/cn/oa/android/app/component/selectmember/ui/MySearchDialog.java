/*
 * Lets the user search members by text and pick them, keeping the picks in the shared
 * ChooseMemberModel selection. A search runs loadData, which replaces the list with the matching
 * members and rebuilds an id-to-row index. Tapping a row toggles that member in the model and
 * posts a HierarchyListEvent of type 1 on the app event bus. Members whose ids come from userIds
 * are drawn as already chosen and ignore taps. When selectType is 1, rows show radio drawables and
 * a tap first wipes the stored selection, so only one member stays picked.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.event.HierarchyListEvent;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.view.CleanableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySearchDialog extends SearchDialogBase {
	 
	// 上下文对象
	private Context context;
 
	// 搜索输入框
	CleanableEditText searchEditText;
	
	// 选择类型
	private int selectType = 0;
	
	// 最多可以选中人数
	private int limit;
	
	// 角色类型，有效用户，兼职用户
	private int memberType; 
	
	// 用户ID串
	private String userIds;
	
	// 选中ID列表
	private ArrayList<Long> selectedMemberIds;
	
	// 成员组列表
	private Group<MemberInfo> memberGroup;
	
	// 适配
	private MyListAdapter listAdapter;
	
	// 事件
	private HierarchyListEvent listEvent = new HierarchyListEvent();
	
	// 组标识
	private String groupTag;
	
	// 成员过滤器
	private String memberFilter;
	
	// 所有项列表坐标
	private HashMap<Long, Integer> positionById = new HashMap<Long, Integer>();
	
	/**
	 * @param context
	 * @param memberType
	 * @param userIds
	 * @param groupTag
	 */
	public MySearchDialog(Context context, int selectType,
			int memberType, String userIds, String groupTag) {
		// Delegates with a limit of -1 and an empty member filter.
		this(context, selectType, memberType, -1, "", userIds, groupTag);
	}
	
	/**
	 * @param context
	 * @param memberType
	 * @param limit 最大限制参数目
	 * @param userIds
	 * @param groupTag
	 */
	public MySearchDialog(Context context, int selectType,
			int memberType, int limit, String memberFilter, String userIds, String groupTag) {
		super(context);
		
		this.context = context;
		this.memberType = memberType;
		this.selectType = selectType;
		this.limit = limit;
		this.memberFilter = memberFilter;
		this.userIds = userIds;
		this.groupTag = groupTag;
		
		// With empty userIds, selectedMemberIds stays null, and the null checks in onItemClick and
		// the adapter's convert depend on that.
		if (!TextUtils.isEmpty(userIds)) {
			// 选中的ID列表
			selectedMemberIds = ChooseMemberModel.getInstance().getMemberIdsByUserids(userIds, memberType != 1);
		}
		memberGroup = new Group<MemberInfo>();
		
		// The theme attributes are resolved once here, and convert reads their resourceId for
		// every row; selectType 1 picks the radio drawable, and any other value picks the check
		// box drawable.
		radioOrCheckDrawable = new TypedValue();
		context.getTheme().resolveAttribute(selectType == 1 ? R.attr.oaRadioButtonDrawable
				: R.attr.oaCheckBoxButtonDrawable, radioOrCheckDrawable, true);
		
		hadBeenSelectedAttr = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, hadBeenSelectedAttr, true);
		
		cannotSelectAttr = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.oaCheckBoxCanNotSelect, cannotSelectAttr, true);
	}
	
	/**
	 * 根据包含关键字的字符串，加载所有成员
	 */
	public void loadData() {
		
		String word = getSearchEditViewText();
		
		// Each search replaces the previous results instead of appending to them.
		memberGroup.clear();
		
		memberGroup.addAll(ChooseMemberModel.getInstance().loadMemberList(word, 1, 500, false, memberType != 1, memberFilter, groupTag));
		
		// Rebuilt on every load so the single-choice reset in onItemClick maps ids to rows of the
		// current results; for example, results with ids 42 then 7 give {42→0, 7→1}, and if an id
		// repeats, its later row wins.
		positionById.clear();
		for (int i = 0; i < memberGroup.size(); i++) {
			positionById.put(memberGroup.get(i).getId(), i);
		}
		
		setListData(memberGroup);
	}
	
	@Override
	public void onClick(View view) {
		
		super.onClick(view);
		
		// Other clicks are handled only by the base class; the confirm button closes the dialog.
		if (view.getId() == R.id.btnConfirm) {
			dismiss();
		}
	}

	@Override
	public void onFindViews() {
		
		super.onFindViews();
		
		// onSetListensers dereferences this field, so onFindViews has to run before it.
		searchEditText = findViewById(R.id.dialog_tv);
		findViewById(R.id.bottomRootLay).setBackgroundResource(R.color.color_1); 
	}

	@Override
	public void onItemClick(View view, int position, BaseInfo item) {
		
		// The cast holds because loadData fills the list only with MemberInfo objects.
		MemberInfo tmpMemberInfo = (MemberInfo) item;
		
		// 不能被操作
		if (selectedMemberIds != null && selectedMemberIds.size() > 0 && selectedMemberIds.contains(tmpMemberInfo.getId())) {
			// Locked members return before anything is stored or any event is posted.
			return;
		}
		
		if (selectType == 1) {
			
			// Clears the selected flag on every row whose id appears in the model's query result,
			// so no row from an earlier single choice still shows as checked.
			if (positionById.size() > 0) {
				
				// 先查找出其曾经选中过的用户信息
				List<MemberInfo> memberInfos = ChooseMemberModel.getInstance().loadMemberListByCondition(AppContextBase
								.getInstance().getCurrUserInfo().getDeptid()
								, listAdapter.getData().size()
								, Integer.MAX_VALUE, 5, false, memberType != 1, "", groupTag);
				
				for (MemberInfo tmpMember : memberInfos) {
					if (positionById.containsKey(tmpMember.getId())) {
						int tmpPosition = positionById.get(tmpMember.getId());
						
						// 恢复成未选择状态
						((MemberInfo)listAdapter.getData().get(tmpPosition)).setSelected(null);
					}
				}
			}
			
			// 清除选中表
			AppContextBase.getInstance().getReadableDaoSession().getChooseMemberInfoDao().deleteAll();
			
			ChooseMemberModel.getInstance().addOrDeleteSelected(tmpMemberInfo, true, groupTag);
			// The id as a string marks the member as selected; convert and the multi-choice toggle
			// only test whether this value is empty.
			tmpMemberInfo.setSelected(tmpMemberInfo.getId() + "");
		} else {
			// In multi-choice mode each tap flips the member: empty means add it to the model,
			// non-empty means remove it.
			if (TextUtils.isEmpty(tmpMemberInfo.getSelected())) {
				ChooseMemberModel.getInstance().addOrDeleteSelected(tmpMemberInfo, true, groupTag);
				tmpMemberInfo.setSelected(tmpMemberInfo.getId() + "");
			} else {
				ChooseMemberModel.getInstance().addOrDeleteSelected(tmpMemberInfo, false, groupTag);
				tmpMemberInfo.setSelected(null);
			}
		}
		
		listAdapter.notifyDataSetChanged();
		
		// Type 1 is the same event type that OrganizationFragment posts after its own selection
		// changes.
		listEvent.type = 1;
		AppContextBase.getInstance().getEventBus().post(listEvent);
	}

	@Override
	public void onSearchGo() {
		
		loadData();
	}

	@Override
	public void onSetListensers() {
		
		super.onSetListensers();
		
		// EditText设置数据内容发生改变时的监听器
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Routes the confirm button to onClick, which dismisses the dialog.
		findViewById(R.id.btnConfirm).setOnClickListener(this);
	}

	@Override
	public void setListData(Group<? extends BaseInfo> data) {
		
		super.setListData(data);
		
		// The bottom bar shows only when there are results; null or empty data hides it.
		if (data != null && data.size() > 0) {
			findViewById(R.id.bottomRootLay).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.bottomRootLay).setVisibility(View.GONE);
		}
	}

	@Override
	public MyListAdapter getListAdapter() {
		
		// The adapter is kept in listAdapter because onItemClick reads its data, so this method
		// must have run before any tap is handled.
		listAdapter = new MyListAdapter(getContext(), R.layout.select_people_listitem, getListData(), 0) {
			
			@Override
			protected void convert(BaseAdapterHelper helper, BaseInfo item) {
				
				int position = listAdapter.getData().indexOf(item);
				
				MemberInfo memberInfo = (MemberInfo) item;
				
				// 头像
				helper.setUserLogo(R.id.ivHead, memberInfo.getUserid());
				
				// 所属部门及岗位
				helper.setText(R.id.tvDepPosn, memberInfo.getDeptname() + "-" + memberInfo.getPosnname());
				
				// 姓名
				helper.setText(R.id.tvName, memberInfo.getProfname());
				
				// The row layout has separate single and multi check views, and selectType picks
				// one of them.
				CheckBox checkbox = (CheckBox)helper.getView(selectType == 1 ? R.id.cbSingleChecked : R.id.cbMultiChecked);
				
				checkbox.setVisibility(View.VISIBLE);
				
				// 不可被操作
				if (selectedMemberIds != null && selectedMemberIds.size() > 0 && selectedMemberIds.contains(memberInfo.getId())) {
					// Locked members get no button image, only the had-been-selected background,
					// so they cannot look toggleable.
					checkbox.setButtonDrawable(R.color.transparent);
					checkbox.setBackgroundResource(hadBeenSelectedAttr.resourceId);
				} else {
					checkbox.setButtonDrawable(radioOrCheckDrawable.resourceId);
					checkbox.setBackgroundResource(R.color.transparent);
				}
				
				// The checked state comes only from whether getSelected is non-empty.
				checkbox.setChecked(!TextUtils.isEmpty(memberInfo.getSelected()));
			}
		};
		
		return listAdapter;
	}
	
	/**
	 * Set in the constructor from theme attributes.
	 */
	private TypedValue radioOrCheckDrawable;
	
	private TypedValue hadBeenSelectedAttr;

	private TypedValue cannotSelectAttr;
}
