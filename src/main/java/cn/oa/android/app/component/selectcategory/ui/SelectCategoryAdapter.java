/*
 * Drives a two-level expandable list of ParamInfo records: each top-level entry is a group, and
 * its getParamInfoList supplies the group's children. The selection itself lives in
 * CategoryActivity, not in the adapter. Rows ask containsParamInfo when they are bound, and click
 * handlers change the selection through clearParamInfos, addParamInfo and removeParamInfo. Each
 * handler then calls notifyDataSetChanged so every visible row is rebound from the new selection,
 * and calls refreshBottomList. selectMode is fixed at construction and decides single-choice or
 * multi-choice behaviour, and also which check widget and drawable a row shows.
 */
package cn.oa.android.app.component.selectcategory.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.dao.ParamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Group rows are inflated from a layout and keep their holder in the view tag. Child rows are
 * RelativeLayouts built in code and serve as their own holder.
 */
class SelectCategoryAdapter extends BaseExpandableListAdapter {

    private CategoryActivity activity;

    private ExpandableListView listView;

    /**
     * Group list held by reference; a group position is an index into it, and setState writes into
     * these same objects.
     */
    private ArrayList<ParamInfo> paramInfos;

    /**
     * Code compares only against SELECT_SINGLE, so any value other than 1 takes the multi-choice
     * branches.
     */
    public static final int SELECT_MULTIPLE = 0;

    public static final int SELECT_SINGLE = 1;

    /**
     * The default is replaced by the constructor argument.
     */
    private int selectMode = SELECT_SINGLE;

    /**
     * listView is used only to expand a group when its multi-mode checkbox is checked; context
     * supplies both the selection set and the Context used to build views.
     */
    public SelectCategoryAdapter(int selectMode, ExpandableListView listView, ArrayList<ParamInfo> paramInfos,
            CategoryActivity context) {
        this.selectMode = selectMode;
        this.activity = context;
        this.listView = listView;
        this.paramInfos = paramInfos;
    }

    /**
     * Assumes the group's child list is non-null, as does getChildView.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return this.paramInfos.get(groupPosition).getParamInfoList().get(childPosition);
    }

    /**
     * Ids are plain positions, matching hasStableIds returning false.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The cast on a reused convertView holds because every child view this adapter returns is a
     * ChildViewHold; setData rebinds the name, the checked state and the click listener on every
     * call.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ParamInfo info = this.paramInfos.get(groupPosition).getParamInfoList().get(childPosition);
        ChildViewHold hold;
        if (convertView == null) {
            hold = new ChildViewHold(this.activity);
        } else {
            hold = (ChildViewHold) convertView;
        }
        hold.setData(groupPosition, info);
        return hold;
    }

    /**
     * A null child list is reported as zero children, so the list view has no child rows to
     * request for that group.
     */
    public int getChildrenCount(int groupPosition) {
        List<ParamInfo> list = this.paramInfos.get(groupPosition).getParamInfoList();
        return (list == null) ? 0 : list.size();
    }

    public Object getGroup(int groupPosition) {
        return this.paramInfos.get(groupPosition);
    }

    public int getGroupCount() {
        return this.paramInfos.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * A new row is inflated only when there is nothing to reuse; its holder is stored in the tag
     * so a recycled row skips the findViewById lookups.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParamInfo info = this.paramInfos.get(groupPosition);
        GroupViewHold hold;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.dataselection_item, null);
            convertView.findViewById(R.id.layNormal).setVisibility(View.VISIBLE);
            hold = new GroupViewHold(convertView);
            convertView.setTag(hold);
        } else {
            hold = (GroupViewHold) convertView.getTag();
        }
        // In single mode, binding a group that is already selected also resets the activity's
        // selection to that group alone.
        if (this.activity.containsParamInfo(info)) {
            if (selectMode == SELECT_SINGLE) {
                this.activity.clearParamInfos();
                this.activity.addParamInfo(info);
            }
            hold.checkBox.setChecked(true);
        } else {
            hold.checkBox.setChecked(false);
        }
        // A group counts as having children only when its list is non-null and non-empty; for
        // example, a group with a null or empty list is drawn without the arrow and takes the
        // leaf-group path in setData.
        if ((this.paramInfos.get(groupPosition).getParamInfoList() != null)
                && (this.paramInfos.get(groupPosition).getParamInfoList().size() > 0))
            hold.setData(groupPosition, info, true, isExpanded, null);
        else {
            hold.setData(groupPosition, info, false, isExpanded, hold);
        }
        return convertView;
    }

    /**
     * Positions serve as ids, so ids are not stable across data changes.
     */
    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * true makes groupPosition the only group with state 1; false clears that group only.
     */
    public void setDataSate(int groupPosition, boolean selected) {
        if (selected) {
            // Example: with three groups and groupPosition 2, all three states are first set to 0
            // and then group 2 is set to 1.
            for (int i = 0; i < this.paramInfos.size(); i++)
                this.paramInfos.get(i).setState(0);
            this.paramInfos.get(groupPosition).setState(1);
        } else {
            this.paramInfos.get(groupPosition).setState(0);
        }
    }

    /**
     * Padding starts as 10 dp and the constructor overwrites it with the pixel value before
     * applying it to all four sides.
     */
    class ChildViewHold extends RelativeLayout {
        CheckBox checkBox;

        TextView nameView;

        TextView occupiedView;

        private int padding = 10;

        public ChildViewHold(Context context) {
            super(context);
            this.padding = ViewUtil.dip2px(context, this.padding);
            // AbsListView.LayoutParams is used because the row is placed directly in the list
            // view; the row fills the width and wraps its content in height.
            this.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            this.setPadding(this.padding, this.padding, this.padding, this.padding);

            this.initView();
        }

        private void initView() {
            // 复选框
            this.checkBox = new CheckBox(activity);
            // Single mode gives the checkbox a radio-style drawable; every other mode gives it the
            // checkbox drawable.
            this.checkBox.setButtonDrawable((SelectCategoryAdapter.this.selectMode == SELECT_SINGLE) ? R.drawable.radio_bgs_wei
                    : R.drawable.selectcategory_checkbox_bgs);
            RelativeLayout.LayoutParams checkParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkParams.addRule(RelativeLayout.CENTER_VERTICAL);

            this.checkBox.setLayoutParams(checkParams);
            // Keeps the checkbox from taking focus from the list row, so the row can still receive
            // its own clicks.
            this.checkBox.setFocusable(false);

            // 名称
            this.nameView = new TextView(activity);
            RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 60 dp left margin indents child names relative to the group rows.
            nameParams.leftMargin = ViewUtil.dip2px(activity, 60);
            this.nameView.setGravity(Gravity.CENTER_VERTICAL);
            nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            nameParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.nameView.setLayoutParams(nameParams);
            this.nameView.setTextColor(getResources().getColor(R.color.item_grey_end));// 灰色字体

            // 占用标识
            this.occupiedView = new TextView(activity);
            // Badge sized 36 x 18 dp, right-aligned with a 16.67 dp margin.
            RelativeLayout.LayoutParams occupiedParams = new RelativeLayout.LayoutParams(
                    ViewUtil.dip2px(activity, 36), ViewUtil.dip2px(activity, 18));
            occupiedParams.rightMargin = ViewUtil.dip2px(activity, 16.67f);
            this.occupiedView.setGravity(Gravity.CENTER);
            occupiedParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            occupiedParams.addRule(RelativeLayout.CENTER_VERTICAL);
            this.occupiedView.setLayoutParams(occupiedParams);
            this.occupiedView.setText("占用");
            this.occupiedView.setTextSize(12);
            this.occupiedView.setTextColor(getResources().getColor(R.color.white));// 白色字体

            this.addView(this.checkBox);
            this.addView(this.nameView);
        }

        /**
         * Captures groupPosition and paramInfo in a new listener on each bind, so a recycled row
         * acts on the record it currently shows. The CheckBox toggles itself before onClick runs,
         * so isChecked reads the new state.
         */
        public void setData(final int groupPosition, final ParamInfo paramInfo) {
            this.nameView.setText(paramInfo.getName());

            if (activity.containsParamInfo(paramInfo))
                this.checkBox.setChecked(true);
            else {
                this.checkBox.setChecked(false);
            }

            this.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ParamInfo info = paramInfos.get(groupPosition);
                    // In single mode, checking a child replaces the whole selection with that
                    // child and unchecking it empties the selection; in multi mode only this child
                    // is added or removed.
                    if (selectMode == SELECT_SINGLE) {
                        if (checkBox.isChecked()) {
                            activity.clearParamInfos();
                            activity.addParamInfo(paramInfo);
                        } else {
                            activity.clearParamInfos();
                        }
                    } else {
                        if (checkBox.isChecked()) {
                            activity.addParamInfo(paramInfo);
                        } else {
                            activity.removeParamInfo(paramInfo);
                        }
                    }
                    // Rebinding every row makes other checkboxes follow the change, for example a
                    // previously checked child turning off in single mode.
                    notifyDataSetChanged();

                    activity.refreshBottomList();
                }
            });

        }
    }

    /**
     * Plain holder stored in the tag of an inflated group row.
     */
    class GroupViewHold {
        CheckBox checkBox;

        TextView nameView;

        TextView stateView;

        ImageView arrowView;

        /**
         * The inflated row itself, used for row-level clicks in single mode.
         */
        private View itemView;

        public GroupViewHold(View view) {
            this.initView(view);
        }

        private void initView(View view) {
            this.itemView = view;

            this.nameView = (TextView) view.findViewById(R.id.tvName);
            this.arrowView = (ImageView) view.findViewById(R.id.ivRightArrow);
            this.stateView = (TextView) view.findViewById(R.id.tvState);

            // The layout holds both a single and a multiple checkbox; one is hidden, and the other
            // becomes checkBox and is made visible together with its container.
            if (selectMode == SELECT_SINGLE) {
                view.findViewById(R.id.checkBoxMultiple).setVisibility(View.GONE);
                this.checkBox = (CheckBox) view.findViewById(R.id.checkBoxSingle);
            } else {
                view.findViewById(R.id.checkBoxSingle).setVisibility(View.GONE);
                this.checkBox = (CheckBox) view.findViewById(R.id.checkBoxMultiple);
            }
            this.checkBox.setVisibility(View.VISIBLE);
            view.findViewById(R.id.checkBoxLay).setVisibility(View.VISIBLE);
        }

        /**
         * stateView is shown only when getIstaken() returns 1, and the arrow only when hasChildren
         * is true.
         */
        public void setData(final int groupPosition, final ParamInfo paramInfo, boolean hasChildren,
                boolean isExpanded, final GroupViewHold hold) {
            if (paramInfo.getIstaken() == 1)
                this.stateView.setVisibility(View.VISIBLE);
            else {
                this.stateView.setVisibility(View.GONE);
            }
            if (hasChildren)
                this.arrowView.setVisibility(View.VISIBLE);
            else {
                this.arrowView.setVisibility(View.GONE);
            }
            this.nameView.setText(paramInfo.getName());

            final List<ParamInfo> paramInfoList = paramInfo.getParamInfoList();

            // In single mode a group that has children cannot be picked itself: its checkbox is
            // disabled. The row click listener is cleared because a recycled row may still hold
            // the listener set for a leaf group.
            if (selectMode == SELECT_SINGLE) {
                if ((paramInfoList != null) && (paramInfoList.size() > 0)) {
                    checkBox.setEnabled(false);
                    if (itemView != null) {
                        itemView.setOnClickListener(null);
                        itemView.setClickable(false);
                    }
                } else {
                    // 无子节点，此层是选择层
                    checkBox.setEnabled(false);
                    checkBox.setFocusable(false);
                    checkBox.setClickable(false);

                    if (itemView != null) {
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                activity.clearParamInfos();
                                activity.addParamInfo(paramInfo);
                                setDataSate(groupPosition, true);
                                activity.refreshBottomList();
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            } else {
                // In multi mode the group checkbox cascades to the children. Checking a group with
                // 3 children makes 4 addParamInfo calls (each child, then the group), expands the
                // group and sets state 1. Unchecking makes the matching removeParamInfo calls and
                // sets state 0.
                this.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ((paramInfoList != null) && (paramInfoList.size() > 0)) {
                            checkBox.setEnabled(true);
                        }

                        // The null test sits in the loop condition, so a null child list gives
                        // zero iterations.
                        for (int i = 0; (paramInfoList != null) && (i < paramInfoList.size()); i++) {
                            if (checkBox.isChecked()) {
                                activity.addParamInfo(paramInfoList.get(i));
                            } else {
                                activity.removeParamInfo(paramInfoList.get(i));
                            }
                        }

                        if (checkBox.isChecked()) {
                            activity.addParamInfo(paramInfo);
                            // 父项点击勾选以后，自动展开子列表。
                            listView.expandGroup(groupPosition);
                            paramInfos.get(groupPosition).setState(1);
                        } else {
                            paramInfos.get(groupPosition).setState(0);
                            activity.removeParamInfo(paramInfo);
                        }

                        notifyDataSetChanged();
                        activity.refreshBottomList();
                    }
                });
            }

        }
    }
}
