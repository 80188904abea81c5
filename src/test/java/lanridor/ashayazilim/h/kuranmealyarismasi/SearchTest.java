package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class SearchTest extends AppTest {

    @Test
    public void searchesMealTextsHighlightsAndOpensTheReader() {
        mealOku r = ReaderTest.openReader();
        click(r, R.id.aramaya_git);
        aramaEkrani s = follow(r, aramaEkrani.class);
        EditText input = (EditText) s.findViewById(R.id.et_arama);
        ListView list = (ListView) s.findViewById(R.id.listviewMeal);

        type(input, "ra");
        assertEquals("Bulunan Sonuç: 0", text(s, R.id.tv_sonuc_sayisi));
        assertEquals(0, list.getAdapter().getCount());

        type(input, "  merhamet ");
        assertEquals("Bulunan Sonuç: 1", text(s, R.id.tv_sonuc_sayisi));
        type(input, "Rahmet");
        assertEquals("Bulunan Sonuç: 3", text(s, R.id.tv_sonuc_sayisi));
        TextView meal = (TextView) row(list, 2).findViewById(R.id.tv_meal_liste_meal);
        Spanned shown = (Spanned) meal.getText();
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("rahmet", shown.subSequence(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])).toString());

        click(row(list, 2));
        mealOku opened = follow(s, mealOku.class);
        assertEquals("Sayfa No: 1", text(opened, R.id.tv_sayfa_no));

        click(s, R.id.im_sil);
        assertEquals("", input.getText().toString());
        assertEquals("Bulunan Sonuç: 0", text(s, R.id.tv_sonuc_sayisi));
    }
}
