/*
 * Vertical layout whose first child is a header that collapses and expands above the content below
 * it. The header's full height is recorded once, on the first size change while at least two
 * children exist. Until then every touch passes straight through. Vertical drags are intercepted
 * in two cases: upward while any header is visible, and downward while the header is partly hidden
 * and the listener reports that the content gives up the touch. Intercepted moves resize the
 * header by the finger's vertical delta, and on release or cancel it snaps fully open or fully
 * shut.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可收起头部的竖直布局: 第一个子View是头部, 第二个是内容(如列表).
 * 上滑先收起头部; 内容已在顶部(OnGiveUpTouchEventListener返回true)时下滑再展开头部.
 */
public class StickyLayout extends LinearLayout {

    /**
     * 内容是否放弃这次触摸(比如列表已到顶部), 放弃时由StickyLayout展开头部
     */
    public interface OnGiveUpTouchEventListener {
        boolean giveUpTouchEvent(MotionEvent event);
    }

    private OnGiveUpTouchEventListener mGiveUpTouchEventListener;
    private View mHeader;
    /**
     * -1 means not yet recorded; onSizeChanged sets it once, after which it is the upper bound for
     * every header height.
     */
    private int mOriginalHeaderHeight = -1;
    /**
     * Visible header height, always kept between 0 and mOriginalHeaderHeight by setHeaderHeight.
     */
    private int mHeaderHeight;
    private float mLastX, mLastY;
    private final int mTouchSlop;

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
        mGiveUpTouchEventListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Needs a second child, so the content exists; the first child's measured height becomes
        // the expanded height.
        if (mOriginalHeaderHeight < 0 && getChildCount() > 1) {
            mHeader = getChildAt(0);
            mOriginalHeaderHeight = mHeader.getMeasuredHeight();
            mHeaderHeight = mOriginalHeaderHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHeader == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mLastX;
                float dy = ev.getY() - mLastY;
                // Moves inside the touch slop, or more sideways than vertical, stay with the
                // children: dx=30 with dy=20 is not taken.
                if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
                    break;
                }
                // 头部未完全收起时上滑, 或内容放弃触摸时下滑, 由本布局处理
                if (dy < 0 && mHeaderHeight > 0) {
                    // Restarting the last Y here means the first resize in onTouchEvent starts
                    // from this point, so the header does not jump by the slop distance already
                    // travelled.
                    mLastY = ev.getY();
                    return true;
                }
                if (dy > 0 && mHeaderHeight < mOriginalHeaderHeight && mGiveUpTouchEventListener != null
                        && mGiveUpTouchEventListener.giveUpTouchEvent(ev)) {
                    mLastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // An upward move gives a negative delta and shrinks the header: a height of 200
                // with mLastY 500 and the finger at 460 becomes 160.
                setHeaderHeight(mHeaderHeight + (int) (ev.getY() - mLastY));
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手时停在较近的一端: 全部展开或全部收起
                setHeaderHeight(mHeaderHeight > mOriginalHeaderHeight / 2 ? mOriginalHeaderHeight : 0);
                break;
        }
        // Returning true keeps the rest of the gesture coming here once onInterceptTouchEvent has
        // taken it.
        return true;
    }

    private void setHeaderHeight(int height) {
        // Clamped to 0..full height: with a full height of 300, asking for 340 gives 300 and
        // asking for -20 gives 0.
        mHeaderHeight = Math.max(0, Math.min(height, mOriginalHeaderHeight));
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = mHeaderHeight;
        mHeader.setLayoutParams(lp);
    }
}
