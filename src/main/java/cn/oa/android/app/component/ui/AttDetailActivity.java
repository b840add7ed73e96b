/*
 * Shows one attachment's details and lets the user download, open or preview it. onPreLoad reads
 * the attachment and flags from the intent and decides previewability from the extension;
 * onFindViews reads that attachment, so onPreLoad must run before it. onPostLoad fills the views,
 * after a reload by id when the id is non-zero, and onSetListensers wires the buttons. Download
 * progress comes back through onEventMainThread, which swaps between the ready and downloading
 * layouts. The bottom button's label doubles as state: the download text starts a download, and
 * the open text opens the saved file.
 */
package cn.oa.android.app.component.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.util.IntentBuilder;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.PhoneTools;

import java.io.File;

/**
 * 文件详细
 * */
public class AttDetailActivity extends ActivityBase {

	/**
	 * Read once when the class loads and compared with the button text in the click handler.
	 */
	private static final String OPEN_TEXT = AppContextBase.getInstance()
			.getResources().getString(R.string.oa_open);
	private static final String DOWNLOAD_TEXT = AppContextBase.getInstance().getResources()
				.getString(R.string.oa_download);
	private static final String DOC_VIEW_URL = "https://docview.example/op/embed.aspx?src=";
	private AttachmentInfo attachment;
	/**
	 * Read from the intent with a default of 0 and passed straight to the download job.
	 */
	private long objId, moduleId;
	// 是否有下载权限
	private boolean downloadPermission;
	// 文档类文件 是否带有转发 选项
	private boolean documentTypeShare;
	private ProgressBar progressBar;
	private TextView fileNameView, fileSizeView, noPermitView, previewView,
			progressView;
	private ImageView fileTypeImage, cancelImage;
	private RelativeLayout readyLayout, downloadingLayout;
	private Button bottomButton;

	/**
	 * Set in onPreLoad; only doc, docx, ppt, pptx, xls and xlsx extensions turn it on.
	 */
	private boolean previewable;// 支持预览转换


	/**
	 * Switches layouts only; progress values are left as they are.
	 */
	private void initDownloadingUI(){
		readyLayout.setVisibility(View.GONE);
		downloadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * get() looks the attachment up by its id and update() applies the result, using the passed-in
	 * info when the lookup returned null.
	 */
	private void loadAttachmentInfoByAttid(final AttachmentInfo info){
		MyTaskItem item = new MyTaskItem();
		item.setListener(new MyTaskListener() {

			// Kept on the listener so the value fetched in get() is still there in update().
			private AttachmentInfo attachment=null;
			@Override
			public void get() {
				attachment = AttachmentModel.getInstance().loadInfoByAttId(info.getAttachmentid());
			}

			@Override
			public void update() {
				setUpValue(attachment==null?info:attachment);
			}
		});

		new MyTask().execute(item);
	}

	/**
	 * Resets the bar to 0 and returns to the ready layout so the button can be pressed again.
	 */
	private void onDownLoadErr(){
		progressBar.setProgress(0);
		readyLayout.setVisibility(View.VISIBLE);
		downloadingLayout.setVisibility(View.GONE);
		showToast(getString(R.string.oa_download_error));
	}

	/**
	 * A null or empty path only shows the not-exist toast; any exception from
	 * IntentBuilder.viewFile is caught and reported as an open failure instead of escaping.
	 */
	private void openFile(String path){
		if (!TextUtils.isEmpty(path)) {
			try {
				IntentBuilder.viewFile(this,path,documentTypeShare);
			}catch (Exception e){
				e.printStackTrace();
				showToast(getString(R.string.oa_file_open_failed));
			}
			return;
		}
		showToast(getString(R.string.oa_file_no_exist));
	}
	/**
	 * Setting the open label makes the next button click open the file instead of downloading it
	 * again.
	 */
	private void refreshViewAsDownloaded(){
		readyLayout.setVisibility(View.VISIBLE);
		downloadingLayout.setVisibility(View.GONE);
		bottomButton.setText(getString(R.string.oa_open));
	}

	/**
	 * A null argument keeps the current attachment and views but still applies the permission
	 * check below.
	 */
	private void setUpValue(AttachmentInfo attachment){
		if(attachment!=null) {
			this.attachment=attachment;

			getTitleBar().setTitleText(this.attachment.getFilename());
			fileNameView.setText(this.attachment.getFilename());
			fileSizeView.setText(getString(R.string.size)+ StringUtils.formetFileSize(this.attachment.getFilesize()));
			fileTypeImage
					.setImageResource(StringUtils.setTypeImage_Big(this.attachment.getFilename()));

			// A state equal to POST_DONE puts the button into open mode straight away.
			if (this.attachment.getState() == AppData.Status.POST_DONE.value()) {
				refreshViewAsDownloaded();
			}
		}

		// Without permission the button is hidden and the no-permit text takes its place, so
		// neither download nor open is reachable.
		if (this.downloadPermission) {
			bottomButton.setVisibility(View.VISIBLE);
			noPermitView.setVisibility(View.GONE);
		} else {
			bottomButton.setVisibility(View.GONE);
			noPermitView.setVisibility(View.VISIBLE);
		}
	}

	private void startDownLoad(){
		if(attachment!=null) {
			// A non-empty filepath wins, and downloadurl is used only when filepath is null or
			// empty; these same two values are what onEventMainThread matches event.g against.
			String downloadURL = TextUtils.isEmpty(attachment.getFilepath()) ? attachment.getDownloadurl() : attachment.getFilepath();
			AttachmentModel.getInstance().downloadJob(moduleId, objId, attachment.getAttachmentid(), attachment.getFilename(), downloadURL, "");
		}else{
			showToast(getString(R.string.oa_tip_download_later));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result for request code 1001 closes this screen, whatever resultCode or data hold.
		if(requestCode==1001){
			finish();
		}
	}

	/**
	 * 附件下载事件
	 * @param event
	 */
	public void onEventMainThread(DownloadedEvent event){
		// Values of what outside 1 to 4 match no case and change nothing.
		switch (event.what){
			case 1: // 等待下载
				initDownloadingUI();
				break;
			case 4: // 下载中
				// Progress can arrive without a prior waiting event, so the layout is switched
				// here if the ready view is still showing.
				if(readyLayout.getVisibility()== View.VISIBLE){
					initDownloadingUI();
				}
				// Only events for this attachment count: h must be non-empty and g must equal its
				// download URL or its file path. For example, e = 42 sets the bar to 42 and the
				// text to the downloading label followed by 42%.
				if(!TextUtils.isEmpty(event.h) && (TextUtils.equals(event.g,attachment.getDownloadurl()) || TextUtils.equals(event.g,attachment.getFilepath()))) {
					progressBar.setProgress((int) event.e);
					progressView.setText(getString(R.string.oa_downloading) + event.e + "%");
				}
				break;
			case 2: // 下载完成
				if(!TextUtils.isEmpty(event.h) && (TextUtils.equals(event.g,attachment.getDownloadurl()) || TextUtils.equals(event.g,attachment.getFilepath()))){
					// The path from event.h replaces filepath, so a later open uses the saved
					// copy.
					attachment.setFilepath(event.h);
					progressBar.setProgress(100);
					progressView.setText(getString(R.string.oa_download_success));
					refreshViewAsDownloaded();
					// event.i asks for the file to be opened straight after it finishes.
					if(event.i){
						openFile(attachment.getFilepath());
					}
				}
				break;
			case 3: // 下载失败
				// Failures for other URLs are ignored; unlike cases 4 and 2, this check doesn't
				// require event.h.
				if(!TextUtils.equals(event.g,attachment.getDownloadurl()) && !TextUtils.equals(event.g,attachment.getFilepath())){
					break;
				}
				// When j is true the screen stays open for a retry; when it is false a not-exist
				// toast is shown and the screen closes.
				if(event.j){
					onDownLoadErr();
				}else{
					showToast(getString(R.string.oa_attachment_not_exist));
					finish();
				}
				break;
		}
	}

	/**
	 * 初始化视图名称及资源
	 *
	 */
	@Override
	public void onFindViews() {
		readyLayout = findViewById(R.id.layReadyDownLoad);
		downloadingLayout = findViewById(R.id.layDownLoading);
		fileTypeImage = findViewById(R.id.ivFileType);
		fileNameView = findViewById(R.id.tvFileName);
		fileSizeView = findViewById(R.id.tvFileSize);
		noPermitView = findViewById(R.id.tvNoPermit);
		previewView = findViewById(R.id.tvPreview);
		bottomButton = findViewById(R.id.btnBottom);
		cancelImage = findViewById(R.id.ivCancelDownLoad);
		progressBar = findViewById(R.id.pbProgress);
		progressView = findViewById(R.id.tvProgress);
		// Preview is offered only for previewable types whose state isn't POST_DONE.
		previewView.setVisibility(previewable && attachment.getState()!= AppData.Status.POST_DONE.value()?View.VISIBLE:View.GONE);
	}

	/**
	 * 初始化后数据加载
	 */
	@Override
	public void onPostLoad() {
		// An id of 0 means there is nothing to look up, so the intent's attachment is shown as it
		// is.
		if(attachment.getAttachmentid()!=0){
			loadAttachmentInfoByAttid(attachment);
		}else{
			setUpValue(attachment);
		}

	}

	/**
	 * 初始化前数据加载
	 */
	@Override
	public void onPreLoad() {
		attachment = (AttachmentInfo) getIntent().getSerializableExtra("att");
		moduleId = getIntent().getLongExtra("moduleid", 0L);
		objId = getIntent().getLongExtra("objid", 0L);
		downloadPermission = getIntent().getBooleanExtra(
				"doanload_permission", true);
		documentTypeShare = getIntent().getBooleanExtra("document_type_share",
				false);
		// A missing att extra is replaced by an empty AttachmentInfo, so later methods always have
		// an object.
		if(attachment==null){
			attachment=new AttachmentInfo();
		}
		// Takes everything after the last dot, and with no dot lastIndexOf gives -1, so the whole
		// name is used: "report.DOCX" becomes "docx" and "README" becomes "readme".
		String extension = attachment.getFilename().substring(
				attachment.getFilename().lastIndexOf(".") + 1,
				attachment.getFilename().length());
		extension = extension.toLowerCase();
		if (extension.equals("doc") || extension.equals("docx")
				|| extension.equals("ppt") || extension.equals("pptx")
				|| extension.equals("xls") || extension.equals("xlsx")) {
			previewable = true;
		} else {
			previewable = false;
		}

	}

	/**
	 * 设置视图layout
	 */
	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.att_detail_activity);
	}

	/**
	 * 设置监听器
	 */
	@Override
	public void onSetListensers() {
		bottomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current label picks the action; a label that matches neither constant does
				// nothing.
				String text = bottomButton.getText().toString();
				if (DOWNLOAD_TEXT.equals(text)) {
					// Without network nothing starts and a toast is shown; otherwise the layouts
					// switch before the job is queued.
					if (PhoneTools.isNetAvailable(AttDetailActivity.this)) {
						readyLayout.setVisibility(View.GONE);
						downloadingLayout.setVisibility(View.VISIBLE);
						startDownLoad();
					} else {
						showToast(getString(R.string.oa_tip_wlan_not_working));
					}
				} else if (OPEN_TEXT.equals(bottomButton.getText().toString())) {
					openFile(attachment.getFilepath());
				}
			}
		});

		cancelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only switches the layouts back; a later progress event (case 4) shows the
				// downloading layout again.
				readyLayout.setVisibility(View.VISIBLE);
				downloadingLayout.setVisibility(View.GONE);
			}
		});

		previewView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Previews downloadurl when it is set. Otherwise filepath is used only if no file
				// exists there, so an existing local file yields an empty path and the
				// invalid-path toast.
				String docPath = "";
				if (TextUtils.isEmpty(attachment.getDownloadurl())) {
					if(new File(attachment.getFilepath()).exists()){
						docPath = "";
					}else{
						docPath = attachment.getFilepath();
					}
				} else {
					docPath = attachment.getDownloadurl();
				}
				if (TextUtils.isEmpty(docPath)) {
					// The preview label's text is formatted into the invalid-path message.
					String toastTips = String
							.format(getString(R.string.oa_path_invalid),
									previewView.getText()
											.toString());
					showToast(toastTips);
					return;

				}
				// The path is encoded with Uri.encode before being appended to the viewer prefix,
				// so, for example, a space becomes %20.
				UIHelper.pushOfficePreviewActivity(AttDetailActivity.this, DOC_VIEW_URL
						+ Uri.encode(docPath));
			}
		});
	}

}
