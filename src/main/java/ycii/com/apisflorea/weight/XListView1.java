/*
 * ListView with a pull-down refresh header and a tap-to-load footer. The constructor inflates
 * both, collapses the header's content to zero height and adds it as the first header row; the
 * footer is added on the first setAdapter. While the list is at its top, onTouchEvent changes the
 * header height by the damped finger movement. On release it starts a refresh and calls onRefresh
 * when the header was pulled past its full content height. The header then rests at that height
 * until stopRefresh folds it away, and onLoadMore fires only on a footer tap while pull-load is
 * enabled.
 */
package ycii.com.apisflorea.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ycii.com.apisflorea.R;

/**
 * ListView with a pull-to-refresh header (always the first header row) and a
 * load-more footer (added on setAdapter, shown only when pull-load is enabled).
 */
public class XListView1 extends ListView {

    /**
     * Header states drive the arrow, spinner and hint: NORMAL shows the arrow upright, READY turns
     * it 180 degrees, REFRESHING hides it and shows the progress bar.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    // 下拉距离的阻尼
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * -1 means no previous Y; it is reset on release, so the next gesture measures from a fresh
     * start.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    // header
    private LinearLayout mHeaderView;
    private RelativeLayout mHeaderContent;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    private ImageView mHeaderArrow;
    private ProgressBar mHeaderProgress;
    /**
     * Full content height; a pull past it arms the refresh, and the header rests at it while
     * refreshing.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    /**
     * True from a release that starts a refresh until stopRefresh; blocks a second onRefresh and
     * freezes the READY/NORMAL switching.
     */
    private boolean mPullRefreshing = false;

    // footer
    private LinearLayout mFooterView;
    private RelativeLayout mFooterContent;
    private TextView mFooterHintView;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad;
    private boolean mIsFooterReady = false;

    public XListView1(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        mHeaderContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);

        // 内容的完整高度取自布局，之后把可见高度收起为 0
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // A positive layout height wins; otherwise the content is measured without limits, and 60
        // dp is the last fallback (at density 3, (int) 180.5 = 180 px).
        if (lp != null && lp.height > 0) {
            mHeaderHeight = lp.height;
        } else {
            mHeaderContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mHeaderHeight = mHeaderContent.getMeasuredHeight();
        }
        if (mHeaderHeight <= 0) {
            mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);
        }
        // The time line stays hidden until the first stopRefresh that ends a refresh.
        mHeaderTimeView.setVisibility(View.GONE);
        setHeaderState(STATE_NORMAL);
        setHeaderVisibleHeight(0);
        // Passing false makes the header row unselectable; it is added in the constructor, so it
        // is always the list's first header.
        addHeaderView(mHeaderView, null, false);

        mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = (RelativeLayout) mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
        mFooterProgress.setVisibility(View.GONE);
        // Called only after the footer views are inflated, because it touches mFooterContent and
        // mFooterView.
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // footer 只加一次，且在最后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Added before super.setAdapter so the adapter the list wraps includes the footer; the
            // flag keeps a later setAdapter from adding a second footer.
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE only hides the content; the header height still follows the finger, and only
        // the refresh trigger and arrow state check mEnablePullRefresh.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterContent.setVisibility(View.VISIBLE);
            mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at tap time, so a listener that outlives a disable does
                    // nothing.
                    if (mEnablePullLoad && mListViewListener != null) {
                        mListViewListener.onLoadMore();
                    }
                }
            });
        } else {
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
            // Needed because View.setOnClickListener marks the view clickable even when given
            // null.
            mFooterView.setClickable(false);
        }
    }

    /**
     * Ends refreshing: the header folds away and the last update time is shown.
     */
    public void stopRefresh() {
        // The time updates only when a refresh was actually running; the header folds to 0 in
        // either case.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // Hours and minutes only, for example 09:05.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            mHeaderTimeView.setText(getContext().getString(R.string.xlistview_header_last_time)
                    + format.format(new Date()));
            mHeaderTimeView.setVisibility(View.VISIBLE);
        }
        setHeaderState(STATE_NORMAL);
        setHeaderVisibleHeight(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers gestures whose ACTION_DOWN never reached this view, so the first delta is 0
        // instead of a jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only at the top of the list; once the header is showing, an upward move shrinks
                // it even though deltaY is negative.
                if (getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // Damping: a raw 90 px pull grows the header by 90 / 1.8 = 50 px.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // ACTION_UP / ACTION_CANCEL
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && getHeaderVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_REFRESHING);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // While refreshing, the header rests at mHeaderHeight; otherwise it collapses
                    // to 0.
                    resetHeaderHeight();
                }
                break;
        }
        // The list still scrolls normally; updateHeaderHeight's setSelection(0) keeps it at the
        // top during a pull.
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        // The cast truncates toward zero, so a 1.5 px raw move (0.83 after damping) adds nothing.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // Switches between READY and NORMAL as the pull crosses mHeaderHeight, so the arrow
            // flips both ways.
            setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        // 保持停在顶部
        setSelection(0);
    }

    private void resetHeaderHeight() {
        if (mPullRefreshing) {
            // 刷新中：停在内容高度
            setHeaderVisibleHeight(mHeaderHeight);
        } else {
            setHeaderVisibleHeight(0);
        }
    }

    private int getHeaderVisibleHeight() {
        // The visible height is the content's layout height, not its measured height, which is why
        // setHeaderVisibleHeight writes layout params.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Clamped so an upward drag can never make the height negative.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        }
        lp.height = height;
        mHeaderContent.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        switch (state) {
            case STATE_READY:
                mHeaderArrow.setVisibility(View.VISIBLE);
                mHeaderArrow.setRotation(180);
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHintView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHeaderArrow.setVisibility(View.INVISIBLE);
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                mHeaderArrow.setVisibility(View.VISIBLE);
                mHeaderArrow.setRotation(0);
                mHeaderProgress.setVisibility(View.GONE);
                mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
                break;
        }
    }

    /**
     * Callbacks for pull-to-refresh and load-more.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
