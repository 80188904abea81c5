/*
 * Reads a prebuilt SQLite file that ships as an app asset and is copied into the app's database
 * folder on first use. prepareDatabase must run before the queries. It probes whether the file
 * opens; if not, it lets the helper create the folder and file, then overwrites that file with the
 * asset. The query methods join the Ayet, AyetMeal, Meal and SureTranslation tables, and most of
 * them also join SoundAyet and Sound. They keep only PatchID 7 and LangID 1 and return each row as
 * a map of strings. A single Hat row with HatID 1 holds a saved page and position: updateHat
 * writes it, getHatTitle and getHatNumber read it, and getPageAyets uses both to flag one entry.
 */
package lanridor.ashayazilim.kuranmealyarismasi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class MealDatabase extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "diyanetkuran.4.0.74.sqlite";

	private static String MEAL_TABLE = "Meal";
	private static String MEAL_ID_COLUMN = "MealID";
	private static String AYET_MEAL_TABLE = "AyetMeal";
	private static String AYET_MEAL_AYET_ID_COLUMN = "AyetId";
	private static String AYET_TABLE = "Ayet";
	private static String AYET_TABLE_AYET_ID_COLUMN = "AyetId";

	private static MealDatabase instance;

	private final Context appContext;

	private SQLiteDatabase database;

	String databasePath = null;

	/**
	 * Version 1, with empty onCreate and onUpgrade, so the whole schema comes from the copied
	 * asset file.
	 */
	public MealDatabase(Context context) {
		super(context, DATABASE_NAME, null, 1);
		this.appContext = context;
		// Taken from the context, the folder the helper's own queries open; the copy target and the
		// open path in isDatabaseAvailable and openDatabase all depend on this string.
		this.databasePath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";

	}

	/**
	 * Looks in the app's files folder, not the database folder, so the audio-state queries can
	 * report whether each sound file is present.
	 */
	private boolean fileExists(Context context, String fileName) {
		String filePath = context.getFilesDir().getAbsolutePath() + "/" + fileName;

		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * Opens the file read-write only as a probe. A SQLiteException means it is missing or can't be
	 * opened, and either way the result is false, so prepareDatabase copies the asset.
	 */
	private boolean isDatabaseAvailable() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(databasePath + DATABASE_NAME,
					null, SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			// database does't exist yet.
		}

		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	// this method is used for copying asset database file to the device
	private void copyDatabaseFromAssets() throws IOException {

		// Streams the asset in 1024-byte chunks over whatever file is at the target path. read
		// returns -1 at end of stream, which ends the loop.
		InputStream inputStream = appContext.getAssets().open(DATABASE_NAME);
		String outputFileName = databasePath + DATABASE_NAME;
		OutputStream outputStream = new FileOutputStream(outputFileName);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = inputStream.read(buffer)) > 0) {
			outputStream.write(buffer, 0, length);
		}
		outputStream.flush();
		outputStream.close();
		inputStream.close();
	}

	public ArrayList<HashMap<String, String>> getPageAyets(int page) {

		// -1 is mapped to page 0 before the number is concatenated into the SQL.
		if (page == -1)
			page = 0;
		// Query column positions used below: 0 AyetID, 1 SureID, 2 SureIndex, 3 QuranPage, 4
		// ArabicText, 6 MealID, 7 MealText, 9 SureName, 11 FileName. NOT LIKE '%*_%' ESCAPE '*'
		// treats '_' literally, so sounds whose FileName contains an underscore are dropped.
		ArrayList<HashMap<String, String>> array_list = new ArrayList<HashMap<String, String>>();
		// Select query
		String selectQuery = "Select A.AyetID,A.SureID,A.SureIndex,A.QuranPage,A.ArabicText,A.Secde,AML.MealID,M.MealText,m.PatchID, st.SureName, SA.SoundID, SO.FileName from Ayet A, AyetMeal AML, Meal M,SureTranslation ST, SoundAyet SA , Sound SO where A.AyetID = AML.AyetID and AMl.MealID = M.MealID and A.QuranPage="
				+ page
				+ " and M.PatchID=7 and  A.SureID = st.Sureid and st.LangID=1  and A.AyetID = SA.AyetID and SO.SoundID = SA.SoundID and SO.FileName not like '%*_%' ESCAPE '*'order by A.sureid, A.SureIndex asc";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// Index of the next slot in array_list, which equals its size; addedCount - 1 is always the
		// last added row.
		int addedCount = 0;
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			// sira is the list index the current row would take. It rises with each added row, and
			// a merged row lowers it before the shared increment. So it equals addedCount at every
			// check.
			int sira = 0;
			while (cursor.isAfterLast() == false) {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("SureID", cursor.getString(1));
				map.put("SureIndex", cursor.getString(2));
				map.put("QuranPage", cursor.getString(3));
				map.put("ArabicText", cursor.getString(4));
				map.put("Mealid", cursor.getString(6));
				map.put("MealText", cursor.getString(7));
				map.put("SureName", cursor.getString(9));
				map.put("FileName", cursor.getString(11));

				if (addedCount > 0) {
					String previousMealId = array_list.get(addedCount - 1).get("Mealid")
							.toString();

					String mealId = cursor.getString(6);

					// A row with the same MealID as the last added entry is folded into that entry
					// instead of being added. For example, SureIndex 3 then 4 under one MealID
					// gives an entry with SureIndex "3-4" and both ArabicText values joined by "
					// <> ".
					if (previousMealId.equals(mealId)) {
						Log.i("meal_idler", "Aynı");

						String previousArabicText = array_list.get(addedCount - 1)
								.get("ArabicText").toString();
						String previousSureIndex = array_list.get(addedCount - 1)
								.get("SureIndex").toString();

						array_list.get(addedCount - 1).put("ArabicText",
								previousArabicText + " <> " + cursor.getString(4));
						array_list.get(addedCount - 1).put("SureIndex",
								previousSureIndex + "-" + cursor.getString(2));

						if (cursor.getString(3).equals(getHatTitle())
								&& sira == Integer
										.parseInt(getHatNumber())) {

							map.put("kaldigimSayfa", getHatTitle());
							map.put("kaldigimSira", getHatNumber());

						} else {

							map.put("kaldigimSayfa", "-1");
							map.put("kaldigimSira", "-1");

						}

						// Cancels the sira++ below, since a merged row takes no new index.
						sira -= 1;

					} else {
						// An entry is flagged only when its QuranPage text equals the stored Hat
						// title and its index equals the stored Hat number; otherwise both flags
						// are "-1". Each check queries the Hat row again.
						if (cursor.getString(3).equals(getHatTitle())
								&& sira == Integer
										.parseInt(getHatNumber())) {

							map.put("kaldigimSayfa", getHatTitle());
							map.put("kaldigimSira", getHatNumber());
						} else {

							map.put("kaldigimSayfa", "-1");
							map.put("kaldigimSira", "-1");
						}
						array_list.add(map);
						addedCount++;
					}

				} else {

					// The first row follows the same flagging rule and is always added.
					if (cursor.getString(3).equals(getHatTitle())
							&& sira == Integer.parseInt(getHatNumber())) {

						map.put("kaldigimSayfa", getHatTitle());
						map.put("kaldigimSira", getHatNumber());
					} else {

						map.put("kaldigimSayfa", "-1");
						map.put("kaldigimSira", "-1");

					}
					array_list.add(map);
					addedCount++;
				}
				sira++;

				cursor.moveToNext();
			}
		}
		cursor.close();

		return array_list;
	}

	public ArrayList<HashMap<String, String>> getAyetsBySureAndIndex(
			int sureID, int index) {

		// -1 becomes 0. Only the Meal and SureTranslation tables are joined here, so these maps
		// have no FileName.
		if (sureID == -1) {
			sureID = 0;
		}
		ArrayList<HashMap<String, String>> array_list = new ArrayList<HashMap<String, String>>();

		String selectQuery = "Select A.AyetID,A.SureID,A.SureIndex,A.QuranPage,A.ArabicText,A.Secde,AML.MealID,M.MealText,m.PatchID, st.SureName  "
				+ "from Ayet A, AyetMeal AML, Meal M,SureTranslation ST  where A.AyetID = AML.AyetID and AMl.MealID = M.MealID  and M.PatchID=7 and A.SureID = st.Sureid and st.LangID=1  and A.sureID="
				+ sureID + " and A.SureIndex = " + index + " order by A.sureid, A.SureIndex asc";
		

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// One map is built per matching row, with no merging, so a verse with several PatchID 7
		// Meal rows yields several entries.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("SureID", cursor.getString(1));
				map.put("SureIndex", cursor.getString(2));
				map.put("QuranPage", cursor.getString(3));
				map.put("ArabicText", cursor.getString(4));
				map.put("Mealid", cursor.getString(6));

				map.put("MealText", cursor.getString(7));

				map.put("SureName", cursor.getString(9));

				array_list.add(map);

				cursor.moveToNext();
			}
		}
		cursor.close();

		return array_list;
	}

	public ArrayList<HashMap<String, String>> getPageAyetsWithAudioState(
			Context context, int page) {

		if (page == -1)
			page = 0;

		ArrayList<HashMap<String, String>> array_list = new ArrayList<HashMap<String, String>>();
		// Select query
		String selectQuery = "Select A.AyetID,A.SureID,A.SureIndex,A.QuranPage,A.ArabicText,A.Secde,AML.MealID,M.MealText,m.PatchID, st.SureName, SA.SoundID, SO.FileName from Ayet A, AyetMeal AML, Meal M,SureTranslation ST, SoundAyet SA , Sound SO where A.AyetID = AML.AyetID and AMl.MealID = M.MealID and A.QuranPage="
				+ page
				+ " and M.PatchID=7 and  A.SureID = st.Sureid and st.LangID=1  and A.AyetID = SA.AyetID and SO.SoundID = SA.SoundID and SO.FileName not like '%*_%' ESCAPE '*'   order by A.sureid, A.SureIndex asc";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("SureIndex", cursor.getString(2));
				map.put("SureName", cursor.getString(9));
				map.put("FileName", cursor.getString(11));
				// The sound file name is checked in the app files folder, and "indi_mi" records
				// the result as one of two string values.
				if (fileExists(context, cursor.getString(11))) {
					map.put("indi_mi", "evet");
				} else {
					map.put("indi_mi", "hayir");
				}

				array_list.add(map);

				cursor.moveToNext();
			}
		}
		cursor.close();

		return array_list;
	}

	public ArrayList<HashMap<String, String>> searchMeals(String searchString) {

		// Wrapping the text in % gives a substring LIKE match; any % or _ inside searchString also
		// acts as a wildcard. Rows sharing a MealID are not merged here.
		ArrayList<HashMap<String, String>> array_list = new ArrayList<HashMap<String, String>>();
		// Select query
		String selectQuery = "Select A.AyetID,A.SureID,A.SureIndex,A.QuranPage,A.ArabicText,A.Secde,AML.MealID,M.MealText,m.PatchID, st.SureName, SA.SoundID, SO.FileName from Ayet A, AyetMeal AML, Meal M,SureTranslation ST, SoundAyet SA , Sound SO where A.AyetID = AML.AyetID and AMl.MealID = M.MealID "
				+ " and M.PatchID=7 and  M.MealText like ?"
				+ "  and A.SureID = st.Sureid and st.LangID=1  and A.AyetID = SA.AyetID and SO.SoundID = SA.SoundID and SO.FileName not like '%*_%' ESCAPE '*'   order by A.sureid, A.SureIndex asc";

		SQLiteDatabase db = this.getReadableDatabase();
		// the search text is bound as a parameter, not spliced into the SQL
		Cursor cursor = db.rawQuery(selectQuery, new String[] { "%" + searchString + "%" });

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("SureID", cursor.getString(1));
				map.put("SureIndex", cursor.getString(2));
				map.put("QuranPage", cursor.getString(3));
				map.put("ArabicText", cursor.getString(4));
				map.put("Mealid", cursor.getString(6));
				map.put("MealText", cursor.getString(7));
				map.put("SureName", cursor.getString(9));
				map.put("FileName", cursor.getString(11));

				array_list.add(map);

				cursor.moveToNext();
			}
		}
		cursor.close();

		return array_list;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void prepareDatabase() throws IOException {
		boolean isAvailable = isDatabaseAvailable();

		if (isAvailable)
			return;

		// creates the folder and the empty database file, then closes that connection before the
		// asset copy overwrites the file
		this.getReadableDatabase();
		this.close();

		try {
			copyDatabaseFromAssets();
		} catch (IOException e) {
			// Any copy failure becomes an unchecked Error, so no IOException escapes this method
			// despite its throws clause.
			throw new Error("Error copying database");
		}

	}

	public String getSureQuranPage(int sureID) {
		// "0" is kept only when the cursor is null; otherwise the result is the first column of
		// the first SureQuranPage row for the sura.
		String page = "0";
		String selectQuery = "SELECT  * FROM  SureQuranPage where SureID  = " + sureID;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor != null) {
			cursor.moveToFirst();
			page = cursor.getString(0);
		}

		db.close();
		cursor.close();

		// return quran page
		return page;
	}

	public ArrayList<HashMap<String, String>> getSureAyetsWithAudioState(
			Context context, int sureID) {
		ArrayList<HashMap<String, String>> array_list = new ArrayList<HashMap<String, String>>();
		// Select query

		String selectQuery = "Select A.AyetID,A.SureID,A.SureIndex,A.QuranPage,A.ArabicText,A.Secde,AML.MealID,M.MealText,m.PatchID, st.SureName, SA.SoundID, SO.FileName "
				+ "from Ayet A, AyetMeal AML, Meal M,SureTranslation ST, SoundAyet SA , Sound SO where A.AyetID = AML.AyetID and AMl.MealID = M.MealID "
				+ "and A.SureID="
				+ sureID
				+ " and M.PatchID=7 and "
				+ " A.SureID = st.Sureid and st.LangID=1  and A.AyetID = SA.AyetID and SO.SoundID = SA.SoundID and SO.FileName not like '%*_%' ESCAPE '*'   order by A.sureid, A.SureIndex asc";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			while (cursor.isAfterLast() == false) {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("SureIndex", cursor.getString(2));
				map.put("SureName", cursor.getString(9));
				map.put("FileName", cursor.getString(11));

				// Same download check as getPageAyetsWithAudioState, applied to every sound row of
				// the sura.
				if (fileExists(context, cursor.getString(11))) {
					map.put("indi_mi", "evet");
				} else {
					map.put("indi_mi", "hayir");
				}
				// adding HashList to ArrayList
				array_list.add(map);

				cursor.moveToNext();
			}
		}
		cursor.close();

		// returning arraylist
		return array_list;
	}

	/**
	 * Opens a second connection held in database, separate from the helper's own; close() releases
	 * both.
	 */
	public void openDatabase() {
		database = SQLiteDatabase.openDatabase(databasePath + DATABASE_NAME,
				null, SQLiteDatabase.OPEN_READWRITE);

	}

	public void updateHat(int quranPage, int ayetNumber) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The page goes to Title and the position to Description. getHatTitle and getHatNumber
		// read them back, and getPageAyets matches them against QuranPage and list index.
		values.put("Title", quranPage);
		values.put("Description", ayetNumber);
		// updating row
		db.update("Hat", values, "HatID =1", null);
		db.close();
	}

	public String getHatTitle() {
		// -1 is returned when the Hat row is missing; otherwise the value comes from the row's
		// second column.
		String page = "-1";
		String selectQuery = "SELECT  * FROM Hat where HatID =1";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			page = cursor.getString(1);
			cursor.close();
		}
		// Only still open when no Hat row was found, since the found branch already closed it.
		if (!cursor.isClosed()) {
			cursor.close();
		}

		db.close(); // Closing database connection

		return page;
	}

	public void markSureAudioDownloaded(int sureID) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ses_dosyasi", "1");
		// updating row
		db.update("SureTranslation", values, "sureID =" + sureID, null);
		db.close();
	}

	@Override
	public synchronized void close() {
		// The extra connection from openDatabase is closed before the helper closes its own.
		if (database != null)
			database.close();
		super.close();
	}

	public String getHatNumber() {
		String page = "-1";
		String selectQuery = "SELECT  * FROM Hat where HatID =1";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			// Parsing and reformatting turns the stored text into a plain integer, for example
			// "07" becomes "7", so getPageAyets can parseInt it. Text that is not an integer
			// throws NumberFormatException.
			page = String.valueOf(Integer.parseInt(cursor.getString(2)));
			cursor.close();
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		db.close(); // Closing database connection

		return page;
	}
}
