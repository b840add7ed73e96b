/*
 * Search dialog over recent chat sessions: submitting a query loads the matching sessions from
 * IMSessionManager into the list, and tapping a row opens that chat. Each row shows the session
 * name, update time, an avatar and a preview of the latest message. SearchDialogBase supplies the
 * search box, the list and its data. This class binds rows in the adapter's convert, handles
 * clicks and refills the data on search. The activity passed in is kept for opening the chat
 * screen and for rendering expression text in previews.
 */
package cn.oa.android.app.ui.home.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.app.component.view.gridimageview.NineGridImageView;
import cn.oa.android.app.component.view.toolkit.ExpressionData;
import cn.oa.android.app.im.utils.DateUtil;
import cn.oa.android.app.im.utils.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.im.entity.RecentInfo;
import cn.oa.android.support.app.im.manager.IMSessionManager;

/**
 * 聊天dialog
 */
public class ChatDialog extends SearchDialogBase {

    /**
     * Passed to UIHelper.pushChatActivity on click and to ExpressionData.Text2ExpressionIm when
     * building previews.
     */
    private Activity activity;

    public ChatDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public MyListAdapter getListAdapter() {
        MyListAdapter adapter = new MyListAdapter(getContext(),
                R.layout.im_fragment_recent_chat_group_item, getListData(), R.drawable.oa_item_selector) {

            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                // Items are cast to RecentInfo, which matches what onSearchGo loads through
                // IMSessionManager.
                final RecentInfo info = (RecentInfo) item;

                NineGridImageView contact_portrait_group = (NineGridImageView) helper.getView(R.id.contact_portrait_group);
                TextView userName = (TextView) helper.getView(R.id.shop_name);
                TextView hint = (TextView) helper.getView(R.id.message_body);
                TextView time = (TextView) helper.getView(R.id.message_time);
                ImageView logo = (ImageView) helper.getView(cn.oa.android.app.im.R.id.ivSingleHead);

                View messageCountNotify = helper.getView(R.id.message_count_notify);

                // The badge, the nine-grid and the single avatar are all hidden first, so only the
                // avatar view chosen below is shown for this item.
                messageCountNotify.setVisibility(View.GONE);
                userName.setText(info.getName());
                time.setText(DateUtil.getSessionTime(info.getUpdateTime()));
                contact_portrait_group.setVisibility(View.GONE);
                logo.setVisibility(View.GONE);

                // A null avatar list shows the default drawable. Exactly one URL loads into the
                // single image through FinalBitmap. Any other size, including zero, goes to the
                // nine-grid.
                if (info.getAvatar() == null) {
                    logo.setImageResource(R.drawable.ic_default_n);
                    logo.setVisibility(View.VISIBLE);
                } else {
                    if (info.getAvatar().size() == 1) {
                        logo.setVisibility(View.VISIBLE);
                        String url = info.getAvatar().get(0);
                        AppContextBase.getInstance().getFinalBitmap().display(logo, url);

                    } else {
                        contact_portrait_group.setVisibility(View.VISIBLE);
                        contact_portrait_group.setImageUrls(info.getAvatar());
                    }
                }
                String hintData = info.getLatestMsgData();
                if (!StringUtil.isEmpty(hintData)) {
                    // Html.fromHtml turns the stored HTML into plain text, so markup and entities
                    // do not appear in the preview.
                    hintData = Html.fromHtml(hintData).toString();
                    if (hintData.contains(":")) {

                        // This splits on every colon, so res[1] is the text between the first and
                        // second colon. For example, "Tom: hi" gives res[1] = " hi", which trims
                        // to "hi".
                        String[] res = hintData.split(":", 0);

                        // The length check covers text such as "abc:", where split drops the
                        // trailing empty part and leaves one element. If the trimmed segment is in
                        // ExpressionData.e, the preview shows the fixed im_expression string.
                        // Otherwise the whole text is rendered through Text2ExpressionIm.
                        if (res.length > 1 && StringUtils.contains(ExpressionData.e, res[1].trim())) {
                            hint.setText(AppContextBase.getInstance().getString(R.string.im_expression));
                        } else {
                            hint.setText(ExpressionData.Text2ExpressionIm(activity, hintData, false));
                        }
                    } else {
                        hint.setText(ExpressionData.Text2ExpressionIm(activity, hintData, false));
                    }


                } else {
                    // Null or empty message data leaves the preview blank.
                    hint.setText("");

                }
            }

        };
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position, BaseInfo info) {
        RecentInfo recentInfo = (RecentInfo) info;
        // Opens the chat screen for the tapped session, with the dialog's activity as the starting
        // context.
        UIHelper.pushChatActivity(activity, recentInfo);
    }

    @Override
    public void onSearchGo() {

        String text = getSearchEditViewText();
        Group list = new Group();
        // An empty query returns before setListData, so the results already on screen stay.
        if (StringUtil.isEmpty(text))
            return;
        // IMSessionManager matches on the raw query, and the result replaces the list data
        // wholesale.
        list.addAll(IMSessionManager.getInstance().getRecentListInfo(text));
        setListData(list);
    }

}
