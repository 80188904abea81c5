/*
 * Shows a leaderboard split over four weekly tabs and loads each week's scores from a server when
 * its tab is chosen. A tab change sets the shared currentWeek field and starts FetchScoresTask.
 * The task POSTs that week name, parses the JSON reply into the shared scores list, then binds a
 * new ScoreAdapter to the matching ListView or shows an alert. currentWeek is read again in the
 * background task, in onPostExecute and in ScoreAdapter.getView, so it decides both which score
 * field is kept and which one is displayed. initViews must run before anything touches tabHost,
 * the list views or backButton.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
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
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lanridor.ashayazilim.h.kuranmealyarismasi.R;
import lanridor.ashayazilim.h.kuranmealyarismasi.AppUtils;
import lanridor.ashayazilim.h.kuranmealyarismasi.EncodedStrings;

import org.json.JSONArray;
import org.json.JSONObject;

public class Skorlar extends Activity {

    private TabHost tabHost;
    ListView listViewWeek1,listViewWeek2,listViewWeek3,listViewWeek4;
    LinearLayout backButton;
    /**
     * Rows for the week being fetched; onPreExecute replaces it, doInBackground fills it and
     * onPostExecute hands it to the adapter.
     */
    ArrayList<HashMap<String,String>> scores;
    /**
     * Server column name for the selected week, from "puan_1_hafta" to "puan_4_hafta"; it is also
     * the request value and the map key of each row's score.
     */
    String currentWeek="puan_1_hafta";

    /**
     * Inflates the custom tab header layout and sets its label at 15sp, so every tab shares the
     * same look.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_bg_selector_skorlar, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        tv.setTextSize(15);
        return view;
    }


    /**
     * Builds a form-encoded body: values are UTF-8 URL-encoded, keys are written as they are, and
     * pairs are joined with "&". For {hangi_hafta=puan_2_hafta} it returns
     * "hangi_hafta=puan_2_hafta".
     */
    private String toQueryString(Map<String, String> data) {
        StringBuilder queryString = new StringBuilder();

        for (String key : data.keySet()) {

            String value = null;
            try {
                value = URLEncoder.encode(data.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (queryString.length() > 0) {
                queryString.append("&");
            }
            queryString.append(key + "=" + value);
        }
        return queryString.toString();
    }

    /**
     * The label serves as both the tab's tag and its header text, and id names the layout child
     * that becomes the tab's content.
     */
    private void addTab(View indicator,String label, int id){
        View tabview = createTabView(tabHost.getContext(), label);
        TabHost.TabSpec spec = tabHost.newTabSpec(label).setIndicator(tabview).setContent(id);
        tabHost.addTab(spec);
    }

    /**
     * showToast çağrıldığında m parametresinin değerini alıp toast olarak ekrana basar.
     * @param m= ekranda gösterilecek mesaj.
     */
    private void showToast(String m){
        Context context = getApplicationContext();
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.red_toast, null);
        TextView tv_tost = (TextView)layout.findViewById(R.id.kirmizitext);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        tv_tost.setText(m);
        toast.show();
    }


    private void setupTabHost() {
        tabHost = (TabHost) findViewById(R.id.tabHost);
        // TabHost.setup() must run before addTab when the TabHost is found with findViewById
        // instead of being created by a TabActivity.
        tabHost.setup();
    }

    public void initViews() {
        setupTabHost();
        tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
        // Tab order fixes the index seen by getCurrentTab, so index 0 maps to week 1 and index 3
        // to week 4 in the tab listener.
        addTab(new TextView(this), "1.Hafta", R.id.tab1);
        addTab(new TextView(this), "2.Hafta", R.id.tab2);
        addTab(new TextView(this), "3.Hafta", R.id.tab3);
        addTab(new TextView(this), "4.Hafta", R.id.tab4);
        backButton = (LinearLayout)findViewById(R.id.geri_git);

        listViewWeek1 = (ListView)findViewById(R.id.listview1);
        listViewWeek2 = (ListView)findViewById(R.id.listview2);
        listViewWeek3 = (ListView)findViewById(R.id.listview3);
        listViewWeek4 = (ListView)findViewById(R.id.listview4);

        // Each fetch starts a new list, so every week adapter keeps the rows it was given.
        scores = new ArrayList<HashMap<String, String>>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skorlar);
        initViews();

        // Only this first load checks connectivity; fetches started by a tab change go ahead
        // without the check and report failure through the error dialog instead.
        if(AppUtils.isNetworkConnected(this)){
            currentWeek="puan_1_hafta";
            new FetchScoresTask().execute();
        }
        else
          showToast(getString(R.string.internet_yok));

        // The listener is added after the tabs, so selecting the first tab while building them
        // does not start a second load; every later switch, including going back to an earlier
        // tab, fetches again and replaces that tab's adapter.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

                // Each case sets currentWeek before execute(), because onPreExecute and
                // doInBackground read the field when the task runs.
                switch (tabHost.getCurrentTab()) {
                    //sekme değiştiğinde tabhostun hangi sekmede olduğunu bu switch ifadesiyle buluyoruz ve doğal olarak currentweek değişkenimiz öyle değeiyor.
                    case 0:
                        currentWeek="puan_1_hafta";
                        new FetchScoresTask().execute();
                        break;
                    case 1:
                        currentWeek="puan_2_hafta";
                        new FetchScoresTask().execute();
                        break;
                    case 2:
                        currentWeek="puan_3_hafta";
                        new FetchScoresTask().execute();
                        break;
                    case 3:
                        currentWeek="puan_4_hafta";
                        new FetchScoresTask().execute();
                        break;
                    case 4:
                        break;
                }
            }
        });

        // Closing the activity is the back action; no data needs saving.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Renders one leaderboard row from the adapter's own list, the one its fetch filled.
     */
    public class ScoreAdapter extends ArrayAdapter<HashMap<String, String>> {

        /**
         * Holds the holder of the row being bound at the moment, set again on every getView call.
         */
        ViewHolder holder;

        public ScoreAdapter(Context context, int resource, ArrayList<HashMap<String, String>> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // A null convertView means a new row: inflate it and cache its TextViews in the tag; a
            // recycled row reuses the cached views and skips findViewById.
            if (v == null) {

                v = getLayoutInflater().inflate(R.layout.skor_liste_satiri2, parent, false);
                holder = new ViewHolder();
                holder.siraText = (TextView)v.findViewById(R.id.tv_sira);
                holder.adSoyadText = (TextView)v.findViewById(R.id.tv_adsoyad);
                holder.puanText = (TextView)v.findViewById(R.id.tv_puan);
                holder.sehirText= (TextView)v.findViewById(R.id.tv_sehir);
                v.setTag(holder);
            } else {

                holder = (ViewHolder)v.getTag();

            }
            // Groups digits in threes with '.', so a score of 1234567 shows as "1.234.567"; scores
            // are whole numbers, so the two-fraction-digit limit does not change them.
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
            otherSymbols.setGroupingSeparator('.');
            DecimalFormat formatter = new DecimalFormat();
            formatter.setDecimalFormatSymbols(otherSymbols);
            formatter.setGroupingSize(3);
            formatter.setMaximumFractionDigits(2);
            // skor_id is the rank text that doInBackground built from the row's position in the
            // server array.
            holder.siraText.setText(getItem(position).get("skor_id").toString());
            holder.adSoyadText.setText(getItem(position).get("kullanici_id").toString()+"-"+getItem(position).get("adi_soyadi").toString());
            // Only the key named by currentWeek exists in a row, so the shown score depends on
            // this field's value when the row is drawn; the value must parse as an int.
            if (currentWeek.equals("puan_1_hafta")) {
                    holder.puanText.setText(formatter.format(Integer.parseInt(getItem(position).get("puan_1_hafta").toString())));
            } else if (currentWeek.equals("puan_2_hafta")) {
                    holder.puanText.setText(formatter.format(Integer.parseInt(getItem(position).get("puan_2_hafta").toString())));
            }else if (currentWeek.equals("puan_3_hafta")) {
                    holder.puanText.setText(formatter.format(Integer.parseInt(getItem(position).get("puan_3_hafta").toString())));
            }else if (currentWeek.equals("puan_4_hafta")) {
                    holder.puanText.setText(formatter.format(Integer.parseInt(getItem(position).get("puan_4_hafta").toString())));
            }

            return v;
        }

        private class ViewHolder {
            TextView siraText, adSoyadText, puanText, sehirText;
        }
    }

    /**
     * Runs one request for the week in currentWeek and reports the result through success and
     * message.
     */
    class FetchScoresTask extends AsyncTask<Void, Void, Void> {

        /**
         * success stays null unless the server reply is parsed whole. onPostExecute uses null to
         * mean a server or connection error.
         */
        String success = null, message = "Sunucu hatası";
        //İç class içinde yaptığımız Async işlerini daha sonra yansıtmak için bileşenlerimiz tanımlıyoruz.
        private ProgressDialog pDialog; //ilerleme çubuğu.
        int responseCode;
        /**
         * Holds the server's rows array after a reply with success "1"; it stays null for other
         * replies.
         */
        JSONArray scoreArray = null;

        @Override
        protected void onPreExecute() {
            // A new list on the UI thread before the request keeps rows from the previous week out
            // of it and leaves the lists already shown with their own rows.
            scores = new ArrayList<HashMap<String, String>>();
            super.onPreExecute();
            // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
            pDialog = new ProgressDialog(Skorlar.this);
            pDialog.setMessage("Skorlar Yükleniyor...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Map<String, String> data = new HashMap<String, String>();
            // The server picks the week from this "hangi_hafta" field, so its value must be one of
            // the four column names.
            data.put("hangi_hafta", currentWeek);

            String query = toQueryString(data);
            BufferedReader reader = null;

            try {

                // The endpoint is built by AppUtils.serverAddress from EncodedStrings.scoresUrl;
                // with setDoOutput(true) the query is sent as the POST body.
                URL url = new URL(AppUtils.serverAddress(EncodedStrings.scoresUrl));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(
                        conn.getOutputStream());
                wr.write(query);
                wr.flush();
                // check for http return status code
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.d("aaa", "http response code is " + conn.getResponseCode());
                    responseCode = conn.getResponseCode();
                    // Returning here leaves success null, so onPostExecute shows the error dialog
                    // with the default message.
                    return null;
                }

                StringBuilder sb = new StringBuilder();

                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));

                String line = null;

                // Reads the whole body line by line before parsing, because JSONObject needs the
                // full text.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                String result = sb.toString();
                Log.i("custom_check", "The values received in the store part are as follows:");
                Log.i("custom_check", result);
                JSONObject jsonObject = new JSONObject(result);
                success = jsonObject.getString("success");
                Log.d("Sunucudan_Gelen_Cevab ", success);

                // "1" means the reply carries rows in "skor_bilgileri_gelsin"; any other value
                // skips parsing.
                if(success != null && (success.equals("1") || success =="1")) {
                    scoreArray=jsonObject.getJSONArray("skor_bilgileri_gelsin");
                    for (int i = 0; i < scoreArray.length(); i++) {
                        final JSONObject s = scoreArray.getJSONObject(i);

                        // Rank comes from the position in the server array, counted from 1, and is
                        // set before the zero filter runs. If the second of three entries has "0"
                        // for the week, the list shows ranks 1 and 3.
                        String sira = Integer.toString(i+1);
                        String kullaniciId = s.getString("kullanici_id");
                        String adSoyad = s.getString("adi_soyadi");
                        String puan_1_hafta = s.getString("puan_1_hafta");
                        String puan_2_hafta = s.getString("puan_2_hafta");
                        String puan_3_hafta = s.getString("puan_3_hafta");
                        String puan_4_hafta = s.getString("puan_4_hafta");

                        final HashMap<String, String> skor = new HashMap();
                        skor.put("skor_id", sira);
                        skor.put("kullanici_id",kullaniciId);
                        skor.put("adi_soyadi",adSoyad);

                        // A row is added only when its score for the selected week is not exactly
                        // "0", and it stores only that week's score under the week's own key.
                        if (currentWeek.equals("puan_1_hafta") && !puan_1_hafta.equals("0")) {
                            skor.put("puan_1_hafta",puan_1_hafta);
                            scores.add(skor);
                        }
                        else if (currentWeek.equals("puan_2_hafta") && !puan_2_hafta.equals("0")){
                            skor.put("puan_2_hafta",puan_2_hafta);
                            scores.add(skor);
                        }
                        else if (currentWeek.equals("puan_3_hafta") && !puan_3_hafta.equals("0")){
                            skor.put("puan_3_hafta",puan_3_hafta);
                            scores.add(skor);
                        }
                        else if (currentWeek.equals("puan_4_hafta") && !puan_4_hafta.equals("0")){
                            skor.put("puan_4_hafta",puan_4_hafta);
                            scores.add(skor);
                        }

                        Log.d("skor_id",sira);
                        Log.d("kullanici_id",kullaniciId);
                        Log.d("adi_soyadi",adSoyad);
                    }
                } else if (success.equals("0") || success == "0"){
                    message = jsonObject.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = null;
            } finally {

                // Closes the reader in every path; it stays null when the method returns early on
                // a non-OK status or fails before reading.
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
        protected void onPostExecute(Void v) {
            // The activity may be gone when the request ends; returning here avoids touching its
            // dialog and views.
            if (isDestroyed()) return;
            pDialog.dismiss();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The three branches cover "1", null and "0"; any other success value shows
                    // neither a list nor a dialog.
                    if (success != null && (success.equals("1") || success =="1")) {
                        // Each fetch gets its own adapter over the list made in onPreExecute, and
                        // currentWeek chooses the ListView it replaces.
                        ScoreAdapter adapter = new ScoreAdapter(Skorlar.this, R.layout.skor_liste_satiri2, scores);
                       if (currentWeek.equals("puan_1_hafta")) {
                            listViewWeek1.setAdapter(adapter);
                        } else if (currentWeek.equals("puan_2_hafta")) {
                           listViewWeek2.setAdapter(adapter);
                        }else if (currentWeek.equals("puan_3_hafta")) {
                           listViewWeek3.setAdapter(adapter);
                        }else if (currentWeek.equals("puan_4_hafta")) {
                           listViewWeek4.setAdapter(adapter);
                        }
                    }else if (success == null) {
                        //Sunucu hatası durumunda kullanıcıya gerekli uyarıları veriyoruz.
                        final AlertDialog alertDialog = new AlertDialog.Builder(Skorlar.this).create();
                        alertDialog.setTitle("Hata");
                        // In the null case the message is still the server error, unless a "0" reply set it.
                        alertDialog.setMessage(message);
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { //butona tıklandıktan sonra pencere kapanacak
                            }
                        });
                        alertDialog.show();
                    } else if (success.equals("0") || success =="0") {
                        final AlertDialog alertDialog = new AlertDialog.Builder(Skorlar.this).create();
                        alertDialog.setTitle("Uyarı");
                        alertDialog.setMessage(message);
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { //butona tıklandıktan sonra pencere kapanacak
                            }
                        });
                        alertDialog.show();
                    }
                }
            });
        }
    }
}
