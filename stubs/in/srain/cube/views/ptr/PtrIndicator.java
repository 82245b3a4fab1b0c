// Stand-in for the pull-to-refresh library's position indicator: how far the content is pulled
// and where a release starts the refresh or load-more.
package in.srain.cube.views.ptr;

public class PtrIndicator {
    /** pulled distance in px, always >= 0 (down for refresh, up for load-more) */
    int mCurrentPosY;
    int mOffsetToRefresh;
    /** true while the pull is upwards (load-more) */
    boolean mLoadMore;

    public boolean isOverOffsetToRefresh() {
        return mCurrentPosY >= mOffsetToRefresh;
    }
}
