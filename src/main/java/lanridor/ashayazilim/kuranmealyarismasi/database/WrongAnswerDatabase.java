/*
 * Stores question records in a local SQLite table, each with its text, four options, a category, a
 * question number, the marked answer and the correct answer. The records can then be listed,
 * counted and cleared. insertWrongAnswer adds one row per call, and ids come from the INTEGER
 * PRIMARY KEY. getAllWrongAnswers hands back a live cursor. The insert, count and clear methods
 * close the database before returning.
 */
package lanridor.ashayazilim.kuranmealyarismasi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WrongAnswerDatabase extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "yanlis_online_db";
	private static String TABLE_NAME = "yanlislar";
	private static String ID_COLUMN = "yanlis_id";
	private static String QUESTION_COLUMN ="soru";
	private static String OPTION1_COLUMN ="secenek1";
	private static String OPTION2_COLUMN ="secenek2";
	private static String OPTION3_COLUMN ="secenek3";
	private static String OPTION4_COLUMN ="secenek4";
	private static String CATEGORY_COLUMN ="kategori";
	private static String QUESTION_NUMBER_COLUMN ="soru_numarasi";
	private static String MARKED_ANSWER_COLUMN ="isaretlenen_cevap";
	private static String CORRECT_ANSWER_COLUMN ="dogrucevap";
	
	

  	
	public WrongAnswerDatabase(Context context) {
		super(context, DATABASE_NAME, null, 1);
		
	}
	
	// get all wrong answers
	public Cursor getAllWrongAnswers()
	{
		//query
		String selectQuery = "Select * from "+TABLE_NAME;
		// The database is left open because the returned cursor reads through it; the caller must
		// close the cursor.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		return cursor;
	}
	//save wrong answer
		public void insertWrongAnswer(String question_number,String category, String question,String a1, String a2,String a3,String a4,
				String marked, String correct) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Every value is stored as text. The id column is left out so SQLite assigns the next
		// rowid, and a duplicate question number simply adds another row.
		values.put(QUESTION_NUMBER_COLUMN, question_number);
		values.put(CATEGORY_COLUMN, category);
		values.put(QUESTION_COLUMN, question);
		values.put(OPTION1_COLUMN, a1);
		values.put(OPTION2_COLUMN, a2);
		values.put(OPTION3_COLUMN, a3);
		values.put(OPTION4_COLUMN, a4);
		values.put(MARKED_ANSWER_COLUMN, marked);
		values.put(CORRECT_ANSWER_COLUMN, correct);
		// Insert row
	      db.insert(TABLE_NAME,null, values);
	      db.close(); // Closing database connection
		}

		// Getting wrong answer count
		public int getWrongAnswerCount() {
			String countQuery = "SELECT  * FROM " + TABLE_NAME;
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			// Counts by fetching every row and reading the cursor's row count.
			int count = cursor.getCount();
			db.close();
			cursor.close();
			
			// return count
			return count;
		}
		
		public void clearWrongAnswers()
		{
			SQLiteDatabase db = this.getWritableDatabase();
			// A null where-clause removes every stored row.
			db.delete(TABLE_NAME, null, null);
			db.close();
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// This column order fixes the cursor indexes seen through getAllWrongAnswers: 0 id, 1
			// question, 2 to 5 the options, 6 category, 7 question number, 8 marked answer, 9
			// correct answer.
			String CREATE_TABLE =  "CREATE TABLE " + TABLE_NAME+ "(" +
					ID_COLUMN +" INTEGER PRIMARY KEY," +   
					QUESTION_COLUMN +" TEXT,"+
					OPTION1_COLUMN+" TEXT,"+
					OPTION2_COLUMN+" TEXT," +
					OPTION3_COLUMN+" TEXT," +
					OPTION4_COLUMN+" TEXT," +
					CATEGORY_COLUMN+" TEXT," +
					QUESTION_NUMBER_COLUMN+" TEXT,"+
					MARKED_ANSWER_COLUMN+" TEXT,"+
					CORRECT_ANSWER_COLUMN+" TEXT"+
					")";
			
	         db.execSQL(CREATE_TABLE);
			
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
}
