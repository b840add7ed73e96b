/*
 * Lets the user review a list of limit-turn items passed in through the fragment arguments, set
 * each item's deadline and reminder time, and toggle whether it is selected, then hands the edited
 * list back to the calling activity. onPreLoad copies the argument list into selectedItems and
 * reads the ifAll flag. onPostLoad then pushes that same group straight into the list through the
 * handler, since sendRequestData makes no request and caching is off. Each row's time pickers and
 * toggle write directly into the item objects held by selectedItems, so the OK button in the title
 * bar returns those edits under the same "limit_turn_list" key it read from.
 */
package cn.oa.android.app.component.process;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.process.types.LimitTurnItemInfo;
import cn.oa.android.app.component.process.types.NodeMain;
import cn.oa.android.app.component.process.types.UnderTaker;
import cn.oa.android.app.component.ui.dialog.SelectTimeDialog;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 设置限时流转
 */
public class LimitTurnListFragment extends ListFragmentBaseEx {

    /**
     * Built in onPreLoad and used by both the adapter and the OK button; it is the list shown and
     * the result returned, so it must exist before onPostLoad runs.
     */
    private Group<BaseInfo> selectedItems;
    /**
     * Format of the time strings kept on each item and sent back; every picked time is written
     * with it, and parseStoreDate reads with it.
     */
    SimpleDateFormat storeDateFormat = new SimpleDateFormat(DateUtil.c);
    /**
     * Format used only for the text shown in the two time fields of a row.
     */
    SimpleDateFormat displayDateFormat = new SimpleDateFormat(DateUtil.f);
    /**
     * Copied from the "limit_turn_ifall" argument, defaulting to 1 when absent; 1 hides each row's
     * turn checkbox, any other value shows it.
     */
    int ifAll;
    /**
     * Left margin for the tag name in every row: 15dp converted to pixels when ifAll is 1,
     * otherwise 0.
     */
    int leftMarginPx;

    @Override
    public void onItemClick(View v, int position, BaseInfo info) {
    }

    @Override
    protected void sendRequestData() {
    }

    @Override
    protected String getCacheKeyPrefix() {
        // No cache key is needed because onPreLoad turns caching off.
        return null;
    }

    @Override
    protected MyListAdapter getListAdapter() {
        // Binds each row to a LimitTurnItemInfo; the cast below assumes every item in the list is
        // of that type.
        return new MyListAdapter(getActivity(),
                R.layout.limit_turn_item) {

            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {

                // If either stored time does not match storeDateFormat, the stored text is shown
                // as is and the rest of this row's setup still runs.
                {
                    final LimitTurnItemInfo limitTurnItemInfo = (LimitTurnItemInfo) item;
                    //tag
                    final String tagName = "[" + limitTurnItemInfo.getName() + "]";
                    helper.setText(R.id.tvEditTagName, tagName);
                    //流转截止时间
                    Date deadlineDate = parseStoreDate(limitTurnItemInfo.getDeadlinelimit());
                    helper.setText(R.id.tvDeadLineTime, deadlineDate != null ? displayDateFormat.format(deadlineDate) : limitTurnItemInfo.getDeadlinelimit());
                    //定时提醒时间
                    Date remindtimeDate = parseStoreDate(limitTurnItemInfo.getRemindtimelimit());
                    helper.setText(R.id.tvRemindTime, remindtimeDate != null ? displayDateFormat.format(remindtimeDate) : limitTurnItemInfo.getRemindtimelimit());

                    helper.getView(R.id.layDeadLine).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog opens at the deadline currently stored on the item.
                            new SelectTimeDialog.Builder(getActivity())
                                    .setNeedHM(true)
                                    .setNeedCheckBox(false)
                                    .setTimeType(8)
                                    .setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
                                        @Override
                                        public void onResult(Calendar calendar, boolean fromCalendular) {
                                            long current = System.currentTimeMillis();
                                            // Only times strictly after now are accepted; a time
                                            // equal to the current millisecond is rejected too,
                                            // and the toast names the tag plus the deadline label
                                            // while the stored value stays as it was.
                                            if (calendar.getTimeInMillis() <= current) {
                                                showToast(String.format(getString(R.string.limit_turn_time_ilegal_tips), tagName + "办理截止"));
                                                return;
                                            }
                                            // Both the row text and the item are updated, so a
                                            // later rebind shows the new time and the OK button
                                            // returns it in storeDateFormat.
                                            helper.setText(R.id.tvDeadLineTime, displayDateFormat.format(calendar.getTime()));
                                            limitTurnItemInfo.setDeadlinelimit(storeDateFormat.format(calendar.getTime()));
                                        }
                                    }).setTime(dialogTimeOf(limitTurnItemInfo.getDeadlinelimit()))
                                    .show();
                        }
                    });

                    helper.getView(R.id.layRemind).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new SelectTimeDialog.Builder(getActivity())
                                    .setNeedHM(true)
                                    .setNeedCheckBox(false)
                                    .setTimeType(8)
                                    .setOnConfirmClickListener(new SelectTimeDialog.OnConfirmListener() {
                                        @Override
                                        public void onResult(Calendar calendar, boolean fromCalendular) {
                                            long current = System.currentTimeMillis();
                                            // Same rule as for the deadline: the reminder must be
                                            // later than now, or only a toast is shown.
                                            if (calendar.getTimeInMillis() <= current) {
                                                showToast(String.format(getString(R.string.limit_turn_time_ilegal_tips), tagName + "定时提醒"));
                                                return;
                                            }
                                            helper.setText(R.id.tvRemindTime, displayDateFormat.format(calendar.getTime()));
                                            limitTurnItemInfo.setRemindtimelimit(storeDateFormat.format(calendar.getTime()));
                                        }
                                    }).setTime(dialogTimeOf(limitTurnItemInfo.getRemindtimelimit()))
                                    .show();
                        }
                    });
                    //流转
                    CheckBox cb = helper.getView(R.id.cbTurn);
                    // The checkbox is made non-focusable so it does not take focus from the list
                    // row; its state changes only through the head click below.
                    cb.setFocusableInTouchMode(false);
                    cb.setFocusable(false);

                    // With ifAll 1 the checkbox is hidden, but the select flag can still be
                    // toggled through the head.
                    cb.setVisibility(ifAll == 1 ? View.GONE : View.VISIBLE);
                    cb.setChecked(limitTurnItemInfo.getSelect() == 1);
                    helper.getView(R.id.layTurnHead).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Flips select between 1 and 0; any value other than 1 becomes 1.
                            // notifyDataSetChanged rebinds the rows so the checkbox shows the new
                            // state.
                            limitTurnItemInfo.setSelect(limitTurnItemInfo.getSelect() == 1 ? 0 : 1);
                            notifyDataSetChanged();
                        }
                    });

                    // The margin is written on every bind because row views are reused across
                    // items.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.getView(R.id.tvEditTagName).getLayoutParams();
                    layoutParams.leftMargin = leftMarginPx;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK, without data or without a non-negative "node_index" are
        // ignored; that index names the row to update. Request 1801 stores the returned undertaker
        // list as JSON, and request 1803 is dropped when no key was chosen and applied only when
        // "data_index" is non-negative.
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
                    ((NodeMain.EditTag) l.getData().get(index)).setTurn(optionPosition);
                }

            }
            // Rebinds the rows so the updated item is redrawn.
            l.notifyDataSetChanged();
        }
    }

    @Override
    public void onFindViews() {
        super.onFindViews();
        getActivityBase().getTitleBar().setTitleText(getResources().getString(R.string.limit_turn_list_title));
        // OK returns the edited selectedItems under "limit_turn_list", the same key onPreLoad
        // read, and closes the activity.
        getActivityBase().setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("limit_turn_list", selectedItems);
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
        // Hands the argument list to the list directly, in place of a request result.
        getHandler().onSuccess(selectedItems);
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        // Refresh on resume and caching are turned off, so the argument list is the only data
        // source.
        setResumeNeedRefresh(false);
        setNeedCache(false);
        selectedItems = new Group<>();
        ArrayList<BaseInfo> list = (ArrayList<BaseInfo>) getArguments().getSerializable("limit_turn_list");
        // A missing or empty argument leaves an empty group, so the list shows no rows.
        if (list != null && list.size() > 0) {
            selectedItems.addAll(list);
        }
        ifAll = getArguments().getInt("limit_turn_ifall", 1);
        leftMarginPx = ViewUtil.dip2px(getActivity(), ifAll == 1 ? 15 : 0);

    }

    @Override
    public void onSetListensers() {
        super.onSetListensers();
    }

    /**
     * Returns null when the text does not match storeDateFormat; callers then show the raw text or
     * fall back to the current time.
     */
    private Date parseStoreDate(String value) {
        try {
            return storeDateFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Start time for the picker: the stored time when it parses, otherwise now.
     */
    private long dialogTimeOf(String value) {
        Date date = parseStoreDate(value);
        return date != null ? date.getTime() : System.currentTimeMillis();
    }

}
