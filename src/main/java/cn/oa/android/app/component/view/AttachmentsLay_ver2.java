/*
 * A compound view that shows a record's attachments as an image grid plus up to three file rows,
 * and lets the user add and remove them in edit mode or browse, open and download them in view
 * mode. Each constructor that calls setupView has it inflate the layout, create the lists and grid
 * adapter, find the child views and wire the click handlers. Attachments arrive through
 * addAttachment or setAllAttachments and are sorted into imageList and fileList. setAttsToFiles
 * and notifyAttNums then derive row visibility, counts and the add button's listener from those
 * two lists. Download progress and completion events from the event bus update the file row whose
 * path matches.
 */
package cn.oa.android.app.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.createform.event.PhotoEvent;
import cn.oa.android.app.component.util.StringUtils;
import cn.oa.android.lib.api.parsers.json.GroupParser;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.task.MyTaskQueue;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.api.parsers.json.AttachmentParser;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.component.updown.DownloadedEvent;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.util.AttachmentUtil;
import cn.oa.android.support.app.util.FileUtil;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import pl.droidsonroids.gif.GifImageView;

/**
 * Description : 附件组件
 */
public class AttachmentsLay_ver2 extends LinearLayout
{
	/**
	 * Request codes passed when starting the full attachment list screen and the attachment detail
	 * screen, so a host activity can tell the two results apart.
	 */
	public static final int REQUEST_MORE_ATTACHMENTS = 110;
	public static final int REQUEST_ATTACHMENT_DETAIL = 114;


	/**
	 * Values for the from argument of addAttachment(Intent, int); with SOURCE_TAKE_PHOTO the
	 * Intent is ignored.
	 */
	public static final int SOURCE_PHOTO_SELECT = 1;
	public static final int SOURCE_FILE_SELECT  = 2;
	public static final int SOURCE_TAKE_PHOTO   = 3;

	private TextView     tvLabel;
	private TextView     tvAdd;
	private TextView     tvFileNums;
	private ImageView    ivAttIcon;
	private View         divisionFirst;
	private View         lineFirst, lineSecond, lineThird, lineFourth;

	private LinearLayout layHead, layIvAtt, layFile, layParent;
	private RelativeLayout layFileNums, labelLay;

	/**
	 * Three fixed file rows that show fileList entries 0 to 2; further files are reached only
	 * through the layFileNums bar.
	 */
	private FileItemLay fileItem1, fileItem2, fileItem3;

	private MyGridView                          gvPicture;
	private List<FileItemLay>                   fileItemLays;
	private MyCommonAdapter<AttachmentInfo>     imageAdapter;
	/**
	 * imageList and fileList hold the displayed state; allAttachments is a merged copy that is
	 * cleared and refilled from files, then images, on every notifyAttNums.
	 */
	private List<AttachmentInfo>                imageList;
	private List<AttachmentInfo>                fileList;
	private List<AttachmentInfo>                allAttachments;

	private List<String> pendingPaths;
	private Bitmap       placeholderBitmap;
	private boolean showLine = true;
	private boolean editMode = true;// 编辑模式(true)或者查看模式(false)
	private boolean showHead = true;
	private String viewTag = "";

	/**
	 * Gates both event-bus registration in setupView and event handling in onEventMainThread. The
	 * XML constructor reads it with a default of true; the programmatic constructors leave it
	 * false, so those instances neither register nor react to download events.
	 */
	private boolean needEventBus = false;
	/**
	 * Margins placed around layParent when the cube-mode border is on; set from XML dimensions or
	 * from setCunbeMode_NeedBorder.
	 */
	private Rect cubeModeBorder = new Rect();
	/**
	 * Cube mode gives a 3-column grid capped at 9 images; otherwise the grid has 4 columns and a
	 * cap of 8.
	 */
	private boolean cubeMode = false;
	private boolean cubeModeNeedBorder = false;
	private boolean cubeModeFileItemBorder = false;


	private Activity    activity;
	private Resources   resources;

	/**
	 * Called with tagView after an image is removed in edit mode; by then tagView's tag holds the
	 * removed AttachmentInfo.
	 */
	View.OnClickListener      imageDeleteListener;
	View.OnClickListener      fileDeleteListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		}
	};
	/**
	 * 标记一个仅供标记用途的View 附件内容变化时此View的Tag会发生变化
	 */
	private View                      tagView    = this;
	/**
	 * Passed to download jobs, the detail and list screens and the file rows; they stay 0 unless
	 * set elsewhere.
	 */
	private long moduleId;
	private long objid;

	/**
	 * Reads the styleable flags before setupView, because setupView and its helpers branch on
	 * editMode, showHead, needEventBus and cubeMode. The context must be an Activity, since
	 * setupView casts getContext() to one.
	 */
	public AttachmentsLay_ver2(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		// init xml attr
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AttachmentLay);
		editMode = array.getBoolean(R.styleable.AttachmentLay_edit, true);
		showLine = array.getBoolean(R.styleable.AttachmentLay_showLine, true);
		showHead = array.getBoolean(R.styleable.AttachmentLay_showHead, true);
		needEventBus = array.getBoolean(R.styleable.AttachmentLay_needEventBus, true);
		cubeMode = array.getBoolean(R.styleable.AttachmentLay_cubeMode, false);

		if(cubeMode)
		{
			// The border attributes are read only in cube mode; outside it the border stays an
			// empty Rect and the flags stay false.
			cubeModeNeedBorder = array.getBoolean(R.styleable.AttachmentLay_cubeMode_NeedBorder, false);
			cubeModeFileItemBorder = array.getBoolean(R.styleable.AttachmentLay_cubeMode_FileItemBorder, false);
			int borderLeft = (int) array.getDimension(R.styleable.AttachmentLay_cubeMode_BorderLeft, 0);
			int borderTop = (int) array.getDimension(R.styleable.AttachmentLay_cubeMode_BorderTop, 0);
			int borderRight = (int) array.getDimension(R.styleable.AttachmentLay_cubeMode_BorderRight, 0);
			int borderBottom = (int) array.getDimension(R.styleable.AttachmentLay_cubeMode_BorderBottom, 0);
			cubeModeBorder = new Rect(borderLeft, borderTop, borderRight, borderBottom);
		}

		// The values are already copied into fields, so the TypedArray can be recycled before the
		// view is built.
		array.recycle();

		setupView();
	}

	/**
	 * Fields are assigned before setupView because inflation and wiring read them; the passed list
	 * is kept as pendingPaths.
	 */
	public AttachmentsLay_ver2(Activity activity, boolean editMode, boolean showLine, boolean showHead, List<String> pendingPaths) 
	{
		super(activity);
		this.activity = activity;
		this.editMode = editMode;
		this.pendingPaths = pendingPaths;
		this.showLine = showLine;
		this.showHead = showHead;

		setupView();
	}

	public AttachmentsLay_ver2(Activity activity, boolean editMode, boolean showLine, boolean isShow,
							   String pendingPaths) 
	{
		super(activity);
		this.activity = activity;
		this.editMode = editMode;
		// The comma-separated string is turned into a list by StringUtils.
		this.pendingPaths = StringUtils.stringToList(pendingPaths);
		this.showLine = showLine;
		this.showHead = isShow;

		setupView();
	}

	/**
	 * The passed list object becomes allAttachments: setupView splits it into images and files,
	 * and afterwards each notifyAttNums clears and refills that same object.
	 */
	public AttachmentsLay_ver2(Activity activity, boolean editMode, boolean showLine, boolean showHead,
							   ArrayList<AttachmentInfo> allAttachments) 
	{
		super(activity);
		this.activity = activity;
		this.editMode = editMode;
		this.allAttachments = allAttachments;
		this.showLine = showLine;
		this.showHead = showHead;

		setupView();
	}

	/**
	 * This constructor does not inflate anything; setupView has to run before any other method,
	 * because they dereference the child views and lists it creates.
	 */
	public AttachmentsLay_ver2(Context context, boolean editMode, boolean showLine, boolean showHead, AttributeSet attrs) 
	{
		super(context, attrs);
		this.editMode = editMode;
		this.showLine = showLine;
		this.showHead = showHead;
	}

	/**
	 * Delegates to the list overload, which appends to the current images and files without
	 * clearing them first.
	 */
	public void addAllAttachments(List<AttachmentInfo> attachments)
	{
		setAllAttachments(attachments);
	}

	/**
	 * 添加附件 传入以逗号分隔的路径String
	 */
	public void addAttachment(String selectedPhotos)
	{
		if(TextUtils.isEmpty(selectedPhotos))
		{
			return;
		}
		// Splits on commas only; "/a.jpg,/b.pdf" becomes two paths that the list overload checks
		// one by one.
		String array[] = selectedPhotos.split(",");
		ArrayList<String> list = new ArrayList<String>();
		for(int i = 0; i < array.length; i++)
		{
			list.add(array[i]);
		}
		addAttachment(list);
	}

	/**
	 * 添加附件 传入路径列表 过滤已存在的路径
	 */
	public void addAttachment(ArrayList<String> filepathlist)
	{
		if(filepathlist == null || filepathlist.size() == 0)
		{
			return;
		}
		// Records whether any path is missing on disk, so a single toast is shown after the loop
		// instead of one per path.
		boolean hasFileDeleted = false;
		for(String filePath : filepathlist)
		{
			// getPathList is rebuilt on every pass, so entries added earlier in this same loop
			// also count when checking for duplicates.
			if(getPathList().contains(filePath))
			{
				continue;
			}
			else if(!new File(filePath).exists())
			{
				hasFileDeleted = true;
				continue;
			}
			// The path's image test picks the target: images go to the grid, everything else to
			// the file rows.
			if(FileUtil.isImage(filePath))
			{
				imageList.addAll(AttachmentUtil.selectFile(activity, filePath));
				setAttsToImages();
			}
			else
			{
				fileList.addAll(AttachmentUtil.selectFile(activity, filePath));
				setAttsToFiles();
			}
		}
		if(hasFileDeleted)
		{
			showToast(activity.getString(R.string.attachment_not_exist));
		}
		// Recounts once, after all paths are handled.
		notifyAttNums();
	}

	/**
	 * 处理选择附件的结果
	 */
	@SuppressWarnings("unchecked")
	public void addAttachment(Intent data, int from)
	{
		// The camera writes its own result, so the Intent is not read;
		// AttachmentUtil.takePhotoResult fetches the photos instead.
		if(from == SOURCE_TAKE_PHOTO)
		{
			dealWithPhotoResult();
			return;
		}
		if(data != null)
		{
			if(from == SOURCE_PHOTO_SELECT)
			{ // 从相册选择图片结果处理
				ArrayList<String> newImages = data.getStringArrayListExtra("default_list");
				// The gallery returns paths in the "default_list" extra; repeatAttFilter drops
				// those already shown, so picking an image twice adds it once.
				imageList.addAll(repeatAttFilter(AttachmentUtil.selectPhoto(activity, newImages), getImageList()));
				setAttsToImages();
			}
			else if(from == SOURCE_FILE_SELECT)
			{ // 选择其他附件结果处理
				// A single picked file comes as the "path" extra. Otherwise a "filelist" list goes
				// through the path-list overload, which does its own duplicate and existence
				// checks.
				if(data.getStringExtra("path") != null)
				{
					String selectFile = data.getStringExtra("path");
					fileList.addAll(repeatAttFilter(AttachmentUtil.selectFile((ActivityBase) activity, selectFile),
							getFileList()));
				}
				else
				{
					ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("filelist");
					addAttachment(list);
				}
				setAttsToFiles();
			}
			// Runs after either branch: dividers, counts and the add button listener are rebuilt,
			// so the next picker sees the new attachments.
			setUpFileDivider();
			notifyAttNums();
			reSetAddAttListener();
		}
	}

	/**
	 * 处理拍照后的结果
	 */
	private void dealWithPhotoResult()
	{
		// The listener's get step posts PhotoEvent 1 and reads the photos. Its update step appends
		// them, refreshes the view and posts PhotoEvent 2. Both events carry viewTag so receivers
		// can tell which instance they belong to.
		MyTask task = new MyTask();
		MyTaskItem taskItem = new MyTaskItem(new MyTaskListener() 
		{
			private List<AttachmentInfo> photos;

			@Override
			public void get() 
			{
				AppContextBase.getInstance().getEventBus().post(new PhotoEvent(1, viewTag));
				photos = AttachmentUtil.takePhotoResult(activity);
			}

			@Override
			public void update() 
			{
				imageList.addAll(photos);
				setAttsToImages();
				setUpFileDivider();
				notifyAttNums();
				reSetAddAttListener();
				AppContextBase.getInstance().getEventBus().post(new PhotoEvent(2, viewTag));
			}
		});
		task.execute(taskItem);
	}

	public void batchDownLoadTips( final Activity context, final List<AttachmentInfo> attachments)
	{
		// Two choices; only index 0 (download all) acts, and any other choice does nothing.
		final CharSequence[] items = new CharSequence[] { "下载全部", "取消" };
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(context);
		builder.setItems(items, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				if(which == 0)
				{
					for(AttachmentInfo attachment : attachments)
					{
						// Queues one download job per attachment, tagged with this view's moduleId
						// and objid; completion later returns through onEventMainThread.
						AttachmentModel.getInstance().downloadJob(moduleId, objid, attachment.getAttachmentid(), attachment.getFilename(), attachment.getFilepath(), null);
					}
					Toast.makeText(context, "正在下载...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.show();
	}

	public void clearFileList()
	{
		// Installs a new list object instead of clearing, so a list obtained earlier from
		// getFileList keeps its old contents.
		fileList = new ArrayList<AttachmentInfo>();
		setAttsToFiles();
	}

	public void clearImageList()
	{
		// Clears in place, so the grid adapter keeps the same list object it was built with.
		imageList.clear();
		setAttsToImages();
	}

	public void disPlayImage(ImageView iv, String url)
	{
		// A URL that contains "sdcard", "storage" or "http" in any letter case is loaded as given.
		// Any other value is treated as server-relative: "/upload/a.png" becomes getApiUrl() +
		// "/upload/a.png".
		if(url.toLowerCase().contains("sdcard") || url.toLowerCase().contains("storage") || url.toLowerCase().contains("http"))
		{
			AppContextBase.getInstance().getFinalBitmap().display(iv, url, placeholderBitmap, placeholderBitmap);
		}
		else
		{
			url = AppContextBase.getInstance().getApiUrl() + url;
			AppContextBase.getInstance().getFinalBitmap().display(iv, url, placeholderBitmap, placeholderBitmap);
		}
	}

	/**
	 * Refills the shared allAttachments with files first, then images, and returns that same
	 * object, so the next refresh overwrites what the caller holds.
	 */
	public List<AttachmentInfo> getAllAttachments()
	{
		if(allAttachments == null)
		{
			allAttachments = new ArrayList<AttachmentInfo>();
		}
		allAttachments.clear();
		if(fileList != null)
		{
			allAttachments.addAll(fileList);
		}
		if(imageList != null)
		{
			allAttachments.addAll(imageList);
		}
		return allAttachments;
	}

	/**
	 * Builds a new list on each call, images first and then files; updateFileCount and getPathList
	 * rely on it.
	 */
	public List<AttachmentInfo> getAttList()
	{
		ArrayList<AttachmentInfo> attList = new ArrayList<AttachmentInfo>();
		attList.addAll(getImageList());
        attList.addAll(getFileList());
		return attList;
	}

	public View getDivisionFirst()
	{
		return divisionFirst;
	}

	public List<AttachmentInfo> getFileList()
	{
		return fileList;
	}

	public MyGridView getGvPicture()
	{
		return gvPicture;
	}

	/**
	 * The cast requires imageList to be an ArrayList; initObject creates one, and a list given to
	 * setImageList must be one too.
	 */
	public ArrayList<AttachmentInfo> getImageList()
	{
		return (ArrayList<AttachmentInfo>) imageList;
	}

	/**
	 * 获取所有的图片路径列表
	 *
	 * Return ArrayList<String>
	 */
	public ArrayList<String> getImagePathList()
	{
		// Entries with an empty file path are left out, so the result can be shorter than the
		// image list.
		ArrayList<AttachmentInfo> infos = getImageList();
		ArrayList<String> imagePaths = new ArrayList<String>();
		for(AttachmentInfo i : infos)
		{
			if(!TextUtils.isEmpty(i.getFilepath()))
			{
				imagePaths.add(i.getFilepath());
			}
		}
		return imagePaths;
	}

	public RelativeLayout getLabelLay()
	{
		return labelLay;
	}

	public RelativeLayout getLayFileCount()
	{
		return layFileNums;
	}

	public LinearLayout getLayHead()
	{
		return layHead;
	}

	public long getModuleId()
	{
		return moduleId;
	}

	public long getObjid()
	{
		return objid;
	}

	/**
	 * Paths of all shown attachments; addAttachment uses it to skip paths that are already
	 * present.
	 */
	public ArrayList<String> getPathList()
	{
		List<AttachmentInfo> list = getAttList();
		ArrayList<String> pathList = new ArrayList<String>();
		for(AttachmentInfo i : list)
		{
			if(!TextUtils.isEmpty(i.getFilepath()))
			{
				pathList.add(i.getFilepath());
			}
		}
		return pathList;
	}

	public TextView getTvAdd()
	{
		return tvAdd;
	}

	public TextView getTvLabel()
	{
		return tvLabel;
	}

	public String getViewTag()
	{
		return viewTag;
	}

	/**
	 * Returns early on an empty path or name. Otherwise every row whose attachment path equals
	 * filePath is marked done at 100 and opened under fileName when isOpen is set. Only the three
	 * row views are searched.
	 */
	public void judgeOpenFile(long id, String filePath, String fileName, boolean isOpen)
	{
		if("".equals(filePath) || "".equals(fileName))
		{
			return;
		}
		for(FileItemLay layout : fileItemLays)
		{
			if(layout != null && layout.getInfo() != null && layout.getInfo().getFilepath().equals(filePath))
			{
				layout.getInfo().setState(AppData.Status.POST_DONE.value());
				layout.getInfo().setProgress(100);
				layout.setProgress(100);
				if(isOpen)
				{
					layout.openFile(fileName);
				}
			}
		}
	}

	/**
	 * Pairs with the registration in setupView, so the bus stops delivering events to a detached
	 * view.
	 */
	@Override
	protected void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
		if(AppContextBase.getInstance().getEventBus().isRegistered(this))
		{
			AppContextBase.getInstance().getEventBus().unregister(this);
		}
	}

	/**
	 * Called by the event bus on the main thread. Each instance receives every download event, and
	 * the path match in judgeOpenFile and updateProgress picks the row. what 2 is handled as
	 * completion, passing progress as the id and openFilePath as the file name; what 4 is
	 * progress. Other codes are ignored.
	 */
	public void onEventMainThread(DownloadedEvent event)
	{
		if(!needEventBus)
		{
			return;
		}
		switch(event.what)
		{
		case 1:
			break;
		case 3:
			break;
		case 2:
			judgeOpenFile(event.progress, event.filePath, event.openFilePath, event.needOpen);
			showToast("下载成功 : " + event.fileName);
			break;
		case 4:
			updateProgress(event.progress, event.filePath);
			break;
		default:
			break;
		}
	}

	/**
	 * The "fileList" extra replaces the file list only when files are already shown; with no
	 * current files the list stays empty. Images are kept and both areas are redrawn.
	 */
	public void reFreshFileList(Intent data)
	{
		if(data != null)
		{
			List<AttachmentInfo> list = (List<AttachmentInfo>) data.getSerializableExtra("fileList");
			if(fileList != null && fileList.size() > 0)
			{
				fileList.clear();
				fileList.addAll(list);
			}
			else
			{
				fileList.clear();
			}
			setAttsToFiles();
			setAttsToImages();
			notifyAttNums();
		}
	}

	/**
	 * Edit mode removes the attachment stored on the icon's tag by setAttsToFiles and redraws the
	 * rows. View mode opens the row's more menu. In both modes tagView then gets the row's
	 * attachment and fileDeleteListener is called with it.
	 */
	class FileItemLayDelOrMoreOnClickListener implements View.OnClickListener
	{
		private FileItemLay fileItemLay;

		public FileItemLayDelOrMoreOnClickListener(FileItemLay fileItemLay) 
		{
			super();
			this.fileItemLay = fileItemLay;
		}

		@Override
		public void onClick(View v)
		{
			if(editMode)
			{
				fileList.remove((AttachmentInfo) v.getTag());
				setAttsToFiles();
			}
			else
			{ // 更多
				this.fileItemLay.moreOperation();
			}

			if(tagView != null)
			{
				tagView.setTag(this.fileItemLay.getInfo());
			}

			if(fileDeleteListener != null)
			{
				fileDeleteListener.onClick(tagView);
			}

		}
	}

	/**
	 * In view mode a row tap opens the detail screen for that attachment under
	 * REQUEST_ATTACHMENT_DETAIL.
	 */
	class FileItemClickListener implements FileItemLay.OnFileItemClickListener
	{
		@Override
		public void setOnFileItemClickListener(AttachmentInfo data)
		{
			cn.oa.android.app.component.UIHelper.goAttDetailActivity(activity, data, moduleId, objid,
					REQUEST_ATTACHMENT_DETAIL);
		}
	}

	/**
	 * 刷新附件数量相关的显示
	 */
	private void notifyAttNums()
	{
		// Central refresh: the grid is notified, the add button switches between its "add" and
		// "keep adding" texts, the image block is shown only when there are images, and
		// allAttachments and the count bar are rebuilt. setAttsToFiles and setAttsToImages both
		// end here.
		imageAdapter.notifyDataSetChanged();

		int fileCount = fileList.size();
		int imageCount = imageList.size();
		if(fileCount > 0 || imageCount > 0)
		{
			tvAdd.setText(resources.getString(R.string.att_keepAdding));
			layIvAtt.setVisibility(imageCount > 0 ? View.VISIBLE : View.GONE);
			if(editMode)
			{
				// The divider between the add button and the content appears only in edit mode and
				// only when something is attached.
				findViewById(R.id.dividerBetweenBtnContent).setVisibility(VISIBLE);
			}
		}
		else
		{
			tvAdd.setText(resources.getString(R.string.att_addAttachment));
			layIvAtt.setVisibility(imageCount > 0 ? View.VISIBLE : View.GONE);
			layFile.setVisibility(fileCount > 0 ? View.VISIBLE : View.GONE);
			findViewById(R.id.dividerBetweenBtnContent).setVisibility(GONE);

		}
		allAttachments.clear();
		allAttachments.addAll(fileList);
		allAttachments.addAll(imageList);
		updateFileCount();
	}

	private void reSetAddAttListener()
	{
		// A snapshot of images, then files, handed to OnPhotoClickListener. It is rebuilt on every
		// count change, because a listener holding an older snapshot would pass stale attachments
		// to the picker.
		ArrayList<AttachmentInfo> mAllAttachments = new ArrayList<AttachmentInfo>();
		mAllAttachments.addAll(imageList);
		mAllAttachments.addAll(fileList);
		tvAdd.setOnClickListener(new OnPhotoClickListener(activity, OnPhotoClickListener.ChooseItems.CameraGalleryFile,
				mAllAttachments, false, viewTag));
	}

	/**
	 * Returns a new list of the new entries whose path does not appear in the old list. Example:
	 * new [a, b] with old [b] gives [a]. Neither input list is modified.
	 */
	public List<AttachmentInfo> repeatAttFilter(List<AttachmentInfo> newAttList, List<AttachmentInfo> oldAttList) 
	{
		List<AttachmentInfo> repeatRemoveList = new ArrayList<AttachmentInfo>();
		repeatRemoveList.addAll(newAttList);
		for(AttachmentInfo oldInfo : oldAttList)
		{
			for(AttachmentInfo newInfo : newAttList)
			{
				if(newInfo.getFilepath().equals(oldInfo.getFilepath()))
				{
					repeatRemoveList.remove(newInfo);
				}
			}

		}
		return repeatRemoveList;
	}

	/**
	 * Tries the string as a JSON array first. If that fails, a string containing a file separator
	 * is treated as comma-separated local paths; anything else goes to
	 * AttachmentModel.loadListByAtts in a queued task.
	 */
	public void setAllAttachments(String attIDS)
	{
		if(TextUtils.isEmpty(attIDS))
		{
			return;
		}
		if(!setAttachmentByJsonArray(attIDS))
		{
			if(attIDS.contains(File.separator))
			{
				addAttachment(attIDS);
			}
			else
			{
				MyTaskItem task = new MyTaskItem();
				task.listener = new MyTaskListener() 
				{
					private List<AttachmentInfo> loaded;

					@Override
					public void get() 
					{
						loaded = AttachmentModel.getInstance().loadListByAtts(attIDS);
					}

					@Override
					public void update()
					{
						// An empty or null load result leaves the current attachments unchanged. A
						// load replaces what an earlier one for a rebound row has shown.
						if(loaded != null && loaded.size() >= 1)
						{
							// Both lists are cleared because setAllAttachments(List) appends
							// rather than replaces.
							fileList.clear();
							imageList.clear();
							setAllAttachments(loaded);
						}
					}
				};
				MyTaskQueue.getInstance().execute(task);
			}
		}
	}

	/**
	 * 设置所有附件 Param list(所有附件形成的totalList) [Return void]
	 */
	public void setAllAttachments(List<AttachmentInfo> list)
	{
		// Appends to the current lists; callers that want a replacement clear them first, as the
		// loaded-ids path does.
		spliteImageOrFile(list);
		setAttsToFiles();
		setAttsToImages();
		notifyAttNums();
	}

	/**
	 * Returns false on any exception, including JSON that is not an array, which lets
	 * setAllAttachments(String) fall back to paths or ids.
	 */
	public boolean setAttachmentByJsonArray(String json)
	{
		try
		{
			JSONArray array = new JSONArray(json);
			GroupParser<AttachmentInfo> parser = new GroupParser<AttachmentInfo>(new AttachmentParser());
			List<AttachmentInfo> list = parser.parse(array);
			setAllAttachments(list);
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * More than three files shows three rows plus the count bar; one to three shows that many
	 * rows; none hides the file block. Example: 5 files and 2 images give 3 rows. notifyAttNums at
	 * the end then calls updateFileCount, which sets the bar text from the full total of 7.
	 */
	public void setAttsToFiles()
	{
		int realFileNums;
		layFile.setVisibility(VISIBLE);

		int fileNums = fileList.size();
		if(fileNums > 3)
		{
			realFileNums = 3;
			tvFileNums.setVisibility(VISIBLE);
			layFileNums.setVisibility(VISIBLE);
			tvFileNums.setText(String.format(resources.getString(R.string.att_file_sum), allAttachments.size()));
		}
		else if(fileNums > 0)
		{
			realFileNums = fileList.size();
			layFile.setVisibility(VISIBLE);
		}
		else
		{
			realFileNums = fileList.size();
			tvFileNums.setVisibility(GONE);
			layFileNums.setVisibility(GONE);
			layFile.setVisibility(GONE);
		}

		// Hides all rows first, so rows left over from a longer earlier list do not stay visible.
		setAllFileItemViewGone(); // file部分前置
		for(int i = 0; i < realFileNums && i <= 3; i++)
		{
			fileItemLays.get(i).setVisibility(VISIBLE);// 将需要显示的文件打开
			// Row i shows fileList entry i, and the icon's tag stores that entry so the delete
			// listener knows what to remove.
			fileItemLays.get(i).setContent(fileList.get(i), editMode, moduleId, objid);// 并且填充内容
			// 不同模式下有不同的删除或更多响应方法
			fileItemLays.get(i).getDelOrMoreIcon().setTag(fileList.get(i));
		}
		notifyAttNums();
	}

	/**
	 * The grid has no per-item views to fill here; the adapter reads imageList when notified.
	 */
	public void setAttsToImages()
	{
		notifyAttNums();
	}

	private void setAllFileItemViewGone()
	{
		fileItem1.setVisibility(GONE);
		fileItem2.setVisibility(GONE);
		fileItem3.setVisibility(GONE);
	}

	/**
	 * 设置点击事件
	 */
	private void setClickEvent()
	{
		// Only edit mode shows the add icon and button and attaches the picker listener; in view
		// mode both are hidden.
		if(editMode)
		{ // 如果是编辑模式
			ivAttIcon.setVisibility(VISIBLE);
			tvAdd.setVisibility(VISIBLE);
			reSetAddAttListener();
		}
		else
		{
			ivAttIcon.setVisibility(GONE);
			tvAdd.setVisibility(GONE);
		}
		setDelClick();

		layFileNums.setOnClickListener(new OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{
				// allAttachments is rebuilt right before it is passed, so the list screen receives
				// the current files and images.
				allAttachments.clear();
				allAttachments.addAll(fileList);
				allAttachments.addAll(imageList);

				cn.oa.android.app.component.UIHelper.goMoreAttachmentActivity(activity, allAttachments, editMode,
						moduleId, objid, "", REQUEST_MORE_ATTACHMENTS);
			}
		});
	}

	/**
	 * Uses a uniform 8dp border; dip2px needs activity to be set.
	 */
	public void setCunbeMode_NeedBorder(boolean result)
	{
		int modelBorder = ViewUtil.dip2px(activity, 8);
		setCunbeMode_NeedBorder(result, new Rect(modelBorder, modelBorder, modelBorder, modelBorder));
	}

	/**
	 * 设置控件监听器
	 */
	private void setDelClick()
	{
		fileItem1.setDelOrMoreOnClickListener(new FileItemLayDelOrMoreOnClickListener(fileItem1));
		fileItem2.setDelOrMoreOnClickListener(new FileItemLayDelOrMoreOnClickListener(fileItem2));
		fileItem3.setDelOrMoreOnClickListener(new FileItemLayDelOrMoreOnClickListener(fileItem3));

		// In view mode a row tap opens the detail screen; in edit mode each row gets a listener
		// that does nothing.
		if(!editMode)
		{
			fileItem1.setOnFileItemClickListener(new FileItemClickListener());
			fileItem2.setOnFileItemClickListener(new FileItemClickListener());
			fileItem3.setOnFileItemClickListener(new FileItemClickListener());
		}
		else
		{
			for(FileItemLay fileItemLay : fileItemLays)
			{
				fileItemLay.setOnFileItemClickListener(new FileItemLay.OnFileItemClickListener() 
				{

					@Override
					public void setOnFileItemClickListener(AttachmentInfo data) 
					{
						return;
					}
				});
			}

		}
	}

	/**
	 * The flag changes only in cube mode, but the dividers are recomputed in either case.
	 */
	public void setCubeMode_FileItemBorder(boolean isShowBorder)
	{
		if(cubeMode)
		{
			cubeModeFileItemBorder = isShowBorder;

		}
		setUpFileDivider();
		invalidate();
	}

	/**
	 * Acts only in cube mode. With the border on, the outer frame gets the gray background and
	 * layParent a bordered drawable plus the margins from rect; with it off, the frame turns
	 * transparent and the margins go to zero.
	 */
	public void setCunbeMode_NeedBorder(boolean isShowBorder, Rect rect)
	{
		if(cubeMode)
		{
			cubeModeNeedBorder = isShowBorder;
			FrameLayout layout = findViewById(R.id.layBackGround);
			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) layParent.getLayoutParams();
			if(cubeModeNeedBorder)
			{
				layout.setBackgroundResource(R.color.bg_f6);
				layParent.setBackgroundResource(R.drawable.border_transparent_bg);
				lParams.setMargins(rect.left, rect.top, rect.right, rect.bottom);
			}
			else
			{
				layout.setBackgroundResource(R.color.transparent);
				lParams.setMargins(0, 0, 0, 0);
			}
			invalidate();
		}
	}

	/**
	 * 设置附近组件可以编辑
	 * Param editMode
	 */
	public void setEditMode(boolean editMode)
	{
		this.editMode = editMode;
		if(fileItem1 != null)
		{
			fileItem1.setEdit(editMode);
			fileItem2.setEdit(editMode);
			fileItem3.setEdit(editMode);
			setClickEvent();
			setAttsToFiles();
		}
		this.invalidate();
	}

	/**
	 * Both delete setters share tagView, so the most recent call decides which view the image and
	 * file listeners receive.
	 */
	public void setFileDeleteListener(View.OnClickListener l, View tagView)
	{
		this.fileDeleteListener = l;
		this.tagView = tagView;
	}

	/**
	 * Swaps the list without redrawing; call setAttsToFiles afterwards to show it.
	 */
	public void setFileList(List<AttachmentInfo> fileList)
	{
		this.fileList = fileList;
	}

	public void setImageDeleteListener(View.OnClickListener l, View tagView)
	{
		this.imageDeleteListener = l;
		this.tagView = tagView;
	}

	/**
	 * Swaps the list without redrawing; notifyAttNums refreshes the grid.
	 */
	public void setImageList(List<AttachmentInfo> imageList)
	{
		this.imageList = imageList;
	}

	/**
	 * 设置显示标题
	 * Param showHead
	 */
	public void setShowHead(boolean showHead)
	{
		this.layHead.setVisibility(showHead ? VISIBLE : GONE);
	}

	public void setTvLabel(String label)
	{
		this.tvLabel.setText(label);
	}

	/**
	 * 设置view关联tag(便于区别不同实例)
	 */
	public void setViewTag(String viewTag)
	{
		this.viewTag = viewTag;
		reSetAddAttListener();
	}

	/**
	 * 初始化视图、数据和点击事件
	 */
	protected void setupView()
	{
		placeholderBitmap = BitmapFactory.decodeResource(AppContextBase.getInstance().getResources(),
				R.drawable.image_bg);

		if(needEventBus)
		{
			if(!AppContextBase.getInstance().getEventBus().isRegistered(this))
			{
				AppContextBase.getInstance().getEventBus().register(this);
			}
		}
		if(activity == null)
		{
			// This cast requires an Activity context.
			activity = (Activity) getContext();
		}
		View view = LayoutInflater.from(activity).inflate(R.layout.attachment_lay, this);
		initObject();
		initView(view);
		spliteImageOrFile(allAttachments);
		setClickEvent();
	}

	public void showToast(String msg)
	{
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 将附件分为图片和文件两类
	 */
	private void spliteImageOrFile(List<AttachmentInfo> list)
	{
		for(int i = 0; i < list.size(); i++)
		{
			// An entry counts as an image when either its file type or its file name passes
			// FileUtil.isImage; everything else is a file.
			if(FileUtil.isImage(list.get(i).getFiletype()) || FileUtil.isImage(list.get(i).getFilename()))
			{
				imageList.add(list.get(i));
			}
			else
			{
				fileList.add(list.get(i));
			}
		}
		setUpFileDivider();
	}

	/**
	 * Keeps a passed allAttachments or pendingPaths, or creates empty ones, and always creates new
	 * image, file and row lists.
	 */
	private void initObject()
	{
		resources = activity.getResources();
		if(allAttachments == null)
		{
			allAttachments = new ArrayList<AttachmentInfo>();
		}
		if(pendingPaths == null)
		{
			pendingPaths = new ArrayList<String>();
		}
		imageList = new ArrayList<AttachmentInfo>();
		fileList = new ArrayList<AttachmentInfo>();
		fileItemLays = new ArrayList<FileItemLay>();
		imageAdapter = new MyCommonAdapter<AttachmentInfo>(activity, R.layout.attachment_image_item,
				imageList, 0) 
		{
			@Override
			public int getCount()
			{
				// Caps the cells at one grid of 3x3 in cube mode or 4x2 otherwise, matching the
				// column counts set in initView.
				if(imageList == null)
				{
					return 0;
				}
				if(cubeMode)
				{
					return imageList.size() <= 9 ? imageList.size() : 9;
				}
				return imageList.size() <= 8 ? imageList.size() : 8;
			}

			@Override
			protected void convert(BaseAdapterHelper viewHolder, final AttachmentInfo info, final int poi)
			{
				final GifImageView iv = (GifImageView) viewHolder.getView(R.id.iv_photo);
				ImageView deleteIcon = (ImageView) viewHolder.getView(R.id.iv_delete);
				RelativeLayout moreLay = (RelativeLayout) viewHolder.getView(R.id.layMore);
				TextView tvNums = (TextView) viewHolder.getView(R.id.tvNums);

				if(info != null && !TextUtils.isEmpty(info.getFilepath()))
				{
					// Loading is queued through MyTaskQueue, and the image is shown in the task's
					// update step.
					MyTaskQueue.getInstance().execute(new MyTaskItem(new MyTaskListener() 
					{
						@Override
						public void update() 
						{
							disPlayImage(iv, info.getFilepath());
						}
					}));
				}

				iv.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						UIHelper.pushMutiImagePreviewActivity(activity, getImageList(), getImageList().indexOf(info));
					}
				});

				if(editMode)
				{
					deleteIcon.setVisibility(View.VISIBLE);
					deleteIcon.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							// Removes, tags tagView with the removed entry, notifies the listener,
							// then recounts, which also refreshes the grid.
							imageList.remove(info);
							tagView.setTag(info);
							if(imageDeleteListener != null) 
							{
								imageDeleteListener.onClick(tagView);
							}
							notifyAttNums();
						}
					});
				}
				else
				{
					deleteIcon.setVisibility(View.GONE);
				}

				// limitNums is the index of the last visible cell. With 12 images outside cube
				// mode, cells 0 to 7 are drawn, and cell 7 hides its delete icon and shows a
				// "共12张" overlay. Tapping it opens the gallery picker in edit mode, or the preview
				// at that image in view mode.
				int limitNums = 7;
				if(cubeMode)
				{
					limitNums = 8;
				}
				if(imageList.size() > limitNums + 1)
				{
					if(poi == limitNums)
					{// 在最后一格显示总数
						deleteIcon.setVisibility(View.GONE);
						tvNums.setText("共" + imageList.size() + "张");
						moreLay.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v)
							{
								if(editMode)
								{
									UIHelper.popGalleryActivity(activity, "", getImagePathList(),
											AppData.MAX_UPLOADED_FILES, viewTag, 2000);
								}
								else
								{
									UIHelper.pushMutiImagePreviewActivity(activity, getImageList(),
											getImageList().indexOf(info));
								}

							}
						});

						tvNums.setVisibility(View.VISIBLE);
						moreLay.setVisibility(View.VISIBLE);
					}
					else
					{
						moreLay.setVisibility(View.GONE);
					}
				}
				else
				{// 图片数量未超出显示上限
					moreLay.setVisibility(View.GONE);
					tvNums.setVisibility(View.GONE);
				}

			}
		};

	}

	private void initView(View view)
	{
		// Replaces the default tagView (this) with a separate detached View, so tag changes never
		// touch this layout's own tag.
		tagView = new View(activity);

		layHead = findViewById(R.id.layHead);
		if(showHead)
		{
			layHead.setVisibility(VISIBLE);
		}
		else
		{
			layHead.setVisibility(GONE);
		}
		layIvAtt = findViewById(R.id.layIvAtt);
		gvPicture = findViewById(R.id.gvPicture);
		tvLabel = view.findViewById(R.id.tvLabel);
		tvAdd = view.findViewById(R.id.tvAdd);
		ivAttIcon = view.findViewById(R.id.ivAttIcon);
		layFile = findViewById(R.id.layFile);
		layFileNums = findViewById(R.id.layFileNums);
		tvFileNums = findViewById(R.id.tvFileNums);

		fileItem1 = view.findViewById(R.id.fileItem1);
		fileItem2 = view.findViewById(R.id.fileItem2);
		fileItem3 = view.findViewById(R.id.fileItem3);

		fileItem1.setEdit(editMode);
		fileItem2.setEdit(editMode);
		fileItem3.setEdit(editMode);

		lineFirst = view.findViewById(R.id.lineFirst);
		lineSecond = view.findViewById(R.id.lineSecond);
		lineThird = view.findViewById(R.id.lineThird);
		lineFourth = view.findViewById(R.id.lineFourth);
		divisionFirst = view.findViewById(R.id.divisionFirst);

		// Column count matches the getCount cap: 3 in cube mode and 4 otherwise.
		gvPicture.setNumColumns(cubeMode ? 3 : 4);
		gvPicture.setColumnWidth(LayoutParams.MATCH_PARENT);

		layParent = findViewById(R.id.layParent);
		if(editMode)
		{
			divisionFirst.setVisibility(View.GONE);
			layHead.setBackgroundResource(R.color.white);
		}
		else
		{
			// View mode hides the label row and text field, pads the grid by 10dp and zeroes the
			// divider and row margins. The file-type icon gets a 10dp left margin and keeps its
			// original right margin.
			labelLay = findViewById(R.id.labelLay);
			labelLay.setVisibility(View.GONE);
			findViewById(R.id.etText).setVisibility(View.GONE);
			// 去除之间的分隔线
			int padding = ViewUtil.dip2px(getContext(), 10);
			gvPicture.setPadding(padding, padding, padding, padding);

			LinearLayout.LayoutParams lineFirstLP = (LinearLayout.LayoutParams) lineFirst.getLayoutParams();
			LinearLayout.LayoutParams lineSecondLP = (LinearLayout.LayoutParams) lineSecond.getLayoutParams();
			LinearLayout.LayoutParams lineThirdLP = (LinearLayout.LayoutParams) lineThird.getLayoutParams();
			LinearLayout.LayoutParams lineFourthLP = (LinearLayout.LayoutParams) lineFourth.getLayoutParams();
			lineFirstLP.setMargins(0, 0, 0, 0);
			lineSecondLP.setMargins(0, 0, 0, 0);
			lineThirdLP.setMargins(0, 0, 0, 0);
			lineFourthLP.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams fileItem1LP = (LinearLayout.LayoutParams) fileItem1.getLayoutParams();
			LinearLayout.LayoutParams fileItem2LP = (LinearLayout.LayoutParams) fileItem2.getLayoutParams();
			LinearLayout.LayoutParams fileItem3LP = (LinearLayout.LayoutParams) fileItem3.getLayoutParams();

			fileItem1LP.setMargins(0, 0, 0, 0);
			fileItem2LP.setMargins(0, 0, 0, 0);
			fileItem3LP.setMargins(0, 0, 0, 0);

			LinearLayout.LayoutParams fileItem1IVLP = (LinearLayout.LayoutParams) fileItem1.findViewById(R.id.file_type)
					.getLayoutParams();
			LinearLayout.LayoutParams fileItem2IVLP = (LinearLayout.LayoutParams) fileItem2.findViewById(R.id.file_type)
					.getLayoutParams();
			LinearLayout.LayoutParams fileItem3IVLP = (LinearLayout.LayoutParams) fileItem3.findViewById(R.id.file_type)
					.getLayoutParams();
			int left = fileItem1IVLP.rightMargin;

			int newLeft = ViewUtil.dip2px(activity, 10);

			fileItem1IVLP.setMargins(newLeft, 0, left, 0);
			fileItem2IVLP.setMargins(newLeft, 0, left, 0);
			fileItem3IVLP.setMargins(newLeft, 0, left, 0);

			fileItem1.setPadding(0, 0, newLeft, 0);
			fileItem2.setPadding(0, 0, newLeft, 0);
			fileItem3.setPadding(0, 0, newLeft, 0);

			// Outside cube mode, view mode frames the content with a 1px padding and a shaped
			// background, and drops the title and button dividers.
			if(!cubeMode)
			{
				tvLabel.setPadding(0, 0, 0, 0);
				ViewGroup viewGroup = findViewById(R.id.contentLay);
				viewGroup.setPadding(1, 1, 1, 1);
				viewGroup.setBackgroundResource(R.drawable.attachement_bg_shape);
				layHead.setBackgroundResource(R.color.transparent);
				findViewById(R.id.titleBottomDivider).setVisibility(View.GONE);
				findViewById(R.id.dividerBetweenBtnContent).setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams layIvAttLP = (LinearLayout.LayoutParams) layIvAtt.getLayoutParams();
			layIvAttLP.setMargins(0, 0, 0, 0);
		}

		// Applies the border read from XML; this does nothing outside cube mode.
		setCunbeMode_NeedBorder(cubeModeNeedBorder, cubeModeBorder);

		// The order of this list matches fileList indexes 0 to 2, which setAttsToFiles relies on.
		fileItemLays.add(fileItem1);
		fileItemLays.add(fileItem2);
		fileItemLays.add(fileItem3);

		gvPicture.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Does nothing without files. The normal mode shows one line per file, and all four lines for
	 * more than three files. With the cube file-item border, the block gets a bordered background,
	 * the outer lines are hidden and only the inner lines between rows show: two files show
	 * lineSecond, three show lineSecond and lineThird.
	 */
	private void setUpFileDivider()
	{
		if(fileList == null || fileList.size() <= 0)
		{
			return;
		}
		if(!cubeModeFileItemBorder)
		{
			if(fileList.size() == 1)
			{
				lineFirst.setVisibility(View.VISIBLE);
			}
			else if(fileList.size() == 2)
			{
				lineFirst.setVisibility(View.VISIBLE);
				lineSecond.setVisibility(View.VISIBLE);
			}
			else if(fileList.size() == 3)
			{
				lineFirst.setVisibility(View.VISIBLE);
				lineSecond.setVisibility(View.VISIBLE);
				lineThird.setVisibility(View.VISIBLE);
			}
			else
			{
				lineFirst.setVisibility(View.VISIBLE);
				lineSecond.setVisibility(View.VISIBLE);
				lineThird.setVisibility(View.VISIBLE);
				lineFourth.setVisibility(View.VISIBLE);
			}
		}
		else
			{
				layFile.setBackgroundResource(R.drawable.border_f6_bg);
				lineFirst.setVisibility(View.GONE);
				lineFourth.setVisibility(View.GONE);
				if(fileList.size() == 1)
				{
					lineSecond.setVisibility(View.GONE);
					lineThird.setVisibility(View.GONE);
				}
				else if(fileList.size() == 2)
					{
						lineSecond.setVisibility(View.VISIBLE);
					}
					else if(fileList.size() == 3)
						{
							lineSecond.setVisibility(View.VISIBLE);
							lineThird.setVisibility(View.VISIBLE);
						}
						else
							{
								lineSecond.setVisibility(View.VISIBLE);
								lineThird.setVisibility(View.VISIBLE);
								lineFourth.setVisibility(View.VISIBLE);
							}
			}
	}

    /**
     * Counts images and files together. Example: 2 files and 2 images give a total of 4, so the
     * bar shows 4 and is visible even though only two rows are used. Also rebuilds the add button
     * listener.
     */
    public void updateFileCount()
    {
        tvFileNums.setText(String.format(resources.getString(R.string.att_file_sum), getAttList().size()));
        layFileNums.setVisibility(getAttList().size() > 3 ? VISIBLE : GONE);
        reSetAddAttListener();
    }

	/**
	 * Every row with the matching path is marked as in progress, and the long progress is cast to
	 * int for the row's display.
	 */
	public void updateProgress(long progress, String filePath)
	{
		if("".equals(filePath))
		{
			return;
		}
		for(FileItemLay layout : fileItemLays)
		{
			if(layout != null && layout.getInfo() != null && layout.getInfo().getFilepath().equals(filePath))
			{
				layout.getInfo().setState(AppData.Status.POST_DOING.value());
				layout.getInfo().setProgress(progress);
				layout.setProgress((int) progress);
			}
		}

	}
}
