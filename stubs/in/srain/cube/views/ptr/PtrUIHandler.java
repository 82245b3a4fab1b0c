// Stand-in for the pull-to-refresh library's UI callback (in.srain.cube.views.ptr.PtrUIHandler).
// Headers/footers set on a PtrFrameLayout, and handlers added with addPtrUIHandler, get these calls.
package in.srain.cube.views.ptr;

public interface PtrUIHandler {

    /** back at rest, nothing pulled */
    void onUIReset(PtrFrameLayout frame);

    /** a pull has started */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** released past the offset: refresh or load-more runs (see frame.isLoadingMore()) */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called */
    void onUIRefreshComplete(PtrFrameLayout frame);

    /** the pulled distance changed; status is one of PtrFrameLayout.PTR_STATUS_* */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator);
}
