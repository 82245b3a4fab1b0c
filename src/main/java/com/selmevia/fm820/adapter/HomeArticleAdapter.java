/*
 * Renders Article rows that take one of two forms, chosen by article.type. Type 0 shows a poster
 * image, read count, collect button and a block name coloured by dayorder. Any other type hides
 * those and shows a grid of pictures whose height depends on how many there are. getWrappeView
 * inflates or recycles the row and caches its views in mViewHoler. setData and the helpers it
 * calls then fill that shared holder, so they must run right after it is assigned. Collect and
 * share taps go to the IArticleClickListener set by setIArticleClickListener, and a picture tap
 * opens BigPictureActivity.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.SudokuPictureEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.BigPictureActivity;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.ArticleBlockColor;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeArticleAdapter<T extends Article> extends MyBaseAdapter<T> {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row being bound. setData, showSudokuOrNormalArticleLayout and the other
	 * helpers read this field instead of taking it as a parameter.
	 */
	private ViewHolder mViewHoler;
	private IArticleClickListener listener;

	public void setIArticleClickListener(IArticleClickListener listener) {
		this.listener = listener;
	}

	public HomeArticleAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View getWrappeView(int position, View convertView,
			ViewGroup parent) {
		// A null convertView means a new row: the layout is inflated and all views are looked up
		// once. A recycled row gets its holder back from the tag.
		if (convertView == null) {
			mViewHoler = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_home_article, null);
			mViewHoler.mLLContent = (RelativeLayout) convertView
					.findViewById(R.id.rlContent);
			mViewHoler.mImgArticle = (ImageView) convertView
					.findViewById(R.id.imgArticle);
			mViewHoler.mTxtArticleTitle = (TextView) convertView
					.findViewById(R.id.txtArticleTitle);
			mViewHoler.mTxtArticleContent = (TextView) convertView
					.findViewById(R.id.txtArticleContent);
			mViewHoler.mImgArticleLogo = (ImageView) convertView
					.findViewById(R.id.iv_day_order);
			mViewHoler.mTxtReadNumber = (TextView) convertView
					.findViewById(R.id.txtReadNumber);
			mViewHoler.mTxtBlockName = (TextView) convertView
					.findViewById(R.id.txtBlockName);
			mViewHoler.mBtnArticleCollect = (ImageView) convertView
					.findViewById(R.id.btnArticleCollect);
			mViewHoler.mBtnArticleShare = (ImageView) convertView
					.findViewById(R.id.btnArticleShare);
			mViewHoler.mLLArticleShare = (LinearLayout) convertView
					.findViewById(R.id.llArticleShare);
			mViewHoler.mLLArticleCollect = (LinearLayout) convertView
					.findViewById(R.id.llArticleCollect);
			mViewHoler.mGvArticleContent = (GridView) convertView
					.findViewById(R.id.gv_sudoku_picture);
			convertView.setTag(mViewHoler);
		} else {
			mViewHoler = (ViewHolder) convertView.getTag();
		}
		// Runs after mViewHoler has been set to this row's holder, since setData writes only
		// through that field.
		setData(position);
		return convertView;
	}

	private void setData(int position) {

		final Article article = mList.get(position);
		// The first row has no poster and no border. Setting resource 0 removes the background,
		// and other rows set it again, because recycled rows keep whatever the last bind left.
		if (position == 0) {
			mViewHoler.mImgArticle.setVisibility(View.GONE);
			mViewHoler.mLLContent
					.setBackgroundResource(0);
		} else {
			mViewHoler.mImgArticle.setVisibility(View.VISIBLE);
			mViewHoler.mLLContent
					.setBackgroundResource(R.drawable.bg_article_border);
		}
		// The poster height is three quarters of the screen width. For example, a 1080-pixel-wide
		// screen gives 810.
		ViewGroup.LayoutParams params = mViewHoler.mImgArticle.getLayoutParams();
		params.height = ScreenWindowUtil.getScreenWidth(mContext) * 3 / 4;
		mViewHoler.mImgArticle.setLayoutParams(params);
		showSudokuOrNormalArticleLayout(position, article);
		// Listeners are attached again on each bind so that they capture this position's article.
		// A recycled row would otherwise report the previous article.
		mViewHoler.mLLArticleCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickCollect(v, article);
				}
			}
		});
		mViewHoler.mLLArticleShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickShare(v, article);
				}
			}
		});
	}

	class ViewHolder {

		private RelativeLayout mLLContent;
		private ImageView mImgArticle;
		private TextView mTxtArticleTitle;
		private TextView mTxtArticleContent;
		private ImageView mImgArticleLogo;
		private TextView mTxtReadNumber;
		private TextView mTxtBlockName;
		private ImageView mBtnArticleCollect;
		private ImageView mBtnArticleShare;
		private LinearLayout mLLArticleShare;
		private LinearLayout mLLArticleCollect;
		private GridView mGvArticleContent;

	}

	private void showSudokuOrNormalArticleLayout(int position, Article article) {
		mViewHoler.mTxtArticleTitle.setText(article.title);
		mViewHoler.mTxtArticleContent.setText(article.descs);
		mViewHoler.mTxtReadNumber.setText("阅读 " + article.readcount);
		mViewHoler.mTxtBlockName.setText(article.block_name);
		setCollectBackGround(article, mViewHoler);
		// The poster URL is cached as the image's tag to skip reloading on a recycled row. equals
		// is called on post, so a null post throws here.
		if (!article.post.equals(mViewHoler.mImgArticle.getTag())) {
			ImageLoader.getInstance().displayImage(
					article.post,
					mViewHoler.mImgArticle,
					ImageLoaderOptions
							.option(R.drawable.img_default_article));
			mViewHoler.mImgArticle.setTag(article.post);
		}
		// For type 0, the colour index is dayorder minus one, so dayorder 1 uses index 0 of
		// ArticleBlockColor.
		if (article.type == 0) {
			mViewHoler.mGvArticleContent.setVisibility(View.GONE);
			mViewHoler.mLLArticleCollect.setVisibility(View.VISIBLE);
			mViewHoler.mTxtReadNumber.setVisibility(View.VISIBLE);
			mViewHoler.mTxtBlockName.setTextColor(Color.parseColor(ArticleBlockColor.getColor(article.dayorder - 1)));
			ImageLoader.getInstance().displayImage(
					article.blockIconUrl,
					mViewHoler.mImgArticleLogo,
					ImageLoaderOptions
							.option(R.drawable.img_default_article));
		} else {
			// This hides the poster even though setData made it visible, because this method runs
			// after that step. Grid-type rows therefore never show the poster.
			mViewHoler.mGvArticleContent.setVisibility(View.VISIBLE);
			mViewHoler.mImgArticle.setVisibility(View.GONE);
			mViewHoler.mLLArticleCollect.setVisibility(View.GONE);
			mViewHoler.mTxtReadNumber.setVisibility(View.GONE);
			mViewHoler.mTxtBlockName.setTextColor(mContext.getResources().getColor(R.color.c_green_34a853));
			ImageLoader.getInstance().displayImage(
					article.blockIconUrl,
					mViewHoler.mImgArticleLogo,
					ImageLoaderOptions
							.option(R.drawable.icon_photo));
			// The grid height is set from the picture count before the adapter is attached. A new
			// SudokuPictureAdapter is created on every bind of such a row.
			adjustGridViewHighByPictureNumber(mViewHoler.mGvArticleContent, article.picture_list);
			SudokuPictureAdapter pictureAdapter = new SudokuPictureAdapter<SudokuPictureEntity>(
					mContext, article.picture_list, mContext.getResources()
							.getDimension(R.dimen.dimen_52px));
			pictureAdapter.modifyList(article.picture_list);
			mViewHoler.mGvArticleContent.setAdapter(pictureAdapter);
			// A picture tap starts BigPictureActivity with the picture links under "picture_list"
			// and the tapped index under "current_item".
			pictureAdapter.setOnItemPictureClickListener(new SudokuPictureAdapter.OnItemPictureClickListener() {
				
				@Override
				public void OnItemPictureClick(ArrayList<String> picture_link,int current_Item) {
					Intent intent = new Intent(mContext,BigPictureActivity.class);
					intent.putStringArrayListExtra("picture_list", picture_link);
					intent.putExtra("current_item", current_Item);
					mContext.startActivity(intent);
					
				}
			});
		}
	}

	/**
	 * Sizes the grid as up to three rows of square cells. The grid width is the screen width minus
	 * two dimen_52px margins. Each cell is (width minus two dimen_4px gaps) divided by 3. There is
	 * one row for 1 to 3 pictures, two for 4 to 6 and three for more, with a gap between rows. For
	 * example, with a 1080 screen, 52 and 4: width is 976, a cell is 322, and 4 pictures give
	 * 322*2+4 = 648.
	 */
	private void adjustGridViewHighByPictureNumber(GridView mGvArticleContent,
			ArrayList<SudokuPictureEntity> picture_list) {
		ViewGroup.LayoutParams params = mGvArticleContent.getLayoutParams();
		// The height starts at 0, and an empty list keeps it there, so the grid collapses when
		// there are no pictures.
		params.height = 0;
		float gvWidth = ScreenWindowUtil.getScreenWidth(mContext)
				- mContext.getResources().getDimension(R.dimen.dimen_52px) * 2;
		float space = mContext.getResources().getDimension(R.dimen.dimen_4px);
		if (picture_list.size() <= 0) {
			params.height = 0;
		} else if (picture_list.size() <= 3) {
			params.height = (int) ((gvWidth - space * 2) / 3);
		} else if (picture_list.size() <= 6) {
			params.height = (int) ((gvWidth - space * 2) / 3) * 2 + (int) space;
		} else if (picture_list.size() > 6) {
			params.height = (int) ((gvWidth - space * 2) / 3) * 3 + (int) space
					* 2;
		}
		mGvArticleContent.setLayoutParams(params);
	}

	/**
	 * Chooses the selected or plain collect icon from isfavorite. Both branches set a background,
	 * so a recycled row never keeps the previous article's state.
	 */
	private void setCollectBackGround(Article article, ViewHolder mViewHoler) {
		if (article.isfavorite) {
			mViewHoler.mBtnArticleCollect
					.setBackgroundResource(R.drawable.icon_article_collect_selected);
		} else {
			mViewHoler.mBtnArticleCollect
					.setBackgroundResource(R.drawable.icon_article_collect);
		}
	}

	/**
	 * Callbacks for the collect and share taps, each given the tapped view and the row's article.
	 */
	public interface IArticleClickListener {

		void onClickCollect(View v, Article article);

		void onClickShare(View v, Article article);

	}

}
