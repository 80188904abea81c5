/*
 * Shows one page of verses, with translation and Arabic text, next to a list of per-verse audio
 * files that can be downloaded, played singly or in sequence, and deleted. Page buttons, display
 * settings and menu actions end by running PageLoader, whose onPreExecute also starts
 * AudioListLoader, so both lists are rebuilt from MealDatabase for the current pageNumber. The row
 * adapters read the activity's mealItems and audioItems fields directly, so each loader replaces
 * the field and hands that same list to a new adapter. Playback state is held in player, playing,
 * verseSelected, sequentialPlay and playlistIndex: playAudio prepares a file paused,
 * togglePlayback starts it and installs a completion listener that repeats or advances, and
 * progressUpdater refreshes the seek bar every 100 ms while sound plays.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import cz.msebera.android.httpclient.Header;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import lanridor.ashayazilim.h.kuranmealyarismasi.arama.sureArama;
import lanridor.ashayazilim.kuranmealyarismasi.database.BookmarkDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.FavoritesDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.LoginDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.MealDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.SettingsDatabase;
import lanridor.ashayazilim.h.kuranmealyarismasi.indir.sesDosyalariIndir;
import lanridor.ashayazilim.h.kuranmealyarismasi.profil.KullaniciKayit;
import lanridor.ashayazilim.h.kuranmealyarismasi.profil.Profil;

public class mealOku extends Activity {
    LinearLayout backLayout; // geri butonu icin
    File filesDir;
    MediaPlayer player;
    SeekBar seekBar;
    TextView seekText, repeatCountText;
    Typeface righteousFont;
    Typeface mavenFont;
    Typeface arabicFont;
    Typeface latoFont;
    private ClipboardManager clipboardManager;
    /**
     * Verse rows of the current page, one map per verse with the keys SureName, SureID, SureIndex,
     * MealText, ArabicText and kaldigimSayfa. PageLoader swaps in a whole new list from a
     * background thread, and MealListAdapter indexes this field by position rather than calling
     * its own getItem.
     */
    ArrayList<HashMap<String, String>> mealItems = new ArrayList<HashMap<String, String>>();
    /**
     * Audio rows of the current page with the keys FileName, SureIndex, SureName and indi_mi. An
     * indi_mi value of "evet" is the case the row handlers treat as a file already present under
     * filesDir, which they play without offering a download.
     */
    ArrayList<HashMap<String, String>> audioItems = new ArrayList<HashMap<String, String>>();
    /**
     * Current page. The page buttons keep it between 0 and 604, page 0 is labelled as Fatiha
     * Suresi, and every PageLoader and AudioListLoader run queries MealDatabase with this value.
     */
    int pageNumber = 0;
    int savedPosition = 0;
    /**
     * Row that PageLoader scrolls to once the list is built. The page buttons reset it to 0, and
     * the bookmark menu item sets it from the saved place.
     */
    int listPosition = 0;
    /**
     * Default text sizes for the two texts. bindViews overwrites both from SettingsDatabase, and
     * the font dialog writes them again when it closes.
     */
    int mealTextSize = 15;
    int arabicTextSize = 20;
    /**
     * One of "sadece_turkce", "sadece_arapca" or "ikiside_gozuksun", taken from SettingsDatabase.
     * MealListAdapter handles any other value, including this empty default, the same way as
     * "ikiside_gozuksun" and shows both texts.
     */
    String displayMode = "";
    /**
     * The note being edited in the note dialog. The dialog's buttons write it and its dismiss
     * listener stores it, so it has to be set before the dialog can close.
     */
    String noteText = "";
    String extraText = "";
    /**
     * Appended below the verse and its reference in the shared text.
     */
    String storeLink = "https://play.google.com/store/apps/details?id=com.example.kuranmeali";
    LinearLayout mealFeaturesLayout;
    LinearLayout backgroundLayout;
    LinearLayout mainLayout;
    LinearLayout searchLayout;
    ArrayList<HashMap<String, String>> searchResults = new ArrayList<HashMap<String, String>>();
    /**
     * 1 selects the night colours for the background and rows; any other value selects the day
     * colours.
     */
    int nightMode = 0;
    /**
     * Stored audio panel setting read in onCreate. A value of 1 starts with the panel collapsed.
     */
    int audioPanelHidden = 0;
    final AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Set once a download has been copied into place. onFinish reloads the audio list only when it
     * is true, and nothing in this class sets it back to false.
     */
    boolean audioDownloaded = false;
    RelativeLayout audioPlayerLayout;
    Dialog noteDialog;
    Dialog arabicToggleDialog;
    Dialog exitDialog;
    TextView titleText;
    TextView partText;
    TextView pageText;
    ListView mealList;
    ListView audioList;
    ImageView pageUpButton;
    ImageView pageDownButton;
    ImageView fontDownButton;
    ImageView fontUpButton;
    ImageView hideAudioButton;
    ImageView audioMenuButton;
    ImageView repeatButton;
    ImageView playButton;
    private boolean permissionGranted = false;
    /**
     * Gate for the play button and togglePlayback: it must be true before player is touched, and
     * page changes or a row that still needs downloading clear it.
     */
    boolean verseSelected = false;
    /**
     * True while audio is meant to be running. The audio row handlers ignore clicks while it is
     * true, and handleBackPress refuses to close the screen.
     */
    Boolean playing = false; // oynatma durumu deðiþkeni
    Boolean looping = false;
    /**
     * File name relative to filesDir. A row click sets it, and the download, play and delete paths
     * all read it later, so the click must come before those calls.
     */
    String audioFileName = ""; // oynatilacak dosyanin adi
    private double currentPosition = 0; // simdiki pozisyon zamani
    private double duration = 0; // final zamani
    private Handler handler = new Handler(); // mesajlari gondermek ve islemek için handler
    /**
     * Row selected in the audio list. AudioListLoader scrolls back to it after every reload.
     */
    int selectedIndex = 0;
    /**
     * Position in audioItems during sequential play. The completion listener advances it by one
     * after the current verse has been repeated enough times.
     */
    int playlistIndex = 0;
    /**
     * How many times each verse plays before playback stops or moves on. bindViews and the repeat
     * dialog both read it back through AppUtils.getRepeatCount.
     */
    int repeatCount = 1;
    /**
     * True when playback started from a row's sequential button, which makes the completion
     * listener continue with the next row rather than stop.
     */
    private boolean sequentialPlay = false;
    /**
     * Verse number shown in front of the elapsed time in seekText.
     */
    String verseNumber = "";
    Context context = this;
    private ClipData clipData;
    /**
     * Static, so once togglePlayback sets it to 1 it keeps that value for later instances of this
     * activity in the same process.
     */
    public static int maxSet = 0;

    /**
     * Opens a small options dialog for one verse, placed at the given window offsets. Its four
     * actions save the reading place, add or edit a favourite, copy the verse, or share it. sayfa
     * and listeYeri are page and row numbers in string form.
     */
    private void showVerseOptions(final Context activityContext, final int koordinatX, final int koordinatY, final String sayfa, final String listeYeri, final String sureIsmi, final String sureNo, final String ayetNo, final String mealYazi, final String arapcaYazi) {
        // bilgi mesaj dialogu kodlari---------------
        final Dialog optionsDialog = new Dialog(mealOku.this);
        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsDialog.setContentView(R.layout.meal_liste_ayrintilari_dialog);
        optionsDialog.setCancelable(true);
        // ekran üstünde x y koordinat yerlerini belirlemke için
        WindowManager.LayoutParams params = optionsDialog.getWindow().getAttributes();
        // The dialog window keeps its default centred gravity, so x and y act as offsets from the
        // screen centre rather than absolute coordinates. Callers subtract half the screen height
        // before passing y.
        params.x = koordinatX;
        params.y = koordinatY;
        optionsDialog.getWindow().setAttributes(params);
        optionsDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout kaldigimYere = (LinearLayout) optionsDialog.findViewById(R.id.layout_kaldigim_yer);
        LinearLayout favoriyeEkle = (LinearLayout) optionsDialog.findViewById(R.id.layout_favoriye_ekle);
        LinearLayout kopyala = (LinearLayout) optionsDialog.findViewById(R.id.layout_kopyala);
        LinearLayout paylas = (LinearLayout) optionsDialog.findViewById(R.id.layout_paylass);
        kaldigimYere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearPlaces runs before savePlace, and the menu's bookmark item later reads the
                // entry back with getSavedPlace and getPlaceCount.
                BookmarkDatabase bookmarksDatabase = new BookmarkDatabase(getApplicationContext());
                bookmarksDatabase.clearPlaces();
                bookmarksDatabase.savePlace(sayfa, listeYeri);
                bookmarksDatabase.close();
                // kaldigim yer database
                MealDatabase mealDatabase = new MealDatabase(mealOku.this);
                // The page and row are also written to MealDatabase. Both strings come from
                // String.valueOf on ints, so parseInt accepts them.
                mealDatabase.updateHat(Integer.parseInt(sayfa), Integer.parseInt(listeYeri));
                mealDatabase.close();
                AppUtils.showBlueToast(context, "Kaldiğınız Yer Kaydedildi");
                optionsDialog.dismiss();
            }
        });
        favoriyeEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavoritesDatabase favoritesDatabase = new FavoritesDatabase(getApplicationContext());
                Log.d("favorilereekleBasild", "Sureno :" + sureNo + " ayetno: " + ayetNo);
                // An existing favourite opens the note dialog in edit mode with its stored note
                // filled in. A new one opens with an empty note, and closing that dialog inserts
                // the favourite.
                if (favoritesDatabase.isFavorite(sureNo, ayetNo)) {
                    String notText = favoritesDatabase.getNoteForVerse(sureNo, ayetNo);
                    showNoteDialog(sayfa, listeYeri, sureIsmi, sureNo, ayetNo, mealYazi, arapcaYazi, notText, true);
                } else {
                    showNoteDialog(sayfa, listeYeri, sureIsmi, sureNo, ayetNo, mealYazi, arapcaYazi, "", false);
                }
                favoritesDatabase.close();
                optionsDialog.dismiss();
            }
        });
        kopyala.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the translation, the Arabic text, then the sure name and
                // verse number in parentheses, each on its own line.
                clipData = ClipData.newPlainText("text", mealYazi + "\n" + arapcaYazi + "\n (" + sureIsmi + " " + ayetNo + ")");
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getApplicationContext(), "Ayet Kopyalandı", Toast.LENGTH_SHORT).show();
                optionsDialog.dismiss();
            }
        });
        paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String shareBody = mealYazi;
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Kuran- Kerim Meali");
                // The shared body is the translation, the sure name and verse number on the next
                // line, a blank line, then storeLink.
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "\n(" + sureIsmi + " " + ayetNo + ")" + "\n\n" + storeLink);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }
        });

        optionsDialog.show();
    }

    /**
     * Downloads url with the loopj async client and copies the received file to directory/saveAs.
     * The callbacks run in the order onStart, then onSuccess or onFailure, then onFinish, and
     * onFinish reloads the audio list so the row switches to its downloaded icon.
     */
    private void downloadAudio(String url, final String directory, final String saveAs) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setSSLSocketFactory(MySSLSocketFactory.getFixedSocketFactory());
        httpClient.get(url, new FileAsyncHttpResponseHandler(mealOku.this) {
            ProgressDialog progressDialog;

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                Toast.makeText(mealOku.this, "Ses dosyası indirildi", Toast.LENGTH_LONG).show();
                Log.d("indirme", "başarılı");
                Log.d("statusCode", String.valueOf(statusCode));
                // The handler delivers the body as its own file, so the bytes are copied into the
                // destination name that the play and delete paths look up under filesDir.
                File dest = new File(directory, saveAs);
                OutputStream out = null;
                try {
                    out = new FileOutputStream(dest);
                    // The whole download is read into one array sized from the file length, so
                    // memory use grows with the size of the audio file.
                    byte[] data = new byte[(int) response.length()];
                    // Reading In the File
                    FileInputStream fis = new FileInputStream(response);
                    fis.read(data);  //read file into bytes[]
                    fis.close();
                    out.write(data);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error!!! " + e, Toast.LENGTH_LONG).show();
                }
                // Set even when the copy above failed with an IOException, because the catch block
                // only reports the error.
                audioDownloaded = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File extractedResponse) {
                AppUtils.showRedToast(context, "Ses dosyası indirilemedi");
                Log.d("indirme", "hatalı");
                progressDialog.dismiss();
            }

            @Override
            public void onStart() {
                // The progress dialog is created here and not cancelable, so the user waits until
                // onFinish dismisses it. onFailure dismisses it as well, and that second dismiss
                // is harmless.
                progressDialog = new ProgressDialog(mealOku.this);
                progressDialog.setTitle("Lütfen Bekleyin...");
                progressDialog.setMessage("Ses dosyası indiriliyor...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure. audioDownloaded decides whether the
                // list is rebuilt.
                if (audioDownloaded) {
                    AudioListLoader audioListLoader = new AudioListLoader();
                    audioListLoader.execute();
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shared by the back key and the on-screen back layout. While audio is playing it only shows a
     * warning, so the activity cannot finish with the player running.
     */
    private void handleBackPress() {
        if (!playing) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            } else {
                finish();
            }
        } else {
            AppUtils.showAlertDialog(context, "Uyarı", "Ayet okunmaya devam ediyor, ayeti durdurup öyle çıkın");
        }

    }

    /**
     * Runs MealDatabase's prepareDatabase and then openDatabase once before any query. An
     * IOException becomes an Error that ends the app, and an SQLException is rethrown unchanged.
     */
    private void copyDatabase() {
        MealDatabase myDbHelper = new MealDatabase(this);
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
     * Replaces the player with one for filesDir/audioFileName. The start-then-pause pair leaves it
     * paused near the beginning with playing false, so the togglePlayback call that follows takes
     * its start branch.
     */
    private void playAudio() { // ses dosyasini olusturma ve oynatilmaya hazir hale getirme oynaticiya yollaniyor
        verseSelected = true;
        // The previous player is released before the reference is overwritten, so only one
        // MediaPlayer is held at a time.
        if (player != null) player.release();
        player = MediaPlayer.create(this, Uri.parse(filesDir + "/" + audioFileName));
        Log.d("mp3yerii", String.valueOf(Uri.parse(filesDir + "/" + audioFileName)));
        player.start();
        player.pause();
        playing = false;
    }

    @TargetApi(16)
    private void togglePlayback() { // oynatici kontrolu
        // Play counter held in a one-element array so the completion listener can change it. Each
        // togglePlayback call makes a fresh counter starting at 1, so a new verse starts its
        // repeats from the beginning.
        final int[] repeated = {1};
        if (!verseSelected) {
            Toast.makeText(this, "Önce Ayet Seçin", Toast.LENGTH_LONG).show();
            return;
        }

        if (!playing) { // oynatilmiyorsa
            playButton.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp); // play butonunu duraklama haline getir
            // Looping follows the looping field each time playback starts. With looping on, the
            // player restarts by itself.
            if(looping){
                player.setLooping(true);
            }
            if(looping==false){
                player.setLooping(false);
            }
            player.start();
            duration = player.getDuration(); // final zamanini degiskene aktar
            currentPosition = player.getCurrentPosition(); // baslangic zamanini degiskene aktar
            Log.d("finaltime", String.valueOf(duration));
            Log.d("startTime", String.valueOf(currentPosition));
            // The seek bar range is the track length in milliseconds, so progress can be set
            // straight from getCurrentPosition.
            seekBar.setMax((int) duration);
            if(maxSet==0){
                seekBar.setMax((int) duration);
                maxSet=1;
            }        // seekbar degerine final zamanini atayin
            // Elapsed time is split into whole minutes and the leftover seconds. For 75,000 ms,
            // toMinutes gives 1 and toSeconds gives 75, minus 60, so the text reads 1 dak 15 sn.
            seekText.setText("Ayet No: " + verseNumber + "    -    " +
                    String.format(
                            "%d dak %d sn",
                            TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                            TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)))
            );
            seekBar.setProgress((int) currentPosition);
            // seekbar degerini baslangic zamanina atayin
            handler.postDelayed(progressUpdater, 100); // seekbar guncellemesi 100 milisaniyede bir yapilacak
            playing = true; // oynatiliyor duruma getiriliyor

        } else { // eger oynatiliyorsa
            // Pausing here leaves the play button's icon unchanged.
            playing = false;
            player.pause(); // pause yapiliyor

        }
        // ayet bitince tekrar sayisina gore yeniden cal, sirali calmada sonraki ayete gec
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (sequentialPlay) {
                    // With repeatCount 3, the first end sees 1 and restarts, the second sees 2 and
                    // restarts, and the third sees 3 and falls through, so the verse plays three
                    // times before moving on or stopping.
                    if (repeated[0] < repeatCount) {
                        player.start();
                    } else {
                        // Advances to the next audio row. Past the last row, or at a row that is
                        // not downloaded, playback pauses and the play icon is restored.
                        playlistIndex++;
                        if (playlistIndex < audioItems.size()) {
                            audioFileName = audioItems.get(playlistIndex).get("FileName").toString();
                            verseNumber = audioItems.get(playlistIndex).get("SureIndex").toString();
                            // A downloaded next row goes through playAudio and togglePlayback
                            // again, which loads the file and installs a new listener whose
                            // counter starts at 1.
                            if (audioItems.get(playlistIndex).get("indi_mi").toString().equals("evet")) {
                                verseSelected = true;
                                playAudio();
                                togglePlayback();
                            } else {

                                AppUtils.showAlertDialog(mealOku.this, "Uyarı", "İndirilen Ayetlerinin sonuna geldik");
                                playing = false;
                                player.pause();
                                playButton.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                            }
                        } else {
                            AppUtils.showAlertDialog(mealOku.this, "Uyarı", "Surenin sonuna gelindi");
                            playing = false;
                            player.pause();
                            playButton.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                        }
                    }
                } else if (repeated[0] < repeatCount) {
                    player.start();
                } else {
                    playing = false;
                    player.pause();
                    playButton.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                }
                // Runs after the branches above. When a new verse was started, this increments the
                // old listener's counter, which is no longer installed.
                repeated[0]++;
            }
        });
    }

    // zamanlayici ses calarken seekbar (ilerleme cubugunu) guncelliyor-----------
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Once the player is paused or finished, the runnable is not reposted, which ends the
            // update loop until a start path posts it again.
            if (player.isPlaying()) {
                currentPosition = player.getCurrentPosition(); // baslangic zamanini degiskene aktar
                seekText.setText("Ayet No: " + verseNumber + "    -    " +
                        String.format(
                                "%d dak %d sn",
                                TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                                TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition)))
                );

                seekBar.setProgress((int) currentPosition);
                Log.d("seekbar2", String.valueOf(seekBar.getProgress()));
                Log.d("seekbar2", String.valueOf(TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))));
                handler.postDelayed(this, 100); // bu islemler 100 milisaniyede bir yapilacak
            }
        }
    };
    // ---------------------------------------------------------------------

    // cubuk cizgi yerine gelen menuye ait kodlar---------------------------
    public void showArabicToggleDialog() {
        arabicToggleDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Panel); // bos dialojumuzu olusturduk
        arabicToggleDialog.setContentView(R.layout.arapca_gizle_goster_dialog); // olusturdugumu dialoja layout'umuzu atadik
        arabicToggleDialog.setCancelable(true);// dialogun disina basarak cikilabilmesi icin
        arabicToggleDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_soldan__gir_sagdan_cik_animation; // dialog icin animasyonlari ekledik
        arabicToggleDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView showTr = (TextView) arabicToggleDialog.findViewById(R.id.tv_turkce_goster); // layout daki buton idsi sec
        TextView showAr = (TextView) arabicToggleDialog.findViewById(R.id.tv_arapca_goster); // layout daki buton idsi sec
        TextView showAll = (TextView) arabicToggleDialog.findViewById(R.id.tv_herikisinide_goster); // layout daki buton idsi sec
        final SettingsDatabase settingsDt = new SettingsDatabase(getApplicationContext());

        // The option matching the stored setting is disabled, turned black and labelled as active.
        // A stored value outside the three leaves all options enabled.
        if (settingsDt.getHideArabic().equals("ikiside_gozuksun")) {
            showAll.setEnabled(false);
            showAll.setTextColor(Color.parseColor("#000000"));
            showAll.setText("Her İkiside (Aktif)");
        } else {
            if (settingsDt.getHideArabic().equals("sadece_turkce")) {
                showTr.setEnabled(false);
                showTr.setTextColor(Color.parseColor("#000000"));
                showTr.setText("Sadece Türkçe (Aktif)");
            } else {
                if (settingsDt.getHideArabic().equals("sadece_arapca")) {
                    showAr.setEnabled(false);
                    showAr.setTextColor(Color.parseColor("#000000"));
                    showAr.setText("Sadece Arapça (Aktif)");
                }
            }
        }

        showTr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // butona tiklandiginda calisacak
                // The setting is written before displayMode changes and PageLoader runs, so the
                // new rows and later visits both use the new mode.
                settingsDt.setHideArabic("sadece_turkce");
                settingsDt.close();
                displayMode = "sadece_turkce";
                PageLoader pageLoader = new PageLoader();
                pageLoader.execute();
                arabicToggleDialog.dismiss();
            }

        });
        showAr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // butona tiklandiginda calisacak
                settingsDt.setHideArabic("sadece_arapca");
                settingsDt.close();
                displayMode = "sadece_arapca";
                PageLoader pageLoader = new PageLoader();
                pageLoader.execute();
                arabicToggleDialog.dismiss();
            }

        });

        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // butona tiklandiginda calisacak
                settingsDt.setHideArabic("ikiside_gozuksun");
                settingsDt.close();
                displayMode = "ikiside_gozuksun";
                PageLoader pageLoader = new PageLoader();
                pageLoader.execute();
                arabicToggleDialog.dismiss();
            }

        });


        // Closes the settings helper however the panel is dismissed. After a choice, this is a
        // second close call on the same helper.
        arabicToggleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                settingsDt.close();
            }
        });
        arabicToggleDialog.show(); // dilog gosteriliyor

    }

    /**
     * Opens the main menu dialog at the given window offsets. Its items open search, downloads,
     * favourites, profile or registration, jump to the saved place, change the display mode, or
     * switch between night and day colours.
     */
    public void showPopupMenu(final int koordinatX, final int koordinatY) {
        final Dialog menuDialog = new Dialog(mealOku.this);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.setCancelable(true);
        // ekran üstünde x y koordinat yerlerini belirlemke için
        WindowManager.LayoutParams params = menuDialog.getWindow().getAttributes();
        params.x = koordinatX;
        params.y = koordinatY;
        menuDialog.getWindow().setAttributes(params);
        menuDialog.setContentView(R.layout.menu_dialog); // dilaoga layout'u atamamiz lazim
        menuDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_sagdan__gir_sagdan_cik_animation;
        menuDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        LinearLayout menu_sureAra = (LinearLayout) menuDialog.findViewById(R.id.menu_sureAra);
        LinearLayout menu_ssesDosyaiIndir = (LinearLayout) menuDialog.findViewById(R.id.menu_ssesDosyaiIndir);
        LinearLayout menu_cuzeGit = (LinearLayout) menuDialog.findViewById(R.id.menu_cuzeGit);
        LinearLayout menu_kaldigimYere = (LinearLayout) menuDialog.findViewById(R.id.menu_kaldigimYereGit);
        LinearLayout menu_gizleGoster = (LinearLayout) menuDialog.findViewById(R.id.menu_gizleGoster);
        LinearLayout menu_favorilerim = (LinearLayout) menuDialog.findViewById(R.id.menu_favorilerim);
        LinearLayout menu_geceGunduz = (LinearLayout) menuDialog.findViewById(R.id.menu_geceGunduz);
        LinearLayout profil = (LinearLayout) menuDialog.findViewById(R.id.menu_profil);
        menu_sureAra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(mealOku.this, sureArama.class);
                startActivity(nextScreen);
                menuDialog.dismiss();
            }
        });
        menu_ssesDosyaiIndir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(mealOku.this, sesDosyalariIndir.class);
                startActivity(nextScreen);
                menuDialog.dismiss();
            }
        });
        menu_kaldigimYere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkDatabase bookmarksDatabase = new BookmarkDatabase(getApplicationContext());
                // A saved place stores its page under "sayfa_no" and its row under
                // "liste_sira_no". Both are parsed into pageNumber and listPosition before
                // PageLoader runs, and PageLoader scrolls to that row.
                if (bookmarksDatabase.getPlaceCount() > 0) {
                    HashMap<String, String> place = bookmarksDatabase.getSavedPlace();
                    pageNumber = Integer.parseInt(place.get("sayfa_no"));
                    listPosition = Integer.parseInt(place.get("liste_sira_no"));
                    PageLoader pageLoader = new PageLoader();
                    pageLoader.execute();
                } else {
                    AppUtils.showRedToast(context, "Henüz Yer Eklememişsiniz");
                }
                bookmarksDatabase.close();
                menuDialog.dismiss();
            }

        });
        menu_gizleGoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // butona tiklandiginda calisacak
                showArabicToggleDialog();
                menuDialog.dismiss();
            }

        });


        menu_favorilerim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // butona tiklandiginda calisacak
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Favoriler.class);
                startActivity(intent);

                menuDialog.dismiss();
            }

        });

        menu_geceGunduz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // butona tiklandiginda calisacak
                // AppUtils.toggleMode returns a mode value. A returned 0 switches this screen to
                // night colours (nightMode 1), and any other value switches it to day colours.
                int mode = AppUtils.toggleMode(mealOku.this);
                if (mode == 0) {
                    nightMode = 1;
                    AppUtils.showBlueToast(context, "Gece Modu Açıldı");
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.gece_modu_enArka));
                } else {
                    nightMode = 0;
                    AppUtils.showBlueToast(context, "Gündüz Modu Açıldı");
                    backgroundLayout.setBackgroundColor(getResources().getColor(R.color.gunduz_modu_enArka));
                }
                // The page is reloaded so that MealListAdapter repaints every row with the colours
                // for the new nightMode.
                PageLoader pageLoader = new PageLoader();
                pageLoader.execute();
                menuDialog.dismiss();
            }

        });

        profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDatabase loginDb = new LoginDatabase(context);
                Intent i = null;
                // A stored login opens the profile screen; with no login the registration screen
                // opens.
                if (loginDb.countLogins() > 0) {
                    i = new Intent(mealOku.this, Profil.class);
                } else {
                    i = new Intent(mealOku.this, KullaniciKayit.class);
                }
                startActivity(i);
                loginDb.close();
            }
        });

        menuDialog.show();
    }

    // ses dosyasi listesi icin gerekli olan sinif------------------------------------
    public class AudioListAdapter extends ArrayAdapter<HashMap<String, String>> // sesin özelliklerini tutacak sinif
    {
        String sureName = "";
        String sureID = "";
        String sureNo = "";
        String mealText = "";
        String arabicText = "";
        String ayetNo = "";
        AudioRowHolder holder; // sesin özelliklerini tutacak row

        /**
         * The textViewResourceId reaches only ArrayAdapter's own getView, which is overridden
         * below, so rows come from ses_calma_liste_satiri whatever id is passed.
         */
        public AudioListAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Binds one audio row using the view-holder pattern and sets click handlers for download,
         * single play, sequential play and delete. Data comes from the outer audioItems field by
         * position, so that field must be the same list the adapter was built with.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) // eðer row yada layout daha oluþturulmamýþsa oluþtur
            {
                LayoutInflater inflater = getLayoutInflater(); // layoutu þiþir yani olustur
                row = inflater.inflate(R.layout.ses_calma_liste_satiri, parent, false); // row sýnýfýmýza layoutu tanýt
                holder = new AudioRowHolder(); // bufferý ayarla
                holder.audioNameText = (TextView) row.findViewById(R.id.tv_ses_ismi);
                holder.sureNameText = (TextView) row.findViewById(R.id.tv_ayet_ismi);
                holder.playSequential = (ImageView) row.findViewById(R.id.im_play_sirali);
                holder.playButton = (ImageView) row.findViewById(R.id.im_play);
                holder.deleteButton = (ImageView) row.findViewById(R.id.im_sil);
                holder.downloadButton = (ImageView) row.findViewById(R.id.im_indir);
                row.setTag(holder); // holderý tagla
            } else // row varsa
            {
                holder = (AudioRowHolder) row.getTag(); // row tagini çek
            }

            // The SureIndex value is shown as the verse number next to the file name.
            sureNo = audioItems.get(position).get("SureIndex").toString();

            // The row's icon reflects indi_mi: a check mark for "evet" and a download arrow for
            // anything else.
            if (audioItems.get(position).get("indi_mi").toString().equals("evet")) {
                holder.downloadButton.setImageResource(R.drawable.ic_check_black_24dp);
            } else {
                holder.downloadButton.setImageResource(R.drawable.ic_file_download);
            }
            holder.audioNameText.setText(audioItems.get(position).get("FileName").toString() + " - Ayet No: " + sureNo);
            holder.sureNameText.setText(audioItems.get(position).get("SureName").toString());
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row actions are ignored while audio plays. This keeps audioFileName and
                    // selectedIndex from changing under a running player.
                    if (!playing) {
                        selectedIndex = position;
                        // audioFileName is set before the confirmation so that
                        // requestStoragePermission, and after it downloadAudio, fetch and save
                        // this row's file.
                        audioFileName = audioItems.get(position).get("FileName").toString();
                        if (audioItems.get(position).get("indi_mi").toString().equals("evet")) {
                            AppUtils.showBlueToast(context, "Daha önce indirilmiş");

                        } else {
                            Log.d("inmis_mi", "hayir");
                            verseSelected = false;
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mealOku.this);
                            builder.setTitle("Uyarı");
                            builder.setMessage("Ses dosyası indirilsin mi?");
                            builder.setIcon(R.drawable.ic_file_download);
                            builder.setCancelable(true);
                            builder.setPositiveButton("Evet",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            requestStoragePermission();
                                            dialog.cancel();
                                        }
                                    });
                            builder.setNegativeButton("Hayır",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                }
            });

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!playing) {
                        verseNumber = audioItems.get(position).get("SureIndex").toString();
                        audioFileName = audioItems.get(position).get("FileName").toString();
                        selectedIndex = position;
                        // Single play clears sequentialPlay so the completion listener stops after
                        // the repeats instead of moving to the next row.
                        sequentialPlay = false;
                        if (audioItems.get(position).get("indi_mi").toString().equals("evet")) {
                            verseSelected = true;
                            // Already downloaded: playAudio prepares the file paused, and
                            // togglePlayback then starts it.
                            playAudio();
                            togglePlayback();
                        } else {
                            Log.d("inmis_mi", "hayir");
                            verseSelected = false;
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mealOku.this);
                            builder.setTitle("Uyarı");
                            builder.setMessage("Ses dosyası indirilsin mi?");

                            builder.setCancelable(true);
                            builder.setPositiveButton("Evet",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            requestStoragePermission();
                                            dialog.cancel();
                                        }
                                    });
                            builder.setNegativeButton("Hayır",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                }
            });

            holder.playSequential.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!playing) {
                        verseNumber = audioItems.get(position).get("SureIndex").toString();
                        audioFileName = audioItems.get(position).get("FileName").toString();
                        selectedIndex = position;
                        // Sequential play starts the playlist at this row. The completion listener
                        // then walks forward through audioItems from here.
                        playlistIndex = position;
                        sequentialPlay = true;
                        if (audioItems.get(position).get("indi_mi").toString().equals("evet")) {
                            verseSelected = true;
                            playAudio();
                            togglePlayback();
                        } else {
                            Log.d("inmis_mi", "hayir");
                            verseSelected = false;
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mealOku.this);
                            builder.setTitle("Uyarı");
                            builder.setMessage("Ses dosyası indirilsin mi?");

                            builder.setCancelable(true);
                            builder.setPositiveButton("Evet",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            requestStoragePermission();
                                            dialog.cancel();
                                        }
                                    });
                            builder.setNegativeButton("Hayır",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            builder.create().show();
                        }
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!playing) {
                        audioFileName = audioItems.get(position).get("FileName").toString();
                        selectedIndex = position;
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mealOku.this);
                        builder.setTitle("Uyarı");
                        builder.setMessage("Ses dosyası silinsin mi?");
                        builder.setIcon(R.drawable.ic_delete);
                        builder.setCancelable(true);
                        builder.setPositiveButton("Evet",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The parent of filesDir/audioFileName is filesDir for a
                                        // plain file name, so deleteAudioFile searches the folder
                                        // the downloads are written to.
                                        File files = new File(filesDir, audioFileName);
                                        deleteAudioFile(files.getParentFile(), audioFileName);
                                        dialog.cancel();
                                    }
                                });
                        builder.setNegativeButton("Hayır",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.create().show();
                    }
                }
            });

            return row;
        }

        private class AudioRowHolder {
            TextView audioNameText;
            TextView sureNameText;
            ImageView playSequential;
            ImageView playButton;
            ImageView deleteButton;
            ImageView downloadButton;
        }
    }

    /**
     * Reloads audioItems for the current page off the main thread and installs a new
     * AudioListAdapter on it. It is started by PageLoader, by onResume, after a download and after
     * a delete.
     */
    class AudioListLoader extends AsyncTask<Void, Void, Void> {
        ArrayList<HashMap<String, String>> loadedItems;

        @Override
        protected void onPreExecute() {
            // Clearing the list that the current adapter shares and notifying it empties the
            // visible list before the background query runs.
            audioItems.clear();
            if (audioList.getAdapter() != null)
                ((AudioListAdapter) audioList.getAdapter()).notifyDataSetChanged();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) { // arka plan islemleri
            MealDatabase db = new MealDatabase(getApplicationContext());
            // The new list is kept by the task. onPostExecute puts it in place on the UI thread
            // and builds the adapter with it.
            loadedItems = db.getPageAyetsWithAudioState(mealOku.this, pageNumber);
            db.close();
            return null;
        } // arka plan islemleri


        // arka plan islemleri bittiginde
        @Override
        protected void onPostExecute(Void result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field and the new adapter get the same list, which getView relies on
                    // because it reads audioItems rather than the adapter's items.
                    audioItems = loadedItems;
                    AudioListAdapter audioListAdapter = new AudioListAdapter(getApplicationContext(), R.layout.meal_liste_satiri, audioItems);
                    if (audioListAdapter != null)
                        audioListAdapter.notifyDataSetChanged(); // arraydaki her eleman yeni row tasiyacak
                    audioList.invalidateViews(); // tüm viewlar update edilsin diye kodumuza ekledik
                    audioList.refreshDrawableState(); // tüm viewlar update edilsin diye kodumuza ekledik
                    audioList.setAdapter(audioListAdapter); // listeye row larý uygula
                    // Restores the last selected audio row, which may be past the end of a shorter
                    // new page.
                    audioList.setSelection(selectedIndex);
                }
            });

        }

    }

    // ses dosyasi listesi icin gerekli olan sinif sonu------------------------------------

    // ayet listesi icin gerekli olan sinif------------------------------------
    public class MealListAdapter extends ArrayAdapter<HashMap<String, String>>
    {
        String sureName = "";
        String sureId = "";
        String sureNo = "";
        String mealText = "";
        String arabicText = "";
        String ayetNo = "";
        MealRowHolder holder;

        /**
         * As with the audio adapter, the resource id is not used for rows because getView inflates
         * meal_liste_satiri itself.
         */
        public MealListAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String, String>> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Binds one verse row: visibility by displayMode, text sizes and fonts from the activity
         * fields, colours by bookmark state and nightMode, and the details button that opens
         * showVerseOptions. Values come from mealItems by position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) // eðer row yada layout daha oluþturulmamýþsa oluþtur
            {
                LayoutInflater inflater = getLayoutInflater(); // layoutu þiþir yani olustur
                row = inflater.inflate(R.layout.meal_liste_satiri, parent, false); // row sýnýfýmýza layoutu tanýt
                holder = new MealRowHolder(); // bufferý ayarla
                holder.mealTextView = (TextView) row.findViewById(R.id.tv_meal_liste_meal);
                holder.arabicTextView = (TextView) row.findViewById(R.id.tv_meal_liste_satiri_arapca);
                holder.sureIndexTextView = (TextView) row.findViewById(R.id.tv_sure_index);
                holder.sureNameTextView = (TextView) row.findViewById(R.id.tv_sure_ismi);
                holder.sureNoTextView = (TextView) row.findViewById(R.id.tv_sure_no);
                holder.detailsButton = (ImageView) row.findViewById(R.id.im_meal_liste_ayrintilar);
                holder.menuButton = (ImageView) row.findViewById(R.id.ses_menusu_goster);
                holder.rowLayout = (LinearLayout) row.findViewById(R.id.layout_1);
                holder.contentLayout = (LinearLayout) row.findViewById(R.id.layoutHepsi);
                holder.sideLayout = (LinearLayout) row.findViewById(R.id.laySol);
                row.setTag(holder); // holderý tagla
            } else // row varsa
            {
                holder = (MealRowHolder) row.getTag(); // row tagini çek
            }
            // "sadece_turkce" hides only the Arabic view and "sadece_arapca" hides only the
            // translation. Other values make both visible.
            if (displayMode.equals("sadece_turkce")) {
                holder.arabicTextView.setVisibility(View.GONE);
            } else if (displayMode.equals("sadece_arapca")) {
                holder.mealTextView.setVisibility(View.GONE);
            } else {
                holder.mealTextView.setVisibility(View.VISIBLE);
                holder.arabicTextView.setVisibility(View.VISIBLE);
            }
            holder.mealTextView.setTextSize(mealTextSize);
            holder.arabicTextView.setTextSize(arabicTextSize);
            holder.sureNameTextView.setTypeface(latoFont);
            holder.arabicTextView.setTypeface(arabicFont);
            // These adapter fields keep the values of the row bound most recently, not of a
            // particular row. The click handler below reads mealItems again for its own position.
            sureName = mealItems.get(position).get("SureName").toString() + " Suresi";
            sureId = mealItems.get(position).get("SureID").toString();
            sureNo = mealItems.get(position).get("SureIndex").toString();
            mealText = mealItems.get(position).get("MealText").toString();
            arabicText = mealItems.get(position).get("ArabicText").toString();
            holder.sureNameTextView.setText(sureName);
            // SureID is shown as the sure number and SureIndex as the verse number.
            holder.sureNoTextView.setText("Sure No: " + sureId + ", Ayet No: " + sureNo);
            holder.mealTextView.setText(mealText);
            holder.arabicTextView.setText(arabicText);
            holder.sureIndexTextView.setText(sureNo);
            Log.e("kaldigim", mealItems.get(position).get("kaldigimSayfa").toString());

            // A kaldigimSayfa value other than "-1" gives the row a fixed highlight colour and
            // skips the day and night colouring below.
            if (!mealItems.get(position).get("kaldigimSayfa").toString().equals("-1")) {
                holder.rowLayout.setBackgroundColor(Color.parseColor("#FFA100"));
            } else {
                // Rows are recycled, so both colour sets assign the same views, replacing whatever
                // the previous mode set.
                if (nightMode == 1) {
                    holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.gece_modu_arka));
                    holder.sideLayout.setBackgroundColor(getResources().getColor(R.color.gece_modu_sol));
                    holder.sureNameTextView.setTextColor(getResources().getColor(R.color.gece_modu_baslik));
                    holder.mealTextView.setTextColor(getResources().getColor(R.color.gece_modu_icerik));
                    holder.arabicTextView.setTextColor(getResources().getColor(R.color.gece_modu_icerik));
                    holder.sureIndexTextView.setTextColor(getResources().getColor(R.color.gece_modu_sol_yazi));
                } else {
                    holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.gunduz_modu_arka));
                    holder.sideLayout.setBackgroundColor(getResources().getColor(R.color.gunduz_modu_sol));
                    holder.sureNameTextView.setTextColor(getResources().getColor(R.color.gunduz_modu_baslik));
                    holder.mealTextView.setTextColor(getResources().getColor(R.color.gunduz_modu_icerik));
                    holder.arabicTextView.setTextColor(getResources().getColor(R.color.gunduz_modu_icerik));
                    holder.sureIndexTextView.setTextColor(getResources().getColor(R.color.gunduz_modu_sol_yazi));
                }
            }


            holder.detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    int xLoc = location[0];

                    int yLoc = location[1];
                    Log.d("--------------------", "--------------------");
                    Log.d("koordnatX", String.valueOf(xLoc));
                    Log.d("koordnatY", String.valueOf(yLoc));
                    Log.d("--------------------", "--------------------");

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int heightc = v.getHeight();
                    // Re-read at click time for this row's position, because the shared fields
                    // above may belong to another row by now.
                    sureName = mealItems.get(position).get("SureName").toString() + " Suresi";
                    sureId = mealItems.get(position).get("SureID").toString();
                    sureNo = mealItems.get(position).get("SureIndex").toString();
                    mealText = mealItems.get(position).get("MealText").toString();
                    arabicText = mealItems.get(position).get("ArabicText").toString();
                    ayetNo = sureNo;
                    Log.d("SureNo", sureId);
                    Log.d("AyetNo", ayetNo);
                    // Both branches give the row top minus half the screen minus the button
                    // height. With a 1920 px screen, half is 960; a button at y 1400 and 60 px
                    // tall gives 380, centring the dialog at 1340, just above the button. A button
                    // at y 300 gives -720, centring it at 240.
                    int halfScreen = height / 2;
                    if (yLoc > halfScreen) { // popup mesajının aşağıya doğru mı yukarıya doğru mı açılacağını belirlemek için
                        Log.d("--------------------", "ilkinde ");

                        showVerseOptions(mealOku.this, xLoc, Math.abs(halfScreen - yLoc) - heightc, String.valueOf(pageNumber), String.valueOf(position), sureName, sureId, ayetNo, mealText, arabicText);
                    } else {
                        Log.d("--------------------", "diğerinde ");
                        showVerseOptions(mealOku.this, xLoc, yLoc - halfScreen - heightc, String.valueOf(pageNumber), String.valueOf(position), sureName, sureId, ayetNo, mealText, arabicText);
                    }
                }
            });

            holder.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.mealTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            holder.sureNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return row;
        }

        private class MealRowHolder {
            TextView mealTextView;
            TextView arabicTextView;
            TextView sureIndexTextView;
            TextView sureNameTextView;
            TextView sureNoTextView;
            ImageView detailsButton;
            ImageView menuButton;
            LinearLayout rowLayout;
            LinearLayout contentLayout;
            LinearLayout sideLayout;
        }
    }


    /**
     * Deletes files in dir whose name equals deleteMatchingFile. For each match it shows a toast
     * and reloads the audio list, so the row's icon returns to the download arrow.
     */
    public void deleteAudioFile(File dir, String deleteMatchingFile) {
        Log.d("filex", dir.getName().toString());
        if (dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            // Names are compared exactly, so only the file written under the same name by
            // downloadAudio matches.
            for (int i = 0; i < listFiles.length; i++) {
                Log.d("filex", listFiles[i].getName().toString());
                if (listFiles[i].getName().equals(deleteMatchingFile)) {
                    new File(dir, listFiles[i].getName().toString()).delete();
                    System.out.println("silindii");
                    Toast.makeText(mealOku.this, "Ses dosyası silindi", Toast.LENGTH_LONG).show();
                    AudioListLoader audioListLoader = new AudioListLoader();
                    audioListLoader.execute();
                } else {
                    System.out.println("File 40 - Not deleted");
                }

            }
            // This tries to remove the directory itself as well, unless it is the app's files
            // directory that later downloads write to. File.delete does nothing on a directory
            // that still holds files, so the folder survives while other files remain.
            if (!dir.equals(getFilesDir())) dir.delete();
        }
    }

    /**
     * Shows a preview of the given texts with buttons that change the translation and Arabic sizes
     * one step at a time. The chosen sizes are saved and applied only when the dialog closes.
     */
    public void showFontSizeDialog(final String mealText, final String arabicText) {
        // bilgi mesaj dialogu kodlari---------------
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Panel);
        dialog.setContentView(R.layout.yazi_boyutu_ayarla_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_soldan__gir_sagdan_cik_animation;
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        ImageView TrAzalt = (ImageView) dialog.findViewById(R.id.tr_azalt);
        ImageView TrArttir = (ImageView) dialog.findViewById(R.id.tr_arttir);
        ImageView ArpAzalt = (ImageView) dialog.findViewById(R.id.arp_azalt);
        ImageView ArpArttir = (ImageView) dialog.findViewById(R.id.arp_arttir);
        final TextView tvTr = (TextView) dialog.findViewById(R.id.tv_dialog_tr);
        final TextView tvArp = (TextView) dialog.findViewById(R.id.tv_dialog_arp);
        tvTr.setText(mealText);
        tvArp.setText(arabicText);
        final SettingsDatabase settingsDt = new SettingsDatabase(getApplicationContext());
        // One-element arrays let the anonymous click listeners change the sizes. Both start from
        // the stored settings, which are kept as strings and parsed here.
        final int fontSize[] = {Integer.parseInt(settingsDt.getFontSize())};
        final int arabicFontSize[] = {Integer.parseInt(settingsDt.getArabicFontSize())};
        tvTr.setTextSize(fontSize[0]);
        tvArp.setTextSize(arabicFontSize[0]);
        settingsDt.close();
        TrArttir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSize[0]++;
                tvTr.setTextSize(fontSize[0]);
            }
        });

        TrAzalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fontSize[0]--;
                tvTr.setTextSize(fontSize[0]);
            }
        });
        ArpArttir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arabicFontSize[0]++;
                tvArp.setTextSize(arabicFontSize[0]);
            }
        });

        ArpAzalt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arabicFontSize[0]--;
                tvArp.setTextSize(arabicFontSize[0]);
            }
        });

        // Every dismissal, whether by back, an outside touch or a button, saves both sizes, copies
        // them into the activity fields and reloads the page so the rows use them.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SettingsDatabase settingsDt = new SettingsDatabase(getApplicationContext());
                settingsDt.setFontSize(fontSize[0]);
                settingsDt.setArabicFontSize(arabicFontSize[0]);
                settingsDt.close();
                mealTextSize = fontSize[0];
                arabicTextSize = arabicFontSize[0];
                PageLoader pageLoader = new PageLoader();
                pageLoader.execute();
            }
        });
        dialog.show(); // dilog gosteriliyor

    }

    // note dialog------------------------------------

    public void showNoteDialog(final String sayfa,
                               final String listeYeri, final String sureIsmi, final String sureId, final String ayetNo,
                               final String mealText, final String arabicText, String notText, final boolean editMode) {
        // Shows a note editor for one verse. Closing it either updates the note of an existing
        // favourite (editMode) or inserts a new favourite with the note and the verse's page, row,
        // name, numbers and texts.
        noteDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Panel);
        noteDialog.setContentView(R.layout.not_ekle_dialog);
        noteDialog.setCancelable(true);
        noteDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_soldan__gir_sagdan_cik_animation;
        noteDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        TextView notEkle = (TextView) noteDialog.findViewById(R.id.tv_not_ekle);
        TextView notKapat = (TextView) noteDialog.findViewById(R.id.tv_not_kapat);
        final EditText editNot = (EditText) noteDialog.findViewById(R.id.et_not_ekle);
        editNot.setText(notText);
        // noteText starts as the shown note before the dialog is shown. Dismissing by back or
        // outside touch therefore keeps the stored note (empty for a new favourite) rather than a
        // note left over from a previous dialog.
        noteText = notText;
        notEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving passes the typed text through AppUtils.sanitizeText before it is stored.
                noteText = editNot.getText().toString();
                noteText = AppUtils.sanitizeText("", noteText);
                noteDialog.dismiss();

            }
        });
        notKapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button also keeps the typed text. Empty input becomes "" without going
                // through sanitizeText.
                noteText = editNot.getText().toString();

                if (noteText != null && noteText.length() > 0) {
                    noteText = AppUtils.sanitizeText("", noteText);
                } else {
                    noteText = "";
                }

                noteDialog.dismiss();

            }
        });

        // notunu duzenle -> duzenle dedikten sonra yapılacaklar
        noteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                FavoritesDatabase favoritesDatabase = new FavoritesDatabase(getApplicationContext());
                if (editMode) {
                    favoritesDatabase.updateNote(sureId, ayetNo, noteText);
                    AppUtils.showBlueToast(context, "Notunuz Düzenlendi");
                } else {
                    favoritesDatabase.insertFavorite(sayfa, listeYeri, sureIsmi, sureId, ayetNo, mealText, arabicText, noteText);
                    AppUtils.showBlueToast(context, "Favoriye Eklendi");
                }
                favoritesDatabase.close();
            }
        });

        noteDialog.show();
    }

    /**
     * Requests the storage permission through the permissions library. If it is granted and the
     * network is reachable, the file named by audioFileName is downloaded from the configured
     * audio server into filesDir.
     */
    public void requestStoragePermission() {
        com.brimevia.permissionslib.main.PermissionRequest.Builder build = new com.brimevia.permissionslib.main.PermissionRequest.Builder(this);
        build.permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).rationale("Ses kayıtlarınızı cihazınıza indirebilmeniz için bu izni onaylamanız gerekmektedir.").callback(new com.brimevia.permissionslib.main.PermissionCallback() {
            @Override
            public void onGranted() {
                permissionGranted = true;
                // With no network nothing is downloaded and no message is shown here.
                if (AppUtils.isNetworkConnected(mealOku.this)) {
                    downloadAudio(AppUtils.serverAddress(EncodedStrings.audioBaseUrl) + "/" + audioFileName, String.valueOf(filesDir), audioFileName);
                }
            }

            @Override
            public void onDenied(String permission) {
                permissionGranted = false;
                Log.e("ContentValues", permission + "Denied");

            }
        }).build().request();
    }

    /**
     * Finds the views of the meal_oku layout, so it must run after setContentView. It then
     * prepares the database, loads the fonts from assets, and reads the text sizes, display mode
     * and repeat count.
     */
    public void bindViews() {
        repeatCountText = (TextView) this.findViewById(R.id.tv_tekrar_sayisi); // tekrar sayisini tutacak
        seekText = (TextView) this.findViewById(R.id.txt_seekbar); // ayet no ve gecen sureyi gosterecek
        titleText = (TextView) this.findViewById(R.id.meal_baslik);
        partText = (TextView) this.findViewById(R.id.tv_cuz_ismi);
        pageText = (TextView) this.findViewById(R.id.tv_sayfa_no);
        mealList = (ListView) findViewById(R.id.listviewMeal);
        audioList = (ListView) findViewById(R.id.listviewSesCalma);
        pageUpButton = (ImageView) this.findViewById(R.id.im_sayfa_arttir);
        pageDownButton = (ImageView) this.findViewById(R.id.im_sayfa_azalt);
        fontDownButton = (ImageView) this.findViewById(R.id.im_font_kucult);
        fontUpButton = (ImageView) this.findViewById(R.id.im_font_buyut);
        hideAudioButton = (ImageView) this.findViewById(R.id.im_ses_gizle);
        repeatButton = (ImageView) this.findViewById(R.id.im_tekrar_sayisi);
        playButton = (ImageView) this.findViewById(R.id.im_ses_durdur);
        audioMenuButton = (ImageView) this.findViewById(R.id.im_ses_menusu);
        // The audio menu button, which reopens the audio panel, starts hidden; onCreate shows it
        // when the stored panel setting is collapsed.
        audioMenuButton.setVisibility(View.INVISIBLE);
        mealFeaturesLayout = (LinearLayout) this.findViewById(R.id.meal_ozellikler);
        backLayout = (LinearLayout) findViewById(R.id.geri_git);
        backgroundLayout = (LinearLayout) findViewById(R.id.layotEnArka);
        audioPlayerLayout = (RelativeLayout) findViewById(R.id.sescalma_layouttt);
        searchLayout = (LinearLayout) findViewById(R.id.aramaya_git);
        mainLayout = (LinearLayout) findViewById(R.id.meal_layoutt_hepsi);
        seekBar = (SeekBar) findViewById(R.id.seekBar2);
        // The database is prepared before SettingsDatabase and the loaders read from it.
        copyDatabase();
        arabicFont = Typeface.createFromAsset(getAssets(), "fonts/arapca_font.ttf");
        latoFont = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        mavenFont = Typeface.createFromAsset(getAssets(), "fonts/MavenPro-Regular.ttf");
        righteousFont = Typeface.createFromAsset(getAssets(), "fonts/Righteous-Regular.ttf");
        SettingsDatabase settingsDt = new SettingsDatabase(getApplicationContext());
        // Sizes are stored as strings, so parseInt here expects numeric values.
        mealTextSize = Integer.parseInt(settingsDt.getFontSize());
        arabicTextSize = Integer.parseInt(settingsDt.getArabicFontSize());
        displayMode = settingsDt.getHideArabic();
        settingsDt.close();
        repeatCount = AppUtils.getRepeatCount(this);
        repeatCountText.setText(String.valueOf(repeatCount));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout is set before bindViews looks up views, and the views and
        // fonts exist before PageLoader runs.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.meal_oku); // xml dosyamizi eslestirdik
        bindViews();
        filesDir = getFilesDir();
        nightMode = AppUtils.getMode(getApplicationContext());
        audioPanelHidden = AppUtils.getAudioPanelHidden(getApplicationContext());
        if (nightMode == 1) {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.gece_modu_enArka));
        } else {
            backgroundLayout.setBackgroundColor(getResources().getColor(R.color.gunduz_modu_enArka));

        }

        // Bundle.getInt returns 0 when "sayfa_gelen" is absent, so a caller without a page opens
        // page 0.
        if (this.getIntent().getExtras() != null) {
            try {
                pageNumber = this.getIntent().getExtras()
                        .getInt("sayfa_gelen");
            } catch (NumberFormatException e) {
                // Not an integer
                pageNumber = 0;
            }
            Log.d("gelenSayfa", String.valueOf(pageNumber));
        } // eger gelen veri varsa
        // First page load. Its onPreExecute also starts the first audio list load, and onResume
        // starts another right after onCreate.
        PageLoader pageLoader = new PageLoader(); // task olustur
        pageLoader.execute(); // task'ı çalistir


        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(mealOku.this, aramaEkrani.class);
                startActivity(nextScreen);
            }
        });

        pageUpButton
                .setOnClickListener(new View.OnClickListener() { // ileri sayfa
                    // artirma
                    @Override
                    public void onClick(View view) {
                        // 604 is the last page. Moving clears verseSelected and scrolls the new
                        // page to its top.
                        if (pageNumber != 604) {
                            verseSelected = false;
                            listPosition = 0;
                            pageNumber++;
                            PageLoader pageLoader = new PageLoader();
                            pageLoader.execute();
                        } else {
                            AppUtils.showRedToast(context, "Son Sayfadasınız");
                        }
                    }
                });

        pageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 is the lower bound.
                if (pageNumber != 0) {
                    verseSelected = false;
                    listPosition = 0;
                    pageNumber--;
                    PageLoader pageLoader = new PageLoader();
                    pageLoader.execute();
                } else {
                    AppUtils.showRedToast(context, "İlk Sayfadasınız");
                }
            }
        });

        mealFeaturesLayout
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        int xLoc = location[0];

                        int yLoc = location[1];
                        Log.d("--------------------", "--------------------");
                        Log.d("koordnatX", String.valueOf(xLoc));
                        Log.d("koordnatX-butonY", String.valueOf(xLoc - (2 * view.getHeight())));
                        Log.d("koordnatY", String.valueOf(yLoc));

                        Log.d("--------------------", "--------------------");
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        int height = displayMetrics.heightPixels;
                        int heightc = view.getHeight();
                        // The menu opens above the bar when it sits in the lower half, using the
                        // same offset rule as the verse dialog. Otherwise y is the bar's top minus
                        // half the screen plus two bar heights: with 1920 px, a bar at y 100 and
                        // 80 px tall gives -700, centring the menu at 260, below the bar.
                        int halfScreen = height / 2;
                        if (yLoc > halfScreen) { // popup mesajının aşağıya doğru mı yukarıya doğru mı açılacağını belirlemek için
                            Log.d("--------------------", "ilkinde ");
                            showPopupMenu(xLoc, Math.abs(halfScreen - yLoc) - heightc);
                        } else {
                            Log.d("--------------------", "diğerinde ");

                            showPopupMenu(xLoc, yLoc - halfScreen + (heightc + heightc));
                            Log.d("giden y", String.valueOf(yLoc - halfScreen + heightc));
                        }
                    }
                });


        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPress();
            }
        });

        fontUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.playPressAnimation(mealOku.this, v);
                // The dialog previews the first verse of the page, so mealItems must already be
                // loaded.
                showFontSizeDialog(mealItems.get(0).get("MealText").toString(), mealItems.get(0).get("ArabicText").toString());
            }
        });

        hideAudioButton.setOnClickListener(new View.OnClickListener() {
            boolean hideAudio = false;

            @Override
            public void onClick(View v) {
                // The main layout's weight goes from 70 to 100 over 200 ms to collapse the audio
                // panel. The stored setting is toggled so the next onCreate starts collapsed.
                Animation a = new WeightAnimation(mainLayout, 70, 100);
                a.setDuration(200);
                mainLayout.startAnimation(a);
                hideAudio = !hideAudio;
                audioMenuButton.setVisibility(View.VISIBLE);
                AppUtils.toggleAudioPanelHidden(context);
            }
        });

        audioMenuButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // The reverse animation, from 100 to 70, reopens the panel, hides this button
                  // and toggles the stored setting back.
                  Animation a = new WeightAnimation(mainLayout, 100, 70);
                  a.setDuration(200);
                  mainLayout.startAnimation(a);
                  audioMenuButton.setVisibility(View.INVISIBLE);
                  AppUtils.toggleAudioPanelHidden(context);
              }
          }

        );

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.playPressAnimation(mealOku.this, view);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mealOku.this);
                builder.setTitle("Her Ayet kaç defa tekrar edilsin?");
                builder.setIcon(R.drawable.ic_repeat);
                builder.setCancelable(false);
                final EditText repeatEditText = new EditText(mealOku.this);
                builder.setView(repeatEditText);
                repeatEditText.setTextSize(18);
                repeatEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setPositiveButton("Kaydet",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Empty input saves nothing. The field takes digits only, so the
                                // NumberFormatException case mainly covers values too large for an
                                // int, for example 99999999999, which falls back to 1.
                                String toProcess = repeatEditText.getEditableText().toString();
                                if (toProcess.length() > 0) {
                                    int repeat = 1;
                                    try {
                                        repeat = Integer.parseInt(toProcess);
                                    } catch (NumberFormatException e) {
                                        // Not an integer
                                        repeat = 1;
                                    }
                                    AppUtils.saveRepeatCount(mealOku.this, repeat);
                                    // The count is read back through AppUtils after saving, so the
                                    // field and label show whatever getRepeatCount returns for the
                                    // stored value.
                                    repeatCount = AppUtils.getRepeatCount(mealOku.this);
                                    repeatCountText.setText(String.valueOf(repeatCount));
                                }
                            }
                        });
                builder.setNegativeButton("İptal",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike togglePlayback, this button pauses or resumes the existing player without
                // installing a new completion listener, and it reposts progressUpdater on resume.
                if (!verseSelected) {
                    Toast.makeText(mealOku.this, "Önce Ayet Seçin", Toast.LENGTH_LONG).show();
                    return;
                }
                if (playing) {
                    player.pause();
                    playButton.setImageResource(R.drawable.ic_play_circle_filled_black_24dp);
                    playing = false;
                } else {
                    player.start();
                    handler.postDelayed(progressUpdater, 100);
                    playButton.setImageResource(R.drawable.ic_pause_circle_filled_black_24dp);
                    playing = true;
                }
            }
        });
        // audioPanelHidden holds the stored audio panel setting. A value of 1 means the panel starts
        // hidden, with main weight 100 and the audio menu button shown.
        if (audioPanelHidden == 1) {
            Animation a = new WeightAnimation(mainLayout, 70, 100);
            a.setDuration(200);
            mainLayout.startAnimation(a);
            audioMenuButton.setVisibility(View.VISIBLE);
        } else {
            Animation a = new WeightAnimation(mainLayout, 100, 70);
            a.setDuration(200);
            mainLayout.startAnimation(a);
            audioMenuButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Animates a LinearLayout's weight linearly from startWeight to endWeight, so the space
     * between the main area and the audio panel changes smoothly.
     */
    private class WeightAnimation extends Animation {
        private final float weightDelta;
        private final float startWeight;
        private LinearLayout targetLayout;

        public WeightAnimation(LinearLayout layout, float startWeight, float endWeight) {
            this.startWeight = startWeight;
            weightDelta = endWeight - startWeight;
            targetLayout = layout;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) targetLayout.getLayoutParams();
            // The weight is start plus delta times progress: from 70 to 100 at 0.5, it is 70 + 30
            // × 0.5 = 85.
            params.weight = startWeight + weightDelta * interpolatedTime;
            targetLayout.setLayoutParams(params);
        }

        @Override
        public boolean willChangeBounds() {
            // Returns true because changing the weight changes the layout's size, not only how it
            // is drawn.
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // The back key goes through handleBackPress and is always consumed, so the system back
        // action does not run by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        } else {
            return super.onKeyDown(keyCode, e);
        }
    }

    @Override
    protected void onResume() { // ekrana geri donuldugunde ses listesi yenileniyor
        super.onResume();
        // Reloads the audio list when the screen becomes visible, so files downloaded or deleted
        // on another screen show their current state.
        AudioListLoader audioListLoader = new AudioListLoader();
        audioListLoader.execute();
    }

    /**
     * Loads the verse rows of pageNumber. onPreExecute clears the list, starts an audio reload and
     * shows a blocking progress dialog; doInBackground queries MealDatabase; onPostExecute sets
     * the part and page labels and installs a new MealListAdapter.
     */
    class PageLoader extends AsyncTask<Void, Void, Void> { // sayfa yüklemek icin olusturdugum
        // sinif sayfa yuklendikten sonra aradda backgroun thread olmadan tekstview lara vs yazacak
        private ProgressDialog progressDialog;
        long startTime=0;
        @Override
        protected void onPreExecute() {
            // Showing progress dialog
            mealItems.clear();
            AudioListLoader audioListLoader = new AudioListLoader();
            audioListLoader.execute();
            super.onPreExecute();
            progressDialog = new ProgressDialog(mealOku.this);
            progressDialog.setMessage("Yükleniyor...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }


        @Override
        protected Void doInBackground(Void... voids) { // arka plan islemleri aradaki thread
            startTime = System.currentTimeMillis();
            System.out.println("Zaman Gecikmesi > 1: " + startTime);
            MealDatabase db = new MealDatabase(getApplicationContext());
            // The field is replaced with the list returned by the query. The adapter built in
            // onPostExecute is given this new list.
            mealItems = db.getPageAyets(pageNumber);
            db.close();
            return null;
        } // arka plan islemleri

        // arka plan islemleri bittiginde
        @Override
        protected void onPostExecute(Void result) {
            // If the activity was destroyed while the query ran, nothing is touched, not even the
            // progress dialog.
            if (isDestroyed()) return;
            progressDialog.dismiss();
            // onPostExecute already runs on the main thread, so runOnUiThread runs the block right
            // away.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Part = page / 20, plus one unless the page is a multiple of 20 or past 600.
                    // Page 21 gives 1 + 1 = 2; page 20 gives 1; page 602 gives 30. Page 0 is then
                    // relabelled below as part 1.
                    int partNumber = (pageNumber / 20);
                    if ((pageNumber % 20 == 0) || (pageNumber > 600))
                        partText.setText(String.valueOf(partNumber) + ". Cüz");
                    else
                        partText.setText(String.valueOf(partNumber + 1) + ". Cüz");
                    if (pageNumber == 0) {
                        pageText.setText("Fatiha Suresi");
                        partText.setText("1. Cüz");
                    } else {
                        pageText.setText("Sayfa No: " + String.valueOf(pageNumber));
                    }
                    // A new adapter is built on each load, which makes the row views bind again
                    // with the current displayMode, sizes and nightMode.
                    MealListAdapter mealListAdapter = new MealListAdapter(getApplicationContext(), R.layout.meal_liste_satiri, mealItems);
                    if (mealListAdapter != null)
                        mealListAdapter.notifyDataSetChanged(); // arraydaki her eleman yeni row tasiyacak
                    mealList.invalidateViews(); // tüm viewlar update edilsin diye kodumuza ekledik
                    mealList.refreshDrawableState(); // tüm viewlar update edilsin diye kodumuza ekledik
                    mealList.setAdapter(mealListAdapter); // listeye row larý uygula
                    // Scrolls to listPosition, which is 0 after page buttons or the saved row
                    // after the bookmark menu item.
                    mealList.setSelection(listPosition);

                    long endTime = System.currentTimeMillis();
                    // Elapsed time from the start of the query to the adapter being installed,
                    // printed for timing.
                    long slowStart = endTime - startTime;
                    System.out.println("Zaman Gecikmesi > 2: " + endTime);
                    System.out.println("Zaman Gecikmesi fark> : " + slowStart);
                    System.out.println("---------------------------------");
                }
            });

        }

    }


}
