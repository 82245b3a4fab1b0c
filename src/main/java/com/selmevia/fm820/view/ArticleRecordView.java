/*
 * Shows reading progress as a strip of icons. initView inflates the record layout into this
 * FrameLayout, looks up seven ImageViews and resets them all to the default icon.
 * setImageReadcomplete switches one icon, picked by index, to its own numbered drawable and leaves
 * the others as they are. setImageReadDefault resets all of them again. mArticleSize, 8 by
 * default, only limits the index that setImageReadcomplete accepts.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selmevia.fm820.R;

public class ArticleRecordView extends FrameLayout {

	private ImageView mImgRecord01;
	private ImageView mImgRecord02;
	private ImageView mImgRecord03;
	private ImageView mImgRecord04;
	private ImageView mImgRecord05;
	private ImageView mImgRecord06;
	private ImageView mImgRecord07;
	private ImageView mImgRecord08;

	/**
	 * Used only as an upper bound: indexes above mArticleSize - 1 are clamped to it.
	 */
	private int mArticleSize = 8;
	private Context mContext;

	public ArticleRecordView(Context context) {
		super(context);
		initView(context);
		mContext = context;
	}

	public ArticleRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		mContext = context;
	}

	public ArticleRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		mContext = context;
	}

	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_article_bottom_record, this);

		mImgRecord01 = (ImageView) findViewById(R.id.imgArticleRecord01);
		mImgRecord02 = (ImageView) findViewById(R.id.imgArticleRecord02);
		mImgRecord03 = (ImageView) findViewById(R.id.imgArticleRecord03);
		mImgRecord04 = (ImageView) findViewById(R.id.imgArticleRecord04);
		mImgRecord05 = (ImageView) findViewById(R.id.imgArticleRecord05);
		mImgRecord06 = (ImageView) findViewById(R.id.imgArticleRecord06);
		mImgRecord07 = (ImageView) findViewById(R.id.imgArticleRecord07);

		// Every icon starts in the default state, so a new view shows no progress.
		setImageReadDefault();
	}

	public void setImageReadcomplete(int readIndex){

		// Example: with the default size 8, readIndex 10 becomes 7, and index 7 matches no case,
		// so nothing changes. With size 5, readIndex 6 becomes 4 and marks the fifth icon.
		// Negative indexes also reach the default branch and change nothing.
		int index = readIndex > mArticleSize - 1 ? mArticleSize - 1 : readIndex;

		switch (index) {
		case 0:
			mImgRecord01.setBackgroundResource(R.drawable.icon_article_record01);
			break;
		case 1:
			mImgRecord02.setBackgroundResource(R.drawable.icon_article_record02);
			break;
		case 2:
			mImgRecord03.setBackgroundResource(R.drawable.icon_article_record03);
			break;
		case 3:
			mImgRecord04.setBackgroundResource(R.drawable.icon_article_record04);
			break;
		case 4:
			mImgRecord05.setBackgroundResource(R.drawable.icon_article_record05);
			break;
		case 5:
			mImgRecord06.setBackgroundResource(R.drawable.icon_article_record06);
			break;
		case 6:
			mImgRecord07.setBackgroundResource(R.drawable.icon_article_record07);
			break;

		default:
			break;
		}
	}

	public void setImageReadDefault(){
		// This only resets the icons; mArticleSize is left unchanged.
		mImgRecord01.setBackgroundResource(R.drawable.icon_article_record_default);
		mImgRecord02.setBackgroundResource(R.drawable.icon_article_record_default);
		mImgRecord03.setBackgroundResource(R.drawable.icon_article_record_default);
		mImgRecord04.setBackgroundResource(R.drawable.icon_article_record_default);
		mImgRecord05.setBackgroundResource(R.drawable.icon_article_record_default);
		mImgRecord06.setBackgroundResource(R.drawable.icon_article_record_default);
		mImgRecord07.setBackgroundResource(R.drawable.icon_article_record_default);
	}

	public void setArticleSize(int mArticleSize) {
		// The new size only affects later calls to setImageReadcomplete; icons already marked stay
		// as they are.
		this.mArticleSize = mArticleSize;
	}
}
