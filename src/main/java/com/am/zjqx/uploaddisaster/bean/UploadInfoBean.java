/*
 * Write-only holder of a disaster report: user id, description, level, type, address, happen time
 * and images, all kept as strings and set one by one.
 */
package com.am.zjqx.uploaddisaster.bean;

/**
 * 上报的灾情信息，以JSON提交
 */
public class UploadInfoBean {

    private String userId;
    private String description;
    private String disLevel;
    private String disType;
    private String address;
    private String happenTime;
    /**
     * Images are a single string rather than a list, so the caller must pack more than one image
     * into it.
     */
    private String images;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisLevel(String disLevel) {
        this.disLevel = disLevel;
    }

    public void setDisType(String disType) {
        this.disType = disType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setHappenTime(String happenTime) {
        this.happenTime = happenTime;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
