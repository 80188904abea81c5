/*
 * Signs a user in from an email and password form and, when the server accepts them, saves the
 * account as the local login. The click handler trims both inputs, checks the email and a minimum
 * password length, and hashes the password. It starts LoginTask only when a network connection is
 * reported. LoginTask posts the form on a background thread, keeps the JSON status, message or
 * full name in its own fields, and then reports the outcome on the UI thread. The activity's email
 * and password fields are shared: the click handler writes them, and the task reads them for the
 * request and again when saving.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.profil;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import lanridor.ashayazilim.h.kuranmealyarismasi.AppUtils;
import lanridor.ashayazilim.h.kuranmealyarismasi.EncodedStrings;
import lanridor.ashayazilim.h.kuranmealyarismasi.R;
import lanridor.ashayazilim.kuranmealyarismasi.database.LoginDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public class KullaniciGiris extends AppCompatActivity {

    private EditText emailField, passwordField;
    private TextView loginButton, headerTitle;

    Context context;
    String surname="",name="",email="",password="";

    public void initViews() {
        headerTitle = findViewById(R.id.tv_kaydol_dialog_baslik);
        passwordField = findViewById(R.id.et_sifre);
        emailField = findViewById(R.id.et_mail);
        loginButton = findViewById(R.id.tv_profil_kaydet);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kullanici_giris);
        context = this;
        initViews();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email = emailField.getText().toString();
                email = email.replaceFirst("\\s+$", "");
                email = email.replaceFirst("^\\s+", "");
                password = passwordField.getText().toString();
                password = password.replaceFirst("\\s+$", "");
                password = password.replaceFirst("^\\s+", "");

                // Checks run in order and only the first failure is shown; a valid email with a
                // five-character password gets the length toast.
                if (!AppUtils.isValidEmail(email)) {
                    AppUtils.showRedToast(context,"Mail adresi geçersiz");
                }
                else if (password.length() < 6) {
                    AppUtils.showRedToast(context,"Şifre en az 6 haneli olmak zorundadır");
                }
                else
                {
                    // When no connection is reported, the click ends here with no message.
                    if (AppUtils.isNetworkConnected(context))
                    {
                        // The field is replaced by the hash before the task starts, so the request
                        // and the saved login both carry the hashed value, not the typed text.
                        password = AppUtils.sha1Hex(password);
                        new LoginTask().execute();
                    }
                }
            }
        });
    }


    /**
     * Holds the result of one login attempt: status stays null unless the server answered 200 with
     * a parsable status, and showResult reads status, message and fullName after the background
     * work ends.
     */
    class LoginTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        String status = null;
        String message = "";
        String fullName = "";
        JSONArray jsonArray = null;
        int responseCode;
        String url = AppUtils.serverAddress(EncodedStrings.loginUrl);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Giriş İşlemi Başladı.Lütfen bekleyin...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Map<String, String> data = new HashMap<String, String>();
            data.put("eposta", email);
            data.put("sifre", password);
            String postData = AppUtils.toQueryString(data);

            BufferedReader rd = null;
            HttpsURLConnection connection;

            try {

                URL url_con = new URL(url);
                // The cast needs an https URL; any other connection type throws, which the catch
                // below absorbs, leaving status null.
                connection = (HttpsURLConnection) url_con.openConnection();

                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStreamWriter stream_writer = new OutputStreamWriter(connection.getOutputStream());
                stream_writer.write(postData);
                stream_writer.flush();
                // Any response other than 200 is not read; its code is kept in responseCode and
                // status stays null, which later shows the server error alert.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = rd.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    String response = sb.toString();
                    Log.i("custom_check",response);
                    JSONObject jsonObject = new JSONObject(response);
                    this.status = jsonObject.getString(EncodedStrings.statusKey);

                    // Only "1" and "0" are handled; any other status value leaves message and
                    // fullName empty, and showResult then shows nothing.
                    if (this.status != null && (this.status.equals("1") || this.status == "1")) //success
                    {
                        // If "ad" or "soyad" is missing, getString throws after status is already
                        // "1", so fullName stays "" and the login is still saved with an empty
                        // name.
                        fullName = jsonObject.getString("ad") + " " + jsonObject.getString("soyad");
                        Log.d("adsoy",fullName);
                    }
                    else if (this.status.equals("0") || this.status == "0") //error
                    {
                        this.message = jsonObject.getString(EncodedStrings.messageKey);
                    }
                }
                else {
                    this.responseCode = connection.getResponseCode();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (rd != null) {
                    try {
                        rd.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * onPostExecute runs on the UI thread after doInBackground returns, so the dialog closes
         * before any alert or toast appears.
         */
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            showResult(null);
        }

        protected void showResult(Void result) {

            KullaniciGiris.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (status == null) {
                        AppUtils.showAlertDialog(context, "Uyarı", "Sunucu Hatası");
                    }
                    else if (status.equals("0") || status == "0") {
                        AppUtils.showAlertDialog(context, "Uyarı", message);
                    }
                    else if (status.equals("1") || status == "1") {
                        // After db.clearLogins(), this email, hashed password and full name are
                        // saved, and finish then closes the screen.
                        LoginDatabase db = new LoginDatabase(context);
                        db.clearLogins();
                        db.saveLogin(email,password,"0",fullName,"-");
                        db.close();
                        Toast.makeText(KullaniciGiris.this.context,"Kayıt Başarılı",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
    }//end of LoginTask
}
