/*
 * Plays the video whose path arrives in the view_path extra as soon as the screen is set up. Back
 * simply closes the screen. Delete closes it with RESULT_DELETE and attaches no result intent.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.ui.base.BaseCommonActivity;

/**
 * 视频播放：删除时回传结果码333
 */
public class VideoActivity extends BaseCommonActivity {
    //删除视频的结果码
    public static final int RESULT_DELETE = 333;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.vv_video)
    VideoView vvVideo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        vvVideo.setVideoPath(getIntent().getStringExtra("view_path"));
        // Calling start before the video is prepared is allowed; VideoView begins playback once
        // preparation finishes.
        vvVideo.start();
    }

    @OnClick({R.id.iv_back, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_delete:
                // The caller must compare against RESULT_DELETE, because nothing in this class
                // returns RESULT_OK.
                setResult(RESULT_DELETE);
                finish();
                break;
        }
    }
}
