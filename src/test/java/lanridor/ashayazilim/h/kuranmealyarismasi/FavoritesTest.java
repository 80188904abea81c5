/*
 * Adds two favourites from the reader, one on each page. It then checks, in Favoriler, the list
 * and count text, the note search, clearing the search, opening a favourite's page and deleting a
 * favourite.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class FavoritesTest extends AppTest {

    @Test
    public void listsSearchesRemovesAndOpensFavourites() {
        mealOku r = ReaderTest.openReader();
        VerseOptionsTest.addFavorite(r, 0, "sabah okunacak");
        click(r, R.id.im_sayfa_arttir);
        VerseOptionsTest.addFavorite(r, 1, "akşam");

        click(r, R.id.meal_ozellikler);
        click(dialog(), R.id.menu_favorilerim);
        Favoriler f = follow(r, Favoriler.class);
        ListView list = (ListView) f.findViewById(R.id.listviewMeal);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bulunan Sonuç: 2", text(f, R.id.tv_sonuc_sayisi));
        // Row 1 is the favourite added on the second page.
        assertEquals("Sure No: 2, Ayet No: 2", ((TextView) row(list, 1).findViewById(R.id.tv_sure_no)).getText().toString());
        assertEquals("Not: akşam", ((TextView) row(list, 1).findViewById(R.id.tv_not)).getText().toString());

        type((EditText) f.findViewById(R.id.et_arama), "sabah");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Fatiha Suresi", ((TextView) row(list, 0).findViewById(R.id.tv_sure_ismi)).getText().toString());
        // Through the activity, im_sil resolves to the search clear icon, so the search empties
        // and both favourites come back.
        click(f, R.id.im_sil);
        assertEquals(2, list.getAdapter().getCount());

        click(row(list, 1));
        mealOku opened = follow(f, mealOku.class);
        assertEquals("Sayfa No: 1", text(opened, R.id.tv_sayfa_no));

        // Deleting the first favourite leaves only the one noted "akşam".
        click(row(list, 0).findViewById(R.id.im_sil));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Not: akşam", ((TextView) row(list, 0).findViewById(R.id.tv_not)).getText().toString());
    }
}
