package com.selmevia.fm820.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 组头悬停的ExpandableListView: 列表顶部始终画出第一个可见组的组头,
 * 下一组的组头顶上来时把悬停的组头推上去.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * 提供悬停组头的视图并按组位置刷新它
     */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener mHeaderUpdateListener;
    private View mHeaderView;
    /** 悬停组头被下一组推上去的距离(<=0) */
    private int mHeaderOffset;
    /** 点击悬停组头是否展开/收起该组 */
    private boolean mIsHeaderGroupClickable = true;
    private float mDownX, mDownY;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    /**
     * @param isHeaderGroupClickable 点击悬停组头是否展开/收起该组
     */
    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener, boolean isHeaderGroupClickable) {
        setOnGroupClickListener(onGroupClickListener);
        mIsHeaderGroupClickable = isHeaderGroupClickable;
    }

    /**
     * 点在悬停组头上的单击不传给下面的行; 允许时展开/收起该组
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHeaderView != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
        } else if (mHeaderView != null && ev.getActionMasked() == MotionEvent.ACTION_UP
                && isInHeader(mDownY) && isInHeader(ev.getY())
                && Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            int groupPos = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
            if (mIsHeaderGroupClickable && groupPos >= 0) {
                if (isGroupExpanded(groupPos)) {
                    collapseGroup(groupPos);
                } else {
                    expandGroup(groupPos);
                }
                setSelectedGroup(groupPos);
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isInHeader(float y) {
        return y >= 0 && y < mHeaderOffset + mHeaderView.getMeasuredHeight();
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        mHeaderUpdateListener = listener;
        mHeaderView = listener == null ? null : listener.getPinnedHeader();
        refreshHeader();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureHeader();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        refreshHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null && getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0) {
            canvas.save();
            canvas.translate(0, mHeaderOffset);
            drawChild(canvas, mHeaderView, getDrawingTime());
            canvas.restore();
        }
    }

    private void measureHeader() {
        if (mHeaderView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = lp != null && lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(widthSpec, heightSpec);
    }

    /**
     * 按第一个可见组刷新悬停组头的内容和位置
     */
    private void refreshHeader() {
        if (mHeaderView == null || getExpandableListAdapter() == null) {
            return;
        }
        int firstVisible = getFirstVisiblePosition();
        int groupPos = getPackedPositionGroup(getExpandableListPosition(firstVisible));
        mHeaderUpdateListener.updatePinnedHeader(mHeaderView, groupPos);
        measureHeader();
        int headerHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.layout(getPaddingLeft(), 0, getPaddingLeft() + mHeaderView.getMeasuredWidth(), headerHeight);

        // 下一组的组头进入悬停区域时, 悬停组头随之上移
        mHeaderOffset = 0;
        if (groupPos >= 0 && groupPos + 1 < getExpandableListAdapter().getGroupCount()) {
            View next = getChildAt(getFlatListPosition(getPackedPositionForGroup(groupPos + 1)) - firstVisible);
            if (next != null && next.getTop() < headerHeight) {
                mHeaderOffset = next.getTop() - headerHeight;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0) {
            refreshHeader();
        }
    }
}
