/*
 * Shows the calendar entries of one day as four kinds of row: entries for the current view, a
 * quick-add row, past-day entries and a load-more marker. getItemViewType picks the kind from each
 * item's flags. getView inflates a row through the matching init method only when no recycled view
 * is given, then fills it with the matching bind method. The list is kept by reference, so the
 * fragment's merges and this adapter's own insert after a quick add both act on one shared list.
 * The quick-add row sends a title with the date from setSelectDate, and a successful reply is
 * inserted right after the add row.
 */
package cn.oa.android.app.component.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.AppData;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.TodayInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;

import java.util.ArrayList;

public class CollapseListAdapter extends BaseAdapter {
    /**
     * Shared with the caller and never copied; after changing it, call notifyDataSetChanged.
     */
    private ArrayList<TodayInfo> items;
    private Context context;
    /**
     * Milliseconds since the epoch, or 0 until setSelectDate is called; sending a quick add at 0
     * falls back to the current time.
     */
    private long selectDate;

    public CollapseListAdapter(Context context, ArrayList<TodayInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 to 3), so ListView
        // keeps a separate recycling pool per row kind.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // isToday is tested first: with an objid the row is 0 (entry), without one it is 1 (the
        // add row the fragment inserts). Only then is the more flag checked (3); everything else
        // is 2 (past-day entry).
        if (items.get(position).isToday()) {
            if (!StringUtil.isEmpty(items.get(position).getObjid())) {
                return 0;
            } else {
                return 1;
            }
        } else if (items.get(position).isMore()) {
            return 3;
        } else {
            return 2;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final ViewHolder holder;
        // A recycled view comes from the pool of the same type, so its tag already holds a holder
        // with the fields that type's binder reads.
        if (convertView == null) {
            if (type == 0) {
                convertView = ininView();
            } else if (type == 1) {
                convertView = initLastView();
            } else if (type == 2) {
                convertView = initYesterdayView();
            } else if (type == 3) {
                convertView = initLoadView();
            }
        }
        holder = (CollapseListAdapter.ViewHolder) convertView.getTag();
        // Type 3 is left as inflated, since its row carries no item data.
        if (type == 0) {
            bindView(holder, position);
        } else if (type == 1) {
            bindLastView(holder, position);
        } else if (type == 2) {
            bindYesterdayView(holder, position);
        }
        return convertView;
    }

    private View initLoadView() {
        final ViewHolder holder = new ViewHolder();
        // Uses the same layout as the entry and add rows; the three init methods differ only in
        // which of its sections they show.
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification, null);
        holder.itemLayout = view.findViewById(R.id.layItem);
        holder.addLayout = view.findViewById(R.id.layAdd);
        holder.loadView = view.findViewById(R.id.tvLoad);
        holder.addLayout.setVisibility(View.GONE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.loadView.setVisibility(View.VISIBLE);
        view.setTag(holder);
        return view;
    }

    private View initYesterdayView() {
        final ViewHolder holder = new ViewHolder();
        // Past-day rows use their own layout, with a morning/afternoon label, time, title and an
        // end-of-list image.
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification_last, null);
        holder.flagView = view.findViewById(R.id.tvFalg);
        holder.timeView = view.findViewById(R.id.tvTime);
        holder.titleView = view.findViewById(R.id.tvTitle);
        holder.lastImageView = view.findViewById(R.id.ivLastImage);
        view.setTag(holder);
        return view;
    }

    private View initLastView() {
        final ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification, null);
        holder.itemLayout = view.findViewById(R.id.layItem);
        holder.addLayout = view.findViewById(R.id.layAdd);
        holder.loadView = view.findViewById(R.id.tvLoad);
        holder.addLayout.setVisibility(View.VISIBLE);
        holder.itemLayout.setVisibility(View.GONE);
        holder.loadView.setVisibility(View.GONE);
        holder.inputLayout = view.findViewById(R.id.layInput);
        holder.inputEdit = view.findViewById(R.id.etInput);
        holder.addView = view.findViewById(R.id.tvAdd);
        holder.sentView = view.findViewById(R.id.tvSent);
        // Attached once per inflated view rather than on every bind, so a recycled row never gains
        // a second watcher.
        holder.inputEdit.addTextChangedListener(new TextWatcher() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (StringUtil.isEmpty(str)) {
                    // An empty box dims the send text to half-transparent white; any text makes it
                    // opaque. The background is the same in both cases.
                    holder.sentView.setTextColor(Color.parseColor("#80FFFFFF"));
                    holder.sentView.setBackgroundResource(R.drawable.skin1_solid_corners_4dp);
                } else {
                    holder.sentView.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.sentView.setBackgroundResource(R.drawable.skin1_solid_corners_4dp);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        view.setTag(holder);
        return view;
    }

    private View ininView() {
        final ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification, null);
        holder.itemLayout = view.findViewById(R.id.layItem);
        holder.addLayout = view.findViewById(R.id.layAdd);
        holder.loadView = view.findViewById(R.id.tvLoad);
        holder.itemLayout.setVisibility(View.VISIBLE);
        holder.addLayout.setVisibility(View.GONE);
        holder.loadView.setVisibility(View.GONE);
        holder.timeView = view.findViewById(R.id.tvTime);
        holder.titleView = view.findViewById(R.id.tvTitle);
        holder.statusView = view.findViewById(R.id.ivStatus);
        // Only entry rows get the selector background, which gives pressed feedback for the
        // fragment's item clicks.
        view.setBackgroundResource(R.drawable.oa_item_selector);
        view.setTag(holder);
        return view;
    }

    /**
     * Listeners are set again on every bind; position is not used because the add row carries no
     * item data.
     */
    private void bindLastView(final ViewHolder holder, int position) {
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.inputLayout.setVisibility(View.VISIBLE);
                holder.addView.setVisibility(View.GONE);
                // Focusable flags are set before requestFocus so the edit box can take focus.
                holder.inputEdit.setFocusable(true);
                holder.inputEdit.setFocusableInTouchMode(true);
                holder.inputEdit.requestFocus();
            }
        });
        holder.sentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is trimmed, so whitespace-only input shows the empty-content toast and
                // sends nothing.
                String title = holder.inputEdit.getText().toString().trim();
                if (StringUtil.isEmpty(title)) {
                    Toast.makeText(context, AppContextBase.getInstance().getString(R.string.content_isempty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (selectDate == 0) {
                    selectDate = System.currentTimeMillis();
                }
                // selectDate is in milliseconds and is divided by 1000 before formatting with
                // dateFormat.
                String dateStr = DateUtil.getStringByFormat(selectDate / 1000, DateUtil.dateFormat);
                Logger.getLogger().d("collapseListAdapter"+dateStr);
                // The reply arrives later in addTaskCallBack. The box is cleared and collapsed at
                // once, without waiting for it.
                ApiClient.getInstance().quickAddTask(title, dateStr, addTaskCallBack);
                holder.inputEdit.setText("");
                holder.inputLayout.setVisibility(View.GONE);
                holder.addView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Each init method fills only the fields its row kind needs and leaves the rest null, so a
     * binder must touch only its own type's fields.
     */
    class ViewHolder {
        private RelativeLayout itemLayout;
        private LinearLayout addLayout, inputLayout;
        private TextView loadView;
        private TextView timeView, titleView;
        private ImageView statusView, lastImageView;
        private EditText inputEdit;
        private TextView addView, sentView;
        private TextView flagView;
    }

    private void bindView(final ViewHolder holder, int position) {
        final TodayInfo info = items.get(position);
        String type = "";
        String moduleId = info.getModuleid();
        // The module ids 2015, 2017 and 2018 and the numeric schedule id choose a prefix; any
        // other id gives no prefix. Example: moduleid "2017" with title "Plan" shows "[" + meeting
        // string + "]Plan".
        if ("2015".equals(moduleId)) {
            type = AppContextBase.getInstance().getString(R.string.tasks);
        } else if ("2017".equals(moduleId)) {
            type = AppContextBase.getInstance().getString(R.string.meeting);
        } else if ("2018".equals(moduleId)) {
            type = AppContextBase.getInstance().getString(R.string.visit);
        } else if (96685493600652241L == cn.oa.android.support.app.util.StringUtil.getLong(moduleId, 0L)) {
            // schedule entries carry a numeric module id
            type = AppContextBase.getInstance().getString(R.string.schedule);
        }
        if (StringUtil.isEmpty(type)) {
            holder.titleView.setText(info.getTitle());
        } else {
            holder.titleView.setText("[" + type + "]" + info.getTitle());
        }
        // Clearing the paint flags removes a strike-through left by a recycled done row;
        // antialiasing is then turned back on.
        holder.titleView.getPaint().setFlags(0);
        holder.titleView.getPaint().setAntiAlias(true);
        // Entries starting today show time of day, others month-day. An empty start time skips
        // isToday and goes to the month-day branch.
        if(!StringUtil.isEmpty(info.getPlantime_start())&&DateUtils.isToday(info.getPlantime_start())){
            holder.timeView.setText(DateUtil.getStringByFormat(info.getPlantime_start(), DateUtil.timeFormat));
        }else{
            holder.timeView.setText(DateUtil.getStringByFormat(info.getPlantime_start(), "MM-dd"));
        }
        if (AppData.TODAY_TYPE_OVERDUE.equals(info.getOpstate())) {
            if(96685493600652241L != cn.oa.android.support.app.util.StringUtil.getLong(moduleId, 0L)) {
                holder.statusView.setVisibility(View.VISIBLE);
                holder.statusView.setImageResource(R.drawable.ic_today_todo);
                holder.timeView.setTextColor(context.getResources().getColor(R.color.main_2));
                holder.titleView.setTextColor(context.getResources().getColor(R.color.main_2));
            }else{
                holder.statusView.setVisibility(View.GONE);
                holder.timeView.setTextColor(context.getResources().getColor(R.color.text_1));
                holder.titleView.setTextColor(context.getResources().getColor(R.color.text_1));
            }
        } else if (AppData.TODAY_TYPE_DONE.equals(info.getOpstate()) || AppData.TODAY_TYPE_AUTODONE.equals(info.getOpstate())) {
            holder.statusView.setVisibility(View.GONE);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.text_1));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_1));
            // setFlags replaces every paint flag, so ANTI_ALIAS_FLAG is passed together with the
            // strike-through.
            holder.titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.text_1));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.text_1));
        }
    }

    /**
     * On success the new entry is marked today and temp. The fragment's today merge drops temp
     * rows, so the server's own copy replaces this one on the next reload.
     */
    HttpCallBack addTaskCallBack = new HttpCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(Object obj) {
            Toast.makeText(context, "创建成功", Toast.LENGTH_SHORT).show();
            TodayInfo info = (TodayInfo) obj;
            info.setToday(true);
            info.setTemp(true);
            // Index 1 puts the entry just below the add row, which the fragment places at index 0
            // after each loaded page.
            items.add(1, info);
            notifyDataSetChanged();

        }

        @Override
        public void onFailure(Throwable t) {
            Toast.makeText(context, "创建失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Unlike bindView, there is no schedule prefix and the time is always shown as time of day.
     */
    public void bindYesterdayView(final ViewHolder holder, int position) {
        final TodayInfo info = items.get(position);
        String moduleType = "";
        String moduleId = info.getModuleid();
        if ("2015".equals(moduleId)) {
            moduleType = AppContextBase.getInstance().getString(R.string.tasks);
        } else if ("2017".equals(moduleId)) {
            moduleType = AppContextBase.getInstance().getString(R.string.meeting);
        } else if ("2018".equals(moduleId)) {
            moduleType = AppContextBase.getInstance().getString(R.string.visit);
        }
        if (StringUtil.isEmpty(moduleType)) {
            holder.titleView.setText(info.getTitle());
        } else {
            holder.titleView.setText("[" + moduleType + "]" + info.getTitle());
        }
        holder.timeView.setText(DateUtil.getStringByFormat(info.getPlantime_start(), DateUtil.timeFormat));
        // The flag holds the morning/afternoon label that the fragment sets on the first row of
        // each half.
        if (!StringUtil.isEmpty(info.getFlag())) {
            holder.flagView.setVisibility(View.VISIBLE);
            holder.flagView.setText(info.getFlag());
        } else {
            holder.flagView.setVisibility(View.GONE);
        }
        // The context is cast to Activity, so the adapter must be built with an Activity.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.pushModelActivity((Activity) context, info);
            }
        });
        // Hidden first because the view may be recycled, then shown only on the row at the last
        // index.
        holder.lastImageView.setVisibility(View.GONE);
        if (items.size() - 1 >= 0) {
            if (items.size() - 1 == position) {
                holder.lastImageView.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Called by the fragment when a date is picked, so quick adds go to that day.
     */
    public void setSelectDate(long selectDate) {
        this.selectDate = selectDate;
    }
}
