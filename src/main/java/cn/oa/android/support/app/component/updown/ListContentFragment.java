/*
 * Lists the locally recorded upload or download jobs (PostDataInfo rows) for one of four tabs,
 * picked by two fragment arguments: upload or download, and done or not done. loadData reads a
 * page from PostDataModel on a MyTask worker and hands it to the base class handler, and the
 * adapter then draws each row according to its stored state. Event-bus handlers patch rows in
 * place or redraw visible views directly as progress and state events arrive. They also enter and
 * leave multi-select mode, whose state (selectMode, selectedItems) is shared with the host
 * ListFragment's select-all button. onPreLoad must run before any row is drawn, because it creates
 * selectedItems and reads both mode flags.
 */
package cn.oa.android.support.app.component.updown;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.FileUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.ListFragmentBaseEx;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.PostDataInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.UIHelper;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 文件上传/下载管理器
 */
public class ListContentFragment extends ListFragmentBaseEx {
	public static String logTag = ListContentFragment.class.getSimpleName();
	/**
	 * Items ticked in multi-select mode; checkbox clicks and select-all fill it, and it is passed
	 * by reference to deleteSelected, whose update step clears it.
	 */
	private List<PostDataInfo> selectedItems;
	public static String argIsUpload = "isUpload";
	public static String argIsDone = "isDone";
	private MyListAdapter adapter;

	/**
	 * Overwritten in onPreLoad from the argIsUpload argument, which defaults to true.
	 */
	private boolean uploadMode = true; // 上传还是下载
	/**
	 * Overwritten in onPreLoad from argIsDone, which defaults to false there, so this initial true
	 * only holds before onPreLoad.
	 */
	private boolean doneMode = true;
	/**
	 * Set by a long press, and cleared by a cancel event, a back event or a finished delete;
	 * convert reads it on every bind to show checkboxes.
	 */
	public boolean selectMode = false;
	/**
	 * Taken in onPreLoad as the first fragment of the activity's support fragment manager; used
	 * only to relabel its select-all button.
	 */
	ListFragment listFragment;// 主Fragment
	/**
	 * Last sampled transfer value for the speed display; zero means no sample yet. Shared by all
	 * rows, not kept per item.
	 */
	private long lastTransferred;// 流量监控
	private long lastSampleTime;


	@Override
	protected MyListAdapter getListAdapter() {
		// A new adapter is built each time this is called and kept in the field, which every other
		// method of this class reads.
		adapter = new MyListAdapter(getActivity(), R.layout.oa_updown_list_item) {
			@Override
			protected void convert(final BaseAdapterHelper helper, BaseInfo item) {
				final ProgressBar pb = helper.getView(R.id.pbProgress);
				Drawable drawable = ListContentFragment.this.getResources().getDrawable(R.drawable.oa_progressbar_rect);
				// The drawable is reset on every bind because getView reuses convertView, so a row
				// may arrive carrying another item's look.
				pb.setProgressDrawable(drawable);//默认统一背景图
				final PostDataInfo model = (PostDataInfo) item;
				// Visibility is reset to defaults before the state branches, so nothing from a
				// recycled row's previous item survives.
				helper.setVisible(R.id.pbProgress, true);//进度条
				helper.setVisible(R.id.ivIcon, false);//图标
				helper.setVisible(R.id.ivState, false);//右边状态
				helper.setVisible(R.id.cbCheckBox, false);//多选
				helper.setVisible(R.id.tvItem1, true);

				final ImageView ivState = helper.getView(R.id.ivState);

				// Default retry handler: it marks the record as doing, saves it and reposts the
				// job; in upload mode it also shows the waiting text at once. The download branch
				// below may replace or clear this listener.
				ivState.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (uploadMode) {
							helper.setText(R.id.tvItem1, "等待上传");
							ivState.setVisibility(View.GONE);
						}
						model.setState(AppData.Status.POST_DOING.value());
						PostDataModel.getInstance().save(model);
						reStart(model);
					}
				});

				helper.setText(R.id.tvTitle, model.getTitle());
				if (uploadMode) {
					TextView tvItem1 = helper.getView(R.id.tvItem1);
					tvItem1.setEllipsize(TextUtils.TruncateAt.MARQUEE);//解决闪一下问题
					helper.setVisible(R.id.tvItem2, true);
					if (model.getState() == AppData.Status.POST_DOING.value()) {
						helper.setText(R.id.tvItem1, "正在上传");
					} else if (model.getState() == AppData.Status.POST_FAILED.value()) {
						helper.setVisible(R.id.ivState, true);
						String msg = "上传失败," + model.getErrormsg();
						helper.setText(R.id.tvItem1, Html.fromHtml("<font color='#ff0000'>" + msg + "</font>"));
						helper.setVisible(R.id.tvItem2, false);
					} else if (model.getState() == AppData.Status.POST_UNSTART.value() || model.getState() == AppData.Status.POST_PAUSE.value() || model.getState() == AppData.Status.POST_WAITTING.value()) {
						helper.setText(R.id.tvItem1, "等待上传");
					} else if (model.getState() == AppData.Status.POST_DONE.value()) {
						// Only a finished upload has a size; with size zero the size label is
						// hidden, not left showing stale text.
						if (model.getFilesize() > 0) {
							helper.setText(R.id.tvItem1, FileUtil.FormetFileSize(model.getFilesize()));//上传成功才有大小
						} else {
							helper.setVisible(R.id.tvItem1, false);
						}
					}
					helper.setText(R.id.tvItem2, DateUtil.listTime(model.getCrtime()));
				} else {
					//下载
					helper.setVisible(R.id.ivIcon, true);
					// Download rows show the type icon, and show the menu only in the done list;
					// select mode below may hide the menu again.
					if (doneMode) {
						helper.setVisible(R.id.ivfile_menu, true); //只有完成才显示菜单
					} else {
						helper.setVisible(R.id.ivfile_menu, false);
					}
					helper.setImageResource(R.id.ivIcon, cn.oa.android.support.app.util.FileUtil.setTypeImage(model.getTitle()));//处理图标
					// 缩略图文件
					String fileName = model.getTitle().toLowerCase();
					AttachmentInfo att = AttachmentModel.getInstance().loadInfoByAttId(model.getAttid());
					// indexOf must be greater than 0, so a name that starts with the extension
					// gets no thumbnail. openFile matches only names that end with the extension.
					boolean isImg = fileName.indexOf(".jpg") > 0 || fileName.indexOf(".jpeg") > 0 || fileName.indexOf(".png") > 0 || fileName.indexOf(".gif") > 0 || fileName.indexOf(".bmp") > 0 || fileName.indexOf(".cad") > 0 || fileName.indexOf(".cdr") > 0 || fileName.indexOf(".max") > 0 || fileName.indexOf(".vsd") > 0;
					//缩略图处理
					if (isImg && att != null && !TextUtils.isEmpty(att.getFilepath())) {
						// A thumbnail is loaded only when the name passes the extension test and
						// the attachment record has a non-empty local path; otherwise the type
						// icon set above stays.
						AppContextBase.getInstance().getFinalBitmap().display(helper.getView(R.id.ivIcon), att.getFilepath());
					}

					// A download marked doing but with no size yet has not begun, so it shows the
					// unstart icon with its click handler removed.
					if (model.getState() == AppData.Status.POST_DOING.value()) {
						if (model.getFilesize() <= 0) {
							helper.setText(R.id.tvItem1, "等待下载");
							helper.setVisible(R.id.ivState, true);
							ivState.setImageResource(R.drawable.btn_unstart);
							ivState.setOnClickListener(null);
						} else {
							helper.setVisible(R.id.ivState, false);
						}
					} else if (model.getState() == AppData.Status.POST_FAILED.value()) {
						helper.setVisible(R.id.ivState, true);
						ivState.setImageResource(R.drawable.btn_restart);
						// Failed downloads get a restart handler in place of the default one, so
						// the upload-only text change is skipped.
						ivState.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								model.setState(AppData.Status.POST_DOING.value());
								PostDataModel.getInstance().save(model);
								reStart(model);
							}
						});
						String msg = "下载失败";
						helper.setText(R.id.tvItem1, Html.fromHtml("<font color='#ff0000'>" + msg + "</font>"));
					} else if (model.getState() == AppData.Status.POST_UNSTART.value() || model.getState() == AppData.Status.POST_PAUSE.value()) {
						helper.setText(R.id.tvItem1, "等待下载");
					} else if (model.getState() == AppData.Status.POST_DONE.value()) {
						if (model.getFilesize() > 0) {
							helper.setText(R.id.tvItem1, FileUtil.FormetFileSize(model.getFilesize()));
						}
					}
					helper.setText(R.id.tvItem2, DateUtil.listTime(model.getCrtime()));

				}
				// The menu click handler is set on every bind; whether it can be used depends only
				// on the visibility set above and below.
				ImageView ivMenu = helper.getView(R.id.ivfile_menu);

				ivMenu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//菜单
						showMenuDialog(model);
					}
				});

				//处理多选
				if (selectMode) {
					// Select mode hides the menu and state icons so the checkbox is the only
					// control on the row.
					helper.setVisible(R.id.ivfile_menu, false);
					helper.setVisible(R.id.ivState, false);
					helper.setVisible(R.id.cbCheckBox, true);
					//多选事件
					final CheckBox checkBox = helper.getView(R.id.cbCheckBox);
					// The contains checks keep each item at most once in selectedItems, even if
					// clicks and a select-all overlap.
					checkBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (selectMode) {
								if (checkBox.isChecked()) {
									if (!selectedItems.contains(model))
										selectedItems.add(model);
								} else {
									if (selectedItems.contains(model))
										selectedItems.remove(model);
								}
								// Relabels the host button from the count: with 3 of 5 rows
								// checked it reads select all; with 5 of 5 it reads cancel select
								// all.
								listFragment.getBtnAll().setText(selectedItems.size() < adapter.getData().size() ? "全选" : "取消全选");
							}
						}
					});
					// The checked state is restored from selectedItems on each bind, since a
					// recycled checkbox may still show another item's state.
					checkBox.setChecked(selectedItems.contains(model));
				} else {
					helper.setVisible(R.id.cbCheckBox, false);
					// When select mode is off, finished downloads get their menu back, undoing the
					// hide done in select mode.
					if (!uploadMode && doneMode) {
						helper.setVisible(R.id.ivfile_menu, true);
					}
				}

			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Always uses the single item layout; updateProgress and updatePostState later
				// expect this helper as the row view's tag.
				final BaseAdapterHelper helper = BaseAdapterHelper.get(getActivity(), convertView, parent, R.layout.oa_updown_list_item);
				convert(helper, getItem(position));
				return helper.getView();
			}

			@Override
			public int getItemViewType(int position) {
				// One view type means any recycled row can be rebound to any item.
				return 0;
			}

			@Override
			public int getViewTypeCount() {
				return 1;
			}

		};
		return adapter;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list each time the fragment resumes; refreshByState ignores its argument.
		refreshByState(1);
	}

	public void onEventMainThread(UploadedEvent event) {
		// Upload events are only logged; upload progress reaches this screen through
		// PostedDataEvent.
		Logger.getLogger().d(logTag, "UploadedEvent:#" + event.what);
	}

	public void onEventMainThread(DownloadedEvent event) {
		Logger.getLogger().d(logTag, "DownloadedEvent:#" + event.what);
		// The done list shows no progress, so download events are dropped there.
		if (doneMode) {//完成不管
			return;
		}
		switch (event.what) {
			// Code 2 reloads the whole list and code 4 carries progress; other codes are ignored.
			case 2:// 刷新列表
				refreshByState(1);
				break;
			case 4:
				updateProgress(event);
				break;
			default:
				break;
		}

	}

	@Override
	public void onItemClick(View v, int position, BaseInfo item) {
		if (item instanceof PostDataInfo) {
			PostDataInfo model = (PostDataInfo) item;
			if (uploadMode) {//上传
				// A failed upload is rebuilt for a fresh, ordinary post: form fields come from the
				// stored param string and file lists from the JSON files field. Each file list is
				// joined with commas, so {"file":["a","b"]} becomes file=a,b. If the JSON fails to
				// parse, only the plain fields are sent.
				if (model.getState() == AppData.Status.POST_FAILED.value()) {// 失败重新上传，非统一上传模式
					//失败重新上传，转为正常上传模式
					AjaxParams ajaxParams = new AjaxParams();//普通上传参数集合
					ajaxParams.StringToParam(model.getParams());//参数转换
					//　原来是文件上传的
					HashMap<String, List<String>> fileParams = new HashMap<String, List<String>>();
					if (!StringUtil.isEmpty(model.getFiles())) {
						try {
							fileParams = JSONUtils.fromJson(model.getFiles(), new TypeToken<HashMap<String, List<String>>>() {
							}.getType());// 文件上传参数
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 合并参数集合
					if (fileParams.size() > 0) {
						Iterator<Map.Entry<String, List<String>>> it = fileParams.entrySet().iterator();
						while (it.hasNext()) {
							Map.Entry<String, List<String>> entry = it.next();
							ajaxParams.put(entry.getKey(), cn.oa.android.support.app.util.StringUtil.join(entry.getValue(), ','));
						}
					}
					// 升级成map
					HashMap<String, String> params = new HashMap<String, String>();
					// Flattens the pairs into a map, so if a name repeats, the last value wins.
					for (BasicNameValuePair kv : ajaxParams.getParamsList()) {
						params.put(kv.getName(), kv.getValue());

					}
					onPostDataItemClick(v, position, model, params, fileParams);
				} else if (model.getState() == AppData.Status.POST_DONE.value()) {//这时可以打开
					onPostedDataItemClick(model);
				}
			} else {//下载的直接打开
				// Downloads open on click once finished. A missing attachment record is
				// handled in openFile.
				if (model.getState() == AppData.Status.POST_DONE.value()) {
					// Finished downloads open on click; any other download state ignores the
					// click.
					AttachmentInfo att = AttachmentModel.getInstance().loadInfoByAttId(model.getAttid());//通过attid获取附件在磁盘的位置
					openFile(att, model);
				}

			}
		}
	}

	@Override
	public void onPostLoad() {
		// The long-press listener is attached after loading; it enters select mode and posts
		// ItemLongClickEvent with this list's doneMode. Returning true consumes the press, so no
		// item click follows.
		super.onPostLoad();
		// 长按监听
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectMode = true;
				AppContextBase.getInstance().getEventBus().post(new ItemLongClickEvent(doneMode, true));//长按事件事件
				return true;
			}
		});
	}

	@Override
	public void onPreLoad() {
		super.onPreLoad();
		selectedItems = new ArrayList<PostDataInfo>();
		uploadMode = getArguments().getBoolean(argIsUpload, true);
		doneMode = getArguments().getBoolean(argIsDone, false);
		// Assumes the host ListFragment is the first fragment registered; any other type there
		// fails the cast.
		listFragment = (ListFragment) getActivityBase().getSupportFragmentManager().getFragments().get(0);
	}

	@Override
	public void onSetListensers() {
		// The isRegistered check lets this run more than once without registering the same
		// subscriber twice.
		if (!getAppContext().getEventBus().isRegistered(this))
			getAppContext().getEventBus().register(this);
		super.onSetListensers();
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Each tab has its own cache key, for example ListContentFragment's class name followed by
		// -false-true for the finished downloads list.
		return ListContentFragment.class.getName() + "-" + uploadMode + "-" + doneMode;
	}

	/**
	 * 选中删除附件和附件详细
	 *
	 * @param infos
	 */
	private void deleteSelected(final List<PostDataInfo> infos) {
		// The get step runs on the worker and deletes the job records by cid. For downloads it
		// also deletes attachment records, skipping an attid of 0, which means no attachment.
		// update then leaves select mode, clears the passed list (the shared selection when called
		// from a bulk delete), resets the select-all button through a ButtonClickEvent and
		// reloads.
		MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {
			@Override
			public void get() {// 工作线程
				List<Long> cids = new ArrayList<Long>();// 数据id
				List<Long> attIds = new ArrayList<Long>();// 附件id
				for (PostDataInfo info : infos) {
					cids.add(info.getCid());
					if (!uploadMode) {// 除了上传其他需要删除附件
						if (info.getAttid() != 0) {
							attIds.add(info.getAttid());// 下载 审批附件需要删除
						}
					}
				}
				if (!uploadMode && attIds.size() > 0) {
					AttachmentModel.getInstance().deleteByAtts(attIds);
				}
				if (cids.size() > 0) {
					PostDataModel.getInstance().delete(cids);
				}
			}
			@Override
			public void update() {// 删除完成后
				AppContextBase.getInstance().getEventBus().post(new ItemLongClickEvent(doneMode, false));//长按事件,事件
				//处理选择全选按钮状态
				selectMode = false;
				infos.clear();//清空选择集合
				adapter.notifyDataSetChanged();
				ButtonClickEvent clickEvent = new ButtonClickEvent();
				clickEvent.e = true;
				getAppContext().getEventBus().post(clickEvent);//更新全选按钮
				refreshByState(0);
			}
		};
		new MyTask().execute(item);
	}

	@Override
	protected void sendRequestData() {
		Logger.getLogger().d(logTag, "isUpload:#" + uploadMode + "#" + "isDone#" + doneMode);
		loadData();
	}

	@Override
	public void refreshByState(int state) {
		// The state argument is ignored; every refresh is a full reload of the current page.
		sendRequestData();
	}

	/**
	 * 右边菜单删除
	 *
	 * @param model
	 */
	private void deleteSelected(PostDataInfo model) {//单条删除

		List<PostDataInfo> list = new ArrayList<PostDataInfo>();
		list.add(model);
		deleteSelected(list);
	}

	/**
	 * 任务停止后，重新上传
	 *
	 * @param postInfo
	 */
	private void reStart(final PostDataInfo postInfo) {

		// Asks PostDataModel to queue the job again by cid on the worker, then redraws so the
		// row's new state shows.
		MyTaskItem item = new MyTaskItem();
		item.listener = new MyTaskListener() {
			@Override
			public void get() {
				PostDataModel.getInstance().rePostDataJob(postInfo.getCid());
			}
			@Override
			public void update() {
				adapter.notifyDataSetChanged();
			}
		};
		new MyTask().execute(item);
	}

	/**
	 * 查找对象位置
	 *
	 * @param cid
	 * @return
	 */
	private int getItemPosition(long cid) {
		// Linear scan by cid; returns -1 when the job is not in the loaded page, which callers
		// treat as nothing to update.
		for (int i = 0; i < adapter.getCount(); i++) {
			PostDataInfo info = (PostDataInfo) adapter.getItem(i);
			if (info.getCid() == cid) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * 查找附件文件位置
	 *
	 * @param filePath
	 * @return
	 */
	private int getItemPosition(String filePath) {
		// Linear scan comparing each item's file path; returns -1 when none match.
		for (int i = 0; i < adapter.getCount(); i++) {
			AttachmentInfo info = (AttachmentInfo) adapter.getItem(i);
			if (info.getFilepath().equals(filePath)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 统一上传下载进度事件处理下载
	 *
	 * @param event
	 */
	private void updateProgress(DownloadedEvent event) {

		Long totalBytesExpectedToSend = event.e;
		Long totalBytesSent = event.c;

		// Events for jobs outside the loaded page are dropped.
		int position = getItemPosition(event.b);
		if (position == -1) {
			return;
		}
		PostDataInfo db = (PostDataInfo) adapter.getData().get(position);

		int visiblePosition = getListView().getFirstVisiblePosition();
		int visibleLastPosition = getListView().getLastVisiblePosition();

		// Turns the adapter index into a child index of the visible rows: adapter position 3 with
		// first visible 2 gives child 3 + 1 - 2 = 2.
		position = position + 1;
		position = position - visiblePosition;

		// 如果所需的更新item当前不可见,则不需要更新
		if (position >= 0 && position <= visibleLastPosition - visiblePosition) {

			// Only on-screen rows are patched directly; an off-screen row is drawn from its data
			// the next time it is bound.
			View view = getListView().getChildAt(position);

			if (view.getTag() instanceof BaseAdapterHelper) {// 注意二次更新
				BaseAdapterHelper holder = (BaseAdapterHelper) view.getTag();
				if (!uploadMode) {
					// The progress value from the event is stored on the record as well as the
					// bar, so a rebind shows the same progress.
					db.setProgress(totalBytesExpectedToSend.intValue());
					holder.setProgress(R.id.pbProgress, Integer.parseInt("" + db.getProgress()));
					holder.setVisible(R.id.ivState, false);
					//大小进度
					String proSize = cn.oa.android.support.app.util.FileUtil.formetFileSize(totalBytesSent, totalBytesExpectedToSend);
					holder.setText(R.id.tvItem2, proSize);

					long netValue = cn.oa.android.support.app.util.FileUtil.getFileSize(totalBytesSent.longValue(), totalBytesExpectedToSend.longValue());
					// The first call only seeds the sample, and after that the speed text changes
					// at most once per second. For example, two samples 1000 ms apart give
					// translateToNetSpeed the change in value over 1000 ms.
					if (lastTransferred == 0) {
						lastTransferred = netValue;
					}
					long sampleTime = System.currentTimeMillis();
					if (lastSampleTime == 0) {
						lastSampleTime = sampleTime;
					}
					long time = sampleTime - lastSampleTime;
					if (time >= 1000) {// 流量监控，设定1秒刷新一次
						String netStr = cn.oa.android.support.app.util.FileUtil.translateToNetSpeed(lastTransferred, netValue, time);
						holder.setText(R.id.tvItem1, netStr);
						lastSampleTime = sampleTime;
						lastTransferred = netValue;
					}

				}
			}
		}
	}
	/**
	 * 统一上传下载进度事件处理上传
	 *
	 * @param position
	 * @param state
	 * @param db
	 */
	private void updatePostState(int position, int state, PostDataInfo db) {
		// The caller has already added 1 to the adapter index, so only the first visible position
		// is subtracted here.
		int visiblePosition = getListView().getFirstVisiblePosition();
		int visibleLastPosition = getListView().getLastVisiblePosition();

		position = position - visiblePosition;

		// 如果所需的更新item当前不可见,则不需要更新
		if (position >= 0 && position <= visibleLastPosition - visiblePosition) {

			View view = getListView().getChildAt(position);

			if (view.getTag() instanceof BaseAdapterHelper) {// 注意二次更新
				BaseAdapterHelper holder = (BaseAdapterHelper) view.getTag();
				// Only upload rows take this status text; download rows are driven by
				// updateProgress.
				if (uploadMode) {
					String msg = getPostStateDesc(state, db);
					holder.setText(R.id.tvItem1, msg);
				}
			}
		}
	}
	/**
	 * 获取上传上传文件时的状态描述信息
	 *
	 * @param postSate
	 * @param model
	 * @return
	 */
	private String getPostStateDesc(int postSate, PostDataInfo model) {
		// Maps event codes to row text; an unknown code, including -1, yields an empty string.
		String msg = "";
		switch (postSate) {
			case PostedDataEvent.WHAT_START:
				msg = "等待上传";
				break;
			case PostedDataEvent.WHAT_POSTING:
				msg = "正在上传";
				break;
			case PostedDataEvent.WHAT_FAILED:
				msg = "上传失败," + model.getErrormsg();
				// Passing through Html.fromHtml and then toString drops the font tag, so this text
				// is plain, not red.
				msg = Html.fromHtml("<font color='#ff0000'>" + msg + "</font>").toString();
				break;
			case PostedDataEvent.WHAT_DONE:
				msg = FileUtil.FormetFileSize(model.getFilesize());//上传成功才有的大小
				break;

			default:
				break;
		}
		return msg;
	}


	/**
	 * 打开已下载完成的项目
	 *
	 * @param attModel
	 * @param model
	 */
	private void openFile(AttachmentInfo attModel, PostDataInfo model) {
		// A missing attachment record or a missing file on disk both show a toast and delete the
		// job record, which then refreshes the list.
		if (attModel != null) {
			File file = new File(attModel.getFilepath());
			if (file.exists()) {
				// 缩略图文件,直接显示缓存中的文件
				String fileName = model.getTitle().toLowerCase();
				// This matching checks only the extension at the end of the lowercased name.
				boolean isImg = fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg") || fileName.endsWith(".gif") || fileName.endsWith(".bmp");
				boolean isImg2 = fileName.endsWith(".cad") || fileName.endsWith(".cdr") || fileName.endsWith(".max") || fileName.endsWith(".vsd");
				// Image-like names open the image preview; any other type opens the attachment
				// detail screen under the file cabinet module.
				if (isImg || isImg2) {
					UIHelper.pushImagePreviewActivity(getActivity(), attModel.getFilepath());
				} else {
					UIHelper.goAttDetailActivity(getActivity(), attModel, AppModule.ModuleCode.FILECABINET.value(), 0, 0);
				}
			} else {
				showToast("该文件已删除,请重新下载");
				deleteSelected(model);// 删除无效任务并通知刷新
			}
		} else {
			showToast("该文件已删除,请重新下载");
			deleteSelected(model);// 删除无效任务并通知刷新
		}

	}

	/**
	 * 弹框菜单
	 *
	 * @param postInfo
	 */
	private void showMenuDialog(final PostDataInfo postInfo) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(getActivity());
		builder.setItems(new String[]{"打开", "删除"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item index 0 is open and 1 is delete, matching the order of the item array.
				switch (which) {
					case 0:
						AttachmentInfo info = AttachmentModel.getInstance().loadInfoByAttId(postInfo.getAttid());
						openFile(info, postInfo);
						break;
					case 1:
						deleteSelected(postInfo);
						break;
				}
			}
		});
		builder.show();
	}

	/**
	 * 数据加载集合
	 */
	private void loadData() {
		MyTaskItem taskItem = new MyTaskItem();
		taskItem.listener = new MyTaskListener() {
			// Kept on the listener so get fills it on the worker and update hands it to the
			// handler; cleared first so a null or empty load gives an empty group.
			Group<PostDataInfo> results = new Group<PostDataInfo>();
			@Override
			public void get() {
				// The first argument asks for downloads, so it is the negation of uploadMode.
				List<PostDataInfo> list = PostDataModel.getInstance().loadDataList(!uploadMode, doneMode, getCurrentPage(), getPageSize());
				results.clear();
				if (list != null && list.size() > 0) {
					results.addAll(list);
				}
			}

			@Override
			public void update() {
				getHandler().onSuccess(results);
			}
		};
		new MyTask().execute(new MyTaskItem[]{taskItem});
	}

	/**
	 * 上传/下载事件（列表）
	 */
	public void onEventMainThread(final PostedDataEvent event) {
		// The done list ignores job events; finished rows reach it by reload.
		if (doneMode) {//完成不管
			return;
		}
		final long postId = event.a;
		int position = getItemPosition(postId);
		Logger.getLogger().d(logTag, "PostedDataEvent:#" + event.what + "#" + position+"#"+postId);
		if (position == -1) {
			return;
		}
		PostDataInfo db = (PostDataInfo) adapter.getData().get(position);
		// 更新状态其他方法
		int postState = 0;
		// postState stays 0 for unknown codes, so no visible row is touched; -1 is passed on and
		// shows an empty text.
		switch (event.what) {
			// 用column转上传状态和进度数据
			case PostedDataEvent.WHAT_FAILED:
				db.setState(AppData.Status.POST_FAILED.value());// 更新状态
				adapter.notifyDataSetChanged();
				postState = PostedDataEvent.WHAT_FAILED;// 更新状态
				break;
			case -1:
				postState = -1;
				break;
			case PostedDataEvent.WHAT_POSTING:
				db.setState(AppData.Status.POST_DOING.value());// 更新状态
				postState = PostedDataEvent.WHAT_POSTING;// 更新状态
				break;
			case PostedDataEvent.WHAT_DONE:
				// A finished job leaves the unfinished list at once; if that empties the adapter,
				// the next page is loaded.
				db.setState(AppData.Status.POST_DONE.value());// 更新状态,目前加上这个:在完成中(本地数据)
				adapter.removeData(position);//删除出现问题，直接删除list集合
				adapter.notifyDataSetChanged();
				if (adapter.getCount() == 0) {
					loadData();//执行删除操作，列表发生改变，且当前list里面数据已经完成的话，再次获取新的数据
				}
				postState = PostedDataEvent.WHAT_DONE;// 更新状态
				break;
			case PostedDataEvent.WHAT_START:
				db.setState(AppData.Status.POST_WAITTING.value());// 更新状态
				postState = PostedDataEvent.WHAT_START;// 更新状态
				break;

			default:
				break;
		}
		if (postState != 0) {
			// Adds 1 to match the child index offset also used by updateProgress.
			updatePostState(position + 1, postState, db);
		}
	}

	/**
	 * 底部全选事件监听
	 *
	 * @param event
	 */
	public void onEventMainThread(ButtonClickEvent event) {
		// Both done and unfinished lists receive this event; only the one whose doneMode matches
		// acts.
		if (event.isDone != doneMode) {//解决切换当前列表做监听还是其他列表（完成和失败）
			return;
		}
		// Select all toggles: with fewer selected than loaded, every item is selected; with all
		// selected, the selection is emptied.
		if (event.isSelectAll) {//全选，重新设计为选中实现
			if (selectedItems.size() < adapter.getData().size()) {
				selectedItems.clear();
				// The adapter's data group is cast to a PostDataInfo group through a raw Group
				// type.
				for (PostDataInfo info : (Group<PostDataInfo>) (Group) adapter.getData()) {
					selectedItems.add(info);
				}
				listFragment.getBtnAll().setText("取消全选");
			} else {
				listFragment.getBtnAll().setText("全选");
				selectedItems.clear();
			}
			adapter.notifyDataSetChanged();

		} else if (event.isDelete) {
			// Deletes only after confirmation, and only when something is selected; otherwise it
			// shows a please-select toast.
			getActivityBase().showDialog(getString(R.string.oa_delete_tips),
					getString(R.string.oa_confirm_delete), getString(R.string.ok), getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (selectedItems.size() > 0) {
								deleteSelected(selectedItems);
							} else {
								showToast(getString(R.string.oa_select_please));//请选择操作项
							}

						}
					}, null);


		} else if (event.isCancel) {//返回事件监听
			// Cancel leaves select mode and redraws so checkboxes hide and menus return.
			selectMode = false;
			selectedItems.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理返回事件
	 *
	 * @param event
	 */
	public void onEventMainThread(OnBackEvent event) {
		// The back key first leaves select mode if it is on, telling the host through
		// ItemLongClickEvent. Only when select mode is off does it finish the host activity, which
		// must be a HomeActivity.
		if (event.key.endsWith("back")) {
			if (doneMode != event.doneShown) {//解决切换当前列表做监听还是其他列表（完成和失败）
				return;
			}
			if (selectMode) {//是否选中模式
				selectMode = false;
				selectedItems.clear();
				AppContextBase.getInstance().getEventBus().post(new ItemLongClickEvent(doneMode, false));//长按事件,事件
			} else {
				((HomeActivity) getActivityBase()).finish();
			}

		}
	}

}
