/*
 * Builds a vertical placeholder for a logged-out user from a fixed layout holding a logo, a square
 * image, a reminder text, a divider and login and register buttons. XML attributes, read once
 * during construction, choose the images, text, text style and divider visibility, and the public
 * setters change the same parts later. All three constructors end in the three-argument one, so
 * inflation runs the same way whether attributes are given or not.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.R;

public class UnLoginBlankPageView extends LinearLayout {
	private Context mContext;
	private ImageView blankLogoView,squareView;
	private LinearLayout blankBottomLayout;
	private RelativeLayout blankCenterLayout;
	private View blankPageView;
	private Button btnPhoneNumberRegister,btnPhoneNumberLogin;
	private TextView blankRemind;
	private View dividerLine;
	/**
	 * Stored when set, while the clicks themselves are wired to the inner views rather than to
	 * this layout.
	 */
	private OnClickListener listener;
	
	public UnLoginBlankPageView(Context context) {
		this(context,null);
	}
	
	public UnLoginBlankPageView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public UnLoginBlankPageView(Context context, AttributeSet attrs,int defStyleAttr) {
		super(context, attrs,defStyleAttr);
		initView(context,attrs,defStyleAttr);
	}
	
	private void initView(Context context, AttributeSet attrs,int defStyleAttr) {
		this.mContext=context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true the layout's views become children of this view, and the returned
		// view is this view itself, which the lookups below search.
		blankPageView=inflater.inflate(R.layout.view_blank_page, this,true);
		blankLogoView=(ImageView) blankPageView.findViewById(R.id.iv_blank_logo);
		blankCenterLayout=(RelativeLayout)blankPageView.findViewById(R.id.rl_blank_center_layout);
		squareView=(ImageView) blankPageView.findViewById(R.id.iv_square_view);
		blankBottomLayout=(LinearLayout) blankPageView.findViewById(R.id.ll_blank_bottom_layout);
		blankRemind=(TextView) blankPageView.findViewById(R.id.tv_blank_remind);
		dividerLine=blankPageView.findViewById(R.id.v_blank_divider);
		btnPhoneNumberLogin=(Button) blankPageView.findViewById(R.id.btn_phone_login);
		btnPhoneNumberRegister=(Button) blankPageView.findViewById(R.id.btn_phone_register);
		// Set after inflation so the inflated children stack top to bottom.
		setOrientation(LinearLayout.VERTICAL);
		initAttributeSet(attrs);
	}
	
	private void initAttributeSet(AttributeSet attrs) {
		// With no attributes, as from the one-argument constructor, every child keeps its inflated
		// defaults.
		if(attrs!=null){
		    TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.UnLoginBlankPageView);
		    setBlankPageViewStyleByTypeArray(typedArray);
		}
	}
	
	private void setBlankPageViewStyleByTypeArray(TypedArray typedArray) {
		if(typedArray!=null){
			//logo
			if(typedArray.hasValue(R.styleable.UnLoginBlankPageView_unlogin_logo)){
				// A missing resource yields -1, which the setters ignore, leaving the image and
				// its visibility as inflated.
				int resId=typedArray.getResourceId(R.styleable.UnLoginBlankPageView_unlogin_logo, -1);
				setBlankLogoImage(resId);
			}
			//正方形
			if(typedArray.hasValue(R.styleable.UnLoginBlankPageView_unlogin_square)){
				int resId=typedArray.getResourceId(R.styleable.UnLoginBlankPageView_unlogin_square, -1);
				setBlankSquareImage(resId);
			}
			//提示文字
			if(typedArray.hasValue(R.styleable.UnLoginBlankPageView_unlogin_remind_text)){
				String remindText=typedArray.getString(R.styleable.UnLoginBlankPageView_unlogin_remind_text);
				setBlankRemindText(remindText);
			}
			//提示文字样式
			if(typedArray.hasValue(R.styleable.UnLoginBlankPageView_unlogin_remind_text_style)){
				int resId=typedArray.getResourceId(R.styleable.UnLoginBlankPageView_unlogin_remind_text_style, -1);
				setBlankRemindTextStyle(resId);
			}
			//分割线
			if(typedArray.hasValue(R.styleable.UnLoginBlankPageView_unlogin_divider_visibility)){
				// The attribute's integer goes straight to setVisibility, so it must hold a View
				// visibility value; GONE is only the fallback.
				int visibility=typedArray.getInt(R.styleable.UnLoginBlankPageView_unlogin_divider_visibility, View.GONE);
				setBlankDividerLineVisibility(visibility);
			}
			
			// Recycled only after every attribute is read, and the array is not touched
			// afterwards.
			typedArray.recycle();
		}
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		this.listener=listener;
		blankCenterLayout.setOnClickListener(listener);
		btnPhoneNumberLogin.setOnClickListener(listener);
		btnPhoneNumberRegister.setOnClickListener(listener);
	}

	/**
	 * 设置Blank分割线可见性
	 * @param visibility
	 */
	public void setBlankDividerLineVisibility(int visibility) {
		dividerLine.setVisibility(visibility);
	}
	
	/**
	 * 设置Blank提示文字样式
	 * @param resId
	 */
	private void setBlankRemindTextStyle(int resId) {
		// A negative id means no style was given and leaves the current appearance.
		if(resId>=0){
			blankRemind.setTextAppearance(mContext, resId);
		}
	}

	public void setBlankRemindText(String remindText) {
		blankRemind.setText(remindText);
	}

	public void setBlankSquareImage(int resId) {
		// Only a valid id makes the image visible; a negative id changes nothing.
		if(resId>=0){
			squareView.setVisibility(View.VISIBLE);
			squareView.setImageResource(resId);
		}
	}

	public void setBlankLogoImage(int resId) {
		if(resId>=0){
			blankLogoView.setVisibility(View.VISIBLE);
			blankLogoView.setImageResource(resId);
		}
	}
}
