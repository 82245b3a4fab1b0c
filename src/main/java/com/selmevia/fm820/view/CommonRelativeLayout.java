/*
 * A RelativeLayout that stops handling drag movement itself and leaves every other touch action to
 * the standard RelativeLayout handling.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CommonRelativeLayout extends RelativeLayout {

	public CommonRelativeLayout(Context context) {
		super(context);
	}

	public CommonRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isTouched = false;
		switch (event.getAction()) {
		// Move events return false without calling super, so this layout does not consume drags,
		// while down, up and cancel still go through RelativeLayout.
		case MotionEvent.ACTION_MOVE:
			isTouched = false;
			break;
		default:
			isTouched = super.onTouchEvent(event);
			break;
		}
		return isTouched;
	}
}
