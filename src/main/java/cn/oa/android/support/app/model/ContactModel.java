package cn.oa.android.support.app.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.dao.ContactInfoDao;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.job.event.SyncContactsLocalEvent;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.dao.query.QueryBuilder;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone's address book, copied into CONTACT_INFO for the current user so that it can be paged,
 * searched and sorted by pinyin.
 */
public class ContactModel extends BaseModel<ContactInfo> {

	private static ContactModel instance;
	private ContactInfoDao contactInfoDao;

	public static ContactModel getInstance() {
		if (instance == null) {
			instance = new ContactModel();
		}
		return instance;
	}

	public ContactModel() {
		contactInfoDao = mDaoSession.getContactInfoDao();
	}

	/**
	 * One page (pageNo from 1) of the user's contacts in pinyin order; a non-empty keyword keeps
	 * those whose name, phone or pinyin contains it.
	 */
	public List<ContactInfo> loadContacts(String keyword, int pageNo, int pageSize) {
		QueryBuilder<ContactInfo> qb = contactInfoDao.queryBuilder();
		qb.where(ContactInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));
		if (!TextUtils.isEmpty(keyword)) {
			String like = "%" + keyword.trim() + "%";
			qb.whereOr(ContactInfoDao.Properties.Name.like(like), ContactInfoDao.Properties.Phone.like(like),
					ContactInfoDao.Properties.Pinyin.like(like));
		}
		qb.orderAsc(ContactInfoDao.Properties.Pinyin);
		if (pageSize > 0) {
			qb.offset(pageNo > 1 ? (pageNo - 1) * pageSize : 0).limit(pageSize);
		}
		return qb.list();
	}

	/** Reads the address book again in the background; SyncContactsLocalEvent tells the outcome. */
	public void checkContactsUpdateJob() {
		AppContextBase.getInstance().getJobManager().addJobInBackground(new SyncContactsJob());
	}

	/** The address book's phone numbers, one ContactInfo each. */
	List<ContactInfo> readPhoneContacts() {
		List<ContactInfo> list = new ArrayList<ContactInfo>();
		ContentResolver resolver = AppContextBase.getInstance().getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(1);
				String phone = cursor.getString(2);
				if (TextUtils.isEmpty(phone)) {
					continue;
				}
				ContactInfo info = new ContactInfo();
				info.setContactid(cursor.getString(0));
				info.setName(TextUtils.isEmpty(name) ? phone : name);
				info.setPhone(phone.replaceAll("[\\s-]", ""));
				info.setPinyin(toPinyin(info.getName()));
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Replaces the user's rows when the address book differs from them; true when it did. */
	boolean replaceContacts(List<ContactInfo> contacts) {
		long userid = AppContextBase.getInstance().getUserNo();
		List<ContactInfo> stored = contactInfoDao.queryBuilder()
				.where(ContactInfoDao.Properties.Userid.eq(userid)).list();
		if (keys(stored).equals(keys(contacts))) {
			return false;
		}
		long now = System.currentTimeMillis();
		for (ContactInfo info : contacts) {
			info.setCid(buildCid());
			info.setUserid(userid);
			info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
			info.setCrtime(now);
			info.setUptime(now);
		}
		contactInfoDao.deleteInTx(stored);
		contactInfoDao.insertInTx(contacts);
		return true;
	}

	private static Set<String> keys(List<ContactInfo> list) {
		Set<String> set = new HashSet<String>();
		for (ContactInfo info : list) {
			set.add(info.getContactid() + "\n" + info.getName() + "\n" + info.getPhone());
		}
		return set;
	}

	/** Lower-case pinyin of the Chinese characters, other characters as they are: "张三a" gives "zhangsana". */
	static String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] spells = c > 128 ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
			if (spells != null && spells.length > 0) {
				sb.append(spells[0].replaceAll("[^a-zA-Z]", ""));
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/** Copies the address book into the table, off the main thread. */
	static class SyncContactsJob extends Job {

		private static final long serialVersionUID = 1L;

		SyncContactsJob() {
			super(new Params(Priority.NORMAL).groupBy("sync_contacts"));
		}

		@Override
		public void onAdded() {
		}

		@Override
		public void onRun() throws Throwable {
			post(1);
			ContactModel model = ContactModel.getInstance();
			boolean changed = model.replaceContacts(model.readPhoneContacts());
			post(changed ? 2 : 3);
		}

		@Override
		protected void onCancel() {
			post(3);
		}

		@Override
		protected boolean shouldReRunOnThrowable(Throwable throwable) {
			Logger.getLogger().e("SyncContactsJob#failed#" + throwable);
			return false;
		}

		private void post(int what) {
			AppContextBase.getInstance().getEventBus().post(new SyncContactsLocalEvent(what));
		}
	}
}
