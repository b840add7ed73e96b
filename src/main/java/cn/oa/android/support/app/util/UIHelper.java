package cn.oa.android.support.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import cn.oa.android.lib.api.ApiError;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.api.types.ReaderUserInfo;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.LoginConfig;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Screen navigation: every screen is started by its name, the intent action being the name plus "Action"
 * (in this app's package). Also the system screens (settings, viewers, camera) and toasts.
 */
public class UIHelper {

	/** 登录页 */
	public static final String LOGIN_ACTION = "cn.oa.android.app.Login";
	public static final String ATT_DETAIL_ACTIVITY = "cn.oa.android.app.component.ui.AttDetail";
	public static final String SIGN_ACTIVITY = "cn.oa.android.app.component.ui.Sign";
	public static final String CHOOSE_TYPE_ACTIVITY = "cn.oa.android.support.app.ui.ChooseType";
	public static final String FILE_EXPLORER_ACTIVITY = "cn.oa.android.support.app.ui.FileExplorer";
	public static final String AMAP_LOCATION_ACTIVITY = "cn.oa.android.app.component.map.ui.AMapLocation";
	public static final String BAIDU_LOCATION_ACTIVITY = "cn.oa.android.support.app.map.baidu.MapLocation";
	public static final String DETAIL_SUFFIX = ".ui.Detail";

	/** Holder of the names and keys of a group of screens (subclassed by the apps' helpers). */
	public class Base {
		public Base() {
		}
	}

	public static String getPackageName() {
		return AppContextBase.getInstance().getPackageName();
	}

	/** The intent of the screen named: action name + "Action", in this app. */
	public static Intent getIntent(String name) {
		Intent intent = new Intent(name + "Action");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		AppContextBase app = AppContextBase.getInstance();
		if (app != null) {
			intent.setPackage(app.getPackageName());
		}
		return intent;
	}

	// ---------------------------------------------------------------- starting screens

	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(context, context.getString(R.string.oa_not_install_module));
		}
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			showToast(activity, activity.getString(R.string.oa_not_install_module));
		}
	}

	/** Opens a screen over the current one. */
	public static void pushActivity(Activity activity, Intent intent) {
		startActivity(activity, intent);
	}

	public static void pushActivityForResult(Activity activity, Intent intent, int requestCode) {
		startActivityForResult(activity, intent, requestCode);
	}

	/** Opens a screen that replaces the current one (which closes). */
	public static void popActivity(Activity activity, Intent intent) {
		startActivity(activity, intent);
		activity.finish();
	}

	/** Opens a screen for a result; a requestCode below 0 starts it without one. */
	public static void popActivityForResult(Activity activity, Intent intent, int requestCode) {
		if (requestCode < 0) {
			startActivity(activity, intent);
		} else {
			startActivityForResult(activity, intent, requestCode);
		}
	}

	/** Starts the service class of this app. */
	public static void startService(Context context, String className) {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), className);
		try {
			context.startService(intent);
		} catch (RuntimeException e) {
			Log.w("UIHelper", "start " + className + ": " + e.getMessage());
		}
	}

	/** The module's detail screen (package + ".ui.Detail") with the arguments. */
	public static void pushModuleDetailActivity(Activity activity, AppModule.ModuleCode code, Bundle args,
			int requestCode) {
		Intent intent = getIntent(code.packageName() + DETAIL_SUFFIX);
		if (args != null) {
			intent.putExtras(args);
		}
		popActivityForResult(activity, intent, requestCode);
	}

	// ---------------------------------------------------------------- toasts and dialogs

	public static void showToast(Context context, String text) {
		if (context != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToast(Context context, int resId) {
		if (context != null) {
			showToast(context, context.getString(resId));
		}
	}

	/** The reason of a failed request: the server's message, or "network error". */
	public static void showToast(Context context, Throwable t) {
		if (context == null) {
			return;
		}
		String message = t instanceof ApiError && !TextUtils.isEmpty(t.getMessage()) ? t.getMessage()
				: context.getString(R.string.oa_tip_network_error);
		showToast(context, message);
	}

	/** Version update: offers the new version at url; mustUpdate 1 leaves no "later". */
	public static void showUpdateDialog(final Activity activity, final String url, int mustUpdate) {
		OaAlertDialog.Builder builder = new OaAlertDialog.Builder(activity)
				.setTitle(R.string.oa_update_title)
				.setMessage(R.string.oa_update_message)
				.setPositiveButton(R.string.oa_update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setCancelable(mustUpdate != 1);
		if (mustUpdate != 1) {
			builder.setNegativeButton(R.string.oa_update_later, null);
		}
		builder.show();
	}

	/** Read states: the groups of users (read, unread, ...) with their names. */
	public static void goReaderUserActivity(Activity activity, String title, String state,
			ArrayList<ReaderUserInfo> groups) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(state)) {
			text.append(state).append("\n");
		}
		if (groups != null) {
			for (ReaderUserInfo group : groups) {
				text.append(group.getTitle()).append(" (").append(group.getToUsers().size()).append("): ");
				StringBuilder names = new StringBuilder();
				for (Long userId : group.getToUsers()) {
					MemberInfo member = ColleagueModel.getInstance().loadInfo(userId);
					String name = member == null ? null : member.getProfname();
					names.append(names.length() > 0 ? "、" : "").append(TextUtils.isEmpty(name) ? String.valueOf(userId) : name);
				}
				text.append(names).append("\n");
			}
		}
		new OaAlertDialog.Builder(activity).setTitle(title).setMessage(text.toString().trim())
				.setPositiveButton(R.string.ok, null).show();
	}

	// ---------------------------------------------------------------- system screens

	public static void pushNetworkSettingActivity(Activity activity) {
		startActivity(activity, new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	public static void goGPSSettingActivity(Activity activity, int requestCode) {
		startActivityForResult(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
	}

	/** Installs the downloaded package. */
	public static void openAPKFile(Activity activity, String path) {
		allowFileUris();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(activity, intent);
	}

	/** Opens the local file with an app that shows its type. */
	public static void goFilePreviewActivity(Context context, String path, String fileName) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			showToast(context, context.getString(R.string.oa_file_not_exists));
			return;
		}
		allowFileUris();
		String name = TextUtils.isEmpty(fileName) ? path : fileName;
		String mime = MimeUtils.guessMimeTypeFromExtension(FileUtil.getExtensionName(name));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mime == null ? "*/*" : mime);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(context, intent);
	}

	/** Shows the image (a local path or an address). */
	public static void pushImagePreviewActivity(Activity activity, String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		allowFileUris();
		Uri uri = path.startsWith("http://") || path.startsWith("https://") ? Uri.parse(path) : Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(activity, intent);
	}

	/** Shows the image at index of the attachments. */
	public static void pushMutiImagePreviewActivity(Activity activity, ArrayList<AttachmentInfo> images, int index) {
		if (images == null || index < 0 || index >= images.size()) {
			return;
		}
		AttachmentInfo att = images.get(index);
		pushImagePreviewActivity(activity, TextUtils.isEmpty(att.getFilepath()) ? att.getDownloadurl() : att.getFilepath());
	}

	/** Shows the photo at index of the list (a preview only: the other arguments pick nothing). */
	public static void pushPhotoPreviewActivity(Activity activity, ArrayList<String> photos, boolean selectable,
			ArrayList<String> selected, int index, String tag, boolean showDelete, boolean showOriginal,
			int requestCode) {
		if (photos != null && index >= 0 && index < photos.size()) {
			pushImagePreviewActivity(activity, photos.get(index));
		}
	}

	// ---------------------------------------------------------------- pickers

	/**
	 * Take a photo: the camera writes a new photo in the temp folder; the form field tag that asked is kept
	 * for the answer (AttachmentUtil.takePhotoResult reads the photo).
	 */
	public static void popCameraActivity(Activity activity, String tag, int requestCode) {
		if (!ExternalStorageUtil.isSdcardExists()) {
			showToast(activity, activity.getString(R.string.oa_no_sdcard));
			return;
		}
		File dir = new File(AppData.PATH_TEMP);
		if (!dir.exists() && !dir.mkdirs()) {
			showToast(activity, activity.getString(R.string.oa_no_sdcard));
			return;
		}
		File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Uri uri;
		if (LoginConfig.isTakePhotoForcedPath(activity)) {
			allowFileUris();
			uri = Uri.fromFile(photo);
		} else {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, photo.getPath());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			try {
				uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (IllegalArgumentException e) {
				uri = null; // newer media stores refuse a chosen file path (DATA)
			}
			if (uri == null) {
				allowFileUris();
				uri = Uri.fromFile(photo);
			}
		}
		LoginConfig.setPhoto(activity, uri, photo.getPath());
		LoginConfig.setFormTagName(activity, tag);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(activity, intent, requestCode);
	}

	/** Pick gallery pictures: the gallery picker; the paths come back under "default_list". */
	public static void popGalleryActivity(Activity activity, String title, ArrayList<String> selected, int max,
			String tag, int requestCode) {
		LoginConfig.setFormTagName(activity, tag);
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", false);
		intent.putExtra("max_select_count", max <= 0 ? AppData.MAX_UPLOADED_FILES : max);
		intent.putExtra("select_count_mode", max == 1 ? 0 : 1);
		intent.putStringArrayListExtra("default_list", selected == null ? new ArrayList<String>() : selected);
		startActivityForResult(activity, intent, requestCode);
	}

	/** Pick files: the file picker; the paths come back under "filelist". */
	public static void goFileExplorerActivity(Activity activity, boolean folderOnly, ArrayList<String> selected,
			int max, String tag, int requestCode) {
		LoginConfig.setFormTagName(activity, tag);
		Intent intent = getIntent(FILE_EXPLORER_ACTIVITY);
		intent.putExtra("folder_only", folderOnly);
		intent.putExtra("max", max);
		intent.putStringArrayListExtra("filelist", selected == null ? new ArrayList<String>() : selected);
		startActivityForResult(activity, intent, requestCode);
	}

	/** Record a video: the camera records into the temp folder. */
	public static void pushVideoActivity(Activity activity, int requestCode) {
		File dir = new File(AppData.PATH_TEMP);
		if (!dir.exists() && !dir.mkdirs()) {
			showToast(activity, activity.getString(R.string.oa_no_sdcard));
			return;
		}
		allowFileUris();
		File video = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
		LoginConfig.setPhoto(activity, null, video.getPath());
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(video));
		startActivityForResult(activity, intent, requestCode);
	}

	/** 手写签名 */
	public static void pushSignActivity(Activity activity, int requestCode) {
		startActivityForResult(activity, getIntent(SIGN_ACTIVITY), requestCode);
	}

	/** Choose the map or theme (type 1 map, 2 theme) */
	public static void goChooseTypeActivity(Activity activity, int type, int requestCode) {
		Intent intent = getIntent(CHOOSE_TYPE_ACTIVITY);
		intent.putExtra("type", type);
		startActivityForResult(activity, intent, requestCode);
	}

	/** 地图选点 on the map of the settings. */
	public static void goMapLocationActivity(Activity activity, double lat, double lng, String address, int error,
			Boolean canRefresh, Boolean poiSearch, int requestCode) {
		Intent intent = getIntent(LoginConfig.getMapType(activity) == AppData.MapVendor.Baidu
				? BAIDU_LOCATION_ACTIVITY : AMAP_LOCATION_ACTIVITY);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		intent.putExtra("adr", address);
		intent.putExtra("error", error);
		intent.putExtra("can_refresh", canRefresh != null && canRefresh);
		intent.putExtra("poi_search", poiSearch != null && poiSearch);
		intent.putExtra("tag", "");
		startActivityForResult(activity, intent, requestCode);
	}

	/** 附件详情 */
	public static void goAttDetailActivity(Activity activity, AttachmentInfo att, long moduleId, int objId,
			int requestCode) {
		Intent intent = getIntent(ATT_DETAIL_ACTIVITY);
		intent.putExtra("att", (java.io.Serializable) att);
		intent.putExtra("moduleid", moduleId);
		intent.putExtra("objid", (long) objId);
		popActivityForResult(activity, intent, requestCode);
	}

	/** file:// addresses may go to other apps (the viewers and the camera read these files). */
	private static void allowFileUris() {
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}
}
