/*
 * Stores picture strings in a single SQLite table, keyed by module, item and card. open must be
 * called before any row method, because it creates the helper and sets mDb. close closes the
 * helper. The helper creates the table on first open. On a version change it drops and recreates
 * the table, which loses every row.
 */
package kr.co.allero.toddler.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PicDbAdapter {
	
	/*
	 * 데이터베이스
	 */
	private static final String DATABASE_NAME         = "toddlerPicture.db";
	private static final String DATABASE_TABLE        = "toddler_pic";
	/**
	 * Raising this number makes onUpgrade drop the table and all its rows.
	 */
	private static final int    DATABASE_VERSION      = 1;
	
	/*
	 * 테이블 생성
	 */
	private static final String DATABASE_CREATE =
		    "create table " + DATABASE_TABLE + " (" +
		    "\tmodule text not null, " +
		    "\titem integer not null, " +
		    "\tcard integer not null, " +
		    "\tpic text not null " +
		    ");";
	
	private final Context mCtx;          // 컨텍스트
	
	private DatabaseHelper mDbHelper;    // helper
	private SQLiteDatabase mDb;          // database
	
	/**
	 * The table has no primary key or unique constraint, so createRow can store several rows with
	 * the same module, item and card.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
	    DatabaseHelper(Context context) { super(context, DATABASE_NAME, null, DATABASE_VERSION); }

	    /**
	     * 데이터 테이블 생성
	     */
	    @Override
	    public void onCreate(SQLiteDatabase db) {
	    	String tag = "[DatabaseHelper] [onCreate]";
	    	Log.d(tag, DATABASE_CREATE);
	        db.execSQL(DATABASE_CREATE);
	    }

	    /**
	     * 데이터 테이블 갱신
	     */
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	    	String tag = "[DatabaseHelper] [onUpgrade]";
	    	Log.d(tag, "Upgrading database from version "+oldVersion+" to "+newVersion+", which will destroy all old data");
	    	db.execSQL("DROP TABLE IF EXISTS " +  DATABASE_TABLE);
	        onCreate(db);
	    }
	}
	
	/**
	 * 생성자
	 */
	public PicDbAdapter(Context ctx){
		mCtx = ctx;
	}
	
	/**
	 * 데이터 베이스 열기
	 * @throws SQLException
	 */
	public PicDbAdapter open() throws SQLException{
		String tag = "[DatabaseHelper] [open]";
    	Log.d(tag, "open");
		mDbHelper = new DatabaseHelper(mCtx);
		// Creates or upgrades the database file on first use. This can throw SQLException.
		mDb       = mDbHelper.getWritableDatabase();
		return this;
	}
	
	/**
	 * 데이터 베이스 닫기
	 */
	public void close(){
		// Safe to call before open. The mDb field still refers to the database after it is closed.
		if  (null != mDbHelper) { mDbHelper.close(); }
	}
	
	/**
	 * 데이터 삽입
	 */
	public long createRow(String module, int item, int card, String pic){
		ContentValues initialValues = new ContentValues();
		initialValues.put("module", module);
		initialValues.put("item", item);
		initialValues.put("card", card);
		initialValues.put("pic", pic);
		// Returns the new row id, or -1 if the insert fails.
		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}
	
	/**
	 * 데이터 수정
	 */
	public boolean updateRow(String module, int item, int card, String pic){
		ContentValues argValues = new ContentValues();
		argValues.put("pic", pic);
		// Returns true if at least one row changed. When no row matches, it returns false and
		// inserts nothing. All key values are bound as strings; for example, item 3 becomes "3".
		return mDb.update(DATABASE_TABLE, argValues, "module=? and item=? and card=?",
				new String[] {String.valueOf(module), String.valueOf(item), String.valueOf(card)}) > 0;
	}
	
	/**
	 * 데이터 삭제
	 */
	public boolean deleteRow(String module, int item, int card){
		return mDb.delete(DATABASE_TABLE, "module=? and item=? and card=?",
				new String[] {String.valueOf(module), String.valueOf(item), String.valueOf(card)}) > 0;
	}
	
	/**
	 * 특정조건의 데이터 검색
	 */
	public Map<String, Object> selectRow(String module, int item, int card){
		Map<String, Object> row = new HashMap<String, Object>();
	    
		// The first argument true makes this a DISTINCT query, and results are ordered by module
		// descending.
		Cursor c = mDb.query(true, DATABASE_TABLE, new String[] {"module", "item", "card", "pic"},
				"module=? and item=? and card=?",
				new String[] {String.valueOf(module), String.valueOf(item), String.valueOf(card)},
		            null, null, "module desc", null);
		
		// When several rows match, each one overwrites the same map keys, so the last row's values
		// remain. With no match, the method returns an empty map, not null.
		for (int i=0;i<c.getCount();i++)
		{
			c.moveToNext();
			row.put("module", c.getString(0));
			row.put("item", c.getInt(1));
			row.put("card", c.getInt(2));
			row.put("pic", c.getString(3));
	    }
		c.close();
		
		return row;
	}

}
