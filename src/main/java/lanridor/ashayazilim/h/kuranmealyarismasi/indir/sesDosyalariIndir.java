/*
 * Lists the surahs from MealDatabase, each row showing whether its audio has been downloaded, and
 * downloads a surah's ayah audio files one at a time into the app's files directory. Tapping a
 * row's download icon loads that surah's file list into pendingFiles, asks for confirmation, and
 * then requests storage permission. Once permission is granted, the first download starts, and
 * each request's onFinish starts the next one using the shared downloadIndex. When the queue ends
 * and every file exists on disk, the surah is marked downloaded in the database and the list is
 * reloaded.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.indir;

import cz.msebera.android.httpclient.Header;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.MySSLSocketFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import lanridor.ashayazilim.h.kuranmealyarismasi.AppUtils;
import lanridor.ashayazilim.h.kuranmealyarismasi.EncodedStrings;
import lanridor.ashayazilim.h.kuranmealyarismasi.R;
import lanridor.ashayazilim.kuranmealyarismasi.database.MealDatabase;

public class sesDosyalariIndir extends AppCompatActivity {

    LinearLayout backLayout;
    /**
     * One map per surah row with keys SureName, SearchString, SureQuranPage, SureID and indi_mi
     * ("evet" or "hayir"); loadEntries rebuilds it in place, and the adapter reads it by position.
     */
    ArrayList<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
    /**
     * Ayah rows of the surah being downloaded; each map's "FileName" is both the path appended to
     * the audio server address and the local file name under filesDir.
     */
    ArrayList<HashMap<String, String>> pendingFiles = new ArrayList<HashMap<String, String>>();
    ListView soundListView;
    File filesDir;
    Context context = this;
    boolean permissionGranted = false;
    /**
     * Set to true by onSuccess and not cleared anywhere here; onFinish only advances the queue
     * while it is true, so a failure before the first success ends the chain.
     */
    boolean downloadCompleted = false;
    String currentFileName = "";
    int counter = 0;
    /**
     * Zero-based position in pendingFiles of the file being fetched; onGranted resets it and
     * onFinish increments it.
     */
    int downloadIndex = 0;
    /**
     * SureID of the tapped row, or 0 if it does not parse; it is passed to markSureAudioDownloaded
     * when the queue completes.
     */
    int surahId =0;


    /**
     * Shows text in the red_toast layout, centred and short; used for errors and refusals.
     */
    private void showRedToast(String text) {
        Context context = getApplicationContext();
        View toastView = getLayoutInflater().inflate(R.layout.red_toast, null);
        TextView tv = (TextView) toastView.findViewById(R.id.kirmizitext);
        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        tv.setText(text);
        toast.show();
    }


    /**
     * Each call starts one async GET with its own handler and progress dialog, and onFinish calls
     * this method again for the next file, so files are fetched strictly one after another rather
     * than in parallel.
     */
    private void downloadSoundFile(String url, final String dir, final String fileName) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setSSLSocketFactory(MySSLSocketFactory.getFixedSocketFactory());
        httpClient.get(url, new FileAsyncHttpResponseHandler(this) {

            ProgressDialog pd;

            @Override
            public void onStart() {
                // The message shows the zero-based index, so the first of 5 files reads "0 / 5"
                // and the last reads "4 / 5"; the dialog cannot be cancelled, so the user waits
                // for each file.
                pd = new ProgressDialog(context);
                pd.setTitle("Lütfen Bekleyin...");
                pd.setMessage("Ses dosyası indiriliyor..." + String.valueOf(downloadIndex) + " / " + String.valueOf(pendingFiles.size()));
                pd.setIndeterminate(false);
                pd.setCancelable(false);
                pd.show();
            }

            @Override
            public void onFinish() {
                // Continue with the next queued file, or mark the surah as downloaded once all files exist
                if (downloadCompleted) {
                    // Example with 3 queued files: after index 2 finishes, the index becomes 3,
                    // which is not below 3, so the completion branch runs instead of another
                    // download.
                    downloadIndex++;
                    if (downloadIndex < pendingFiles.size()) {
                        currentFileName = pendingFiles.get(downloadIndex).get("FileName").toString();
                        downloadSoundFile(AppUtils.serverAddress(EncodedStrings.audioBaseUrl) + "/" + currentFileName, String.valueOf(filesDir), currentFileName);
                    } else {
                        showBlueToast("Bütün kayıtlar indirildi");

                        // The surah is marked only if every queued file is present in the files
                        // directory; this reload then flips its row icon to the cloud-done image.
                        if (allFilesExist(context)) {
                            MealDatabase dbHelper = new MealDatabase(getApplicationContext());
                            dbHelper.markSureAudioDownloaded(surahId);
                            dbHelper.close();
                            loadEntries();
                        }

                    }
                }
                // This dismisses only this request's dialog, because every downloadSoundFile call
                // creates its own handler and dialog.
                pd.dismiss();


            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {

                Log.d("indirme", "başarılı");
                Log.d("statusCode", String.valueOf(statusCode));

                // The target is dir/fileName, where dir is the files directory, which is the same
                // location allFilesExist checks.
                final File file = new File(dir, fileName);
                try {
                    OutputStream os = new FileOutputStream(file);
                    // The whole temporary response file is read into one buffer sized by its
                    // length and then written out in a single call.
                    byte[] contents = new byte[(int) response.length()];
                    FileInputStream fis = new FileInputStream(response);
                    fis.read(contents);
                    fis.close();
                    os.write(contents);
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Even on an I/O error, downloadCompleted is still set below, so the queue
                    // moves on; allFilesExist later decides whether the surah counts as
                    // downloaded.
                    Toast.makeText(getApplicationContext(), "Error!!! " + e, Toast.LENGTH_LONG).show();
                }
                downloadCompleted = true;
                return;

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File response) {
                // onFinish also runs after a failure, and if an earlier file succeeded,
                // downloadCompleted is still true, so the queue skips to the next file.
                showRedToast("Ses dosyası indirilemedi");
                Log.d("indirme", "hatalı");
                pd.dismiss();
                return;

            }

        });


    }

    /**
     * Builds each path as the absolute files directory plus "/" plus FileName and returns false at
     * the first missing file; an empty queue returns true.
     */
    private boolean allFilesExist(Context context) {

        for (int i=0;i<pendingFiles.size();i++){
            String fileName = pendingFiles.get(i).get("FileName");
            String fileLoc=context.getFilesDir().getAbsolutePath()+"/"+fileName;
            File ifile=new File(fileLoc);
            if (!ifile.exists())return false;
        }
        return true;

    }

    /**
     * Same as showRedToast but uses the blue_toast layout; used for success messages.
     */
    private void showBlueToast(String text) {
        Context context = getApplicationContext();
        View toastView = getLayoutInflater().inflate(R.layout.blue_toast, null);
        TextView tv = (TextView) toastView.findViewById(R.id.mavitext);
        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        tv.setText(text);
        toast.show();
    }

    /**
     * Joins SureTranslation and SureQuranPage on SureID for LangID 1, grouped by SearchString so
     * each surah gives one row, and rebuilds entries and the list from the result.
     */
    public void loadEntries() {
        entries.clear();
        MealDatabase dbHelper = new MealDatabase(context);

        try {
            dbHelper.prepareDatabase();
        } catch (IOException e) {
            // An IOException from preparing the database becomes an Error, which nothing here
            // catches.
            throw new Error("Unable to create database");
        }
        try {
            dbHelper.openDatabase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select trans.SureName, trans.SearchString, page.QuranPage ,trans.SureID ,  trans.ses_dosyasi from SureTranslation trans, SureQuranPage page where trans.SureID = page.SureID and trans.LangID = 1 group by trans.[SearchString]", null);

        c.moveToFirst();
        while (!c.isAfterLast()) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("SureName", c.getString(0));
            map.put("SearchString", c.getString(1));
            map.put("SureQuranPage", c.getString(2));
            map.put("SureID", c.getString(3));
            // The ses_dosyasi column decides the download state: the string "1" maps to "evet",
            // and any other value maps to "hayir".
            map.put("indi_mi", c.getString(4).equals("1") ? "evet" : "hayir");
            entries.add(map);


            // A new adapter over the shared entries list is attached on every row, so after the
            // loop the attached adapter covers all rows read so far.
            SoundListAdapter adapter = new SoundListAdapter(context, R.layout.sure_liste_satiri, entries);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            soundListView.invalidateViews();
            soundListView.refreshDrawableState();
            soundListView.setAdapter(adapter);

            c.moveToNext();
        }
        c.close();
        dbHelper.close();
    }


    /**
     * Binds entries rows to the ses_dosyalari_indir_liste_satiri layout; only the surah name and
     * the download icon are filled in, and only the download icon gets a click listener.
     */
    public class SoundListAdapter extends ArrayAdapter<HashMap<String, String>> {
        String title = "";
        String subtitle = "";
        String sizeText = "";
        String pathText = "";
        String extraText = "";
        String statusText = "";
        ViewHolder holder;

        public SoundListAdapter(Context context, int resource, ArrayList<HashMap<String, String>> entries) {
            super(context, resource, entries);
        }

        private class ViewHolder {
            TextView sureNameView;
            TextView sizeView;
            ImageView playOrderIcon;
            ImageView playIcon;
            ImageView deleteIcon;
            ImageView downloadIcon;

        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A row view is inflated only when none is recycled; its child views are cached in a
            // ViewHolder stored as the view's tag, so reused rows skip findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.ses_dosyalari_indir_liste_satiri, parent, false);
                holder = new ViewHolder();
                holder.sureNameView = (TextView) convertView.findViewById(R.id.tv_sure_ismi);
                holder.sizeView = (TextView) convertView.findViewById(R.id.tv_ses_boyutu);
                holder.playOrderIcon = (ImageView) convertView.findViewById(R.id.im_play_sirali);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.im_play);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.im_sil);
                holder.downloadIcon = (ImageView) convertView.findViewById(R.id.im_indir);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            if ((entries.get(position).get("indi_mi").toString()).equals("evet")) {
                holder.downloadIcon.setImageResource(R.drawable.ic_cloud_done_);
            } else {
                holder.downloadIcon.setImageResource((R.drawable.ic_cloud_download));
            }

            holder.sureNameView.setText(entries.get(position).get("SureName").toString());


            // The listener is replaced on every bind and captures this row's position, so a
            // recycled view always acts on the row it currently shows.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                // Without a network connection, the tap does nothing and shows no message.
                if (AppUtils.isNetworkConnected(context)) {
                    if (entries.get(position).get("indi_mi").toString().equals("evet")) {
                        showRedToast("Bu ses dosyaları daha önce indirilmiş");
                        return;
                    }
                    try {
                        surahId = Integer.parseInt(entries.get(position).get("SureID").toString());
                    } catch (NumberFormatException ex) {
                        surahId = 0;
                    }
                    pendingFiles.clear();
                    MealDatabase dbHelper = new MealDatabase(getApplicationContext());
                    // The queue is replaced with this surah's ayah list before the dialog appears,
                    // because onGranted later reads it to start downloading.
                    pendingFiles = dbHelper.getSureAyetsWithAudioState(context,surahId);
                    dbHelper.close();

                    // The first file name is read here, so the surah must have at least one ayah
                    // row.
                    currentFileName = pendingFiles.get(0).get("FileName").toString();
                    Log.d("inecekSesDosyasiIsmi", currentFileName);


                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                    builder.setTitle("Uyarı");
                    builder.setMessage("Ses dosyası indirilsin mi?");
                    builder.setIcon(R.drawable.ic_cloud_download);
                    builder.setCancelable(true);
                    builder.setPositiveButton("Evet", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing "Evet" only requests permission; the actual download starts
                            // in the permission callback.
                            requestStoragePermission();

                            dialog.cancel();


                        }
                    });

                    builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();

                        }
                    });

                    builder.create().show();

                }

                }
            });


            return convertView;
        }
    }


    /**
     * Requests WRITE_EXTERNAL_STORAGE through the permissions library, with a rationale text;
     * granting starts the queue if the network is connected, and denying only logs the refused
     * permission.
     */
    public void requestStoragePermission() {
        com.brimevia.permissionslib.main.PermissionRequest.Builder permissionBuild = new com.brimevia.permissionslib.main.PermissionRequest.Builder(this);
        permissionBuild.permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).rationale("Ses kayıtlarınızı cihazınıza indirebilmeniz için bu izni onaylamanız gerekmektedir.").callback(new com.brimevia.permissionslib.main.PermissionCallback() {
            @Override
            public void onGranted() {
                permissionGranted = true;
                if (AppUtils.isNetworkConnected(context)) {
                    // Starts from the first pending file, so the queue index starts again at 0.
                    downloadIndex = 0;
                    // This restarts the queue from the first entry in pendingFiles, which the row
                    // tap filled just before.
                    currentFileName = pendingFiles.get(0).get("FileName").toString();
                    downloadSoundFile(AppUtils.serverAddress(EncodedStrings.audioBaseUrl)+"/"+currentFileName,String.valueOf(filesDir),currentFileName);
                }

            }

            @Override
            public void onDenied(String permission) {
                permissionGranted = false;
                Log.e(ContentValues.TAG, permission + "Denied");
            }
        }).build().request();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ses_dosyalari_indir);
        // Cached once here; used as the download target directory and matched by the location
        // allFilesExist checks.
        filesDir = getFilesDir();
        soundListView = (ListView) findViewById(R.id.listviewSesDosyalari);
        backLayout = (LinearLayout) findViewById(R.id.geri_git);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Fills the list when the activity is created; later reloads happen only after a surah
        // finishes downloading.
        loadEntries();


    }

}
