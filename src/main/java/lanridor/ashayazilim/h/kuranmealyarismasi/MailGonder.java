/*
 * Screen for writing a feedback message or a forgotten-password request and handing it to an email
 * app. onCreate reads the request kind from the launching intent's extras and sets the title and
 * fields for that kind. It also caches the app's version name and today's date in fields. The send
 * button checks the subject and message lengths, appends version and device details to the
 * message, and fires a send intent through a chooser. The cancel button and the hardware back key
 * both ask for confirmation before finishing, while the back layout finishes at once.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MailGonder extends Activity {

    EditText subjectField, messageField;
    Button cancelButton, sendButton;
    TextView titleView, noteView;
    LinearLayout backLayout;
    String date, body, requestType, versionName;
    /**
     * Holds the result of the last send check; it is recomputed on every press before it is read,
     * so a failed attempt does not block a later valid one.
     */
    Boolean hasError = false;
    String placeholder = "";
    int subjectLength, messageLength;

    private static final String[] permissions = new String[] {
            "android.permission.READ_PHONE_STATE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_gonder);

        subjectField = (EditText) findViewById(R.id.mailkonusu);
        messageField = (EditText) findViewById(R.id.mailmesaji);
        cancelButton = (Button) findViewById(R.id.iptalmail);
        sendButton = (Button) findViewById(R.id.gondermail);
        titleView = (TextView) findViewById(R.id.mailgonderbaslik);
        noteView = (TextView) findViewById(R.id.mailnot);
        backLayout = (LinearLayout) findViewById(R.id.geri_git);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //The key argument here must match that used in the other activity
            requestType = getIntent().getExtras().getString("sifre_mi_istek_mi");
            Log.d("gelen", requestType);
        }

        // Only the exact value "istekk" selects feedback mode and hides the note. Any other value
        // is treated as a forgotten-password request: the subject is prefilled and focus moves to
        // the message so the user types straight into it.
        if (requestType.equals("istekk")) {
            titleView.setText("Öneri, İstek veya Şikayet Gönder");
            noteView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText("Şifremi Unuttum");
            subjectField.setText("Şifremi Unuttum");
            messageField.requestFocus();
        }


        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 0 asks for no extra package details, since only versionName is read, to be
            // stamped into the mail body.
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = info.versionName;

        Calendar today = Calendar.getInstance();
        // The pattern gives a zero-padded two-digit day and month and a four-digit year, separated
        // by dots.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        date = sdf.format(today.getTime());

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(MailGonder.this);
                alert.setTitle("Uyarı Mesajı");
                alert.setMessage("Bu sayfayı kapatmak istiyor musunuz ?");
                // Cancelable, so pressing back while the dialog is open dismisses it without
                // closing the screen.
                alert.setCancelable(true);
                alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.cancel();
                    }
                });
                alert.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.create().show();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {



            public void onClick(View v) {
                subjectLength =subjectField.getText().toString().length();
                messageLength =messageField.getText().toString().length();
                // The subject is checked before the message, so with an 81-character subject and a
                // 2-character message only the subject toast appears. An empty subject passes,
                // since the subject has only an upper limit of 80.
                if (subjectLength > 80) {
                    Toast.makeText(getApplicationContext(), "Konu içeriği çok uzun, isteklerinizi Mesaj kısmında belirtin", Toast.LENGTH_LONG).show();
                    hasError = true;
                } else if (messageLength < 5) {
                    Toast.makeText(getApplicationContext(), "Mesaj içeriği çok kısa", Toast.LENGTH_LONG).show();
                    hasError = true;
                } else {
                    hasError = false;
                }
                if (hasError == false) {
                    StringBuilder bodyBuilder = new StringBuilder();
                    bodyBuilder.append(messageField.getText().toString());
                    // Five newlines separate the user's text from the footer. The footer is the
                    // app label with its version name, then the device model and SDK level on the
                    // next line. For example, a model reported as X on SDK 23 gives the last line
                    // "X 23".
                    bodyBuilder.append("\n"
                                    + "\n"
                                    + "\n"
                                    + "\n"
                                    + "\n"
                                    + "Kuran Meali - "
                                    + versionName + "\n");
                    bodyBuilder.append(Build.MODEL);
                    bodyBuilder.append(" "
                            + Build.VERSION.SDK_INT);
                    body = String.valueOf(bodyBuilder);
                    // The message/rfc822 type limits the chooser to apps that declare they handle
                    // that MIME type. createChooser shows the picker with the given title even
                    // when a default app exists.
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL,
                            new String[] { "feedback@mail.example" });
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectField
                            .getText().toString());
                    emailIntent.putExtra(Intent.EXTRA_TEXT,
                            body);
                    emailIntent.setType("message/rfc822");
                    startActivity(Intent.createChooser(emailIntent,
                            "Gönderme yolunuzu seçiniz :"));

                }


            }});


        // Unlike the cancel button and the back key, this closes the screen without a confirmation
        // dialog.
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so default handling does not finish the
        // activity; it closes only if the user confirms with Evet. Any other key falls through to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alert = new AlertDialog.Builder(MailGonder.this);
            alert.setTitle("Uyarı Mesajı");
            alert.setMessage("Bu sayfayı kapatmak istiyor musunuz ?");
            alert.setCancelable(true);
            alert.setPositiveButton("Evet", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.cancel();
                }
            });
            alert.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert.create().show();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
