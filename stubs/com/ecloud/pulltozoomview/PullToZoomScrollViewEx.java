// Stand-in for the pull-to-zoom scroll view: a ScrollView whose content is a header (zoom view behind
// the header view) followed by the scroll content. Pulling down at the top enlarges the header; a
// release springs it back. Scrolling moves the header at half speed (parallax) and reports its fade.
package com.ecloud.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PullToZoomScrollViewEx extends ScrollView {

    /** t runs from 1 (header fully shown, at rest) to 0 (scrolled away or pulled out) */
    public interface IAlphaAnimationChangeListener {
        void onChange(float t);
    }

    private final LinearLayout mRoot;
    private final FrameLayout mHeaderContainer;
    private View mZoomView, mHeaderView, mContentView;
    private IAlphaAnimationChangeListener mAlphaListener;
    private boolean mParallax = true;
    private boolean mHideHeader;
    private boolean mZooming;
    private float mDownY;
    private int mHeaderHeight;
    private final int mTouchSlop;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRoot.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRoot, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        mHeaderHeight = params.height;
        mHeaderContainer.setLayoutParams(params);
    }

    public void setParallax(boolean parallax) {
        mParallax = parallax;
    }

    public void setIAlphaAnimationChangeListener(IAlphaAnimationChangeListener listener) {
        mAlphaListener = listener;
    }

    public void setHideHeader(boolean hide) {
        mHideHeader = hide;
        mHeaderContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /** room below the scroll content */
    public void setBottomPadding(int bottom) {
        mRoot.setPadding(mRoot.getPaddingLeft(), mRoot.getPaddingTop(), mRoot.getPaddingRight(), bottom);
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRoot.removeView(mContentView);
        }
        mContentView = contentView;
        mRoot.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Pull-to-zoom here always runs when a zoom view is set and the header shows, whereas the
        // library can switch it off with setZoomEnabled and reports pulls to an
        // OnPullZoomListener.
        if (mHideHeader || mZoomView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mZooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mZooming && getScrollY() == 0 && e.getY() - mDownY > mTouchSlop) {
                    mZooming = true;
                    mDownY = e.getY();
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mZooming) {
                    zoomBy(Math.max(0, (int) ((e.getY() - mDownY) / 2)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mZooming) {
                    mZooming = false;
                    ValueAnimator back = ValueAnimator.ofInt(mHeaderContainer.getLayoutParams().height - baseHeight(), 0).setDuration(200);
                    back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            zoomBy((Integer) animation.getAnimatedValue());
                        }
                    });
                    back.start();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private int baseHeight() {
        if (mHeaderHeight <= 0) {
            mHeaderHeight = mHeaderContainer.getHeight();
        }
        return mHeaderHeight;
    }

    /** the header grows by extra px; the zoom view fills it */
    private void zoomBy(int extra) {
        int base = baseHeight();
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = base + extra;
        mHeaderContainer.setLayoutParams(lp);
        notifyAlpha(base > 0 ? 1f - (float) extra / base : 1f);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mHideHeader) {
            return;
        }
        if (mParallax) {
            mHeaderContainer.setTranslationY(t / 2f);
        }
        int base = baseHeight();
        notifyAlpha(base > 0 ? 1f - (float) t / base : 1f);
    }

    private void notifyAlpha(float t) {
        if (mAlphaListener != null) {
            mAlphaListener.onChange(Math.max(0f, Math.min(1f, t)));
        }
    }
}
