package cn.oa.android.support.app.model;

import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.AppClient;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ParamInfo;
import cn.oa.android.support.app.dao.ParamInfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * The option trees (categories) of form items, kept in PARAM_INFO per module, form and item name.
 */
public class ParamModel extends BaseModel<ParamInfo> {

	private static ParamModel instance;
	private ParamInfoDao paramInfoDao;

	public static ParamModel getInstance() {
		if (instance == null) {
			instance = new ParamModel();
		}
		return instance;
	}

	public ParamModel() {
		paramInfoDao = mDaoSession.getParamInfoDao();
	}

	private QueryBuilder<ParamInfo> itemQuery(long moduleid, long formid, String itemname) {
		QueryBuilder<ParamInfo> qb = paramInfoDao.queryBuilder();
		qb.where(ParamInfoDao.Properties.Moduleid.eq(moduleid), ParamInfoDao.Properties.Formid.eq(formid),
				ParamInfoDao.Properties.Itemname.eq(itemname),
				ParamInfoDao.Properties.Entid.eq(AppContextBase.getInstance().getEnterpriseNo()));
		return qb;
	}

	/**
	 * Every option of the item, the whole tree, top level first and each level in its sort order,
	 * so a screen can show level 0 and find each row's children by parentid. The rows always start
	 * from the root, whether the screen asks to go back to it (fromRoot) or to refresh in place.
	 */
	public List<ParamInfo> loadParamList(long moduleid, long formid, String itemname, boolean fromRoot) {
		fetch(moduleid, formid, itemname);
		return itemQuery(moduleid, formid, itemname).orderAsc(ParamInfoDao.Properties.Level)
				.orderAsc(ParamInfoDao.Properties.Sort).list();
	}

	/**
	 * The item's options as the server has them now replace the stored ones (blocking: the screens
	 * load them in the background); without an answer the stored ones stay.
	 */
	@SuppressWarnings("unchecked")
	private void fetch(long moduleid, long formid, String itemname) {
		Group<ParamInfo> fetched;
		try {
			fetched = (Group<ParamInfo>) AppClient.getInstance().fetchParamList(0, moduleid, formid, itemname, "");
		} catch (Throwable e) {
			return;
		}
		if (fetched == null) {
			return;
		}
		long entid = AppContextBase.getInstance().getEnterpriseNo();
		for (ParamInfo info : fetched) {
			info.setLocalid(null);
			info.setModuleid(moduleid);
			info.setFormid(formid);
			info.setItemname(itemname);
			info.setEntid(entid);
		}
		paramInfoDao.deleteInTx(itemQuery(moduleid, formid, itemname).list());
		paramInfoDao.insertInTx(fetched);
	}

	/** Null when the item has no option with this id. */
	public ParamInfo loadInfoByParamId(long moduleid, long formid, String itemname, long paramid) {
		List<ParamInfo> list = itemQuery(moduleid, formid, itemname)
				.where(ParamInfoDao.Properties.Paramid.eq(String.valueOf(paramid))).limit(1).list();
		return list.isEmpty() ? null : list.get(0);
	}
}
