/*
 * Checks what the main screen's test tile does. With no saved login it asks the user to log in or
 * register, and with one it starts TestSayfasiOnline. A newer server version code leads to an
 * update dialog and a store intent, and an unreachable server leads to the error dialog.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa.TestSayfasiOnline;

public class ContestEntryTest extends OnlineTest {

    @Test
    public void withoutALoginTheTestTileAsksToLogInOrRegister() {
        MainActivity main = startApp();
        click(main, R.id.test_layout);
        assertEquals("Test Yapabilmek İçin Önce Giriş Yapmalı yada Kaydolmalısınız", message(dialog()));
        ok();
        // After ok() the next dialog is the login-or-register choice; findViewById would return
        // null and fail here if its register button were absent.
        assertEquals(R.id.D_kaydol, dialog().findViewById(R.id.D_kaydol).getId());
    }

    @Test
    public void withALoginTheTestTileOpensTheTest() {
        MainActivity main = loggedIn("ayse@ornek.com", "ayse1234");
        click(main, R.id.test_layout);
        assertEquals(TestSayfasiOnline.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerServerVersionOffersTheUpdate() {
        MainActivity main = loggedIn("ayse@ornek.com", "ayse1234");
        // Raised after login, so the version check runs on the tile click.
        server.versionCode = 2;
        click(main, R.id.test_layout);
        assertTrue(message(dialog()).startsWith("Uygulamamızın yeni sürümü =>1.0<= yayınlandı."));
        ok();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent opens main.appStoreUrl.
        assertEquals(main.appStoreUrl, store.getDataString());
    }

    @Test
    public void anUnreachableServerGivesTheServerErrorDialog() {
        serverUnreachable(() -> {
            MainActivity main = startApp();
            click(main, R.id.test_layout);
            assertEquals("Lütfen daha sonra tekrar deneyin. Bu hatayı almak istemiyorsanız internetinizi kapatıp programı öyle kullanın.", message(dialog()));
        });
    }
}
