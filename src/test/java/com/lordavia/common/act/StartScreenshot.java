package com.lordavia.common.act;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.lordavia.camerarange.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import lordavia.backend.BackendServer;
import lordavia.backend.TestBackend;

/**
 * The app's start, run by hand (its name keeps it out of the normal test run):
 * {@code mvn -q test -Dtest=StartScreenshot}. It starts the backend stand-in, runs the app from
 * the launcher intent through consent and the splash to the main screen, and saves a picture of
 * that screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenshot {

    @Test
    public void startAndSaveTheMainScreen() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            TestBackend.initApp(RuntimeEnvironment.getApplication());
            MainActivity main = Start.toMainScreen();
            DisplayMetrics display = main.getResources().getDisplayMetrics();
            View decor = main.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, display.widthPixels, display.heightPixels);
            Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/main-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Main screen: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
