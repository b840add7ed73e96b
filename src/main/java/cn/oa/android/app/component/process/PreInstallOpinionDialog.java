/*
 * Shows a dialog listing preset opinion texts for one flow, loaded page by page through
 * ApiClient.getPreInstallOpinion, with a check on the row whose text equals the current opinion.
 * The constructor seeds opinionInfo with the caller's current text. Tapping a row replaces
 * opinionInfo with that row and dismisses the dialog, so callers read the choice through
 * getContent afterwards. Long texts are clamped to two lines with a toggle that expands them.
 * Whether a row needs the toggle is measured once after its first layout and stored on the item,
 * so later binds reuse it.
 */
package cn.oa.android.app.component.process;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.parsers.json.PreInstallOpinionInfo;
import cn.oa.android.app.component.R;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.global.AppData;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListDialogBase;

import org.json.JSONArray;

public class PreInstallOpinionDialog extends ListDialogBase {

    /**
     * Sent with every page request.
     */
    String flowId = "";
    /**
     * The current choice. It starts as a new item holding the text passed in and becomes the
     * tapped row's item on selection.
     */
    PreInstallOpinionInfo opinionInfo;

    public PreInstallOpinionDialog(Context context, String flowId, String opinionContent) {
        super(context);
        this.flowId = flowId;
        opinionInfo = new PreInstallOpinionInfo();
        opinionInfo.setContent(opinionContent);
        setErrorMessage(context.getString(R.string.preinstall_opinion_tips_no_option));
    }

    @Override
    public String getTitleText() {
        return "预设意见选择";
    }

    /**
     * Returns the chosen text. The "" branch only runs if opinionInfo is null, which no shown code
     * assigns.
     */
    public String getContent() {
        if (opinionInfo != null) {
            return opinionInfo.getContent();
        }
        return "";
    }

    @Override
    public MyListAdapter initListAdapter() {
        MyListAdapter adapter = new MyListAdapter(getContext(), R.layout.preinstall_opinion_item, new Group<BaseInfo>(), R.drawable.oa_item_black_selector) {
            @Override
            protected void convert(BaseAdapterHelper h, final BaseInfo item) {
                final PreInstallOpinionInfo opinion = (PreInstallOpinionInfo) item;
                final TextView tvContent = (TextView) h.getView(R.id.tvContent);
                final TextView tvExpand = (TextView) h.getView(R.id.tvExpand);
                CheckBox cbSingle = (CheckBox) h.getView(R.id.cbSingle);

                // Matches by text, not identity, so the seeded content ticks any row with the same
                // wording. Several identical rows would all be ticked.
                cbSingle.setChecked(opinionInfo.getContent().equals(opinion.getContent()));

                if (!TextUtils.isEmpty(opinion.getContent())) {
                    h.setText(R.id.tvContent, opinion.getContent());
                    // On an item's first bind, a one-time layout listener compares the laid-out
                    // line count with the current line limit. Example: five laid-out lines against
                    // a limit of 2 sets needExpand. The listener then marks the item measured and
                    // rebinds so the toggle can appear.
                    if (!opinion.isInit()) {
                        tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                opinion.setNeedExpand(tvContent.getLineCount() > tvContent.getMaxLines());
                                opinion.setInit(true);
                                // The listener is removed after one run, and isInit stops a new
                                // one being added for this item on later binds.
                                tvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                notifyDataSetChanged();
                            }
                        });
                    }


                    if (opinion.isNeedExpand()) {
                        h.setVisible(R.id.tvExpand, true);
                        // The toggle's label doubles as its state: the ellipsis string while
                        // expanded, the "more" string while collapsed.
                        h.setText(R.id.tvExpand, getContext().getString(opinion.isExpanded() ? R.string.ellipsis
                                : R.string.opinion_content_more));

                        if (opinion.isExpanded()) {
                            tvContent.setMaxLines(Integer.MAX_VALUE);
                        } else {
                            tvContent.setMaxLines(2);
                        }

                        h.getView(R.id.tvExpand).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Picks the direction from the label set at bind time rather than
                                // from isExpanded. Then it stores the new state on the item so
                                // recycled views restore it.
                                if (tvExpand.getText().toString().equals(getContext().getString(R.string.opinion_content_more))) {
                                    opinion.setExpanded(true);
                                    tvContent.setMaxLines(Integer.MAX_VALUE);
                                } else {
                                    tvContent.setMaxLines(2);
                                    opinion.setExpanded(false);
                                }
                                notifyDataSetChanged();
                            }
                        });

                    } else {
                        // Rows that need no toggle are still clamped to two lines and lose the
                        // click listener, because a recycled view may come from an expanded row.
                        tvContent.setMaxLines(2);
                        h.getView(R.id.tvExpand).setOnClickListener(null);
                        h.setVisible(R.id.tvExpand, false);
                    }
                } else {
                    // Empty content clears the text and hides the toggle. isInit is never set for
                    // such an item, so it is never measured.
                    tvContent.setText("");
                    h.setVisible(R.id.tvExpand, false);
                }
            }
        };
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position, BaseInfo info) {
        // Only opinion items change the choice and close the dialog; other item types are ignored.
        if (info instanceof PreInstallOpinionInfo) {
            opinionInfo = (PreInstallOpinionInfo) info;
            dismiss();
        }
    }

    @Override
    protected void sendRequestData() {

        // pageIndex and pageSize come from the base dialog's paging state.
        ApiClient.getInstance().getPreInstallOpinion(
                flowId,
                pageIndex,
                pageSize,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        // A null or unsuccessful result still reaches onSuccess below, with an
                        // empty group.
                        ResultInfo result = (ResultInfo) t;
                        Group<PreInstallOpinionInfo> opinions = new Group<>();
                        if (result != null && result.isSuccess()) {

                            JSONArray list = JSONUtils.getJSONArray(result.getResData(), AppData.RET.LIST, null);
                            if (list != null) {
                                for (int i = 0; i< list.length(); i++) {
                                    // Each array element is read as a string. One that fails is
                                    // logged and skipped, and the rest are kept.
                                    try {
                                        PreInstallOpinionInfo info = new PreInstallOpinionInfo();
                                        info.setContent(list.getString(i));
                                        opinions.add(info);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        // Always reports success, even with zero opinions. Transport errors go
                        // through onFailure instead.
                        getHandler().onSuccess(opinions);
                    }

                    @Override
                    public void onStart() {
                        getHandler().onStart();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        getHandler().onFailure(t);
                    }
                }
        );
    }

    @Override
    public void show() {
        super.show();
        // Applies the dialog's window background every time it is shown.
        getWindow().setBackgroundDrawableResource(R.color.color_1);
    }
}
