/*
 * Stores SDK account details, settings flags, a cached profile and pending in-app purchase records
 * in a local SQLite database. A shared instance from getInstance hands out one writable connection
 * through openDatabase and closeDatabase. It counts nested opens so that the connection closes
 * only when the last holder releases it. Each read or write method opens the connection, runs its
 * statement and closes it again. The update methods first read the current row to choose between
 * update and insert, which nests a second open inside the first. The account, setup and profile
 * tables each hold one row with a fixed _id. transaction_info keeps many purchase rows, filtered
 * by the current Profile's session account and game id.
 */
package com.prirarel.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirarel.lib.provision.Profile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbManager extends SQLiteOpenHelper {

	/**
	 * Shared instance created by the first getInstance call and reused after that.
	 */
	private static DbManager dbManager;
	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes existing databases run
	 * onUpgrade.
	 */
	private static int version = 10;
	private static String dbName = "WecanSDK.db";
	/**
	 * Connection used by every query method; it is assigned when the open count rises from 0 to 1.
	 */
	private SQLiteDatabase db;
	/**
	 * Number of outstanding openDatabase calls not yet matched by closeDatabase.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	
	
	public DbManager(Context context) {
		super(context, dbName, null, version);
	}
	
	/**
	 * Only the first call's context is used to build the helper; contexts passed later are
	 * ignored.
	 */
	public static DbManager getInstance(Context context){
		if(dbManager==null){
			dbManager = new DbManager(context);
		}
		return dbManager;
	}
	
	public synchronized SQLiteDatabase openDatabase(){
        // Only the 0-to-1 step opens the database. For example, updateAccount opens (count 1), its
        // nested getAccount opens (2) and closes (1), and db stays open for the update that
        // follows.
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            db = getWritableDatabase();
        }
        return db; 
    }
    
    public synchronized void closeDatabase(){
        // Each openDatabase needs exactly one matching closeDatabase. An extra call would close
        // the connection while another method still uses it, and a missing call keeps it open.
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            db.close();
 
        }
    }
	
	/**
	 * 当数据库首次被建立时执行，例如：创建表、初始化数据等。 
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade rerun this method on an existing database without failing
		// on tables that are already there.
		String sql = "CREATE TABLE IF NOT EXISTS account ( _id VARCHAR(32) PRIMARY KEY, account VARCHAR(100), password VARCHAR(100), country VARCHAR(100), mobile VARCHAR(100) ,session_account VARCHAR(100) );";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS setup ( _id VARCHAR(32) PRIMARY KEY, autologin VARCHAR(1), savepassword VARCHAR(1),position VARCHAR(1),xy VARCHAR(11));";
		db.execSQL(sql);		
		
		// createdate holds text in the form yyyy-MM-dd HH:mm:ss, so ORDER BY and <= comparisons on
		// it follow time order.
		sql = "CREATE TABLE IF NOT EXISTS transaction_info (_id INTEGER PRIMARY KEY,game_id VARCHAR(255),account VARCHAR(255),to_account VARCHAR(255),sid VARCHAR(255),platform VARCHAR(1),transaction_receipt VARCHAR(4000),inapp_purchase_data VARCHAR(4000),inapp_data_signature VARCHAR(4000),product_id VARCHAR(255),extra VARCHAR(255),createdate DATETIME);";
		db.execSQL(sql);
		
		sql = "CREATE TABLE IF NOT EXISTS profile ( _id VARCHAR(32) PRIMARY KEY, json text );";
		db.execSQL(sql);
	}
	/**
	 * 当数据库需要更改时执行，例如：删除表、建立新表等。 
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Recreates any missing table first, then adds the columns added in later versions. Each
		// ALTER throws when the column already exists, for instance in a setup table onCreate just
		// built with xy, so every ALTER is caught separately.
		onCreate(db);
		try {
			String sql = "ALTER table setup add xy VARCHAR(11);";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String sql = "ALTER table account add session_account VARCHAR(100);";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns an AccountInfo. When the table is empty its id is null, which callers check
	 * to detect "no account". If several rows exist, the last row read supplies the values.
	 */
	public AccountInfo getAccount() {
		String selectQuery = "SELECT _id, account, password, country,mobile, session_account FROM account";
		openDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		AccountInfo accountInfo = new AccountInfo();
		if (cursor.moveToFirst()) {
			do {
				String id = cursor.getString(0);
				String account = cursor.getString(1);
				String password = cursor.getString(2);
				String country = cursor.getString(3);
				String mobile = cursor.getString(4);
				String session_account = cursor.getString(5);
				
				accountInfo.setId(id);
				accountInfo.setAccount(account);
				accountInfo.setPassword(password);
				accountInfo.setCountry(country);
				accountInfo.setMobile(mobile);
				accountInfo.setSessionAccount(session_account);
			} while (cursor.moveToNext());
		}
		cursor.close();
		closeDatabase();

		return accountInfo;
	}
	
	/**
	 * Only non-null arguments are written, so passing null leaves that column unchanged on an
	 * existing row.
	 */
	public void updateAccount(String sessionAccount, String account, String mobile,
			String password,String country) {
		openDatabase();
		
		ContentValues values = new ContentValues();
		if (account != null) {
			values.put("account", account);
		}
		if (mobile != null) {
			values.put("mobile", mobile);
		}
		if (password != null) {
			values.put("password", password);
		}	
		if (country != null) {
			values.put("country", country);
		}	
		
		if (sessionAccount != null) {
			values.put("session_account", sessionAccount);
		}	
		
		// Reads the current row through a nested open/close; the open counter keeps db usable for
		// the write below.
		AccountInfo accountInfo = getAccount();		
		if (accountInfo.getId() != null) {
			db.update("account", values, "_id = ?", new String[] { accountInfo.getId() });
		} else {
			// The first write creates the single account row under the fixed _id "account".
			values.put("_id", "account");
			db.insert("account", null, values);
		}
		closeDatabase();
	}
	
	/**
	 * Stores the flag as the text "1" or "0", which getSetup turns back into a boolean.
	 */
	public void updateAutoLogin (boolean autologin) {		
		openDatabase();
		
		ContentValues values = new ContentValues();
		if (autologin) {
			values.put("autologin", "1");
		} else {
			values.put("autologin", "0");
		}
		
		SetupInfo setupInfo = getSetup();	
		if (setupInfo.getId() != null) {
			db.update("setup", values, "_id = ?", new String[] { setupInfo.getId() });
		} else {
			values.put("_id", "setup");
			db.insert("setup", null, values);
		}
		closeDatabase();
	}
	
	public void updateSavepassword (boolean savepassword) {		
		openDatabase();
		
		ContentValues values = new ContentValues();
		if (savepassword) {
			values.put("savepassword", "1");
		} else {
			values.put("savepassword", "0");
		}
		
		SetupInfo setupInfo = getSetup();	
		if (setupInfo.getId() != null) {
			db.update("setup", values, "_id = ?", new String[] { setupInfo.getId() });
		} else {
			values.put("_id", "setup");
			db.insert("setup", null, values);
		}
		closeDatabase();
	}
	
	public void updatePosition (int position,int xy) {		
		openDatabase();
		
		ContentValues values = new ContentValues();
		// A position of zero or below resets the pair. For example, updatePosition(0, 55) stores
		// position "1" and xy "0", while updatePosition(3, 55) stores "3" and "55".
		if (position>0) {
			values.put("position", String.valueOf(position));
			values.put("xy", String.valueOf(xy));
		} else {
			values.put("position", "1");
			values.put("xy", "0");
		}
		
		SetupInfo setupInfo = getSetup();	
		if (setupInfo.getId() != null) {
			db.update("setup", values, "_id = ?", new String[] { setupInfo.getId() });
		} else {
			values.put("_id", "setup");
			db.insert("setup", null, values);
		}
		closeDatabase();
	}
	
 	/**
 	 * Writes both flags in a single update or insert of the one setup row.
 	 */
 	public void updateSetup(boolean autologin, boolean savepassword) {		
		openDatabase();
		
		ContentValues values = new ContentValues();
		if (autologin) {
			values.put("autologin", "1");
		} else {
			values.put("autologin", "0");
		}
		
		if (savepassword) {
			values.put("savepassword", "1");
		} else {
			values.put("savepassword", "0");
		}
		
		SetupInfo setupInfo = getSetup();	
		if (setupInfo.getId() != null) {
			db.update("setup", values, "_id = ?", new String[] { setupInfo.getId() });
		} else {
			values.put("_id", "setup");
			db.insert("setup", null, values);
		}
		closeDatabase();
	}
 	
 	
 	/**
 	 * The profile is serialized with Gson before the connection is opened, so serialization
 	 * happens outside the open/close pair.
 	 */
 	public void updateProfile (Profile newProfile) {
 		String json = BaseMethod.getGson().toJson(newProfile);
 		
 		openDatabase();
		
		ContentValues values = new ContentValues();
		if (json != null) {
			values.put("json", json);
		}
		
		// getProfile returns a fresh Profile with a null id when no row exists, which selects the
		// insert branch.
		Profile profile = getProfile();	
		if (profile.getId() != null) {
			db.update("profile", values, "_id = ?", new String[] { profile.getId() });
		} else {
			values.put("_id", "profile");
			db.insert("profile", null, values);
		}
		closeDatabase();
 	}
 	
 	public Profile getProfile() {
 		// Reads only the fixed row with _id 'profile', the one updateProfile writes.
 		String selectQuery = "SELECT _id, json FROM profile where _id='profile'";
		openDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		Profile profile = new Profile();
		if (cursor.moveToFirst()) {			
			String id = cursor.getString(0);
			String json = cursor.getString(1);
			// The stored JSON replaces the default Profile. The row's _id is set afterwards so
			// callers can tell a stored profile from the empty default.
			profile = BaseMethod.getGson().fromJson(json, Profile.class);
			profile.setId(id);
		}
		cursor.close();
		closeDatabase();
		
		return profile;
	}

	/**
	 * Reads only the first setup row. A flag is true only when its text is exactly "1"; null or
	 * any other text gives false.
	 */
	public SetupInfo getSetup() {
		String selectQuery = "SELECT _id, autologin, savepassword,position,xy FROM setup";
		openDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		SetupInfo setupInfo = new SetupInfo();
		if (cursor.moveToFirst()) {
			String id = cursor.getString(0);
			String autologin = cursor.getString(1);
			String savepassword = cursor.getString(2);
			String position = cursor.getString(3);
			String xy = cursor.getString(4);
			
			setupInfo.setId(id);

			if (autologin != null && autologin.equals("1")) {
				setupInfo.setAutologin(true);
			} else {
				setupInfo.setAutologin(false);
			}

			if (savepassword != null && savepassword.equals("1")) {
				setupInfo.setSavepassword(true);
			} else {
				setupInfo.setSavepassword(false);
			}
			
			// Empty or null text leaves position at 0, for example on a row created by
			// updateAutoLogin. Non-numeric text makes Integer.valueOf throw NumberFormatException.
			if (position!=null && position.length() > 0) {
				setupInfo.setPosition(Integer.valueOf(position));
			}
			
			if (xy!=null && xy.length() > 0) {
				setupInfo.setXy(Integer.valueOf(xy));
			}
		}
		cursor.close();
		closeDatabase();

		return setupInfo;
	}

	public String getMobile() {
		String result = null;
		AccountInfo accountInfo = getAccount();
		if (accountInfo.getId() != null) {
			result = accountInfo.getMobile();
		}
		return result;
	}
	
	public String getCountry() {
		String result = null;
		AccountInfo accountInfo = getAccount();
		if (accountInfo.getId() != null) {
			result = accountInfo.getCountry();
		}
		return result;
	}

	/**
	 * Returns the password only when both a setup row and an account row exist; otherwise it
	 * returns null.
	 */
	public String getPassword() {
		String result = null;
		SetupInfo setupInfo = getSetup();
		if (setupInfo.getId() != null) {
			AccountInfo accountInfo = getAccount();
			if (accountInfo.getId() != null) {
				result = accountInfo.getPassword();
			}
		}
		return result;
	}

	/**
	 * Returns false when no setup row exists or the autologin flag is not true.
	 */
	public boolean isAutoLogin() {
		boolean result = false;
		SetupInfo setupInfo = getSetup();
		if (setupInfo.getId() != null) {
			Boolean autologin = setupInfo.getAutologin();
			if (autologin != null && autologin) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Returns null when no setup row exists. Otherwise SetupInfo.getSavepassword turns an unset
	 * flag into false, so the result is true or false.
	 */
	public Boolean isSavePassword() {
		Boolean savepassword = null;
		SetupInfo setupInfo = getSetup();
		if (setupInfo != null && setupInfo.getId() != null) {
			savepassword = setupInfo.getSavepassword();
			if (savepassword != null && savepassword) {
				savepassword = true;
			}
		}
		return savepassword;
	}
	
	/**
	 * Defaults to 1 both when no setup row exists and when the stored position reads as 0.
	 */
	public int getPosition() {
		int position = 1;
		SetupInfo setupInfo = getSetup();
		if (setupInfo.getId() != null) {
			position = setupInfo.getPosition();
			if (position==0) {
				position = 1;
			}
		}
		return position;
	}
	
	/**
	 * Records a purchase once: a row is inserted only when no existing row has the same purchase
	 * data and signature pair.
	 */
	public void newTransaction(String toAccount, String sid, String productId,
			String extra, String inappPurchaseData, String inappDataSignature) {
	
		openDatabase();
		String selectQuery = "select * from transaction_info where inapp_purchase_data=? and inapp_data_signature=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { inappPurchaseData,inappDataSignature });
		boolean isExist = false;
		if (cursor.moveToFirst()) {
			do {
				isExist = true;
			} while (cursor.moveToNext());
		}
		if (!isExist) {
			try {
				ContentValues values = new ContentValues();
				// Account and game id come from the Profile singleton at insert time.
				// getTransactionInfos filters on the same two values, so rows saved under another
				// session are not returned.
				String gameId = Profile.getInstance().getGameId();
				values.put("game_id", gameId);
				String account = Profile.getInstance().getSessionAccount();
				values.put("account", account);
				values.put("to_account", toAccount);
				values.put("sid", sid);
				// Every row inserted here gets the platform code "G".
				values.put("platform", "G");
				values.put("product_id", productId);
				values.put("extra", extra);
				values.put("inapp_purchase_data", inappPurchaseData);
				values.put("inapp_data_signature", inappDataSignature);
				// This fixed-width format sorts as text in time order, which
				// deleteTransactionBefore and the ORDER BY in getTransactionInfos rely on.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String createDate = sdf.format(new Date());
				values.put("createdate", createDate);
				db.insert("transaction_info", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		closeDatabase();
	}

	public void deleteTransaction(String inappPurchaseData,String inappDataSignature) {
		openDatabase();
		db.delete("transaction_info", "inapp_purchase_data=? and inapp_data_signature=?", new String[] { inappPurchaseData,inappDataSignature });
		closeDatabase();
	}
	
	/**
	 * Deletes rows whose createdate is at or before the given text, compared as strings. The
	 * argument must use the same yyyy-MM-dd HH:mm:ss format to match correctly.
	 */
	public void deleteTransactionBefore(String createdate) {
		openDatabase();
		db.delete("transaction_info", "createdate<=?", new String[] { createdate });
		closeDatabase();
	}
	
	/**
	 * Returns at most the 20 newest rows for the current session account and game id. Returns null
	 * when any step throws.
	 */
	public List<TransactionInfo> getTransactionInfos(){
		openDatabase();
		try {
			String selectQuery = "select game_id, account, to_account,sid, platform,inapp_purchase_data, inapp_data_signature,product_id, extra, createdate from transaction_info where account=? and game_id=? order by createdate desc";
			Cursor cursor = db.rawQuery(selectQuery, new String[] {Profile.getInstance().getSessionAccount(),Profile.getInstance().getGameId()});		
			int i=0;
			List<TransactionInfo> transactionInfos=new ArrayList<TransactionInfo>();
			if (cursor.moveToFirst()) {		
				do {	
					// Stops after 20 rows even when the cursor holds more.
					if (i>=20) {
						break;
					}
					TransactionInfo ti = new TransactionInfo();
					String game_id = cursor.getString(0);
					ti.setGameId(game_id);
					String account = cursor.getString(1);
					ti.setAccount(account);
					String to_account = cursor.getString(2);
					ti.setToAccount(to_account);
					String sid = cursor.getString(3);
					ti.setSid(sid);
					String platform = cursor.getString(4);
					ti.setPlatform(platform);
					
					String inapp_purchase_data = cursor.getString(5);
					ti.setInappPurchaseData(inapp_purchase_data);
					String inapp_data_signature = cursor.getString(6);
					ti.setInappDataSignature(inapp_data_signature);
					String product_id = cursor.getString(7);
					ti.setProductId(product_id);
					String extra = cursor.getString(8);
					ti.setExtra(extra);
					String createdate = cursor.getString(9);
					ti.setCreatedate(createdate);
					transactionInfos.add(ti);
					i++;
				} while (cursor.moveToNext());
			}		
			cursor.close();
			closeDatabase();
			return transactionInfos;
		} catch (Exception e) {
			closeDatabase();
			e.printStackTrace();
		}
		return null;
	}
}
