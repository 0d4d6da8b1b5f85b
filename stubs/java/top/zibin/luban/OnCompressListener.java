// Stand-in for Luban's progress callback, which can't be had here (the library is not available):
// onStart once, then onSuccess or onError per file, all on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
