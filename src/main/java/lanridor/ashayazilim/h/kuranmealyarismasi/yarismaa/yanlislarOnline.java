/*
 * Shows the wrong answers saved in WrongAnswerDatabase as a scrollable list, with each question's
 * marked and correct options highlighted. onCreate creates the shared list and starts
 * LoadWrongAnswersTask. Its onPreExecute empties the list and shows a blocking progress dialog.
 * doInBackground turns each database row into a map keyed by the TAG constants and adds it to
 * sorularimizListesi. onPostExecute then attaches a WrongAnswerAdapter built on that same list.
 * The adapter binds each row by position and opens a confirmation dialog when the row's report
 * text is tapped.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import lanridor.ashayazilim.h.kuranmealyarismasi.AppUtils;
import lanridor.ashayazilim.h.kuranmealyarismasi.R;
import lanridor.ashayazilim.kuranmealyarismasi.database.WrongAnswerDatabase;

import org.json.JSONObject;

public class yanlislarOnline extends Activity {

    /**
     * Keys for the per-row maps; doInBackground writes with these constants and getView and the
     * report handler read with them, so the string values only need to stay distinct from each
     * other and from the literal "yanlis_id".
     */
    static final String TAG_SORU = "SORU";
    static final String TAG_SECEN1 = "SECENEK_1";
    static final String TAG_SECEN2 = "SECENEK_2";
    static final String TAG_SECEN3 = "SECENEK_3";
    static final String TAG_SECEN4 = "SECENEK_4";
    static final String TAG_KATEGORI = "KATEGORI";
    static final String TAG_SORUNUMARASI = "SORU_NUMARASI";
    static final String TAG_ISARETLENENCEVAP = "ISARETLENEN_CEVAP";
    static final String TAG_DOGRUCEVAP = "DOGRU_CEVAP";

    LinearLayout kapat_btn;
    ListView liste_veri;

    /**
     * Holds one map per wrong-answer row. It is filled by the task and handed to the adapter as
     * its backing list, and getView indexes it by position.
     */
    ArrayList<HashMap<String, String>> sorularimizListesi;

    JSONObject json = null;

    /**
     * Filled from the row being reported when the user confirms the report dialog; each
     * confirmation overwrites the values from the previous one.
     */
    String t_soru, t_secenek_1, t_secenek_2, t_secenek_3, t_secenek_4, t_kategori, t_soru_numarasi, t_isaretlenenCevap, t_dogruCevap;

    /**
     * Inflates the yellow_toast layout with no parent and shows it as a short toast centred on
     * screen; kirmiziToast below does the same with the red layout.
     */
    private void sarimsiToast(String text) {
        Context context = getApplicationContext();
        LayoutInflater li = getLayoutInflater();
        View sari_toast_layout = li.inflate(R.layout.yellow_toast,null);
        TextView toast_text = (TextView) sari_toast_layout.findViewById(R.id.saritext);

        Toast toast = new Toast(context);
        toast.setView(sari_toast_layout);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast_text.setText(text);
        toast.show();
    }

    private void kirmiziToast(String text) {
        Context context = getApplicationContext();
        LayoutInflater li = getLayoutInflater();
        View kirmizi_toast_layout = li.inflate(R.layout.red_toast,null);
        TextView toast_text = (TextView) kirmizi_toast_layout.findViewById(R.id.kirmizitext);

        Toast toast = new Toast(context);
        toast.setView(kirmizi_toast_layout);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast_text.setText(text);
        toast.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yanlislar_online);

        kapat_btn = (LinearLayout)findViewById(R.id.kapat_yanlisbos_online);
        liste_veri = (ListView)findViewById(R.id.listem_kelime_listesi);

        // Must be created before execute(), because onPreExecute calls clear() on this list and
        // doInBackground adds to it.
        sorularimizListesi = new ArrayList<HashMap<String, String>>();
        new LoadWrongAnswersTask().execute();

        kapat_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Runs onPreExecute, doInBackground and onPostExecute in order; the String parameters and
     * result are unused, and null is returned.
     */
    class LoadWrongAnswersTask extends AsyncTask<String, String, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, so it stays on screen for the
         * whole load.
         */
        ProgressDialog pDialog;
        Cursor c = null;
        /**
         * yanlisSayisi starts at 1 so the empty-list toast cannot fire unless the database actually
         * reports zero rows.
         */
        int yanlisSayisi=1;

        @Override
        protected String doInBackground(String... params) {
                WrongAnswerDatabase dbHelper = new WrongAnswerDatabase(getApplicationContext());
                // The count is read first and only controls whether the cursor is walked. The
                // cursor is closed in every case. The toast in onPostExecute depends on yanlisSayisi
                // being exactly 0.
                yanlisSayisi = dbHelper.getWrongAnswerCount();
                // The cursor is fetched even when the count is zero, so the close below always has
                // a cursor to act on.
                c = dbHelper.getAllWrongAnswers();
                if (yanlisSayisi>0){
                    // Columns are read by index, so the query behind getAllWrongAnswers must
                    // return them in this order: 0 id, 1 question, 2 to 5 the four options, 6
                    // category, 7 question number, 8 marked option, 9 correct option.
                    c.moveToFirst();
                    while (!c.isAfterLast()) {

                        String yanlisId = c.getString(0);
                        String soru = c.getString(1);
                        String secenek1 = c.getString(2);
                        String secenek2 = c.getString(3);
                        String secenek3 = c.getString(4);
                        String secenek4 = c.getString(5);
                        String kategori = c.getString(6);
                        String soruNumarasi = c.getString(7);
                        String isaretlenenCevap = c.getString(8);
                        String dogruCevap = c.getString(9);
                        HashMap<String, String> yanlisCevap = new HashMap<String, String> ();
                        yanlisCevap.put("yanlis_id", yanlisId);
                        yanlisCevap.put(TAG_SORU, soru);
                        yanlisCevap.put(TAG_SECEN1, secenek1);
                        yanlisCevap.put(TAG_SECEN2, secenek2);
                        yanlisCevap.put(TAG_SECEN3, secenek3);
                        yanlisCevap.put(TAG_SECEN4, secenek4);
                        yanlisCevap.put(TAG_KATEGORI, kategori);
                        yanlisCevap.put(TAG_SORUNUMARASI, soruNumarasi);
                        yanlisCevap.put(TAG_ISARETLENENCEVAP, isaretlenenCevap);
                        yanlisCevap.put(TAG_DOGRUCEVAP, dogruCevap);
                        // The adapter is only created in onPostExecute, so adding rows here needs
                        // no notifyDataSetChanged.
                        sorularimizListesi.add(yanlisCevap);
                        c.moveToNext();
                    }
                }
                c.close();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the activity was destroyed during the load, this returns before the dialog is
            // dismissed or any view is touched.
            if (isDestroyed()) return;
            pDialog.dismiss();
            // onPostExecute already runs on the main thread, and runOnUiThread runs the Runnable
            // at once in that case, so the adapter is set before this method returns.
            runOnUiThread(new Runnable() {
                public void run() {
                    WrongAnswerAdapter adapter = new WrongAnswerAdapter(yanlislarOnline.this, R.layout.yanlislar_online_liste_satiri, sorularimizListesi);
                    liste_veri.setAdapter(adapter);
                    if (yanlisSayisi==0){
                        sarimsiToast("Herhangi Bir Kayıt Eklenmemiş");
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing first keeps a repeated run of the task from appending a second copy of
            // every row.
            sorularimizListesi.clear();
            pDialog = new ProgressDialog(yanlislarOnline.this);
            pDialog.setMessage("Liste Oluşturuluyor Lütfen bekleyin...");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss the dialog before the list is built.
            pDialog.setCancelable(false);
            pDialog.show();
        }
    }

    public class WrongAnswerAdapter extends ArrayAdapter<HashMap<String, String>> {
        /**
         * One holder field is shared by all rows and reassigned on every getView call; the
         * listeners below capture the position, not this holder.
         */
        WrongAnswerAdapter.ViewHolder holder;

        public WrongAnswerAdapter(Context context, int viewResourceId,
                              ArrayList<HashMap<String, String>> soruListesi) {
            super(context, viewResourceId, soruListesi);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            // A recycled row keeps its ViewHolder in the view tag, so the findViewById lookups run
            // only when a new row is inflated.
            View v = convertView;
            if(v==null){
                LayoutInflater vi;
                vi = getLayoutInflater();
                v = vi.inflate(R.layout.yanlislar_online_liste_satiri, parent, false);
                holder = new ViewHolder();
                holder.soru = (TextView)v.findViewById(R.id.tv_testSorusu);
                holder.secenek1 = (TextView)v.findViewById(R.id.tv_secenek1);
                holder.secenek2 = (TextView)v.findViewById(R.id.tv_secenek2);
                holder.secenek3 = (TextView)v.findViewById(R.id.tv_secenek3);
                holder.secenek4 = (TextView)v.findViewById(R.id.tv_secenek4);
                holder.ihbarEt = (TextView)v.findViewById(R.id.tv_ihbaret);

                v.setTag(holder);
            }
            else {
                holder = (WrongAnswerAdapter.ViewHolder) v.getTag();
            }
            // Reading sorularimizListesi directly gives the same maps as getItem(position),
            // because this list was passed to the ArrayAdapter constructor.
            holder.soru.setText(sorularimizListesi.get(position).get(TAG_SORU).toString());
            holder.secenek1.setText(sorularimizListesi.get(position).get(TAG_SECEN1).toString());
            holder.secenek2.setText(sorularimizListesi.get(position).get(TAG_SECEN2).toString());
            holder.secenek3.setText(sorularimizListesi.get(position).get(TAG_SECEN3).toString());
            holder.secenek4.setText(sorularimizListesi.get(position).get(TAG_SECEN4).toString());

            // All four options are reset to the plain card background first, because a recycled
            // row may still carry the highlights of a different question.
            holder.secenek1.setBackgroundResource(R.drawable.cardlistviewgorunum);
            holder.secenek2.setBackgroundResource(R.drawable.cardlistviewgorunum);
            holder.secenek3.setBackgroundResource(R.drawable.cardlistviewgorunum);
            holder.secenek4.setBackgroundResource(R.drawable.cardlistviewgorunum);
            Log.d("isaretlenenCevap", sorularimizListesi.get(position).get(TAG_ISARETLENENCEVAP).toString());
            Log.d("dogruCevap", sorularimizListesi.get(position).get(TAG_DOGRUCEVAP).toString());

            // Marked answer is highlighted as wrong first, then the correct answer overrides it
            if (sorularimizListesi.get(position).get(TAG_ISARETLENENCEVAP).toString().equals("1")){
                holder.secenek1.setBackgroundResource(R.drawable.yanlis_cevap_gosteriliyor);
            }
            else if(sorularimizListesi.get(position).get(TAG_ISARETLENENCEVAP).toString().equals("2")){
                holder.secenek2.setBackgroundResource(R.drawable.yanlis_cevap_gosteriliyor);
            }
            else if(sorularimizListesi.get(position).get(TAG_ISARETLENENCEVAP).toString().equals("3")){
                holder.secenek3.setBackgroundResource(R.drawable.yanlis_cevap_gosteriliyor);
            }

            // Option "4" is tested in a separate if, but a value can match only one option, so at
            // most one option gets the wrong-answer background. For example, marked "2" with
            // correct "4" shows option 2 red and option 4 green.
            if(sorularimizListesi.get(position).get(TAG_ISARETLENENCEVAP).toString().equals("4")){
                holder.secenek4.setBackgroundResource(R.drawable.yanlis_cevap_gosteriliyor);
            }

            // Applied after the marked-answer pass. If the marked and correct values are both "3",
            // option 3 ends up with the correct-answer background only.
            if (sorularimizListesi.get(position).get(TAG_DOGRUCEVAP).toString().equals("1")){
                holder.secenek1.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);
            }
            else if(sorularimizListesi.get(position).get(TAG_DOGRUCEVAP).toString().equals("2")){
                holder.secenek2.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);
            }
            else if(sorularimizListesi.get(position).get(TAG_DOGRUCEVAP).toString().equals("3")){
                holder.secenek3.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);
            }

            if(sorularimizListesi.get(position).get(TAG_DOGRUCEVAP).toString().equals("4")){
                holder.secenek4.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);
            }

            // A new listener is set on each bind. It captures the final position, so a recycled
            // row reports the question it currently shows.
            holder.ihbarEt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder ihbarMenusu = new AlertDialog.Builder(yanlislarOnline.this);
                    ihbarMenusu.setTitle("Uyarı Mesajı");
                    ihbarMenusu.setMessage("Bu sorunun hatalı olduğunu mu düşünüyorsunuz ?");
                    ihbarMenusu.setCancelable(true);

                    // Copies every field of the tapped row into the activity's t_ fields. If
                    // AppUtils.isNetworkConnected returns false, it shows a red toast, and the
                    // dialog is closed in either case.
                    ihbarMenusu.setPositiveButton("Evet, Hata Bildir", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            t_soru = sorularimizListesi.get(position).get(TAG_SORU).toString();
                            t_secenek_1 = sorularimizListesi.get(position).get(TAG_SECEN1).toString();
                            t_secenek_2 = sorularimizListesi.get(position).get(TAG_SECEN2).toString();
                            t_secenek_3 = sorularimizListesi.get(position).get(TAG_SECEN3).toString();
                            t_secenek_4 = sorularimizListesi.get(position).get(TAG_SECEN4).toString();
                            t_kategori = sorularimizListesi.get(position).get(TAG_KATEGORI).toString();
                            t_soru_numarasi = sorularimizListesi.get(position).get(TAG_SORUNUMARASI).toString();
                            t_isaretlenenCevap = sorularimizListesi.get(position).get(TAG_ISARETLENENCEVAP).toString();
                            t_dogruCevap = sorularimizListesi.get(position).get(TAG_DOGRUCEVAP).toString();

                            if (!AppUtils.isNetworkConnected(yanlislarOnline.this)){
                                kirmiziToast("İnternet Bağlantısı Yok");
                            }

                            dialog.cancel();
                        }
                    });
                    // Declining just closes the dialog and leaves the copied fields untouched.
                    ihbarMenusu.setNegativeButton("Hayır, Kalsın", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog uyariGoster = ihbarMenusu.create();
                    uyariGoster.show();
                }
            });
            // The slide-in animation runs on every bind, so rows animate again when they are
            // recycled during scrolling.
            v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.push_left_in));
            return v;
        }
        /**
         * Caches the six text views of one inflated row so a recycled row is rebound without
         * searching its view tree again.
         */
        private class ViewHolder {
            TextView soru;
            TextView secenek1;
            TextView secenek2;
            TextView secenek3;
            TextView secenek4;
            TextView ihbarEt;
        }
    }
}
