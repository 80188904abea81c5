/*
 * Runs the app's main menu: on first creation it prepares the bundled meal database, writes
 * default settings when the settings table is empty, adds a column to SureTranslation when it
 * still has six, and shows the installed version name. Each tile opens another screen, shows a
 * toast or a dialog; the test tile first runs VersionCheckTask, which either offers a store
 * update, opens the online test when a login row exists, or offers login and registration. The
 * login and register dialogs validate input and hash the password with AppUtils.sha1Hex. They copy
 * the form values into activity fields before starting LoginTask or RegisterTask, and those tasks
 * read the fields on their worker thread. A successful login or registration is stored as a row in
 * LoginDatabase, and isLoggedIn and the profile entry later read that row.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lanridor.ashayazilim.kuranmealyarismasi.database.LoginDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.MealDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.SettingsDatabase;
import lanridor.ashayazilim.h.kuranmealyarismasi.profil.Profil;
import lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa.Duyurular;
import lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa.Skorlar;
import lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa.TestSayfasiOnline;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields hold the bound widgets, the fonts loaded once in initViews, and form values shared
 * between the dialog click handlers and the network tasks.
 */
public class MainActivity extends AppCompatActivity {

    TextView titleText, versionText;
    LinearLayout announcementsLayout, questionsLayout, otherLayout;
    LinearLayout rankingLayout, testLayout, mealLayout;
    Typeface mavenFont, righteousFont, latoLightFont, latoRegularFont;

    /**
     * Values copied from the login and register dialogs. LoginTask and RegisterTask read them in
     * doInBackground, so a handler must assign them before it calls execute(); password holds the
     * SHA-1 hex by then, not the typed text.
     */
    String registrationNumber = "", fullName = "", email = "", password = "", phoneId = "", deviceModel = "";
    int sdkVersion;
    /**
     * Set to true by any failed validation and reset to false only in the error dialog's Tamam
     * handler. That dialog cannot be cancelled, so the flag is cleared before the user can submit
     * again.
     */
    boolean isInvalidInput = false; // eğer hata varsa geçiş yapmasın

    // login dialog
    Dialog loginDialog;

    ArrayList<HashMap<String, String>> items = new ArrayList<>();

    // cekilen bilgiler
    String generatedCode = "";
    /**
     * Filled from the login table by isLoggedIn() when a row exists; generatedCode is also
     * overwritten by LoginTask with the code from a successful login reply.
     */
    String savedUserName = "", savedEmail = "", savedPassword = "";

    /**
     * Installed version code, read in onCreate; VersionCheckTask compares the server's version
     * code against it to decide whether to offer an update.
     */
    int versionCode;

    /**
     * Store page opened by the update dialog and the rate entry, and also sent as the text of the
     * share intent.
     */
    String appStoreUrl = "https://play.google.com/store/apps/details?id=lanridor.ashayazilim.h.kuranmealyarismasi";
    /**
     * Opened by the other-apps entry of the options menu, only when a network connection is
     * present.
     */
    String developerPageUrl = "https://play.google.com/store/search?q=sampledeveloper&c=apps&hl=tr";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initViews must run before the listeners below are attached, because it assigns every
        // layout they are set on; it also prepares the databases before any screen can use them.
        initViews();

        Log.d("anasayfa",items.toString());


        // Opens the reading screen directly, with no network check, since reading works from the
        // local meal database.
        mealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mealActivity = new Intent();
                mealActivity.setClass(getApplicationContext(), mealOku.class);
                startActivity(mealActivity);

            }
        });

        // The test path needs the server: with a connection the version task decides between the
        // update prompt, the online test and the login prompt; without one only a red toast
        // appears.
        testLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isNetworkConnected(MainActivity.this)) {
                    new VersionCheckTask().execute();
                } else {
                    showErrorToast(getString(R.string.internet_yok));
                }
            }
        });


        // Scores and announcements are fetched online, so both tiles check the connection first
        // and otherwise show the no-internet toast.
        rankingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(MainActivity.this)) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, Skorlar.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pencere_saga_gidis2, R.anim.pencere_saga_gidis1);

                } else {
                    showErrorToast(getString(R.string.internet_yok));
                }
            }
        });


        announcementsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUtils.isNetworkConnected(MainActivity.this)) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), Duyurular.class);
                    startActivity(intent);

                } else {
                    showErrorToast(getString(R.string.internet_yok));
                }
            }
        });

        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position arguments come from the tapped view. For example, a view at left
                // 300, width 100, top 50 and height 40 gives x = 300 - 200 = 100 and y = 50 + 80 =
                // 130.
                showMenuDialog(MainActivity.this, v.getLeft() - (v.getWidth() * 2), v.getTop() + (v.getHeight() * 2));
            }
        });


        questionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorToast("Yakında...");

            }
        });


        // Reads this app's own package info; the version code is kept for the update check and the
        // version name is shown as "V" followed by the name.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionCode = packageInfo.versionCode;
        String version = packageInfo.versionName;
        versionText.setText("V "+version);

    }

    /**
     * Binds the main views, loads the fonts, and runs the one-time database work; onCreate calls
     * it before attaching listeners.
     */
    public void initViews() {

        // main buttons
        announcementsLayout = (LinearLayout) findViewById(R.id.duyurular_layout);
        questionsLayout = (LinearLayout) findViewById(R.id.soru_layout);
        otherLayout = (LinearLayout) findViewById(R.id.diger_layout);
        rankingLayout = (LinearLayout) findViewById(R.id.siralama_layout);
        testLayout = (LinearLayout) findViewById(R.id.test_layout);
        mealLayout = (LinearLayout) findViewById(R.id.meal_layout);

        // texts
        titleText = (TextView) findViewById(R.id.tv_baslik);
        versionText = (TextView) findViewById(R.id.tv_versiyon);


        // typefaces
        latoLightFont = Typeface.createFromAsset(getAssets(), "fonts/Lato-Light.ttf");
        latoRegularFont = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        mavenFont = Typeface.createFromAsset(getAssets(), "fonts/MavenPro-Regular.ttf");
        righteousFont = Typeface.createFromAsset(getAssets(), "fonts/Righteous-Regular.ttf");

        titleText.setTypeface(righteousFont);

        // Runs first so the meal database is prepared before upgradeSureTable opens it and queries
        // SureTranslation.
        setupDatabase();
        SettingsDatabase settingsDatabase = new SettingsDatabase(getApplicationContext());
        // An empty settings table marks a first start. Defaults (sound on, font size 15, Arabic
        // font size 20, hide mode "ikiside_gozuksun") are written only then, so later user changes
        // survive restarts.
        int settings_number = settingsDatabase.getRowCount();
        if (settings_number <= 0) {
            // default settings on first start
            settingsDatabase.enableSound();
            settingsDatabase.setFontSize(15);
            settingsDatabase.setArabicFontSize(20);
            settingsDatabase.setHideArabic("ikiside_gozuksun");
        }
        settingsDatabase.close();


        upgradeSureTable(); // upgrade etmek gerekip gerekmediğini tablodaki column lara bakıp anlıyoruz
    }


    // girilmiş mi diye bakmak için
    public boolean isLoggedIn() {
        LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());
        int loginCount = loginDatabase.countLogins();
        boolean isLoggedIn = loginCount > 0;
        if (isLoggedIn) {
            generatedCode = loginDatabase.getGeneratedCode();
            savedUserName = loginDatabase.getPhpRecordId();
            savedEmail = loginDatabase.getEmail();
            savedPassword = loginDatabase.getPassword();
            loginDatabase.close();
        } else {

            loginDatabase.close();
        }
        return isLoggedIn;
    }


    public void upgradeSureTable() { // new table should have 7 column, if old have 6. just add new one.
        // Uses the column count of SureTranslation to decide whether the table needs its extra
        // column.
        int column_number = 0;
        Cursor cursor_table = null;
        // yeni column ekle, 7 ye çıkaralım yoksa

        MealDatabase dbHelper = new MealDatabase(MainActivity.this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        // A query with no column list and no filter returns every column, so the cursor's column
        // count gives the table width without reading any row values.
        cursor_table = database.query(
                "SureTranslation",   // table
                null,               // String[] columns,
                null,               // selection, This filter declares which rows to return, formatted as an SQL WHERE clause
                null,               // selectionArgs, Values to replace the ? in selection. Final list comprises all replaced "?"'s in the selection clause.
                null,               // groupBy
                null,               // having
                null        // orderBy
        );

        column_number = cursor_table.getColumnCount();
        // Six columns marks the older layout. ses_dosyasi is added as INTEGER NOT NULL DEFAULT 0,
        // so existing rows get 0. Any other count, such as seven after an earlier start, leaves
        // the table unchanged, so repeated starts do not try to add the column twice.
        if (column_number == 6) {
            database.execSQL("ALTER TABLE  SureTranslation  ADD COLUMN  ses_dosyasi INTEGER NOT NULL DEFAULT 0");
        }
        if (cursor_table != null) {
            cursor_table.close();
        }
        database.close();
    }


    // versions kontrol ediyoruz
    class VersionCheckTask extends AsyncTask<Void, Void, Void> {
        /**
         * Server address resolved once in the constructor through AppUtils.serverAddress and used
         * for the single POST in doInBackground.
         */
        String serverUrl;

        // sunucuya sadece kullanici_id gonderiliyor
        int httpStatus;
        /**
         * Written by doInBackground on the worker thread and read in onPostExecute, which
         * AsyncTask runs on the UI thread after the background step finishes. successFlag stays
         * null when the request throws, returns a non-200 code, or the reply lacks "success", and
         * onPostExecute then shows the server error dialog.
         */
        String successFlag = null, versionId, versionDescription, remoteVersionCode, versionFeatures;

        JSONArray versionInfos = null;

        // showing progress after this
        ProgressDialog progressDialog;

        public VersionCheckTask() {
            serverUrl = AppUtils.serverAddress(EncodedStrings.versionUrl);
        }

        @Override
        protected void onPreExecute() {
            // The non-cancelable progress dialog blocks the menu until onPostExecute dismisses it,
            // so the user cannot start a second check meanwhile.
            super.onPreExecute();
            // show progress on UI thread
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Güncelleme Kontrol Ediliyor. Lütfen bekleyin...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // send data to server, execute in background thread
            Map<String, String> data = new HashMap<>();
            // The request body holds a single fixed kullanici_id pair; no user input is sent with
            // the version check.
            data.put("kullanici_id", "912345678990");
            String encodedData = buildQueryString(data);
            BufferedReader reader = null;
            try {
                // Defined URL  where to send data
                URL url = new URL(serverUrl);
                // Send data
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // The url-encoded body is written to the output stream, and getResponseCode then
                // completes the request and waits for the status line.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(encodedData);
                writer.flush();
                int responseCode = connection.getResponseCode();
                // Any status other than 200 is stored in httpStatus and returns early, leaving
                // successFlag null, so onPostExecute treats it as a server failure.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // failure
                    Log.d("aaa", "http response code is " + responseCode);
                    httpStatus = responseCode;
                    return null;
                }
                // Get the server response
                StringBuilder sb = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Read Server Response
                String line;
                // Reads the whole reply line by line; the newline added after each line is
                // whitespace that JSONObject parsing ignores.
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                }
                String text = sb.toString();
                Log.i("custom_check", "The values received in the store part are as follows:");
                Log.i("custom_check", text);
                // Process response
                JSONObject jObject = new JSONObject(text);
                // getString throws when "success" is missing, which jumps to the catch below with
                // successFlag still null.
                successFlag = jObject.getString("success");
                Log.d("Sunucudan_Gelen_Cevab ", successFlag);
                // The version list is read only when the flag is "1"; any other value is left for
                // onPostExecute to report as a server error toast.
                if (successFlag != null && (successFlag.equals("1") || successFlag == "1")) {
                    versionInfos = jObject.getJSONArray("versiyon_bilgileri_gelsin");
                    // Each array entry overwrites the same four fields, so with several entries
                    // the values of the last one are what onPostExecute compares and shows.
                    for (int i = 0; i < versionInfos.length(); i++) {
                        JSONObject versionInfo = versionInfos.getJSONObject(i);
                        versionId = versionInfo.getString("versiyon_id");
                        versionDescription = versionInfo.getString("versiyon_aciklama");
                        versionFeatures = versionInfo.getString("versiyon_ozellikleri");
                        remoteVersionCode = versionInfo.getString("versiyon_kodu");
                        Log.d("versiyon_idsii", versionId);
                        Log.d("versiyon_aciklama", versionDescription);
                        Log.d("versiyon_kodu", remoteVersionCode);
                        Log.d("versiyon_aciklamasi", versionFeatures);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skips all UI work when the activity was destroyed while the request ran, because
            // showing a dialog on a destroyed activity fails.
            if (isDestroyed()) return;
            // hide progress UI
            progressDialog.dismiss();
            // show update result UI
            runOnUiThread(new Runnable() {
                public void run() {
                    // Three outcomes: a missing flag or the text "null" gives a non-cancelable
                    // server error dialog, a flag other than "1" gives a red toast, and "1" goes
                    // on to compare versions.
                    if (successFlag != null && !successFlag.equals("null")) {
                        if (successFlag.equals("1")) {
                            AlertDialog.Builder alertDialogBuilder = null;
                            // Both codes are compared as integers. For example, remote "12"
                            // against installed 11 builds the update dialog, while remote "11" or
                            // lower lets the user continue to the test.
                            if (Integer.parseInt(remoteVersionCode) > versionCode) {
                                alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                                alertDialogBuilder.setTitle("Yeni Güncelleme Var");
                                alertDialogBuilder.setMessage("Uygulamamızın yeni sürümü =>" + versionDescription + "<= yayınlandı. Şimdi googleplay'den indirebilirsiniz.\n\n" + versionFeatures + "\n\nEğer güncelleme görünmüyorsa telefonunuzu kapatıp açın ve tekrar deneyin.");
                                alertDialogBuilder.setCancelable(true);
                                alertDialogBuilder.setPositiveButton("Tamam, İndir", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Opening the store page needs a connection, so the
                                        // network is checked again at the moment the button is
                                        // pressed.
                                        if (AppUtils.isNetworkConnected(MainActivity.this)) {
                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                            i.setData(Uri.parse(appStoreUrl));
                                            startActivity(i);

                                        } else {
                                            showErrorToast("İnternet Bağlantısı Yok");
                                        }

                                    }
                                });
                            } else {
                                // Up to date with a stored login: opens the online test and
                                // finishes this activity. The return skips the shared create and
                                // show below, because alertDialogBuilder is still null on this
                                // branch.
                                if (isLoggedIn()) {
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this, TestSayfasiOnline.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.pencere_saga_gidis2, R.anim.pencere_saga_gidis1);
                                    finish();
                                    return;

                                } else {

                                    // Up to date without a stored login: a prompt whose positive
                                    // button opens the register-or-login choice dialog, with
                                    // coordinates computed from the test tile in the same way as
                                    // the menu tile.
                                    alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                                    alertDialogBuilder.setTitle("Uyarı Mesajı");
                                    alertDialogBuilder.setMessage("Test Yapabilmek İçin Önce Giriş Yapmalı yada Kaydolmalısınız");
                                    alertDialogBuilder.setCancelable(true);

                                    alertDialogBuilder.setPositiveButton("Giriş / Kaydol", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            showLoginChoiceDialog(MainActivity.this, testLayout.getLeft() - (testLayout.getWidth() * 2), testLayout.getTop() + (testLayout.getHeight() * 2));
                                            dialog.cancel();
                                        }
                                    });
                                    alertDialogBuilder.setNegativeButton("Kapat", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                }
                            }
                            // Shared by the update branch and the login-prompt branch, each of
                            // which assigns alertDialogBuilder before reaching here.
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        } else {
                            showErrorToast("Sunucuda Hata Oluştu");
                        }

                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                        alertDialog.setTitle("Sunucu Hatası");
                        // show result, set the message
                        alertDialog.setMessage("Lütfen daha sonra tekrar deneyin. Bu hatayı almak istemiyorsanız internetinizi kapatıp programı öyle kullanın.");
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // show alert
                        alertDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Posts the email, hashed password and device id to the login endpoint, then saves the account
     * in the login table when the server accepts it.
     */
    class LoginTask extends AsyncTask<Void, Void, Void> {
        int httpStatus;
        boolean giris_dogru_mu = false;
        /**
         * sonucKodu stays null on any network, HTTP or parsing failure. "0" means the server
         * rejected the login and sent a message, and onPostExecute treats any other non-null value
         * as success.
         */
        String sonucKodu = null, sonuc_mesaji = "";

        // showing progress after this
        ProgressDialog progressDialog;

        JSONArray jsonobject = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // show progress on UI thread
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Giriş Yapılıyor. Lütfen bekleyin...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // send data to server, execute in background thread

            Map<String, String> data = new HashMap<>();
            // email and password are activity fields set by the login dialog just before
            // execute(); password is already the SHA-1 hex of the trimmed input.
            data.put("eposta", email);
            data.put("sifre", password);
            data.put("device_id", phoneId);
            String encodedData = buildQueryString(data);
            BufferedReader reader = null;

            try {
                // Defined URL  where to send data
                URL url = new URL(AppUtils.serverAddress(EncodedStrings.mainLoginUrl));
                // Send data
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(encodedData);
                writer.flush();
                int responseCode = connection.getResponseCode();
                // A non-200 status is kept in httpStatus so the error dialog can show it as the
                // error code.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    // failure
                    Log.d("aaa", "http response code is " + responseCode);
                    httpStatus = responseCode;
                    return null;
                }
                // Get the server response
                StringBuilder sb = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Read Server Response
                String line;
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    sb.append(line + "\n");
                }
                String text = sb.toString();
                // Process response
                JSONObject jObject = new JSONObject(text);
                // On "1" the reply also supplies the record number, full name and generated code.
                // They are written straight into the activity fields that onPostExecute saves.
                sonucKodu = jObject.getString("sonuc");
                Log.d("sunucucwvabi ", sonucKodu);
                if (sonucKodu != null && (sonucKodu.equals("1") || sonucKodu == "1")) {
                    sonuc_mesaji = jObject.getString("sonucmesaji");
                    registrationNumber = jObject.getString("phpden_gelen_kayit_numarasi");
                    fullName = jObject.getString("phpden_adsoayd_bilgisi");
                    generatedCode = jObject.getString("uretilen_kod");
                } else if (sonucKodu.equals("0") || sonucKodu == "0") {
                    sonuc_mesaji = jObject.getString("sonucmesaji");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // hide progress UI
            progressDialog.dismiss();
            // show login result UI
            runOnUiThread(new Runnable() {
                public void run() {

                    // The text "null" is handled the same way as a missing code, and both show the
                    // server error dialog.
                    if (sonucKodu != null && !sonucKodu.equals("null")) {
                        if (sonucKodu.equals("0")) {
                            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                            alertDialog.setTitle("Hata");
                            alertDialog.setMessage(sonuc_mesaji);
                            alertDialog.setCancelable(false);
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            });
                            alertDialog.show();
                        } else {


                            // Saves the account as a new row without clearing older rows first,
                            // unlike RegisterTask, which clears the table before saving.
                            LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());
                            loginDatabase.saveLogin(email, password, registrationNumber, fullName, generatedCode);
                            loginDatabase.close();
                            showInfoToast("Giriş Yapıldı");

                            // The login dialog is closed only on success, so after a rejection the
                            // user stays in the form and can correct the input and retry.
                            loginDialog.dismiss();

                        }
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                        alertDialog.setTitle("Hata");
                        // show result, set the message
                        alertDialog.setMessage("Sunucuda Hata Oluştu. Lütfen Daha Sonra Tekrar Deneyin.\nHata Kodu: " + String.valueOf(httpStatus));
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        // show alert
                        alertDialog.show();
                    }
                }
            });
        }
    }

    // registers the main screen's dialog entries, as KullaniciKayit does
    class RegisterTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays 0 unless the server answered with a non-200 status, so an exception-based failure
         * reports error code 0.
         */
        int httpStatus;
        /**
         * name and surname arrive through the constructor already sanitized; email, password,
         * device model and SDK level are read from activity fields set before execute().
         */
        String sonucKodu = null, sonuc_mesaji = "", name, surname;

        ProgressDialog progressDialog;

        RegisterTask(String name, String surname) {
            this.name = name;
            this.surname = surname;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Kayıt İşlemi Başladı.Lütfen bekleyin...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Map<String, String> data = new HashMap<>();
            data.put("ad", name);
            data.put("soyad", surname);
            data.put("eposta", email);
            data.put("sifre", password);
            data.put("cihaz_ismi", deviceModel);
            // The SDK level is sent as its decimal text, for example "21".
            data.put("android_versiyonu", String.valueOf(sdkVersion));
            String encodedData = buildQueryString(data);
            BufferedReader reader = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppUtils.serverAddress(EncodedStrings.registerUrl)).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                writer.write(encodedData);
                writer.flush();
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    httpStatus = responseCode;
                    return null;
                }
                StringBuilder sb = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                JSONObject jObject = new JSONObject(sb.toString());
                // The status and message keys come from EncodedStrings rather than literals. Only
                // status "0" reads a message, so any other status leaves sonuc_mesaji empty.
                sonucKodu = jObject.getString(EncodedStrings.statusKey);
                if (sonucKodu.equals("0")) {
                    sonuc_mesaji = jObject.getString(EncodedStrings.messageKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            // Only "1" counts as success. The login table is cleared and a single row is saved
            // with record number "0" and code "-", because this task reads neither value from the
            // reply.
            if (sonucKodu != null && sonucKodu.equals("1")) {
                LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());
                loginDatabase.clearLogins();
                loginDatabase.saveLogin(email, password, "0", fullName, "-");
                loginDatabase.close();
                showInfoToast("Kayıt Başarılı");
                return;
            }
            // Any other outcome shows an error. A status other than "0" or "1" shows an empty
            // message, and a missing status shows the HTTP code, which is 0 after an exception.
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
            alertDialog.setTitle("Hata");
            if (sonucKodu != null) {
                alertDialog.setMessage(sonuc_mesaji);
            } else {
                alertDialog.setMessage("Sunucuda Hata Oluştu. Lütfen Daha Sonra Tekrar Deneyin.\nHata Kodu: " + String.valueOf(httpStatus));
            }
            alertDialog.setCancelable(false);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.show();
        }
    }

    /**
     * Builds a form-encoded body. Each value is percent-encoded as UTF-8, keys are written as
     * given, and pairs are joined with "&" in HashMap iteration order, which is unspecified. For
     * example, {ad="x y"} gives "ad=x+y".
     */
    private String buildQueryString(Map<String, String> data) {
        StringBuilder queryBuilder = new StringBuilder();
        Iterator<String> iterator = data.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = null;
            try {
                value = URLEncoder.encode(data.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A separator goes before every pair except the first, so the body neither starts nor
            // ends with "&".
            if (queryBuilder.length() > 0) {
                queryBuilder.append("&");
            }
            queryBuilder.append(key + "=" + value);
        }
        return queryBuilder.toString();
    }

    /**
     * Prepares the meal database and opens it once to confirm it is usable. An IOException from
     * prepareDatabase becomes an Error that stops the app, an SQLException from openDatabase is
     * rethrown unchanged, and the helper is closed only after a successful open.
     */
    private void setupDatabase() {
        MealDatabase myDbHelper = new MealDatabase(MainActivity.this);
        try {
            myDbHelper.prepareDatabase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }

        try {
            myDbHelper.openDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        myDbHelper.close();
    }


    /**
     * Shows a short, centered toast using the red_toast layout; the message goes into that
     * layout's text view before show().
     */
    private void showErrorToast(String errorMessage) {
        Context context = getApplicationContext();
        LayoutInflater inflater = getLayoutInflater();
        View toastView = inflater.inflate(R.layout.red_toast, null);
        TextView messageTextView = (TextView) toastView.findViewById(R.id.kirmizitext);
        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        messageTextView.setText(errorMessage);
        toast.show();
    }

    /**
     * Same as showErrorToast but with the blue_toast layout, used for success messages after login
     * and registration.
     */
    private void showInfoToast(String infoMessage) {
        Context context_toast = getApplicationContext();
        LayoutInflater inflater_toast = getLayoutInflater();
        View layout_toast = inflater_toast.inflate(R.layout.blue_toast, null);
        TextView textView_toast = (TextView) layout_toast.findViewById(R.id.mavitext);
        Toast toast = new Toast(context_toast);
        toast.setView(layout_toast);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        textView_toast.setText(infoMessage);
        toast.show();
    }


    /**
     * Builds the title-less options dialog with five entries. Every entry except share dismisses
     * the menu after acting, so the share dialog opens on top of the still-open menu.
     */
    private void showMenuDialog(Context context, int locationX, int locationY) {

        final Dialog menuDialog = new Dialog(MainActivity.this);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Dialog ekranda title bolgesinde cikar. bunu gizleyip title u bosluk yaptik.
        menuDialog.setContentView(R.layout.diger_dialog);
        menuDialog.setCancelable(true);
        // The grow-and-shrink animation is set on the window attributes before show(), which is
        // when the window first uses them.
        menuDialog.getWindow().getAttributes().windowAnimations = R.style.buyume_kuculme;

        menuDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout profil = (LinearLayout) menuDialog.findViewById(R.id.D_profil);
        LinearLayout destek = (LinearLayout) menuDialog.findViewById(R.id.D_destek);
        LinearLayout paylas = (LinearLayout) menuDialog.findViewById(R.id.D_paylas);
        LinearLayout puan_ver = (LinearLayout) menuDialog.findViewById(R.id.D_puan_ver);
        LinearLayout diger_uygulamalar = (LinearLayout) menuDialog.findViewById(R.id.D_diger_uygulamalar);


        profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The profile opens only when a login row exists; otherwise the register-or-login
                // choice dialog appears, positioned from the tapped entry.
                if(new LoginDatabase(getApplicationContext()).countLogins()>0){
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this,Profil.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pencere_saga_gidis2, R.anim.pencere_saga_gidis1);
                }else{

                    showLoginChoiceDialog(MainActivity.this,v.getLeft() - (v.getWidth() * 2), v.getTop() + (v.getHeight() * 2));
                }

                menuDialog.dismiss();

            }
        });

        destek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent();
                i.putExtra("sifre_mi_istek_mi","istekk");
                i.setClass(getApplicationContext(), MailGonder.class);
                startActivity(i);
                overridePendingTransition(R.anim.pencere_saga_gidis2, R.anim.pencere_saga_gidis1);
                menuDialog.dismiss();
            }
        });

        paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog(MainActivity.this, view.getLeft() - (view.getWidth() * 2), view.getTop() + (view.getHeight() * 2));
            }
        });

        puan_ver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating and the other-apps page both open in an external viewer, so each needs a
                // connection; the menu closes either way.
                if (AppUtils.isNetworkConnected(MainActivity.this)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(appStoreUrl));
                    startActivity(i);
                } else {
                    showErrorToast(getString(R.string.internet_yok));
                }
                menuDialog.dismiss();
            }
        });

        diger_uygulamalar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(MainActivity.this)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(developerPageUrl));
                    startActivity(i);
                } else {
                    showErrorToast(getString(R.string.internet_yok));
                }
                menuDialog.dismiss();
            }
        });

        menuDialog.show();

    }

    private void showShareDialog(Context context, int locationX, int locationY) {

        final Dialog shareDialog = new Dialog(MainActivity.this);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Dialog ekranda title bolgesinde cikar. bunu gizleyip title u bosluk yaptik.
        shareDialog.setContentView(R.layout.anasayfa_paylas);
        shareDialog.setCancelable(true);
        // Sized to 60% of the width and 20% of the height of the current decor view. For example,
        // 1080x1920 gives a 648x384 dialog.
        int width = (int) (getWindow().peekDecorView().getWidth() * 0.6);
        int height = (int) (getWindow().peekDecorView().getHeight() * 0.2);
        shareDialog.getWindow().setLayout(width,height);


        WindowManager.LayoutParams windowParams = shareDialog.getWindow().getAttributes();
        // With top and center-horizontal gravity, x shifts the dialog from the horizontal center
        // and y moves it down from the top edge.
        windowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; // gravity ile konumlandiriyoz
        windowParams.x = locationX;
        windowParams.y = locationY;

        LinearLayout whatsapp_paylas = (LinearLayout) shareDialog.findViewById(R.id.D_whatsapp);
        LinearLayout facebook_paylas = (LinearLayout) shareDialog.findViewById(R.id.D_facebook);

        whatsapp_paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A plain-text send intent carrying the store link, limited to one app package
                // through setPackage.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, appStoreUrl);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                startActivity(sendIntent);
                shareDialog.dismiss();

            }
        });

        facebook_paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.isNetworkConnected(MainActivity.this);
                shareDialog.dismiss();

            }
        });
        shareDialog.show();
    }

    /**
     * Uses the same 60% by 20% sizing as the share dialog. Each choice opens its full-screen form
     * first and then dismisses this dialog.
     */
    private void showLoginChoiceDialog(Context context, int locationX, int locationY) {
        final Dialog choiceDialog = new Dialog(MainActivity.this);
        choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        choiceDialog.setContentView(R.layout.kullanici_secim_dialog);
        choiceDialog.setCancelable(true);

        int width = (int) (getWindow().peekDecorView().getWidth() * 0.6);
        int height = (int) (getWindow().peekDecorView().getHeight() * 0.2);
        choiceDialog.getWindow().setLayout(width, height);


        LinearLayout toRegister = (LinearLayout) choiceDialog.findViewById(R.id.D_kaydol);
        LinearLayout toLogin = (LinearLayout) choiceDialog.findViewById(R.id.D_girisYap);
        toRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegisterDialog();
                choiceDialog.dismiss();
            }
        });

        toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
                choiceDialog.dismiss();
            }
        });

        choiceDialog.show();
    }

    /**
     * Kept in the loginDialog field rather than a local, so LoginTask.onPostExecute can dismiss it
     * after a successful login.
     */
    public void showLoginDialog() {
        loginDialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Panel);
        loginDialog.setContentView(R.layout.giris_dialog);
        // Sized to the whole decor view and pinned top-left with zero offsets, so the form covers
        // the activity.
        int width = getWindow().peekDecorView().getWidth();
        int height = getWindow().peekDecorView().getHeight();
        loginDialog.getWindow().setLayout(width, height);
        WindowManager.LayoutParams windowParams = loginDialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.LEFT | Gravity.TOP; // gravity ile konumlandiriyoz
        windowParams.x = 0;
        windowParams.y = 0;
        loginDialog.setCancelable(true);
        loginDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_yukardan__gir_sagdan_cik_animation;
        TextView dialogBaslik = (TextView) loginDialog.findViewById(R.id.tv_kaydol_dialog_baslik);
        TextView not = (TextView) loginDialog.findViewById(R.id.tv_not);
        TextView profilKaydet = (TextView) loginDialog.findViewById(R.id.tv_profil_kaydet);

        final EditText mail = (EditText) loginDialog.findViewById(R.id.et_mail);
        final EditText pass = (EditText) loginDialog.findViewById(R.id.et_sifre);

        dialogBaslik.setTypeface(mavenFont);
        not.setTypeface(latoLightFont);


        profilKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection nothing is validated or sent, and only the no-internet
                // toast is shown.
                if (AppUtils.isNetworkConnected(MainActivity.this)) {

                    String uyari = "";
                    email = mail.getText().toString();

                    // Failing the AppUtils format check or having fewer than 5 characters gives
                    // the same message; the length check runs only when the format check passes.
                    if (AppUtils.isValidEmail(email) == false) {
                        uyari += "Yanlış e-mail formatı!!!";
                        isInvalidInput = true;
                    } else if (mail.getText().toString().length() < 5) //Girdiği karakter 5 den küçükmü
                    {
                        uyari += "Yanlış e-mail formatı!!!";
                        isInvalidInput = true;
                    }

                    // The flag is read only after the checks; a passing email leaves it unchanged,
                    // so it still decides here whether the error dialog or the login request
                    // follows.
                    if (isInvalidInput) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setTitle("Hata");
                        alertDialog.setMessage(uyari);
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isInvalidInput = false;

                            }
                        });
                        alertDialog.show();
                    } else {

                        email = mail.getText().toString();
                        password = pass.getText().toString();
                        // Only trailing whitespace is removed, for example "abc  " becomes "abc".
                        // The SHA-1 hex of the result is what LoginTask sends.
                        password = password.replaceFirst("\\s+$", "");// sifre sonundaki boslugu sildik
                        password = AppUtils.sha1Hex(password); // degisimden gecirdik
                        // The device id is a fixed text rather than a value read from the phone.
                        phoneId = "almaya gerek yok";

                        new LoginTask().execute();

                    }
                } else {
                    showErrorToast(getString(R.string.internet_yok));
                }


            }
        });

        loginDialog.show();
    }

    /**
     * Builds the full-screen registration form. Unlike the login dialog it stays local and is
     * dismissed as soon as RegisterTask starts, so server errors appear over the main screen.
     */
    public void showRegisterDialog() {
        final Dialog registerDialog = new Dialog(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Panel);
        registerDialog.setContentView(R.layout.kullanici_kayit);
        int width = getWindow().peekDecorView().getWidth();
        int height = getWindow().peekDecorView().getHeight();
        registerDialog.getWindow().setLayout(width, height);
        WindowManager.LayoutParams windowParams = registerDialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.LEFT | Gravity.TOP; // gravity ile konumlandiriyoz
        windowParams.x = 0;
        windowParams.y = 0;
        registerDialog.setCancelable(true);

        registerDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_yukardan__gir_sagdan_cik_animation;
        TextView dialogBaslik = (TextView) registerDialog.findViewById(R.id.tv_kaydol_dialog_baslik);
        TextView not = (TextView) registerDialog.findViewById(R.id.tv_not);
        final TextView profilKaydet = (TextView) registerDialog.findViewById(R.id.tv_profil_kaydet);
        final EditText isim = (EditText) registerDialog.findViewById(R.id.et_isim);
        final EditText soyisim = (EditText) registerDialog.findViewById(R.id.et_soyad);
        final EditText mail = (EditText) registerDialog.findViewById(R.id.et_mail);
        final EditText pass = (EditText) registerDialog.findViewById(R.id.et_sifre);

        dialogBaslik.setTypeface(mavenFont);
        not.setTypeface(latoLightFont);

        profilKaydet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkConnected(MainActivity.this)) {

                    String uyari = "";
                    String temizlenmis_isim = isim.getText().toString();
                    String temizlenmis_soyisim = soyisim.getText().toString();
                    email = mail.getText().toString();
                    password = pass.getText().toString();
                    // Sanitizing runs only when both name fields are non-empty and writes the
                    // cleaned text back into the fields, so the checks and fullName below see the
                    // cleaned text.
                    if (temizlenmis_isim.length() > 0 && temizlenmis_soyisim.length() > 0) {
                        temizlenmis_isim = AppUtils.sanitizeText("isim_temizle", temizlenmis_isim);
                        temizlenmis_soyisim = AppUtils.sanitizeText("soyisim_temizle", temizlenmis_soyisim);
                        isim.setText(temizlenmis_isim);
                        soyisim.setText(temizlenmis_soyisim);
                    }


                    // Checks run in order and only the first failure is reported: any empty name,
                    // email or password, a password under 6 characters, a name under 3, a surname
                    // under 2, a bad email format, then the reserved names. For example, a valid
                    // 7-character password with a 5-letter name and an empty surname stops at the
                    // surname check.
                    if (temizlenmis_isim.matches("") || email.matches("") || password.matches("")) {
                        isInvalidInput = true;
                        uyari = "Bütün Alanları Doldurmanız Gerekli";
                    } else if (password.length() < 6) {
                        uyari += "Şifre 6 Karakterden Az Olamaz !\nBoşluk İçeremez !";
                        isInvalidInput = true;
                    } else if (temizlenmis_isim.length() < 3) {
                        uyari += "Lütfen Gerçek İsminizle Kaydolun";
                        isInvalidInput = true;
                    } else if (temizlenmis_soyisim.length() < 2) {
                        uyari += "Lütfen Gerçek Soyisminizle Kaydolun";
                        isInvalidInput = true;
                    } else if (AppUtils.isValidEmail(email) == false) {
                        uyari += "Yanlış e-mail formatı!!!";
                        isInvalidInput = true;
                    } else if (temizlenmis_isim.matches("Yonetim") || temizlenmis_isim.matches("Yönetim") || temizlenmis_isim.matches("Yonetım")
                            || temizlenmis_isim.matches("Yonetim") || temizlenmis_isim.matches("Admin") || temizlenmis_isim.matches("admin")
                            || temizlenmis_isim.matches("Admın") || temizlenmis_isim.matches("admın") || temizlenmis_isim.matches("administrator")
                            || temizlenmis_isim.matches("Administrator") || temizlenmis_isim.matches("Yetkili") || temizlenmis_isim.matches("yetkili")
                            || temizlenmis_isim.matches("Gorevli") || temizlenmis_isim.matches("Görevli") || temizlenmis_isim.matches("gorevli")
                            || temizlenmis_isim.matches("görevli") || temizlenmis_isim.matches("Moderatör") || temizlenmis_isim.matches("Moderator")
                            || temizlenmis_isim.matches("moderatör") || temizlenmis_isim.matches("moderator")
                            || temizlenmis_isim.matches("Yönetici") || temizlenmis_isim.matches("Yonetıcı")
                            || temizlenmis_isim.matches("Yönetıcı") || temizlenmis_isim.matches("Yonetici")
                            || temizlenmis_isim.matches("yönetici") || temizlenmis_isim.matches("yonetıcı")
                            || temizlenmis_isim.matches("yonetici") || temizlenmis_isim.matches("yönetıcı")) {
                        // Reached only when the whole name equals one of the listed words, since
                        // matches() must cover the entire string; "Admin" is rejected but "Admin2"
                        // is not.
                        uyari += "Ad, Soyad Kısmına Kendi İsminizi Girin";
                        isInvalidInput = true;
                    }

                    if (isInvalidInput) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.setTitle("Hata");
                        alertDialog.setMessage(uyari);
                        alertDialog.setCancelable(false);

                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                isInvalidInput = false;
                            }
                        });
                        alertDialog.show();
                    } else {


                        // fullName is read from the fields, which hold cleaned text when
                        // sanitizing ran. RegisterTask saves it to the login table on success.
                        fullName = isim.getText().toString() + " " + soyisim.getText().toString();
                        // Hashing comes after the length check, so the 6-character rule applies to
                        // the typed password while the request carries only its SHA-1 hex.
                        password = AppUtils.sha1Hex(password);// degisimden gecirdik
                        phoneId = "almaya gerek yok";

                        // Device model and SDK level are captured here on the UI thread and sent
                        // by RegisterTask as cihaz_ismi and android_versiyonu.
                        deviceModel = Build.MODEL;
                        sdkVersion = Build.VERSION.SDK_INT;

                        new RegisterTask(temizlenmis_isim, temizlenmis_soyisim).execute();
                        registerDialog.dismiss();

                    }
                } else {
                    showErrorToast(getString(R.string.internet_yok));
                }
            }
        });

        registerDialog.show();

    }

}
