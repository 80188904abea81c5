/*
 * Exercises the reader's audio list. Each row's map carries an "indi_mi" flag, "evet" once the
 * verse file is on disk and "hayir" otherwise, and the tests poll it while downloads run on
 * background threads. The cases cover per-verse download, play and pause, repeated sequential
 * play, deletion and the reload on a page turn. They also cover the storage permission flow
 * through the fragment tagged "izin", a file the server cannot supply, and whole-sure downloads
 * from sesDosyalariIndir.
 */
package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.io.File;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import lanridor.ashayazilim.h.kuranmealyarismasi.indir.sesDosyalariIndir;
import lanridor.ashayazilim.kuranmealyarismasi.database.MealDatabase;

public class AudioTest extends OnlineTest {

    @Before
    public void storageAllowedAndFilesPlayable() {
        // Granting the storage permission up front lets download() skip the rationale; the
        // permission test denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Every file reports a 1000 ms duration and no preparation delay, so a playback ends after
        // one second of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @SuppressWarnings("unchecked")
    static String state(ListView list, int i) {
        // Items of this adapter are HashMap<String, String>, hence the unchecked cast.
        return ((HashMap<String, String>) list.getAdapter().getItem(i)).get("indi_mi");
    }

    static ListView audio(mealOku r) {
        return (ListView) r.findViewById(R.id.listviewSesCalma);
    }

    /** Download icon of row i, "Evet" in the confirm dialog, then the download from the server. */
    static void download(mealOku r, int i) throws InterruptedException {
        click(row(audio(r), i).findViewById(R.id.im_indir));
        assertEquals("Ses dosyası indirilsin mi?", message(dialog()));
        ok();
        // Polls until row i shows the file as downloaded; waitUntil fails after about 15 seconds.
        waitUntil(() -> "evet".equals(state(audio(r), i)));
    }

    @Test
    public void aVerseFileIsDownloadedPlayedRepeatedInSequenceAndDeleted() throws Exception {
        mealOku r = ReaderTest.openReader();
        assertEquals(7, audio(r).getAdapter().getCount());
        download(r, 0);
        assertEquals("Ses dosyası indirildi", toast());
        assertTrue(new File(r.getFilesDir(), "001001.mp3").exists());
        download(r, 1);

        click(row(audio(r), 0).findViewById(R.id.im_play));
        assertTrue(r.playing);
        click(r, R.id.im_ses_durdur);
        assertFalse(r.playing);
        click(r, R.id.im_ses_durdur);
        assertTrue(r.playing);
        // 1100 ms passes the 1000 ms duration set above, so playback has finished.
        QuizTest.later(1100);
        assertFalse(r.playing);

        // repeat count 2, sequential play from the first verse
        click(r, R.id.im_tekrar_sayisi);
        EditText count = (EditText) ((FrameLayout) dialog().findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // With a repeat count of 2 each file plays twice. At 1100 ms the first file is in its
        // second pass, at 2100 ms the second file has started and the first player is at END, and
        // after another 2100 ms both passes of the second file are over. Only rows 0 and 1 are
        // downloaded, so the reader then reports the end of the downloaded verses.
        type(count, "2");
        ok();
        click(row(audio(r), 0).findViewById(R.id.im_play_sirali));
        MediaPlayer first = r.player;
        QuizTest.later(1100);
        assertEquals("001001.mp3", r.audioFileName);
        QuizTest.later(1000);
        assertEquals("001002.mp3", r.audioFileName);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        QuizTest.later(2100);
        assertEquals("İndirilen Ayetlerinin sonuna geldik", message(dialog()));
        ok();

        // Deleting asks for confirmation, removes the file and sets only that row's flag back to
        // "hayir".
        click(row(audio(r), 0).findViewById(R.id.im_sil));
        assertEquals("Ses dosyası silinsin mi?", message(dialog()));
        ok();
        assertFalse(new File(r.getFilesDir(), "001001.mp3").exists());
        assertEquals("hayir", state(audio(r), 0));
        assertEquals("evet", state(audio(r), 1));

        // deleting the last file keeps the folder that the next download writes to
        click(row(audio(r), 1).findViewById(R.id.im_sil));
        ok();
        download(r, 0);
    }

    @Test
    public void thePageTurnReloadsTheAudioListWhileItIsShown() {
        mealOku r = ReaderTest.openReader();
        ListView list = audio(r);
        // performClick without idle leaves the reload pending on the main looper.
        r.findViewById(R.id.im_sayfa_arttir).performClick();
        // a frame lays the list out again before the reload ends
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);
        idle();
        // The second page holds five verses.
        assertEquals(5, list.getAdapter().getCount());
    }

    /** The rationale, then the system's answer to the request of the permission builder; none when cancelled. */
    static void answerPermission(mealOku r, int... answer) {
        // The first ok() confirms the download and the second accepts the rationale, which adds
        // the request fragment.
        click(row(audio(r), 0).findViewById(R.id.im_indir));
        ok();
        assertEquals("Ses kayıtlarınızı cihazınıza indirebilmeniz için bu izni onaylamanız gerekmektedir.", message(dialog()));
        ok();
        android.app.Fragment request = r.getFragmentManager().findFragmentByTag("izin");
        // 4 is the request code PermissionRequest uses. An empty answer gives empty results, as a
        // cancelled request does, and PermissionRequest reports that as a denial.
        request.onRequestPermissionsResult(4, answer.length == 0 ? new String[0] : new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, answer);
        idle();
        // The fragment removes itself before reporting, and idle() applies that commit.
        assertEquals(null, r.getFragmentManager().findFragmentByTag("izin"));
    }

    @Test
    public void withoutThePermissionTheRationaleIsShownAndOnlyAGrantDownloads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        mealOku r = ReaderTest.openReader();
        // Two refusals: a cancelled request and an explicit denial.
        for (int[] refused : new int[][] {{}, {android.content.pm.PackageManager.PERMISSION_DENIED}}) {
            answerPermission(r, refused);
            // About 500 ms of looper and wall time, so any download that had started would have
            // had time to write the file.
            for (int i = 0; i < 25; i++) {
                idle();
                Thread.sleep(20);
            }
            assertFalse(new File(r.getFilesDir(), "001001.mp3").exists());
        }

        answerPermission(r, android.content.pm.PackageManager.PERMISSION_GRANTED);
        waitUntil(() -> "evet".equals(state(audio(r), 0)));
    }

    @Test
    public void aFileTheServerLacksIsReported() throws Exception {
        MainActivity main = startApp();
        // The file name is changed before the reader opens, so the list picks up a name the server
        // does not have.
        new MealDatabase(main).getWritableDatabase().execSQL("update Sound set FileName = ? where SoundID = ?", new Object[] {"001003x.mp3", 3});
        click(main, R.id.meal_layout);
        mealOku r = follow(main, mealOku.class);
        click(row(audio(r), 2).findViewById(R.id.im_indir));
        ok();
        waitUntil(() -> "Ses dosyası indirilemedi".equals(toast()));
        assertFalse(new File(r.getFilesDir(), "001003x.mp3").exists());
        // A failed download leaves no file and keeps the row flagged "hayir".
        assertEquals("hayir", state(audio(r), 2));
    }

    @Test
    public void eachSureIsDownloadedWholeAndMarked() throws Exception {
        mealOku r = ReaderTest.openReader();
        click(r, R.id.meal_ozellikler);
        click(dialog(), R.id.menu_ssesDosyaiIndir);
        sesDosyalariIndir s = follow(r, sesDosyalariIndir.class);
        ListView sures = (ListView) s.findViewById(R.id.listviewSesDosyalari);
        // Item 1 is the Fatiha sure; item 0 is another sure.
        assertEquals("Fatiha", ((HashMap<?, ?>) sures.getAdapter().getItem(1)).get("SureName"));

        for (int sure : new int[] {1, 0}) {
            click(row(sures, sure).findViewById(R.id.im_indir));
            ok();
            waitUntil(() -> "evet".equals(state((ListView) s.findViewById(R.id.listviewSesDosyalari), sure)));
        }
        // The two sures together give 16 files.
        assertEquals(16, s.getFilesDir().list((dir, name) -> name.endsWith(".mp3")).length);

        // A sure already on disk gets a toast instead of the confirm dialog.
        click(row(sures, 1).findViewById(R.id.im_indir));
        assertEquals("Bu ses dosyaları daha önce indirilmiş", toast());
    }
}
