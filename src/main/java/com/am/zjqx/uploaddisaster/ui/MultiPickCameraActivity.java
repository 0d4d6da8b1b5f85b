/*
 * Runs a camera loop. Each launch writes to a new timestamped JPEG in the app's external pictures
 * folder and shares it through a FileProvider URI. A successful shot appends its path to photos
 * and opens the camera again. Any other result ends the loop and hands the list to
 * EasyTakePublishActivity, and the result code from that screen is passed back to this activity's
 * caller.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.bean.ImageInfo;
import com.am.zjqx.uploaddisaster.ui.base.BaseCommonActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 随手拍：连续调用系统相机拍照，取消拍照后带着照片进入发布页
 */
public class MultiPickCameraActivity extends BaseCommonActivity {
    /**
     * Must match a FileProvider authority declared for the app, or getUriForFile throws.
     */
    private static final String AUTHORITY = "com.am.zjqx.uploaddisaster.fileprovider";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PUBLISH = 2;

    private ArrayList<ImageInfo> photos = new ArrayList<>();
    //当前拍照的输出文件
    private String currPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_pick_camera;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        takePhoto();
    }

    private void takePhoto() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The path is remembered before launching because onActivityResult ignores the returned
        // intent and relies on currPath alone.
        currPath = file.getAbsolutePath();
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                //缩略图直接用原图
                photos.add(new ImageInfo(currPath, currPath));
                // Relaunching right away gives one shot per camera launch until the user backs out
                // of the camera.
                takePhoto();
            } else {
                toPublish();
            }
        } else if (requestCode == REQUEST_PUBLISH) {
            //把发布结果回传给主页
            setResult(resultCode);
            finish();
        }
    }

    //没有照片直接结束，否则进入发布页
    private void toPublish() {
        if (photos.isEmpty()) {
            finish();
            return;
        }
        Intent intent = new Intent(this, EasyTakePublishActivity.class);
        intent.putParcelableArrayListExtra("photoPaths", photos);
        startActivityForResult(intent, REQUEST_PUBLISH);
    }
}
