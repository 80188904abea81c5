/*
 * Shows a list of questions fetched from a server and lets a user with a saved login post a new
 * one. onCreate binds the views and, when a network is present, runs QuestionListLoader. That task
 * POSTs a form body, parses the JSON reply into the questions list and hands the list to a
 * QuestionAdapter. Tapping the ask area checks the network and loadSavedUser before opening the
 * ask dialog, whose send button stores the trimmed text in questionText and runs QuestionSender.
 * QuestionSender posts the text with the saved credentials and, on success, starts a fresh
 * QuestionListLoader, so loadSavedUser must have filled the shared credential fields before it
 * runs.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import java.util.Map;

import lanridor.ashayazilim.h.kuranmealyarismasi.AppUtils;
import lanridor.ashayazilim.h.kuranmealyarismasi.EncodedStrings;
import lanridor.ashayazilim.h.kuranmealyarismasi.R;
import lanridor.ashayazilim.kuranmealyarismasi.database.LoginDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The listeners and both inner tasks share state through the activity's fields rather than
 * arguments, so a task reads whatever those fields hold when its background step runs.
 */
public class SoruCevap extends Activity {

    LinearLayout askLayout;
    LinearLayout backButton;
    ListView listView;
    /**
     * Login values copied from LoginDatabase by loadSavedUser; they stay empty strings until a
     * saved login is found, and QuestionSender posts generatedCode, password and email as form
     * fields.
     */
    String generatedCode = "";
    String email = "";
    String password = "";
    String username = "";
    /**
     * Question typed in the ask dialog, stored after trimming so QuestionSender's background step
     * can read it; reset to empty once the server accepts it.
     */
    String questionText = "";
    /**
     * One map per question, keyed by the JSON field names; filled on QuestionListLoader's
     * background thread and handed to an adapter only when the reply reports success.
     */
    ArrayList<HashMap<String, String>> questions;

    /**
     * Builds a form-encoded body: each value is URL-encoded as UTF-8, keys are used as given, and
     * pairs follow the map's iteration order, which a HashMap does not fix. For example the value
     * "a b?" under key "soru" gives "soru=a+b%3F". A null value makes URLEncoder.encode throw a
     * NullPointerException that this catch does not handle, so every value passed in must be
     * non-null.
     */
    private String buildQuery(Map<String, String> params) {
        StringBuilder result = new StringBuilder();
        for (String key : params.keySet()) {
            String value = null;
            try {
                value = URLEncoder.encode(params.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The separator goes before every pair except the first, so two pairs k1=v1 and k2=v2
            // yield "k1=v1&k2=v2" with no leading or trailing "&".
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(key + "=" + value);
        }
        return result.toString();
    }

    /**
     * Shows the message in a short, centred toast built from the red_toast layout; showInfoToast
     * does the same with blue_toast, so the two differ only in layout and text view id.
     */
    private void showErrorToast(String message) {
        // RED TOAST
        Context context = getApplicationContext();
        // Inflated without a parent because the toast window, not this activity's layout, holds
        // the view.
        View customToastroot = getLayoutInflater().inflate(R.layout.red_toast, null);
        TextView toastText = (TextView) customToastroot.findViewById(R.id.kirmizitext);

        Toast customtoast = new Toast(context);
        customtoast.setView(customToastroot);
        customtoast.setGravity(Gravity.CENTER, 0, 0);
        customtoast.setDuration(Toast.LENGTH_SHORT);

        toastText.setText(message);

        customtoast.show();
    }

    private void showInfoToast(String message) {
        // BLUE TOAST
        Context context = getApplicationContext();
        View customToastroot = getLayoutInflater().inflate(R.layout.blue_toast, null);
        TextView toastText = (TextView) customToastroot.findViewById(R.id.mavitext);

        Toast customtoast = new Toast(context);
        customtoast.setView(customToastroot);
        customtoast.setGravity(Gravity.CENTER, 0, 0);
        customtoast.setDuration(Toast.LENGTH_SHORT);

        toastText.setText(message);

        customtoast.show();

    }

    /**
     * Builds a new full-screen dialog on each call, so text typed earlier does not survive a
     * dismiss. Its send button is the only place QuestionSender is started, and the dialog is only
     * opened after loadSavedUser has returned true.
     */
    private void showAskDialog() {
        final Dialog questionDialog = new Dialog(SoruCevap.this);
        questionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        questionDialog.setContentView(R.layout.soru_sor_dialog);
        questionDialog.setCancelable(true);
        questionDialog.getWindow().getAttributes().windowAnimations = R.style.buyume_kuculme;
        // Setting both sizes to MATCH_PARENT after setContentView makes the dialog fill the screen
        // instead of wrapping its content.
        questionDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        TextView cancel = (TextView) questionDialog
                .findViewById(R.id.tv_iptal);
        TextView sendQuestion = (TextView) questionDialog
                .findViewById(R.id.tv_gonder);

        final EditText questionInput = (EditText) questionDialog
                .findViewById(R.id.et_sorulacak_soru);

        sendQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trailing whitespace is removed first, then leading, with anchored patterns so
                // inner spaces stay; "  Ne zaman?  " becomes "Ne zaman?", nine characters.
                questionText = questionInput.getText().toString();
                questionText = questionText.replaceFirst("\\s+$", "");
                questionText = questionText.replaceFirst("^\\s+", "");
                // At least 11 characters are required after trimming, so the nine-character
                // example gets the "too short" toast and the dialog stays open for editing.
                if (questionText.length() > 10) {
                    // questionText is set before execute because doInBackground reads the field on
                    // another thread instead of receiving the text as an argument; the dialog
                    // closes right after, while the task shows its own progress dialog.
                    QuestionSender questionSender = new QuestionSender();
                    questionSender.execute();
                    questionDialog.dismiss();
                } else {
                    showErrorToast("Sorunuz Çok Kısa");
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionDialog.dismiss();
            }
        });

        questionDialog.show();
    }

    /**
     * Copies the stored login into the four fields and returns true when LoginDatabase reports at
     * least one login; otherwise the fields keep their previous values and it returns false. The
     * database is closed on both paths.
     */
    public boolean loadSavedUser() {
        boolean result = false;
        LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());
        if (loginDatabase.countLogins() > 0) {
            generatedCode = loginDatabase.getGeneratedCode();
            email = loginDatabase.getEmail();
            password = loginDatabase.getPassword();
            username = loginDatabase.getPhpRecordId();

            result = true;

        }
        loginDatabase.close();
        return result;
    }

    /**
     * Must run after setContentView, because findViewById searches the layout set there; the list
     * starts empty so questions is not null before the first load.
     */
    public void bindViews() {
        askLayout = (LinearLayout) findViewById(R.id.layout_soru_sor);
        backButton = (LinearLayout) findViewById(R.id.geri_git);
        listView = (ListView) findViewById(R.id.listview1);
        questions = new ArrayList<HashMap<String, String>>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.soru_cevap);

        bindViews();


        // Without a network no load is started, and the list stays empty with no message shown.
        if (AppUtils.isNetworkConnected(SoruCevap.this)) {
            QuestionListLoader questionListLoader = new QuestionListLoader();
            questionListLoader.execute();
        }

        askLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked first, then a saved login; only when both pass does the ask
                // dialog open, so QuestionSender only runs after loadSavedUser has found
                // credentials.
                if (AppUtils.isNetworkConnected(SoruCevap.this)) {
                    if (loadSavedUser()) {
                        showAskDialog();
                    } else {
                        //Show hey bre giriş yap
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                SoruCevap.this);
                        builder.setTitle("Uyarı Mesajı");
                        builder.setMessage("Test Yapabilmek İçin Önce Giriş Yapmalı yada Kaydolmalısınız");
                        builder.setCancelable(true);
                        // Both buttons only cancel the alert; neither opens another screen from
                        // here.
                        builder.setPositiveButton("Giriş / Kaydol",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.setNegativeButton("Kapat",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    showErrorToast(getString(R.string.internet_yok));
                }
            }
        });

        // Ends the activity; running tasks keep going, and once the activity is destroyed their
        // onPostExecute returns early.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads the list in three steps: onPreExecute resets the list and shows a blocking progress
     * dialog, doInBackground posts the request and fills questions, and onPostExecute binds a new
     * adapter or shows an error alert.
     */
    class QuestionListLoader extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        /**
         * Stays null unless a 200 reply is parsed as far as its "success" key, and onPostExecute
         * treats null as a server error.
         */
        String success = null;
        /**
         * Set only for a non-200 reply; this task does not display it.
         */
        int responseCode;
        JSONArray gelenSorular = null;

        @Override
        protected void onPreExecute() {
            // Each load fills a new list, so a reload after sending a question replaces the rows
            // rather than appending duplicates, and the shown adapter keeps its own rows.
            questions = new ArrayList<HashMap<String, String>>();
            super.onPreExecute();
            // Showing progress dialog before sending http request
            progressDialog = new ProgressDialog(SoruCevap.this);
            progressDialog.setMessage("Bütün Sorular Yükleniyor. Lütfen bekleyin...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }


        protected Void doInBackground(Void... args) {
            URL url = null;
            BufferedReader reader = null;
            StringBuilder stringBuilder;

            try {
                // setting the parameters of parameters

                Map<String, String> postData = new HashMap<String, String>();
                // Only this one fixed pair is posted, so no login value goes with the list
                // request.
                postData.put("GIZLEE", "istatistik15gun");
                String requestData = buildQuery(postData);


                // creat url object to process our HttpURLConnection
                url = new URL(AppUtils.serverAddress(EncodedStrings.questionListUrl));

                // create the HttpURLConnection
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                // HttpURLConnection must be POST request
                connection.setRequestMethod("POST");

                // setDoOutput(true) lets getOutputStream be used to send the form body; without it
                // that call throws.
                connection.setDoOutput(true);

                // get the output stream writer and write payload.send data for post
                OutputStreamWriter stringStream = new OutputStreamWriter(connection.getOutputStream());
                stringStream.write(requestData);
                // flush pushes the buffered body to the connection before getResponseCode sends
                // the request and waits for the reply.
                stringStream.flush();

                // finish if the HTTP request is not OK
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Only an HTTP 200 body is read; any other code skips parsing, leaves
                    // "success" null, and onPostExecute shows the error alert.
                    stringBuilder = new StringBuilder();
                    // received response from the server
                    String inputLine;
                    reader = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));

                    // Every line gets a "\n" appended; JSONObject ignores these line breaks
                    // between tokens.
                    while ((inputLine = reader.readLine()) != null)
                        stringBuilder.append(inputLine + "\n");

                    // Inputstream into string
                    String inputAsString = stringBuilder.toString();

                    Log.i("custom_check", "The values received in the store part are as follows:");
                    Log.i("custom_check", inputAsString);

                    JSONObject mainValuesObject = new JSONObject(inputAsString);
                    success = mainValuesObject.getString("success");
                    Log.d("Sunucudan_Gelen_Cevab ", success);
                    // The list is filled only when "success" is "1"; any other value leaves it
                    // empty. A missing key or malformed JSON throws, and the catch below sets
                    // "success" to null.
                    if (success != null && (success.equals("1") || success == "1")) {

                        // Each array element becomes one map with seven string entries. getString
                        // throws if any key is missing in any element, sending control to the
                        // catch with the rows read so far left in questions but never bound to an
                        // adapter.
                        gelenSorular = mainValuesObject.getJSONArray("duyuru_gelen_bilgi");

                        for (int i = 0; i < gelenSorular.length(); i++) {
                            JSONObject c = gelenSorular.getJSONObject(i);
                            String soru_id = c.getString("soru_id");
                            String soru = c.getString("soru");
                            String soran_kisi = c.getString("soran_kisi");
                            String tarih = c.getString("tarih");
                            String goruntulenme_sayisi = c.getString("goruntulenme_sayisi");
                            String cevaplandi_mi = c.getString("cevaplandi_mi");
                            String cevaplayan_id = c.getString("cevaplayan_id");


                            // creating new HashMap
                            HashMap<String, String> map = new HashMap<String, String>();

                            // adding each child node to HashMap key => value


                            map.put("soru_id", soru_id);
                            map.put("soru", soru);
                            map.put("soran_kisi", soran_kisi);
                            map.put("tarih", tarih);
                            map.put("goruntulenme_sayisi", goruntulenme_sayisi);
                            map.put("cevaplandi_mi", cevaplandi_mi);
                            map.put("cevaplayan_id", cevaplayan_id);


                            // adding HashList to ArrayList
                            questions.add(map);
                        }

                    } else if (!success.equals("0")) {
                        // Do nothing
                    }

                } else {
                    Log.d("aaa", "http response code is " + connection.getResponseCode());
                    responseCode = connection.getResponseCode();
                }

            } catch (Exception e) {
                // Covers connection, stream and JSON failures; "success" is reset to null even if
                // it was already read, so a failure partway through the rows still counts as an
                // error.
                e.printStackTrace();
                success = null;
            } finally {
                // Only the reader is closed here; it is still null when the code was not 200 or an
                // exception came before reading began.
                try {
                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }


        /**
         * The early return skips dismissing the progress dialog and showing any alert once the
         * activity is destroyed, since those windows belong to it.
         */
        protected void onPostExecute(Void result) {
            if (isDestroyed()) return;
            progressDialog.dismiss();
            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once rather than posting it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null means a network, HTTP or parse failure. The alert cannot be cancelled,
                    // so its single button, whose empty listener leaves the default dismiss in
                    // place, is the only way to close it.
                    if (success == null) {
                        android.app.AlertDialog alert = new android.app.AlertDialog.Builder(SoruCevap.this).create();
                        alert.setTitle("Hata");
                        alert.setMessage("Sunucuda Hata Oluştu Lütfen Daha Sonra Tekrar Deneyin.");
                        alert.setCancelable(false);
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        alert.show();
                    } else if (success.equals("1") || success == "1") {
                        // A new adapter is built on the list filled by this run, so the rows shown
                        // come from that list alone.
                        QuestionAdapter adapter = new QuestionAdapter(
                                SoruCevap.this,
                                R.layout.soru_cevap_liste_satiri,
                                questions
                        );
                        listView.setAdapter(adapter);

                    } else if (success.equals("0") || success == "0") {
                        // "0" gets the same message as a failure; any value other than null, "1"
                        // or "0" shows nothing and leaves the previous adapter in place.
                        android.app.AlertDialog alert = new android.app.AlertDialog.Builder(SoruCevap.this).create();
                        alert.setTitle("Hata");
                        alert.setMessage("Sunucuda Hata Oluştu Lütfen Daha Sonra Tekrar Deneyin.");
                        alert.setCancelable(false);
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        alert.show();
                    }

                }
            });

        }
    }


    /**
     * Posts the saved credentials and the question text, then shows the server's "message" in a
     * red toast for "0" or a blue toast for "1", and on "1" reloads the list.
     */
    class QuestionSender extends AsyncTask<Void, Void, Void> {
        /**
         * Stays empty unless the reply's "success" is "1" or "0" and it carries a "message" key.
         */
        String message = "";
        String success = null;
        /**
         * Remains 0 unless the server answered with a non-200 code, so an exception before the
         * status was read shows "Hata Kodu: 0" in the alert.
         */
        int responseCode;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request
            progressDialog = new ProgressDialog(SoruCevap.this);
            progressDialog.setMessage("Soru Gönderiliyor, Lütfen bekleyin...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        protected Void doInBackground(Void... args) {
            URL url = null;
            BufferedReader reader = null;
            StringBuilder stringBuilder;

            try {
                // setting the parameters of parameters

                Map<String, String> postData = new HashMap<String, String>();
                // Values are read from the fields when this runs on the background thread:
                // loadSavedUser fills the first three and the ask dialog fills questionText.
                postData.put("uretilen_kod", generatedCode);
                postData.put("sifre", password);
                postData.put("eposta", email);
                postData.put("soru", questionText);
                String requestData = buildQuery(postData);


                // creat url object to process our HttpURLConnection
                url = new URL(AppUtils.serverAddress(EncodedStrings.sendQuestionUrl));

                // create the HttpURLConnection
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                // HttpURLConnection must be POST request
                connection.setRequestMethod("POST");

                connection.setDoOutput(true);

                // get the output stream writer and write payload.send data for post
                OutputStreamWriter stringStream = new OutputStreamWriter(connection.getOutputStream());
                stringStream.write(requestData);
                stringStream.flush();

                // finish if the HTTP request is not OK
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stringBuilder = new StringBuilder();
                    // received response from the server
                    String inputLine;
                    reader = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));

                    while ((inputLine = reader.readLine()) != null)
                        stringBuilder.append(inputLine + "\n");

                    // Inputstream into string
                    String inputAsString = stringBuilder.toString();

                    Log.i("custom_check", "The values received in the store part are as follows:");
                    Log.i("custom_check", inputAsString);

                    // converting it into JSONObject
                    JSONObject mainValuesObject = new JSONObject(inputAsString);
                    // getString throws when "success" is missing, leaving the field null for
                    // onPostExecute; unlike in QuestionListLoader, the catch here does not reset
                    // it.
                    success = mainValuesObject.getString("success");
                    Log.d("sunucucwvabi ", success);
                    if (success != null && (success.equals("1") || success == "1")) {

                        // If "message" is missing, the exception comes after "success" was set, so
                        // onPostExecute still shows a toast, with empty text.
                        message = mainValuesObject.getString("message");

                    } else if (success.equals("0")) {

                        message = mainValuesObject.getString("message");


                    }


                } else {
                    // The code is kept so the error alert can show it; "success" stays null on
                    // this path.
                    Log.d("aaa", "http response code is " + connection.getResponseCode());
                    responseCode = connection.getResponseCode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }

                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }


        /**
         * Same early return as in QuestionListLoader: no UI work is done once the activity is
         * destroyed.
         */
        protected void onPostExecute(Void result) {
            if (isDestroyed()) return;
            progressDialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both a null "success" and the literal text "null" in the reply count as a
                    // server error, shown with the HTTP code, for example "Hata Kodu: 500".
                    if (success == null || success.equals("null")) {
                        AlertDialog alert = new AlertDialog.Builder(SoruCevap.this).create();
                        alert.setTitle("Hata");
                        alert.setMessage("Sunucuda Hata Oluştu. Lütfen Daha Sonra Tekrar Deneyin.\n" + "Hata Kodu: " + String.valueOf(responseCode));
                        alert.setCancelable(false);
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alert.show();


                    } else if (success.equals("0")) {
                        showErrorToast(message);
                    } else if (success.equals("1")) {
                        showInfoToast(message);
                        // The field is cleared once the server accepts the question, and a fresh
                        // QuestionListLoader then replaces the rows shown, but only while a
                        // network is still present.
                        questionText = "";
                        if (AppUtils.isNetworkConnected(SoruCevap.this)) {
                            QuestionListLoader questionListLoader = new QuestionListLoader();
                            questionListLoader.execute();
                        }
                    }

                }
            });

        }
    }

    /**
     * Binds each map of the list to one row; getView inflates the row layout itself rather than
     * using ArrayAdapter's default view.
     */
    public class QuestionAdapter extends ArrayAdapter<HashMap<String, String>> {

        public QuestionAdapter(Context context, int resource, ArrayList<HashMap<String, String>> quesData) {
            super(context, resource, quesData);
        }

        /**
         * One holder field is shared by all calls and reassigned at the start of each getView, so
         * it refers to the current row's views only during that call.
         */
        ViewHolder holder;

        @Override
        public View getView(final int position, View rowView, ViewGroup parent) {

            // A recycled row already carries its ViewHolder in its tag, so the six findViewById
            // lookups run only when a row is first inflated.
            if (rowView == null) {
                rowView = getLayoutInflater().inflate(R.layout.soru_cevap_liste_satiri, parent, false);
                holder = new ViewHolder();
                holder.idView = (TextView) rowView.findViewById(R.id.tv_soru_id);
                holder.questionView = (TextView) rowView.findViewById(R.id.tv_soru);
                holder.askerView = (TextView) rowView.findViewById(R.id.tv_soran_kisi);
                holder.dateView = (TextView) rowView.findViewById(R.id.tv_sorma_zamani);
                holder.viewCountView = (TextView) rowView.findViewById(R.id.tv_goruntulenme_sayisi);
                holder.answeredIcon = (ImageView) rowView.findViewById(R.id.im_soru_cevaplandi_mi);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }


            // Rows read from the adapter's own items, the list passed in the constructor.
            holder.idView.setText(getItem(position).get("soru_id").toString());
            holder.questionView.setText(getItem(position).get("soru").toString());
            holder.askerView.setText(getItem(position).get("soran_kisi").toString());
            holder.dateView.setText(getItem(position).get("tarih").toString());
            holder.viewCountView.setText(getItem(position).get("goruntulenme_sayisi").toString());

            // "evet" shows blue3 and "hayir" shows yellow; any other value leaves the icon
            // unchanged, which on a recycled row is the previous question's icon.
            if (getItem(position).get("cevaplandi_mi").toString().equals("evet")) {
                holder.answeredIcon.setImageResource(R.drawable.blue3);
            } else if (getItem(position).get("cevaplandi_mi").toString().equals("hayir")) {
                holder.answeredIcon.setImageResource(R.drawable.yellow);
            }

            holder.answeredIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            // The slide-in animation starts on every getView call, including rows recycled while
            // scrolling.
            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
            rowView.startAnimation(anim);

            return rowView;
        }

        /**
         * Caches one row's child views so a recycled row can be refilled without searching its
         * layout again.
         */
        private class ViewHolder {
            TextView idView;
            TextView questionView;
            TextView askerView;
            TextView dateView;
            TextView viewCountView;
            ImageView answeredIcon;
        }
    }


}
