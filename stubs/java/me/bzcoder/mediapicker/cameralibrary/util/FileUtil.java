// Stand-in for SmartMediaPicker's camera FileUtil, which can't be had here (the library is not
// available): saveBitmap writes a bitmap as a JPEG into a folder of the external storage.
package me.bzcoder.mediapicker.cameralibrary.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileUtil {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private FileUtil() {
    }

    /**
     * Saves the bitmap as a JPEG under Environment.getExternalStorageDirectory()/dir (created when
     * missing) with a unique name and returns its absolute path, or null on failure (null bitmap,
     * folder or file not writable).
     */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), dir == null ? "" : dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }
}
