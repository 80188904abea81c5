/*
 * Exercises the screens that fill themselves from the server the base class starts: weekly scores,
 * announcements, the profile, and questions and answers. Two tests run their steps inside
 * serverUnreachable() to reach the error dialogs. The profile tests depend on the login kept in
 * LoginDatabase, which loggedIn() fills and which a logout or a refused profile empties.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import lanridor.ashayazilim.h.kuranmealyarismasi.profil.Profil;
import lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa.Duyurular;
import lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa.Skorlar;
import lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa.SoruCevap;
import lanridor.ashayazilim.kuranmealyarismasi.database.LoginDatabase;

public class ServerScreensTest extends OnlineTest {

    static String cell(ListView list, int i, int id) {
        // Reads one text view of list row i.
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    @Test
    public void scoresShowFourWeeksWithoutZerosAndGrouped() {
        MainActivity main = startApp();
        click(main, R.id.siralama_layout);
        Skorlar s = follow(main, Skorlar.class);
        ListView week1 = (ListView) s.findViewById(R.id.listview1);
        // Two rows in the first week; the name cell carries the rank prefix, and scores are
        // grouped with a dot, 1234 shown as "1.234", while 960 needs no separator.
        assertEquals(2, week1.getAdapter().getCount());
        assertEquals("1", cell(week1, 0, R.id.tv_sira));
        assertEquals("1-Ahmet YILMAZ", cell(week1, 0, R.id.tv_adsoyad));
        assertEquals("1.234", cell(week1, 0, R.id.tv_puan));
        assertEquals("960", cell(week1, 1, R.id.tv_puan));

        ((TabHost) s.findViewById(R.id.tabHost)).setCurrentTab(2);
        // Tab index 2 is the third week, and idle() after switching lets its list load before
        // listview3 is read.
        idle();
        ListView week3 = (ListView) s.findViewById(R.id.listview3);
        assertEquals(2, week3.getAdapter().getCount());
        assertEquals("2-Ayşe KAYA", cell(week3, 0, R.id.tv_adsoyad));
        assertEquals("1.500", cell(week3, 0, R.id.tv_puan));
        assertEquals("720", cell(week3, 1, R.id.tv_puan));
        // the first week's list keeps its own rows
        assertEquals("Ahmet YILMAZ", ((java.util.HashMap<?, ?>) week1.getAdapter().getItem(0)).get("adi_soyadi"));
    }

    @Test
    public void announcementsAreColouredByImportanceAndOpenTheirText() {
        MainActivity main = startApp();
        click(main, R.id.duyurular_layout);
        Duyurular d = follow(main, Duyurular.class);
        ListView list = (ListView) d.findViewById(R.id.duyurular_listesi);
        assertEquals(3, list.getAdapter().getCount());
        // One expected background colour per row, in list order.
        int[] colours = {0xFFCB433F, 0xFFFF9833, 0xFFFAFAFA};
        for (int i = 0; i < 3; i++) {
            assertEquals(colours[i], ((ColorDrawable) row(list, i).findViewById(R.id.duyurusatir_layout).getBackground()).getColor());
        }
        assertEquals("Yeni hafta başladı", cell(list, 0, R.id.liste_duyuru_basligi));
        // Tapping a row shows its full text in a dialog.
        click(row(list, 0).findViewById(R.id.duyurusatir_layout));
        assertEquals("Haftalık yarışmanın puanları sıfırlandı, yeni hafta başladı.", message(dialog()));
    }

    @Test
    public void announcementsWithTheServerUnreachable() {
        // The property swap sends each request to a closed local port, so the screen takes its
        // error path.
        serverUnreachable(() -> {
            MainActivity main = startApp();
            click(main, R.id.duyurular_layout);
            follow(main, Duyurular.class);
            assertEquals("Sunucuda Hata Oluştu Lütfen Daha Sonra Tekrar Deneyin.", message(dialog()));
        });
    }

    static Profil openProfile(MainActivity main) {
        click(main, R.id.diger_layout);
        click(dialog(), R.id.D_profil);
        return follow(main, Profil.class);
    }

    @Test
    public void profileShowsTheStoredLoginAndLogsOut() {
        MainActivity main = loggedIn("ahmet@ornek.com", "ahmet123");
        Profil p = openProfile(main);
        assertEquals("Ahmet YILMAZ", text(p, R.id.tv_adsoyad));
        assertEquals("01.09.2026", text(p, R.id.tv_kayittarihi));
        assertEquals("ahmet@ornek.com", text(p, R.id.tv_epostaa));

        // Logging out asks for confirmation; ok() confirms, the screen finishes and the stored
        // login is removed.
        click(p, R.id.oturumuKapat);
        ok();
        assertTrue(p.isFinishing());
        assertEquals(0, new LoginDatabase(main).countLogins());
    }

    @Test
    public void profileWithTheServerUnreachable() {
        MainActivity main = loggedIn("ahmet@ornek.com", "ahmet123");
        serverUnreachable(() -> {
            openProfile(main);
            // The profile screen shows its own error text when the server cannot be reached.
            assertEquals("Sunucu hatası", message(dialog()));
        });
    }

    @Test
    public void aRefusedProfileClearsTheLogin() {
        mealOku r = ReaderTest.openReader();
        LoginDatabase logins = new LoginDatabase(r);
        // The stored login carries the hash of a password the server does not accept, so the
        // profile request is refused.
        logins.saveLogin("ahmet@ornek.com", AppUtils.sha1Hex("eski-sifre"), "1", "Ahmet YILMAZ", "-");
        click(r, R.id.meal_ozellikler);
        // Here the profile is opened from the reader's menu, not from the main screen.
        click(dialog(), R.id.menu_profil);
        follow(r, Profil.class);
        assertEquals("Kullanıcı bilgileriniz doğrulanamadı, tekrar giriş yapın", message(dialog()));
        assertEquals(0, new LoginDatabase(r).countLogins());
    }

    @Test
    public void questionsAndAnswersListAndTakeANewQuestion() {
        // SoruCevap is built directly, not reached from the main screen.
        SoruCevap q = Robolectric.buildActivity(SoruCevap.class).setup().get();
        ListView list = (ListView) q.findViewById(R.id.listview1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Meal okurken kaldığım yeri nasıl kaydederim?", cell(list, 0, R.id.tv_soru));
        click(q, R.id.layout_soru_sor);
        // With no stored login, asking a question shows the login prompt.
        assertEquals("Test Yapabilmek İçin Önce Giriş Yapmalı yada Kaydolmalısınız", message(dialog()));

        // Logging in through another main screen stores the login that the question screen reads
        // on its next tap.
        loggedIn("mehmet@ornek.com", "mehmet12");
        click(q, R.id.layout_soru_sor);
        EditText question = (EditText) dialog().findViewById(R.id.et_sorulacak_soru);
        // This text, spaces included, is refused as too short.
        type(question, "  Kısa soru ");
        click(dialog(), R.id.tv_gonder);
        assertEquals("Sorunuz Çok Kısa", toast());
        type(question, "Cüz numarası nasıl hesaplanıyor?");
        // Kept to show that the adapter in place before sending is not changed by the reload.
        android.widget.ListAdapter shown = list.getAdapter();
        click(dialog(), R.id.tv_gonder);
        // the reload fills a new list; the rows shown meanwhile stay as they were
        assertEquals(2, shown.getCount());
        assertEquals("Sorunuz gönderildi", toast());
        assertEquals(3, list.getAdapter().getCount());
        // The new question heads the list, with the asker's name taken from the login.
        assertEquals("Cüz numarası nasıl hesaplanıyor?", cell(list, 0, R.id.tv_soru));
        assertEquals("Mehmet DEMİR", cell(list, 0, R.id.tv_soran_kisi));
    }
}
