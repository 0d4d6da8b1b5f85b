// Stand-in for Matisse's image-loading engine, which can't be had here (the library is not
// available). Empty: the stand-in picker hands selection to the system picker and draws no grid,
// so nothing ever calls an engine.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
