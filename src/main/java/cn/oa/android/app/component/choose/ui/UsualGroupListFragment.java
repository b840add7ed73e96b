/*
 * Shows the user's usual groups as a list whose rows expand to reveal each group's members, and
 * tracks which members are picked as a list of udp strings. onPreLoad must run before
 * onSetListensers and onPostLoad, because the adapter wraps the nodes list it creates and the load
 * fills the selection list it creates. onPostLoad reads the preselected udps in a background task
 * and only then calls sendRequestData, which fills nodes with one row per group. Taps expand or
 * collapse a group or toggle a member, and long taps open the create-group screen. Every change to
 * nodes is followed by notifyDataSetChanged so the shared list and the adapter stay in step.
 */
package cn.oa.android.app.component.choose.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.GetGroupListInfo;
import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.choose.adapter.Node;
import cn.oa.android.app.component.choose.adapter.UsualGroupListAdapter;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.FragmentBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UsualGroupListFragment extends FragmentBase {
	
	protected ArrayList<GetGroupListItemInfo> groupListItems;
	protected ListView listView;
	protected EmptyLayout emptyLayout;
	protected ArrayList<Node> nodes;// 数据列表源
	
	/**
	 * Replaced in onPreLoad by the "maxCanSelected" argument, where Bundle.getInt gives 0 if the
	 * key is absent. A value of 1 switches member taps to single selection.
	 */
	private int maxSelectable = 500;
	/**
	 * This array and the next receive the screen coordinates of the list and of the tapped row
	 * each time a group is expanded.
	 */
	private int[] listLocation = new int[2];
	private int[] itemLocation = new int[2];
	/**
	 * Holds the udp of each picked member. getSelectedList hands out this same list, so callers
	 * see later taps.
	 */
	private ArrayList<String> selectedUdps;
	/**
	 * Key under which ChooseMemberModel keeps the default selection, used when no "default_list"
	 * argument is given.
	 */
	private String formItem;
	private UsualGroupListAdapter adapter;
	
	/**
	 * Posts to the UI thread because both MyTask listeners in this class call it from get(), which
	 * may run off the UI thread.
	 */
	private void ProgressDialogOnUIThread(final boolean isShow,final String content){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isShow) {
					getActivityBase().showProgressDialog(content);
				}else {
					getActivityBase().removeProgressDialog();
				}
			}
		});
	}
	
	/**
	 * 加载子项列表
	 * @param parent
	 * @param position
	 * @param createGroup
	 */
	private void initChildList(final Node parent, final int position, final boolean createGroup) {
		
		// get() builds the member rows and caches them on parent.children. update() then splices them
		// under the group or hands them to the create-group screen.
		MyTaskItem item = new MyTaskItem(new MyTaskListener() {
			@Override
			public void get() {
				try {
					ProgressDialogOnUIThread(true,"");
					ArrayList<Node> tmp = new ArrayList<Node>();
					
					// Only the first entry of the "user" array in the group's member JSON is read.
					// Its "u" string is split into numeric ids, which ColleagueModel turns into
					// MemberInfo rows.
					JSONArray array = JSONUtils.getJSONArray(((GetGroupListItemInfo)parent.data).getMember(), "user", null);
					if (array != null && array.length() > 0) {
						String ussStr = JSONUtils.getString(array.getJSONObject(0), "u", "");
						ArrayList<Long> ids = StringUtil.splitIds(ussStr);
						List<MemberInfo> groupMemberList = ColleagueModel.getInstance().loadMemberListByUsers(ids, true);
			        	for (MemberInfo memberInfo : groupMemberList) {
							Node thisNode=new Node();
							thisNode.type = 0;
							thisNode.data = memberInfo;
							thisNode.level = 1;
							tmp.add(thisNode);
						}
						//缓存子项
						parent.children = tmp;
					}
	        	} catch (JSONException e) {
	        		e.printStackTrace();
	        		// The dialog is also hidden in update(), so a failed parse still ends with it
	        		// closed, and children stays null.
	        		ProgressDialogOnUIThread(false,"");
	        	}
			}
			
			@Override
			public void update() {
				ProgressDialogOnUIThread(false,"");
				if (!createGroup) {
					// position is the group's index when it was tapped, so position + 1 places the
					// members directly under it.
					if (parent.children != null) nodes.addAll(position + 1, parent.children);
				}else {
					GetGroupListItemInfo groupInfo = (GetGroupListItemInfo) parent.data;
					ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
					if (parent.children != null) {
						for (Node node : parent.children) {
							members.add((MemberInfo) node.data);
						}
					}
					UIHelper.pushCreateUsualGroupActivity(getActivity(),0, 0, groupInfo.getGroupid(),members, groupInfo.getName(), 10007);
				}
				adapter.notifyDataSetChanged();
			}
		});
		MyTask task = new MyTask();
        task.execute(item);
	}
	
	public ArrayList<String> getSelectedList() {
		return selectedUdps;
	}
	
	@Override
	public void onFindViews() {
		listView = (ListView) findViewById(R.id.listview);
		emptyLayout = (EmptyLayout) findViewById(R.id.layNothing);
	}
	
	@Override
	public void onPostLoad() {
		MyTaskItem item = new MyTaskItem(new MyTaskListener() {
			@Override
			public void get() {
				ProgressDialogOnUIThread(true,"正在获取已选人员");
				// 读取已选成员
				if ((ArrayList<String>) getArguments().getSerializable("default_list") != null&& ((ArrayList<String>) getArguments().getSerializable("default_list")).size() > 0) {
					selectedUdps.addAll((ArrayList<String>) getArguments().getSerializable("default_list"));
				}else {
					selectedUdps.addAll(ChooseMemberModel.getInstance().getUdpColumn(formItem));
				}
			}
			
			@Override
			public void update() {
				ProgressDialogOnUIThread(false,"");
				// The group list is requested only after the preselected udps are in selectedUdps.
				sendRequestData();
			}
		});
		MyTask task = new MyTask();
        task.execute(item);
	}

	@Override
	public void onPreLoad() {
		nodes = new ArrayList<Node>();
		groupListItems = new ArrayList<GetGroupListItemInfo>();
		selectedUdps = new ArrayList<String>();
		maxSelectable = getArguments().getInt("maxCanSelected");
		formItem = getArguments().getString("formitem");
	}
	
	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.choose_people_general_list);
	}
	
	@Override
	public void onSetListensers() {
		// The adapter receives the same nodes list, not a copy, so inserts and removals here show
		// up after notifyDataSetChanged.
		adapter = new UsualGroupListAdapter(this, nodes, maxSelectable);
		listView.setAdapter(adapter);
		// 点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				Node node = nodes.get(position);
				// Group rows are the ones built with type = 2 in sendRequestData. Member rows are
				// built with type = 0 in initChildList.
				if (node.type == 2){
					if (node.expanded) {//关闭
						node.expanded = false;
						// Drops the member rows again. On the next expand the cached children are
						// inserted without a new load.
						if(node.children!=null) nodes.removeAll(node.children);
					} else {//打开
						node.expanded = true;
						listView.getLocationOnScreen(listLocation);
						itemView.getLocationOnScreen(itemLocation);
						if ( ! node.childrenLoaded) {// 是否已缓存子项数据
							// On the first expand children is still null, so the rows appear through
							// initChildList's update(). childrenLoaded is set at once so a second tap does not
							// start another load.
							initChildList(node, position, false);
							node.childrenLoaded = true;
						}
						// For example, with groups at positions 0, 1 and 2, expanding group 0 with
						// 3 cached members puts them at 1 to 3 and moves group 1 to position 4.
						if(node.children!=null) nodes.addAll(position+1, node.children);
					}
				}else if (node.type == 0){
					MemberInfo mb = (MemberInfo) nodes.get(position).data;
					// In single selection any earlier pick is replaced. Otherwise a tap adds the
					// udp or removes it if already present.
					if (maxSelectable == 1) {
						selectedUdps.clear();
						selectedUdps.add(mb.getUdp());
					} else {
						if (selectedUdps.contains(mb.getUdp())) {//已有该成员, 移除
							selectedUdps.remove(mb.getUdp());
						} else {
							selectedUdps.add(mb.getUdp());
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View itemView,int position, long id) {
				Node node = nodes.get(position);
				// Only group rows react, and returning true consumes the long press for every row
				// so no click follows it.
				if (node.type == 2) {//点击的是常用组
					GetGroupListItemInfo g = (GetGroupListItemInfo) node.data;
					if ( ! node.childrenLoaded) {// 是否已缓存子项数据
						// With createGroup true, the load's update() opens the create-group screen
						// instead of inserting rows. Later long taps reuse the cached children at
						// once.
						initChildList(node, position, true);
						node.childrenLoaded = true;
					} else {
						ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
						if (node.children != null) {
							for (Node n : node.children) {
								members.add((MemberInfo) n.data);
							}
						}
						UIHelper.pushCreateUsualGroupActivity(getActivity(),0, 0, g.getGroupid(),members, g.getName(), 10007);
					}
				}
				return true;
			}
		});
	}
	
	public void sendRequestData() {
		ApiClient.getInstance().getGroupList(new HttpCallBack() {
			
			@Override
			public void onFailure(Throwable error) {
				getActivityBase().removeProgressDialog();
				// Error type 1 is used for a failed request, a non-success return code and a null
				// result. Type 3 is used for an empty list and type 4 once groups are shown.
				emptyLayout.setErrorType(1);
				error.printStackTrace();
			}
			
			@Override
			public void onStart() {
				getActivityBase().showProgressDialog();
			}
			
			@Override
			public void onSuccess(Object obj) {
				getActivityBase().removeProgressDialog();
				GetGroupListInfo list = (GetGroupListInfo) obj;
				if (list != null) {
					if (list.getResultInfo().getRet() == AppData.RetCode.SUCCESS.value()) {
						// The rebuild clears everything first, so any expanded member rows vanish
						// and only collapsed group rows (type 2) remain.
						nodes.clear();
						if (list.getList() != null && list.getList().size() > 0) {
							for (GetGroupListItemInfo item : list.getList()) {
								Node userNode = new Node();
								userNode.data = item;
								userNode.type = 2;
								nodes.add(userNode);
							}
							adapter.notifyDataSetChanged();
							emptyLayout.setErrorType(4);
						}else {
							adapter.notifyDataSetChanged();
							emptyLayout.setErrorType(3);
						}
					}else {
						emptyLayout.setErrorType(1);
					}
				}else {
					emptyLayout.setErrorType(1);
				}
			}
		});
	}
	
}
