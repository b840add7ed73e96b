/*
 * Builds a vertical approval-history panel for a detail-form field. It first reads optional
 * context from the field's item_detail JSON: the case detail, the flow content, the case id and a
 * "view more" label. It then adds a title, followed by one ApprovalItemView per entry in the
 * value's "list" array, and every item view receives the same parsed case detail, flow content and
 * case id. Dividers separate the items, and the last item is followed by a "查看更多" link when the
 * value's "total" exceeds 3. The returned list always holds just the panel.
 */
package cn.oa.android.app.component.detailform.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.detailform.ui.FormDetailWidgetFactoryBase;
import cn.oa.android.app.component.process.types.ApprovalInfo;
import cn.oa.android.app.component.process.types.CaseDetailInfo;
import cn.oa.android.app.component.process.types.FlowContent;
import cn.oa.android.app.component.view.ApprovalItemView;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.formwizard.interfaces.CommonListener;
import cn.oa.android.support.app.formwizard.utils.ViewUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName ApproveViewFactory
 */
public class ApproveViewFactory extends FormDetailWidgetFactoryBase {

    @Override
    public List<View> getViewsFromJson(String type, final Context context, FieldInfo field, CommonListener listener) throws Exception {
        // Declared final, so every branch below must assign it exactly once; it stays null when
        // item_detail is empty or has no "detailinfo" entry.
        final CaseDetailInfo caseDetailInfo;
        //itemDetail内容
        FlowContent flowContent = null;
        // The case id stays 0 and the title stays null when item_detail is empty or lacks these
        // keys; a null title is passed as-is to the "view more" click.
        long caseId = 0;
        String title = null;
        if (!TextUtils.isEmpty(field.getItem_detail())) {
            String detailinfo = JSONUtils.getString(field.getItem_detail(), "detailinfo", "");
            if (!TextUtils.isEmpty(detailinfo)) {
                //审批信息
                caseDetailInfo = JSONUtils.fromJson(detailinfo, CaseDetailInfo.class);

            } else {
                caseDetailInfo = null;
            }

            String flowcontent = JSONUtils.getString(field.getItem_detail(), "flowcontent", "");
            //审批流程实体
            if (!TextUtils.isEmpty(flowcontent)) {
                flowContent = JSONUtils.fromJson(flowcontent, FlowContent.class);
            }
            // A missing "objid" yields 0, which every item view then receives as its case id.
            caseId = JSONUtils.getLong(field.getItem_detail(), "objid", 0);

            //查看更多数据
            String itemdetail = JSONUtils.getString(field.getItem_detail(), "itemdetail", "");
            // The title is set only when the nested "itemdetail" holds a "ruletype" object, and it
            // falls back to "" when that object has no label.
            if (!TextUtils.isEmpty(itemdetail)) {
                JSONObject ruletype = JSONUtils.getJSONObject(itemdetail, "ruletype", null);
                if (ruletype != null) {
                    title = JSONUtils.getString(ruletype, "label", "");
                }
            }

        } else {
            caseDetailInfo = null;
        }

        List<View> viewList = new ArrayList<View>();
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //标题
        TextView tvTitle = new TextView(context);
        tvTitle.setText(field.getLabel());
        tvTitle.setTextColor(context.getResources().getColor(cn.oa.android.app.component.R.color.text_3));
        tvTitle.setTextSize(15);
        tvTitle.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        tvTitle.setPadding(ViewUtil.dip2px(context, 15), ViewUtil.dip2px(context, 15), 0, 0);
        mainLayout.addView(tvTitle);

        // When the value has no "list" array, or the array is empty, the panel shows only the
        // title.
        JSONArray jsn = JSONUtils.getJSONArray(field.getValue(), "list", null);
        if (jsn != null && jsn.length() > 0) {

            String listJson = jsn.toString();
            TypeToken<ArrayList<ApprovalInfo>> typeToken = new TypeToken<ArrayList<ApprovalInfo>>() {
            };
            Type listType = typeToken.getType();
            // The anonymous TypeToken subclass captures the generic element type, so the JSON is
            // parsed into ApprovalInfo objects rather than plain maps.
            List<ApprovalInfo> list = (List<ApprovalInfo>) JSONUtils.fromJson(listJson, listType);
            int i = 0;
            for (final ApprovalInfo item : list) {
                // The counter is 1-based, so i == list.size() marks the last item. With 3 items,
                // items 1 and 2 show their bottom divider, and item 3 takes the else branch.
                i++;
                final LinearLayout itemView = new ApprovalItemView(context, item, caseDetailInfo, flowContent, caseId);
                itemView.setId(ViewUtils.generateViewId());
                mainLayout.addView(itemView);
                // title is reassigned above, so it is not effectively final; this final copy is
                // what the anonymous click listener can capture.
                final String label = title;
                if (i != list.size()) {
                    itemView.findViewById(R.id.bottomDivider).setVisibility(View.VISIBLE);
                } else {
                    // The decision uses the server's "total", not the list size. With 3 listed
                    // items and a total of 5, the last divider stays visible and the link is
                    // appended below it; with a total of 3, the divider is hidden and no link is
                    // added.
                    if (JSONUtils.getInt(field.getValue(), "total", 0) > 3) {
                        itemView.findViewById(R.id.bottomDivider).setVisibility(View.VISIBLE);
                        TextView tv = new TextView(context);
                        tv.setLayoutParams(new LayoutParams(
                                LayoutParams.MATCH_PARENT, (int) ViewUtil.dip2px(context, 50)));
                        tv.setText("查看更多");
                        tv.setTextSize(15);
                        tv.setBackgroundResource(cn.oa.android.app.component.R.color.transparent);
                        tv.setGravity(Gravity.CENTER);
                        tv.setTextColor(context.getResources().getColor(cn.oa.android.app.component.R.color.main_3));
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the approval detail using the last listed item's case id
                                // and the captured label. The cast requires the factory to be
                                // given an Activity context.
                                UIHelper.goApprovalDetail((Activity) context, item.getCaseid(), label);
                            }
                        });
                        mainLayout.addView(tv);
                    } else {
                        itemView.findViewById(R.id.bottomDivider).setVisibility(View.GONE);
                    }
                }
            }
        }

        viewList.add(mainLayout);
        return viewList;
    }
}
