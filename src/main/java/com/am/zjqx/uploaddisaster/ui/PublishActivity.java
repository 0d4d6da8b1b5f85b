/*
 * Builds and submits a disaster report: a description, up to nine photos or one video, an address,
 * a time, one or more hazard types and a severity. Media from SmartMediaPicker and results from
 * the photo viewer (request 111) and video preview (request 222) all flow through onActivityResult
 * into selectedPhotos and the isOnlyVideo flag. Those two decide what the add button may pick and
 * how publishing proceeds. Publishing validates the form, compresses photos with Luban (videos
 * skip this), uploads each file through doUpload, and collects the returned server paths. Those
 * paths then go with the form as JSON in uploadDisasterInfo. Address suggestions come from AMap
 * input tips, fed by a Handler-posted runnable per keystroke.
 */
package com.am.zjqx.uploaddisaster.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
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

public class PublishActivity extends BaseCommonActivity implements AMapLocationListener {

    /**
     * Bound by ButterKnife from R.layout.activity_publish, so none of these views may be touched
     * before binding has run.
     */
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_tab_publish)
    TextView tvUpload;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.piv_image)
    PreviewImageView<ImageInfo> pivImage;
    @BindView(R.id.ll_video)
    View llVideo;
    @BindView(R.id.iv_video)
    ImageView ivVideo;
    @BindView(R.id.sv_location)
    MaterialSearchView svLocation;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.rl_loc)
    RelativeLayout rlLoc;
    @BindView(R.id.rl_degree)
    RelativeLayout rlDegree;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_loc)
    ImageView ivLoc;
    @BindView(R.id.tv_loc)
    TextView tvLoc;
    @BindView(R.id.iv_degree)
    ImageView ivDegree;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_loc_title)
    TextView tvLocTitle;
    @BindView(R.id.tv_time_title)
    TextView tvTimeTitle;
    @BindView(R.id.tv_degree_title)
    TextView tvDegreeTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_type_title)
    TextView tvTypeTitle;
    @BindView(R.id.tv_degree_light)
    TextView tvDegreeLight;
    @BindView(R.id.tv_degree_mid)
    TextView tvDegreeMid;
    @BindView(R.id.tv_degree_heavy)
    TextView tvDegreeHeavy;
    //自动搜索地址任务
    private List<AutoSearchRunnable> runnableList;

    /**
     * Index order matters: checkedItems uses the same indices, and the multi-choice dialog reports
     * the tapped index into this array.
     */
    final String[] types = new String[]{"强降水", "龙卷", "冰雹", "雷暴大风"};
    /**
     * Indexed by setDisasterDegree as degree minus one (1 to 0, 3 to 2); initData starts
     * disasterLevel at levels[0].
     */
    final String[] levels = new String[]{"轻度", "中度", "重度"};
    private SmartMediaPicker.Builder mediaPickerBuilder;
    /**
     * Holds the chosen type strings in the order they were ticked; that order is shown in tvType
     * and sent as disType.
     */
    private List<String> selectTypes = new ArrayList<>();
    /**
     * Parallel to types and handed to the dialog, so reopening it shows the earlier ticks and
     * selectTypes stays free of duplicates.
     */
    boolean[] checkedItems = new boolean[]{false, false, false, false};
    //true上传为一段视频 false上传为多张图片
    private boolean isOnlyVideo;

    /**
     * Limits the picker to what is left: with 3 photos selected the add button allows 9 - 3 = 6
     * more images.
     */
    private final int MAX_PHOTO_NUM = 9;
    private String disasterLevel;
    /**
     * In photo mode one entry per picked image; in video mode exactly one entry built from the
     * video path and its thumbnail path. Its getImagePath is the file that is uploaded.
     */
    private List<ImageInfo> selectedPhotos = new ArrayList<>();

    /**
     * Only tips with a point, kept in the same order as addresses, so a suggestion's position
     * indexes straight into this list.
     */
    private List<Tip> autoSearchResult = new ArrayList<>();
    /**
     * Suggestion texts, one per tip in autoSearchResult, each as name, space, district.
     */
    private String addresses[];
    /**
     * Scratch state for the time dialog; each opening resets it to now. Only the string copied
     * into tvTime is read later.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Created by publish; every failure path and the final server response dismiss it.
     */
    private LoadingDialogFragment loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters here: initPhotoTake must build mediaPickerBuilder before the add button
        // can be clicked, and initSearchView creates runnableList before any query arrives.
        initPreviewImageView();
        initVideoView();
        initPhotoTake();
        // Pre-filling the time means the time check in hasChooseAll passes unless the text is
        // cleared.
        tvTime.setText(DateTimeUtil.getCurrDateTime());

        initSearchView();

        disasterLevel = levels[0];
        // Each location posted to currLoc overwrites the address text, including one chosen from
        // the search suggestions.
        MyApp.currLoc.observe(this, location ->
                tvLoc.setText(location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNum()));
    }

    private void initPreviewImageView() {
        // Opens PhotoSelectActivity with the current list and the tapped position; the edited list
        // comes back under request 111.
        pivImage.setOnPhotoClickListener(new PreviewImageView.OnPhotoClickListener<ImageInfo>() {
            @Override
            public void onPhotoClickListener(int pos, ImageInfo info, @NonNull ImageView imageView) {
                ArrayList<ImageInfo> datas = (ArrayList<ImageInfo>) pivImage.getDatas();
                Intent photoIntent = new Intent(getBaseContext(), PhotoSelectActivity.class);
                photoIntent.putParcelableArrayListExtra("photoList", datas);
                photoIntent.putExtra("photoPos", pos);
                startActivityForResult(photoIntent, 111);
            }
        });
        pivImage.setOnAddPhotoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A video may be picked only when no photos are shown or the selection is already
                // a video; otherwise the video limit is 0, so photos and a video never mix. The
                // builder is shared, so every click sets both limits again.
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
        // Opens VideoActivity on the selected video under request 222; a RESULT_DELETE answer
        // clears the video in onActivityResult.
        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent videoIntent = new Intent(getBaseContext(), VideoActivity.class);
                videoIntent.putExtra("view_path", selectedPhotos.get(0).getImagePath());
                startActivityForResult(videoIntent, 222);
            }
        });
    }

    private void initPhotoTake() {
        // Base settings only; picker type and selection limits are set again on each add click.
        mediaPickerBuilder = SmartMediaPicker
                .builder(PublishActivity.this)
                .withCountable(true)
                .withIsMirror(false)
                .withMaxImageSelectable(MAX_PHOTO_NUM)
                .withImageEngine(new Glide4Engine());
    }

    /**
     * Each text change cancels every pending search and posts a new one, so only the latest
     * keyword should reach AMap.
     */
    private void initSearchView() {
        runnableList = new ArrayList<>();
        svLocation.setVoiceSearch(false);
        svLocation.setEllipsize(true);
        svLocation.setSubmitOnClick(true);
        svLocation.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            // Created on the thread that runs initSearchView, so the posted searches run on that
            // thread's looper.
            Handler handler = new Handler();

            @Override
            public boolean onQueryTextSubmit(String query, int position) {
                // Position indexes autoSearchResult, which works because addresses was built in
                // the same order.
                Tip tip = autoSearchResult.get(position);
                tvLoc.setText(tip.getDistrict() + tip.getName());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query returns early and leaves any pending search in place.
                if (newText.isEmpty()) {
                    return false;
                }
                for (AutoSearchRunnable searchRunnable : runnableList) {
                    // removeCallbacks only drops runnables still queued; setting stopRun also
                    // makes one that is already queued elsewhere do nothing when it runs.
                    handler.removeCallbacks(searchRunnable);
                    searchRunnable.setStopRun(true);
                }
                AutoSearchRunnable searchRunnable = new AutoSearchRunnable(newText);
                runnableList.add(searchRunnable);
                handler.post(searchRunnable);
                return false;
            }
        });
    }

    public AMapLocationClient mLocationClient;
    public AMapLocationClientOption mLocationOption;

    /**
     * Requests a single high-accuracy fix; the result arrives in onLocationChanged, which this
     * activity implements.
     */
    private void initCurrLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(300000);
        //单次定位
        mLocationOption.setOnceLocation(true);
        // Set after every option above so they all take effect before startLocation.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 222 is the video preview; RESULT_DELETE means the user deleted the video there.
        // Clearing the selection and the flag lets either photos or a video be picked again.
        if (requestCode == 222) {
            if (resultCode == VideoActivity.RESULT_DELETE) {
                //删除了视频
                ivVideo.setImageBitmap(null);
                showVideoLayout(false);
                selectedPhotos.clear();
                isOnlyVideo = false;
            }
        } else if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // The viewer's list replaces the whole selection; if it comes back empty, isOnlyVideo
            // is reset so the add button offers video again.
            List<ImageInfo> photoList = (List<ImageInfo>) data.getSerializableExtra("photoList");
            selectedPhotos.clear();
            selectedPhotos.addAll(photoList);
            pivImage.setDatas(selectedPhotos, onLoadPhotoListener);
            if (selectedPhotos.isEmpty()) {
                isOnlyVideo = false;
            }
        } else {
            // Everything else, including request 111 with a result other than RESULT_OK, is
            // treated as a picker result.
            handlePhotoCapture(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps exactly one of the video box and the photo grid visible.
     */
    private void showVideoLayout(boolean isShow) {
        if (isShow) {
            llVideo.setVisibility(View.VISIBLE);
            pivImage.setVisibility(View.GONE);
        } else {
            llVideo.setVisibility(View.GONE);
            pivImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the first result decides the mode: if it is a video, the selection becomes that single
     * video; otherwise every result is treated as a photo and appended.
     */
    private void handlePhotoCapture(int requestCode, int resultCode, Intent data) {
        List<String> resultList = SmartMediaPicker.getResultData(PublishActivity.this, requestCode, resultCode, data);
        if (resultList.size() >= 1 && MimeType.isVideo(SmartMediaPicker.getFileType(resultList.get(0)))) {
            //设置只允许加载选择一段视频
            isOnlyVideo = true;
            //显示视频布局
            showVideoLayout(true);
            String srcPath = resultList.get(0);
            String path = extractThumbnailPath(srcPath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes only the thumbnail's size, not its pixels, to get the aspect ratio cheaply.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Short side is 140dp and the long side scales: for a 1920x1080 thumbnail the ratio is
            // about 1.78, so the height is 140dp and the width about 249dp. A portrait 1080x1920
            // gives a width of 140dp and a height of about 249dp.
            float ratio = 1.0f * options.outWidth / options.outHeight;
            int tWidth = (int) Utils.dp2px(getResources(), 140);
            if (ratio > 1) {
                ivVideo.getLayoutParams().height = tWidth;
                ivVideo.getLayoutParams().width = (int) (tWidth * ratio);
            } else {
                ivVideo.getLayoutParams().width = tWidth;
                ivVideo.getLayoutParams().height = (int) (tWidth / ratio);
            }
            ImageLoadManager.INSTANCE.loadImage(ivVideo, path);
            ImageInfo imageInfo = new ImageInfo(srcPath, path);
            // A video replaces any earlier selection rather than adding to it.
            selectedPhotos.clear();
            selectedPhotos.add(imageInfo);
        } else {
            // Photos are appended to the existing list, so repeated picks add up; the add button's
            // limit keeps the total at nine.
            isOnlyVideo = false;
            showVideoLayout(false);
            if (resultList.size() > 0) {
                for (int x = 0; x < resultList.size(); x++) {
                    String srcPath = resultList.get(x);
                    String path = extractThumbnailPath(srcPath);
                    // Files that are neither image nor video get no thumbnail path and are left
                    // out.
                    if (path != null) {
                        ImageInfo imageInfo = new ImageInfo(srcPath, path);
                        selectedPhotos.add(imageInfo);
                    }
                }
                pivImage.setDatas(selectedPhotos, onLoadPhotoListener);
            }
        }
    }

    /**
     * Images are center-cropped to an 80dp square; videos use a MINI_KIND frame. Any other type
     * returns null before anything is saved.
     */
    private String extractThumbnailPath(String path) {
        String pathFileType = SmartMediaPicker.getFileType(path);
        int thumbnailSize = (int) Utils.dp2px(getResources(), 80);
        Bitmap bitmap = null;
        if (MimeType.isImage(pathFileType)) {
            bitmap = BitmapFactory.decodeFile(path);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, thumbnailSize, thumbnailSize);
        } else if (MimeType.isVideo(pathFileType)) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            return null;
        }
        // Saves the thumbnail through FileUtil under the name "thumbnail" and returns the path it
        // gives back.
        return FileUtil.saveBitmap("thumbnail", bitmap);
    }

    /**
     * Asynchronous AMap input-tip query for the keyword in the fixed region, with results limited
     * to that city.
     */
    private void autoSearchAddress(String keyword) {
        //搜索提示
        InputtipsQuery inputTips = new InputtipsQuery(keyword, "浙江省");
        inputTips.setCityLimit(true);
        Inputtips inputTip = new Inputtips(this, inputTips);
        inputTip.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int rCode) {
                // Only code 1000 rebuilds the lists; any other code leaves the previous
                // suggestions on screen.
                if (rCode == 1000) {// 正确返回
                    autoSearchResult.clear();
                    for (int i = 0; i < list.size(); i++) {
                        Tip tip = list.get(i);
                        // Tips without a point are dropped before addresses is built, so
                        // suggestion positions and tip indices stay aligned.
                        if (tip.getPoint() != null) {
                            autoSearchResult.add(tip);
                        }
                    }
                    addresses = new String[autoSearchResult.size()];
                    for (int i = 0; i < autoSearchResult.size(); i++) {
                        Tip tip = autoSearchResult.get(i);
                        addresses[i] = tip.getName() + " " + tip.getDistrict();
                    }
                    svLocation.setSuggestions(addresses);
                }
            }
        });
        inputTip.requestInputtipsAsyn();
    }

    @OnClick({R.id.tv_cancel, R.id.rl_time, R.id.rl_loc, R.id.ll_type, R.id.tv_tab_publish
            , R.id.tv_degree_light, R.id.tv_degree_mid, R.id.tv_degree_heavy})
    public void onViewClicked(View view) {
        // The three degree buttons map to 1, 2 and 3 for setDisasterDegree.
        switch (view.getId()) {
            case R.id.ll_type:
                showDialogChoice();
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.rl_time:
                showTimePickDialog();
                break;
            case R.id.rl_loc:
                svLocation.showSearch();
                break;
            case R.id.tv_degree_light:
                setDisasterDegree(1);
                break;
            case R.id.tv_degree_mid:
                setDisasterDegree(2);
                break;
            case R.id.tv_degree_heavy:
                setDisasterDegree(3);
                break;
            case R.id.tv_tab_publish:
                // Nothing is sent unless every field passes validation.
                if (hasChooseAll()) {
                    publish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first missing one, so only one toast is
     * shown.
     */
    private boolean hasChooseAll() {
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
        // The dialog is shown before any work starts because each later step dismisses it on
        // failure or at the end.
        loadingDialog = showDialog();
        loadingDialog.setLoadingText("正在上传中");
        if (selectedPhotos.size() > 0) {
            // A video goes straight to doUpload uncompressed; photos reach doUpload only through
            // the compression callback.
            if (isOnlyVideo) {
                //筛选出的是视频，则不压缩直接上传
                File relVideo = new File(selectedPhotos.get(0).getImagePath());
                List<File> files = new ArrayList<>();
                files.add(relVideo);
                doUpload(files);
            } else {
                //上传的是图片，对图片进行压缩
                doCompressImage(selectedPhotos);
            }
        } else {
            uploadDisasterInfo(null);
        }
    }

    /**
     * Shows a full-width bottom sheet with date and time pickers; the live preview goes into
     * tvTime only when confirmed.
     */
    private void showTimePickDialog() {
        //首先初始化dialog
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        //选时间的view
        View dialogView = LayoutInflater.from(this).inflate(R.layout.datetimepicker_dialog_layout, null);
        //设置dialog内容
        dialog.setContentView(dialogView);
        //修改dialog布局
        ViewGroup.LayoutParams params = dialogView.getLayoutParams();
        // Stretches the dialog content to the full screen width.
        params.width = getResources().getDisplayMetrics().widthPixels;
        dialogView.setLayoutParams(params);
        //设置动画以及位置
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        //显示dialog
        dialog.show();
        Button btnConfirm = dialogView.findViewById(R.id.btn_confirm);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        TextView tvShowTime = dialogView.findViewById(R.id.tv_showTime);
        DatePicker dpDate = dialogView.findViewById(R.id.dp_date);

        // Dates after today cannot be chosen.
        dpDate.setMaxDate(System.currentTimeMillis());
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        //month保存为1开始的月份
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        // Minutes are zero-padded, hours and month are not: month 3, day 7, 9:05 gives "-3-7
        // 9:05:00" after the year.
        tvShowTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + ":00");

        // DatePicker wants a 0-based month, so month - 1 goes in and the listener adds 1 back.
        dpDate.init(year, month - 1, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                PublishActivity.this.year = year;
                PublishActivity.this.month = month + 1;
                PublishActivity.this.day = day;
                tvShowTime.setText(year + "-" + PublishActivity.this.month + "-" + PublishActivity.this.day + " " + hour + ":" + (minute < 10 ? "0" : "") + minute + ":00");
            }
        });

        TimePicker tpTime = dialogView.findViewById(R.id.tp_time);
        // Gives hours 0 to 23, matching the HOUR_OF_DAY used for the initial value.
        tpTime.setIs24HourView(true);
        tpTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
                PublishActivity.this.hour = hour;
                PublishActivity.this.minute = minute;

                String sMinute = PublishActivity.this.minute < 10 ? "0" + PublishActivity.this.minute : String.valueOf(PublishActivity.this.minute);
                tvShowTime.setText(year + "-" + PublishActivity.this.month + "-" + PublishActivity.this.day + " " + PublishActivity.this.hour + ":" + sMinute + ":00");
            }
        });

        // Cancel leaves tvTime unchanged; only confirm copies the preview into it.
        btnConfirm.setOnClickListener(v -> {
            //设置时间
            String showTime = tvShowTime.getText().toString();
            if (TextUtils.equals(showTime, "")) {
                ToastUtil.showLong("请选择时间");
                return;
            }
            tvTime.setText(showTime);
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());

    }

    /**
     * First resets all three buttons to the unselected style, then highlights one. A value outside
     * 1 to 3 leaves none highlighted and disasterLevel unchanged.
     */
    public void setDisasterDegree(int degreeType) {
        int colorBlack = getResources().getColor(R.color.black_323232);
        tvDegreeLight.setTextColor(colorBlack);
        tvDegreeLight.setBackgroundResource(R.drawable.corner_stroke);
        tvDegreeMid.setTextColor(colorBlack);
        tvDegreeMid.setBackgroundResource(R.drawable.corner_stroke);
        tvDegreeHeavy.setTextColor(colorBlack);
        tvDegreeHeavy.setBackgroundResource(R.drawable.corner_stroke);
        int colorWhite = getResources().getColor(R.color.white);
        switch (degreeType) {
            case 1:
                tvDegreeLight.setTextColor(colorWhite);
                tvDegreeLight.setBackgroundResource(R.drawable.corner_blue_2788ff);
                disasterLevel = levels[0];
                break;
            case 2:
                tvDegreeMid.setTextColor(colorWhite);
                tvDegreeMid.setBackgroundResource(R.drawable.corner_blue_2788ff);
                disasterLevel = levels[1];
                break;
            case 3:
                tvDegreeHeavy.setTextColor(colorWhite);
                tvDegreeHeavy.setBackgroundResource(R.drawable.corner_blue_2788ff);
                disasterLevel = levels[2];
                break;
            default:
                break;
        }
    }

    /**
     * The multi-choice list shares checkedItems, so earlier ticks show again; selectTypes changes
     * on every tap, not only on confirm.
     */
    private void showDialogChoice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog);
        //设置对话框的标题
        builder.setTitle("灾害类型");
        //设置对话框的图标
        builder.setIcon(R.mipmap.ic_launcher);
        //设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，不然列表不起作用
        builder.setMultiChoiceItems(types, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Adding only when ticked and removing when unticked keeps each type at most once
                // in selectTypes.
                checkedItems[which] = isChecked;
                if (isChecked) {
                    selectTypes.add(types[which]);
                } else {
                    selectTypes.remove(types[which]);
                }
            }
        });

        //添加按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Runs however the dialog closes, so tvType always matches selectTypes: ticking 冰雹 then 龙卷
        // shows "冰雹,龙卷" with no trailing comma.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                StringBuilder typeText = new StringBuilder();
                for (int i = 0; i < selectTypes.size(); i++) {
                    typeText.append(selectTypes.get(i));
                    if (i != selectTypes.size() - 1) {
                        typeText.append(",");
                    }
                }
                tvType.setText(typeText);
            }
        });

        builder.create().show();
    }

    /**
     * Loads each grid cell from its imagePath; passed to every setDatas call that replaces the
     * list.
     */
    PreviewImageView.OnLoadPhotoListener<ImageInfo> onLoadPhotoListener = new PreviewImageView.OnLoadPhotoListener<ImageInfo>() {
        @Override
        public void onPhotoLoading(int pos, ImageInfo info, @NonNull ImageView imageView) {
            ImageLoadManager.INSTANCE.loadImage(imageView, info.getImagePath());
        }
    };

    /**
     * Receives one response list per uploaded file from the merged stream and collects each
     * returned relpath.
     */
    private class UploadObserver implements Observer<List<ImageRepBean>> {
        StringBuilder path = new StringBuilder();
        int uploadNum;
        Disposable disposable;

        @Override
        public void onSubscribe(Disposable d) {
            // Kept so onNext can cancel the remaining uploads; addSubscribe registers it with the
            // base activity.
            disposable = d;
            addSubscribe(d);
        }

        @Override
        public void onNext(List<ImageRepBean> imageRepBeans) {
            // An empty response counts as a failed upload.
            if (imageRepBeans.size() <= 0) {
                // Ends the merged uploads too, so onComplete does not post the report.
                disposable.dispose();
                onError(new Exception());
                return;
            }
            uploadNum++;
            String itemPath = imageRepBeans.get(0).getRelpath();
            // Appends in arrival order with a comma after each, so two files give "p1,p2," with a
            // trailing comma. The order follows completion, not file order.
            path.append(itemPath).append(",");
        }

        @Override
        public void onError(Throwable e) {
            loadingDialog.dismiss();
            ToastUtil.showLong("图片上传失败");
        }

        @Override
        public void onComplete() {
            // Runs only after every merged upload has emitted, so the report lists all file paths.
            uploadDisasterInfo(path.toString());
        }
    }

    //上传文件
    private void doUpload(List<File> files) {
        // Called with compressed photos or with the single original video.
        AppService uploadService = ApiFactory.getAppService();
        List<Observable<List<ImageRepBean>>> observables = new ArrayList<>();
        for (File compressPhoto : files) {
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), compressPhoto);
            // Each file becomes a multipart part named "file" with the file's own name, sent as a
            // separate request.
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", compressPhoto.getName(), body);
            Observable<List<ImageRepBean>> observable = uploadService.uploadImage(part);
            observables.add(observable);
        }
        // Each file is its own request. merge runs them together, so onComplete fires only after
        // every upload finishes, and any error ends the stream without posting the report.
        // Once the uploads end, the compressed copies in the app's DCIM folder are deleted; originals stay.
        File compressDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), getString(R.string.app_name));
        Observable.merge(observables)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    for (File compressPhoto : files) {
                        // The parent check limits deletion to Luban's output folder, so a video or
                        // any file outside it is kept.
                        if (compressDir.equals(compressPhoto.getParentFile()) && !compressPhoto.delete()) {
                            LogUtil.i("delete compressed photo failed");
                        }
                    }
                })
                .subscribe(new UploadObserver());
    }

    /**
     * Compresses every selected photo into DCIM/<app name> and starts the upload once enough files
     * have come back.
     */
    private void doCompressImage(List<ImageInfo> photoList) {
        List<String> photoPaths = new ArrayList<>();
        for (int x = 0; x < photoList.size(); x++) {
            photoPaths.add(photoList.get(x).imagePath);
        }
        String dirPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name);
        File folder = new File(dirPath);
        //创建压缩过的图片存在的文件夹
        if (!(folder.exists() && folder.isDirectory())) {
            // Luban writes into this folder, so it must exist before launch.
            folder.mkdirs();
        }
        Luban.with(this).load(photoPaths)
                .ignoreBy(100)
                .setTargetDir(dirPath)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Rejects empty paths and any path ending in .gif, in any letter case.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    // One list per launch, filled in the order Luban reports files.
                    List<File> files = new ArrayList<>();

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        //将压缩好的文件添加到list里，执行上传操作
                        files.add(file);
                        // Starts the upload once the count reaches the number of photos: with 3
                        // photos, doUpload runs on the third onSuccess.
                        if (files.size() >= photoList.size()) {
                            doUpload(files);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each compression error dismisses the dialog and shows a toast.
                        loadingDialog.dismiss();
                        ToastUtil.showLong("图片压缩失败");
                    }
                }).launch();
    }

    /**
     * Builds the report from the form fields and the uploaded paths, then posts it as JSON.
     * Success returns RESULT_OK and closes; failure keeps the screen open so the user can try
     * again.
     */
    private void uploadDisasterInfo(String imgPaths) {
        UploadInfoBean uploadInfoBean = new UploadInfoBean();
        // Requires MyApp.userBean to be set; getUserid on a null bean would throw.
        uploadInfoBean.setUserId(MyApp.userBean.getUserid());
        uploadInfoBean.setDescription(etDesc.getText().toString());
        uploadInfoBean.setDisLevel(disasterLevel);
        StringBuilder disTypes = new StringBuilder();
        // Unlike tvType this leaves a trailing comma: "冰雹,龙卷,".
        for (String type : selectTypes) {
            disTypes.append(type);
            disTypes.append(",");
        }
        uploadInfoBean.setDisType(disTypes.toString());
        uploadInfoBean.setAddress(tvLoc.getText().toString());
        uploadInfoBean.setHappenTime(tvTime.getText().toString());
        // A null path string is sent as an empty string.
        uploadInfoBean.setImages(imgPaths == null ? "" : imgPaths);

        // Gson turns the bean into JSON, which is sent as a request body with the
        // multipart/form-data media type.
        String jsonBean = new Gson().toJson(uploadInfoBean);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"),
                jsonBean);

        ApiFactory.getAppService().uploadDisasterInfo(requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(CommonResponse commonResponse) {
                        loadingDialog.dismiss();
                        // A response that fails isSucceed still dismisses the dialog and keeps the
                        // form for another try.
                        if (commonResponse.isSucceed()) {
                            ToastUtil.showLong("上传成功,正在审核中..");
                            setResult(Activity.RESULT_OK);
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

    /**
     * Toggles a view between selected (tag 1, white text on blue) and unselected (tag 0, black
     * text with stroke). A missing tag counts as unselected.
     */
    private void changeSelect(TextView view) {
        int colorBlack = getResources().getColor(R.color.black_323232);
        int colorWhite = getResources().getColor(R.color.white);
        Object tag = view.getTag();
        if (tag != null && ((int) tag) == 1) {
            view.setTextColor(colorBlack);
            view.setBackgroundResource(R.drawable.corner_stroke);
            view.setTag(0);
        } else {
            view.setTextColor(colorWhite);
            view.setBackgroundResource(R.drawable.corner_blue_2788ff);
            view.setTag(1);
        }
    }

    /**
     * An error code of 0 updates the address; a nonzero code is ignored without a message, and
     * only a null location shows a toast.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                tvLoc.setText(aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum());
            }
        } else {
            ToastUtil.showShort("定位失败");
        }
    }

    /**
     * One instance per keystroke; stopRun is set by later keystrokes so an outdated query never
     * reaches autoSearchAddress.
     */
    private class AutoSearchRunnable implements Runnable {
        private String newText;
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
        super.onPause();
    }
}
