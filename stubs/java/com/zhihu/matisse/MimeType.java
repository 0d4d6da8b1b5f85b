// Stand-in for Matisse's MimeType, which can't be had here (the library is not available): only
// the two checks callers use, by the "image/" and "video/" prefix of a MIME type (null-safe).
package com.zhihu.matisse;

import java.util.Locale;

public final class MimeType {
    private MimeType() {
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("image/");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("video/");
    }
}
