/*
 * Shows a parent task's sub-tasks as a nested list, with an empty state and an add entry. setData
 * or a bus event fills the shared taskItems group, and the adapter's convert then binds each
 * SubTaskInfo row: title, deadline, sub-task count, and a state badge or progress bar chosen by
 * getTaskState from opstate. The responsible person's name and avatar are fetched through MyTask
 * and applied only if the row still shows that item. Tapping a row posts an EventSupporter
 * carrying the sub-task id. Tapping the add entry opens task creation with the parent id set
 * through setTaskId.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.EventSupporter;
import cn.oa.android.app.component.types.SubTaskInfo;
import cn.oa.android.app.component.util.DateUtils;
import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.AppModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 功能介绍：任务子任务View
 */
public class SubTaskView extends LinearLayout {
    private Context context;
    private NestListView listView;
    private MyListAdapter adapter;
    /**
     * Backing rows for the adapter. The group is created before setAdapter runs, and afterwards it
     * is only cleared or appended to, each time followed by notifyDataSetChanged.
     */
    private Group<BaseInfo> taskItems;
    private TextView addSubTaskText;//添加子任务按钮
    private RelativeLayout addSubTaskLayout;//添加子任务布局
    /**
     * Sent as pid when a sub-task is created. It is null until setTaskId is called, and the add
     * handlers send whatever value is present at click time.
     */
    private String taskId;//父任务ID
    private TextView lineView;//分割线条
    private LinearLayout noDataLayout;//背景
    private View topView;

    public SubTaskView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SubTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.detailfrom_item_subtask, this, true);
        listView = view.findViewById(R.id.listview);
        lineView = view.findViewById(R.id.tvSubTaskLine);
        topView = view.findViewById(R.id.topView);
        noDataLayout = view.findViewById(R.id.layNoData);
        addSubTaskText = view.findViewById(R.id.tvAddSubTask);
        addSubTaskLayout = view.findViewById(R.id.layAddSubtask);
        // Must come before setAdapter below, which builds the adapter over this group.
        taskItems = new Group<>();
        setAdapter(listView);
        //发起子任务
        addSubTaskText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pid entry links the new task to this parent. The context is cast to
                // Activity, so this view must be created with an Activity context.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pid", taskId);
                UIHelper.pushTaskCreateActivity((Activity) context, AppModule.ModuleCode.TASK.value(), 0, map, false);
            }
        });
        //发起子任务
        addSubTaskLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the text button, so a tap anywhere in the add layout behaves the
                // same way.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("pid", taskId);
                UIHelper.pushTaskCreateActivity((Activity) context, AppModule.ModuleCode.TASK.value(), 0, map, false);
            }
        });
    }

    /**
     * 设置子任务列表适配器
     *
     * @param listView
     */
    private void setAdapter(NestListView listView) {
        adapter = new MyListAdapter(context, R.layout.task_list_item_sub,
                taskItems, R.drawable.oa_item_selector) {
            @Override
            protected void convert(BaseAdapterHelper helper, final BaseInfo item) {
                // Every item is cast to SubTaskInfo, so only SubTaskInfo objects may be placed in
                // taskItems.
                final SubTaskInfo subTaskInfo = (SubTaskInfo) item;
                final ImageView headImage = helper.getView(R.id.ivHead);
                final TextView titleView = helper.getView(R.id.tvTitle);
                final TextView nameView = helper.getView(R.id.tvName);
                TextView stateView = helper.getView(R.id.tvState);
                TextView draftView = helper.getView(R.id.tvDraft);
                ProgressBar progressBar = helper.getView(R.id.seekBar);
                final TextView subTaskNumView = helper.getView(R.id.tvSubTask);
                ProgressBar timeoutProgressBar = helper.getView(R.id.seekBar_timeout);
                View lastLineView = helper.getView(R.id.viewLastLine);
                TextView timeView = helper.getView(R.id.tvTime);
                //头像标示
                headImage.setImageResource(R.drawable.ic_subtask);

                titleView.setText(subTaskInfo.getTitle());
                //负责人与头像显示
                nameView.setTag(subTaskInfo);
                MyTaskItem task = new MyTaskItem();
                task.listener = new MyTaskListener() {
                    List<MemberInfo> memberList;

                    @Override
                    public void get() {
                        try {
                            // headuser is parsed as JSON into user ids. On malformed JSON the
                            // stack trace is printed and memberList stays null, which update()
                            // shows as the not-yet-accepted text.
                            List<Long> uins = JSONUtils.parserUsers(subTaskInfo.getHeaduser());
                            memberList = ColleagueModel.getInstance().loadMemberListByUsers(uins);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void update() {
                        // Identity check: if the row now carries a different SubTaskInfo, this
                        // stale result is dropped so it cannot overwrite the newer row's name and
                        // avatar.
                        if (nameView.getTag() != subTaskInfo) {
                            return;
                        }
                        // Only the first member is shown. An empty or null list falls back to the
                        // task_un_accept text, and a null first entry leaves the name unchanged.
                        if (null != memberList && memberList.size() > 0) {
                            MemberInfo info = memberList.get(0);
                            if (null != info) {
                                nameView.setText(info.getProfname());
                                AppContextBase.getInstance().getFinalBitmap().display(headImage, info.getLogo());
                            }
                        } else {
                            nameView.setText(R.string.task_un_accept);
                        }
                    }
                };
                new MyTask().execute(task);
                //任务状态：草稿20153000，暂停20153001，执行20153002，待接收20153003，驳回催办20153004，完结20153005
                long opstate = subTaskInfo.getOpstate();

                //显示子任务数量
                if (subTaskInfo.getSubtask() == 0) {
                    // With zero child tasks the count label and the bottom line are hidden.
                    // Otherwise a count of, say, 3 is substituted into the sub_task_num format
                    // string.
                    subTaskNumView.setVisibility(GONE);
                    lastLineView.setVisibility(GONE);
                } else {
                    subTaskNumView.setVisibility(VISIBLE);
                    lastLineView.setVisibility(VISIBLE);
                    subTaskNumView.setText(String.format(SubTaskView.this.context.getString(R.string.sub_task_num), subTaskInfo.getSubtask()));
                }
                //子任务主标题
                if (StringUtil.isEmpty(subTaskInfo.getTitle())) {
                    // A title that StringUtil.isEmpty rejects is replaced by the no_title text.
                    titleView.setText(R.string.no_title);
                } else {
                    titleView.setText(subTaskInfo.getTitle());
                }
                //子任务截止时间
                String recentTimeStr = "";
                // Only the month and day of the end time are shown, placed into the task_list_time
                // format. With no end time the task_list_no_time text is used. getTaskState may
                // later recolour this text, or replace it for finished tasks.
                if (!StringUtil.isEmpty(subTaskInfo.getDatetime_end())) {
                    //显示 MM月dd日
                    recentTimeStr = DateUtils.getStringByFormat(subTaskInfo.getDatetime_end(), "MM月dd日");
                    recentTimeStr = String.format(SubTaskView.this.context.getString(R.string.task_list_time), recentTimeStr);
                } else {
                    //没有截止时间
                    recentTimeStr = SubTaskView.this.context.getString(R.string.task_list_no_time);
                }
                //任务列表显示截止时间
                timeView.setText(recentTimeStr);
                //获取任务状态按钮
                SubTaskView.this.getTaskState(opstate, stateView, progressBar, subTaskInfo.getPercentcomplete(), titleView, subTaskInfo, draftView, timeView, nameView, timeoutProgressBar);
            }
        };
        listView.setAdapter(adapter);
        // On tap, drafts (20153000 in the state list above) post an EventSupporter of type 11, and
        // every other state posts type 12. Each event carries the sub-task id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes taskItems directly, which matches only while the list has
                // no header rows above the items.
                SubTaskInfo subTaskInfo = (SubTaskInfo) taskItems.get(position);
                //草稿状态
                if (20153000L == subTaskInfo.getOpstate()) {
                    EventSupporter supporter = new EventSupporter(11);
                    supporter.setId(subTaskInfo.getId());
                    AppContextBase.getInstance().getEventBus().post(supporter);
                } else {
                    EventSupporter supporter = new EventSupporter(12);
                    supporter.setId(subTaskInfo.getId());
                    AppContextBase.getInstance().getEventBus().post(supporter);
                }
            }
        });
    }

    /**
     * 获取任务状态按钮
     *
     * @param opstate         任务状态
     * @param stateView       任务状态view
     * @param progressBar     进度view
     * @param percentcomplete 进度值
     * @param titleView       标题
     */
    public void getTaskState(long opstate, TextView stateView,
                             ProgressBar progressBar, int percentcomplete,
                             TextView titleView, SubTaskInfo subTaskInfo, TextView draftView, TextView timeView, TextView nameView, ProgressBar timeoutProgressBar) {
        // Every view this method may change is first reset to hidden or to its default colour.
        // Without this, recycled rows would keep the badge, bar or colour of the item previously
        // shown in them.
        stateView.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        timeoutProgressBar.setVisibility(GONE);
        draftView.setVisibility(GONE);
        titleView.setTextColor(context.getResources().getColor(R.color.crm_list_title_515151));
        timeView.setTextColor(context.getResources().getColor(R.color.gray_999999));
        //判断任务状态：草稿20153000，暂停20153001，执行20153002，待接收20153003，驳回催办20153004，完结20153005
        if (20153000L == opstate) {
            //List 子任务 草稿状态
            draftView.setVisibility(VISIBLE);
        } else if (20153001L == opstate) {
            //List 子任务 暂停状态
            stateView.setVisibility(VISIBLE);
            stateView.setText(R.string.nonexecution);
            stateView.setBackgroundResource(R.drawable.task_state_nonexecution);
        } else if (20153002L == opstate) {
            //List 子任务 执行状态 判断是否过期
            if (DateUtils.compareDate(DateUtil.getCurrentDate(DateUtil.dateFormat), subTaskInfo.getDatetime_end())) {
                // When compareDate returns true for the current date against the end time, the
                // running task is treated as overdue. The time turns the no_pass colour, and the
                // timeout bar replaces the normal one.
                timeView.setTextColor(context.getResources().getColor(R.color.task_list_state_no_pass));
                //已过期使用超时进度条
                timeoutProgressBar.setVisibility(VISIBLE);
                // Both bars use a 0 to 100 scale, so percentcomplete is read as a percentage: 45
                // fills 45 of 100.
                timeoutProgressBar.setMax(100);
                timeoutProgressBar.setProgress(percentcomplete);
            } else {
                timeView.setTextColor(context.getResources().getColor(R.color.gray_a4a4a4));
                //没有过期使用普通进度条
                progressBar.setVisibility(VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress(percentcomplete);
            }
        } else if (20153003L == opstate) {
            //List 子任务 待处理状态
            stateView.setVisibility(VISIBLE);
            stateView.setBackgroundResource(R.drawable.task_state_accept);
            stateView.setText(R.string.task_state_pending);
        } else if (20153004L == opstate) {
            //List 子任务 驳回催办状态
            stateView.setVisibility(VISIBLE);
            stateView.setBackgroundResource(R.drawable.task_seek_r);
            stateView.setText(R.string.task_state_notpass);
        } else if (20153005L == opstate) {
            //List 子任务 完结状态
            timeView.setVisibility(VISIBLE);
            // Finished tasks replace the deadline text with an outcome label for accepttype 1, 2
            // or 3. Any other value leaves the deadline text set during binding.
            if (subTaskInfo.getAccepttype() == 1) {
                timeView.setText(R.string.task_on_time);//准时完成
            } else if (subTaskInfo.getAccepttype() == 2) {
                timeView.setText(R.string.task_timeout);//超时完成
            } else if (subTaskInfo.getAccepttype() == 3) {
                timeView.setText(R.string.task_severity_timeout);//严重超时
            }
            //完结状态标题颜色区分
            titleView.setTextColor(context.getResources().getColor(R.color.gray_999999));
        }

    }


    /**
     * 收到通知后添加子任务信息
     */
    public void onEventMainThread(EventSupporter event) {
        try {
            // Each event's string is parsed as one SubTaskInfo JSON object and appended. A parse
            // failure prints the stack trace and leaves the list and views unchanged.
            SubTaskInfo info = cn.oa.android.lib.util.JSONUtils.fromJson(event.getStr(), SubTaskInfo.class);
            taskItems.add(info);
            if (taskItems.size() > 0) {
                // With at least one item present, the list and dividers are shown and the empty
                // layout is hidden. The add layout keeps whatever visibility setData last gave it.
                lineView.setVisibility(VISIBLE);
                topView.setVisibility(VISIBLE);
                noDataLayout.setVisibility(GONE);
                listView.setVisibility(VISIBLE);
            } else {
                lineView.setVisibility(GONE);
                topView.setVisibility(GONE);
                listView.setVisibility(GONE);
                noDataLayout.setVisibility(VISIBLE);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置子任务数据源
     *
     * @param subTaskInfos
     */
    public void setData(ArrayList<SubTaskInfo> subTaskInfos) {
        // Contents are replaced in place, so the adapter keeps working over the same group object.
        taskItems.clear();
        taskItems.addAll(subTaskInfos);
        //根据列表是否为空切换显示
        if (taskItems.size() > 0) {
            // The add-sub-task layout appears only when sub-tasks exist. With an empty list, only
            // the empty background shows.
            addSubTaskLayout.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
            topView.setVisibility(VISIBLE);
            listView.setVisibility(VISIBLE);
            noDataLayout.setVisibility(GONE);
        } else {
            addSubTaskLayout.setVisibility(GONE);
            lineView.setVisibility(GONE);
            topView.setVisibility(GONE);
            noDataLayout.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Must be called before either add handler fires, since both read taskId at click time.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
