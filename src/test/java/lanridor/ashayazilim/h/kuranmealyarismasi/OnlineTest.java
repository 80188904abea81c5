package lanridor.ashayazilim.h.kuranmealyarismasi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;

import sunucu.SunucuStandIn;

/** Jobs that talk to the server: the stand-in answers on the port of the "sunucu" setting. */
public abstract class OnlineTest extends AppTest {
    SunucuStandIn server;

    @Before
    public void startServer() throws Exception {
        server = SunucuStandIn.start();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Runs the steps with the server setting pointed at a closed port of this machine. */
    static void serverUnreachable(Runnable steps) {
        String setting = System.getProperty("sunucu");
        System.setProperty("sunucu", "https://127.0.0.1:1");
        try {
            steps.run();
        } finally {
            System.setProperty("sunucu", setting);
        }
    }

    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the latest alert dialog, v7 or framework. */
    static void press(int which) {
        Dialog d = dialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            click(((android.support.v7.app.AlertDialog) d).getButton(which));
        } else {
            click(((android.app.AlertDialog) d).getButton(which));
        }
    }

    static void ok() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** From the main screen's test tile with no login: the login/register prompt, then a choice. */
    static Dialog loginOrRegister(MainActivity main, int choice) {
        click(main, R.id.test_layout);
        ok();
        click(dialog(), choice);
        return dialog();
    }

    static void fill(Dialog d, String email, String password) {
        type((EditText) d.findViewById(R.id.et_mail), email);
        type((EditText) d.findViewById(R.id.et_sifre), password);
        click(d, R.id.tv_profil_kaydet);
    }

    /** Logs in through the main screen's dialog, as the test needs. */
    static MainActivity loggedIn(String email, String password) {
        MainActivity main = startApp();
        fill(loginOrRegister(main, R.id.D_girisYap), email, password);
        return main;
    }
}
