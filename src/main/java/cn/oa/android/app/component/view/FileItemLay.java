/*
 * A list row that shows one mail attachment: a type icon, the file name, the formatted size, a
 * download-state label and a progress bar. Every constructor stores its fields and then calls
 * setUpView, which inflates the layout, binds the child views and calls setListener; setListener
 * fills the row through setContent when an attachment is already known. A plain tap passes the
 * current attachment to the registered OnFileItemClickListener, so one has to be set before the
 * row can be tapped. Outside edit mode, a long press opens a menu to send the file to pms,
 * download it or open it.
 */
package cn.oa.android.app.component.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.util.ExternalStorageUtil;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.Log;

import java.util.ArrayList;

public class FileItemLay extends LinearLayout {

	/**
	 * Callback that receives the row's current attachment on a plain tap.
	 */
	public interface OnFileItemClickListener {
		void setOnFileItemClickListener(AttachmentInfo attachmentInfo);
	}

	OnFileItemClickListener onFileItemClickListener;

	private Context context;
	private ImageView fileTypeIcon;
	private TextView fileNameView;
	private TextView fileSizeView;
	private ImageView deleteOrMoreIcon;
	private AttachmentInfo attachmentInfo;
	private ProgressBar progressBar;
	private boolean editMode;
	private TextView downloadStateView;
	/**
	 * folderId and mailId are passed to download jobs and to the pms screen; they are set by the
	 * five-argument constructor or by the four-argument setContent.
	 */
	private long folderId;
	private long mailId;

	public FileItemLay(Context context) {
		super(context);
		this.context = context;
		setUpView();
	}

	/**
	 * Fields are assigned before setUpView because setListener reads attachmentInfo and editMode
	 * to fill the row.
	 */
	public FileItemLay(Context context, AttachmentInfo attachmentInfo,
			boolean editMode, long folderId, long mailId) {
		super(context);
		this.context = context;
		this.attachmentInfo = attachmentInfo;
		this.editMode = editMode;
		this.folderId = folderId;
		this.mailId = mailId;
		setUpView();
	}

	public FileItemLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setUpView();
	}

	@SuppressLint("NewApi")
	public FileItemLay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setUpView();
	}

	private void setListener() {
		setOnClickListener(clickListener);
		if (attachmentInfo != null) {
			// Argument order is mailId then folderId, which matches the four-argument overload's
			// signature.
			setContent(attachmentInfo, editMode, mailId, folderId);
		}
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!editMode) {
					moreOperation();
				}
				// Returning false leaves the long press unconsumed, so Android still delivers the
				// ordinary click when the finger lifts.
				return false;
			}
		});
	}

	private void setUpView() {
		// Falls back to the view's own context if a null context was passed in.
		if (context == null) {
			context = getContext();
		}
		// Inflating with this as the root attaches the layout's children to this LinearLayout, so
		// the lookups below find them.
		View view = LayoutInflater.from(context).inflate(
				R.layout.file_list_item, this);
		fileTypeIcon = view.findViewById(R.id.file_type);
		fileNameView = view.findViewById(R.id.file_name);
		fileSizeView = view.findViewById(R.id.file_size);
		downloadStateView = view.findViewById(R.id.tvDownState);
		deleteOrMoreIcon = view.findViewById(R.id.iv_file_delete);
		progressBar = view.findViewById(R.id.pbProgress);
		progressBar.setVisibility(View.GONE);
		// Must run after the child views are bound, because setContent writes to them.
		setListener();
	}

	/**
	 * @return the attachmentInfo
	 */
	public AttachmentInfo getInfo() {
		return attachmentInfo;
	}

	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onFileItemClickListener.setOnFileItemClickListener(attachmentInfo);
		}
	};

	/**
	 * A Handler created with no Looper binds to the thread that builds the view. Any message it
	 * receives sets the bar to 100. setContent uses it only to post a delayed runnable.
	 */
	Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setProgress(100);
		}
	};

	/**
	 * 更多操作, 发送到pms 或者下载附件
	 * 
	 * */
	public void moreOperation() {
		// Item indexes 0 to 3 match the branches below. Index 3, cancel, matches no branch and
		// does nothing in the handler.
		CharSequence[] items = { context.getString(R.string.to_pms),
				context.getString(R.string.oa_download),
				context.getString(R.string.oa_open),
				context.getString(R.string.oa_cancel) };

		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// The storage check runs before the item is looked at, so with no sdcard even
				// cancel shows the toast.
				if (!ExternalStorageUtil.isSdcardExists()) {
					Toast.makeText(context,
							context.getString(R.string.oa_no_sdcard),
                            Toast.LENGTH_LONG)
							.show();
					return;
				}
				if (item == 0) {
					ArrayList<AttachmentInfo> atts = new ArrayList<AttachmentInfo>();
					atts.add(attachmentInfo);
					// The cast requires the view's context to be an Activity.
					UIHelper.goPmsCreateActivityWithAtt((Activity) context,
							atts, AppModule.ModuleCode.INTERNALMAIL.value(),
							folderId, false, 0);
				} else if (item == 1) {
					// A download is queued only when Tools.canAttDownLoad allows it. This call
					// differs from the open path's download only in the second-to-last flag (false
					// here, true there).
					if (Tools.canAttDownLoad(attachmentInfo, context)) {
						AttachmentModel.getInstance().downloadJob(mailId,
								folderId, attachmentInfo.getAttachmentid(),
								attachmentInfo.getFilename(),
								attachmentInfo.getFilesize(),
								attachmentInfo.getFilepath(), "", false, false,
								false);
					}
				} else if (item == 2) {
					String filePath = attachmentInfo.getFilepath();
					// Images go straight to the image preview with the stored path, without
					// checking whether they were downloaded.
					if (FileUtil.isImage(attachmentInfo.getFilename())) {
						cn.oa.android.support.app.util.UIHelper.pushImagePreviewActivity(
								(Activity) context, filePath);
					} else {
						// Other files are previewed only when already downloaded, after
						// Tools.regularAttachment runs. Otherwise a download job is queued
						// instead.
						if (Tools
								.isAttDownLoad(attachmentInfo.getAttachmentid())) {
							Tools.regularAttachment(attachmentInfo);
							cn.oa.android.support.app.util.UIHelper.goFilePreviewActivity(context,
									attachmentInfo.getFilepath(),
									attachmentInfo.getFilename());
						} else {
							AttachmentModel
									.getInstance()
									.downloadJob(mailId, folderId,
											attachmentInfo.getAttachmentid(),
											attachmentInfo.getFilename(),
											attachmentInfo.getFilesize(),
											attachmentInfo.getFilepath(), "",
											false, true, false);
						}
					}
				}
			}
		});
		builder.show();
	}

	/**
	 * Uses the given path but takes the name from the current attachment, so an attachment must
	 * already be set.
	 */
	public void openFile(String filePath) {
		cn.oa.android.support.app.util.UIHelper.goFilePreviewActivity(context, filePath,
				attachmentInfo.getFilename());
	}

	public ImageView getDelOrMoreIcon() {
		return deleteOrMoreIcon;
	}

	public void setContent(AttachmentInfo attachmentInfo, boolean editMode,
			long mailId, long folderId) {
		this.mailId = mailId;
		this.folderId = folderId;
		setContent(attachmentInfo, editMode);
	}

	/**
	 * The editMode argument only chooses how the row looks here. The editMode field, which the
	 * long press and setProgress read, changes only in the constructor and in setEdit.
	 */
	public void setContent(final AttachmentInfo attachmentInfo, boolean editMode) {
		setInfo(attachmentInfo);
		fileTypeIcon.setImageResource(FileUtil.setTypeImage(attachmentInfo
				.getFilename()));
		fileNameView.setText(attachmentInfo.getFilename());
		fileSizeView.setText(StringUtils.formetFileSize(attachmentInfo
				.getFilesize()));

		// Edit mode swaps in the delete icon and hides the progress bar. The state label is left
		// as it was.
		if (editMode) {
			deleteOrMoreIcon.setImageResource(R.drawable.icon_delete_1);
			progressBar.setVisibility(View.GONE);
		} else {
			// POST_DONE shows the done text and POST_FAILED shows the failed text; any other state
			// hides the label.
			if (attachmentInfo.getState() == AppData.Status.POST_DONE.value()) {
				downloadStateView.setText(getResources().getString(
						R.string.oa_loader_downloader_done));
				downloadStateView.setVisibility(View.VISIBLE);
			} else if (attachmentInfo.getState() == AppData.Status.POST_FAILED.value()) {
				downloadStateView.setText(getResources().getString(
						R.string.oa_download_failed));
				downloadStateView.setVisibility(View.VISIBLE);
			} else {
				downloadStateView.setVisibility(View.GONE);
			}
			deleteOrMoreIcon.setVisibility(GONE);
		}
		// After 500 ms the runnable checks the attachment passed to this call; if it is
		// downloaded, setProgress(100) fills the bar and shows the state label. Each call posts
		// its own runnable.
		progressHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Log.i("chx", "延迟设置");
				if (Tools.isAttDownLoad(attachmentInfo.getAttachmentid())) {
					setProgress(100);
				}
			}
		}, 500);
	}

	public void setDelOrMoreOnClickListener(OnClickListener onClickListener) {
		this.deleteOrMoreIcon.setOnClickListener(onClickListener);
	}

	public void setEdit(boolean editMode) {
		this.editMode = editMode;
	}

	public void setInfo(AttachmentInfo attachmentInfo) {
		this.attachmentInfo = attachmentInfo;
	}

	public void setOnFileItemClickListener(
			OnFileItemClickListener onFileItemClickListener) {
		this.onFileItemClickListener = onFileItemClickListener;
	}

	/**
	 * Ignored while the editMode field is true. A value of 100 shows the state label and any other
	 * value hides it: setProgress(40) sets the bar to 40 and hides the label.
	 */
	public void setProgress(final int progress) {
		Log.i("chx", "setProgress() :" + progress);
		if (!editMode) {
			progressBar.setProgress(progress);
			downloadStateView.setVisibility(progress == 100 ? View.VISIBLE
					: View.GONE);
		}
	}

}
