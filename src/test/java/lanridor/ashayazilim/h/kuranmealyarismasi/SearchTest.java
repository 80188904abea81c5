/*
 * Runs searches on the search screen opened from the reader. The result-count label and the list
 * follow each typed query, and matched text in a row's meal is coloured with ForegroundColorSpans.
 * coloured() reads those spans back as strings, so a test can see exactly which parts were marked.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SearchTest extends AppTest {

    /** The coloured parts of a result row's meal text. */
    static List<String> coloured(ListView list, int position) {
        Spanned shown = (Spanned) ((TextView) row(list, position).findViewById(R.id.tv_meal_liste_meal)).getText();
        List<String> parts = new ArrayList<>();
        // One entry per span, in the order getSpans returns them.
        for (ForegroundColorSpan span : shown.getSpans(0, shown.length(), ForegroundColorSpan.class)) {
            parts.add(shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString());
        }
        return parts;
    }

    @Test
    public void searchesMealTextsHighlightsAndOpensTheReader() {
        mealOku r = ReaderTest.openReader();
        click(r, R.id.aramaya_git);
        aramaEkrani s = follow(r, aramaEkrani.class);
        EditText input = (EditText) s.findViewById(R.id.et_arama);
        ListView list = (ListView) s.findViewById(R.id.listviewMeal);

        // "ra" yields no results at all.
        type(input, "ra");
        assertEquals("Bulunan Sonuç: 0", text(s, R.id.tv_sonuc_sayisi));
        assertEquals(0, list.getAdapter().getCount());

        // Spaces around the query do not stop it matching.
        type(input, "  merhamet ");
        assertEquals("Bulunan Sonuç: 1", text(s, R.id.tv_sonuc_sayisi));
        type(input, "Rahmet");
        assertEquals("Bulunan Sonuç: 3", text(s, R.id.tv_sonuc_sayisi));
        assertEquals(Arrays.asList("rahmet"), coloured(list, 2));
        // every match and only a match, also one that ends the text
        type(input, "met");
        assertEquals("Örnek meal metni 1:5, rahmet ve merhamet üzerine.", ((TextView) row(list, 4).findViewById(R.id.tv_meal_liste_meal)).getText().toString());
        // "met" is coloured three times in this row: in "metni", "rahmet" and "merhamet".
        assertEquals(Arrays.asList("met", "met", "met"), coloured(list, 4));
        type(input, "üzerine");
        assertEquals(Arrays.asList("üzerine"), coloured(list, 4));
        type(input, "Rahmet");

        // Tapping a result opens the reader at the page that holds that meal.
        click(row(list, 2));
        mealOku opened = follow(s, mealOku.class);
        assertEquals("Sayfa No: 1", text(opened, R.id.tv_sayfa_no));

        // Clearing empties the field and resets the count to zero.
        click(s, R.id.im_sil);
        assertEquals("", input.getText().toString());
        assertEquals("Bulunan Sonuç: 0", text(s, R.id.tv_sonuc_sayisi));
    }
}
