/*
 * Adapter for the usual-group hierarchy, whose rows are either groups or members. Member rows use
 * the base rendering, then restyle the checkbox for members in unableMemberIds. Group rows show
 * the name, hide the count, and appear checked with the right-hand area disabled when
 * ChooseMemberModel reports the group as selected under selectMode. The constructor resolves the
 * theme drawables once, before any row binds.
 */
package cn.oa.android.app.component.selectmember.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import cn.oa.android.api.parsers.json.GetGroupListItemInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.HierarchyListAdapter;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ChooseMemberModel;

import java.util.ArrayList;

/**
 * 类说明
 * 常用组
 */
public class UsualGroupListAdapter extends HierarchyListAdapter {
    private String selectMode;
    private int maxCanSelected;
    private ArrayList<Long> unableMemberIds;
    private TypedValue buttonDrawable; //checkbox状态
    private TypedValue hadBeenSelectedDrawable;
    private TypedValue canNotSelectDrawable;
    /**
     * Here the radio drawable is chosen when chooseType is 1, not by the limit as in
     * SubcollectionFragment.
     */
    public UsualGroupListAdapter(Context context, ArrayList<BaseInfo> lstData, ArrayList<Long> checkedMemberIds, ArrayList<Long> disEnableMemberIds, boolean isGroupCheckBoxEnable, int maxCanSelected,String selectMode,int chooseType,ArrayList<Long> unableMemberIds) {
        super(context, lstData, checkedMemberIds, disEnableMemberIds, isGroupCheckBoxEnable, maxCanSelected);
        this.maxCanSelected=maxCanSelected;
        this.selectMode=selectMode;
        this.unableMemberIds=unableMemberIds;

        buttonDrawable = new TypedValue();
        context.getTheme().resolveAttribute(
                chooseType==1 ? R.attr.oaRadioButtonDrawable: R.attr.oaCheckBoxButtonDrawable, buttonDrawable, true);
        hadBeenSelectedDrawable = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.oaCheckBoxHadBeenSelected, hadBeenSelectedDrawable, true);
        canNotSelectDrawable = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.oaCheckBoxCanNotSelect, canNotSelectDrawable, true);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final BaseInfo item) {
        // Any exception while binding a row is printed, and the row keeps whatever was set before
        // it was thrown.
        try {
            CheckBox cb = (CheckBox) helper.getView(R.id.checkbox);
            if(item instanceof GetGroupListItemInfo){
                GetGroupListItemInfo group = ((GetGroupListItemInfo) item);
                convertGroupListItem(helper,group);
            }else if (item instanceof MemberInfo) {
                MemberInfo memberInfo = ((MemberInfo) item);
                convertMember(helper,memberInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isCheckMember(MemberInfo memberInfo) {
        // A member counts as checked when getSelected is non-empty, the same rule
        // SubcollectionFragment uses.
        return !TextUtils.isEmpty(memberInfo.getSelected()) ? true : false;
    }

    @Override
    protected void convertMember(BaseAdapterHelper helper, MemberInfo memberInfo) {
        super.convertMember(helper, memberInfo);
        CheckBox cb=(CheckBox) helper.getView(cn.oa.android.support.app.R.id.checkbox);
        // Unable members show the had-been-selected background with a transparent button; all
        // other members use the resolved theme drawable.
        if (unableMemberIds != null && unableMemberIds.size() > 0 && unableMemberIds.contains(memberInfo.getId())) {
            cb.setButtonDrawable(R.color.transparent);
            cb.setBackgroundResource(hadBeenSelectedDrawable.resourceId);
        } else {
            cb.setButtonDrawable(buttonDrawable.resourceId);
            cb.setBackgroundResource(R.color.transparent);
        }
    }

    private void convertGroupListItem(BaseAdapterHelper helper,final GetGroupListItemInfo groupInfo) {
        CheckBox cb= (CheckBox) helper.getView(R.id.checkbox);
        helper.setText(R.id.tvTitle, groupInfo.getName());
        helper.setVisible(R.id.tvCount, false);

        // A group is checked when getGroupSelected, given the group's member ids and total,
        // reports it as selected under selectMode.
        if (isCheckGroup(groupInfo)) {
            helper.getView(R.id.rightlay).setEnabled(false);
            helper.getView(R.id.tvChildEntrance).setEnabled(false);
            cb.setChecked(true);
        }
        else {
            helper.getView(R.id.rightlay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (e != null) {
                        e.OnClick(groupInfo);
                    }
                }
            });
            // Rows are reused, so a row last disabled for a selected group has to be enabled again
            // here.
            helper.getView(R.id.rightlay).setEnabled(true);
            helper.getView(R.id.tvChildEntrance).setEnabled(true);
            cb.setChecked(false);
        }
    }

    private boolean isCheckGroup(GetGroupListItemInfo groupInfo) {
        return ChooseMemberModel.getInstance().getGroupSelected(groupInfo.getMemberIds(), groupInfo.getTotal(),selectMode);
    }
}
