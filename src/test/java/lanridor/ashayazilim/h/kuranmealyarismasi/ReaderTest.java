/*
 * Checks the meal reader reached from the main screen's meal tile: paging over the first pages,
 * and the settings that its menus and dialogs write. openReader() and meals() are shared with the
 * search and verse-options tests, which start from the same reader. The settings test changes each
 * setting, checks the stored values, then opens a second reader to show they are read back when
 * the screen starts.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import lanridor.ashayazilim.kuranmealyarismasi.database.SettingsDatabase;

public class ReaderTest extends AppTest {

    static mealOku openReader() {
        MainActivity main = startApp();
        click(main, R.id.meal_layout);
        return follow(main, mealOku.class);
    }

    static ListView meals(mealOku r) {
        return (ListView) r.findViewById(R.id.listviewMeal);
    }

    @Test
    public void readsPagesMergingAyetsThatShareAMeal() {
        mealOku r = openReader();
        assertEquals("Fatiha Suresi", text(r, R.id.tv_sayfa_no));
        assertEquals("1. Cüz", text(r, R.id.tv_cuz_ismi));
        // The first page, labelled with the sura's name, has six rows for seven ayets because
        // ayets 6 and 7 share one meal and are merged into one row labelled "6-7".
        assertEquals(6, meals(r).getAdapter().getCount());
        View last = row(meals(r), 5);
        assertEquals("6-7", ((TextView) last.findViewById(R.id.tv_sure_index)).getText().toString());
        assertEquals("Fatiha Suresi", ((TextView) last.findViewById(R.id.tv_sure_ismi)).getText().toString());

        // Going back from the first page only shows a toast.
        click(r, R.id.im_sayfa_azalt);
        assertEquals("İlk Sayfadasınız", toast());

        click(r, R.id.im_sayfa_arttir);
        // From the next page on, the header shows the page number, and its rows start at sura 2.
        assertEquals("Sayfa No: 1", text(r, R.id.tv_sayfa_no));
        assertEquals("1. Cüz", text(r, R.id.tv_cuz_ismi));
        assertEquals(5, meals(r).getAdapter().getCount());
        assertTrue(((TextView) row(meals(r), 0).findViewById(R.id.tv_sure_no)).getText().toString().startsWith("Sure No: 2, Ayet No: 1"));
    }

    @Test
    public void settingsAreSavedAndReadBackOnTheNextStart() {
        mealOku r = openReader();
        // font size dialog
        click(r, R.id.im_font_buyut);
        Dialog sizes = dialog();
        // Two steps up on the Turkish size and one down on the Arabic size give the stored 17
        // (from the default 15) and 19 checked below.
        click(sizes, R.id.tr_arttir);
        click(sizes, R.id.tr_arttir);
        click(sizes, R.id.arp_azalt);
        // Dismissing and idling lets the dialog's dismiss handling finish before the next menu
        // opens.
        sizes.dismiss();
        idle();
        // Arabic / Turkish dialog from the menu
        click(r, R.id.meal_ozellikler);
        click(dialog(), R.id.menu_gizleGoster);
        click(dialog(), R.id.tv_turkce_goster);
        // night mode
        click(r, R.id.meal_ozellikler);
        click(dialog(), R.id.menu_geceGunduz);
        assertEquals("Gece Modu Açıldı", toast());
        // audio panel hidden
        click(r, R.id.im_ses_gizle);
        // The audio menu icon stays visible after this tap, and the second reader checks that this
        // state is kept.
        assertEquals(View.VISIBLE, r.findViewById(R.id.im_ses_menusu).getVisibility());
        // repeat count
        click(r, R.id.im_tekrar_sayisi);
        android.support.v7.app.AlertDialog repeat = (android.support.v7.app.AlertDialog) dialog();
        // The repeat dialog's text field has no id of its own; it is the first child of the
        // appcompat custom frame.
        EditText count = (EditText) ((android.widget.FrameLayout) repeat.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        type(count, "3");
        click(repeat.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("3", text(r, R.id.tv_tekrar_sayisi));

        SettingsDatabase settings = new SettingsDatabase(r);
        assertEquals("17", settings.getFontSize());
        assertEquals("19", settings.getArabicFontSize());
        assertEquals("sadece_turkce", settings.getHideArabic());

        mealOku again = openReader();
        View row = row(meals(again), 0);
        // getTextSize returns pixels, so dividing by scaledDensity gives back the 17 sp stored
        // above.
        assertEquals(17f, ((TextView) row.findViewById(R.id.tv_meal_liste_meal)).getTextSize() / again.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(View.GONE, row.findViewById(R.id.tv_meal_liste_satiri_arapca).getVisibility());
        assertEquals(again.getResources().getColor(R.color.gece_modu_enArka),
                ((ColorDrawable) again.findViewById(R.id.layotEnArka).getBackground()).getColor());
        assertEquals(View.VISIBLE, again.findViewById(R.id.im_ses_menusu).getVisibility());
        assertEquals("3", text(again, R.id.tv_tekrar_sayisi));
    }
}
