/*
 * Lets a user compose a weather-disaster report from photos or a single video, a description,
 * location, time, one or more disaster types and a severity level, then send it to the server.
 * Media picked through SmartMediaPicker or edited in PhotoSelectActivity and VideoActivity is
 * collected into selectedPhotos, and isOnlyVideo records whether that list holds one video instead
 * of images. On publish, images are first compressed with Luban and a video is sent as it is. Each
 * file is uploaded as its own multipart request, and the returned relative paths are joined into
 * the images field of a Gson-encoded report posted by uploadDisasterInfo. A loading dialog opened
 * in publish is dismissed on every failure or final response.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import com.am.zjqx.uploaddisaster.Glide4Engine;
import com.am.zjqx.uploaddisaster.ImageLoadManager;
import com.am.zjqx.uploaddisaster.MyApp;
import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.bean.CommonResponse;
import com.am.zjqx.uploaddisaster.bean.ImageInfo;
import com.am.zjqx.uploaddisaster.bean.ImageRepBean;
import com.am.zjqx.uploaddisaster.bean.UploadInfoBean;
import com.am.zjqx.uploaddisaster.http.ApiFactory;
import com.am.zjqx.uploaddisaster.http.AppService;
import com.am.zjqx.uploaddisaster.ui.base.BaseCommonActivity;
import com.am.zjqx.uploaddisaster.utils.DateTimeUtil;
import com.am.zjqx.uploaddisaster.utils.LogUtil;
import com.am.zjqx.uploaddisaster.utils.ToastUtil;
import com.am.zjqx.uploaddisaster.utils.Utils;
import com.am.zjqx.uploaddisaster.widget.MaterialSearchView;
import com.am.zjqx.uploaddisaster.widget.PreviewImageView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.google.gson.Gson;
import com.zhihu.matisse.MimeType;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.bzcoder.mediapicker.SmartMediaPicker;
import me.bzcoder.mediapicker.cameralibrary.util.FileUtil;
import me.bzcoder.mediapicker.config.MediaPickerEnum;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EasyTakePublishActivity extends BaseCommonActivity implements AMapLocationListener {
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_type_title)
    TextView tvTypeTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.iv_degree)
    ImageView ivDegree;
    @BindView(R.id.tv_degree_title)
    TextView tvDegreeTitle;
    @BindView(R.id.tv_degree_light)
    TextView tvDegreeLight;
    @BindView(R.id.tv_degree_mid)
    TextView tvDegreeMid;
    @BindView(R.id.tv_degree_heavy)
    TextView tvDegreeHeavy;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.tv_time_title)
    TextView tvTimeTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_loc)
    ImageView ivLoc;
    @BindView(R.id.tv_loc_title)
    TextView tvLocTitle;
    @BindView(R.id.tv_loc)
    TextView tvLoc;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_tab_publish)
    TextView tvUpload;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.iv_video)
    ImageView ivVideo;

    /**
     * Labels for the multi-choice type dialog, indexed in step with checkedItems; the chosen
     * labels are copied into selectTypes and sent as they are.
     */
    final String[] types = {"强降水", "龙卷", "冰雹", "雷暴大风"};
    /**
     * Severity labels; setDisasterDegree maps button positions 1, 2 and 3 to indexes 0, 1 and 2,
     * and the chosen label is sent as disLevel.
     */
    final String[] levels = {"轻度", "中度", "重度"};
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.piv_image)
    PreviewImageView<ImageInfo> pivImage;
    @BindView(R.id.rl_loc)
    RelativeLayout rlLoc;
    @BindView(R.id.rl_degree)
    RelativeLayout rlDegree;
    @BindView(R.id.sv_location)
    MaterialSearchView svLocation;
    @BindView(R.id.ll_video)
    View llVideo;

    private String rawDir;
    private SmartMediaPicker.Builder mediaPickerBuilder;

    // 图片选择的最大数量
    private final int MAX_PHOTO_NUM = 9;
    /**
     * True while selectedPhotos holds exactly one video entry; it decides whether the picker may
     * offer a video, and whether publish uploads the raw file or compresses images.
     */
    private boolean isOnlyVideo;

    public AMapLocationClient mLocationClient = null;
    //定位参数
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Created in publish and dismissed by whichever callback ends the flow: compression error,
     * upload error, or the report response.
     */
    private LoadingDialogFragment loadingDialog;

    /**
     * Tick state for the four types, handed to the dialog so earlier choices are shown ticked
     * again when it is reopened; must keep the same length and order as types.
     */
    boolean[] checkedItems = {false, false, false, false};

    /**
     * Shared by the initial grid setup and every later setDatas call, so each thumbnail is loaded
     * from its stored image path.
     */
    PreviewImageView.OnLoadPhotoListener<ImageInfo> onLoadPhotoListener = new PreviewImageView.OnLoadPhotoListener<ImageInfo>() {
        @Override
        public void onPhotoLoading(int pos, ImageInfo data, @NonNull ImageView photoView) {
            ImageLoadManager.INSTANCE.loadImage(photoView, data.getImagePath());
        }
    };
    /**
     * Chosen type labels in the order they were ticked, not in array order; ticking types[2] and
     * then types[1] stores them in that order.
     */
    private List<String> selectTypes = new ArrayList<>();


    /**
     * Defaults to levels[0] in initData, so the level check in hasChooseAll passes even if no
     * degree button is tapped.
     */
    private String disasterLevel;
    /**
     * year to minute hold the draft date and time shared by the date and time listeners in
     * showTimePickDialog; month is kept 1-based.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Single source of what will be uploaded: either any number of image entries or one video
     * entry whose imagePath is the video file and whose thumbnail path is a saved frame.
     */
    private List<ImageInfo> selectedPhotos = new ArrayList<>();

    /**
     * Filled by autoSearchAddress with only the tips that carry a coordinate; addresses holds
     * their display strings at the same indexes.
     */
    private List<Tip> autoSearchResult = new ArrayList<>();
    private String[] addresses;


    @Override
    protected void initData(Bundle savedInstanceState) {

        // A caller may pass images already chosen; they go into both the grid and selectedPhotos
        // so the two start in step.
        ArrayList<ImageInfo> photoPaths = getIntent().getParcelableArrayListExtra("photoPaths");
        if (photoPaths != null) {
            addPreviewPhoto(photoPaths);
        }

        initPreviewImageView();

        initVideoView();

        initPhotoTake();

        // Pre-fills the time with the current date and time, so the time check in hasChooseAll
        // passes unless the text is later cleared.
        tvTime.setText(DateTimeUtil.getCurrDateTime());

        disasterLevel = levels[0];

        // Every location the shared observable delivers overwrites the address text, including one
        // the user picked earlier.
        MyApp.currLoc.observe(this, location -> {
            tvLoc.setText(location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNum());
        });
    }

    /**
     * Appends to both the grid and selectedPhotos; the limit of MAX_PHOTO_NUM is not checked here.
     */
    private void addPreviewPhoto(ArrayList<ImageInfo> photoInfos) {
        pivImage.addData(photoInfos);
        selectedPhotos.addAll(photoInfos);
    }

    private void initPreviewImageView() {
        pivImage.setOnPhotoClickListener(new PreviewImageView.OnPhotoClickListener<ImageInfo>() {
            @Override
            public void onPhotoClickListener(int pos, ImageInfo data, @NonNull ImageView photoView) {
                // Sends the full grid list with the tapped index; PhotoSelectActivity returns the
                // edited list under request code 111, which onActivityResult uses to replace the
                // selection.
                List<ImageInfo> datas = pivImage.getDatas();
                Intent i = new Intent(getBaseContext(), PhotoSelectActivity.class);
                i.putParcelableArrayListExtra("photoList", (ArrayList<? extends Parcelable>) datas);
                i.putExtra("photoPos", pos);
                startActivityForResult(i, 111);
            }
        });

        pivImage.setOnAddPhotoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video may be offered only when the grid is empty or the selection is already a
                // video, so images and a video never mix; with images present the video limit is
                // 0. The image limit is what remains of nine, for example 9 - 3 = 6 when three
                // photos are already chosen.
                if (isOnlyVideo || pivImage.getDatas().size() <= 0) {
                    mediaPickerBuilder
                            .withMediaPickerType(MediaPickerEnum.BOTH)
                            .withMaxVideoSelectable(1)
                            .withMaxImageSelectable(MAX_PHOTO_NUM - selectedPhotos.size())
                            .build()
                            .show();
                } else {
                    mediaPickerBuilder
                            .withMediaPickerType(MediaPickerEnum.BOTH)
                            .withMaxVideoSelectable(0)
                            .withMaxImageSelectable(MAX_PHOTO_NUM - selectedPhotos.size())
                            .build()
                            .show();
                }
            }
        });

        pivImage.setOnLoadPhotoListener(onLoadPhotoListener);
    }

    private void initVideoView() {
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放视频
                Intent i = new Intent(getBaseContext(), VideoActivity.class);
                // Plays the first selected entry, which handlePhotoCapture sets to the video path
                // when it enters video mode; the thumbnail view is only shown in that mode.
                i.putExtra("view_path", selectedPhotos.get(0).getImagePath());
                startActivityForResult(i, 222);
            }
        });
    }

    private void initPhotoTake() {
        // Same folder doCompressImage uses as Luban's output, which lets doUpload tell compressed
        // copies apart from original files when cleaning up.
        rawDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name);
        // Base picker settings; the type and counts are set again on each tap of the add button,
        // so the limit of 1 here is overridden before the picker is shown.
        mediaPickerBuilder = SmartMediaPicker.builder(this)
                .withMaxImageSelectable(1)
                .withCountable(true)
                .withIsMirror(false)
                .withImageEngine(new Glide4Engine());
    }

    /**
     * Requests a single high-accuracy fix from AMap; the result arrives in onLocationChanged on
     * this activity.
     */
    private void initCurrLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(this);

        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 300000 ms is five minutes.
        mLocationOption.setInterval(300000);
        //单次定位
        mLocationOption.setOnceLocation(true);

        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();//启动定位
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_easy_take_publish;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 is the VideoActivity request. RESULT_DELETE discards the video and returns the screen
        // to an empty photo grid.
        if (requestCode == 222) {
            if (resultCode == VideoActivity.RESULT_DELETE) {
                ivVideo.setImageBitmap(null);
                showVideoLayout(false);
                selectedPhotos.clear();
                isOnlyVideo = false;
            }
        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            //选择照片返回对应的列表
            List<ImageInfo> datas = (List<ImageInfo>) data.getSerializableExtra("photoList");
            selectedPhotos.clear();
            selectedPhotos.addAll(datas);
            pivImage.setDatas(selectedPhotos, onLoadPhotoListener);
            // Once every photo is removed, the add button goes back to offering a video.
            if (selectedPhotos.isEmpty()) {
                isOnlyVideo = false;
            }
        } else {
            // Every other result, including a 111 that is not RESULT_OK, is passed to
            // handlePhotoCapture, which asks SmartMediaPicker for the paths.
            handlePhotoCapture(requestCode, resultCode, data);
        }
    }

    /**
     * 显示视频窗口
     */
    private void showVideoLayout(boolean hasLayout) {
        if (hasLayout) {
            llVideo.setVisibility(View.VISIBLE);
            pivImage.setVisibility(View.GONE);
        } else {
            llVideo.setVisibility(View.GONE);
            pivImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 处理图片
     */
    private void handlePhotoCapture(int requestCode, int resultCode, Intent data) {
        // Only the first returned path is checked for a video; because the picker offers at most
        // one video, a video result replaces the whole selection, while image results are
        // appended.
        List<String> photoPaths = SmartMediaPicker.getResultData(this, requestCode, resultCode, data);
        if (photoPaths.size() >= 1 && MimeType.isVideo(SmartMediaPicker.getFileType(photoPaths.get(0)))) {
            isOnlyVideo = true;
            showVideoLayout(true);
            String videoPath = photoPaths.get(0);
            // The saved frame is used both to size the player and as the thumbnail stored in the
            // ImageInfo.
            String filePath = extractThumbnailPath(videoPath);

            //调整播放窗口比例
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 设置为ture只获取图片大小
            options.inJustDecodeBounds = true;
            // 返回为空
            BitmapFactory.decodeFile(filePath, options);
            // outWidth and outHeight come from the bounds-only decode above, so no bitmap is kept
            // in memory just to size the view.
            float imageWidth = options.outWidth;
            float imageHeight = options.outHeight;
            // Worked example: a 1920x1080 thumbnail gives ratio 1.78. At density 2, 140dp is
            // 280px, so the view becomes 280px high and 497px wide. A 1080x1920 thumbnail gives
            // 0.5625, so the view is 280px wide and 497px high.
            float ratio = imageWidth / imageHeight;
            float sideDp = 140;
            // dp2px converts with the screen density, so the pinned side has the same physical
            // size on every screen.
            int sidePx = (int) Utils.dp2px(getResources(), sideDp);

            // The shorter side is always pinned to 140dp and the longer side follows the aspect
            // ratio. A square frame (ratio exactly 1) takes the else branch.
            if (ratio > 1 ) {
                //宽视频
                ivVideo.getLayoutParams().height = sidePx;
                ivVideo.getLayoutParams().width = (int) (sidePx * ratio);
            }else{
                ivVideo.getLayoutParams().width = sidePx;
                ivVideo.getLayoutParams().height = (int) (sidePx / ratio);
            }
            ImageLoadManager.INSTANCE.loadImage(ivVideo, filePath);
            // The video path goes in as the image path, which is what initVideoView plays and
            // publish uploads.
            ImageInfo imageInfo = new ImageInfo(videoPath, filePath);
            selectedPhotos.clear();
            selectedPhotos.add(imageInfo);
        } else {
            // An empty result also lands here, which leaves video mode and shows the grid again
            // but adds nothing.
            isOnlyVideo = false;
            showVideoLayout(false);
            if (photoPaths.size() > 0) {
                // New images are added after existing ones; for example two earlier photos and
                // three picked now give five, and the grid is then reset to the combined list.
                for (int i = 0; i < photoPaths.size(); i++) {
                    String path = photoPaths.get(i);
                    String thumbnailPath = extractThumbnailPath(path);
                    // Paths whose type is neither image nor video get no thumbnail and are left
                    // out of the selection.
                    if (thumbnailPath != null) {
                        ImageInfo imageInfo = new ImageInfo(path, thumbnailPath);
                        selectedPhotos.add(imageInfo);
                    }
                }
                pivImage.setDatas(selectedPhotos, onLoadPhotoListener);
            }
        }

    }

    /**
     * 获取缩略图
     */
    @Nullable
    private String extractThumbnailPath(String path) {
        Bitmap bitmap = null;
        String fileType = SmartMediaPicker.getFileType(path);
        // Image thumbnails are center-cropped to an 80dp square; video frames come from the
        // platform at MINI_KIND size and are not cropped.
        int thumbnailSize = (int) Utils.dp2px(getResources(), 80);
        if (MimeType.isImage(fileType)) {
            // The full image is decoded before being reduced, so memory use grows with the
            // original's pixel count.
            bitmap = BitmapFactory.decodeFile(path);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbnailSize, thumbnailSize);
        } else if (MimeType.isVideo(fileType)) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            return null;
        }
        // Both image and video frames are written through FileUtil under the "thumbnail" name, and
        // the returned path is what the grid and video view load.
        return FileUtil.saveBitmap("thumbnail", bitmap);
    }


    /**
     * inputtips 异步查询自动提示
     */
    private void autoSearchAddress(String newText) {
        // Tips are requested within the province named by the second argument; setCityLimit keeps
        // results inside that area.
        InputtipsQuery inputQuery = new InputtipsQuery(newText, "浙江省");
        inputQuery.setCityLimit(true);// 限制在指定区域内
        Inputtips inputTips = new Inputtips(this, inputQuery);
        //异步查询回调接口
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tipList, int rCode) {
                // Other result codes leave the previous suggestions and the addresses array
                // untouched.
                if (rCode == 1000) {// 正确返回
                    autoSearchResult.clear();
                    for (int i = 0; i < tipList.size(); i++) {
                        Tip tip = tipList.get(i);
                        // Tips without a point are dropped, so each suggestion index maps to a tip
                        // that has coordinates.
                        if (tip.getPoint() != null) {
                            autoSearchResult.add(tip);
                        }
                    }
                    addresses = new String[autoSearchResult.size()];
                    for (int i = 0; i < autoSearchResult.size(); i++) {
                        Tip tip = autoSearchResult.get(i);
                        // Each suggestion is shown as the tip name, a space, then its district.
                        addresses[i] = tip.getName() + " " + tip.getDistrict();
                    }

                    // The suggestion list is handed to the search view in the same order as
                    // autoSearchResult.
                    svLocation.setSuggestions(addresses);
                }
            }
        });
        inputTips.requestInputtipsAsyn();
    }

    @OnClick({R.id.ll_type, R.id.tv_tab_publish, R.id.tv_degree_heavy, R.id.tv_degree_mid, R.id.tv_degree_light, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.ll_type:
                showDialogChoice();
                break;
            case R.id.tv_degree_light:
                // Positions 1 to 3 are passed on and setDisasterDegree turns them into level
                // indexes 0 to 2.
                setDisasterDegree(1);
                break;
            case R.id.tv_degree_mid:
                setDisasterDegree(2);
                break;
            case R.id.tv_degree_heavy:
                setDisasterDegree(3);
                break;
            case R.id.tv_tab_publish:
                // Nothing is sent unless every required field passes; the failing field's message
                // is shown instead.
                if (hasChooseAll()) {
                    //开始上传(先上传图片)
                    publish();
                }
                break;
        }
    }


    /**
     * 判断是否选择了各项信息
     */
    private boolean hasChooseAll() {

        // Checks run in a fixed order and stop at the first failure, so only one message is shown
        // per tap: description, media, address, time, type, then level.
        if (etDesc.getText().toString().isEmpty()) {
            ToastUtil.showLong("请输入灾情描述");
            return false;
        }

        if (selectedPhotos.size() <= 0) {
            ToastUtil.showLong("请上传灾情图片");
            return false;
        }

        if (tvLoc.getText().toString().isEmpty()) {
            ToastUtil.showLong("请选择地址");
            return false;
        }

        if (tvTime.getText().toString().isEmpty()) {
            ToastUtil.showLong("请选择时间");
            return false;
        }

        if (selectTypes.isEmpty()) {
            ToastUtil.showLong("请选择灾害类型");
            return false;
        }

        if (TextUtils.isEmpty(disasterLevel)) {
            ToastUtil.showLong("请选择灾害等级");
            return false;
        }

        return true;
    }

    private void publish() {
        // The dialog is shown before any branch starts, so each path that follows must dismiss it
        // on success or failure.
        loadingDialog = showDialog();
        loadingDialog.setLoadingText("正在上传中");

        //先上传图片
        if (selectedPhotos.size() > 0) {
            // A video is sent without compression; only image selections go through Luban first.
            if (isOnlyVideo) {
                //上传视频
                File localFile = new File(selectedPhotos.get(0).getImagePath());
                List<File> files = new ArrayList<>();
                files.add(localFile);
                doUpload(files);
            } else {
                doCompressImage(selectedPhotos);
            }
        } else {
            //直接上传灾害信息
            uploadDisasterInfo(null);
        }
    }

    public void setDisasterDegree(int position) {
        int blackColor = getResources().getColor(R.color.black_323232);

        // All three buttons are reset to the unselected look first, so exactly one appears
        // selected afterwards.
        tvDegreeLight.setTextColor(blackColor);
        tvDegreeLight.setBackgroundResource(R.drawable.corner_stroke);
        tvDegreeMid.setTextColor(blackColor);
        tvDegreeMid.setBackgroundResource(R.drawable.corner_stroke);
        tvDegreeHeavy.setTextColor(blackColor);
        tvDegreeHeavy.setBackgroundResource(R.drawable.corner_stroke);
        int selected = getResources().getColor(R.color.white);
        // A position outside 1 to 3 leaves every button unselected and keeps the previous
        // disasterLevel.
        switch (position) {
            case 1:
                tvDegreeLight.setTextColor(selected);
                tvDegreeLight.setBackgroundResource(R.drawable.corner_blue_2788ff);
                disasterLevel = levels[0];
                break;
            case 2:
                tvDegreeMid.setTextColor(selected);
                tvDegreeMid.setBackgroundResource(R.drawable.corner_blue_2788ff);
                disasterLevel = levels[1];
                break;
            case 3:
                tvDegreeHeavy.setTextColor(selected);
                tvDegreeHeavy.setBackgroundResource(R.drawable.corner_blue_2788ff);
                disasterLevel = levels[2];
                break;
        }
    }


    private void showDialogChoice() {
        // 创建构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog);
        // 设置参数
        builder.setTitle("灾害类型")
                .setIcon(R.mipmap.ic_launcher)
                .setMultiChoiceItems(types, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    // which 是被选中的索引
                    // isChecked 复选框选中状态（当我们点击列表项，勾选复选框则为true，否则为false）
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The tick array and selectTypes are updated together on every change, so
                        // the dialog's ticks and the sent list stay the same.
                        checkedItems[which] = isChecked;
                        if (isChecked) {
                            // Appended on tick and removed by value on untick; since each label is
                            // unique in types, the list has no duplicates.
                            selectTypes.add(types[which]);
                        } else {
                            selectTypes.remove(types[which]);
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on any dismissal, including the confirm button, back or an outside
                        // tap, and rebuilds the label from selectTypes; for two types it reads
                        // first,second with no trailing comma.
                        StringBuilder desc = new StringBuilder();
                        for (int i = 0; i < selectTypes.size(); i++) {
                            desc.append(selectTypes.get(i));
                            if (i != selectTypes.size() - 1){
                                desc.append(",");
                            }
                        }
                        // An empty selection leaves the type text blank.
                        tvType.setText(desc);
                    }
                });
        // 创建对话框
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    private void doUpload(List<File> compressedFiles) {
        AppService appService = ApiFactory.getAppService();
        List<Observable<List<ImageRepBean>>> observables = new ArrayList<>();

        for (File file : compressedFiles) {
            // 创建 RequestBody，用于封装构建RequestBody
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            Observable<List<ImageRepBean>> observable = appService.uploadImage(MultipartBody.Part.createFormData("file", file.getName(), requestFile));
            observables.add(observable);
        }

        // Once the uploads end, the compressed copies in rawDir are deleted; originals stay.
        Observable.merge(observables)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    for (File file : compressedFiles) {
                        // Only files whose folder is rawDir are removed, so a video or an image
                        // that Luban returned from its original location is kept; a failed delete
                        // is logged.
                        if (new File(rawDir).equals(file.getParentFile()) && !file.delete()) {
                            LogUtil.i("delete compressed photo failed");
                        }
                    }
                })
                .subscribe(new UploadObserver());
    }

    /**
     * Gathers the upload replies for one doUpload call; a new instance per call means the path
     * text and counter start empty each time.
     */
    private class UploadObserver implements Observer<List<ImageRepBean>> {
        /**
         * Holds each returned relative path followed by a comma, for example a,b, after two
         * uploads.
         */
        StringBuilder path = new StringBuilder();
        int uploadNum;
        Disposable disposable;

        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
            addSubscribe(d);
        }

        @Override
        public void onNext(List<ImageRepBean> imageRepBeans) {
            // An empty reply counts as a failed upload for the whole report.
            if (imageRepBeans.size() <= 0) {
                // Ends the merged uploads too, so onComplete does not post the report.
                disposable.dispose();
                onError(new Exception());
                return;
            }
            uploadNum++;
            // Only the first bean of each reply is read; one file yields one path.
            String rePath = imageRepBeans.get(0).getRelpath();
            path.append(rePath).append(",");
        }

        @Override
        public void onError(Throwable e) {
            // Reached on any request error or an empty reply; the report is not sent.
            loadingDialog.dismiss();
            ToastUtil.showLong("图片上传失败");
        }

        @Override
        public void onComplete() {
            // Runs after every request has emitted, and hands the joined paths to the report
            // upload.
            uploadDisasterInfo(path.toString());
        }
    }

    private void doCompressImage(List<ImageInfo> photoList) {
        // Luban is given plain path strings taken from imagePath, not the thumbnails.
        List<String> originPaths = new ArrayList<>();
        for (int i = 0; i < photoList.size(); i++) {
            originPaths.add(photoList.get(i).imagePath);
        }
        //压缩照片
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name);

        final File folder = new File(path);
        if (!folder.exists() || !folder.isDirectory()) {
            // The output folder must exist before Luban writes its copies there.
            folder.mkdirs();
        }

        Luban.with(this)
                .load(originPaths) // 传入要压缩的图片列表
                .ignoreBy(100)
                .setTargetDir(path)// 设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and GIFs are not compressed, which keeps animated images
                        // intact.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    // Collects results across callbacks; one listener serves one compression run.
                    List<File> files = new ArrayList<>();

                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        files.add(file);
                        // The upload starts once as many files as photos have been reported; for
                        // three photos the third success triggers doUpload exactly once.
                        if (files.size() >= photoList.size()) {
                            doUpload(files);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        loadingDialog.dismiss();
                        ToastUtil.showLong("图片压缩失败");
                    }
                }).launch();    //启动压缩

    }


    private void uploadDisasterInfo(String images) {
        //组装上传数据
        UploadInfoBean uploadInfoBean = new UploadInfoBean();
        uploadInfoBean.setUserId(MyApp.userBean.getUserid());
        uploadInfoBean.setDescription(etDesc.getText().toString());
        uploadInfoBean.setDisLevel(disasterLevel);
        StringBuilder disType = new StringBuilder();
        for (String type : selectTypes) {
            // Each type is followed by a comma, so two types give a,b, with a trailing comma.
            disType.append(type).append(",");
        }
        uploadInfoBean.setDisType(disType.toString());
        uploadInfoBean.setAddress(tvLoc.getText().toString());
        uploadInfoBean.setHappenTime(tvTime.getText().toString());
        // The path list keeps its trailing comma from UploadObserver, and is empty when no file
        // was uploaded.
        uploadInfoBean.setImages(images == null ? "" : images);

        String jsonStr = new Gson().toJson(uploadInfoBean);
        // The JSON text is sent as the request body with a multipart/form-data media type.
        RequestBody requestData = RequestBody.create(MediaType.parse("multipart/form-data"), jsonStr);

        ApiFactory.getAppService()
                .uploadDisasterInfo(requestData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        // The dialog is closed before the result is checked, so the user can retry
                        // after a rejected report.
                        loadingDialog.dismiss();
                        if (commonResponse.isSucceed()) {
                            ToastUtil.showLong("上传成功,正在审核中..");
                            //向前一个界面回传成功的消息
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtil.showLong("灾情信息上传失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ToastUtil.showLong("灾情信息上传失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void showTimePickDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);

        View contentView = LayoutInflater.from(this).inflate(R.layout.datetimepicker_dialog_layout, null);
        dialog.setContentView(contentView);

        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);

        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();

        final Button buttonSure = contentView.findViewById(R.id.btn_confirm);
        final Button btnCancel = contentView.findViewById(R.id.btn_cancel);
        final TextView tvShowTime = contentView.findViewById(R.id.tv_showTime);
        DatePicker datePicker = contentView.findViewById(R.id.dp_date);
        // 设置当前显示日期
        Calendar calendar = Calendar.getInstance();
        // Dates after today cannot be picked; the time picker has no such limit.
        datePicker.setMaxDate(System.currentTimeMillis());
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added here and subtracted again when the
        // DatePicker is started.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        // Minutes are padded to two digits while the hour is not, so 9 hours and 5 minutes show as
        // 9:05:00.
        tvShowTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + ":00");

        datePicker.init(year, month - 1, day, (dpView, year, month, dayOfMonth) -> {
            //记录当前选中的日期
            this.year = year;
            // The picker reports a 0-based month, for example 0 for January, stored here as 1.
            this.month = month + 1;
            this.day = dayOfMonth;
            // The time part uses the current hour and minute fields, so any time already chosen is
            // kept when the date changes.
            tvShowTime.setText(this.year + "-" + this.month + "-" + this.day + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + ":00");
        });
        //时间选择器
        TimePicker timePicker = contentView.findViewById(R.id.tp_time);
        //设置为24小时制
        timePicker.setIs24HourView(true);
        //时间修改时更新单独变量 和文本内容(方便后面储存设定的日程时间)

        timePicker.setOnTimeChangedListener((picker, hourOfDay, minuteOfHour) -> {
            // Updates the shared fields, so a later date change keeps this time.
            hour = hourOfDay;
            minute = minuteOfHour;
            String showMinute;
            if (minute < 10) {
                showMinute = "0" + minute;
            } else {
                showMinute = String.valueOf(minute);
            }
            // Reads the date fields set by the date listener, so both pickers build the same
            // string.
            tvShowTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + showMinute + ":00");
        });
        buttonSure.setOnClickListener(v -> {
            String time = tvShowTime.getText().toString();
            // The preview is filled when the dialog opens, so this only stops a confirm if that
            // text is empty.
            if (TextUtils.equals(time, "")) {
                ToastUtil.showLong("请选择时间");
                return;
            }
            // Only the confirm button writes the chosen time to the form; cancel leaves the
            // earlier value.
            tvTime.setText(time);
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());
    }

    private void changeSelect(TextView textView) {
        int blackColor = getResources().getColor(R.color.black_323232);
        int selected = getResources().getColor(R.color.white);
        Object tag = textView.getTag();
        // The view's tag stores the state: 1 means selected, and a missing tag or 0 means
        // unselected, so each call flips the look and the tag together.
        if (tag != null && (int) tag == 1) {
            textView.setTextColor(blackColor);
            textView.setBackgroundResource(R.drawable.corner_stroke);
            textView.setTag(0);
        } else {
            textView.setTextColor(selected);
            textView.setBackgroundResource(R.drawable.corner_blue_2788ff);
            textView.setTag(1);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only error code 0 updates the address; other codes leave the text as it was and show
            // nothing.
            if (amapLocation.getErrorCode() == 0) {
                tvLoc.setText(amapLocation.getCity() + amapLocation.getDistrict()
                        + amapLocation.getStreet() + amapLocation.getStreetNum());
            }
        } else {
            // A null location is the only case that shows the failure toast.
            ToastUtil.showShort("定位失败");
        }
    }

    /**
     * Wraps one address search for a given text; calling setStopRun(true) before the runnable
     * executes makes run skip the search, so a pending query can be dropped in favour of a newer
     * one.
     */
    private class AutoSearchRunnable implements Runnable {
        private String newText;
        /**
         * Read in run and written by setStopRun; the flag has no synchronization, so both calls
         * are expected on the same thread.
         */
        private boolean stopRun = false;

        AutoSearchRunnable(String newText) {
            this.newText = newText;
        }

        @Override
        public void run() {
            if (!stopRun) {
                autoSearchAddress(newText);
            }
        }

        void setStopRun(boolean stopRun) {
            this.stopRun = stopRun;
        }
    }

    @Override
    public void onPause() {
        // Only passes the pause on to the base activity.
        super.onPause();
    }
}
