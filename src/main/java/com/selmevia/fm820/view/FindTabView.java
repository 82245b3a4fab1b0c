/*
 * A two-tab header is inflated from a layout, with a line under the labels that slides between the
 * tabs. A tap on a tab that is not current notifies the optional listener, recolors both labels
 * and animates the line, in that order. setTabStatus does the same visual switch from code, but
 * without the listener call or the same-tab check. The current tab is held in mIndex, which only
 * translateAnimation writes.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.R;

public class FindTabView extends FrameLayout implements View.OnClickListener {
	private TextView mTxtFriends;
	private TextView mTxtModule;
	private final static int TAB_FRIENDS = 0;
	private final static int TAB_MODULE = 1;

	/**
	 * Starts at the first tab, and only translateAnimation updates it, so onClick's same-tab test
	 * compares against the last animated position.
	 */
	private int mIndex = TAB_FRIENDS;

	private LinearLayout mLine;

	private Context mContext;

	private ITabClickListener mITabClickListener;

	public FindTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initilizeView(mContext);
	}

	public FindTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initilizeView(mContext);
	}

	public FindTabView(Context context) {
		super(context);
		this.mContext = context;
		initilizeView(context);
	}

	public void initilizeView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.component_find_tab, this);
		mTxtFriends = (TextView) view.findViewById(R.id.txt_course_subject);
		mTxtModule = (TextView) view.findViewById(R.id.txt_course_system);
		mLine = (LinearLayout) view.findViewById(R.id.ll_line);
		mTxtFriends.setOnClickListener(this);
		mTxtModule.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int index_tmp = mIndex;
		switch (v.getId()) {
		case R.id.txt_course_subject:
			index_tmp = TAB_FRIENDS;
			// Tapping the tab that is already selected returns here, so the listener never fires
			// twice in a row for the same tab.
			if (mIndex == index_tmp) {
				return;
			}
			if (mITabClickListener != null) {
				mITabClickListener.onClick(index_tmp);
			}
			setTabColor(index_tmp);
			translateAnimation(index_tmp);
			break;
		case R.id.txt_course_system:
			index_tmp = TAB_MODULE;
			if (mIndex == index_tmp) {
				return;
			}
			if (mITabClickListener != null) {
				mITabClickListener.onClick(index_tmp);
			}
			setTabColor(index_tmp);
			translateAnimation(index_tmp);
			break;

		}
	}

	/**
	 * Skips both the listener and the same-tab check, so it replays the animation even when the
	 * bar is already at that position. A value other than 0 or 1 leaves the colors unchanged but
	 * still slides the line right and is stored in mIndex.
	 */
	public void setTabStatus(int position) {
		setTabColor(position);
		translateAnimation(position);
	}

	private void translateAnimation(int index) {
		Animation animation;
		// Offsets are multiples of the line's own width. Moving to the first tab slides it from
		// one width to the right back to its laid-out place; otherwise it slides from there to one
		// width right. Fill-after keeps the line at its end point once the 300 ms run finishes.
		if (index == TAB_FRIENDS) {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

		} else {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		}
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		mLine.startAnimation(animation);
		mIndex = index;
	}

	private void setTabColor(int index) {
		switch (index) {
		case TAB_FRIENDS:
			mTxtFriends.setTextColor(getResources().getColor(R.color.c_blue_6788A8));
			mTxtModule.setTextColor(getResources().getColor(R.color.c_gray_66));
			break;
		case TAB_MODULE:
			mTxtModule.setTextColor(getResources().getColor(R.color.c_blue_6788A8));
			mTxtFriends.setTextColor(getResources().getColor(R.color.c_gray_66));
			break;
		default:
			break;
		}
	}

	public void setITabClickListener(ITabClickListener iTabClickListener) {
		mITabClickListener = iTabClickListener;
	}

	public static interface ITabClickListener {
		public void onClick(int position);
	}
}
