// Stand-in for the pull-to-refresh library's default load-more handler: a pull up may start while
// the content can't scroll further down; subclasses give onLoadMoreBegin.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return content != null && !content.canScrollVertically(1);
    }
}
