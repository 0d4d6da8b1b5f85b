package com.am.zjqx.uploaddisaster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.am.zjqx.uploaddisaster.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The README's start: MyApp and MainActivity under Robolectric, with the stand-in server and a location fix;
 * prints the main screen's title. Run it with -Dtest=AppStart; with -Drobolectric.graphicsMode=NATIVE it also writes
 * target/screenshots/main.png, since in the default graphics mode a drawing shows nothing.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws IOException {
        MainActivity main = startMain();
        waitFor(() -> MyApp.currLoc.getValue() != null);
        System.out.println("main screen title: " + text(main, R.id.tv_title));
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            return;
        }
        View decor = main.getWindow().getDecorView();
        decor.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot.dir", "target/screenshots"), "main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
