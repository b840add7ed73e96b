package cn.oa.android.support.app.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.user.LoginConfig;

/**
 * Attachments picked: the local files picked (gallery, camera, file picker) as attachments still to be
 * uploaded.
 */
public class AttachmentUtil {

	/** The picked photos (paths), those that exist, as local attachments. */
	public static List<AttachmentInfo> selectPhoto(Context context, ArrayList<String> paths) {
		List<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
		if (paths != null) {
			for (String path : paths) {
				AttachmentInfo att = local(path);
				if (att != null) {
					list.add(att);
				}
			}
		}
		return list;
	}

	/** The photo the camera took last (see UIHelper.popCameraActivity); empty when there is none. */
	public static List<AttachmentInfo> takePhotoResult(Context context) {
		List<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
		AttachmentInfo att = local(LoginConfig.getPhotoPath(context));
		if (att != null) {
			list.add(att);
		}
		return list;
	}

	/** The file at path, or the files in the folder at path, as local attachments. */
	public static List<AttachmentInfo> selectFile(Context context, String path) {
		List<AttachmentInfo> list = new ArrayList<AttachmentInfo>();
		if (TextUtils.isEmpty(path)) {
			return list;
		}
		File file = new File(path);
		File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
		if (files != null) {
			for (File f : files) {
				if (f.isFile()) {
					AttachmentInfo att = local(f.getPath());
					if (att != null) {
						list.add(att);
					}
				}
			}
		}
		return list;
	}

	/** A local attachment of the file; null when the file does not exist. */
	static AttachmentInfo local(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		AppContextBase app = AppContextBase.getInstance();
		AttachmentInfo att = new AttachmentInfo();
		att.setFilename(file.getName());
		att.setFilepath(file.getPath());
		att.setFilesize(file.length());
		att.setFiletype(FileUtil.getExtensionName(file.getName()));
		att.setIsimage(FileUtil.isImage(file.getName()));
		att.setIslocal(true);
		att.setIsupload(true);
		att.setCid(StringUtil.getLongUUID());
		att.setState(AppData.Status.POST_UNSTART.value());
		att.setCrtime(System.currentTimeMillis());
		att.setUptime(att.getCrtime());
		if (app != null) {
			att.setUserid(app.getUserNo());
			att.setEntid(app.getEnterpriseNo());
		}
		return att;
	}

	/**
	 * The first path of an upload's files ({"field":["path", ...]} or a plain list); null when
	 * there is none.
	 */
	public static String firstFilePath(String filesJson) {
		if (TextUtils.isEmpty(filesJson)) {
			return null;
		}
		try {
			String s = filesJson.trim();
			if (s.startsWith("[")) {
				JSONArray array = new JSONArray(s);
				return array.length() > 0 ? array.optString(0, null) : null;
			}
			JSONObject object = new JSONObject(s);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				JSONArray array = object.optJSONArray(keys.next());
				if (array != null && array.length() > 0) {
					return array.optString(0, null);
				}
			}
		} catch (JSONException e) {
			return null;
		}
		return null;
	}
}
