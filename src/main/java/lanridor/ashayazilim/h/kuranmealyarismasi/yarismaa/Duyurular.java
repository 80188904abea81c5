/*
 * Lists announcements fetched from the server. onCreate starts AnnouncementsTask, which clears the
 * shared duyuruListesi, posts one fixed form field, and adds one map per announcement from the
 * JSON reply. When the task finishes, a status of "1" binds AnnouncementAdapter to the list view,
 * while a failed request and a "0" reply both show the same error dialog. The adapter reads each
 * row by position from duyuruListesi, the same list it is built with. It colours each row by
 * importance level and opens a dialog with the full text when a row is tapped.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.Map;

import lanridor.ashayazilim.h.kuranmealyarismasi.AppUtils;
import lanridor.ashayazilim.h.kuranmealyarismasi.EncodedStrings;
import lanridor.ashayazilim.h.kuranmealyarismasi.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class Duyurular extends Activity {

    boolean loaded = false;
    ListView listView;
    LinearLayout geriGit;

    /**
     * The task clears and fills this list, and the adapter reads it by position. Each map has
     * exactly the keys duyuru_id, duyuru_basligi, duyuru_aciklama, duyuru_tarihi and onem_duzeyi.
     */
    ArrayList<HashMap<String, String>> duyuruListesi;

    /**
     * Joins the entries as key=value pairs separated by '&', URL-encoding only the values as
     * UTF-8; keys are appended as they are. For a map holding a -> "x y" the result is "a=x+y".
     * Pair order follows the HashMap's iteration order, which is not fixed. UTF-8 is a charset
     * every Java platform must support, so the catch is not reached on that path.
     */
    private String toQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String value = null;
            try {
                value = URLEncoder.encode(params.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (sb.length() > 0) {
                sb.append("&");
            }

            sb.append(key + "=" + value);
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.duyurular);
        geriGit = (LinearLayout) findViewById(R.id.geri_git);
        listView = (ListView) findViewById(R.id.duyurular_listesi);

        // The list must exist before the task starts, because onPreExecute calls clear on it.
        duyuruListesi = new ArrayList<HashMap<String, String>>();
        new AnnouncementsTask().execute();
        geriGit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });
    }

    /**
     * Binds one announcement map to each row layout, caching the row's views in a ViewHolder
     * stored in the view's tag.
     */
    public class AnnouncementAdapter extends ArrayAdapter<HashMap<String, String>> {

        private class ViewHolder {
            TextView liste_satiri_duaid;
            TextView liste_duyuru_basligi;
            TextView liste_satiri_acilisTarih;
            LinearLayout layout;
        }

        /**
         * A single holder field is shared by all rows. getView reassigns it on every call before
         * using it, so it only ever refers to the row being bound.
         */
        ViewHolder holder;

        public AnnouncementAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row inflates the layout and caches its four views in the tag. A recycled row
            // reads them back, so findViewById runs once per row view rather than on every bind.
            if (convertView == null) {
                final LayoutInflater mInflater = getLayoutInflater();
                convertView = mInflater.inflate(R.layout.duyurular_liste_satiri, parent, false);
                holder = new ViewHolder();
                holder.liste_satiri_duaid = (TextView) convertView.findViewById(R.id.liste_satiri_duaid);
                holder.liste_duyuru_basligi = (TextView) convertView.findViewById(R.id.liste_duyuru_basligi);
                holder.liste_satiri_acilisTarih = (TextView) convertView.findViewById(R.id.liste_satiri_acilisTarihi);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.duyurusatir_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every map the task adds has all five keys, each set from getString, so these lookups
            // always find a value.
            holder.liste_satiri_duaid.setText(duyuruListesi.get(position).get("duyuru_id").toString());
            holder.liste_duyuru_basligi.setText(duyuruListesi.get(position).get("duyuru_basligi").toString());
            holder.liste_satiri_acilisTarih.setText(duyuruListesi.get(position).get("duyuru_tarihi").toString());
            // onem_duzeyi selects the row colours. "cok_onemli" and "onemli" each get their own
            // background with a white title; any other value gets a third background and a
            // different title colour. Every branch sets both colours, which matters because a
            // recycled row keeps whatever colours were last applied to it.
            if (duyuruListesi.get(position).get("onem_duzeyi").toString().equals("cok_onemli")) {
                holder.layout.setBackgroundColor(0xFFCB433F);
                holder.liste_duyuru_basligi.setTextColor(Color.WHITE);
            } else if (duyuruListesi.get(position).get("onem_duzeyi").toString().equals("onemli")) {
                holder.layout.setBackgroundColor(0xFFFF9833);
                holder.liste_duyuru_basligi.setTextColor(Color.WHITE);
            } else {
                holder.layout.setBackgroundColor(0xFFFAFAFA);
                holder.liste_duyuru_basligi.setTextColor(0xFF145E8C);
            }

            // A new listener is attached on each bind and captures this call's final position, so
            // the dialog shows the tapped row's id as its title and its duyuru_aciklama as its
            // message.
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AlertDialog duyuruAciklamasi = new AlertDialog.Builder(Duyurular.this).create();
                    duyuruAciklamasi.setTitle("DUYURU : " + duyuruListesi.get(position).get("duyuru_id").toString());
                    duyuruAciklamasi.setMessage(duyuruListesi.get(position).get("duyuru_aciklama").toString());
                    duyuruAciklamasi.setCancelable(false);
                    duyuruAciklamasi.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    duyuruAciklamasi.dismiss();
                                }
                            }
                    );
                    duyuruAciklamasi.show();


                }
            });

            // The slide-in animation is loaded and started on every getView call, including for
            // recycled rows while the list scrolls.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.push_left_in);
            convertView.startAnimation(animation);


            return convertView;
        }


    }

    class AnnouncementsTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        int httpErrorCode;
        String sunucuCevabi = null;
        JSONArray gelenDuyurular = null;

        @Override
        protected void onPreExecute() {
            // The list is cleared before the new fetch, so running the task again does not append
            // duplicates of earlier rows.
            duyuruListesi.clear();
            super.onPreExecute();
            progressDialog = new ProgressDialog(Duyurular.this);
            progressDialog.setMessage("Bütün Duyurular Yükleniyor. Lütfen bekleyin...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String result = "";
            Map<String, String> data = new HashMap<String, String>();
            // The request body is this single fixed field, encoded by toQueryString above.
            data.put("GIZLEE", "istatistik15gun"); //anahtar

            String postData = toQueryString(data);
            try {
                URL url = new URL(AppUtils.serverAddress(EncodedStrings.announcementsUrl));
                // Casting to HttpURLConnection works for both http and https addresses.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(postData);
                wr.flush();
                StringBuilder sb = new StringBuilder();
                // getResponseCode sends the request and blocks until the status arrives. A non-200
                // status returns with sunucuCevabi still null, which leads to the error dialog.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.d("aaa", "http response code is " + urlConnection.getResponseCode());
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
                        result = sb.toString();
                        Log.i("custom_check", "The values received in the store part are as follows:");
                        Log.i("custom_check", result);
                        // Malformed JSON or a missing "success" key lands in the catch below,
                        // which resets sunucuCevabi to null. Rows added before a mid-array failure
                        // stay in duyuruListesi but are not shown, because the adapter is bound
                        // only on "1".
                        JSONObject jsonObj = new JSONObject(result);
                        sunucuCevabi = jsonObj.getString("success");
                        Log.d("Sunucudan_Gelen_Cevab ", sunucuCevabi);


                        // Only status "1" reads the array. Each element becomes one map, in reply
                        // order, so a two-element array adds two rows. Any other status leaves the
                        // list empty.
                        if (sunucuCevabi != null && (sunucuCevabi.equals("1") || sunucuCevabi == "1")) {
                            gelenDuyurular = jsonObj.getJSONArray("duyuru_gelen_bilgi");
                            for (int i = 0; i < gelenDuyurular.length(); i++) {
                                JSONObject c = gelenDuyurular.getJSONObject(i);
                                String duyuru_id = c.getString("duyuru_id");
                                String duyuru_basligi = c.getString("duyuru_basligi");
                                String duyuru_aciklama = c.getString("duyuru_aciklama");
                                String duyuru_tarihi = c.getString("duyuru_tarihi");
                                String onem_duzeyi = c.getString("onem_duzeyi");

                                HashMap<String, String> duyuru = new HashMap<String, String>();
                                duyuru.put("duyuru_id", duyuru_id);
                                duyuru.put("duyuru_basligi", duyuru_basligi);
                                duyuru.put("duyuru_aciklama", duyuru_aciklama);
                                duyuru.put("duyuru_tarihi", duyuru_tarihi);
                                duyuru.put("onem_duzeyi", onem_duzeyi);
                                duyuruListesi.add(duyuru);
                            }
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
            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // If the activity was destroyed during the request, this returns before touching the
            // dialog or any view.
            if (isDestroyed()) return;
            progressDialog.dismiss();
            Duyurular.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On "1" the list is shown. A null status and a "0" status show the same error
                    // dialog. Any other value does nothing beyond dismissing the progress dialog.
                    if (sunucuCevabi != null && (sunucuCevabi.equals("1") || sunucuCevabi == "1")) {
                        // The adapter receives duyuruListesi itself, so it has one item per parsed
                        // announcement. An empty array therefore shows an empty list with no
                        // error.
                        AnnouncementAdapter adapter = new AnnouncementAdapter(Duyurular.this, R.layout.duyurular_liste_satiri, duyuruListesi);
                        listView.setAdapter(adapter);
                    } else if (sunucuCevabi == null) {
                        AlertDialog hataEkrani = new AlertDialog.Builder(Duyurular.this).create();
                        hataEkrani.setTitle("Hata");
                        hataEkrani.setMessage("Sunucuda Hata Oluştu Lütfen Daha Sonra Tekrar Deneyin.");
                        hataEkrani.setCancelable(false);
                        hataEkrani.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        hataEkrani.show();
                    } else if (sunucuCevabi.equals("0") || sunucuCevabi == "0") {

                        AlertDialog hataEkrani = new AlertDialog.Builder(Duyurular.this).create();
                        hataEkrani.setTitle("Hata");
                        hataEkrani.setMessage("Sunucuda Hata Oluştu Lütfen Daha Sonra Tekrar Deneyin.");
                        hataEkrani.setCancelable(false);
                        hataEkrani.setButton(AlertDialog.BUTTON_POSITIVE, "Tamam",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        hataEkrani.show();

                    }
                }
            });
        }


    }


}
