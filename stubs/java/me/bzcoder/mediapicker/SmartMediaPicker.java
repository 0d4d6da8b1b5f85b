// Stand-in for the SmartMediaPicker library (photo/video picker with its own camera and grid),
// which can't be had here. show() hands the choice to the system's picker
// (ACTION_GET_CONTENT under REQUEST_CODE), and getResultData turns what it returns into file paths,
// copying content: Uris into the app's cache, and keeping no more images and videos than the
// picker last shown allowed.
package me.bzcoder.mediapicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.ImageEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import me.bzcoder.mediapicker.config.MediaPickerEnum;

public class SmartMediaPicker {
    /** The request code show() starts the system picker with. */
    public static final int REQUEST_CODE = 0x4D50;

    // Limits of the picker last shown; getResultData is static, so they are kept here.
    private static volatile int lastMaxImages = 9;
    private static volatile int lastMaxVideos = 1;

    private final Activity activity;
    private final int maxImages;
    private final int maxVideos;

    private SmartMediaPicker(Builder builder) {
        this.activity = builder.activity;
        this.maxImages = Math.max(0, builder.maxImages);
        this.maxVideos = Math.max(0, builder.maxVideos);
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    /** Starts the system picker; does nothing when neither an image nor a video may be chosen. */
    public void show() {
        if (maxImages == 0 && maxVideos == 0) {
            return;
        }
        lastMaxImages = maxImages;
        lastMaxVideos = maxVideos;
        String[] types = maxImages > 0 && maxVideos > 0 ? new String[] {"image/*", "video/*"}
                : new String[] {maxImages > 0 ? "image/*" : "video/*"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(types[0]);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        if (maxImages + maxVideos > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** The chosen files' paths for this picker's own successful result, else an empty list. */
    public static List<String> getResultData(Context context, int requestCode, int resultCode, Intent data) {
        List<String> paths = new ArrayList<>();
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return paths;
        }
        Set<Uri> uris = new LinkedHashSet<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        ContentResolver resolver = context.getContentResolver();
        int images = 0;
        int videos = 0;
        for (Uri uri : uris) {
            String scheme = uri.getScheme();
            boolean content = ContentResolver.SCHEME_CONTENT.equals(scheme);
            String name = null;
            String mime;
            if (content) {
                name = displayName(resolver, uri);
                mime = contentType(resolver, uri);
                if (mime == null) {
                    mime = getFileType(name);
                }
            } else if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
                mime = getFileType(uri.getPath());
            } else {
                continue;
            }
            // Skips images and videos over their limits and files that are neither.
            if (MimeType.isImage(mime) ? images >= lastMaxImages : !MimeType.isVideo(mime) || videos >= lastMaxVideos) {
                continue;
            }
            String path = content ? copyToCache(context, resolver, uri, name, mime) : uri.getPath();
            if (path == null) {
                continue;
            }
            if (MimeType.isImage(mime)) {
                images++;
            } else {
                videos++;
            }
            paths.add(path);
        }
        return paths;
    }

    /** The MIME type for the path's file extension, or null when unknown. */
    public static String getFileType(String path) {
        String ext = extension(path);
        return ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    private static String extension(String path) {
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            name = null;
        }
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = "media";
        }
        return name.replace('/', '_');
    }

    private static String contentType(ContentResolver resolver, Uri uri) {
        try {
            return resolver.getType(uri);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // Copies the content under its own name (plus an extension from the MIME type when it has
    // none) into <external cache or cache>/media_picker, never over an earlier copy.
    private static String copyToCache(Context context, ContentResolver resolver, Uri uri, String name, String mime) {
        if (extension(name) == null) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (ext != null) {
                name = name + "." + ext;
            }
        }
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "media_picker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        String stem = dot > 0 ? name.substring(0, dot) : name;
        String suffix = dot > 0 ? name.substring(dot) : "";
        File file = new File(dir, name);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, stem + "_" + i + suffix);
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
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
