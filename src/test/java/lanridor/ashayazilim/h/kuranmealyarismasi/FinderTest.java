/*
 * Checks the three tabs of sureArama, opened from the reader menu. The first filters sure names by
 * prefix, the second lists the verses of a chosen sure, and the third has the page and juz fields
 * with their range checks. Each tab's view is reached through the pager's adapter after the tab is
 * selected. Each valid choice starts mealOku, whose page label shows where it landed.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import lanridor.ashayazilim.h.kuranmealyarismasi.arama.sureArama;

public class FinderTest extends AppTest {

    static sureArama openFinder(mealOku r) {
        click(r, R.id.meal_ozellikler);
        click(dialog(), R.id.menu_sureAra);
        return follow(r, sureArama.class);
    }

    /** The root view of tab i, shown as the user would by selecting the tab. */
    static View tab(sureArama f, int i) {
        ((ViewPager) f.findViewById(R.id.pager)).setCurrentItem(i);
        // Idling lets the pager create the selected tab's fragment before its view is read.
        idle();
        // instantiateItem on the selected position gives the fragment whose view holds the tab's
        // widgets.
        Fragment fragment = (Fragment) ((ViewPager) f.findViewById(R.id.pager)).getAdapter().instantiateItem((ViewPager) f.findViewById(R.id.pager), i);
        return fragment.getView();
    }

    static String rowText(ListView list, int i) {
        // tv_suresismi holds the sure name in the rows of both the sure tab and the verse tab.
        return ((TextView) row(list, i).findViewById(R.id.tv_suresismi)).getText().toString();
    }

    @Test
    public void sureTabFiltersByPrefixAndOpensTheSuresPage() {
        mealOku r = ReaderTest.openReader();
        sureArama f = openFinder(r);
        View sures = tab(f, 0);
        ListView list = (ListView) sures.findViewById(R.id.listviewSure);
        // Two sures are listed before any filter.
        assertEquals(2, list.getAdapter().getCount());
        type((EditText) sures.findViewById(R.id.surearama), "Ba");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bakara", rowText(list, 0));
        // No sure begins with "Xy", so the list empties.
        type((EditText) sures.findViewById(R.id.surearama), "Xy");
        assertEquals(0, list.getAdapter().getCount());
        // Filtering again puts Bakara at row 0 so the tap opens it.
        type((EditText) sures.findViewById(R.id.surearama), "Ba");
        click(row(list, 0));
        assertEquals("Sayfa No: 1", text(follow(f, mealOku.class), R.id.tv_sayfa_no));
    }

    @Test
    public void ayetTabListsTheSuresAyetsAndOpensTheAyetsPage() {
        sureArama f = openFinder(ReaderTest.openReader());
        View ayets = tab(f, 1);
        ListView list = (ListView) ayets.findViewById(R.id.listviewSure);
        assertEquals("Bakara", rowText(list, 0));
        // Tapping the sure replaces the list with its 9 verses in the same ListView.
        click(row(list, 0));
        assertEquals(9, list.getAdapter().getCount());
        // Verse row 6 lies on page 2.
        click(row(list, 6));
        assertEquals("Sayfa No: 2", text(follow(f, mealOku.class), R.id.tv_sayfa_no));
    }

    @Test
    public void pageTabChecksThePageAndTheJuz() {
        sureArama f = openFinder(ReaderTest.openReader());
        View pages = tab(f, 2);
        EditText page = (EditText) pages.findViewById(R.id.et_sayfanoo);
        EditText juz = (EditText) pages.findViewById(R.id.et_cuznoo);

        // With both fields empty, the page button only shows a toast.
        click(pages.findViewById(R.id.tv_sayfayaGitt));
        assertEquals("Sayfa numarası giriniz", toast());
        // 605 is past the 604 pages.
        type(page, "605");
        click(pages.findViewById(R.id.tv_sayfayaGitt));
        assertEquals("Toplam Sayfa Sayısı 604'tür", toast());
        // Juz numbers outside 1 to 30, here 31 and 0, are refused.
        type(juz, "31");
        click(pages.findViewById(R.id.tv_cuzeGitt));
        assertEquals("1 ile 30 Arası Bir Değer Giriniz", toast());
        type(juz, "0");
        click(pages.findViewById(R.id.tv_cuzeGitt));
        assertEquals("1 ile 30 Arası Bir Değer Giriniz", toast());

        // Juz 2 opens at page 21 with its juz label.
        type(juz, "2");
        click(pages.findViewById(R.id.tv_cuzeGitt));
        mealOku second = follow(f, mealOku.class);
        assertEquals("Sayfa No: 21", text(second, R.id.tv_sayfa_no));
        assertEquals("2. Cüz", text(second, R.id.tv_cuz_ismi));

        type(page, "604");
        click(pages.findViewById(R.id.tv_sayfayaGitt));
        mealOku last = follow(f, mealOku.class);
        assertEquals("Sayfa No: 604", text(last, R.id.tv_sayfa_no));
        // Going forward from page 604 only shows a toast that this is the last page.
        click(last, R.id.im_sayfa_arttir);
        assertEquals("Son Sayfadasınız", toast());
    }
}
