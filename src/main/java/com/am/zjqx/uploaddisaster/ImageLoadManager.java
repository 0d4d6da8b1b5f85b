/*
 * Single-instance enum that loads a local image file into an ImageView through Glide, using the
 * view's own context.
 */
package com.am.zjqx.uploaddisaster;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 图片加载（Glide 4）
 */
public enum ImageLoadManager {
    INSTANCE;

    public void loadImage(ImageView imageView, String path) {
        Glide.with(imageView.getContext()).load(new File(path)).into(imageView);
    }
}
