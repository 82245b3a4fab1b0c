// Stand-in for the pull-to-refresh layout with load-more: one content view, an optional header above
// it and footer below it. A pull down past the offset calls PtrHandler.onRefreshBegin, a pull up calls
// PtrHandler2.onLoadMoreBegin, and refreshComplete() ends either.
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class PtrFrameLayout extends FrameLayout {

    public enum Mode {NONE, REFRESH, LOAD_MORE, BOTH}

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /**
     * Fixed here, whereas the library's resistance starts at 1.7 but can be changed with
     * setResistance.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * One fixed duration serves every move back here, while the library sets closing times
     * separately through setDurationToClose and setDurationToCloseHeader.
     */
    private static final int DURATION = 300;

    private Mode mMode = Mode.BOTH;
    private PtrHandler mPtrHandler;
    private final ArrayList<PtrUIHandler> mUIHandlers = new ArrayList<PtrUIHandler>();
    private View mHeaderView;
    private View mFooterView;
    private final PtrIndicator mIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    private boolean mDisableWhenHorizontalMove;
    private boolean mPulling;
    private boolean mIgnoreGesture;
    private float mDownX, mDownY;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private final int mDefaultOffset;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultOffset = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mUIHandlers.contains(handler)) {
            mUIHandlers.add(handler);
        }
    }

    /** a gesture that starts sideways is left to the children */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setHeaderView(View header) {
        mHeaderView = replaceEdgeView(mHeaderView, header);
    }

    public void setFooterView(View footer) {
        mFooterView = replaceEdgeView(mFooterView, footer);
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    /** true while the current (or last) pull is a load-more */
    public boolean isLoadingMore() {
        return mIndicator.mLoadMore;
    }

    /** ends the running refresh or load-more and moves the content back */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIRefreshComplete(this);
        }
        animateTo(0, true);
    }

    private View replaceEdgeView(View old, View view) {
        if (old != null) {
            removeView(old);
            mUIHandlers.remove(old);
        }
        if (view != null) {
            if (view.getLayoutParams() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                addView(view);
            }
            if (view instanceof PtrUIHandler) {
                addPtrUIHandler((PtrUIHandler) view);
            }
        }
        return view;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getContent();
        int contentTop = getPaddingTop();
        int contentBottom = content != null ? content.getBottom() : getHeight() - getPaddingBottom();
        if (mHeaderView != null) {
            mHeaderView.layout(mHeaderView.getLeft(), contentTop - mHeaderView.getMeasuredHeight(), mHeaderView.getRight(), contentTop);
        }
        if (mFooterView != null) {
            mFooterView.layout(mFooterView.getLeft(), contentBottom, mFooterView.getRight(), contentBottom + mFooterView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Without a header view, pulls still run here, unlike the library, which passes touches
        // straight on when it has no header.
        if (mPtrHandler == null || mMode == Mode.NONE || !isEnabled() || getContent() == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mPulling = false;
                mIgnoreGesture = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                if (!mPulling && !mIgnoreGesture && mStatus == PTR_STATUS_INIT
                        && Math.max(Math.abs(dx), Math.abs(dy)) > mTouchSlop) {
                    if (mDisableWhenHorizontalMove && Math.abs(dx) > Math.abs(dy)) {
                        mIgnoreGesture = true;
                    } else if (dy > 0 && canPull(false) || dy < 0 && canPull(true)) {
                        startPull(dy < 0);
                        mDownY = e.getY();
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPulling) {
                    float d = (e.getY() - mDownY) / RESISTANCE;
                    setPos(Math.max(0, (int) (mIndicator.mLoadMore ? -d : d)), true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private boolean canPull(boolean up) {
        if (up) {
            return (mMode == Mode.LOAD_MORE || mMode == Mode.BOTH) && mPtrHandler instanceof PtrHandler2
                    && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, getContent(), mFooterView);
        }
        return (mMode == Mode.REFRESH || mMode == Mode.BOTH) && mPtrHandler.checkCanDoRefresh(this, getContent(), mHeaderView);
    }

    private void startPull(boolean up) {
        mPulling = true;
        mStatus = PTR_STATUS_PREPARE;
        mIndicator.mLoadMore = up;
        View edge = up ? mFooterView : mHeaderView;
        int h = edge != null ? edge.getMeasuredHeight() : 0;
        // The offset to pass is the edge view's measured height, or 60dp when there is none,
        // whereas the library's default is 1.2 times the header height, set by
        // setRatioOfHeaderHeightToRefresh.
        mIndicator.mOffsetToRefresh = h > 0 ? h : mDefaultOffset;
        for (PtrUIHandler handler : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            handler.onUIRefreshPrepare(this);
        }
    }

    /** released: past the offset the work starts, else the content goes back */
    private void release() {
        if (!mIndicator.isOverOffsetToRefresh()) {
            animateTo(0, true);
            return;
        }
        mStatus = PTR_STATUS_LOADING;
        animateTo(mIndicator.mOffsetToRefresh, false);
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIRefreshBegin(this);
        }
        if (mIndicator.mLoadMore) {
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        } else {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void setPos(int pos, boolean underTouch) {
        mIndicator.mCurrentPosY = pos;
        float ty = mIndicator.mLoadMore ? -pos : pos;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child, header and footer included, moves by translation here, while the
            // library shifts the header and content with offsetTopAndBottom.
            getChildAt(i).setTranslationY(ty);
        }
        for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
            h.onUIPositionChange(this, underTouch, mStatus, mIndicator);
        }
    }

    private void animateTo(int target, final boolean resetAtEnd) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mIndicator.mCurrentPosY, target).setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPos((Integer) animation.getAnimatedValue(), false);
            }
        });
        if (resetAtEnd) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mStatus = PTR_STATUS_INIT;
                    for (PtrUIHandler h : new ArrayList<PtrUIHandler>(mUIHandlers)) {
                        h.onUIReset(PtrFrameLayout.this);
                    }
                }
            });
        }
        mAnimator.start();
    }
}
