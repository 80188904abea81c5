/*
 * Holds app settings in one row of a single table, the row with ayar_id 1. enableSound inserts
 * that row with sound on, the setters update row 1 only, and the getters read row 1 by column
 * position. The getters ignore moveToFirst's result, so they need the row to exist first: on an
 * empty table getString has no row to read and throws. getRowCount returning 0 shows that the row
 * has not been created yet.
 */
package lanridor.ashayazilim.kuranmealyarismasi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDatabase extends SQLiteOpenHelper {

    String cachedText = null;

    private static String databaseName = "ayar_vt";
    private static String tableName = "ayar_vt";
    private static String columnId = "ayar_id";
    private static String columnVibration = "titresim";
    private static String columnSound = "ses";
    private static String columnFontSize = "yazi_buyuklugu";
    private static String columnArabicFontSize = "yazi_buyuklugu_arapca";
    private static String columnHideArabic = "arapca__turkce_gizle";
    private static String columnOther1 = "diger1";
    private static String columnOther2 = "diger2";
    private static String columnOther3 = "diger3";

    public SettingsDatabase(Context context) {
        super(context, databaseName, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here differs from the field order above and sets the indices the
        // getters use: 0 id, 1 ses, 2 titresim, 3 yazi_buyuklugu, 4 yazi_buyuklugu_arapca, 5
        // arapca__turkce_gizle.
        String CREATE_TABLE = "CREATE TABLE " + tableName + "("
                + columnId + " INTEGER PRIMARY KEY," + columnSound + " TEXT,"
                + columnVibration + " TEXT," + columnFontSize + " TEXT," + columnArabicFontSize + " TEXT,"
                + columnHideArabic + " TEXT," + columnOther1 + " TEXT,"
                + columnOther2 + " TEXT," + columnOther3 + " TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public String getSound() {

        String cacheQuery = "SELECT * FROM " + tableName + " where " + columnId + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(cacheQuery, null);
        cursor.moveToFirst();
        String sound = cursor.getString(1);
        cursor.close();
        db.close();
        return sound;
    }

    /**
     * The int goes into a TEXT column, and SQLite's type affinity stores it as text, so
     * getFontSize returns "18" after setFontSize(18).
     */
    public void setFontSize(int fontSize) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(columnFontSize, fontSize);
        db.update(tableName, values, columnId + " =1", null);
        db.close();
    }

    /**
     * Only "kapat" and "ac" set a value, to "seskapali" and "sesacik"; any other input leaves the
     * ContentValues empty for the update.
     */
    public void setSound(String durum) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (durum.equals("kapat")) {
            values.put(columnSound, "seskapali");
        } else if (durum.equals("ac")) {
            values.put(columnSound, "sesacik");
        }

        db.update(tableName, values, columnId + " =1", null);
        db.close();
    }

    /**
     * Inserts rather than updates. On an empty table this creates row 1 with sound on. Later calls
     * add more rows, which the id=1 queries never read.
     */
    public void enableSound() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(columnSound, "sesacik");
        db.insert(tableName, null, values);
        db.close();
    }

    /**
     * Stored as text in the same way as setFontSize; read back by getArabicFontSize at index 4.
     */
    public void setArabicFontSize(int fontSize) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(columnArabicFontSize, fontSize);
        db.update(tableName, values, columnId + " =1", null);
        db.close();
    }

    public void setHideArabic(String yesno) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(columnHideArabic, yesno);
        db.update(tableName, values, columnId + " =1", null);
        db.close();
    }

    /**
     * Returns the text stored by setHideArabic, or null until it has been set on row 1.
     */
    public String getHideArabic() {
        String cacheQuery = "SELECT * FROM " + tableName + " where " + columnId + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(cacheQuery, null);
        cursor.moveToFirst();
        String hideArabic = cursor.getString(5);
        cursor.close();
        db.close();
        return hideArabic;
    }

    public String getFontSize() {
        String cacheQuery = "SELECT * FROM " + tableName + " where " + columnId + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(cacheQuery, null);
        cursor.moveToFirst();
        String fontsize = cursor.getString(3);
        cursor.close();
        db.close();
        return fontsize;
    }

    public String getArabicFontSize() {
        String cacheQuery = "SELECT * FROM " + tableName + " where " + columnId + "=1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(cacheQuery, null);
        cursor.moveToFirst();
        String arabicfontsize = cursor.getString(4);
        cursor.close();
        db.close();
        return arabicfontsize;
    }

    /**
     * Counts every row. 0 means row 1 does not exist yet and the getters have nothing to read.
     */
    public int getRowCount() {

        String countQuery = "SELECT  * FROM " + tableName;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();

        cursor.close();


        return rowCount;

    }

}
