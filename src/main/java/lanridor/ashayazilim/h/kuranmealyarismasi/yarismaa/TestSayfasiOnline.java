/*
 * Runs a timed online multiple-choice quiz. It posts the stored login data and the chosen category
 * to a server, fills questionList from the returned JSON, and shows the questions one at a time
 * with the right answer placed at a random option. A CountdownThread counts the shared
 * timeLimitPerQuestion down once a second and sends each value to timerHandler, which updates the
 * progress views and treats zero as a skipped question. Every click or timeout goes through
 * showDialog, which updates the counters, records misses in WrongAnswerDatabase and stops the
 * timer; when its dialog closes, it either loads the next question or computes the score. With a
 * network, SaveScore posts the score, and showScorePopup then shows it.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daasuu.cat.CountAnimationTextView;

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
import java.util.List;
import java.util.Map;
import java.util.Random;

import lanridor.ashayazilim.h.kuranmealyarismasi.AppUtils;
import lanridor.ashayazilim.h.kuranmealyarismasi.EncodedStrings;
import lanridor.ashayazilim.h.kuranmealyarismasi.MainActivity;
import lanridor.ashayazilim.h.kuranmealyarismasi.R;
import lanridor.ashayazilim.kuranmealyarismasi.database.LoginDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.SettingsDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.WrongAnswerDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state here is read and written on the UI thread. There are two exceptions: CountdownThread
 * decrements timeLimitPerQuestion from its own thread, and jsonReadQuestions appends to
 * questionList from its background thread.
 */
public class TestSayfasiOnline extends Activity {
    final List<Integer> usedIndexes = new ArrayList<Integer>();
    private SoundPool correctSoundPool;
    private SoundPool wrongSoundPool;
    TextView questionText, optionAView, optionBView, optionCView, optionDView, categoryView, questionNumberView, progressTextView;
    LinearLayout backButton, headerLayout;
    ProgressBar progressBar;
    ImageView soundButton;
    /**
     * Counts questions shown, not questions answered. loadNextQuestion increments it together with
     * questionIndex, so once the 40th question is loaded it equals totalQuestions, and the next
     * dialog dismissal scores the test.
     */
    int answeredCount = 0;
    /**
     * Position of the right answer for the current question, 1 to 4, mapping to options A to D.
     * loadNextQuestion picks it at random, and the click handlers and showDialog use it to judge
     * and highlight.
     */
    int correctOption = 0;
    /**
     * Text of the right answer for the current question, placed on the option chosen by
     * correctOption.
     */
    String correctAnswer = "";
    /**
     * Each map holds the keys soru_id, soru, dogruCevap, yanlisCevap1, yanlisCevap2 and
     * yanlisCevap3, as written by jsonReadQuestions and read by loadNextQuestion.
     */
    ArrayList<HashMap<String, String>> questionList;
    int correctSoundId;
    int wrongSoundId;
    /**
     * Set only when the last question's dialog closes, from rightAnswerCount and
     * totalRemainingTime, and then posted by SaveScore and counted up in the score popup.
     */
    int score;
    String currentQuestionText = null;
    /**
     * Compared with "sesacik" in showDialog before each effect is played; initSounds and the sound
     * button fill it from SettingsDatabase.
     */
    String soundSetting = "";
    Boolean timerEnabled = true;
    CountdownThread perSecondTimerThread;
    Typeface typeface;
    /**
     * Seconds left on the running question. startTimer sets it to totalSeconds before each
     * question, so the initial 10 is never what a question starts with. CountdownThread decrements
     * it from its own thread, and timerHandler treats 0 as a timeout.
     */
    int timeLimitPerQuestion = 10;
    /**
     * Sum of the seconds shown on progressTextView at each right answer; wrong and skipped answers
     * add nothing. For example, right answers given with 52 and 47 seconds showing make it 99.
     */
    int totalRemainingTime = 0;
    int extraTime = 0;
    JSONObject responseJson = null;
    JSONArray questions = null;
    String dateText = null;
    String currentQuestionId;
    Intent nextActivityIntent;
    private AudioManager audioManager = null;
    /**
     * Drawable resource id picked per category in onCreate and set as the progress bar's drawable.
     * It stays 0 when no extras arrive, and then no drawable is set.
     */
    int circularProgressBar;
    /**
     * Index of the next entry to read from questionList, starting at 0. questionList must hold at
     * least totalQuestions entries, because loadNextQuestion calls get(questionIndex) once per
     * question.
     */
    int questionIndex = 0;
    int totalQuestions = 40; // oyun toplam soru sayisi
    int totalSeconds = 60; // her soru icin verilen sure (saniye)
    // true while no question waits for an answer: before the first one is shown and after each answer
    Boolean answerIsClicked = true;
    /**
     * Option number, "1" to "4", of the last wrong click. The click handler sets it just before
     * showDialog so that the wrong-answer record stores it; skipped questions store "0" instead.
     */
    String yourAnswer = "0";

    /**
     * correctOption as text, stored with every wrong or skipped answer so the record can point at
     * the right option.
     */
    String rightAnswer = "0";
    /**
     * Login values read by loadInfo and posted by both network tasks. Without a login row they
     * keep these empty defaults, and no request is started.
     */
    String generatedCode = "";
    String infoYouShouldHaveWhenShowDialog = "";
    String emailAdress = "";
    String password = "";
    String phpInstanceId = "";
    /**
     * Receives one message per tick from CountdownThread, each carrying the new remaining seconds
     * in arg1. The Handler is built during field initialisation on the UI thread, so handleMessage
     * already runs there, and runOnUiThread executes its body at once.
     */
    Handler timerHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(final Message m) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The timeout test reads the shared field, not m.arg1. Once CountdownThread
                    // has counted the field down to 0, the question is settled as skipped through
                    // showDialog("bos").
                    if (timeLimitPerQuestion == 0) {

                        showDialog("bos");
                    }

                    // The bar's max is totalSeconds, set in startNextQuestion, so with the default
                    // 60 a message carrying 30 shows the bar half full.
                    progressBar.setProgress(m.arg1);
                    progressTextView.setText("" + m.arg1);
                }

            });
            // Returning false marks the message as not handled by the callback, so the Handler's
            // own handleMessage also runs, and by default that does nothing.
            return false;
        }
    });
    int rightAnswerCount = 0;
    int wrongAnswerCount = 0;
    int emptyAnswerCount = 0;
    String givenCategory; // testin kategorisi: baslangic, orta, ileri
    String categoryName;

    int headerAndDialogColor, roundBorderColor;

    // parametreleri POST govdesi icin url-encoded hale getirir
    private String getQueryViaHashMap(Map<String, String> params) {

        StringBuilder result = new StringBuilder();
        for (String key : params.keySet()) {

            String value = null;
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run; if it did, value would stay null and be appended as the text null.
            try {
                value = URLEncoder.encode(params.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The separator goes before every pair except the first, so the result has no leading
            // or trailing &.
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(key + "=" + value);
        }
        return result.toString();
    }

    // dogru / yanlis / bos cevap dialogu
    private void showDialog(String result) {
        // Set first so option clicks are ignored from here until loadNextQuestion clears it; a
        // second tap during the one-second dialog cannot be counted again.
        answerIsClicked = true;
        final Dialog dialog = new Dialog(TestSayfasiOnline.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dogru_yanlis_dialog_online);
        // Not cancelable, so the dialog closes only through the delayed dismiss below, and that
        // dismissal is what moves the test on.
        dialog.setCancelable(false);
        TextView correctWrongText = (TextView) dialog.findViewById(R.id.tv_dogru_yanlis);
        correctWrongText.setTypeface(typeface);
        if (result.equals("dogru")) {
            rightAnswerCount++;
            correctWrongText.setText("Doğru");
            correctWrongText.setTextColor(Color.parseColor("#6CAF3D"));

            if (soundSetting.equals("sesacik")) {
                correctSoundPool.play(correctSoundId, 1, 1, 0, 0, 1);
            }
        } else if (result.equals("yanlis")) {
            wrongAnswerCount++;
            correctWrongText.setText("Yanlış");
            correctWrongText.setTextColor(Color.parseColor("#FD4E31"));
            if (soundSetting.equals("sesacik")) {
                wrongSoundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
            }
            // After a wrong click, the right option is highlighted too; the click handler then
            // marks the clicked option with the wrong-answer background.
            if (correctOption == 1) {
                optionAView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);
            } else if (correctOption == 2) {
                optionBView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);

            } else if (correctOption == 3) {
                optionCView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);

            } else if (correctOption == 4) {
                optionDView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);

            }

            // Stores the option texts as currently shown, so each record keeps this question's
            // shuffled order, and yourAnswer and rightAnswer index into that order.
            WrongAnswerDatabase wrongAnswerDatabase = new WrongAnswerDatabase(getApplicationContext());
            wrongAnswerDatabase.insertWrongAnswer(currentQuestionId, givenCategory, currentQuestionText, optionAView.getText().toString(), optionBView.getText().toString(),
                    optionCView.getText().toString(), optionDView.getText().toString(), yourAnswer, rightAnswer);
            wrongAnswerDatabase.close();

        } else if (result.equals("bos")) {
            emptyAnswerCount++;
            correctWrongText.setText("Boş Geçtiniz");
            correctWrongText.setTextColor(Color.parseColor("#FD4E31"));
            if (soundSetting.equals("sesacik")) {
                wrongSoundPool.play(wrongSoundId, 1, 1, 0, 0, 1);
            }
            // A timeout highlights the right option just as a wrong answer does, but its record
            // stores "0" as the given answer.
            if (correctOption == 1) {
                optionAView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);
            } else if (correctOption == 2) {
                optionBView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);

            } else if (correctOption == 3) {
                optionCView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);

            } else if (correctOption == 4) {
                optionDView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);

            }

            WrongAnswerDatabase wrongAnswerDatabase = new WrongAnswerDatabase(getApplicationContext());
            wrongAnswerDatabase.insertWrongAnswer(currentQuestionId, givenCategory, currentQuestionText, optionAView.getText().toString(), optionBView.getText().toString(),
                    optionCView.getText().toString(), optionDView.getText().toString(), "0", rightAnswer);
            wrongAnswerDatabase.close();
        }

        // The thread may already have ended; on a timeout it exits after sending 0. stopTimer
        // needs a non-null thread, hence this guard, and it also resets the counter and displays
        // to totalSeconds.
        if (perSecondTimerThread != null && perSecondTimerThread.isAlive()) {
            stopTimer(progressBar);
        }
        // One second later the option backgrounds are reset and the dialog is closed. The reset
        // comes before the isFinishing check, so the backgrounds return to normal even when the
        // activity is closing and dismiss is skipped.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                optionAView.setBackgroundResource(R.drawable.buton_online_test_secici);
                optionBView.setBackgroundResource(R.drawable.buton_online_test_secici);
                optionCView.setBackgroundResource(R.drawable.buton_online_test_secici);
                optionDView.setBackgroundResource(R.drawable.buton_online_test_secici);
                if (isFinishing())
                    return;
                dialog.dismiss();
            }
        }, 1000);

        // While fewer than totalQuestions have been shown, the views animate and the next question
        // loads 700 ms after dismissal. The slide-ins started 200 ms after dismissal are still
        // running then, so the new texts appear while the views move back. After the last
        // question, the score is computed and submitted instead.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (answeredCount < totalQuestions) {

                    // The question text drops out and rises back. A leaves and returns on the
                    // left, B and D do so on the right, and C only slides in from the left.
                    animasyonAsagiGidis(questionText);
                    slideOutLeft(optionAView, 500);
                    slideOutRight(optionBView, 500);
                    slideInFromLeft(optionCView, 700);
                    slideOutRight(optionDView, 700);

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startNextQuestion();
                        }
                    }, 700);

                } else {
                    // Each right answer is worth 20 points plus the seconds it left unused. For
                    // example, 25 right answers with 400 saved seconds give 500 + 400 = 900.
                    score = rightAnswerCount * 20 + totalRemainingTime;
                    submitScore();
                }

            }
        });

        dialog.show();
    }

    /**
     * Shows the next question and restarts the countdown. The max is set before startTimer so that
     * progress values from 0 to totalSeconds fill the bar in proportion. The start alert calls
     * this for the first question, and the dismiss listener for the rest.
     */
    public void startNextQuestion() {
        loadNextQuestion();
        progressBar.setMax(totalSeconds);
        startTimer(progressBar);
    }

    /**
     * Starts moving the view 1000 px to the right over duration ms. After 200 ms, slideInFromRight
     * replaces that animation, so the view only travels part of the way out before coming back.
     */
    public void slideOutRight(final View view, final int duration) {
        TranslateAnimation animate = new TranslateAnimation(0, 1000, 0, 0);
        animate.setDuration(duration);
        view.startAnimation(animate);

        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                slideInFromRight(view, duration);
            }
        }, 200);
    }

    /**
     * Drops the view 1000 px down over 600 ms, and 200 ms later starts
     * animasyonAsagidanYukariCikis to bring it back up. View animations move only the drawing,
     * never the layout position.
     */
    public void animasyonAsagiGidis(final View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 1000);
        animation.setDuration(600);
        view.startAnimation(animation);
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                animasyonAsagidanYukariCikis(view);
            }
        }, 200);
    }

    /**
     * Starts the view 1000 px below its place and ends with no offset, so it finishes where the
     * layout puts it.
     */
    public void animasyonAsagidanYukariCikis(final View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 1000, 0);
        animation.setDuration(600);
        view.startAnimation(animation);
        view.postDelayed(new Runnable() {

            @Override
            public void run() {

            }
        }, 200);
    }

    /**
     * Fills the question and options from questionList at questionIndex and places the right
     * answer at a random option. The wrong answers fill the other three options in A to D order,
     * keeping their 1, 2, 3 order; for example, correctOption 3 gives A = yanlisCevap1, B =
     * yanlisCevap2, C = dogruCevap, D = yanlisCevap3.
     */
    public void loadNextQuestion() {
        optionAView.setText("");
        optionBView.setText("");
        optionCView.setText("");
        optionDView.setText("");

        Random rand = new Random();
        // nextInt(4) returns 0 to 3, so correctOption is 1 to 4.
        correctOption = rand.nextInt(4) + 1;
        rightAnswer = String.valueOf(correctOption);
        // answeredCount still holds the number of earlier questions here, so the label counts from
        // 1; the first question reads 1 / 40.
        questionNumberView.setText(String.valueOf(answeredCount + 1) + " / " + String.valueOf(totalQuestions));

        questionText.setText(questionList.get(questionIndex).get("soru").toString());
        currentQuestionText = questionList.get(questionIndex).get("soru").toString();
        correctAnswer = questionList.get(questionIndex).get("dogruCevap").toString();
        currentQuestionId = questionList.get(questionIndex).get("soru_id").toString();

        if (correctOption == 1) {
            optionAView.setText(correctAnswer);
        } else if (correctOption == 2) {
            optionBView.setText(correctAnswer);
        } else if (correctOption == 3) {
            optionCView.setText(correctAnswer);
        } else if (correctOption == 4) {
            optionDView.setText(correctAnswer);
        }

        if (correctOption == 1) {
            optionBView.setText(questionList.get(questionIndex).get("yanlisCevap1").toString());
            optionCView.setText(questionList.get(questionIndex).get("yanlisCevap2").toString());
            optionDView.setText(questionList.get(questionIndex).get("yanlisCevap3").toString());
        } else if (correctOption == 2) {
            optionAView.setText(questionList.get(questionIndex).get("yanlisCevap1").toString());
            optionCView.setText(questionList.get(questionIndex).get("yanlisCevap2").toString());
            optionDView.setText(questionList.get(questionIndex).get("yanlisCevap3").toString());
        } else if (correctOption == 3) {
            optionAView.setText(questionList.get(questionIndex).get("yanlisCevap1").toString());
            optionBView.setText(questionList.get(questionIndex).get("yanlisCevap2").toString());
            optionDView.setText(questionList.get(questionIndex).get("yanlisCevap3").toString());
        } else if (correctOption == 4) {
            optionAView.setText(questionList.get(questionIndex).get("yanlisCevap1").toString());
            optionBView.setText(questionList.get(questionIndex).get("yanlisCevap2").toString());
            optionCView.setText(questionList.get(questionIndex).get("yanlisCevap3").toString());
        }

        // Both counters advance together, and answerIsClicked is cleared last, so the options
        // become clickable only once every text is in place.
        answeredCount++;
        questionIndex++;
        answerIsClicked = false;
    }

    /**
     * Starts the view 1000 px to the right and moves it back to its place over duration ms.
     */
    public void slideInFromRight(final View view, int duration) {
        TranslateAnimation animate = new TranslateAnimation(1000, 0, 0, 0);
        animate.setDuration(duration);
        view.startAnimation(animate);
        view.postDelayed(new Runnable() {

            @Override
            public void run() {

            }
        }, 200);
    }

    /**
     * Both branches stop a running timer and disable the four options so no further answer is
     * taken. With a network, the score goes out through SaveScore, which shows the score popup
     * when done. Without one, the popup appears at once and the score is not sent.
     */
    public void submitScore() {
        if (AppUtils.isNetworkConnected(TestSayfasiOnline.this)) {

            if (perSecondTimerThread != null && perSecondTimerThread.isAlive()) {
                stopTimer(progressBar);
            }
            optionAView.setEnabled(false);
            optionBView.setEnabled(false);
            optionCView.setEnabled(false);
            optionDView.setEnabled(false);

            new SaveScore().execute();

        } else {
            showYellowToast("İnternet Bağlantısı Olmadığı için Puan Gönderilemedi");
            if (perSecondTimerThread != null && perSecondTimerThread.isAlive()) {
                stopTimer(progressBar);
            }
            optionAView.setEnabled(false);
            optionBView.setEnabled(false);
            optionCView.setEnabled(false);
            optionDView.setEnabled(false);
            showScorePopup();
        }

    }

    // test sonucu dialogu
    private void showScorePopup() {
        final Dialog dialog = new Dialog(TestSayfasiOnline.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.test_tamamlandi_dialog_online);
        dialog.setCancelable(false);

        // The window animation is set on the attributes before show so it applies when the dialog
        // opens.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_yukari_animation;
        dialog.getWindow().setLayout((int) (getWindow().peekDecorView().getWidth() * 0.9),
                (int) (getWindow().peekDecorView().getHeight() * 0.60));

        TextView sonucDialogdogruText = (TextView) dialog.findViewById(R.id.tv_dialog_dogru);
        TextView sonucDialogyanlisText = (TextView) dialog.findViewById(R.id.tv_dialog_yanlis);
        TextView sonucDialogkalanHakText = (TextView) dialog.findViewById(R.id.tv_dialog_kalanhak);
        TextView sonucDialogSkorText = (TextView) dialog.findViewById(R.id.tv_dialog_skor);
        TextView sonucDialogKapatText = (TextView) dialog.findViewById(R.id.tv_dialog_kapat);
        TextView kisiBilgileri = (TextView) dialog.findViewById(R.id.tv_kisiBilgileri);
        LinearLayout dogruLayout = (LinearLayout) dialog.findViewById(R.id.layout_dialog_dogru);
        LinearLayout yanlisLayout = (LinearLayout) dialog.findViewById(R.id.layout_dialog_yanlis);

        sonucDialogdogruText.setText(String.valueOf(rightAnswerCount));
        sonucDialogyanlisText.setText(String.valueOf(wrongAnswerCount));
        // The kalanhak view shows emptyAnswerCount.
        sonucDialogkalanHakText.setText(String.valueOf(emptyAnswerCount));
        kisiBilgileri.setText(firstName + "-" + lastName + "  " + dateText);
        countAnimationTextView = (CountAnimationTextView) dialog
                .findViewById(R.id.count_animation_textView);

        countAnimationTextView.setAnimationDuration(2000)
                .countAnimation(0, score);

        yanlisLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons reuse nextActivityIntent, and setClass changes only its target, so
                // extras put there earlier stay on it. This button keeps the activity and the
                // dialog open, so going back returns to the popup.
                nextActivityIntent.setClass(getApplicationContext(), yanlislarOnline.class);
                startActivity(nextActivityIntent);


            }
        });


        sonucDialogSkorText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Passes the test category on and finishes this activity; the dialog is dismissed
                // right after finish, still within this click.
                nextActivityIntent.putExtra("kategori_turu", givenCategory);
                nextActivityIntent.setClass(getApplicationContext(), Skorlar.class);
                startActivity(nextActivityIntent);
                overridePendingTransition(R.anim.pencere_saga_gidis2, R.anim.pencere_saga_gidis1);
                finish();
                dialog.dismiss();

            }

        });

        sonucDialogKapatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMainMenu();
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.show();
    }

    public void slideOutLeft(final View view, final int duration) {
        TranslateAnimation animate = new TranslateAnimation(0, -1000, 0, 0);
        animate.setDuration(duration);
        view.startAnimation(animate);

        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                slideInFromLeft(view, duration);
            }
        }, 200);

    }

    String firstName;
    String lastName;
    private CountAnimationTextView countAnimationTextView;

    /**
     * The three toast helpers differ only in layout, text view id and duration: red and blue are
     * short, yellow is long. Red is used for a missing network and for a server answer of "0".
     */
    private void showRedToast(String message) {
        Context ctx = getApplicationContext();
        LayoutInflater inflater = getLayoutInflater();
        View toastlayout = inflater.inflate(R.layout.red_toast, null);
        TextView messageText = (TextView) toastlayout.findViewById(R.id.kirmizitext);
        messageText.setText(message);
        Toast toast = new Toast(ctx);
        toast.setView(toastlayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Long duration; used when the score cannot be sent because no network is present.
     */
    private void showYellowToast(String message) {
        Context ctx = getApplicationContext();
        LayoutInflater inflater = getLayoutInflater();
        View toastlayout = inflater.inflate(R.layout.yellow_toast, null);
        TextView messageText = (TextView) toastlayout.findViewById(R.id.saritext);
        messageText.setText(message);
        Toast toast = new Toast(ctx);
        toast.setView(toastlayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Shows the server's message when SaveScore reads success "1".
     */
    private void showBlueToast(String message) {
        Context ctx = getApplicationContext();
        LayoutInflater inflater = getLayoutInflater();
        View toastlayout = inflater.inflate(R.layout.blue_toast, null);
        TextView messageText = (TextView) toastlayout.findViewById(R.id.mavitext);
        messageText.setText(message);
        Toast toast = new Toast(ctx);
        toast.setView(toastlayout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void slideInFromLeft(final View view, int duration) {
        TranslateAnimation animate = new TranslateAnimation(-1000, 0, 0, 0);
        animate.setDuration(duration);
        view.startAnimation(animate);
        view.postDelayed(new Runnable() {

            @Override
            public void run() {

            }
        }, 200);
    }

    /**
     * Reads the setting from SettingsDatabase on every call instead of using soundSetting, and is
     * true only for the exact value "sesacik".
     */
    public boolean isSoundOn() {
        SettingsDatabase settingsDatabase = new SettingsDatabase(getApplicationContext());
        if (settingsDatabase.getSound().equals("sesacik")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Interrupts a running countdown first so the thread does not keep counting after this
     * activity closes, then opens MainActivity with a slide transition and finishes.
     */
    public void goToMainMenu() {
        if (perSecondTimerThread != null && perSecondTimerThread.isAlive()) {
            stopTimer(progressBar);
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pencere_soldan_saga, R.anim.pencere_sagdan_sola);
        finish();
    }

    /**
     * Shown one second after onCreate when no login row exists. The first button closes it only
     * when a network is present; the second always closes it. Closing it by either button starts
     * no question download.
     */
    public void showChoiceDialog() {
        final Dialog dialog = new Dialog(TestSayfasiOnline.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.secim_dialog);
        dialog.setCancelable(false);

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_yukari_animation;

        TextView enterInfo = (TextView) dialog.findViewById(R.id.tv_dialog_kaydol);
        TextView cancelInfo = (TextView) dialog.findViewById(R.id.tv_dialog_kapat);

        enterInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (AppUtils.isNetworkConnected(TestSayfasiOnline.this)) {
                    dialog.dismiss();
                } else {
                    showRedToast(TestSayfasiOnline.this.getString(R.string.internet_yok));
                }
            }
        });
        cancelInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.show();
    }

    /**
     * Must run right after setContentView and before initSounds and the category setup in
     * onCreate, which use soundButton, headerLayout, categoryView and progressBar. It also creates
     * the empty questionList that jsonReadQuestions fills and the Intent that the score popup
     * reuses.
     */
    public void bindViews() {
        questionText = (TextView) findViewById(R.id.tv_testSorusu);
        optionAView = (TextView) findViewById(R.id.tv_testA);
        optionBView = (TextView) findViewById(R.id.tv_testB);
        optionCView = (TextView) findViewById(R.id.tv_testC);
        optionDView = (TextView) findViewById(R.id.tv_testD);
        categoryView = (TextView) findViewById(R.id.tv_kategori);
        questionNumberView = (TextView) findViewById(R.id.tv_soru_numarasi);
        progressTextView = (TextView) findViewById(R.id.progressBar_text);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = (LinearLayout) findViewById(R.id.geri_git);

        headerLayout = (LinearLayout) findViewById(R.id.test_sayfa_baslik_layout);

        // sesı kapat ac
        soundButton = (ImageView) findViewById(R.id.ses_ac_kapa);

        // score popup
        nextActivityIntent = new Intent();

        questionList = new ArrayList<HashMap<String, String>>();

        // ozel yazi fontu
        typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Light.ttf");
        questionText.setTypeface(typeface);
    }

    /**
     * Raises the music stream to volume index 8 when it is below 2. It then builds two SoundPools
     * of 6 streams each, with AudioAttributes on Android 5.0 and later and the older constructor
     * before that, and loads one effect into each; load returns the id that play needs.
     */
    public void initSounds() {

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < 2) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            correctSoundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(6).build();
            wrongSoundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(6).build();
        } else {
            correctSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
            wrongSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);

        }
        correctSoundId = correctSoundPool.load(this, R.raw.dogru, 1);
        wrongSoundId = wrongSoundPool.load(this, R.raw.yanlis, 1);

        // An existing settings row decides the icon; without one, sound is switched on and the
        // yellow icon is shown.
        SettingsDatabase settingsDatabase = new SettingsDatabase(getApplicationContext());
        if (settingsDatabase.getRowCount() > 0) {
            soundSetting = settingsDatabase.getSound();
            if (soundSetting.equals("sesacik")) {
                soundButton.setImageResource(R.drawable.yellow);
            } else if (soundSetting.equals("seskapali")) {
                soundButton.setImageResource(R.drawable.blue3);
            }
        } else {
            settingsDatabase.enableSound();
            soundButton.setImageResource(R.drawable.yellow);
        }
        settingsDatabase.close();
    }

    /**
     * Empties the wrong-answer table at the start of every test, so it holds only this run's wrong
     * and skipped questions.
     */
    public void clearSavedResults() {
        new WrongAnswerDatabase(getApplicationContext()).clearWrongAnswers();
    }


    /**
     * Returns true after copying the stored code, email, password and record id when at least one
     * login row exists, and false otherwise; the database is closed on both paths.
     */
    public boolean loadInfo() {
        LoginDatabase loginDatabase = new LoginDatabase(getApplicationContext());
        if (loginDatabase.countLogins() > 0) {
            generatedCode = loginDatabase.getGeneratedCode();
            emailAdress = loginDatabase.getEmail();
            password = loginDatabase.getPassword();
            phpInstanceId = loginDatabase.getPhpRecordId();
            loginDatabase.close();
            return true;
        } else {
            loginDatabase.close();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_sayfasi_online);

        // bindViews comes first because initSounds sets the sound button's image and the category
        // block paints views it binds.
        bindViews();
        final SettingsDatabase settingsDatabase = new SettingsDatabase(getApplicationContext());
        initSounds();
        clearSavedResults();

        // Default category when no extras arrive; in that case the header colour and progress
        // drawable are not changed here.
        givenCategory = "baslangic";
        // When extras are present, they must contain a kategori_turu string, since each branch
        // calls equals on its value. Values other than the three known ones leave categoryName
        // null, and circularProgressBar stays 0.
        if (getIntent().getExtras() != null) {
            // dışarıdan gelen category bilgisi
            Resources resources = getResources();
            if (getIntent().getExtras().getString("kategori_turu").equals("baslangic")) {
                givenCategory = "baslangic";
                categoryName = "Başlangıç";
                headerAndDialogColor = -1983948;
                headerLayout.setBackgroundColor(headerAndDialogColor);
                roundBorderColor = -7033;
                // getIdentifier looks the drawable up by name and returns 0 when none exists.
                circularProgressBar = resources.getIdentifier("circular_progress_bar_baslangic", "drawable", getPackageName());
            } else if (getIntent().getExtras().getString("kategori_turu").equals("orta")) {
                givenCategory = "orta";
                categoryName = "Orta";
                headerAndDialogColor = -13860801;
                headerLayout.setBackgroundColor(headerAndDialogColor);
                roundBorderColor = -8339570;
                circularProgressBar = resources.getIdentifier("circular_progress_bar_orta", "drawable", getPackageName());
            } else if (getIntent().getExtras().getString("kategori_turu").equals("ileri")) {
                givenCategory = "ileri";
                categoryName = "İleri";
                headerAndDialogColor = -12225031;
                headerLayout.setBackgroundColor(headerAndDialogColor);
                roundBorderColor = -6835461;
                circularProgressBar = resources.getIdentifier("circular_progress_bar_ileri", "drawable", getPackageName());
            }

            categoryView.setText("Kategori: " + categoryName);

            // The getDrawable overload that takes a Theme exists from API 21; older versions use
            // the single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setProgressDrawable(getResources().getDrawable(circularProgressBar, getApplicationContext().getTheme()));
            } else {
                progressBar.setProgressDrawable(getResources().getDrawable(circularProgressBar));
            }

        }

        // Questions are fetched only with both a network and a stored login. Otherwise nothing is
        // loaded and answerIsClicked stays true, so taps on the options do nothing.
        if (AppUtils.isNetworkConnected(TestSayfasiOnline.this)) {
            if (loadInfo()) {
                new jsonReadQuestions().execute();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showChoiceDialog();
                    }
                }, 1000);
            }
        } else {
            showRedToast(getString(R.string.internet_yok));
        }

        // The four option handlers are the same apart from their number. A right click adds the
        // seconds currently shown to totalRemainingTime before calling showDialog, because
        // showDialog's stopTimer resets that text to totalSeconds; clicking with 42 showing adds
        // 42.
        optionAView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (answerIsClicked) return;
                if (correctOption == 1) {
                    totalRemainingTime += Integer.parseInt(progressTextView.getText().toString());
                    Log.d("toplamKalanSure", String.valueOf(totalRemainingTime));
                    showDialog("dogru");
                    // Set after showDialog, this background stays until the delayed reset one
                    // second later.
                    optionAView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);
                } else {
                    // yourAnswer must be set before showDialog, which writes it into the
                    // wrong-answer record.
                    yourAnswer = "1";
                    showDialog("yanlis");
                    optionAView.setBackgroundResource(R.drawable.yanlis_cevap_gosteriliyor);
                }
            }
        });

        optionBView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (answerIsClicked) return;
                if (correctOption == 2) {
                    totalRemainingTime += Integer.parseInt(progressTextView.getText().toString());
                    Log.d("toplamKalanSure", String.valueOf(totalRemainingTime));
                    showDialog("dogru");
                    optionBView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);
                } else {

                    yourAnswer = "2";
                    showDialog("yanlis");
                    optionBView.setBackgroundResource(R.drawable.yanlis_cevap_gosteriliyor);
                }

            }
        });

        optionCView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (answerIsClicked) return;
                if (correctOption == 3) {
                    totalRemainingTime += Integer.parseInt(progressTextView.getText().toString());
                    Log.d("toplamKalanSure", String.valueOf(totalRemainingTime));
                    showDialog("dogru");
                    optionCView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);
                } else {
                    yourAnswer = "3";
                    showDialog("yanlis");
                    optionCView.setBackgroundResource(R.drawable.yanlis_cevap_gosteriliyor);

                }
            }
        });

        optionDView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (answerIsClicked) return;
                if (correctOption == 4) {
                    totalRemainingTime += Integer.parseInt(progressTextView.getText().toString());
                    Log.d("toplamKalanSure", String.valueOf(totalRemainingTime));
                    showDialog("dogru");
                    optionDView.setBackgroundResource(R.drawable.dogru_cevap_gosteriliyor);
                } else {
                    yourAnswer = "4";
                    showDialog("yanlis");
                    optionDView.setBackgroundResource(R.drawable.yanlis_cevap_gosteriliyor);
                }
            }
        });

        // Toggles by writing "kapat" or "ac" and then reading the stored value back into
        // soundSetting. showDialog therefore compares against whatever getSound returns, not
        // against the text written here.
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSoundOn()) {
                    settingsDatabase.setSound("kapat");
                    soundButton.setImageResource(R.drawable.blue3);
                } else {
                    settingsDatabase.setSound("ac");
                    soundButton.setImageResource(R.drawable.yellow);
                }
                soundSetting = settingsDatabase.getSound();
            }
        });

        // Paints the button with the category's roundBorderColor, then asks for confirmation.
        // "Evet, Kapat" goes to the main menu and "Hayır" only closes the alert; onKeyDown shows
        // the same alert for the back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backButton.setBackgroundColor(roundBorderColor);
                AlertDialog.Builder builder = new AlertDialog.Builder(TestSayfasiOnline.this);
                builder.setTitle("Uyarı Mesajı");
                builder.setMessage("Bu sayfayı kapatmak istiyor musnuz?");
                builder.setCancelable(true);
                builder.setPositiveButton("Evet, Kapat", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        goToMainMenu();
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    // Sorulari sunucudan indirir, sonuca gore dialog gosterir
    class jsonReadQuestions extends AsyncTask<Void, Void, Void> {
        /**
         * Keeps this default unless the server answers with success "0"; it is the text the error
         * alert shows when no success value was read.
         */
        String message = "Sunucu hatası";
        String success = null;
        /**
         * Hides the activity's field of the same name; only this one is filled.
         */
        JSONArray questions = null;
        private ProgressDialog progressDialog;
        int responseCode;

        /**
         * Posts the login data and category as a form body and reads the whole response. A non-200
         * status stores the code and returns with success still null. Any exception is printed and
         * also leaves success null, which onPostExecute treats as an error.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Map<String, String> requestData = new HashMap<String, String>();
                requestData.put("uretilen_kod", generatedCode);
                requestData.put("sifre", password);
                requestData.put("eposta", emailAdress);
                requestData.put("kategori", givenCategory);
                String query = getQueryViaHashMap(requestData);
                HttpURLConnection connection = null;
                URL url = new URL(AppUtils.serverAddress(EncodedStrings.testQuestionsUrl));
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(query);
                wr.flush();
                // getResponseCode sends the request if it has not gone yet and waits for the
                // status line.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.d("aaa", "http response code is " + connection.getResponseCode());
                    responseCode = connection.getResponseCode();
                    return null;

                }
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }

                    String response = stringBuilder.toString();
                    Log.i("custom_check", "The values received in the store part are as follows:");
                    Log.i("custom_check", response);


                    JSONObject responseJson = new JSONObject(response);
                    success = responseJson.getString("success");
                    Log.d("Sunucudan_Gelen_Cevab ", success);

                    // success is compared as text. Only "1" loads questions and only "0" reads a
                    // message; any other value leaves both untouched.
                    if (success != null && (success.equals("1") || success == "1")) {
                        // Each element needs all six string keys, and getString throws on a
                        // missing one. That ends the loop, keeping the questions parsed so far in
                        // questionList while success is already "1".
                        questions = responseJson.getJSONArray("sorular_indirilsin");
                        for (int i = 0; i < questions.length(); i++) {
                            JSONObject questionObject = questions.getJSONObject(i);

                            String questionId = questionObject.getString("soru_id");
                            String text = questionObject.getString("soru");
                            String correctAnswerText = questionObject.getString("dogruCevap");
                            String wrongAnswerText1 = questionObject.getString("yanlisCevap1");
                            String wrongAnswerText2 = questionObject.getString("yanlisCevap2");
                            String wrongAnswerText3 = questionObject.getString("yanlisCevap3");

                            HashMap<String, String> question = new HashMap<String, String>();

                            // adding each child node to HashMap key => value
                            question.put("soru_id", questionId);
                            question.put("soru", text);
                            question.put("dogruCevap", correctAnswerText);
                            question.put("yanlisCevap1", wrongAnswerText1);
                            question.put("yanlisCevap2", wrongAnswerText2);
                            question.put("yanlisCevap3", wrongAnswerText3);

                            // questionList is written here on the worker thread. AsyncTask makes
                            // these writes visible to onPostExecute, and the UI thread reads them
                            // only after that.
                            questionList.add(question);

                            Log.d("soruid", questionId);
                            Log.d("soru", text);
                            Log.d("dogruCevap", correctAnswerText);
                            Log.d("yanlisCevap1", wrongAnswerText1);
                            Log.d("yanlisCevap2", wrongAnswerText2);
                            Log.d("yanlisCevap3", wrongAnswerText3);
                        }

                    } else if (success.equals("0") || success == "0") {
                        message = responseJson.getString("message");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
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


        /**
         * Does no UI work once the activity is destroyed, not even dismissing the progress dialog.
         * "1" shows a start alert whose button loads the first question and starts the timer. null
         * shows message in an error alert and stays on the page. "0" shows the server message and
         * then returns to the main menu. Any other value shows nothing.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (isDestroyed()) return;
            progressDialog.dismiss();
            // onPostExecute already runs on the UI thread, so runOnUiThread runs the body
            // immediately.
            TestSayfasiOnline.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (success != null && (success.equals("1") || success == "1")) {

                        AlertDialog alert = new AlertDialog.Builder(TestSayfasiOnline.this).create();
                        alert.setTitle("SORULAR YÜKLENDİ");
                        alert.setMessage("Hazır mısın? Test Başlıyor...");
                        alert.setCancelable(false);
                        alert.setButton(Dialog.BUTTON_POSITIVE, "Tamam, Başlat", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startNextQuestion();
                            }
                        });
                        alert.show();

                    } else if (success == null) {
                        AlertDialog alert = new AlertDialog.Builder(TestSayfasiOnline.this).create();
                        alert.setTitle("Hata");
                        alert.setMessage(message);
                        alert.setCancelable(false);
                        alert.setButton(Dialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert.show();
                    } else if (success.equals("0") || success == "0") {
                        AlertDialog alert = new AlertDialog.Builder(TestSayfasiOnline.this).create();
                        alert.setTitle("Uyarı");
                        alert.setMessage(message);
                        alert.setCancelable(false);
                        alert.setButton(Dialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                goToMainMenu();
                            }
                        });
                        alert.show();
                    }
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks input until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(TestSayfasiOnline.this);
            progressDialog.setMessage("Sorular Yükleniyor...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    // Puani sunucuya gonderir, donen cevaba gore mesaj ve sonuc dialogu gosterir
    class SaveScore extends AsyncTask<Void, Void, Void> {
        String message = "";
        String success = null;
        ProgressDialog progressDialog;
        int responseCode;

        /**
         * Follows the same request and read pattern as jsonReadQuestions, sending the login data
         * plus the score as puan_1_hafta. For both "1" and "0", the server's message is kept for
         * the toast.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {
                Map<String, String> requestData = new HashMap<String, String>();
                requestData.put("uretilen_kod", generatedCode);
                requestData.put("sifre", password);
                requestData.put("eposta", emailAdress);
                requestData.put("puan_1_hafta", String.valueOf(score));
                String query = getQueryViaHashMap(requestData);
                HttpURLConnection connection = null;
                URL url = new URL(AppUtils.serverAddress(EncodedStrings.saveScoreUrl));
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
                wr.write(query);
                wr.flush();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.d("aaa", "http response code is " + connection.getResponseCode());
                    responseCode = connection.getResponseCode();
                    return null;

                }
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = "";
                    while ((line = in.readLine()) != null) {
                        stringBuilder.append(line + "\n");
                    }

                    String response = stringBuilder.toString();
                    Log.i("custom_check", "The values received in the store part are as follows:");
                    Log.i("custom_check", response);


                    JSONObject receivedMessage = new JSONObject(response);
                    success = receivedMessage.getString("success");
                    Log.d("sunucucwvabi ", success);

                    if (success != null && (success.equals("1") || success == "1")) {
                        message = receivedMessage.getString("message");

                    } else if (success.equals("0")) {
                        message = receivedMessage.getString("message");

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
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

        /**
         * Unless the activity is destroyed, reports the result and then shows the score popup. "0"
         * gives a red toast and "1" a blue one with the server message. A missing success, or the
         * text null that JSONObject.getString returns for a JSON null, gives an error alert with
         * responseCode; that code stays 0 when the failure was not a non-200 status.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (isDestroyed()) return;
            progressDialog.dismiss();
            TestSayfasiOnline.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (success != null && !success.equals("null")) {
                        if (success.equals("0")) {

                            showRedToast(message);
                        } else if (success.equals("1")) {

                            showBlueToast(message);
                        }

                    } else {
                        AlertDialog alert = new AlertDialog.Builder(TestSayfasiOnline.this).create();
                        alert.setTitle("Hata");
                        alert.setMessage("Sunucuda Hata Oluştu. Lütfen Daha Sonra Tekrar Deneyin.\nHata Kodu: " + String.valueOf(responseCode));
                        alert.setCancelable(false);
                        alert.setButton(Dialog.BUTTON_POSITIVE, "Tamam", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        alert.show();
                    }
                    if (perSecondTimerThread != null && perSecondTimerThread.isAlive()) {
                        stopTimer(progressBar);
                    }
                    showScorePopup();
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(TestSayfasiOnline.this);
            progressDialog.setMessage("Kullanıcı Doğrulanıyor, Lütfen bekleyin...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    // Geri tuşuna basılınca dialog gösteriliyor
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Uyarı Mesajı");
            builder.setMessage("Bu sayfayı kapatmak istiyor musnuz?");
            builder.setCancelable(true);
            builder.setPositiveButton("Evet, Kapat", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    goToMainMenu();
                    dialog.cancel();
                }
            });
            builder.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decrements timeLimitPerQuestion before each one-second sleep and sends the new value. A
     * 60-second question therefore produces messages 59, 58, down to 0, after which the loop ends.
     * An interrupt from stopTimer ends the loop whether it comes during the sleep or between
     * ticks; the catch restores the interrupt flag before breaking.
     */
    public class CountdownThread extends Thread implements Runnable {
        @Override
        public void run() {
            while (timeLimitPerQuestion > 0 && isInterrupted() == false) {
                try {
                    timeLimitPerQuestion--;
                    Message m = new Message();
                    m.arg1 = timeLimitPerQuestion;
                    timerHandler.sendMessage(m);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();

                    break;

                }
            }

        }

    }

    /**
     * Interrupts a countdown that is still running, then releases both SoundPools, which
     * initSounds creates on every onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (perSecondTimerThread != null && perSecondTimerThread.isAlive()) {
            stopTimer(progressBar);
        }
        correctSoundPool.release();
        wrongSoundPool.release();
    }

    /**
     * Resets the shared counter to totalSeconds before starting a fresh thread, because
     * CountdownThread counts down from whatever value it finds. Each call creates a new thread.
     */
    public void startTimer(View view) {
        timeLimitPerQuestion = totalSeconds;
        progressBar.setProgress(timeLimitPerQuestion);
        perSecondTimerThread = new CountdownThread();
        perSecondTimerThread.start();

    }

    /**
     * Needs a non-null perSecondTimerThread, and every caller in this class checks that it is
     * non-null and alive first. The counter and both progress views go back to totalSeconds, ready
     * for the next question.
     */
    public void stopTimer(View view) {
        // interrupt wakes the thread from its sleep with an InterruptedException, so it stops
        // without finishing the current second.
        perSecondTimerThread.interrupt();
        perSecondTimerThread = null;
        timeLimitPerQuestion = totalSeconds;
        progressBar.setProgress(timeLimitPerQuestion);
        progressTextView.setText(String.valueOf(totalSeconds));
    }

}
