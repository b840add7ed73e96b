package cn.oa.android.app.component.comment.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.oa.android.support.app.AppContextBase;

/**
 * How far the comments of each object (module and object id) were synced, for the current user:
 * the server's sync time, the last comment id fetched and the total count.
 */
public class CommentSharedPreferencesUtil {

	private static CommentSharedPreferencesUtil instance;

	public static CommentSharedPreferencesUtil getInstance() {
		if (instance == null) {
			instance = new CommentSharedPreferencesUtil();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return AppContextBase.getInstance().getSharedPreferences("comment_sync", Context.MODE_PRIVATE);
	}

	private String key(String name, long moduleId, long objId) {
		return name + "_" + AppContextBase.getInstance().getUserNo() + "_" + moduleId + "_" + objId;
	}

	/** 0 before the first sync. */
	public long getSynctime(long moduleId, long objId) {
		return prefs().getLong(key("synctime", moduleId, objId), 0L);
	}

	/** 0 before the first sync. */
	public long getLastCommentId(long moduleId, long objId) {
		return prefs().getLong(key("lastid", moduleId, objId), 0L);
	}

	public void saveSyncStatsByModuleid_Objid(long moduleId, long objId, long lastCommentId, long total, long synctime) {
		prefs().edit().putLong(key("lastid", moduleId, objId), lastCommentId)
				.putLong(key("total", moduleId, objId), total)
				.putLong(key("synctime", moduleId, objId), synctime).apply();
	}
}
