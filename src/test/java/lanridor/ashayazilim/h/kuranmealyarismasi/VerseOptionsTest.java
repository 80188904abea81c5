/*
 * Works the options dialog that each reader row opens from its icon: saving the reading place,
 * adding or editing a favourite note, copying and sharing. options() taps a row's icon and returns
 * the dialog, and addFavorite() goes on through the note dialog. Both therefore act on whatever
 * page the reader shows at the time of the call.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import lanridor.ashayazilim.kuranmealyarismasi.database.BookmarkDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.FavoritesDatabase;

public class VerseOptionsTest extends AppTest {

    /** Taps the options icon of row i and returns the options dialog. */
    static Dialog options(mealOku r, int i) {
        // The row is taken from the list as the reader shows it now.
        click(row(ReaderTest.meals(r), i).findViewById(R.id.im_meal_liste_ayrintilar));
        return dialog();
    }

    static void addFavorite(mealOku r, int i, String note) {
        click(options(r, i), R.id.layout_favoriye_ekle);
        Dialog noteDialog = dialog();
        type((EditText) noteDialog.findViewById(R.id.et_not_ekle), note);
        click(noteDialog, R.id.tv_not_ekle);
    }

    @Test
    public void savedPlaceIsReturnedToAndHighlighted() {
        mealOku r = ReaderTest.openReader();
        click(r, R.id.im_sayfa_arttir);
        // Saves the third row of page 1 as the reading place.
        click(options(r, 2), R.id.layout_kaldigim_yer);
        assertEquals("Kaldiğınız Yer Kaydedildi", toast());

        click(r, R.id.im_sayfa_azalt);
        assertEquals("Fatiha Suresi", text(r, R.id.tv_sayfa_no));
        click(r, R.id.meal_ozellikler);
        click(dialog(), R.id.menu_kaldigimYereGit);
        // Going to the saved place from the first page jumps back to page 1.
        assertEquals("Sayfa No: 1", text(r, R.id.tv_sayfa_no));
        ListView list = ReaderTest.meals(r);
        // Only the saved row gets the #FFA100 background; its neighbour does not.
        assertEquals(Color.parseColor("#FFA100"), ((ColorDrawable) row(list, 2).findViewById(R.id.layout_1).getBackground()).getColor());
        assertTrue(Color.parseColor("#FFA100") != ((ColorDrawable) row(list, 1).findViewById(R.id.layout_1).getBackground()).getColor());
    }

    @Test
    public void noSavedPlaceYet() {
        mealOku r = ReaderTest.openReader();
        click(r, R.id.meal_ozellikler);
        click(dialog(), R.id.menu_kaldigimYereGit);
        assertEquals("Henüz Yer Eklememişsiniz", toast());
        // With nothing saved, the menu only shows a toast and the bookmark store returns an empty
        // result.
        assertTrue(new BookmarkDatabase(r).getSavedPlace().isEmpty());
    }

    @Test
    public void favouriteNoteIsEditedRatherThanAddedTwice() {
        mealOku r = ReaderTest.openReader();
        addFavorite(r, 1, "ilk not");
        assertEquals("Favoriye Eklendi", toast());

        // Opening the note dialog again for the same row shows the stored note, and saving it
        // edits that entry rather than adding a second one.
        click(options(r, 1), R.id.layout_favoriye_ekle);
        Dialog noteDialog = dialog();
        EditText note = (EditText) noteDialog.findViewById(R.id.et_not_ekle);
        assertEquals("ilk not", note.getText().toString());
        type(note, "yeni not");
        click(noteDialog, R.id.tv_not_ekle);
        assertEquals("Notunuz Düzenlendi", toast());

        FavoritesDatabase favorites = new FavoritesDatabase(r);
        assertEquals(1, favorites.getFavoriteCount());
        // Row 1 of the first page is sura 1, ayet 2, which is the key of the stored note.
        assertEquals("yeni not", favorites.getNoteForVerse("1", "2"));
        assertEquals("Örnek meal metni 1:2, hamd üzerine.", favorites.searchNotes("yeni").get(0).get("MealText"));

        // the note dialog closed by back keeps the stored note
        click(options(r, 1), R.id.layout_favoriye_ekle);
        // Cancelling the dialog must leave the stored note untouched.
        dialog().cancel();
        idle();
        assertEquals("yeni not", favorites.getNoteForVerse("1", "2"));
    }

    @Test
    public void copyAndShare() {
        mealOku r = ReaderTest.openReader();
        click(options(r, 0), R.id.layout_kopyala);
        ClipboardManager clipboard = (ClipboardManager) r.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the meal, a line break, the Arabic text, then the sura name and ayet
        // number in parentheses.
        assertEquals("Örnek meal metni 1:1, rahmet üzerine.\nنص عربي 1:1\n (Fatiha Suresi 1)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(options(r, 0), R.id.layout_paylass);
        Intent chooser = shadowOf(r).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text leaves out the Arabic line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Örnek meal metni 1:1, rahmet üzerine.\n(Fatiha Suresi 1)"));
    }
}
