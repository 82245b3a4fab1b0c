/*
 * Extends PhotoView with a settable callback for touches outside the photo and a helper,
 * isOutTouchPhoneView, that tests whether a point lies outside a given rectangle. Each constructor
 * runs initLayout after the superclass constructor.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bm.library.PhotoView;

public class MyPhotoView extends PhotoView {

	private OnTouchOutsideOfPhoneView onTouchOutsideOfPhoneViewListener;

	public MyPhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initLayout();
	}

	/**
	 * Passes null attributes to the two-argument superclass constructor.
	 */
	public MyPhotoView(Context context) {
		super(context, null);
		initLayout();
	}

	public MyPhotoView(Context context, AttributeSet attr) {
		super(context, attr, 0);
		initLayout();
	}

	private void initLayout() {
		addOutTouchPhotoViewListener();
	}

	/** 点击控件外部的监听 */
	public interface OnTouchOutsideOfPhoneView {
		public void onTouchOutside(MyPhotoView ev, boolean isOutTouch);
	}

	public void setOnTouchOutsideOfPhoneViewListener(OnTouchOutsideOfPhoneView onTouchOutsideOfPhoneView) {
		this.onTouchOutsideOfPhoneViewListener = onTouchOutsideOfPhoneView;
	}

	private void addOutTouchPhotoViewListener() {
	}

	/** 是否touch controller 外的区域 */
	private boolean isOutTouchPhoneView(RectF rect, float x, float y) {
		// A point above or below the rectangle is outside; within its height, a point left or
		// right of it is outside. A point exactly on the top or bottom edge counts as inside.
		// Example: with top 100, bottom 400, left 0 and right 300, the point (350, 200) is outside
		// and (150, 100) is inside.
		boolean isTouch = false;
		final float top = rect.top, bottom = rect.bottom, left = rect.left, right = rect.right;// 图片距离屏幕边界
		if (y < top || y > bottom) {
			isTouch = true;
		} else {
			if (y > top && y < bottom && (x < left || x > right)) { // 高度以内，左右方向以外
				isTouch = true;
			}
		}
		return isTouch;
	}

}
