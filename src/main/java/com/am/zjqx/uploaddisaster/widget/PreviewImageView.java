package com.am.zjqx.uploaddisaster.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.zjqx.uploaddisaster.R;
import com.am.zjqx.uploaddisaster.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片预览：每行3个正方形格子，不满9张时最后一格为添加按钮
 */
public class PreviewImageView<T> extends ViewGroup {

    private static final int COLUMNS = 3;
    private static final int MAX_NUM = 9;

    private final ArrayList<T> datas = new ArrayList<>();
    private final int gap;
    private OnPhotoClickListener<T> onPhotoClickListener;
    private OnLoadPhotoListener<T> onLoadPhotoListener;
    private View.OnClickListener onAddPhotoClickListener;

    public PreviewImageView(Context context) {
        this(context, null);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = dp(4);
        rebuild();
    }

    public void setOnPhotoClickListener(OnPhotoClickListener<T> listener) {
        onPhotoClickListener = listener;
    }

    public void setOnAddPhotoClickListener(View.OnClickListener listener) {
        onAddPhotoClickListener = listener;
    }

    public void setOnLoadPhotoListener(OnLoadPhotoListener<T> listener) {
        onLoadPhotoListener = listener;
        rebuild();
    }

    /**
     * 替换全部数据（复制一份，调用方之后可以清空自己的列表）
     */
    public void setDatas(List<T> list, OnLoadPhotoListener<T> listener) {
        //先复制，传入的可能就是getDatas()
        List<T> copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
        datas.clear();
        datas.addAll(copy);
        onLoadPhotoListener = listener;
        rebuild();
    }

    public void addData(List<T> list) {
        if (list != null) {
            datas.addAll(list);
        }
        rebuild();
    }

    public List<T> getDatas() {
        return datas;
    }

    //重新生成所有格子
    private void rebuild() {
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            final int pos = i;
            final T data = datas.get(i);
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(getResources().getColor(R.color.gray_ebebeb));
            imageView.setOnClickListener(v -> {
                if (onPhotoClickListener != null) {
                    onPhotoClickListener.onPhotoClickListener(pos, data, imageView);
                }
            });
            addView(imageView);
            if (onLoadPhotoListener != null) {
                onLoadPhotoListener.onPhotoLoading(pos, data, imageView);
            }
        }
        if (datas.size() < MAX_NUM) {
            //添加按钮
            TextView addTile = new TextView(getContext());
            addTile.setText("+");
            addTile.setGravity(Gravity.CENTER);
            addTile.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            addTile.setTextColor(getResources().getColor(R.color.black_323232));
            addTile.setBackgroundColor(getResources().getColor(R.color.gray_ebebeb));
            addTile.setContentDescription("添加");
            addTile.setOnClickListener(v -> {
                if (onAddPhotoClickListener != null) {
                    onAddPhotoClickListener.onClick(v);
                }
            });
            addView(addTile);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = dp(80) * COLUMNS + gap * (COLUMNS - 1) + getPaddingLeft() + getPaddingRight();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        int cellSize = getCellSize(width);
        int count = getChildCount();
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int height = getPaddingTop() + getPaddingBottom() + (rows > 0 ? rows * cellSize + (rows - 1) * gap : 0);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellSize = getCellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cellSize + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }

    private int getCellSize(int width) {
        int content = width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1);
        return Math.max(0, content / COLUMNS);
    }

    private int dp(float dp) {
        return (int) Utils.dp2px(getResources(), dp);
    }

    public interface OnPhotoClickListener<T> {
        void onPhotoClickListener(int pos, T data, @NonNull ImageView imageView);
    }

    public interface OnLoadPhotoListener<T> {
        void onPhotoLoading(int pos, T data, @NonNull ImageView imageView);
    }
}
