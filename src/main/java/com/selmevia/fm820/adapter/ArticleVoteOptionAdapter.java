/*
 * Binds ArticleVoteContent options into rows from item_article_vote_options, each showing the
 * option's poster with a default drawable, its title and a check mark. The check reflects only the
 * entity's isSelected flag. To select an option, callers update that flag and notify the adapter;
 * this class sets no click handling.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticleVoteContent;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ArticleVoteOptionAdapter<T extends ArticleVoteContent> extends MyBaseAdapter<T> {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Reassigned on each getWrappeView call to the holder of the row being bound.
	 */
	private ViewHolder mViewHolder;

	public ArticleVoteOptionAdapter(Context context) {
		this.mContext = context;
		this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View getWrappeView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_article_vote_options, null);
			mViewHolder.mRlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
			mViewHolder.mImgTag = (ImageView) convertView.findViewById(R.id.imgTag);
			mViewHolder.mTxtOption = (TextView) convertView.findViewById(R.id.txtOptions);
			mViewHolder.mImgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips binding, so the recycled row keeps its previous image, title and
		// check.
		final ArticleVoteContent articleVoteContent = mList.get(position);

		if (articleVoteContent != null) {
			ImageLoader.getInstance().displayImage(articleVoteContent.option_posturl, mViewHolder.mImgTag,ImageLoaderOptions.option( R.drawable.img_defualt_vote));
			mViewHolder.mTxtOption.setText(articleVoteContent.option_title);

			// Both branches set a background, so a recycled row never keeps the check state of the
			// option it showed before.
			if (articleVoteContent.isSelected) {
				mViewHolder.mImgCheck.setBackgroundResource(R.drawable.icon_article_vote_option_selected);
			} else {
				mViewHolder.mImgCheck.setBackgroundResource(R.drawable.icon_article_vote_option_normal);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout mRlContent;
		private ImageView mImgTag;
		private TextView mTxtOption;
		private ImageView mImgCheck;
	}

}
