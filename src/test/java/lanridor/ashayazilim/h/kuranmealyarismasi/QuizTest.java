/*
 * Plays the online quiz against the server that the base class starts for each test. Each test
 * logs in, opens the test screen from the main tile, dismisses the "ready" dialog with ok() and
 * then answers by working the right option out of the question text. Robolectric's main looper is
 * moved on by hand with later(), so every pause between an answer's dialog and the next question
 * needs an explicit clock step. Private fields of the screen are read or set by reflection to
 * check counters and sound pools, and to shorten the time limit.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.IntPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa.Skorlar;
import lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa.TestSayfasiOnline;
import lanridor.ashayazilim.h.kuranmealyarismasi.yarismaa.yanlislarOnline;
import lanridor.ashayazilim.kuranmealyarismasi.database.SettingsDatabase;
import lanridor.ashayazilim.kuranmealyarismasi.database.WrongAnswerDatabase;

public class QuizTest extends OnlineTest {
    static final int[] OPTIONS = {R.id.tv_testA, R.id.tv_testB, R.id.tv_testC, R.id.tv_testD};

    /** The test screen from the main screen's test tile, its 40 questions loaded. */
    static TestSayfasiOnline openTest(MainActivity main) {
        click(main, R.id.test_layout);
        TestSayfasiOnline t = follow(main, TestSayfasiOnline.class);
        // Runs pending main-looper work so the loaded questions and the ready dialog are in place
        // before the message is read.
        idle();
        assertEquals("Hazır mısın? Test Başlıyor...", message(dialog()));
        return t;
    }

    static void later(int ms) {
        // Moves the main looper's clock forward and runs each task due in that span, so timers and
        // delayed posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The right answer of the stand-in's questions: "... a ile b toplanınca ...". */
    static String rightAnswer(TestSayfasiOnline t) {
        // The server's questions carry two numbers after a colon and the right option is their
        // sum, so ": 12 ile 30 " yields "42".
        Matcher m = Pattern.compile(": (\\d+) ile (\\d+) ").matcher(text(t, R.id.tv_testSorusu));
        assertTrue(m.find());
        return String.valueOf(Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)));
    }

    /** Answers question i rightly or wrongly; returns what it adds to the score. */
    static int answer(TestSayfasiOnline t, boolean right) throws Exception {
        TextView remaining = (TextView) t.findViewById(R.id.progressBar_text);
        // The remaining-time text is empty until a question is on screen, so waiting for it makes
        // sure the question read next is the current one.
        waitUntil(() -> remaining.getText().length() > 0);
        String answer = rightAnswer(t);
        for (int id : OPTIONS) {
            // With right true this picks the first option equal to the answer, with right false
            // the first one that differs.
            if (text(t, id).equals(answer) == right) {
                // The gain is taken before the click, while the counter still shows the time left:
                // with 13 seconds left a right answer adds 20 + 13 = 33, and a wrong one adds
                // nothing.
                int added = right ? 20 + Integer.parseInt(remaining.getText().toString()) : 0;
                click(t, id);
                assertEquals(right ? "Doğru" : "Yanlış", ((TextView) dialog().findViewById(R.id.tv_dogru_yanlis)).getText().toString());
                // Two clock steps: the first covers the answer dialog, the second the move to the
                // next question.
                later(1000);
                later(700);
                return added;
            }
        }
        throw new AssertionError("no option to pick");
    }

    static int answerAll(TestSayfasiOnline t, IntPredicate right) throws Exception {
        int score = 0;
        for (int i = 0; i < 40; i++) {
            score += answer(t, right.test(i));
        }
        // Gives the screen time, after the last question, to send the score and show the result
        // popup.
        later(2500);
        return score;
    }

    @Test
    public void wholeTestScoresRightAnswersAndTimeAndSendsTheScore() throws Exception {
        TestSayfasiOnline t = openTest(loggedIn("ayse@ornek.com", "ayse1234"));
        ok();
        // i % 4 != 3 makes every fourth question wrong: indices 3, 7, …, 39 give 10 wrong and 30
        // right, which the popup counts below confirm.
        int score = answerAll(t, i -> i % 4 != 3);
        // 960 is this user's weekly total on the server before the run, the same value the scores
        // test finds in the first week's second row; the toast reports it plus this run's score.
        assertEquals("Puanınız kaydedildi. Bu haftaki toplam puanınız: " + (960 + score), toast());
        View popup = dialog().findViewById(R.id.tv_dialog_dogru).getRootView();
        assertEquals("30", ((TextView) popup.findViewById(R.id.tv_dialog_dogru)).getText().toString());
        assertEquals("10", ((TextView) popup.findViewById(R.id.tv_dialog_yanlis)).getText().toString());
        assertEquals(String.valueOf(score), ((TextView) popup.findViewById(R.id.count_animation_textView)).getText().toString());

        // the wrong answers, each with the marked and the right option
        click(popup.findViewById(R.id.layout_dialog_yanlis));
        yanlislarOnline wrong = follow(t, yanlislarOnline.class);
        ListView list = (ListView) wrong.findViewById(R.id.listem_kelime_listesi);
        // One row per wrong answer, matching the 10 wrong picks.
        assertEquals(10, list.getAdapter().getCount());
        View row = row(list, 0);
        int marked = 0, shownRight = 0;
        // In a row exactly one option carries the wrong-answer background, the one that was
        // marked, and exactly one the right-answer background.
        for (int id : new int[] {R.id.tv_secenek1, R.id.tv_secenek2, R.id.tv_secenek3, R.id.tv_secenek4}) {
            int background = shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
            if (background == R.drawable.yanlis_cevap_gosteriliyor) marked++;
            if (background == R.drawable.dogru_cevap_gosteriliyor) shownRight++;
        }
        assertEquals(1, marked);
        assertEquals(1, shownRight);

        // the score reaches the scores list
        click(popup.findViewById(R.id.tv_dialog_skor));
        Skorlar scores = follow(t, Skorlar.class);
        ListView week = (ListView) scores.findViewById(R.id.listview1);
        // The scores list groups thousands with a dot, as German formatting does: 960 + 274 = 1234
        // is shown as "1.234".
        String shown = new java.text.DecimalFormat("#,###", new java.text.DecimalFormatSymbols(java.util.Locale.GERMANY)).format(960 + score);
        boolean found = false;
        for (int i = 0; i < week.getAdapter().getCount(); i++) {
            View r = row(week, i);
            if (((TextView) r.findViewById(R.id.tv_adsoyad)).getText().toString().equals("2-Ayşe KAYA")) {
                assertEquals(shown, ((TextView) r.findViewById(R.id.tv_puan)).getText().toString());
                found = true;
            }
        }
        assertTrue(found);
    }

    @Test
    public void noWrongAnswersGivesTheEmptyListToast() throws Exception {
        TestSayfasiOnline t = openTest(loggedIn("ahmet@ornek.com", "ahmet123"));
        ok();
        // Every answer is right, so the wrong-answers screen has no rows and shows its empty-list
        // toast.
        answerAll(t, i -> true);
        click(dialog().findViewById(R.id.layout_dialog_yanlis));
        yanlislarOnline wrong = follow(t, yanlislarOnline.class);
        assertEquals(0, ((ListView) wrong.findViewById(R.id.listem_kelime_listesi)).getAdapter().getCount());
        assertEquals("Herhangi Bir Kayıt Eklenmemiş", toast());
    }

    @Test
    public void soundsFollowTheSettingAndItsToggle() throws Exception {
        TestSayfasiOnline t = openTest(loggedIn("ahmet@ornek.com", "ahmet123"));
        ok();
        // The pools are private fields, read by reflection so their Robolectric shadows can report
        // which sound resources were played.
        SoundPool right = (SoundPool) field(t, "correctSoundPool");
        SoundPool wrong = (SoundPool) field(t, "wrongSoundPool");
        answer(t, true);
        assertTrue(shadowOf(right).wasResourcePlayed(R.raw.dogru));
        answer(t, false);
        assertTrue(shadowOf(wrong).wasResourcePlayed(R.raw.yanlis));

        // The toggle writes its state to SettingsDatabase at once, "seskapali" when off and
        // "sesacik" when on.
        click(t, R.id.ses_ac_kapa);
        assertEquals("seskapali", new SettingsDatabase(t).getSound());
        shadowOf(right).clearPlayed();
        answer(t, true);
        assertFalse(shadowOf(right).wasResourcePlayed(R.raw.dogru));
        click(t, R.id.ses_ac_kapa);
        assertEquals("sesacik", new SettingsDatabase(t).getSound());
    }

    @Test
    public void optionsCountOnlyWhileAQuestionIsShown() throws Exception {
        TestSayfasiOnline t = openTest(loggedIn("ahmet@ornek.com", "ahmet123"));
        ok();
        TextView remaining = (TextView) t.findViewById(R.id.progressBar_text);
        waitUntil(() -> remaining.getText().length() > 0);
        // frames wait, so that the animations between two questions take no time of the clock
        ShadowChoreographer.setPaused(true);
        // This tap answers question 1; the 1000 ms step lets its answer dialog close.
        click(t, OPTIONS[0]);
        later(1000);
        // tapped after the answer's dialog closes, before the next question comes
        click(t, OPTIONS[1]);
        later(1000);
        later(700);
        // The second tap counted for nothing: the counter moved on once and the right and wrong
        // counts add up to one.
        assertEquals("2 / 40", text(t, R.id.tv_soru_numarasi));
        assertEquals(1, (int) (Integer) field(t, "rightAnswerCount") + (int) (Integer) field(t, "wrongAnswerCount"));
    }

    @Test
    public void withTheConnectionLostNoQuestionComesAndTheOptionsDoNothing() {
        MainActivity main = loggedIn("ahmet@ornek.com", "ahmet123");
        click(main, R.id.test_layout);
        // The network goes away after the tile click but before the test screen is built, so the
        // screen starts with no active connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestSayfasiOnline t = follow(main, TestSayfasiOnline.class);
        assertEquals(t.getString(R.string.internet_yok), toast());
        click(t, OPTIONS[0]);
        later(1000);
        later(700);
        assertEquals(0, new WrongAnswerDatabase(t).getWrongAnswerCount());
    }

    @Test
    public void anUnansweredQuestionIsSavedAsEmptyWhenTheTimeRunsOut() throws Exception {
        TestSayfasiOnline t = openTest(loggedIn("ahmet@ornek.com", "ahmet123"));
        ok();
        // One wrong answer is saved first, so the database holds one row before the time-out.
        answer(t, false);
        Field seconds = TestSayfasiOnline.class.getDeclaredField("timeLimitPerQuestion");
        seconds.setAccessible(true);
        // A limit of 1 second makes the next question run out quickly.
        seconds.setInt(t, 1);
        waitUntil(() -> "Boş Geçtiniz".equals(((TextView) dialog().findViewById(R.id.tv_dogru_yanlis)).getText().toString()));
        assertEquals(2, new WrongAnswerDatabase(t).getWrongAnswerCount());
        android.database.Cursor saved = new WrongAnswerDatabase(t).getAllWrongAnswers();
        saved.moveToLast();
        // Two rows, the wrong answer and the skipped question; the ninth column of the newest row
        // holds "0" for a question left unanswered.
        assertEquals("0", saved.getString(8));
    }
}
