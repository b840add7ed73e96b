package cn.oa.android.support.app.model;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.PreferenceInfo;
import cn.oa.android.support.app.dao.PreferenceInfoDao;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Key-value settings kept in the PREFERENCE_INFO table. A row belongs to the user that set it; a
 * key may carry a further scope (an enterprise number in the key), so a key names one row per user.
 */
public class PreferenceModel extends BaseModel<PreferenceInfo> {

	/** Sync time of the colleague tables of one enterprise: this prefix plus the enterprise number. */
	public static final String KEY_SYNC_COLLEAGUES = "sync_colleagues_";
	/** Version of the app that last filled the colleague tables. */
	public static final String KEY_LAST_UPDATE_VERSION = "sync_colleagues_version";

	private static PreferenceModel instance;
	private PreferenceInfoDao preferenceInfoDao;

	public static PreferenceModel getInstance() {
		if (instance == null) {
			instance = new PreferenceModel();
		}
		return instance;
	}

	public PreferenceModel() {
		preferenceInfoDao = mDaoSession.getPreferenceInfoDao();
	}

	/** The current user's row of the key: a setting belongs to the user that set it. */
	private PreferenceInfo load(String key) {
		List<PreferenceInfo> list = preferenceInfoDao.queryBuilder()
				.where(PreferenceInfoDao.Properties.Key.eq(key),
						PreferenceInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo())).limit(1).list();
		return list.isEmpty() ? null : list.get(0);
	}

	/** defValue when the key was never set. */
	public String getValue(String key, String defValue) {
		PreferenceInfo info = load(key);
		return info == null ? defValue : info.getValue();
	}

	/** defValue when the key was never set or does not hold a number. */
	public long getLong(String key, long defValue) {
		String value = getValue(key, null);
		if (value == null) {
			return defValue;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public void setValue(String key, String value) {
		PreferenceInfo info = load(key);
		long now = System.currentTimeMillis();
		if (info == null) {
			info = new PreferenceInfo();
			info.setKey(key);
			info.setCid(buildCid());
			info.setCrtime(now);
			info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
			info.setUserid(AppContextBase.getInstance().getUserNo());
		}
		info.setValue(value == null ? "" : value);
		info.setUptime(now);
		preferenceInfoDao.insertOrReplace(info);
	}

	/** "" when no colleague sync has finished yet. */
	public String getLastUpdateVersion() {
		return getValue(KEY_LAST_UPDATE_VERSION, "");
	}

	/** The current enterprise's colleagues are synced again from the start next time. */
	public void setOwnUpdateTimeDefault() {
		setValue(KEY_SYNC_COLLEAGUES + AppContextBase.getInstance().getEnterpriseNo(), String.valueOf(getDefaultTime()));
	}

	/**
	 * Every other enterprise's and other user's colleagues are synced again from the start next
	 * time: a full sync of the current one empties the shared tables.
	 */
	public void setOtherUpdateTimeDefault() {
		String own = KEY_SYNC_COLLEAGUES + AppContextBase.getInstance().getEnterpriseNo();
		QueryBuilder<PreferenceInfo> qb = preferenceInfoDao.queryBuilder();
		List<PreferenceInfo> list = qb.where(PreferenceInfoDao.Properties.Key.like(KEY_SYNC_COLLEAGUES + "%"),
						PreferenceInfoDao.Properties.Key.notEq(KEY_LAST_UPDATE_VERSION),
						qb.or(PreferenceInfoDao.Properties.Key.notEq(own),
								PreferenceInfoDao.Properties.Userid.notEq(AppContextBase.getInstance().getUserNo()))).list();
		String def = String.valueOf(getDefaultTime());
		for (PreferenceInfo info : list) {
			info.setValue(def);
			info.setUptime(System.currentTimeMillis());
		}
		preferenceInfoDao.updateInTx(list);
	}
}
