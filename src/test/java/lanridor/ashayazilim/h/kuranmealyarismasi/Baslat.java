package lanridor.ashayazilim.h.kuranmealyarismasi;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sunucu.SunucuStandIn;

/**
 * The start (README): Robolectric is the device. Starts the server stand-in on the port of the
 * "sunucu" setting, launches the manifest's launcher activity as the home screen does and leaves a
 * picture of the first screen in target/baslat.png. Not a test: the surefire run leaves it out,
 * `-Dtest=Baslat` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Baslat {

    @Test
    public void start() throws Exception {
        // Started before launch, so the first screen's requests reach it.
        SunucuStandIn server = SunucuStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher is taken from the manifest, as the home screen does.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window, so the decor view is laid out with a real size. At
        // 360x640 dp on xhdpi that is about 720x1280 px; createBitmap refuses a zero size.
        Activity first = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        View screen = first.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/baslat.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        server.close();
        System.out.println("Started " + launcher.getSimpleName() + ", first screen: " + png.getAbsolutePath());
    }
}
