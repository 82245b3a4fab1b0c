/*
 * A header block for the article detail screen. It inflates component_article_details_top and
 * sizes the main image at three quarters of the screen width. It exposes text setters for the
 * block name, title and description, and getters for the image views so the caller loads the
 * images itself. It handles no clicks.
 */
package com.selmevia.fm820.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.view.CircleImageView;

public class CommonArticleTopView extends FrameLayout{
	private ImageView mImgArticle;
	private CircleImageView mImgBlock;
	private TextView mTxtBlockName;
	private LinearLayout mLLBlock;
	private ImageView mImgArticleTag;
	private TextView mTxtArticleTitle;
	private TextView mTxtArticleDesc;
	
	public CommonArticleTopView(Context context) {
		super(context);
		initView(context);
	}

	public CommonArticleTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CommonArticleTopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root returns this view, so calling view.findViewById
		// searches the same children that findViewById would.
		View view = layoutInflater.inflate(R.layout.component_article_details_top, this);
		mImgArticle = (ImageView) view.findViewById(R.id.imgArticle);
		mImgArticleTag = (ImageView) view.findViewById(R.id.imgArticleTag);
		mTxtBlockName = (TextView) view.findViewById(R.id.txtBlockName);
		mImgBlock = (CircleImageView) view.findViewById(R.id.imgBlock);
		mTxtArticleTitle = (TextView) view.findViewById(R.id.txtArticleTitle);
		mTxtArticleDesc = (TextView) view.findViewById(R.id.txtArticleDes);
		mLLBlock = (LinearLayout) view.findViewById(R.id.llBlock);

		// This is the same 4:3 rule as the list card; for example, a 720 px wide screen gives a
		// 540 px high image.
		ViewGroup.LayoutParams params = mImgArticle.getLayoutParams();
		params.height = ScreenWindowUtil.getScreenWidth(context)*3/4;
		mImgArticle.setLayoutParams(params);
	}
	
	/**
	 * Hides the whole llBlock container with GONE, and nothing here brings it back.
	 */
	public void hideBlockImg() {
		mLLBlock.setVisibility(View.GONE);
	}

	/**
	 * Returns the live view, not a copy, so the caller can load the block image straight into it.
	 */
	public CircleImageView getmImgBlock() {
		return mImgBlock;
	}

	public ImageView getImgArticleTag() {
		return mImgArticleTag;
	}
	
	public ImageView getImgArticle() {
		return mImgArticle;
	}
	
	/**
	 * Takes a resolved colour int, not a colour resource id.
	 */
	public void setBlockColor(int color){
		mTxtBlockName.setTextColor(color);
	}
	
	public void setBlockName(String blockName){
		mTxtBlockName.setText(blockName);
	}
	
	public void setArticleTitle(String title){
		mTxtArticleTitle.setText(title);
	}
	
	/**
	 * A null or empty description is skipped, so the view keeps its previous text. The title
	 * setter has no such check.
	 */
	public void setArticleDesc(String desc){
		if (!TextUtils.isEmpty(desc)) {
			mTxtArticleDesc.setText(desc);
		}
	}
}
