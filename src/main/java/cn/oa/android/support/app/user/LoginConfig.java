package cn.oa.android.support.app.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.api.types.UserInfo;

/**
 * Login settings: what the login leaves behind (account, enterprise and its addresses, the user) and the
 * user's device settings, in the preferences file PREFS_NAME.
 */
public class LoginConfig {

	/** name of the preferences file */
	public static final String PREFS_NAME = "login_config";

	private static final String ACCOUNT = "account";
	private static final String ENTERPRISE_API = "enterprise_api";
	private static final String ENTERPRISE_NO = "enterprise_no";
	private static final String ENTERPRISE_NAME = "enterprise_name";
	private static final String UPLOAD_API = "upload_api";
	private static final String USER = "user";
	private static final String USERID = "userid";
	private static final String ONLINE = "online";
	private static final String KEEP_PUSH = "keep_push_service";
	private static final String DEVICE_TOKEN = "device_token";
	private static final String SHOW_UPDATE_INFO = "show_update_info";
	private static final String MAP_TYPE = "map_type";
	private static final String TAKE_PHOTO_FORCED_PATH = "take_photo_forced_path";
	private static final String PHOTO_URI = "photo_uri";
	private static final String PHOTO_PATH = "photo_path";
	private static final String FORM_TAG_NAME = "form_tag_name";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	private static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	private static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static String getAccount(Context context) {
		return prefs(context).getString(ACCOUNT, "");
	}

	public static void setAccount(Context context, String account) {
		putString(context, ACCOUNT, account);
	}

	/** 企业接口地址 */
	public static String getEnterpriseAPI(Context context) {
		return prefs(context).getString(ENTERPRISE_API, "");
	}

	public static void setEnterpriseAPI(Context context, String api) {
		putString(context, ENTERPRISE_API, api);
	}

	public static long getEnterpriseNo(Context context) {
		return prefs(context).getLong(ENTERPRISE_NO, 0L);
	}

	public static void setEnterpriseNo(Context context, long enterpriseNo) {
		putLong(context, ENTERPRISE_NO, enterpriseNo);
	}

	public static void setEnterpriseNo(Context context, Long enterpriseNo) {
		putLong(context, ENTERPRISE_NO, enterpriseNo == null ? 0L : enterpriseNo);
	}

	public static void setEnterpriseName(Context context, String name) {
		putString(context, ENTERPRISE_NAME, name);
	}

	/** 附件上传地址 */
	public static String getUploadApi(Context context) {
		return prefs(context).getString(UPLOAD_API, "");
	}

	public static void setUploadApi(Context context, String api) {
		putString(context, UPLOAD_API, api);
	}

	/** The upload address of the enterprise, else the one of the current enterprise. */
	public static String getUploadApi(Context context, long entid) {
		String api = prefs(context).getString(UPLOAD_API + "_" + entid, "");
		return TextUtils.isEmpty(api) ? getUploadApi(context) : api;
	}

	/** Keeps the upload address of the enterprise (and as the current one). */
	public static void setUploadApi(Context context, String api, long entid) {
		prefs(context).edit().putString(UPLOAD_API + "_" + entid, api).putString(UPLOAD_API, api).apply();
	}

	/** The login answer kept for the next start; null when none. */
	public static UserInfo getUser(Context context) {
		String json = prefs(context).getString(USER, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return new Gson().fromJson(json, UserInfo.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static void setUser(Context context, UserInfo user) {
		putString(context, USER, user == null ? "" : new Gson().toJson(user));
	}

	public static long getUserid(Context context) {
		return prefs(context).getLong(USERID, 0L);
	}

	public static void setUserid(Context context, long userid) {
		putLong(context, USERID, userid);
	}

	/** Whether a user is signed in. */
	public static boolean isOnline(Context context) {
		return prefs(context).getBoolean(ONLINE, false);
	}

	public static void setOnline(Context context, boolean online) {
		putBoolean(context, ONLINE, online);
	}

	public static boolean isKeepPushService(Context context) {
		return prefs(context).getBoolean(KEEP_PUSH, true);
	}

	public static void setKeepPushService(Context context, boolean keep) {
		putBoolean(context, KEEP_PUSH, keep);
	}

	public static void setDeviceToken(Context context, String token) {
		putString(context, DEVICE_TOKEN, token);
	}

	public static void setShowUpdateInfo(Context context, boolean show) {
		putBoolean(context, SHOW_UPDATE_INFO, show);
	}

	/** Map: the one chosen in the settings, AutoNavi (Navi) by default */
	public static AppData.MapVendor getMapType(Context context) {
		return AppData.MapVendor.valueOf(prefs(context).getInt(MAP_TYPE, AppData.MapVendor.Navi.value()));
	}

	public static void setMapType(Context context, AppData.MapVendor vendor) {
		prefs(context).edit().putInt(MAP_TYPE, vendor.value()).apply();
	}

	/** Whether the camera must write to the path given it (not its own place). */
	public static boolean isTakePhotoForcedPath(Context context) {
		return prefs(context).getBoolean(TAKE_PHOTO_FORCED_PATH, false);
	}

	public static void setTakePhotoForcedPath(Context context, boolean forced) {
		putBoolean(context, TAKE_PHOTO_FORCED_PATH, forced);
	}

	/** The photo the camera was last asked to take: its media address and its file. */
	public static Uri getPhotoUri(Context context) {
		String uri = prefs(context).getString(PHOTO_URI, "");
		return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
	}

	public static String getPhotoPath(Context context) {
		return prefs(context).getString(PHOTO_PATH, "");
	}

	public static void setPhoto(Context context, Uri uri, String path) {
		prefs(context).edit().putString(PHOTO_URI, uri == null ? "" : uri.toString()).putString(PHOTO_PATH, path)
				.apply();
	}

	/** The form field that asked for the last photo or file. */
	public static String getFormTagName(Context context) {
		return prefs(context).getString(FORM_TAG_NAME, "");
	}

	public static void setFormTagName(Context context, String tag) {
		putString(context, FORM_TAG_NAME, tag);
	}
}
