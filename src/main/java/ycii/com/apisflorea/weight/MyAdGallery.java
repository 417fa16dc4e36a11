/*
 * Rotates a banner of local images and keeps a row of dots in step with the selection. start()
 * stores the inputs, sets an adapter of ImageViews, builds one dot per image and registers a
 * listener that repaints the dots. It then schedules mSwitchTask on a main-thread Handler, and the
 * task reposts itself every mSwitchTime ms. The timer is cancelled on detach and rescheduled on
 * attach, but only once start() has set mStarted.
 */
package ycii.com.apisflorea.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Banner gallery: shows the given images, switches to the next one every switchTime ms
 * (wrapping around) and keeps a row of dots in step with the selection.
 */
@SuppressWarnings("deprecation")
public class MyAdGallery extends Gallery {

    private Context mContext;
    private int[] mImageIds;
    private int mSwitchTime;
    private LinearLayout mOvalLayout;
    private int mFocusedId;
    private int mNormalId;
    private boolean mStarted = false;

    /**
     * Bound to the main looper, so setSelection in mSwitchTask runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 1) {
                // Wraps around: with 3 images at position 2, (2 + 1) % 3 = 0, so the gallery goes
                // back to the first image.
                int next = (getSelectedItemPosition() + 1) % count;
                setSelection(next, true);
            }
            // Reposts itself even when there is one image or none; only removeCallbacks in
            // startTimer or onDetachedFromWindow ends the loop.
            mHandler.postDelayed(this, mSwitchTime);
        }
    };

    public MyAdGallery(Context context) {
        super(context);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAdGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param context    上下文
     * @param mris       图片网址（未使用，只显示 imageIds）
     * @param imageIds   图片资源
     * @param switchTime 轮播间隔（毫秒）
     * @param ovalLayout 圆点的父布局
     * @param focusedId  选中圆点
     * @param normalId   未选中圆点
     */
    public void start(Context context, String[] mris, int[] imageIds, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        // mris (image urls) are not used: only local images are shown.
        mContext = context;
        // Null becomes an empty array, so the adapter, the dot loop and the length check in
        // startTimer all see 0 images.
        mImageIds = imageIds != null ? imageIds : new int[0];
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mFocusedId = focusedId;
        mNormalId = normalId;

        setAdapter(new AdAdapter());
        initOvalLayout();
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateDots(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Must be set before startTimer, which schedules nothing while mStarted is false.
        mStarted = true;
        startTimer();
    }

    private void initOvalLayout() {
        if (mOvalLayout == null) {
            return;
        }
        mOvalLayout.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // 8 dp dots with 4 dp margins, rounded to pixels: at density 1.5 the dot is (int) 12.5 =
        // 12 px and the margin is (int) 6.5 = 6 px.
        int size = (int) (8 * density + 0.5f);
        int margin = (int) (4 * density + 0.5f);
        for (int i = 0; i < mImageIds.length; i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            dot.setLayoutParams(lp);
            // Only the first dot starts focused, which matches the gallery's initial selection of
            // position 0.
            dot.setBackgroundResource(i == 0 ? mFocusedId : mNormalId);
            mOvalLayout.addView(dot);
        }
    }

    private void updateDots(int position) {
        if (mOvalLayout == null) {
            return;
        }
        for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
            mOvalLayout.getChildAt(i).setBackgroundResource(i == position ? mFocusedId : mNormalId);
        }
    }

    private void startTimer() {
        // Clearing first means start() followed by onAttachedToWindow never queues two tasks,
        // which would switch the image twice per interval.
        mHandler.removeCallbacks(mSwitchTask);
        // mStarted is checked first, so an attach before start() never reads mImageIds while it is
        // still null.
        if (mStarted && mSwitchTime > 0 && mImageIds.length > 1) {
            mHandler.postDelayed(mSwitchTask, mSwitchTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes rotation when the view is attached again, for example after returning to the
        // screen.
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels before super so no switch is posted to a detached view.
        mHandler.removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }

    private class AdAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImageIds.length;
        }

        @Override
        public Object getItem(int position) {
            return mImageIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled view is reused only if it is an ImageView; otherwise a new one is
            // created.
            if (convertView instanceof ImageView) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(mContext);
                // FIT_XY stretches each image to fill the whole item, ignoring its aspect ratio.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            imageView.setImageResource(mImageIds[position]);
            return imageView;
        }
    }
}
