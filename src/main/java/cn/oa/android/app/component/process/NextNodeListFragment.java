/*
 * Shows the next-step nodes passed in the "node_list" argument and lets the user change each
 * node's turn condition and its undertakers, then returns the edited list. Each row reads an
 * EditTag. When change_tag is 1, the turn field opens a chooser with request 1803, and select_tag
 * together with the current turn option decides whether the undertaker field opens a picker with
 * request 1801. Both requests come back through onActivityResult, which writes into the EditTag at
 * "node_index" and rebinds the list. Because rows, results and the OK button all work on the
 * objects held in nodeItems, OK returns every change under the key it was read from.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.process.types.KeyAndTag;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 下一步节点名称
 */
public class NextNodeListFragment extends ListFragmentBaseEx {
    /**
     * Filled from the arguments in onPreLoad; each row's position in this group is sent to the
     * pickers and comes back as "node_index".
     */
    private Group<BaseInfo> nodeItems;
    /**
     * One KeyAndTag per OPTION_HINTS entry, offered by the turn-condition chooser.
     */
    private List<KeyAndTag> turnTags;

    @Override
    public void onItemClick(View v, int position, BaseInfo info) {
    }

    @Override
    protected void sendRequestData() {
    }

    @Override
    protected String getCacheKeyPrefix() {
        return null;
    }

    @Override
    protected MyListAdapter getListAdapter() {
        return new MyListAdapter(getActivity(),
                R.layout.edittag_layout) {

            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {

                // Every item is assumed to be an EditTag; any exception while binding is caught
                // below, which leaves the row only partly set.
                final NodeMain.EditTag editTag = (NodeMain.EditTag) item;
                final TextView tvTaker = helper.getView(R.id.tvTaker);
                final TextView txTurn = helper.getView(R.id.tvTurn);
                final ImageView ivArrow = helper.getView(R.id.ivTakerIcon);
                final ViewGroup layTaker = helper.getView(R.id.layTaker);
                int selectTage = editTag.getSelect_tag();
                try {
                    // select_tag 1 means the user may choose which undertakers apply; otherwise
                    // every listed undertaker is shown.
                    boolean takerCanChoose = selectTage == 1 ? true : false;
                    // Undertakers are kept on the node as a JSON string and decoded on each bind.
                    final List<UnderTaker> underTakers = (List<UnderTaker>) JSONUtils.fromJson(editTag.getUndertakers(), new TypeToken<List<UnderTaker>>() {
                    }.getType());
                    //tag
                    SpannableStringBuilder tagBuilder = new SpannableStringBuilder();
                    // tagLength marks where the permission suffix starts, so the spans below color
                    // and size only that suffix. With an empty name it stays 0 and the whole text
                    // is styled. Example: name "A" gives "[A]", so styling starts at 3.
                    int tagLength = 0;
                    if (!TextUtils.isEmpty(editTag.getName())) {
                        String tagName = "[" + editTag.getName() + "]";
                        tagBuilder.append(tagName);
                        tagLength = tagName.length();
                    }
                    //权限
                    int permissionResId = 0;
                    String per = "";
                    // change_tag and select_tag both 1 gives can_edit_all, only change_tag gives
                    // can_edit_turn, only select_tag gives can_edit_people, and neither gives no
                    // suffix.
                    if (editTag.getChange_tag() == 1 && editTag.getSelect_tag() == 1) {
                        permissionResId = R.string.can_edit_all;
                    } else if (editTag.getChange_tag() == 1 && editTag.getSelect_tag() != 1) {
                        permissionResId = R.string.can_edit_turn;
                    } else if (editTag.getChange_tag() != 1 && editTag.getSelect_tag() == 1) {
                        permissionResId = R.string.can_edit_people;
                    }
                    per = permissionResId == 0 ? "" : " " + getString(permissionResId);
                    if (!TextUtils.isEmpty(per)) {
                        tagBuilder.append(per);
                        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_4));
                        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(ViewUtil.dip2px(getActivity(), 15));
                        tagBuilder.setSpan(textColorSpan, tagLength, tagBuilder.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tagBuilder.setSpan(textSizeSpan, tagLength, tagBuilder.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    helper.setText(R.id.tvEditTagName, tagBuilder);

                    //方式
                    String turnStr = TransactionActivityV3.OPTION_HINTS[editTag.getTurn()];
                    txTurn.setText(turnStr);
                    // Only nodes with change_tag 1 get a tappable turn field and icon; the
                    // chooser's answer arrives with request code 1803.
                    if (editTag.getChange_tag() == 1) {
                        helper.setVisible(R.id.layTurn, true);
                        helper.setVisible(R.id.divider2, true);
                        helper.setVisible(R.id.ivTurnIcon, true);
                        helper.getView(R.id.layTurn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIHelper.goCaseChooseDataActivity(getActivity(), turnTags, "选择流转条件", editTag.getNodeid(), nodeItems.indexOf(item), 1803);
                            }
                        });
                    } else {
                        helper.setVisible(R.id.layTurn, false);
                        helper.setVisible(R.id.divider2, false);
                        helper.setVisible(R.id.ivTurnIcon, false);
                        txTurn.setTextColor(getActivity().getResources().getColor(R.color.text_2));
                        helper.getView(R.id.layTurn).setOnClickListener(null);
                    }
                    // The turn is compared by its displayed text; options 2 and 3 are the ones for
                    // which no undertaker is chosen.
                    String turnValue = txTurn.getText().toString();
                    // With choose permission, options 2 and 3 disable the taker field and hide its
                    // arrow; any other option enables it with a please-select hint.
                    if (takerCanChoose) {
                        if (turnValue.equals(TransactionActivityV3.OPTION_HINTS[2]) || turnValue.equals(TransactionActivityV3.OPTION_HINTS[3])) {
                            tvTaker.setHint(getString(R.string.choose_people_unnecessary));
                            ivArrow.setVisibility(View.GONE);
                            tvTaker.setTextColor(getResources().getColor(R.color.text_4));
                            layTaker.setEnabled(false);
                            tvTaker.setEnabled(false);
                        } else {
                            tvTaker.setHint(getString(R.string.oa_select_please));
                            ivArrow.setVisibility(View.VISIBLE);
                            tvTaker.setTextColor(getResources().getColor(R.color.text_1));
                            layTaker.setEnabled(true);
                            tvTaker.setEnabled(true);

                        }
                    } else {
                        // Without choose permission the taker text is disabled but the row stays
                        // enabled, and the arrow shows unless the turn is option 2 or 3.
                        tvTaker.setHint(getString(R.string.choose_people_unnecessary));
                        tvTaker.setTextColor(getResources().getColor(R.color.text_1));
                        tvTaker.setEnabled(false);
                        layTaker.setEnabled(true);
                        if (!turnValue.equals(TransactionActivityV3.OPTION_HINTS[2]) && !turnValue.equals(TransactionActivityV3.OPTION_HINTS[3])) {
                            ivArrow.setVisibility(View.VISIBLE);
                        } else {
                            ivArrow.setVisibility(View.GONE);
                        }
                    }

                    // For options 2 and 3 the taker text is cleared and the row gets no click
                    // action; otherwise the shown names are rebuilt.
                    if (turnValue.equals(TransactionActivityV3.OPTION_HINTS[2]) || turnValue.equals(TransactionActivityV3.OPTION_HINTS[3])) {
                        tvTaker.setText("");
                        layTaker.setOnClickListener(null);


                    } else {
                        // takers holds only the names displayed: those with select 1 when the user
                        // may choose, or every undertaker otherwise. If none qualify, the field
                        // stays empty.
                        final List<UnderTaker> takers = new ArrayList<>();
                        tvTaker.setText("");
                        if (underTakers != null && underTakers.size() > 0) {
                            if (takerCanChoose) {//有办理人选择权限
                                for (UnderTaker u : underTakers) {
                                    if (u.getSelect() == 1) {
                                        takers.add(u);
                                    }
                                }
                            } else {
                                takers.addAll(underTakers);   //全部是办理人
                            }
                            if (takers.size() > 0) {
                                tvTaker.setText(StringUtils.getUnderTakerText(takers, takerCanChoose));
                            }
                        }
                        layTaker.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //选择办理人
                                String turnValue = txTurn.getText().toString();
                                // Reads the turn text and select_tag again at click time rather
                                // than reusing the values from bind time.
                                boolean takerCanChoose = editTag.getSelect_tag() == 1 ? true : false;
                                if (takerCanChoose && turnValue.equals(TransactionActivityV3.OPTION_HINTS[2]) || turnValue.equals(TransactionActivityV3.OPTION_HINTS[3])) {
                                    takerCanChoose = false;
                                }

                                // choicenum 1 asks the picker for a single selection.
                                boolean single = editTag.getChoicenum() == 1 ? true : false;
                                // Clears any error shown on the taker field before leaving for the
                                // picker.
                                tvTaker.setError(null);
                                tvTaker.invalidate();
                                // Passes the full list and the currently shown takers. The row
                                // position goes along as the node index the result must carry
                                // back; for a repeated item, indexOf gives the first match.
                                UIHelper.goUnderTakerSelectActivity(getActivity(), underTakers, takers, takerCanChoose, single, editTag.getNodeid(), nodeItems.indexOf(item), 1801);

                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK, without data or without a non-negative "node_index" are
        // ignored. 1801 replaces the node's undertaker JSON with the returned list. 1803 sets the
        // turn to "data_index" only when a key was chosen and the index is non-negative.
        if (resultCode == Activity.RESULT_OK && data != null) {
            int index = data.getIntExtra("node_index", -1);
            if (index < 0) return;
            if (requestCode == 1801) {
                List<UnderTaker> list = (List<UnderTaker>) data.getSerializableExtra("key_under_taker_all");
                //选择办理人
                ((NodeMain.EditTag) l.getData().get(index)).setUndertakers(JSONUtils.toJson(list));
            } else if (requestCode == 1803) {
                //选择流转条件
                String optionKey = data.getStringExtra("choosed_key");
                if (TextUtils.isEmpty(optionKey)) return;
                final int optionPosition = data.getIntExtra("data_index", -1);
                if (optionPosition >= 0) {
                    NodeMain.EditTag editTag = (NodeMain.EditTag) l.getData().get(index);
                    editTag.setTurn(optionPosition);
                    // Switching to option 2 or 3 on a node with choose permission clears every
                    // undertaker's select flag, so no earlier choice remains once no undertaker is
                    // needed; a missing or empty list is left as is.
                    if (optionPosition == 2 || optionPosition == 3) {
                        if (editTag.getSelect_tag() == 1) {
                            //清除办理人的选中状态
                            List<UnderTaker> list = (List<UnderTaker>) cn.oa.android.app.component.util.JSONUtils.fromJsonWithoutException(editTag.getUndertakers(), new TypeToken<ArrayList<UnderTaker>>() {
                            }.getType());
                            if (list != null && list.size() > 0) {
                                for (UnderTaker u : list) {
                                    u.setSelect(0);
                                }
                                editTag.setUndertakers(JSONUtils.toJson(list));
                            }
                        }

                    }
                }

            }
            // Rebinds so the row shows its new turn and takers.
            l.notifyDataSetChanged();
        }
    }


    @Override
    public void onFindViews() {
        super.onFindViews();
        getActivityBase().getTitleBar().setTitleText("下一步节点名称及人员");
        // OK returns nodeItems, edited in place, under "node_list" and closes the activity.
        getActivityBase().setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("node_list", nodeItems);
                getActivityBase().setResult(Activity.RESULT_OK, data);
                getActivityBase().finish();
            }
        });
    }


    @Override
    public void onPostLoad() {
        super.onPostLoad();
        // Pull-to-refresh is off because there is nothing to reload; rows are separated by a 20dp
        // divider in the page background color.
        getListView().setPullRefreshEnable(false);
        Drawable bg = new ColorDrawable(getResources().getColor(R.color.bg_main2));
        getListView().setDivider(bg);
        getListView().setDividerHeight(ViewUtil.dip2px(getActivity(), 20));
        getParentContainer().setBackgroundResource(R.color.bg_main2);
        // The argument list is handed to the list directly, in place of a request result.
        getHandler().onSuccess(nodeItems);
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        // Refresh on resume and caching are turned off, so the argument list is the only data
        // source.
        setResumeNeedRefresh(false);
        setNeedCache(false);
        nodeItems = new Group<>();
        ArrayList<BaseInfo> list = (ArrayList<BaseInfo>) getArguments().getSerializable("node_list");
        // A missing or empty argument leaves an empty group, so the list shows no rows.
        if (list != null && list.size() > 0) {
            nodeItems.addAll(list);
        }

        turnTags = new ArrayList<>();
        // Each hint is paired with its own position in OPTION_HINTS, the same index that convert
        // passes getTurn into.
        for (int i = 0; i < TransactionActivityV3.OPTION_HINTS.length; i++) {
            turnTags.add(new KeyAndTag(TransactionActivityV3.OPTION_HINTS[i], i));
        }
    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
    }

}
