/*
 * Binds ArticleComment entries into spit-comment rows from item_acticle_spit, showing an avatar,
 * the comment text on a colored background and the praise count. Named comments load their avatar,
 * and the others get a fixed head drawable. Row 0 always uses the first entry of
 * ArticleSpitDetailsActivity.sBgSqlitContent. Other rows take a random entry of that array once
 * per row view and keep it in the text view's tag. The praise button only forwards the comment id
 * to the listener, which uses ArticleCommensAdapter's interface; the count here is not changed
 * locally.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticleComment;
import com.selmevia.fm820.R;
import com.selmevia.fm820.common.parameter.UserType;
import com.selmevia.fm820.activity.ArticleSpitDetailsActivity;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

public class ArticleSpitCommentAdapter<T extends ArticleComment> extends MyBaseAdapter<T> {

	private Context mContext;
	private LayoutInflater mInfalter;
	private ViewHolder mViewHolder;
	private ArticleCommensAdapter.IArticlePariseOnClickListener mIArticlePariseOnClickListener;
	
	public ArticleSpitCommentAdapter(Context context) {
		this.mContext = context;
		this.mInfalter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View getWrappeView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInfalter.inflate(R.layout.item_acticle_spit, null);
			mViewHolder = new ViewHolder();
			mViewHolder.mImgAvatar = (CircleImageView) convertView.findViewById(R.id.imgAvatar);
			mViewHolder.mTxtContent = (TextView) convertView.findViewById(R.id.txtContent);
			mViewHolder.mTxtPariseNum = (TextView) convertView.findViewById(R.id.txtPariseNum);
			mViewHolder.mBtnPraise = (Button) convertView.findViewById(R.id.btnPraise);
			convertView.setTag(mViewHolder);
			
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ArticleComment articleComment = mList.get(position);
		
		if (articleComment != null) {
			if (articleComment.anonymous == UserType.USER_ANONYMOUS_NO) {
				ImageLoader.getInstance().displayImage(articleComment.avatar, mViewHolder.mImgAvatar,ImageLoaderOptions.option( R.drawable.icon_anonymous_heard));
			} else {
				// Anonymous rows set the drawable directly rather than going through ImageLoader.
				mViewHolder.mImgAvatar.setImageResource(R.drawable.icon_anonymous_heard);
			}
			
			mViewHolder.mTxtContent.setText(articleComment.informations);
			
			if (position == 0) {
				mViewHolder.mTxtContent.setBackgroundResource(ArticleSpitDetailsActivity.sBgSqlitContent[0]);
			}
			
			// The chosen background id is kept in the content view's tag. The color follows the
			// view, so every row but the first later bound to it reuses that color.
			if (position != 0 && mViewHolder.mTxtContent.getTag() != null) {
				// The tag holds the Integer stored below, and the cast unboxes it. For example, a
				// view that drew entry 2 for row 3 shows that same drawable when it is recycled
				// for row 9.
				int savedBackground = (int) mViewHolder.mTxtContent.getTag();
				mViewHolder.mTxtContent.setBackgroundResource(savedBackground);
			} else {
				if (position != 0) {
					// With an array of length 4, nextInt(4) returns 0 to 3, so any entry can be
					// picked, including the first one that row 0 uses.
					int randomBackground = getBgSliqtContentDrawable();
					mViewHolder.mTxtContent.setBackgroundResource(randomBackground);
					mViewHolder.mTxtContent.setTag(randomBackground);
				}
			}
			
			
			
			mViewHolder.mTxtPariseNum.setText(String.valueOf(articleComment.numbers));
			// Set again on every bind so the captured articleComment matches this position.
			mViewHolder.mBtnPraise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mIArticlePariseOnClickListener != null ) {
						mIArticlePariseOnClickListener.onClickParise(articleComment.id);
					}
				}
			});
		}
		
		return convertView;
	}
	
	public void setIArticlePariseOnClickListener(ArticleCommensAdapter.IArticlePariseOnClickListener mIArticlePariseOnClickListener) {
		this.mIArticlePariseOnClickListener = mIArticlePariseOnClickListener;
	}
	
	private int getBgSliqtContentDrawable() {
		int[] drawable = ArticleSpitDetailsActivity.sBgSqlitContent;
		// A new Random is built per call; the draw happens only when a row other than 0 finds the
		// view's tag still empty.
		Random random = new Random();
		return drawable[random.nextInt(drawable.length)];
	}
	
	public class ViewHolder {
		private CircleImageView mImgAvatar;
		private TextView mTxtContent;
		private TextView mTxtPariseNum;
		private Button mBtnPraise;
	}

}
