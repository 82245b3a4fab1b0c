/*
 * A custom title bar view. Every constructor funnels into the three-argument initLayout. That
 * method inflates the action_bar layout into this LinearLayout, looks up the title, left back
 * area, right area and divider views, and then applies XML attributes through the same public
 * setters callers use at runtime. The text setters keep titleInfo and rightInfo matched to what
 * they display, so getTitle and getRightText return that text. The overridden setOnClickListener
 * gives one listener to both the left and right touch areas instead of the bar, so the listener
 * must tell them apart by the view it receives.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.StringUtils;

public class ActionBar extends LinearLayout {

	/**
	 * Holds what inflate returns with attachToRoot true, which is this view, so lookups through it
	 * search the inflated children.
	 */
	private View actionBar;
	private TextView tvTitle;
	private LinearLayout leftBack;
	private ImageView ivLeft;

	private LinearLayout actionBarRight;
	private TextView tvRight;
	private ImageView ivRight;

	private RelativeLayout rlActionBar;
	private View bottomLiner;

	/**
	 * Starts empty rather than null, so getTitle returns a string before any title is set.
	 */
	private String titleInfo = "";
	/**
	 * Stays null until setRightText is called with a non-blank string.
	 */
	private String rightInfo;

	private OnClickListener listener;
	private Context mContext;

	public ActionBar(Context context) {
		super(context);
		initLayout(context);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context, attrs);
	}

	public ActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context, attrs, defStyle);
	}

	/**
	 * The one- and two-argument paths pass null attrs and defStyle 0 down to the full initLayout.
	 */
	private void initLayout(Context context) {
		initLayout(context, null);
	}

	private void initLayout(Context context, AttributeSet attrs) {
		initLayout(context, attrs, 0);
	}

	private void initLayout(Context context, AttributeSet attrs, int defStyle) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true adds the inflated layout as a child of this bar.
		actionBar = inflater.inflate(R.layout.action_bar, this, true);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);

		tvTitle = (TextView) actionBar.findViewById(R.id.tv_title);
		leftBack = (LinearLayout) actionBar.findViewById(R.id.left_back);
		ivLeft = (ImageView) actionBar.findViewById(R.id.iv_left);

		actionBarRight = (LinearLayout) actionBar.findViewById(R.id.right_enter);
		tvRight = (TextView) actionBar.findViewById(R.id.tv_right);
		ivRight = (ImageView) actionBar.findViewById(R.id.iv_right);

		rlActionBar = (RelativeLayout) actionBar.findViewById(R.id.rl_actionbar);
		bottomLiner = actionBar.findViewById(R.id.vw_divider);

		// Attributes are applied last because the setters use the view fields looked up above.
		initAttributeFormXml(attrs);
	}

	private void initAttributeFormXml(AttributeSet attrs) {
		TypedArray typed = mContext.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		if (typed != null) {
			// Each attribute is applied only when present, so views keep their layout defaults
			// otherwise. A -1 fallback id is then rejected by the setters' resId > 0 checks.
			if (typed.hasValue(R.styleable.ActionBar_ab_background)) {
				setBackgroundForActionBar(typed.getResourceId(R.styleable.ActionBar_ab_background, -1));
			}
			if (typed.hasValue(R.styleable.ActionBar_ab_title)) {
				setTitle(typed.getString(R.styleable.ActionBar_ab_title));
			}
			if (typed.hasValue(R.styleable.ActionBar_ab_title_style)) {
				setCenterTextStyle(typed.getResourceId(R.styleable.ActionBar_ab_title_style, R.style.text_f_36_c333));
			}
			if (typed.hasValue(R.styleable.ActionBar_ab_left_text)) {
				setLeftFirstText(typed.getString(R.styleable.ActionBar_ab_left_text));
			}
			if (typed.hasValue(R.styleable.ActionBar_ab_left_image)) {
				setLeftFirstImage(typed.getResourceId(R.styleable.ActionBar_ab_left_image, -1));
			}
			if (typed.hasValue(R.styleable.ActionBar_ab_left_visibility)) {
				setLeftFirstVisible(typed.getInt(R.styleable.ActionBar_ab_left_visibility, View.VISIBLE));
			}
			if (typed.hasValue(R.styleable.ActionBar_ab_right_visibility)) {
				// Unlike the left side, the right area's fallback visibility is GONE.
				setRightVisible(typed.getInt(R.styleable.ActionBar_ab_right_visibility, View.GONE));
			}
			/** 右侧*/
			if (typed.hasValue(R.styleable.ActionBar_ab_right_image)) {
				setRightImage(typed.getResourceId(R.styleable.ActionBar_ab_right_image, -1));
			}
			if (typed.hasValue(R.styleable.ActionBar_ab_right_text_style)) {
				setRightTextStyle(typed.getResourceId(R.styleable.ActionBar_ab_right_text_style, R.style.text_f_36_c333));
			}
			/**右侧文字*/
			if (typed.hasValue(R.styleable.ActionBar_ab_right_text)) {
				setRightText(typed.getString(R.styleable.ActionBar_ab_right_text));
			}
			if (typed.hasValue(R.styleable.ActionBar_ab_bottom_line_visibility)) {
				setBottomLineVisibility(typed.getInt(R.styleable.ActionBar_ab_bottom_line_visibility, View.VISIBLE));
			}
			if (typed.hasValue(R.styleable.ActionBar_ab_title_color)) {
				setTitleColor(typed.getColor(R.styleable.ActionBar_ab_title_color, getResources().getColor(R.color.white)));
			}
			// The TypedArray is returned to the framework here and must not be read afterwards.
			typed.recycle();
		}
	}

	public void setBottomLineVisibility(int visible) {
		bottomLiner.setVisibility(visible);
	}

	private void setTitleColor(int color) {
		tvTitle.setTextColor(color);
	}

	public String getRightText() {
		return rightInfo;
	}

	public void setRightTextStyle(int resId) {
		if (resId > 0) {
			tvRight.setTextAppearance(getContext(), resId);
		}
	}

	public void setRightVisible(int visible) {
		actionBarRight.setVisibility(visible);
	}

	public void setRightText(int confirmId) {
		// The string resource is resolved here, and the String overload then applies its blank
		// check and visibility change.
		rightInfo = mContext.getString(confirmId);
		setRightText(rightInfo);
	}

	public void setRightImage(int resId) {
		if (resId > 0) {
			ivRight.setVisibility(View.VISIBLE);
			ivRight.setBackgroundResource(resId);
		}
	}

	public void setRightText(String confirm) {
		// Null or blank text is ignored, so the previous text and visibility stay. Non-blank text
		// shows the view, records rightInfo and clears any compound drawables.
		if (!StringUtils.isBlank(confirm)) {
			tvRight.setVisibility(View.VISIBLE);
			rightInfo = confirm;
			tvRight.setText(rightInfo);
			tvRight.setCompoundDrawables(null, null, null, null);
		}
	}

	public TextView getBtnRight() {
		return tvRight;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public ImageView getIvRight() {
		return ivRight;
	}

	/**
	 * Non-blank text only makes the left icon visible; the text itself is not put into any view,
	 * and blank text changes nothing.
	 */
	public void setLeftFirstText(String leftText) {
		if (!StringUtils.isBlank(leftText)) {
			ivLeft.setVisibility(View.VISIBLE);
		}
	}

	public void setLeftFirstVisible(int visible) {
		ivLeft.setVisibility(visible);
	}

	public void setTitle(int titleId) {
		// Ids of 0 or below are ignored, leaving titleInfo and the shown title unchanged.
		if (titleId > 0) {
			titleInfo = mContext.getString(titleId);
			setTitle(titleInfo);
		}
	}

	/**
	 * Unlike the resource overload, this applies null or empty text without checking it.
	 */
	public void setTitle(String title) {
		titleInfo = title;
		tvTitle.setText(titleInfo);
	}

	public String getTitle() {
		return titleInfo;
	}

	public void setLeftFirstImage(int resId) {
		if (resId > 0) {
			ivLeft.setBackgroundResource(resId);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.listener = listener;

		leftBack.setOnClickListener(listener);

		actionBarRight.setOnClickListener(listener);
	}

	public void setCenterTextStyle(int resId) {
		if (resId > 0) {
			tvTitle.setTextAppearance(getContext(), resId);
		}
	}

	public void setBackgroundForActionBar(int resId) {
		if (resId > 0) {
			rlActionBar.setBackgroundResource(resId);
		}
	}

	public void setAlphaForBackground(int alpha) {
		// The Drawable alpha runs from 0 (transparent) to 255 (opaque) and changes only the
		// background, not the title or icons.
		rlActionBar.getBackground().setAlpha(alpha);
	}

}
