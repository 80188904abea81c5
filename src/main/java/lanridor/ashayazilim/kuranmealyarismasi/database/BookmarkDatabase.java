/*
 * Keeps a saved reading place in a small local SQLite table. savePlace inserts a page number and a
 * list position, getSavedPlace reads back only the row whose id is 1, getPlaceCount reports how
 * many rows exist, and clearPlaces empties the table. The id is an INTEGER PRIMARY KEY without
 * AUTOINCREMENT, so an insert into an empty table gets id 1. Clearing before saving is therefore
 * what lets the next read see the new place. Every method gets the database from the helper and
 * closes it before returning.
 */
package lanridor.ashayazilim.kuranmealyarismasi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class BookmarkDatabase extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "kaldigim_yer_vt";
	private static String TABLE_NAME = "kaldigim_yer";
	private static String ID_COLUMN = "kaldigim_yer_id";
	private static String PAGE_COLUMN ="sayfa_no";
	private static String LIST_ORDER_COLUMN ="liste_sira_no";
	private static String OTHER1_COLUMN ="diger1";
	private static String OTHER2_COLUMN ="diger2";
	
	

  	String databasePath = null;
  	
	public BookmarkDatabase(Context context) {
		super(context, DATABASE_NAME, null, 1);
		
	}
	
	// get saved place
	public HashMap<String, String> getSavedPlace()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		//query
		String selectQuery = "SELECT * FROM "+TABLE_NAME+" where kaldigim_yer_id=1";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if(cursor!=null && cursor.moveToFirst())
		{
			// Column indexes follow the CREATE TABLE order in onCreate: 0 is the id, 1 the page
			// and 2 the list order. When no row with id 1 exists, an empty map is returned.
			map.put("sayfa_no", cursor.getString(1));
			map.put("liste_sira_no", cursor.getString(2));
		}
		// returning saved place	
		cursor.close();
		db.close();
		return map;
	}
	//save place
		public void savePlace(String pageNumber, String pageList) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(PAGE_COLUMN, pageNumber);
		values.put(LIST_ORDER_COLUMN, pageList);
		// Insert row
	      db.insert(TABLE_NAME,null, values);
	      db.close(); // Closing database connection
		}

		// Getting saved place count
		public int getPlaceCount() {
			String countQuery = "SELECT  * FROM " + TABLE_NAME;
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			// Counts by running a SELECT of every row and taking the cursor's row count, so the
			// cost grows with the table.
			int count = cursor.getCount();
			db.close();
			cursor.close();
			
			// return count
			return count;
		}
		
		public void clearPlaces()
		{
			SQLiteDatabase db = this.getWritableDatabase();
			// A null where-clause deletes every row.
			db.delete(TABLE_NAME, null, null);
			db.close();
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			String CREATE_TABLE =  "CREATE TABLE " + TABLE_NAME+ "(" +
					ID_COLUMN +" INTEGER PRIMARY KEY," +   
					PAGE_COLUMN +" TEXT,"+
					LIST_ORDER_COLUMN+" TEXT,"+
					OTHER1_COLUMN+" TEXT,"+
					OTHER2_COLUMN+" TEXT" +
					")";
			
	         db.execSQL(CREATE_TABLE);
			
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
}
