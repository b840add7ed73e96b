/*
 * Keeps the app's saved login accounts as AccountInfo rows in the accountDao inherited from the
 * base model, with one shared instance handed out by getInstance. Saving looks a row up by account
 * name, fills it from the login form and writes it back. setEnterprise, updateAccount and
 * removeAutoLogin only change a row that already exists. updateAccount also copies the row as JSON
 * into shared preferences, and getAllAccount reads that copy back when the table is empty.
 */
package cn.oa.android.api.model;

import android.content.Context;
import android.util.Base64;

import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.dao.AccountInfo;
import cn.oa.android.support.app.dao.AccountInfoDao;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AccountModel extends cn.oa.android.support.app.model.AccountModel{

    /**
     * Created lazily on the first getInstance call and returned to every later caller.
     */
    private static AccountModel mAccountModel;
    
    /**
     * Preferences key under which updateAccount stores the JSON copy of the current account.
     */
    private String SAVE_ACCOUNT_FLAG = "save_account_flag";

    public static AccountModel getInstance() {
        if(null == mAccountModel) {
            mAccountModel = new AccountModel();
        }

        return mAccountModel;
    }

    /**
     * Removes every account row but leaves the preferences copy, so getAllAccount can still return
     * that one account afterwards.
     */
    public void clearData() {
        Logger.getLogger().d("AccountModel_clearData#");
        accountDao.deleteAll();
    }

    public void clearPassword(String account) {
        // Deletes every whole row whose account equals the argument, not only its password column;
        // entities already loaded in memory are not detached.
        accountDao.queryBuilder().where(AccountInfoDao.Properties.Account.eq(account)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns the first row whose account matches. With no match it returns a new, unsaved record
     * with a fresh cid and state 0 whose account is still unset, so callers never get null from
     * here.
     */
    public AccountInfo getAccount(Context context, String account) {
        AccountInfo ai = null;
        List<AccountInfo> list = accountDao.queryBuilder().where(AccountInfoDao.Properties.Account.eq(account)).list();
        if (null != list && list.size() > 0) {
            ai = list.get(0);
        }

        if (null == ai) {
            ai = new AccountInfo();
            ai.setCid(StringUtil.getLongUUID());
            ai.setUptime(ai.getCrtime());
            ai.setState(0);
        }
        Logger.getLogger().d("AccountModel_getAccount#" + ai.getAccount());
        return ai;
    }

    public List<AccountInfo> getAllAccount(Context context) {
        List<AccountInfo> infos = new ArrayList<AccountInfo>();

        infos.addAll(loadList());

        // fall back to the account saved in preferences
        if(infos.size() == 0) {
            AccountInfo account = new AccountInfo();
            // Reads the JSON that updateAccount wrote. An empty string means nothing was saved and
            // the list stays empty; a parse failure is only printed and also leaves it empty.
            String uid = (String) SharedPreferencesUtils.getParam(context, SAVE_ACCOUNT_FLAG, "");
            try {
                if(!cn.oa.android.lib.util.StringUtil.isEmpty(uid)) {
                    account = JSONUtils.fromJson(uid, AccountInfo.class);
                    infos.add(account);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return infos;
    }
    
    public long insertOrReplace(AccountInfo info) {
        Logger.getLogger().d("AccountModel_insertOrReplace#" + info.getAccount());
        return accountDao.insertOrReplace(info);
    }

    public List<AccountInfo> loadList() {
        return accountDao.loadAll();
    }

    /**
     * Turns off auto-login for the account LoginConfig reports as current. When no row matches
     * nothing changes, and any exception is printed rather than thrown.
     */
    public void removeAutoLogin(Context context) {
        try {
            String account = LoginConfig.getAccount(context);
            AccountInfo info = null;
            List<AccountInfo> list = accountDao.queryBuilder().where(AccountInfoDao.Properties.Account.eq(account)).list();
            if (null != list && list.size() > 0)
                info = list.get(0);
            if (null != info) {
                info.setAutologin(0);
                Logger.getLogger().d("AccountModel_removeAutoLogin#" + info.getAccount());
                accountDao.update(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveAccount(Context context, String account, String password, boolean rememberPwd, boolean autoLogin, long ttl, String entkey) {
        // Uses the current clock time as the last active time.
        saveAccount(context, account, password, rememberPwd, autoLogin, ttl, System.currentTimeMillis(), entkey);
    }
    
    public void saveAccount(Context context, String account, String password, boolean rememberPwd, boolean autoLogin, long ttl, long time, String entkey) {
        String ep = "";
        try {
            // Base64 form of the password. If password is null the exception is caught and an
            // empty string is stored instead.
            ep = new String(Base64.encode(password.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        } // hide password
    	
        // Reuses the stored row for this account when one exists, so columns not set below, such
        // as userid and entid, keep their values; otherwise a fresh record is filled in.
        AccountInfo ai = getAccount(context, account);
        if (null == ai) {
            ai = new AccountInfo();
            ai.setCid(StringUtil.getLongUUID());
            ai.setUptime(ai.getCrtime());
            ai.setState(0);
        }

        ai.setAccount(account);
        ai.setPassword(ep);
        ai.setAutologin(autoLogin ? 1 : 0);
        ai.setExpiredtime(ttl);
        ai.setLastactivetime(time);
        ai.setRemember_pwd(rememberPwd ? 1 : 0);
        // Each save clears the remembered-enterprise flag; setEnterprise sets it again once an
        // enterprise is chosen.
        ai.setRemember_enp(0);
        ai.setEntkey(entkey);

        Logger.getLogger().d("AccountModel_saveAccount#" + account);
        insertOrReplace(ai);
    }

    /**
     * Needs an existing row for the account: without one it returns without writing. Otherwise it
     * records the enterprise id, the remember flag and the current time as last activity.
     */
    public void setEnterprise(Context context, String account, long id, boolean remember) {
    	long curtime = System.currentTimeMillis();
    	AccountInfo ai = null;
    	List<AccountInfo> list = accountDao.queryBuilder().where(AccountInfoDao.Properties.Account.eq(account)).list();
        if (null != list && list.size() > 0)
            ai = list.get(0);
        
        if (null == ai) return;
        ai.setEntid(id);
        ai.setRemember_enp(remember ? 1 : 0);
        ai.setLastactivetime(curtime);
        
        Logger.getLogger().d("AccountModel_setEnterprise#" + ai.getAccount());
        accountDao.update(ai);
    }
    
    public void update(AccountInfo info) {
        Logger.getLogger().d("AccountModel_update#" + info.getAccount());
        accountDao.update(info);
    }
    
    /**
     * Stamps userid and entid on the current account's row, then mirrors the updated row as JSON
     * in preferences. If the update throws, the preferences copy is not written, and no error
     * reaches the caller.
     */
    public void updateAccount(Context context, long userid, long entid) {
        try {
            String account = LoginConfig.getAccount(context);
            AccountInfo info = null;
            List<AccountInfo> list = accountDao.queryBuilder().where(AccountInfoDao.Properties.Account.eq(account)).list();
            if (null != list && list.size() > 0)
                info = list.get(0);
            if (null != info) {
                info.setUserid(userid);
                info.setEntid(entid);
                Logger.getLogger().d("AccountModel_updateAccount1#" + info.getAccount());
                accountDao.update(info);
                SharedPreferencesUtils.setParam(context, SAVE_ACCOUNT_FLAG, JSONUtils.toJson(info));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
