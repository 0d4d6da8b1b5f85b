/*
 * Full-screen viewer over a copy of the photoList extra, starting at photoPos. Deleting removes
 * the shown item and then shows whatever now sits at the same index. Every exit returns the
 * remaining list with RESULT_OK, including system back and an emptied list.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.am.zjqx.uploaddisaster.ImageLoadManager;
import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.bean.ImageInfo;
import com.am.zjqx.uploaddisaster.ui.base.BaseCommonActivity;

import java.util.ArrayList;

/**
 * 已选照片预览：可删除，返回时把剩余列表回传（photoList）
 */
public class PhotoSelectActivity extends BaseCommonActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;

    private ArrayList<ImageInfo> photoList;
    private int photoPos;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //复制一份，不改动调用方的列表
        ArrayList<ImageInfo> list = getIntent().getParcelableArrayListExtra("photoList");
        // A missing extra gives an empty list, and showPhoto then returns the result at once.
        photoList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        photoPos = getIntent().getIntExtra("photoPos", 0);
        showPhoto();
    }

    private void showPhoto() {
        if (photoList.isEmpty()) {
            backWithResult();
            return;
        }
        //越界时取最后一张
        photoPos = Math.max(0, Math.min(photoPos, photoList.size() - 1));
        // The title is one-based, so index 1 of 2 reads 2/2.
        tvTitle.setText((photoPos + 1) + "/" + photoList.size());
        ImageLoadManager.INSTANCE.loadImage(ivPhoto, photoList.get(photoPos).getImagePath());
    }

    @OnClick({R.id.iv_back, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                backWithResult();
                break;
            case R.id.tv_delete:
                // The guard keeps remove from throwing on an empty list; showPhoto then closes the
                // screen.
                if (!photoList.isEmpty()) {
                    //删除后显示下一张，删的是最后一张则显示上一张
                    photoList.remove(photoPos);
                }
                showPhoto();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backWithResult();
    }

    //回传剩余的照片
    private void backWithResult() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("photoList", photoList);
        setResult(RESULT_OK, data);
        finish();
    }
}
