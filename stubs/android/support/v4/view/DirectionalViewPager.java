// Stand-in for the directional pager: a support ViewPager that pages vertically after
// setOrientation(1), by swapping the touch coordinates and laying the pages out with a transformer.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class DirectionalViewPager extends ViewPager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (orientation == VERTICAL) {
            setOverScrollMode(OVER_SCROLL_NEVER);
            setPageTransformer(true, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // undo the horizontal offset and stack the pages top to bottom
                    page.setAlpha(position < -1 || position > 1 ? 0f : 1f);
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(page.getHeight() * position);
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }

    /** maps a vertical move onto the pager's horizontal one (and back: the swap is its own inverse) */
    private MotionEvent swap(MotionEvent ev) {
        float w = getWidth(), h = getHeight();
        if (w > 0 && h > 0) {
            ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOrientation != VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swap(ev));
        swap(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOrientation != VERTICAL) {
            return super.onTouchEvent(ev);
        }
        boolean handled = super.onTouchEvent(swap(ev));
        swap(ev);
        return handled;
    }

    /** while vertical, a child that can still scroll vertically keeps the drag */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (mOrientation != VERTICAL || getWidth() == 0 || getHeight() == 0) {
            return super.canScroll(v, checkV, dx, x, y);
        }
        return childCanScroll(v, checkV, dx, y * getWidth() / getHeight(), x * getHeight() / getWidth());
    }

    private static boolean childCanScroll(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int sx = x + v.getScrollX(), sy = y + v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View c = group.getChildAt(i);
                if (sx >= c.getLeft() && sx < c.getRight() && sy >= c.getTop() && sy < c.getBottom()
                        && childCanScroll(c, true, dy, sx - c.getLeft(), sy - c.getTop())) {
                    return true;
                }
            }
        }
        return checkV && v.canScrollVertically(-dy);
    }
}
