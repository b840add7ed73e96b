package cn.oa.android.app.ui.home;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;

import cn.oa.android.app.base.BaseFragment;
import cn.oa.android.app.ui.home.widget.AppFragmentGridAdapter;
import cn.oa.android.app.ui.home.widget.DragGridView;
import cn.oa.android.app.ui.home.widget.DragGridViewAdapterHelp;
import cn.oa.android.app.v3.R;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.im.event.UnreadEvent;
import cn.oa.android.support.app.job.event.EventBase;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Home grid of module entries. It also turns upload and download events into status-bar
 * notifications and keeps a capped unread badge per module.
 */
@SuppressLint("DefaultLocale")
public class AppFragment extends BaseFragment implements
        DragGridViewAdapterHelp {
    private AppFragmentGridAdapter gridAdapter;
    private DragGridView gridView;
    private int hiddenIndex;

    private HashMap<String, String> stringCache;

    public static final int REQUEST_CHECK_IN = 159;

    private final String logTag = AppFragment.class.getSimpleName();

    /**
     * Each notification object is built on first use and reused afterwards, so every post shows
     * whatever contents it holds at that moment.
     */
    private Notification downloadNotification, uploadNotification;
    private NotificationManager notificationManager;// 通知栏消息
    private ArrayList<ModuleInfo> moduleList = new ArrayList<ModuleInfo>();
    ArrayList<String> moduleCodes = new ArrayList<String>();
    /**
     * Message 0 runs getAppNumTask. onResume posts it 500 ms after each resume.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                getAppNumTask();
            }
        }
    };

    @SuppressLint("UseSparseArrays")
    private HashMap<Long, Integer> notifyIdMap = new HashMap<Long, Integer>();
    /**
     * Download notification ids cycle through 301..315.
     */
    private int nextNotifyId = 301;

    private void buildUploadNotify(Intent intent) {
        PendingIntent pi = PendingIntent.getActivity(getAppContext(), 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getAppContext());
        builder.setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setOngoing(false).setSmallIcon(cn.oa.android.app.im.R.drawable.logo)
                .setContentIntent(pi)
                .setContent(new RemoteViews(getActivity().getPackageName(),
                        R.layout.custom_notification_view));
        uploadNotification = builder.build();
        // Upload notifications only ever report failure, so the progress bar stays hidden.
        uploadNotification.contentView.setViewVisibility(cn.oa.android.app.im.R.id.progress,
                View.GONE);
    }

    private void bulidDownloadNotify() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getAppContext());
        builder.setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setOngoing(false).setSmallIcon(cn.oa.android.app.im.R.drawable.logo)
                .setContent(new RemoteViews(getActivity().getPackageName(),
                        R.layout.custom_notification_view));
        downloadNotification = builder.build();
    }

    /**
     * Guards the shared download notification and the id counter.
     */
    private synchronized void downNotify(final DownloadedEvent event,
            String title, String msg) {

        // Events with showNotify off are dropped before any id is assigned.
        if (!event.showNotify) {
            return;
        }
        if (downloadNotification == null) {
            bulidDownloadNotify();
        }
        // A cid keeps its id for the fragment's lifetime. After 315 the counter wraps to 301, so
        // the 16th new cid also gets 301 and replaces the first cid's notification.
        if (!notifyIdMap.containsKey(event.cid)) {
            notifyIdMap.put(event.cid, nextNotifyId);
            nextNotifyId++;
            if (nextNotifyId > 315) {
                nextNotifyId = 301;
            }
        }
        downloadNotification.contentView.setTextViewText(R.id.tvTitle, title);
        downloadNotification.contentView.setTextViewText(cn.oa.android.app.im.R.id.tvMsg, msg);
        downloadNotification.contentView.setProgressBar(cn.oa.android.app.im.R.id.progress, 100,
                (int) event.progress, false);
        Intent intent = new Intent();

        // 下载完成或结束时点击通知打开附件详情
        if (event.progress == 100 || event.what == 3
                || event.what == 2) {
            // A finished or failed download opens the attachment detail screen for this cid.
            intent.putExtra("is_down", true);
            intent.setAction(String.format("%sAction",
                    "cn.oa.android.app.component.ui.AttDetail"));
            AttachmentInfo item = AttachmentModel.getInstance()
                    .loadInfoByCid(event.cid);
            intent.putExtra("att", (java.io.Serializable) item);
            // Modules and objids are parsed as longs, so a non-numeric value throws
            // NumberFormatException.
            intent.putExtra("moduleid", Long.valueOf(item.getModules()));
            intent.putExtra("objid", Long.valueOf(item.getObjids()));
            downloadNotification.contentView.setViewVisibility(cn.oa.android.app.im.R.id.progress,
                    View.GONE);
            downloadNotification.contentIntent = PendingIntent.getActivity(
                    getAppContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

        } else {
            // While in progress the intent is empty and the progress bar is shown.
            downloadNotification.contentIntent = PendingIntent.getActivity(
                    getAppContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            downloadNotification.contentView.setViewVisibility(cn.oa.android.app.im.R.id.progress,
                    View.VISIBLE);
        }

        // Posted under this cid's id, so each update for one download replaces the previous one.
        notificationManager.notify(notifyIdMap.get(event.cid),
                downloadNotification);
    }

    private void goPluginApp(int index) {

        if (index > moduleList.size()) {
            return;
        }
        ModuleInfo info = moduleList.get(index);
        // Modules whose code contains "Process", and the TAKEPHOTO module, are not launched and
        // only show a toast.
        if (info.getMcode().contains("Process")
                || info.getModuleid() == AppModule.ModuleCode.TAKEPHOTO.value()) {
            showToast("app 开发中");
            return;
        }

        Intent i = new Intent();

        // Derived from the lower-cased code; for example, mcode "Doc" gives
        // "cn.oa.android.app.doc.ui.HomeAction".
        String actionName = "cn.oa.android.app."
                + info.getMcode().toLowerCase() + ".ui.HomeAction";
        int requestCode = 0;

        if (info.getMcode().contains("Meeting")) {
            actionName = "cn.oa.android.app.meeting.ui.HomeAction";
        } else if (info.getMcode().contains("CheckIn")) {
            // Only CheckIn launches with REQUEST_CHECK_IN (159). All others use 0.
            requestCode = REQUEST_CHECK_IN;
        }
        // Checked last, so a name containing 系统 overrides even the Meeting action.
        if (info.getMname().contains("系统")) {
            actionName = "cn.oa.android.app.sys.ui.HomeAction";
        }

        // 清除模块未读数
        setUnreadNum(info.getMcode(), 0);

        Logger.getLogger().d("goPluginApp#", actionName);
        i.putExtra("moduleid", info.getModuleid());
        i.setAction(actionName);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        UIHelper.pushActivityForResult(getActivity(), i, requestCode);

    }

    private void loadData() {
        MyTaskItem myTaskItem = new MyTaskItem();
        myTaskItem.listener = new MyTaskListener() {

            @Override
            public void get() {
                // Loaded for the current enterprise number. The list is cleared first, so a null
                // or empty result leaves the grid empty.
                List<ModuleInfo> list = ModuleModel.getInstance().getModuleList(
                        AppContextBase.getInstance().getEnterpriseNo());
                moduleList.clear();
                if (list != null && list.size() > 0) {
                    moduleList.addAll(list);
                }
            }

            @Override
            public void update() {
                // The grid refreshes only while the fragment is visible.
                if (isVisible()) {
                    gridAdapter.notifyDataSetChanged();
                }
            }

        };
        new MyTask().execute(myTaskItem);
    }

    private void postNotify(PostedDataEvent event, PostDataInfo info) {
        // Only what == 3 events notify, and download-direction posts are skipped.
        if (event.what != 3) {
            return;
        }

        if (info.getIsdown()) {
            return;
        }
        // A missing title shows as empty text.
        String title = "";
        if (!TextUtils.isEmpty(info.getTitle())) {
            title = info.getTitle();
        }

        // Built once with the first intent, which later failures reuse.
        if (uploadNotification == null) {
            Intent i = new Intent();
            i.setAction("cn.oa.android.support.app.component.updown.HomeAction");
            i.putExtra("is_down", info.getIsdown());
            buildUploadNotify(i);
        }
        uploadNotification.contentView.setTextViewText(R.id.tvTitle, title);
        uploadNotification.contentView.setTextViewText(cn.oa.android.app.im.R.id.tvMsg, "上传失败");

        // All upload failures share the id Integer.MIN_VALUE, so the latest failure replaces
        // earlier ones.
        notificationManager.notify(Integer.MIN_VALUE, uploadNotification);
    }

    private void showNotification(EventBase event) {
        if (event instanceof PostedDataEvent) {
            PostDataInfo info = PostDataModel.getInstance().loadInfobyCid(
                    ((PostedDataEvent) event).cid);
            ResultInfo r = ((PostedDataEvent) event).result;
            // Results whose data equals one of these three codes produce no notification.
            if (r != null
                    && ("20153011".equals(r.getResData())
                            || "20153012".equals(r.getResData())
                            || "20153010".equals(r.getResData()))) {
            } else {
                postNotify((PostedDataEvent) event, info);
            }

        } else if (event instanceof DownloadedEvent) {
            String note;
            // 4 shows progress (42 becomes "42%"). 2 forces progress to 100 so downNotify treats
            // it as finished. 3 is a failure, and other codes are ignored.
            switch (event.what) {

            default:
                return;
            case 4:
                note = ((DownloadedEvent) event).progress + "%";
                break;
            case 2:
                ((DownloadedEvent) event).progress = 100;
                note = "下载完成";
                break;
            case 3:
                note = "下载失败";
                break;
            }
            downNotify((DownloadedEvent) event, ((DownloadedEvent) event).title, note);

        }
        return;
    }

    @Override
    public void hideView(int item) {
        gridAdapter.hideView(item);
        hiddenIndex = item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(PostedDataEvent event) {
        showNotification(event);
    }

    public void onEventMainThread(DownloadedEvent event) {
        showNotification(event);
    }

    public void onEventMainThread(UnreadEvent event) {
        switch (event.type) {

        case UNREAD_MSG_LIST_OK:
        case SESSION_READED_UNREAD_MSG:
        case UNREAD_MSG_RECEIVED:
            // Each of these events adds 1 to the "im" badge.
            setUnreadNum("im", 1);
            break;

        default:
            break;
        }
    }

    @Override
    public void onFindViews() {
        gridView = getMainView().findViewById(cn.oa.android.app.im.R.id.gridview);
        gridView.init(this);
        Drawable selector = getResources().getDrawable(R.drawable.gridview_selector);
        gridView.setSelector(selector);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page analytics run only above API level 7.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            analytics.onPageEnd(logTag);
        }

    }

    @Override
    public void onPostLoad() {
        loadData();
    }

    @Override
    public void onPreLoad() {
        stringCache = new HashMap<String, String>();
        notificationManager = (NotificationManager) getActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            analytics.onPageStart(logTag);
        }
        handler.sendEmptyMessageDelayed(0, 500);

    }

    public void getAppNumTask() {
        // the modules and their counts are read again (the menu editor may have changed them)
        loadData();
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.frame_main_app);
    }

    @Override
    public void onSetListensers() {
        gridAdapter = new AppFragmentGridAdapter(getActivity(),
                moduleList);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                goPluginApp(position);

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        gridView.removeView();
    }

    /**
     * Zero clears the badge. Other values add to the current count, capped at 99, so 98 + 5 shows
     * 99. Codes are compared trimmed, and only the first match changes.
     */
    public void setUnreadNum(String moduleCode, int num) {
        if (StringUtil.isEmpty(moduleCode))
            return;

        for (ModuleInfo info : moduleList) {
            if (moduleCode.trim().equals(info.getMcode().trim())) {
                if (num == 0) {
                    info.setNum(0);
                } else {
                    num += info.getNum();
                    if (num > 99) {
                        info.setNum(99);
                    } else
                        info.setNum(num);
                }
                break;
            }
        }
        // The grid refreshes even when no module matched.
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHideView() {
        gridAdapter.showHideView();

    }

    @Override
    public void swapView(int oldPosition, int newPosition) {
        gridAdapter.swapView(oldPosition, newPosition);
    }
}
