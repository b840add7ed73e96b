package cn.oa.android.support.app.model;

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
		return itemQuery(moduleid, formid, itemname).orderAsc(ParamInfoDao.Properties.Level)
				.orderAsc(ParamInfoDao.Properties.Sort).list();
	}

	/** Null when the item has no option with this id. */
	public ParamInfo loadInfoByParamId(long moduleid, long formid, String itemname, long paramid) {
		List<ParamInfo> list = itemQuery(moduleid, formid, itemname)
				.where(ParamInfoDao.Properties.Paramid.eq(String.valueOf(paramid))).limit(1).list();
		return list.isEmpty() ? null : list.get(0);
	}
}
