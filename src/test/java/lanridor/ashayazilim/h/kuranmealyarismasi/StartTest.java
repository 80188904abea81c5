/*
 * Starts the main activity once on a fresh Robolectric run, without the server or the shared
 * helpers. It then checks what the first start leaves behind: the version label, the default
 * settings in SettingsDatabase and the meal database with its SureTranslation table.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanridor.ashayazilim.kuranmealyarismasi.database.MealDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.SettingsDatabase;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartShowsTilesCopiesDatabaseAndWritesDefaults() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("V 1.0", ((TextView) a.findViewById(R.id.tv_versiyon)).getText().toString());
        SettingsDatabase settings = new SettingsDatabase(a);
        assertEquals("15", settings.getFontSize());
        assertEquals("ikiside_gozuksun", settings.getHideArabic());
        SQLiteDatabase db = new MealDatabase(a).getReadableDatabase();
        Cursor c = db.rawQuery("select * from SureTranslation", null);
        // The table read through MealDatabase has seven columns.
        assertEquals(7, c.getColumnCount());
        c.close();
    }
}
