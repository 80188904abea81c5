/*
 * Checks logins and registrations against the server in two ways: through the main screen's login
 * and register dialogs, and through the profile screens KullaniciKayit and KullaniciGiris opened
 * from the reader menu. Each case checks the message shown for refused input. Through
 * LoginDatabase, each also checks that a login is saved only after the server accepts it.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lanridor.ashayazilim.h.kuranmealyarismasi.profil.KullaniciGiris;
import lanridor.ashayazilim.h.kuranmealyarismasi.profil.KullaniciKayit;
import lanridor.ashayazilim.kuranmealyarismasi.database.LoginDatabase;

public class LoginRegisterTest extends OnlineTest {

    /**
     * Types name and surname, then leaves email and password to fill, the helper the login cases
     * use as well.
     */
    static void register(Dialog d, String name, String surname, String email, String password) {
        type((EditText) d.findViewById(R.id.et_isim), name);
        type((EditText) d.findViewById(R.id.et_soyad), surname);
        fill(d, email, password);
    }

    @Test
    public void mainScreenLoginSavesTheLoginWithItsCode() {
        MainActivity main = startApp();
        Dialog login = loginOrRegister(main, R.id.D_girisYap);
        fill(login, "ahmet@ornek.com", "yanlis1");
        // The server refuses a wrong password, and nothing is saved.
        assertEquals("E-posta veya şifre hatalı", message(dialog()));
        ok();
        assertEquals(0, new LoginDatabase(main).countLogins());

        fill(login, "ahmet@ornek.com", "ahmet123");
        assertEquals("Giriş Yapıldı", toast());
        LoginDatabase logins = new LoginDatabase(main);
        assertEquals(1, logins.countLogins());
        // The saved login keeps the server's record id, "1" for this account, and a 36-character
        // generated code.
        assertEquals("1", logins.getPhpRecordId());
        assertEquals(36, logins.getGeneratedCode().length());
    }

    @Test
    public void mainScreenLoginRefusesABadEmailBeforeSending() {
        MainActivity main = startApp();
        Dialog login = loginOrRegister(main, R.id.D_girisYap);
        // An email without "@" is refused by the app with its own format message, and nothing
        // reaches LoginDatabase.
        fill(login, "ahmet.ornek.com", "ahmet123");
        assertEquals("Yanlış e-mail formatı!!!", message(dialog()));
        ok();
        assertEquals(0, new LoginDatabase(main).countLogins());
    }

    @Test
    public void mainScreenRegisterChecksSendsAndSavesTheLogin() {
        MainActivity main = startApp();
        Dialog form = loginOrRegister(main, R.id.D_kaydol);
        // Four refusals in turn: an empty name, a 4-character password under the 6-character
        // minimum, the name "admin", and an email already registered. None of them saves a login.
        register(form, "", "Can", "can@ornek.com", "can12345");
        assertEquals("Bütün Alanları Doldurmanız Gerekli", message(dialog()));
        ok();
        register(form, "Zeynep", "Can", "can@ornek.com", "can1");
        assertEquals("Şifre 6 Karakterden Az Olamaz !\nBoşluk İçeremez !", message(dialog()));
        ok();
        register(form, "admin", "Can", "can@ornek.com", "can12345");
        assertEquals("Ad, Soyad Kısmına Kendi İsminizi Girin", message(dialog()));
        ok();
        register(form, "Zeynep", "Can", "ayse@ornek.com", "can12345");
        assertEquals("Bu e-posta adresi ile kayıt olunmuş", message(dialog()));
        ok();
        assertEquals(0, new LoginDatabase(main).countLogins());

        form = loginOrRegister(main, R.id.D_kaydol);
        register(form, "zeynep", "can", "zeynep@ornek.com", "zeynep12");
        assertEquals("Kayıt Başarılı", toast());
        assertEquals("zeynep@ornek.com", new LoginDatabase(main).getEmail());

        // Clearing the saved login and then logging in with the new account shows that the server
        // kept the registration.
        new LoginDatabase(main).clearLogins();
        fill(loginOrRegister(main, R.id.D_girisYap), "zeynep@ornek.com", "zeynep12");
        assertEquals("Giriş Yapıldı", toast());
    }

    static KullaniciKayit registerScreen() {
        mealOku r = ReaderTest.openReader();
        click(r, R.id.meal_ozellikler);
        click(dialog(), R.id.menu_profil);
        return follow(r, KullaniciKayit.class);
    }

    @Test
    public void registerScreen_refusesAUsedEmailAndSavesTheLogin() {
        KullaniciKayit kayit = registerScreen();
        type((EditText) kayit.findViewById(R.id.et_isim), "Elif");
        type((EditText) kayit.findViewById(R.id.et_soyad), "Şahin");
        type((EditText) kayit.findViewById(R.id.et_mail), "mehmet@ornek.com");
        type((EditText) kayit.findViewById(R.id.et_sifre), "elif1234");
        click(kayit, R.id.tv_profil_kaydet);
        // A used email keeps the screen open; a new one saves the login and finishes the screen.
        assertEquals("Bu e-posta adresi ile kayıt olunmuş", message(dialog()));
        assertFalse(kayit.isFinishing());

        type((EditText) kayit.findViewById(R.id.et_mail), "elif@ornek.com");
        click(kayit, R.id.tv_profil_kaydet);
        assertEquals("Kayıt Başarılı", ShadowToast.getTextOfLatestToast());
        assertTrue(kayit.isFinishing());
        assertEquals("elif@ornek.com", new LoginDatabase(kayit).getEmail());
    }

    @Test
    public void loginScreen_checksTheFormAndShowsTheServersRefusal() {
        KullaniciKayit kayit = registerScreen();
        click(kayit, R.id.tv_profil_girise_yonlendir);
        KullaniciGiris giris = follow(kayit, KullaniciGiris.class);
        EditText mail = (EditText) giris.findViewById(R.id.et_mail);
        EditText password = (EditText) giris.findViewById(R.id.et_sifre);
        type(mail, "mehmet.ornek.com");
        type(password, "mehmet12");
        click(giris, R.id.tv_profil_kaydet);
        // Format checks run in the app and answer with toasts, while the server's refusal comes as
        // a dialog.
        assertEquals("Mail adresi geçersiz", toast());
        type(mail, "mehmet@ornek.com");
        type(password, "meh");
        click(giris, R.id.tv_profil_kaydet);
        assertEquals("Şifre en az 6 haneli olmak zorundadır", toast());
        type(password, "mehmet99");
        click(giris, R.id.tv_profil_kaydet);
        assertEquals("E-posta veya şifre hatalı", message(dialog()));
        assertFalse(giris.isFinishing());
        // Spaces around the right password do not stop the login: the screen finishes and saves
        // the email.
        type(password, " mehmet12 ");
        click(giris, R.id.tv_profil_kaydet);
        assertTrue(giris.isFinishing());
        assertEquals("mehmet@ornek.com", new LoginDatabase(giris).getEmail());
    }
}
