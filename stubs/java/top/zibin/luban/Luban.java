// Stand-in for the Luban image compressor, which can't be had here (the library is not
// available). launch() calls onStart on the main thread, then on a background thread turns each
// path into a JPEG (scaled so the longer side is at most 1280 px, quality 60, unique name)
// in the target dir, reporting each file with onSuccess on the main thread. Paths the filter
// refuses and files of ignoreBy KB or less are reported as the original file; a file that is
// missing or cannot be decoded or written is reported with onError.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(List<String> paths) {
            this.paths.addAll(paths);
            return this;
        }

        public Builder ignoreBy(int kb) {
            this.ignoreByKb = kb;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            List<String> work = new ArrayList<>(paths);
            OnCompressListener l = listener;
            CompressionPredicate p = predicate;
            long ignoreBytes = ignoreByKb * 1024L;
            File dir = targetDir != null ? new File(targetDir) : cacheDir();
            runOnMain(main, () -> {
                if (l != null) {
                    l.onStart();
                }
            });
            Thread worker = new Thread(() -> {
                for (String path : work) {
                    File result;
                    Throwable error = null;
                    try {
                        result = compress(path, p, ignoreBytes, dir);
                    } catch (Throwable e) {
                        result = null;
                        error = e;
                    }
                    File file = result;
                    Throwable failure = error;
                    main.post(() -> {
                        if (l == null) {
                            return;
                        }
                        if (failure != null) {
                            l.onError(failure);
                        } else {
                            l.onSuccess(file);
                        }
                    });
                }
            }, "Luban");
            worker.setDaemon(true);
            worker.start();
        }

        private File cacheDir() {
            File dir = context.getExternalCacheDir();
            return new File(dir != null ? dir : context.getCacheDir(), "luban");
        }

        private static void runOnMain(Handler main, Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                main.post(r);
            }
        }
    }

    private static File compress(String path, CompressionPredicate predicate, long ignoreBytes, File dir) throws IOException {
        File source = new File(path == null ? "" : path);
        if (predicate != null && !predicate.apply(path)) {
            return source;
        }
        if (!source.isFile()) {
            throw new FileNotFoundException(path);
        }
        if (source.length() <= ignoreBytes) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("cannot decode " + path);
        }
        // Decodes with the largest power-of-two sample that keeps the longer side at least
        // MAX_SIDE, then scales down to exactly MAX_SIDE when still larger.
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, "luban_" + System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                throw new IOException("cannot write " + out);
            }
        } catch (IOException | RuntimeException e) {
            out.delete();
            throw e;
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
