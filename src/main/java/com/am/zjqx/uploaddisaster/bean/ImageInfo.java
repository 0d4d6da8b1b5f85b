/*
 * Parcelable pair of a media file path and its thumbnail path, so picked items can travel between
 * activities as an ArrayList extra in an Intent. The parcel constructor reads the two strings in
 * the same order that writeToParcel writes them, and CREATOR uses that constructor to rebuild
 * instances.
 */
package com.am.zjqx.uploaddisaster.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选中的图片或视频：原文件路径和缩略图路径
 */
public class ImageInfo implements Parcelable {

    public String imagePath;
    public String thumbnailPath;

    public ImageInfo(String imagePath, String thumbnailPath) {
        this.imagePath = imagePath;
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Must read imagePath and then thumbnailPath, matching writeToParcel; if either order changes
     * alone, the two fields swap.
     */
    protected ImageInfo(Parcel in) {
        imagePath = in.readString();
        thumbnailPath = in.readString();
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeString(thumbnailPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
