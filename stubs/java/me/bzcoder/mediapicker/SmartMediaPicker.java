// Stand-in for the SmartMediaPicker library (photo/video picker with its own camera and grid),
// which can't be had here. show() hands the choice to the system's picker (ACTION_GET_CONTENT
// under REQUEST_CODE), and getResultData turns what it returns into file paths, copying content:
// Uris into the app's cache, and keeping no more images and videos than the picker last shown allowed.
package me.bzcoder.mediapicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.bzcoder.mediapicker.config.MediaPickerEnum;

public class SmartMediaPicker {
    /** The request code show() starts the system picker with. */
    public static final int REQUEST_CODE = 0x4D50;

    // Limits of the picker last shown; getResultData is static, so they are kept here.
    private static int lastMaxImages = 9;
    private static int lastMaxVideos = 1;

    private final Builder builder;

    private SmartMediaPicker(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public void show() {
        lastMaxImages = builder.maxImages;
        lastMaxVideos = builder.maxVideos;
        String[] types = lastMaxVideos > 0 ? new String[] {"image/*", "video/*"} : new String[] {"image/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types[0]);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, lastMaxImages + lastMaxVideos > 1);
        builder.activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The chosen files' paths for this picker's own successful result, else an empty list. */
    public static List<String> getResultData(Context context, int requestCode, int resultCode, Intent data) {
        List<String> paths = new ArrayList<>();
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return paths;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        int images = 0;
        int videos = 0;
        for (Uri uri : uris) {
            String path = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? copyToCache(context, uri) : uri.getPath();
            String mime = getFileType(path);
            if (MimeType.isImage(mime) && images < lastMaxImages) {
                images++;
                paths.add(path);
            } else if (MimeType.isVideo(mime) && videos < lastMaxVideos) {
                videos++;
                paths.add(path);
            }
        }
        return paths;
    }

    /** The MIME type for the path's file extension, or null when unknown. */
    public static String getFileType(String path) {
        if (path == null || path.lastIndexOf('.') < 0) {
            return null;
        }
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    // Copies a content: Uri into the cache under its last path segment; null when it can't be read.
    private static String copyToCache(Context context, Uri uri) {
        File file = new File(context.getCacheDir(), uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static class Builder {
        private final Activity activity;
        private int maxImages = 9;
        private int maxVideos = 1;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** Kept for the callers; the system picker numbers nothing. */
        public Builder withCountable(boolean countable) {
            return this;
        }

        /** Kept for the callers; the stand-in has no camera to mirror. */
        public Builder withIsMirror(boolean mirror) {
            return this;
        }

        public Builder withMaxImageSelectable(int max) {
            this.maxImages = max;
            return this;
        }

        public Builder withMaxVideoSelectable(int max) {
            this.maxVideos = max;
            return this;
        }

        /** Kept for the callers; the system picker draws its own grid. */
        public Builder withImageEngine(ImageEngine engine) {
            return this;
        }

        /** Only BOTH exists: what may be picked follows the image and video limits. */
        public Builder withMediaPickerType(MediaPickerEnum type) {
            return this;
        }

        public SmartMediaPicker build() {
            return new SmartMediaPicker(this);
        }
    }
}
