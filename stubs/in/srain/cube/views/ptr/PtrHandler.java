// Stand-in for the pull-to-refresh library's handler: decides whether a pull down may start and
// runs the refresh.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
