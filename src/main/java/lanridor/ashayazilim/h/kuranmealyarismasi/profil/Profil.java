/*
 * Shows the signed-in user's profile. On create, when the network is reachable, oturumAcikmi
 * copies the stored login from LoginDatabase into the kayitli* fields, and only then is
 * ProfileTask started. The task posts the stored email and password to the profile endpoint and
 * parses the JSON reply into sunucuCevabi, birlestirilmis_ad and kayitTarihi. onPostExecute reads
 * those fields to fill the text views, show an error, or clear the stored login when the server
 * answers "0". oturumSilinsinmi lets the user wipe the stored login after a confirmation, and the
 * overridden finish plays a slide transition on every close.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.profil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class Profil extends AppCompatActivity {

    LinearLayout geriLayout;
    TextView profilAdSoyad;
    TextView profilKayitTarihi;
    TextView profilEposta;
    TextView profilSifre;
    TextView oturumuKapat;

    Intent gecis = new Intent();

    /**
     * These are filled only by oturumAcikmi and stay empty strings when no login row exists;
     * ProfileTask sends kayitliEposta and kayitliSifre as its POST fields, and onPostExecute shows
     * kayitliEposta.
     */
    String kayitliKod = "";
    String kayitliEposta = "";
    String kayitliSifre = "";
    String kayitliKId = "";
    Context context = this;

    /**
     * The background task writes these and onPostExecute reads them; they stay null until a reply
     * with status "1" and at least one array element has been parsed.
     */
    String birlestirilmis_ad;
    String kayitTarihi;
    String kullanici_id;

    /**
     * Both the back row and a confirmed logout close the screen through this method, so every exit
     * uses the same pair of slide animations.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.pencere_soldan_saga,R.anim.pencere_sagdan_sola);
    }
    /**
     * Returns true when at least one login row exists, and as a side effect loads its code, email,
     * password and record id into the kayitli* fields; the database is closed on both branches
     * before returning.
     */
    public boolean oturumAcikmi() {
        LoginDatabase db;
        db = new LoginDatabase(getApplicationContext());
        if (db.countLogins() > 0) {
            kayitliKod = db.getGeneratedCode();
            kayitliEposta = db.getEmail();
            kayitliSifre = db.getPassword();
            kayitliKId = db.getPhpRecordId();
            db.close();
            Log.d("eposta", kayitliEposta);
            return true;
        } else {
            db.close();

            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profil);
        geriLayout = (LinearLayout)findViewById(R.id.profil_geriii);
        profilAdSoyad = (TextView)findViewById(R.id.tv_adsoyad);
        profilKayitTarihi = (TextView)findViewById(R.id.tv_kayittarihi);
        profilEposta = (TextView)findViewById(R.id.tv_epostaa);
        profilSifre = (TextView)findViewById(R.id.tv_sifreee);
        oturumuKapat = (TextView)findViewById(R.id.oturumuKapat);

        // Without a network connection nothing is loaded and no message appears, so the views keep
        // their layout defaults.
        if (AppUtils.isNetworkConnected(context)) {
            // oturumAcikmi has to run before the task starts, because doInBackground posts the
            // values that it fills.
            if(oturumAcikmi()){
                new ProfileTask().execute();
            }else{
                AppUtils.showRedToast(context,"Önce Giriş Yapın");
            }
        }

        oturumuKapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                oturumSilinsinmi(view);
            }
        });

        geriLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

    }
    /**
     * Every stored login is cleared only on "Evet", and the screen then closes. The dialog cannot
     * be cancelled by back or an outside touch, so one of the two buttons must be pressed. The
     * View argument is not read.
     */
    public void oturumSilinsinmi(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Programdaki kullanıcı bilgilerinizi sildiğinizde favorilerdeki yedek dosyalarınızı geri getiremezsiniz, silmek için emin misiniz?");
        builder.setCancelable(false);
        builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                LoginDatabase db;
                db = new LoginDatabase(getApplicationContext());
                db.clearLogins();
                db.close();
                finish();

            }
        });
        builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
    class ProfileTask extends AsyncTask<Void, Void, Void> {

         ProgressDialog progressDialog;

        /**
         * This is set only for a non-200 reply; sunucuCevabi stays null in that case, so the user
         * sees the generic server error dialog.
         */
        int httpErrorCode;
        boolean finished = false;
        /**
         * A null value means there was no usable reply: a non-200 status, or an I/O, cast or JSON
         * failure. Otherwise it holds the text of the status field, which onPostExecute branches
         * on.
         */
        String sunucuCevabi = null;
        String hataMesaji = "";
        JSONArray profilBilgileri = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancellable and is dismissed only in onPostExecute, so it blocks
            // the screen for the whole request.
            progressDialog = new ProgressDialog(Profil.this);
            progressDialog.setMessage("Profil yükleniyor. Lütfen bekleyin...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result="";
            // AppUtils.toQueryString turns this map into the form-encoded request body.
            Map<String, String> data = new HashMap<String, String>();
            data.put("sifre",kayitliSifre);
            data.put("eposta",kayitliEposta);

            String postData = AppUtils.toQueryString(data);
            try {
                URL url = new URL(AppUtils.serverAddress(EncodedStrings.profileUrl));
                // The cast requires the address from AppUtils.serverAddress to be https. An http
                // URL opens a plain HttpURLConnection, the cast throws, and the outer catch leaves
                // sunucuCevabi null.
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(postData);
                wr.flush();
                StringBuilder sb = new StringBuilder();
                // getResponseCode sends the request and waits for the status line. Any status
                // other than 200 returns at once with sunucuCevabi still null.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.d("aaa","http response code is "+urlConnection.getResponseCode());
                    httpErrorCode = urlConnection.getResponseCode();
                    return null;
                } else {

                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(
                                new InputStreamReader(urlConnection.getInputStream()));
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        result=sb.toString();
                        Log.i("custom_check","The values received in the store part are as follows:");
                        Log.i("custom_check",result);
                        // Malformed JSON, a missing status key or a missing profile field jumps to
                        // the catch below. That catch resets sunucuCevabi to null, so the error
                        // dialog appears even if the status had already been read.
                        JSONObject jsonObj = new JSONObject(result);
                            sunucuCevabi=jsonObj.getString(EncodedStrings.statusKey);
                        Log.d("sunucucwvabi ", sunucuCevabi);




                        // On status "1" every array element is visited, but each one overwrites
                        // the same fields, so the last element's values are shown. For ad "A" and
                        // soyad "B", birlestirilmis_ad becomes "A B". An empty array leaves the
                        // fields null.
                        if(sunucuCevabi !=null && (sunucuCevabi.equals("1") || sunucuCevabi =="1")){
                            profilBilgileri = jsonObj.getJSONArray("profil_bilgileri_gelsin");
                            for(int i=0;i<profilBilgileri.length();i++){
                                JSONObject c = profilBilgileri.getJSONObject(i);
                                kullanici_id = c.getString("kullanici_id");
                                String ad_profil = c.getString("ad");
                                String soyad_profil = c.getString("soyad");
                                birlestirilmis_ad=ad_profil+" "+soyad_profil;
                                kayitTarihi=c.getString("kayit_tarihi");
                            }
                        }else if(sunucuCevabi !=null && (sunucuCevabi.equals("0") || sunucuCevabi =="0")){
                            hataMesaji=jsonObj.getString(EncodedStrings.messageKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sunucuCevabi = null;
                    } finally {
                        try {

                            if (br != null) {
                                br.close();
                            }

                        } catch (IOException e) {

                            e.printStackTrace();
                        }

                    }
                }
            }catch(Exception e){
                e.printStackTrace();

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed before any branch, so it closes whatever the outcome.
            // onPostExecute already runs on the UI thread, so runOnUiThread executes the body
            // immediately.
            progressDialog.dismiss();
            Profil.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A status other than null, "0" or "1" leaves the screen unchanged with no
                    // message.
                    if (sunucuCevabi == null) {
                        AppUtils.showAlertDialog(context, "Hata", "Sunucu hatası");
                    }else if (sunucuCevabi.equals("0")) {


                        // Every stored login is cleared here, so the next visit to this screen
                        // reports that no login exists.
                        LoginDatabase db;
                        db = new LoginDatabase(getApplicationContext());
                        db.clearLogins();
                        db.close();

                        AppUtils.showAlertDialog(context, "Uyarı", hataMesaji);

                    } else if (sunucuCevabi.equals("1")) {
                        profilAdSoyad.setText(birlestirilmis_ad);
                        profilEposta.setText(kayitliEposta);
                        // The stored password is never displayed; a fixed mask takes its place.
                        profilSifre.setText("******");
                        profilKayitTarihi.setText(kayitTarihi);


                    }
                }
            });
        }
    }

}
