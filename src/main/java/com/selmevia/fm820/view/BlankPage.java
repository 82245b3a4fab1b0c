/*
 * An empty-state page. The one- and two-argument constructors chain to the three-argument one,
 * which inflates blank_page into this RelativeLayout. It then finds the image, main message and
 * sub-message views, applies a font from the app assets to both texts, and reads XML attributes.
 * Each attribute that is present goes to the matching public setter, so XML and code change the
 * same views in the same way.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.R;

/**
 * 空页面
 */
public class BlankPage extends RelativeLayout {

	private Context mContext;
	private ImageView blankImage;
	private TextView tvBlankRemind;
	private TextView tvBottomSubMsg;
	private RelativeLayout blankPage;

	public BlankPage(Context context) {
		// Chains with null attrs, so a page built in code skips attribute reading and keeps the
		// layout's defaults.
		this(context, null);
	}

	public BlankPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BlankPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context,attrs,defStyle);
	}
	/**
	 * 初始化相关数据
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	private void initView(Context context, AttributeSet attrs, int defStyle) {
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns this view, so lookups through blankPage search
		// the inflated children.
		blankPage = (RelativeLayout) inflater.inflate(
				R.layout.blank_page, this, true);
		blankImage = (ImageView) blankPage.findViewById(R.id.iv_blank_img);
		tvBlankRemind = (TextView) blankPage.findViewById(R.id.tv_blank_remind);
		tvBottomSubMsg = (TextView) blankPage.findViewById(R.id.tv_bottom_msg);
		// The font asset is loaded again every time a page is constructed; it is not shared
		// between instances.
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/fzsongkebenxiukais_r_gb.ttf");
		tvBlankRemind.setTypeface(typeFace);
		tvBottomSubMsg.setTypeface(typeFace);
		initAttributeSet(attrs);
	}
	
	/**
	 * 
	 * @param attrs
	 * 初始化自定义属性值
	 */
	private void initAttributeSet(AttributeSet attrs) {
		// Attributes are read only when XML supplied them; the TypedArray is recycled at the end
		// of setAttrFromXml.
		if(attrs != null){
			TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.BlankPage);
			setAttrFromXml(typedArray);
		}
	}
	
	/**
	 * @param typedArray
	 * 设置属性
	 */
	private void setAttrFromXml(TypedArray typedArray) {
		if(typedArray != null){
			if(typedArray.hasValue(R.styleable.BlankPage_blank_image)){
				setBlankImg(typedArray.getResourceId(R.styleable.BlankPage_blank_image, -1));
			}
			
			if(typedArray.hasValue(R.styleable.BlankPage_blank_text)){
				setBlankText(typedArray.getString(R.styleable.BlankPage_blank_text));
			}
			
			// The style is applied before the explicit size below, so a blank_text_size value
			// overrides any size that the style sets.
			if(typedArray.hasValue(R.styleable.BlankPage_blank_text_style)){
				setBlankStyle(typedArray.getResourceId(R.styleable.BlankPage_blank_text_style, -1));
			}
			
			if(typedArray.hasValue(R.styleable.BlankPage_blank_text_size)){
				// getDimensionPixelOffset converts the dimension to whole pixels, and
				// setBlankTextSize applies it in pixels so it is not scaled twice. The f_30
				// dimension is only the fallback.
				setBlankTextSize(typedArray.getDimensionPixelOffset(R.styleable.BlankPage_blank_text_size, mContext.getResources().getDimensionPixelOffset(R.dimen.f_30)));
			}
			
			if (typedArray.hasValue(R.styleable.BlankPage_blank_sub_text)) {
				setBottomSubMsgText(typedArray.getString(R.styleable.BlankPage_blank_sub_text));
			}
			typedArray.recycle();
		}
	}


	public void setBlankImg(int resourceId){
		// Negative ids, such as the -1 fallback above, leave the current image in place.
		if(resourceId >= 0)
			blankImage.setImageResource(resourceId);
	}
	
	public void setBlankText(String text){
		tvBlankRemind.setText(text);
	}
	
	public void setBlankStyle(int blankStyle){
		// setTextAppearance can change size, color and typeface together, depending on the style.
		tvBlankRemind.setTextAppearance(mContext, blankStyle);
	}
	
	public void setBlankTextSize(int blankTextSize){
		// The size is in pixels, not sp, so callers must pass a value already converted for the
		// screen.
		tvBlankRemind.setTextSize(TypedValue.COMPLEX_UNIT_PX, blankTextSize);
	}
	
	public void setBottomSubMsgText(String bottomSubMsg){
		tvBottomSubMsg.setText(bottomSubMsg);
	}

}
