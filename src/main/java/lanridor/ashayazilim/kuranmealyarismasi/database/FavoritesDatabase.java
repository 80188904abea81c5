/*
 * SQLite helper for one table of saved verses, looked up by surah number and verse number, both
 * stored as text. Most methods open the database, run one statement and close it before returning.
 * getAllFavoritesCursor is the exception: it hands back an open cursor that the caller must close.
 * Readers take columns by position (0 id, 1 page, 2 list order, 3 surah name, 4 surah number, 5
 * verse number, 6 meal, 7 Arabic, 8 notes), which follows the column order in onCreate.
 */
package lanridor.ashayazilim.kuranmealyarismasi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesDatabase extends SQLiteOpenHelper {


    String cachedText = null;

    /**
     * These names are concatenated straight into every SQL statement below, so they must stay
     * valid SQL identifiers.
     */
    private static String databaseName = "favori_vt";
    private static String tableName = "favori";
    private static String columnFavoriteId = "favori_id";
    private static String columnPageNumber = "sayfa_no";
    private static String columnListOrder = "liste_sira_no";
    private static String columnSurahName = "sure_ismi";
    private static String columnSurahNumber = "sure_no";
    private static String columnVerseNumber = "ayet_no";
    private static String columnMeal = "meal";
    private static String columnArabic = "arapca";
    private static String columnNotes = "notlarrr";
    private static String columnOther1 = "diger1";
    private static String columnOther2 = "diger2";
    private static String columnOther3 = "diger3";

    public FavoritesDatabase(Context context) {
        // The schema version is 1 and onUpgrade is empty, so raising the version would not change
        // an existing table.
        super(context, databaseName, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the id is TEXT, so surah and verse numbers compare as strings: "2"
        // and "02" count as different verses. The INTEGER PRIMARY KEY id is assigned by SQLite on
        // insert.
        String CREATE_TABLE = "CREATE TABLE " + tableName + "("
                + columnFavoriteId + " INTEGER PRIMARY KEY," + columnPageNumber + " TEXT,"
                + columnListOrder + " TEXT," + columnSurahName + " TEXT," + columnSurahNumber + " TEXT,"
                + columnVerseNumber + " TEXT," + columnMeal + " TEXT," + columnArabic + " TEXT," +
                columnNotes + " TEXT," + columnOther1 + " TEXT," + columnOther2 + " TEXT," + columnOther3 + " TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Counts by selecting every row and taking the cursor's row count.
     */
    public int getFavoriteCount() {
        String countQuery = "SELECT  * FROM " + tableName;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();

        cursor.close();


        return rowCount;
    }


    /**
     * Returns the notes column (index 8) of the first matching row, or "" when no row matches or
     * the note is NULL. If a verse was inserted twice, only the first row's note is read.
     */
    public String getNoteForVerse(String sure_no, String ayet_no) {

        String cacheQ = "SELECT * FROM " + tableName + " where " + columnSurahNumber + " = ? and " + columnVerseNumber + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(cacheQ, new String[]{String.valueOf(sure_no), String.valueOf(ayet_no)});
        String result = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            if (!cursor.isNull(8))
                result = cursor.getString(8);

        }
        cursor.close();
        db.close();
        return result;
    }

    public ArrayList<HashMap<String, String>> searchNotes(String term) {
        ArrayList<HashMap<String, String>> wordList;
        wordList = new ArrayList<>();
        String q = "Select * from " + tableName + " where " + columnNotes + " like ?";
        SQLiteDatabase database = this.getReadableDatabase();

        // The term is wrapped in "%" as a bound argument, so any "%" or "_" inside it also acts as
        // a wildcard. An empty term matches every non-null note. SQLite's LIKE ignores case only
        // for ASCII letters.
        Cursor cursor = database.rawQuery(q, new String[]{"%" + term + "%"});
        Log.d("sqlll", q);

        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            // sira is the 1-based position of the row within this result, not a stored column.
            int sira = 1;
            while (cursor.isAfterLast() == false) {
                String favori_id = cursor.getString(0);
                String sayfa_no = cursor.getString(1);
                String liste_sira_no = cursor.getString(2);
                String SureName = cursor.getString(3);
                String SureID = cursor.getString(4);
                String SureIndex = cursor.getString(5); //ayet no
                String MealText = cursor.getString(6);
                String ArabicText = cursor.getString(7);
                String notlarrr = cursor.getString(8);


                HashMap<String, String> map = new HashMap<>();
                map.put("favori_idX", favori_id);
                map.put("sayfa_noX", sayfa_no);
                map.put("liste_sira_noX", liste_sira_no);
                map.put("SureName", SureName);
                map.put("SureID", SureID);
                map.put("SureIndex", SureIndex);
                map.put("MealText", MealText);
                map.put("ArabicText", ArabicText);
                map.put("notlarrr", notlarrr);
                map.put("sira", String.valueOf(sira));

                sira++;
                wordList.add(map);

                cursor.moveToNext();
            }


        }


        cursor.close();
        database.close();
        return wordList;

    }

    public void updateNote(String sure_no, String ayet_no, String not) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(columnNotes, not);
        // Updates every row for the verse, so a duplicated favourite gets the same note on each
        // copy.
        db.update(tableName, values, columnSurahNumber + " = ? and " + columnVerseNumber + " = ?",
                new String[]{String.valueOf(sure_no), String.valueOf(ayet_no)});
        db.close();
    }

    /**
     * Nothing checks for duplicates, so calling twice creates two rows for the same verse.
     */
    public void insertFavorite(String sayfa_no, String liste_sira_no, String sureIsmi, String sure_no, String ayet_no, String meal, String arapca, String notes) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(columnPageNumber, sayfa_no);
        values.put(columnListOrder, liste_sira_no);
        values.put(columnSurahName, sureIsmi);
        values.put(columnSurahNumber, sure_no);
        values.put(columnVerseNumber, ayet_no);
        values.put(columnMeal, meal);
        values.put(columnArabic, arapca);
        values.put(columnNotes, notes);

        // SQLite assigns the id; diger1 to diger3 stay NULL.
        db.insert(tableName, null, values);
        db.close();
    }

    /**
     * The database is left open and the caller owns the returned cursor, which must be closed
     * after use.
     */
    public Cursor getAllFavoritesCursor() {
        String q = "Select * from " + tableName;
        SQLiteDatabase database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery(q, null);
        return cursor;
    }

    public boolean isFavorite(String sure_no, String ayet_no) {

        String cacheQ = "SELECT * FROM " + tableName + " where " + columnSurahNumber + " = ? and " + columnVerseNumber + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(cacheQ, new String[]{String.valueOf(sure_no), String.valueOf(ayet_no)});
        // Any count above zero means favourite, so duplicate rows still give true.
        int rowCount = cursor.getCount();
        db.close();

        cursor.close();

        Log.d("favoridemi", cacheQ + " count: " + rowCount);

        if (rowCount > 0) {
            Log.d("favoridemi", "evet");
            return true;
        } else {
            Log.d("favoridemi", "hayir");
            return false;
        }
    }

    public void clearFavorites() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes all rows; the table itself remains.
        db.delete(tableName, null, null);
        db.close();
    }

    public void removeFavorite(String sureNo, String ayetNo) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row for the verse, including duplicates.
        db.delete(tableName, columnSurahNumber + "=? and " + columnVerseNumber + " = ?",
                new String[]{String.valueOf(sureNo), String.valueOf(ayetNo)});
        db.close();
    }
}
