package com.am.zjqx.uploaddisaster;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * 媒体选择器的图片加载引擎
 */
public class Glide4Engine implements ImageEngine {
}
