/*
 * Shows the switch entries passed in under the "node_control_list" argument, one row per entry,
 * each naming the entry and summarizing up to three of its selected nodes. Tapping a row opens a
 * selection screen through UIHelper, with the row's position in nodeControlList as its identifier.
 * The picks come back to onActivityResult, which rewrites every node's select flag of that entry
 * and redraws the list. The list is built once in onPreLoad and handed to the base handler in
 * onPostLoad, with no network request. The confirm button returns the whole edited list under the
 * same key it arrived with.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.SwitchListInfo;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class NodeControlListFragment extends ListFragmentBaseEx {

    /**
     * Working copy of the entries from the arguments. A row's index in it is the key sent to the
     * selection screen, and the result handler looks the entry up here by the index it reads from
     * "formitem".
     */
    private Group<BaseInfo> nodeControlList;
    /**
     * Buffer shared with the row click handler. It is cleared and refilled with the tapped entry's
     * nodes just before the selection screen opens.
     */
    private ArrayList<ParamInfo> selectedParams;

    /**
     * Row taps are handled by the listener set on layFollow in the adapter, so this callback has
     * nothing to do.
     */
    @Override
    public void onItemClick(View view, int position, BaseInfo info) {

    }

    @Override
    protected MyListAdapter getListAdapter() {
        MyListAdapter adapter = new MyListAdapter(getActivity(), R.layout.node_control_item){
            @Override
            protected void convert(BaseAdapterHelper h, BaseInfo item) {
                // Assumes every list item is a SwitchListInfo, which holds as long as the argument
                // list only contains those.
                final SwitchListInfo switchInfo = (SwitchListInfo) item;
                h.setText(R.id.tvFollowName, switchInfo.getName());
                String selectedString = "";
                // Counts the names appended so far; the loop stops at the third one. Example:
                // flags A=1, B=0, C=1, D=1, E=1 build "A、C、D、", which becomes "A、C、D等". Exactly
                // three selected nodes also get the suffix.
                int index = 0;
                for (SwitchListInfo.SwitchListItem sItem : switchInfo.getNodelist()) {
                    if (sItem.getSelect() == 1) {
                        selectedString += sItem.getName() + "、";
                        index++;
                        if (index == 3) {
                            break;
                        }
                    }
                }
                // Drops the trailing separator. With no selected node the summary stays empty and
                // no suffix is added.
                if (selectedString.endsWith("、")) {
                    selectedString = selectedString.substring(0, selectedString.length() - 1);
                }
                if (index >= 3) {
                    selectedString += "等";
                }
                h.setText(R.id.tvSelected, selectedString);

                h.getView(R.id.layFollow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Comma-joined ids of the nodes selected now. Example: with ids 7 and 9
                        // selected the string is "7,9"; with none it is "".
                        String selectedIds = "";
                        for (SwitchListInfo.SwitchListItem sItem : switchInfo.getNodelist()) {
                            if (sItem.getSelect() == 1) {
                                selectedIds+= sItem.getNodeid() + ",";
                            }
                        }
                        if (selectedIds.endsWith(",")) {
                            selectedIds = selectedIds.substring(0, selectedIds.length() -1);
                        }

                        // Every node of the entry goes in, selected or not, as a name/id pair,
                        // while selectedIds carries which ones are currently picked.
                        selectedParams.clear();
                        for (SwitchListInfo.SwitchListItem sItem : switchInfo.getNodelist()) {
                            ParamInfo select = new ParamInfo();
                            select.setName(sItem.getName());
                            select.setParamid(sItem.getNodeid());
                            selectedParams.add(select);
                        }
                        // The entry's position is sent as a string twice, and 500 is the value
                        // passed to UIHelper at that position; the position also relies on
                        // nodeControlList not being reordered while the other screen is open.
                        UIHelper.startSelectCategoryActivity(getActivity(), "" + nodeControlList.indexOf(switchInfo), 500, AppModule.ModuleCode.CASES.value(), 0L,
                                "" + nodeControlList.indexOf(switchInfo), selectedIds, true, selectedParams, false, 0, false, 11111);

                    }
                });
            }
        };
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result or one without data leaves every flag unchanged. requestCode is not
        // checked, so any OK result carrying a usable "formitem" is applied.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // -1 is the fallback given to StringUtil.getInt, and the next check treats it as "no
            // entry".
            int nodeIndex = StringUtil.getInt(data.getStringExtra("formitem"), -1);
            if (nodeIndex < 0) {
                return;
            }
            SwitchListInfo switchListInfo = (SwitchListInfo) nodeControlList.get(nodeIndex);
            List<String> selectedIds = new ArrayList<>();
            // Only the ids of the returned params matter. They form the new selected set, compared
            // as strings.
            ArrayList<ParamInfo> params = (ArrayList<ParamInfo>) data.getSerializableExtra("paramInfos");
            for(ParamInfo sInfo : params) {
                selectedIds.add(sInfo.getParamid());
            }
            // Resets every node of the entry: ids present in the result get 1 and all others get
            // 0, so deselections made on the other screen are applied too.
            for (SwitchListInfo.SwitchListItem sItem : switchListInfo.getNodelist()) {
                if (selectedIds.contains(sItem.getNodeid())) {
                    sItem.setSelect(1);
                } else {
                    sItem.setSelect(0);
                }
            }
            // Rebinding rebuilds each row's summary from the new flags.
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No remote load; all data comes from the fragment arguments.
     */
    @Override
    protected void sendRequestData() {

    }

    @Override
    public void onFindViews() {
        super.onFindViews();
        getActivityBase().getTitleBar().setTitleText(getResources().getString(R.string.node_control_list_title));
        // Sends back the same Group object the rows edited, so every flag change made here is
        // included.
        getActivityBase().setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                data.putExtra("node_control_list", nodeControlList);
                getActivityBase().setResult(Activity.RESULT_OK, data);
                getActivityBase().finish();
            }
        });
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();

        // Pull refresh is turned off because there is no request to repeat.
        getListView().setPullRefreshEnable(false);
        ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.bg_main2));
        getListView().setDivider(drawable);
        getListView().setDividerHeight(ViewUtil.dip2px(getActivity(), 20));
        getParentContainer().setBackgroundResource(R.color.bg_main2);
        // Feeds the argument list to the base handler as a successful load. This needs onPreLoad
        // to have built nodeControlList first.
        getHandler().onSuccess(nodeControlList);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // No cache key; caching is also turned off in onPreLoad.
        return null;
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();

        setResumeNeedRefresh(false);
        setNeedCache(false);
        nodeControlList = new Group<>();
        // A null or empty argument leaves nodeControlList empty rather than null, so later index
        // lookups and the confirm button still work.
        ArrayList params = (ArrayList) getArguments().getSerializable("node_control_list");
        if (params != null && params.size() > 0) {
            nodeControlList.addAll(params);
        }
        selectedParams = new ArrayList<>();
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
    }
}
