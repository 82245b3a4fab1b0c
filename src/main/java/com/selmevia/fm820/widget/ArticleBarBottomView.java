/*
 * A bottom action bar for an article screen. It inflates its own layout and routes taps on four
 * areas (back, comment, favourite, share) through a single onClick to one optional
 * IArticleBarBottomClickListener. Callers push the comment count and the favourite state into the
 * bar. Tapping favourite only notifies the listener; the icon changes only when the caller then
 * calls setFavorite.
 */
package com.selmevia.fm820.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevia.fm820.R;

public class ArticleBarBottomView extends FrameLayout implements android.view.View.OnClickListener{

	private ImageView mImgFavourite;
	private TextView mTxtUserCommentCount;
	/**
	 * Cached copy of the last count given to setCommentCount, so getCommentCount never has to
	 * parse the TextView; it is 0 until the first call.
	 */
	private long mCommentCount;
	private IArticleBarBottomClickListener articleBarBottomClickListener;

	public ArticleBarBottomView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ArticleBarBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ArticleBarBottomView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * All three constructors share this step, and the fields stay null until it runs, so no setter
	 * may be called earlier. Because inflate attaches the layout to this view, the findViewById
	 * calls on this view can reach the inflated children.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.act_article_bar_bottom, this);
		mImgFavourite = (ImageView) findViewById(R.id.imgArticleCollect);
		mTxtUserCommentCount = (TextView) findViewById(R.id.txtUserCommentCount);
		findViewById(R.id.llBack).setOnClickListener(this);
		findViewById(R.id.llComment).setOnClickListener(this);
		findViewById(R.id.llArticleFavourite).setOnClickListener(this);
		findViewById(R.id.llArticleShare).setOnClickListener(this);
	}

	/**
	 * The count is stored and shown as plain decimal text, so 12 displays as "12".
	 */
	public void setCommentCount(long mCommentCount) {
		this.mCommentCount = mCommentCount;
		mTxtUserCommentCount.setText(String.valueOf(mCommentCount));
	}

	public long getCommentCount() {
		return mCommentCount;
	}

	/**
	 * GONE also frees the space the area took. No method here makes it visible again.
	 */
	public void hideComment() {
		findViewById(R.id.llComment).setVisibility(View.GONE);
	}

	public void hideFavorite() {
		findViewById(R.id.llArticleFavourite).setVisibility(View.GONE);
	}

	/**
	 * Changes the background drawable, not the image source, so anything set as src in the layout
	 * stays drawn on top.
	 */
	public void setFavorite(boolean isfavorite) {
		if (isfavorite) {
			mImgFavourite
					.setBackgroundResource(R.drawable.icon_article_collect_selected);
		} else {
			mImgFavourite
					.setBackgroundResource(R.drawable.icon_article_collect);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			if (articleBarBottomClickListener != null) {
				articleBarBottomClickListener.onClickBack();
			}
			break;
		case R.id.llComment:
			if (articleBarBottomClickListener != null) {
				articleBarBottomClickListener.onClickComment();
			}
			break;
		case R.id.llArticleFavourite:
			if (articleBarBottomClickListener != null) {
				articleBarBottomClickListener.onClickFavourite();
			}
			break;
		case R.id.llArticleShare:
			if (articleBarBottomClickListener != null) {
				articleBarBottomClickListener.onClickShare();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Holds only one listener, so a second call replaces the first; passing null turns click
	 * forwarding off.
	 */
	public void setArticleBarBottomClickListener(IArticleBarBottomClickListener articleBarBottomClickListener) {
		this.articleBarBottomClickListener = articleBarBottomClickListener;
	}

	/**
	 * AticleItemView also uses this interface, but it only ever calls onClickShare and
	 * onClickFavourite.
	 */
	public static interface IArticleBarBottomClickListener {
		public void onClickBack();
		public void onClickComment();
		public void onClickShare();
		public void onClickFavourite();
	}
}
