package cn.oa.android.support.app.model;

import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.dao.AccountInfoDao;

/**
 * Base of the saved-accounts model: holds the DAO of the ACCOUNT_INFO table, which the app's
 * AccountModel reads and writes.
 */
public class AccountModel extends BaseModel<AccountInfo> {

	protected AccountInfoDao accountDao;

	public AccountModel() {
		accountDao = mDaoSession.getAccountInfoDao();
	}
}
