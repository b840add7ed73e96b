/*
 * Shows every attachment of one record in a list where the user can either delete entries and
 * return the edited list, or download, open, select and forward them by mail. onPreLoad reads the
 * file list and flags from the launching intent. adjustAttList normalizes each attachment in a
 * MyTask and then installs AttachmentListAdapter. onEventMainThread applies DownloadedEvent
 * updates to the shared attachmentList, redrawing either the whole list or just one visible row.
 * The row listeners, the selection set in selectedList and finishEditFlieList all work on that
 * same list, so indexes and row state stay in step with what the adapter shows.
 */
package cn.oa.android.app.component.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 附件列表页
 */
public class AttachmentsMoreListActivity extends ActivityBase {

    /**
     * Request code used when forwarding the selected attachments to the mail composer.
     */
    public static final int REQUEST_CODE = 66;
    private LayoutInflater inflater;
    /**
     * 附件列表
     */
    private ArrayList<AttachmentInfo> attachmentList;

    //选中的条目列表
    private List<AttachmentInfo> selectedList;
    private AttachmentListAdapter adapter;
    private ListView listView;

    //底部按钮区域
    private View bottomLayout;

    private Context context;
    //转到个人邮箱
    private TextView toPmsView;
    //转到文件柜
    private TextView toFileCabinetView;
    //取消
    private TextView cancelView;
    //更多
    private ImageView moreView;

    private Intent intent;
    //true:编辑附件 false:仅查看附件
    private boolean editable = true;
    /**
     * In view-only mode, true shows the select box and hides the more icon on each row; false, the
     * default, does the reverse.
     */
    private boolean editMode = false;

    private String rightTvTag = "rightTv";
    private TextView rightTitleText;

    //源模块id
    private long moduleId;

    //对象id
    private long objId;

    MyCommonAdapter<AttachmentInfo> commonAdapter = new MyCommonAdapter<AttachmentInfo>(context, R.layout.acc_more_list_item, attachmentList, 0) {
        @Override
        protected void convert(BaseAdapterHelper helper, AttachmentInfo info, int position) {
            if (editable) {
                helper.setVisible(R.id.ivSelect, false);
                helper.setVisible(R.id.tvState, false);
                helper.setVisible(R.id.ivMoreOrDel, true);
                helper.setImageResource(R.id.ivMoreOrDel, R.drawable.acc_delete_icon);
            } else {
                helper.setVisible(R.id.ivSelect, true);
                helper.setVisible(R.id.tvState, true);
                helper.setVisible(R.id.ivMoreOrDel, true);
                helper.setImageResource(R.id.ivMoreOrDel, R.drawable.more);
                if (editMode) {
                    N.i("chx", "打开编辑");
                    helper.setVisible(R.id.ivSelect, true);
                    helper.setVisible(R.id.ivMoreOrDel, false);
                } else {
                    N.i("chx", "关闭编辑");
                    helper.setVisible(R.id.ivSelect, false);
                    helper.setVisible(R.id.ivMoreOrDel, true);
                }
                helper.getView(R.id.ivSelect).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    };

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.acc_more_list);
    }

    @Override
    public void onPreLoad() {
        getTitleBar().setTitleText("全部附件");
        // context and inflater must be set before the adapter's getView runs, since rows are
        // inflated through inflater.
        context = this;
        inflater = LayoutInflater.from(context);
        attachmentList = new ArrayList<AttachmentInfo>();
        selectedList = new ArrayList<AttachmentInfo>();
        intent = getIntent();
        if (null != intent) {
            attachmentList.clear();
            // The fileList extra must be present, because addAll on a null collection throws a
            // NullPointerException.
            attachmentList.addAll((ArrayList) intent.getSerializableExtra("fileList"));
            editable = intent.getBooleanExtra("isEdit", true);
            moduleId = intent.getLongExtra("moduleId", 0l);
            objId = intent.getLongExtra("objId", 0l);
        }
    }

    @Override
    public void onFindViews() {
        // Reads editable as onPreLoad set it from the intent, so the confirm button appears only
        // when attachments can be edited.
        if (editable) {
            setRightViewForNewButton("确定", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishEditFlieList();
                }
            });
        }
        listView = findViewById(R.id.lvAtt);
        bottomLayout = findViewById(R.id.bottom_lay);
        toPmsView = ((TextView) bottomLayout.findViewById(R.id.tvToPms));
        toFileCabinetView = ((TextView) bottomLayout.findViewById(R.id.tvToFilecabinet));
        cancelView = ((TextView) bottomLayout.findViewById(R.id.tvCancel));
        moreView = ((ImageView) bottomLayout.findViewById(R.id.ivMore));
    }

    @Override
    public void onPostLoad() {
        adjustAttList();
    }

    private void adjustAttList() {
        MyTaskItem item = new MyTaskItem();
        item.setListener(new MyTaskListener() {
            @Override
            public void get() {
                super.get();
                for (final AttachmentInfo att : attachmentList) {
                    Tools.regularAttachment(att);
                }
            }

            @Override
            public void update() {
                super.update();
                // The adapter is created only in this callback, so adapter stays null until it has
                // run, and list updates that go through adapter depend on it.
                adapter = new AttachmentListAdapter();
                listView.setAdapter(adapter);
            }
        });
        new MyTask().execute(item);
    }

    /**
     * Finds the attachment whose file path equals the event's g field and updates it by event
     * type: 1 marks it in progress, 2 marks it done at 100 and may open the preview, 3 marks it
     * failed at 0, and 4 stores e as progress. The first three redraw the whole list; type 4
     * redraws only one row.
     */
    public void onEventMainThread(DownloadedEvent downloadedEvent) {
        N.e("onEventMainThread#UploadedEvent:%d", downloadedEvent.what);
        if (downloadedEvent.what == 1) {
            for (AttachmentInfo att : attachmentList) {
                // Stops at the first match, so if two attachments share a file path only the
                // earlier one changes.
                if (att.getFilepath().equals(downloadedEvent.g)) {
                    att.setState(AppData.Status.POST_DOING.value());
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (downloadedEvent.what == 2) {
            for (AttachmentInfo att : attachmentList) {
                if (!att.getFilepath().equals(downloadedEvent.g)) continue;
                att.setState(AppData.Status.POST_DONE.value());
                att.setProgress(100);
                // When the event's i flag is set, the finished file is opened right away in the
                // preview screen.
                if (downloadedEvent.i) {
                    cn.oa.android.support.app.util.UIHelper.goFilePreviewActivity(context, att.getFilepath(), att.getFilename());
                }
                break;
            }
            adapter.notifyDataSetChanged();
        } else if (downloadedEvent.what == 3) {
            for (AttachmentInfo att : attachmentList) {
                if (att.getFilepath().equals(downloadedEvent.g)) {
                    att.setState(AppData.Status.POST_FAILED.value());
                    att.setProgress(0);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (downloadedEvent.what == 4) {
            // position counts the rows skipped before the match. If no path matches, it ends at
            // the list size, which no visible row has, so updateProgressPartly changes nothing.
            int position = 0;
            for (AttachmentInfo att : attachmentList) {
                if (att.getFilepath().equals(downloadedEvent.g)) {
                    att.setState(AppData.Status.POST_DOING.value());
                    att.setProgress(downloadedEvent.e);
                    break;
                }
                position += 1;
            }
            updateProgressPartly(downloadedEvent.e, position);
        }
    }

    /**
     * 刷新列表中部分条目
     *
     * @param progress 下载进度
     * @param position 下载条目位置
     */
    private void updateProgressPartly(long progress, int position) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // Off-screen rows are skipped here; their progress is already stored on the attachment, so
        // getView shows it once they scroll into view.
        if(position >= firstVisiblePosition && position <= lastVisiblePosition){
            View view = listView.getChildAt(position - firstVisiblePosition);
            Object tag = view.getTag();
            // Only views built by AttachmentListAdapter carry a ViewHolder tag, so any other child
            // is left untouched.
            if(tag instanceof ViewHolder){
                ViewHolder holder = (ViewHolder) tag;
                ((AttachmentInfo)(adapter.getItem(position))).setProgress(progress);
                // The progress bar takes an int, so the long progress is converted through its
                // decimal text. A value outside int range would throw NumberFormatException.
                holder.progressBar.setProgress(Integer.parseInt("" + progress));
                holder.stateText.setText(progress + "%");
            }
        }
    }

    private void UpdateItemProgress() {
        listView.getFirstVisiblePosition();
        listView.getLastVisiblePosition();
    }

    @Override
    public void onSetListensers() {
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttachmentInfo att = attachmentList.get(position);
                // Opens the detail screen for the tapped row. position indexes attachmentList
                // directly because getItem and getCount read that same list.
                UIHelper.goAttDetailActivity(AttachmentsMoreListActivity.this, att, moduleId, objId, 199);

            }
        });

        /**
         * 转到个人邮箱
         */
        toPmsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards only the rows ticked through the select icon. The cast holds because
                // onPreLoad creates selectedList as an ArrayList.
                UIHelper.goPmsCreateActivityWithAtt(AttachmentsMoreListActivity.this, (ArrayList<AttachmentInfo>) selectedList, 2028L, 0L, false, REQUEST_CODE);
            }
        });

        /**
         * 转到文件柜
         */
        toFileCabinetView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        /**
         * 取消
         */
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private List<AttachmentInfo> forwardToOtherPages() {
        return null;
    }

    private TextView getTitleRightTextView(View layoutRelative) {
        TextView textView = new TextView(context);
        RelativeLayout titleLayout = (RelativeLayout) layoutRelative;
        int count = titleLayout.getChildCount();
        for (int i = 0; i < count; ++i) {
            titleLayout.getChildAt(i);
        }
        return textView;
    }

    /**
     * Holds the row position from the moment the row was bound. Each removal calls
     * notifyDataSetChanged, which rebinds every row with a fresh listener, so the stored positions
     * stay current.
     */
    class MoreOrDelClickListener implements OnClickListener {
        private ViewHolder holder;
        private int position;

        public MoreOrDelClickListener(ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // In view-only mode the icon opens the operation menu; in edit mode it deletes the
            // row, and the shorter list is what finishEditFlieList returns.
            if (!editable) {
                AttachmentInfo info = attachmentList.get(position);
                moreOperation(info);
            } else {
                attachmentList.remove(position);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Offers four choices indexed 0 to 3: forward by mail, download, open and cancel. Every
     * choice, cancel included, first needs external storage; without it a toast is shown and
     * nothing happens.
     */
    public void moreOperation(final AttachmentInfo info) {
        String[] operations = null;
        operations = new String[]{context.getString(R.string.to_pms),
                context.getString(R.string.oa_download), context.getString(R.string.oa_open),
                context.getString(R.string.oa_cancel),};
        OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
        builder.setItems(operations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!ExternalStorageUtil.isSdcardExists()) {
                    Toast.makeText(context, context.getString(R.string.oa_no_sdcard), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Forwarding a single attachment uses the internal mail module code and this
                // record's objId, with request code 0 instead of REQUEST_CODE.
                if (which == 0) {
                    ArrayList<AttachmentInfo> filelList = new ArrayList<AttachmentInfo>();
                    filelList.add(info);
                    UIHelper.goPmsCreateActivityWithAtt((Activity) context, filelList,
                            AppModule.ModuleCode.INTERNALMAIL.value(), objId,
                            false, 0);
                } else if (which == 1) {
                    // Starts a download only when Tools.canAttDownLoad allows it; the three
                    // trailing flags are all false.
                    if (Tools.canAttDownLoad(info, context)) {
                        AttachmentModel.getInstance().downloadJob(moduleId, objId, info.getAttachmentid(), info.getFilename(), info.getFilesize(), info.getFilepath(), "", false, false, false);
                    }
                } else if (which == 2) {
                    // Images are previewed straight from their file path; other files open only if
                    // they are already downloaded, and otherwise a download starts.
                    if (FileUtil.isImage(info.getFilename())) {
                        cn.oa.android.support.app.util.UIHelper.pushImagePreviewActivity((Activity) context,
                                info.getFilepath());
                    } else {
                        boolean isdown = Tools.isAttDownLoad(info.getAttachmentid());
                        if (isdown) {
                            Tools.regularAttachment(info);
                            cn.oa.android.support.app.util.UIHelper.goFilePreviewActivity(context, info.getFilepath(), info.getFilename());
                        } else {
                            // Differs from the download choice only in the second of the three
                            // trailing flags, which is true here.
                            AttachmentModel.getInstance().downloadJob(moduleId, objId, info.getAttachmentid(),
                                    info.getFilename(), info.getFilesize(), info.getFilepath(), "", false, true, false
                            );
                        }
                    }
                }
            }
        });
        builder.show();
    }

    public class AttachmentListAdapter extends BaseAdapter {
        public AttachmentListAdapter() {
        }

        public int getCount() {
            // Returns 0 for a null or empty list, so the ListView shows no rows instead of
            // throwing.
            if (attachmentList != null && attachmentList.size() > 0) {
                return attachmentList.size();
            }
            return 0;
        }

        /**
         * Returns null when the list is empty; otherwise position must be within range, or get
         * throws.
         */
        public Object getItem(int position) {
            if (attachmentList != null && attachmentList.size() > 0) {
                return attachmentList.get(position);
            }
            return null;
        }

        /**
         * Linear search by exact file path that returns the first match, or null when none
         * matches. filepath must not be null.
         */
        public Object getItem(String filepath) {
            for (AttachmentInfo att : attachmentList) {
                if (filepath.equals(att.getFilepath())) return att;
            }
            return null;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Reuses recycled rows through a ViewHolder stored as the view tag, which is also how
         * updateProgressPartly finds a row's widgets. Every visibility, image and listener is set
         * again on each call, so a recycled view keeps nothing from its previous row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            N.i("chx", new Object[]{"" + position});
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.acc_more_list_item, null);
                holder.selectIcon = convertView.findViewById(R.id.ivSelect);
                holder.typeIcon = convertView.findViewById(R.id.ivType);
                holder.nameText = convertView.findViewById(R.id.tvAttName);
                holder.sizeText = convertView.findViewById(R.id.tvAttSize);
                holder.speedText = convertView.findViewById(R.id.tvAttSpeed);
                holder.stateText = convertView.findViewById(R.id.tvState);
                holder.moreOrDelIcon = convertView.findViewById(R.id.ivMoreOrDel);
                holder.progressBar = convertView.findViewById(R.id.pbProgress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AttachmentInfo att = attachmentList.get(position);
            //策略:是否可编辑,再次控制
            //左边select区域;显示与隐藏;
            //右边更多或删除区域;显示与隐藏;
            if (editable) {
                holder.selectIcon.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);
                holder.moreOrDelIcon.setVisibility(View.VISIBLE);
                holder.moreOrDelIcon.setImageResource(R.drawable.icon_delete_1);
            } else {
                holder.selectIcon.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.VISIBLE);
                holder.moreOrDelIcon.setVisibility(View.VISIBLE);
                holder.moreOrDelIcon.setImageResource(R.drawable.icon_more);
                if (editMode) {
                    N.i("chx", "打开编辑");
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    holder.moreOrDelIcon.setVisibility(View.GONE);
                } else {
                    N.i("chx", "关闭编辑");
                    holder.selectIcon.setVisibility(View.GONE);
                    holder.moreOrDelIcon.setVisibility(View.VISIBLE);
                }
                // A new listener is attached on every bind, tied to this row's AttachmentInfo
                // instead of its position.
                holder.selectIcon.setOnClickListener(new RightSelectOnClickListener(holder, attachmentList.get(position)));
            }
            // The select icon's background comes from the attachment's own flag, so a ticked state
            // survives scrolling and recycling.
            if (att.getIsselected()) {
                holder.selectIcon.setBackgroundResource(R.drawable.selected);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.no_select);
            }

            holder.typeIcon.setImageResource(FileUtil.setTypeImage(att.getFilename()));
            holder.nameText.setText(att.getFilename());
            holder.sizeText.setText(StringUtils.formetFileSize(att.getFilesize()));
            holder.speedText.setText(StringUtils.getFileType(att.getFilename()));

            // Progress is cast from long to int for the bar; events of types 2 and 3 set it to 100
            // or 0.
            holder.progressBar.setProgress((int) att.getProgress());

            //stateText 与 progress形成逻辑联动显示
            if (!editable) {
                // Only an exact progress of 100 shows the downloaded label; any other value clears
                // it, so recycled rows don't keep stale text.
                holder.stateText.setText(att.getProgress() == 100 ? "已下载" : "");
            }

            holder.moreOrDelIcon.setOnClickListener(new MoreOrDelClickListener(holder, position));

            return convertView;
        }

    }

    /**
     * Caches one row's views; selected is not read anywhere in this activity.
     */
    class ViewHolder {
        ImageView selectIcon;
        ImageView typeIcon;
        TextView nameText;
        TextView sizeText;
        TextView speedText;
        TextView stateText;
        ImageView moreOrDelIcon;
        ProgressBar progressBar;
        boolean selected = false;
    }

    class RightSelectOnClickListener implements OnClickListener {
        private ViewHolder holder;
        private AttachmentInfo info;

        public RightSelectOnClickListener(ViewHolder holder, AttachmentInfo info) {
            this.holder = holder;
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            /**
             * 维护已选择list,对应的图标显示
             */
            if (info.getIsselected()) {
                holder.selectIcon.setBackgroundResource(R.drawable.no_select);
                info.setIsselected(false);
                selectedList.remove(info);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.selected);
                info.setIsselected(true);
                selectedList.add(info);
            }
            adapter.notifyDataSetChanged();
            String caseId = holder.selectIcon.getTag() + "===";
            String caseName = "选中list数量:" + selectedList.size();
            String caseResult = "添加/移除" + info.getFilename();
        }

    }

    /**
     * Echoes back the caller's formitem extra along with the current, possibly shortened,
     * attachment list, then closes with RESULT_OK.
     */
    private void finishEditFlieList() {
        Intent data = new Intent();
        data.putExtra("formitem", getIntent().getStringExtra("formitem"));
        data.putParcelableArrayListExtra("fileList", (ArrayList<? extends Parcelable>) this.attachmentList);
        this.setResult(RESULT_OK, data);
        this.finish();
    }
}
