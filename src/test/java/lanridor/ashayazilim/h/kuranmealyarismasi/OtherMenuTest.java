/*
 * Drives the main screen's "other" menu through Robolectric. Each path taps the menu tile, picks
 * an entry from the dialog it shows, then checks the activity or the intent the app starts. The
 * support-mail path first checks the form's length rules before any intent leaves. The share, rate
 * and other-apps paths compare the started intent's text or data with URLs read from the main
 * activity itself.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OtherMenuTest extends AppTest {

    @Test
    public void supportMailChecksTheFormAndSendsAMailIntent() {
        MainActivity main = startApp();
        click(main, R.id.diger_layout);
        click(dialog(), R.id.D_destek);
        MailGonder mail = follow(main, MailGonder.class);
        assertEquals("Öneri, İstek veya Şikayet Gönder", text(mail, R.id.mailgonderbaslik));
        EditText subject = (EditText) mail.findViewById(R.id.mailkonusu);
        EditText message = (EditText) mail.findViewById(R.id.mailmesaji);

        // Replacing the NUL chars of a fresh 81-char array with 'k' gives an 81-character subject,
        // which trips the too-long rule; the null next activity proves nothing was sent.
        type(subject, new String(new char[81]).replace('\0', 'k'));
        type(message, "uzun bir mesaj");
        click(mail, R.id.gondermail);
        assertEquals("Konu içeriği çok uzun, isteklerinizi Mesaj kısmında belirtin", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mail).getNextStartedActivity());

        type(subject, "Öneri");
        type(message, "kısa");
        click(mail, R.id.gondermail);
        assertEquals("Mesaj içeriği çok kısa", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mail).getNextStartedActivity());

        // Only the message changes here; the subject "Öneri" from the previous step is still in
        // its field.
        type(message, "Yazı boyutu ayarı çok iyi");
        click(mail, R.id.gondermail);
        // The mail goes out wrapped in a chooser, so the real send intent is the chooser's
        // EXTRA_INTENT extra.
        Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", send.getType());
        assertEquals("Öneri", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the typed message, five line breaks, then a line naming the app and its
        // version; only this prefix is compared.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Yazı boyutu ayarı çok iyi\n\n\n\n\nKuran Meali - 1.0\n"));
    }

    @Test
    public void shareRateAndOtherApps() {
        MainActivity main = startApp();
        click(main, R.id.diger_layout);
        click(dialog(), R.id.D_paylas);
        click(dialog(), R.id.D_whatsapp);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.appStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        click(main, R.id.diger_layout);
        click(dialog(), R.id.D_puan_ver);
        assertEquals(main.appStoreUrl, shadowOf(main).getNextStartedActivity().getDataString());

        click(main, R.id.diger_layout);
        click(dialog(), R.id.D_diger_uygulamalar);
        assertEquals(main.developerPageUrl, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
