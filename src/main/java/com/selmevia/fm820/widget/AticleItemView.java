/*
 * A list card for one article. It inflates component_article and fixes the height of the post
 * image at three quarters of the screen width. It fills the title, block name, favourite icon and
 * image from an ArticleDescriptor. Callers can also swap in one content view, load a logo and pick
 * a vote or non-vote tag icon. Share and favourite taps go to an
 * ArticleBarBottomView.IArticleBarBottomClickListener, so one listener type serves both this card
 * and the bottom bar.
 */
package com.selmevia.fm820.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.descriptor.ArticleDescriptor;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.ArticleBlockColor;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AticleItemView extends FrameLayout implements View.OnClickListener {

	private ImageView mImgPost;
	private TextView mTxtArticleTitle;
	private TextView mTxtBlockName;
	private ImageView mImgFavorite;
	private LinearLayout mLLArticleContent;
	/**
	 * Read only by setImageTag, where it chooses between the vote tag drawable and the other tag
	 * drawable.
	 */
	private boolean isVote;// 是否为投票

	private ArticleBarBottomView.IArticleBarBottomClickListener mArticleBarBottomClickListener;
	/**
	 * Keeps the descriptor exactly as it was last passed to setArticleDescriptor, even when that
	 * value is null.
	 */
	private ArticleDescriptor articleDescriptor;
	private ImageView mImgLogo;
	private ImageView mImgArticleTag;


	public AticleItemView(Context context) {
		super(context);
		initializeView(context);
	}

	public AticleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView(context);
	}

	public AticleItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeView(context);
	}

	/**
	 * The views are looked up after inflating into this view. Only the favourite and share areas
	 * get click handling, so onClick sees just those two ids.
	 */
	private void initializeView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.component_article, this);
		mImgPost = (ImageView) findViewById(R.id.imgArticle);
		mTxtArticleTitle = (TextView) findViewById(R.id.txtArticleTitle);
		mTxtBlockName = (TextView) findViewById(R.id.txtBlockName);
		mImgFavorite = (ImageView) findViewById(R.id.imgArticlefavorite);
		mLLArticleContent = (LinearLayout) findViewById(R.id.llArticleContent);
		mImgLogo = (ImageView) findViewById(R.id.iv_day_order);
		mImgArticleTag = (ImageView) findViewById(R.id.imgArticleTag);

		findViewById(R.id.llArticleFavorite).setOnClickListener(this);
		findViewById(R.id.llArticleShare).setOnClickListener(this);

		// The height comes from the screen width, so the frame is 4:3 whatever the layout says.
		// For example, a width of 1080 px gives 1080 * 3 / 4 = 810 px. This relies on the inflated
		// image already having layout params.
		ViewGroup.LayoutParams params = mImgPost.getLayoutParams();
		params.height = ScreenWindowUtil.getScreenWidth(context) * 3 / 4;
		mImgPost.setLayoutParams(params);

	}

	/**
	 * A null descriptor is stored, but the views are left showing whatever they held before.
	 */
	public void setArticleDescriptor(ArticleDescriptor articleDescriptor) {
		this.articleDescriptor = articleDescriptor;
		fillView(articleDescriptor);
	}

	private void fillView(ArticleDescriptor articleDescriptor) {
		if (articleDescriptor != null) {
			mTxtArticleTitle.setText(articleDescriptor.articleTitle);
			mTxtBlockName.setText(articleDescriptor.blockName);
			// The colour string comes from ArticleBlockColor and goes through Color.parseColor,
			// which throws IllegalArgumentException if it cannot parse the string.
			mTxtBlockName.setTextColor(Color.parseColor(ArticleBlockColor
					.getColorLast()));
			setFavorite(articleDescriptor.isFavorite);
			// Universal Image Loader loads the image asynchronously into the 3:4 view, with
			// options built around img_default_article.
			ImageLoader.getInstance().displayImage(articleDescriptor.imgUrl,
					mImgPost,
					ImageLoaderOptions.option(R.drawable.img_default_article));
		}
	}

	/**
	 * The content area is emptied before the new view is added, so it holds at most one child. A
	 * null view is ignored and the previous content stays.
	 */
	public void addContent(View view) {
		if (view != null) {
			mLLArticleContent.removeAllViews();
			mLLArticleContent.addView(view);
		}
	}

	public void setArticleLogo(String url) {
		ImageLoader.getInstance().displayImage(url, mImgLogo,
				ImageLoaderOptions.option(R.drawable.img_default_article));
	}

	/**
	 * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setArticleContentVisibitiy(int visibitiy) {
		mLLArticleContent.setVisibility(visibitiy);
	}
	public void hideImgBlock() {
		mImgLogo.setVisibility(View.GONE);
	}
	public void setFavorite(boolean isfavorite) {
		if (isfavorite) {
			mImgFavorite.setBackgroundResource(R.drawable.icon_article_collect_selected);
		} else {
			mImgFavorite.setBackgroundResource(R.drawable.icon_article_collect);
		}
	}
	/**
	 * The flag is stored first and the tag drawable is refreshed right away, so the icon always
	 * matches the last value passed.
	 */
	public void setVote(boolean isVote) {
		this.isVote = isVote;
		setImageTag();
	}

	private void setImageTag() {
		if (isVote) {
			mImgArticleTag.setBackgroundResource(R.drawable.icon_article_vote);
		} else {
			mImgArticleTag.setBackgroundResource(R.drawable.icon_article_sqlit);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llArticleShare:
			if (mArticleBarBottomClickListener != null) {
				mArticleBarBottomClickListener.onClickShare();
			}
			break;
		case R.id.llArticleFavorite:
			if (mArticleBarBottomClickListener != null) {
				mArticleBarBottomClickListener.onClickFavourite();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * This is the only way to receive share or favourite taps from the card; without it they are
	 * dropped.
	 */
	public void setArticleBarBottomClickListener(ArticleBarBottomView.IArticleBarBottomClickListener articleBarBottomClickListener) {
		this.mArticleBarBottomClickListener = articleBarBottomClickListener;
	}

}
