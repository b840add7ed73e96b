package cn.oa.android.support.app.model;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dao.ModuleInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * The modules (apps) the current user may open in each enterprise, as the login answer lists them.
 */
public class ModuleModel extends BaseModel<ModuleInfo> {

	private static ModuleModel instance;
	private ModuleInfoDao moduleInfoDao;

	public static ModuleModel getInstance() {
		if (instance == null) {
			instance = new ModuleModel();
		}
		return instance;
	}

	public ModuleModel() {
		moduleInfoDao = mDaoSession.getModuleInfoDao();
	}

	/** Replaces the user's modules of the enterprise with list, in one transaction. */
	public void saveTx(final List<ModuleInfo> list, final long entid) {
		final long userid = AppContextBase.getInstance().getUserNo();
		mDaoSession.runInTx(new Runnable() {
			@Override
			public void run() {
				moduleInfoDao.queryBuilder().where(ModuleInfoDao.Properties.Entid.eq(entid),
						ModuleInfoDao.Properties.Userid.eq(userid))
						.buildDelete().executeDeleteWithoutDetachingEntities();
				if (list == null) {
					return;
				}
				long now = System.currentTimeMillis();
				for (ModuleInfo info : list) {
					info.setLocalid(null);
					info.setCid(buildCid());
					info.setEntid(entid);
					info.setUserid(userid);
					info.setCrtime(now);
					info.setUptime(now);
				}
				moduleInfoDao.insertInTx(list);
			}
		});
	}

	/** The user's modules of the enterprise on the home grid (desktop 1), in their menu order. */
	public List<ModuleInfo> getModuleList(long entid) {
		return getModuleList(entid, true);
	}

	/** The user's modules of the enterprise in their menu order; with desktopOnly, those on the home grid. */
	public List<ModuleInfo> getModuleList(long entid, boolean desktopOnly) {
		QueryBuilder<ModuleInfo> builder = moduleInfoDao.queryBuilder().where(ModuleInfoDao.Properties.Entid.eq(entid),
				ModuleInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));
		if (desktopOnly) {
			builder.where(ModuleInfoDao.Properties.Desktop.eq(1));
		}
		return builder.orderAsc(ModuleInfoDao.Properties.Msort).list();
	}

	/** Null when the user has no such module in the enterprise. */
	public ModuleInfo loadModuleInfo(long entid, long moduleid) {
		List<ModuleInfo> list = moduleInfoDao.queryBuilder().where(ModuleInfoDao.Properties.Entid.eq(entid),
				ModuleInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()),
				ModuleInfoDao.Properties.Moduleid.eq(moduleid)).limit(1).list();
		return list.isEmpty() ? null : list.get(0);
	}
}
