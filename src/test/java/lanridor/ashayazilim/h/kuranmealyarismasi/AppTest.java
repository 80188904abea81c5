package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user does: start MainActivity, tap, type, follow the started screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void runAsyncTasksInline() {
        // AsyncTasks run on the calling thread, so their results are posted by the time idle()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    static void idle() {
        // Runs everything posted to the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on real background threads (loopj) that posts back to the main looper. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 15000 ms, about 750 rounds. The sleep gives the background
        // threads real time to run.
        for (int waited = 0; waited < 15000 && !done.getAsBoolean(); waited += 20) {
            idle();
            Thread.sleep(20);
        }
        // One more pass delivers posts made during the last sleep before the final check.
        idle();
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The screen that the last tap started, created from the very intent the app sent. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the sent intent, so the extras the app put in reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(Dialog d, int id) {
        click(d.findViewById(id));
    }

    static void type(EditText field, String text) {
        field.setText(text);
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Text of the latest toast, the app's own coloured toasts included. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        // A plain toast has no custom view, so its text comes from the shadow.
        if (t.getView() == null) return ShadowToast.getTextOfLatestToast();
        // The app's coloured toasts carry their text in one of these views.
        for (int id : new int[] {R.id.kirmizitext, R.id.mavitext, R.id.saritext}) {
            TextView tv = t.getView().findViewById(id);
            if (tv != null) return tv.getText().toString();
        }
        return null;
    }

    /** Binds row i of a list through the app's own adapter, with its click listeners. */
    static View row(ListView list, int i) {
        // A null convertView makes the adapter inflate a fresh row and bind this item's listeners.
        return list.getAdapter().getView(i, null, list);
    }
}
