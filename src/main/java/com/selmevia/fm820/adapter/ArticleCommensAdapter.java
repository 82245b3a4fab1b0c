/*
 * Binds ArticleComment entries into comment rows built from item_article_comments, caching each
 * row's child views in a ViewHolder kept as the row view's tag. Each bind shows either the avatar
 * and nickname or a fixed label and head drawable, then the praise count, the text and a relative
 * time measured from createtime to now. Tapping praise reports the comment id to an optional
 * listener, adds one to the local count and redraws the list. setWhite must be called before rows
 * are first inflated, because the background is chosen only when a new row view is created.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticleComment;
import com.selmevia.fm820.R;
import com.selmevia.fm820.common.parameter.UserType;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ArticleCommensAdapter<T extends ArticleComment> extends MyBaseAdapter<T> {

	private Context mContext;
	/**
	 * Points at the holder of the row being bound and is reassigned on every getWrappeView call,
	 * so it is only meaningful during that call.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	private boolean isWhite;
	private IArticlePariseOnClickListener mIArticlePariseOnClickListener;

	public ArticleCommensAdapter(Context context) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View getWrappeView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the item root's layout params are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.item_article_comments, null);
			LinearLayout llLayout = (LinearLayout) convertView.findViewById(R.id.llLayout);
			if (isWhite) {
				llLayout.setBackgroundResource(R.drawable.shape_solid_white_corner_8px);
			} else {
				llLayout.setBackgroundResource(R.drawable.shape_radio_8px_c_f5f8f9);
			}
			mViewHolder = new ViewHolder();
			mViewHolder.mImgAvatar = (ImageView) convertView.findViewById(R.id.imgAccount);
			mViewHolder.mTxtNickName = (TextView) convertView.findViewById(R.id.txtCommentNickName);
			mViewHolder.mTxtTime = (TextView) convertView.findViewById(R.id.txtTime);
			mViewHolder.mTxtPraiseNum = (TextView) convertView.findViewById(R.id.txtPariseNum);
			mViewHolder.mTxtContent = (TextView) convertView.findViewById(R.id.txtUserComment);
			mViewHolder.mBtnParise = (Button) convertView.findViewById(R.id.btnPraise);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips all binding, so a recycled row keeps whatever it showed before.
		final ArticleComment articleComment = mList.get(position);

		if (articleComment != null) {
			// An anonymous value of 0 means a named comment, so the avatar and nickname are shown.
			// Any other value shows a fixed anonymous label and the anonymous head, loading no avatar.
			if (articleComment.anonymous == UserType.USER_ANONYMOUS_NO) {
				ImageLoader.getInstance().displayImage(articleComment.avatar, mViewHolder.mImgAvatar,ImageLoaderOptions.option(R.drawable.icon_anonymous_heard));
				mViewHolder.mTxtNickName.setText(articleComment.nickname);
			} else {
				ImageLoader.getInstance().displayImage(null, mViewHolder.mImgAvatar,ImageLoaderOptions.option(R.drawable.icon_anonymous_heard));
				mViewHolder.mTxtNickName.setText("匿名用户");
			}

			mViewHolder.mTxtPraiseNum.setText(String.valueOf(articleComment.numbers));
			mViewHolder.mTxtContent.setText(articleComment.informations);
			// parseDate reads the createtime string, and fromTheCurrentTime formats the gap
			// between its milliseconds and System.currentTimeMillis().
			mViewHolder.mTxtTime.setText(DateUtil.fromTheCurrentTime(DateUtil.parseDate(articleComment.createtime).getTime(), System.currentTimeMillis()));
			// A new listener is set on every bind, so a recycled button always reports the comment
			// now at this position; articleComment is final so the anonymous class can capture it.
			mViewHolder.mBtnParise.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mIArticlePariseOnClickListener != null) {
						mIArticlePariseOnClickListener.onClickParise(articleComment.id);
					}
					// The count rises whether or not a listener is set, e.g. 5 becomes 6, and
					// notifyDataSetChanged re-binds the rows so the new number shows.
					articleComment.numbers++;
					notifyDataSetChanged();
				}
			});
		}

		return convertView;
	}

	/**
	 * Read only when a row view is first inflated: true gives the white rounded shape, false the
	 * other shape.
	 */
	public void setWhite(boolean isWhite) {
		this.isWhite = isWhite;
	}
	
	public void setiArticlePariseOnClickListener( IArticlePariseOnClickListener iArticlePariseOnClickListener ) {
		this.mIArticlePariseOnClickListener = iArticlePariseOnClickListener;
	}
	
	/**
	 * Callback for a praise tap, given the comment's id string; ArticleSpitCommentAdapter uses the
	 * same interface.
	 */
	public interface IArticlePariseOnClickListener {
		void onClickParise(String commentId);
	}
	
	private class ViewHolder {
		private ImageView mImgAvatar;
		private TextView mTxtNickName;
		private TextView mTxtTime;
		private TextView mTxtPraiseNum;
		private TextView mTxtContent;
		private Button mBtnParise;
	}
}
