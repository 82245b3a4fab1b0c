// Stand-in for the pull-to-refresh library's position indicator: how far the content is pulled
// and where a release starts the refresh or load-more.
package in.srain.cube.views.ptr;

public class PtrIndicator {
    int mCurrentPosY;
    int mOffsetToRefresh;
    boolean mLoadMore;

    /** pulled distance in px, always >= 0 (down for refresh, up for load-more) */
    public int getCurrentPosY() {
        return mCurrentPosY;
    }

    public int getOffsetToRefresh() {
        return mOffsetToRefresh;
    }

    public boolean isOverOffsetToRefresh() {
        return mCurrentPosY >= mOffsetToRefresh;
    }

    /** true while the pull is upwards (load-more) */
    public boolean isLoadMore() {
        return mLoadMore;
    }
}
