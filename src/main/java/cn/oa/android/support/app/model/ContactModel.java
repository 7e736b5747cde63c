/*
 * Mirrors the device's contacts into the local ContactInfo table and serves paged searches over
 * that copy. checkContactsUpdate builds a fingerprint by MD5-hashing the joined raw-contact
 * VERSION values and compares it with the hash saved in preferences under TAG. Only when the two
 * differ does it wipe the table, reload every contact from the contacts provider, and save the new
 * hash. checkContactsUpdateJob queues a SyncContactsLocalJob for background work. Each stored row
 * is stamped with the current enterprise and user numbers, and loadContacts filters on both.
 */
package cn.oa.android.support.app.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.lib.util.Md5;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.dao.ContactInfo;
import cn.oa.android.support.app.dao.ContactInfoDao;
import cn.oa.android.support.app.job.SyncContactsLocalJob;
import cn.oa.android.support.app.util.StringUtil;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ContactModel extends BaseModel<ContactInfo> {
	/**
	 * Lazily created singleton; getInstance has no synchronization.
	 */
	private static ContactModel instance;

	/**
	 * DAO taken from the mDaoSession supplied by BaseModel.
	 */
	private ContactInfoDao contactInfoDao = mDaoSession.getContactInfoDao();

	/**
	 * Also used as the preferences key under which the contacts fingerprint is stored.
	 */
	public static final String TAG = ContactModel.class.getSimpleName();

	/**
	 * Appends every raw contact's VERSION, in cursor order, into one string. The provider raises a
	 * raw contact's VERSION whenever it changes, so the string changes too. If the query or
	 * iteration throws, the text appended so far is returned, which is empty when the query itself
	 * failed.
	 */
	private String getContactsVersion() {
		StringBuffer version = new StringBuffer();
		Cursor cur = null;
		try {
			// 查询联系人数据
			cur = AppContextBase
					.getInstance()
					.getContentResolver()
					.query(ContactsContract.RawContacts.CONTENT_URI, null, null,
							null, null);
			while (cur.moveToNext()) {
				version.append(cur.getString(cur
						.getColumnIndex(ContactsContract.RawContacts.VERSION)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released even when reading a row throws.
			if (cur != null) {
				cur.close();
			}
		}
		return version.toString();
	}

	/**
	 * getInstance
	 * 
	 * @return
	 */
	public static ContactModel getInstance() {
		if (instance == null) {
			instance = new ContactModel();
		}
		return instance;
	}

	/**
	 * Falls back to the literal "first" when no hash has been stored under TAG yet.
	 */
	private String getOldVersion(){
		return PreferenceModel.getInstance().getValue(TAG, "first");
	}
	/***
	 * 加载手机联系人列表
	 * 
	 * @Title: loadContactsToLocalDB
	 * @param
	 *
	 * @return void
	 */
	private void loadContactsToLocalDB() {
		// Rows are buffered here and written in batches, not one insert per contact.
		List<ContactInfo> contactLists = new ArrayList<ContactInfo>();
		ContentResolver cResidver = AppContextBase.getInstance()
				.getContentResolver();
		Cursor cursor = cResidver.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		String id, name, number;
		Logger.getLogger().d(TAG, "loadContactsToLocalDB");
		// One row is written per phone number, so a contact with two numbers yields two rows that
		// share the same contactid, name and pinyin.
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			name = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String pinyin = StringUtil.getPinyin(name);
			// Selects the phone rows whose CONTACT_ID equals this contact's id, with the id
			// concatenated into the selection text.
			Cursor phoneCursor = AppContextBase
					.getInstance()
					.getContentResolver()
					.query(Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID + " = " + id,
							null,
							null);
			// Stays false when the contact has no phone rows. That case still produces a single
			// row with an empty phone, so the contact remains searchable by name.
			boolean flag = false;
			//遍历多个电话号码
			while (phoneCursor.moveToNext()) {
				flag = true;
				number = phoneCursor.getString(phoneCursor
						.getColumnIndex(Phone.NUMBER));// 获取电话号码
				ContactInfo info = new ContactInfo();
				info.setCid(buildCid());
				info.setCrtime(System.currentTimeMillis());
				info.setEmail("");
				info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
				info.setState(AppData.Status.NORMAL.value());
				info.setUptime(System.currentTimeMillis());
				info.setContactid(id);
				info.setName(name);
				info.setPinyin(pinyin);
				info.setPhone(number);
				info.setUserid(AppContextBase.getInstance().getUserNo());
				contactLists.add(info);
			}
			phoneCursor.close();
			if(!flag){
				ContactInfo info = new ContactInfo();
				info.setContactid(id);
				info.setCid(buildCid());
                info.setCrtime(System.currentTimeMillis());
                info.setEmail("");
                info.setEntid(AppContextBase.getInstance().getEnterpriseNo());
                info.setState(AppData.Status.NORMAL.value());
                info.setUptime(System.currentTimeMillis());
                info.setName(name);
                info.setPinyin(pinyin);
                info.setPhone("");
                info.setUserid(AppContextBase.getInstance().getUserNo());
                contactLists.add(info);
			}
			// Flushes in one transaction once 50 or more rows are buffered. The check runs after
			// each whole contact, so a batch can exceed 50, e.g. 49 buffered plus a contact with 3
			// numbers gives 52.
			if(contactLists.size()>=50){
				contactInfoDao.insertOrReplaceInTx(contactLists);
				contactLists.clear();
			}
			Logger.getLogger().i("load contacts:%d",contactLists.size());
		}
		cursor.close();
		
		// Writes whatever is left below the batch size after the last contact.
		if(contactLists.size()>0){
			contactInfoDao.insertOrReplaceInTx(contactLists);
		}
		contactLists.clear();
	}

	private void setNewVersion(String version){
		PreferenceModel.getInstance().setValue(TAG, version);
	}
	/**
	 * checkContactsUpdate
	 */
	public void checkContactsUpdate(){
		// Order matters: the old rows are deleted and reloaded before the new hash is saved. If
		// the load throws, the stored hash stays old and the next check retries.
		String oldVersion=getOldVersion();
		String newVersion=Md5.MD5(getContactsVersion());
		Logger.getLogger().d("version", "old version---"+oldVersion);
		Logger.getLogger().d("version", "new version---"+newVersion);
		if(!newVersion.equals(oldVersion)){
			contactInfoDao.deleteAll();
			loadContactsToLocalDB();
			setNewVersion(newVersion);
		}
	}
	/**
	 * checkContactsUpdateJob
	 */
	public void checkContactsUpdateJob(){
		AppContextBase.getInstance().getJobManager()
		.addJobInBackground(new SyncContactsLocalJob());
	}


	/**
	 * deleteInfo
	 * 
	 * @param cid
	 */
	public void deleteInfo(long cid) {
		contactInfoDao.deleteByKey(cid);
	}

	/**
	 * getAllCounts
	 * 
	 * @return
	 */
	public int getAllCounts() {
		// Counts rows straight from the contacts provider by walking the cursor, not from the
		// local table.
		ContentResolver cResidver = AppContextBase.getInstance()
				.getContentResolver();
		Cursor cursor = cResidver.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		int i = 0;
		while (cursor.moveToNext()) {
			i++;
		}
		cursor.close();
		return i;
	}

	/**
	 * insertOrReplace
	 * 
	 * @param info
	 * @return
	 */
	public long insertOrReplace(ContactInfo info) {
		return contactInfoDao.insertOrReplace(info);
	}

	/**
	 * loadInfo
	 * 
	 * @param cid
	 * @return
	 */
	public ContactInfo loadInfo(long cid) {
		return contactInfoDao.load(cid);
	}

	/***
	 * loadList
	 * 
	 * @return
	 */
	public List<ContactInfo> loadList() {
		return contactInfoDao.loadAll();
	}

	/**
	 * loadContacts
	 * 
	 * @param keyword
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<ContactInfo> loadContacts(String keyword, int page, int pageSize) {
		// Pages are 1-based. Page 0 or 1 gives offset 0, and page 3 with pageSize 20 gives offset
		// 40.
		int start = 0;
		if (page > 1) {
			start = (page - 1) * pageSize;
		}

		QueryBuilder<ContactInfo> builder = contactInfoDao.queryBuilder();
		builder.where(ContactInfoDao.Properties.Entid.eq(AppContextBase	.getInstance().getEnterpriseNo()),
					  ContactInfoDao.Properties.Userid.eq(AppContextBase.getInstance().getUserNo()));

		// An empty keyword skips text matching. Otherwise the keyword is matched as a substring of
		// name, phone or pinyin. This OR group is ANDed with the enterprise and user filter above.
		if (!cn.oa.android.lib.util.StringUtil.isEmpty(keyword)) {
			String search = "%" + keyword + "%";
			builder.whereOr(ContactInfoDao.Properties.Name.like(search),
					ContactInfoDao.Properties.Phone.like(search),
					ContactInfoDao.Properties.Pinyin.like(search));
		}
		return builder.limit(pageSize).offset(start).list();
	}
}
