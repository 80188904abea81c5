/*
 * Keeps a stored login in a single "login" table. saveLogin inserts a row and clearLogins empties
 * the table. Each getter reads only the row with id 1 and returns its own fallback text when that
 * row is absent. SQLite gives the first insert into an empty table id 1, so the getters see the
 * first login saved after a clear; a second saveLogin without clearing creates id 2, which they
 * ignore.
 */
package lanridor.ashayazilim.kuranmealyarismasi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginDatabase extends SQLiteOpenHelper {

    private static String columnId = "id";
    private static String columnEmail = "mail";
    private static String columnPassword = "sifre";
    private static String columnDate = "tarih";
    private static String columnPhpRecordId = "php_kayit_id";
    private static String columnPhpFullName = "php_adsoyad";
    private static String columnGeneratedCode = "uretilen_kod";


    public LoginDatabase(Context context) {
        super(context, "login_database", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column positions used by the getters: 0 id, 1 mail, 2 sifre, 3 tarih, 4 php_kayit_id, 5
        // php_adsoyad, 6 uretilen_kod. Reordering this statement would shift every index read.
        String CREATE_TABLE = "CREATE TABLE login("
                + columnId + " INTEGER PRIMARY KEY," + columnEmail + " TEXT,"
                + columnPassword + " TEXT," + columnDate + " TEXT," + columnPhpRecordId + " TEXT,"
                + columnPhpFullName + " TEXT," + columnGeneratedCode + " TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Counts every stored row, not only the id 1 row.
     */
    public int countLogins() {
        String countQuery = "SELECT  * FROM login";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();
        return rowCount;
    }

    /**
     * The date column is never written here.
     */
    public void saveLogin(String email, String password, String php_record_id, String adsoyad, String code) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(columnEmail, email);
        values.put(columnPassword, password);
        values.put(columnPhpRecordId, php_record_id);
        values.put(columnPhpFullName, adsoyad);
        values.put(columnGeneratedCode, code);
        db.insert("login", null, values);
        db.close();
    }

    public void clearLogins() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("login", null, null);
        db.close();
    }

    /**
     * Column 4 holds the value passed as php_record_id to saveLogin. "kullanici_yok" comes back
     * when no row has id 1.
     */
    public String getPhpRecordId() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM login where id=1", null);

        String phpRecordId = "kullanici_yok";
        if (cursor != null && cursor.moveToFirst()) {
            phpRecordId = cursor.getString(4);
        }
        cursor.close();
        db.close();
        return phpRecordId;
    }

    /**
     * Column 1; "eposta_yok" when no row has id 1.
     */
    public String getEmail() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM login where id=1", null);

        String email = "eposta_yok";
        if (cursor != null && cursor.moveToFirst()) {
            email = cursor.getString(1);
        }
        cursor.close();
        db.close();
        return email;
    }

    /**
     * Column 6; "kod_yok" when no row has id 1.
     */
    public String getGeneratedCode() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM login where id=1", null);

        String code = "kod_yok";
        if (cursor != null && cursor.moveToFirst()) {
            code = cursor.getString(6);
        }
        cursor.close();
        db.close();
        return code;
    }

    /**
     * Column 2; "sifre_yok" when no row has id 1.
     */
    public String getPassword() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM login where id=1", null);

        String sifre = "sifre_yok";
        if (cursor != null && cursor.moveToFirst()) {
            sifre = cursor.getString(2);
        }
        cursor.close();
        db.close();
        return sifre;
    }
}
