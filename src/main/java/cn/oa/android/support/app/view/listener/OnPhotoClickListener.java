/*
 * Each ChooseItems constant carries the request codes of the sources it offers. onClick either
 * opens the only source at once or shows a dialog whose labels come from label(), and the picked
 * index maps back to the same code array. open() hands UIHelper the activity, tag and request
 * code. For gallery and file it also passes the paths already attached and the max count.
 */
package cn.oa.android.support.app.view.listener;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import cn.oa.android.support.app.R;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.util.UIHelper;

/**
 * Add attachment: a tap offers the sources the choice allows (camera, gallery, file, short video) and
 * opens the one picked; a single source opens at once. The answers come to the activity's
 * onActivityResult: 2001 camera, 2000 gallery, 2002 file, 2003 video.
 */
public class OnPhotoClickListener implements View.OnClickListener {

	public static final int REQUEST_GALLERY = 2000;
	public static final int REQUEST_CAMERA = 2001;
	public static final int REQUEST_FILE = 2002;
	public static final int REQUEST_VIDEO = 2003;

	/** The sources offered. */
	public enum ChooseItems {
		None(), CameraOnly(REQUEST_CAMERA), GalleryOnly(REQUEST_GALLERY), FileOnly(REQUEST_FILE),
		SmallVedio(REQUEST_VIDEO), CameraGallery(REQUEST_CAMERA, REQUEST_GALLERY),
		CameraSmallVedio(REQUEST_CAMERA, REQUEST_VIDEO),
		CameraGallerySmallVedio(REQUEST_CAMERA, REQUEST_GALLERY, REQUEST_VIDEO),
		CameraGalleryFile(REQUEST_CAMERA, REQUEST_GALLERY, REQUEST_FILE);

		private final int[] sources;

		ChooseItems(int... sources) {
			this.sources = sources;
		}
	}

	private final Activity activity;
	private final ChooseItems items;
	private final ArrayList<AttachmentInfo> selected;
	/**
	 * Passed through to the gallery and file screens only; the boolean constructor turns single
	 * into 1 and otherwise gives 0.
	 */
	private final int max;
	private final String tag;

	public OnPhotoClickListener(Activity activity, ChooseItems items, ArrayList<AttachmentInfo> selected, int max,
			String tag) {
		this.activity = activity;
		// A null or None choice falls back to camera, gallery and file. Every other constant holds
		// at least one code, so onClick never sees an empty array.
		this.items = items == null || items == ChooseItems.None ? ChooseItems.CameraGalleryFile : items;
		this.selected = selected;
		this.max = max;
		this.tag = tag;
	}

	/** single: one picture or file at most, else no limit */
	public OnPhotoClickListener(Activity activity, ChooseItems items, ArrayList<AttachmentInfo> selected, boolean single,
			String tag) {
		this(activity, items, selected, single ? 1 : 0, tag);
	}

	@Override
	public void onClick(View v) {
		final int[] sources = items.sources;
		if (sources.length == 1) {
			open(sources[0]);
			return;
		}
		String[] labels = new String[sources.length];
		for (int i = 0; i < sources.length; i++) {
			// Labels line up with sources by index, so the dialog's which is an index into
			// sources.
			labels[i] = activity.getString(label(sources[i]));
		}
		new OaAlertDialog.Builder(activity).setItems(labels, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(android.content.DialogInterface dialog, int which) {
				open(sources[which]);
			}
		}).setNegativeButton(R.string.cancel, null).show();
	}

	private static int label(int source) {
		switch (source) {
		case REQUEST_CAMERA:
			return R.string.oa_photo_camera;
		case REQUEST_GALLERY:
			return R.string.oa_photo_gallery;
		case REQUEST_FILE:
			return R.string.oa_photo_file;
		default:
			// Any code other than camera, gallery or file gets the video label, matching open()'s
			// default branch.
			return R.string.oa_photo_video;
		}
	}

	/**
	 * Collects the file paths of attachments already chosen and skips those without a path; a null
	 * list yields an empty result.
	 */
	private ArrayList<String> selectedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		if (selected != null) {
			for (AttachmentInfo att : selected) {
				if (att.getFilepath() != null) {
					paths.add(att.getFilepath());
				}
			}
		}
		return paths;
	}

	void open(int source) {
		switch (source) {
		case REQUEST_CAMERA:
			UIHelper.popCameraActivity(activity, tag, REQUEST_CAMERA);
			break;
		case REQUEST_GALLERY:
			UIHelper.popGalleryActivity(activity, "", selectedPaths(), max, tag, REQUEST_GALLERY);
			break;
		case REQUEST_FILE:
			UIHelper.goFileExplorerActivity(activity, false, selectedPaths(), max, tag, REQUEST_FILE);
			break;
		default:
			// Video receives neither the tag, the max nor the selected paths.
			UIHelper.pushVideoActivity(activity, REQUEST_VIDEO);
			break;
		}
	}
}
