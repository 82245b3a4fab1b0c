// Stand-in for the pull-to-refresh library's classic layout: a PtrFrameLayout that comes with a
// one-line text header and footer (setHeaderView/setFooterView replace them).
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Plain text lines serve as header and footer here, while the library's classic header
        // also shows a turning arrow, a progress spinner and the last update time.
        setHeaderView(new ClassicText(context, false));
        setFooterView(new ClassicText(context, true));
    }

    /** 默认的头部/尾部：一行提示文字 */
    private static class ClassicText extends TextView implements PtrUIHandler {
        private final boolean mFooter;

        ClassicText(Context context, boolean footer) {
            super(context);
            mFooter = footer;
            setGravity(Gravity.CENTER);
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
            onUIReset(null);
        }

        private boolean mine(PtrFrameLayout frame) {
            return frame.isLoadingMore() == mFooter;
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            setText(mFooter ? "上拉加载更多" : "下拉刷新");
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            if (mine(frame)) {
                setText(mFooter ? "正在加载..." : "正在刷新...");
            }
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            if (mine(frame)) {
                setText(mFooter ? "加载完成" : "刷新完成");
            }
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
            if (status == PTR_STATUS_PREPARE && mine(frame)) {
                boolean over = indicator.isOverOffsetToRefresh();
                setText(mFooter ? (over ? "释放加载更多" : "上拉加载更多") : (over ? "释放刷新" : "下拉刷新"));
            }
        }
    }
}
