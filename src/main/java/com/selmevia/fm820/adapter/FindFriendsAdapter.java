/*
 * Binds each FriendEntity in the adapter's list to one recycled row. The row's child views are
 * looked up once and kept in a ViewHolder stored as the row's tag. Each bind then fills in the
 * poster, tag strip, name, gender icon, like icon, title and like count. Taps on the favourite and
 * share areas go to the one ITabClickListener given through setITabClickListener. A favourite tap
 * needs a logged-in JHUserSession and otherwise opens LoginActivity. The adapter flips the
 * entity's like flag and count itself before it calls the listener, so the listener gets an entity
 * that already shows the new state.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.FriendEntity;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.LoginActivity;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.view.FindTagUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FindFriendsAdapter<T extends FriendEntity> extends MyBaseAdapter<T> {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row bound most recently, reassigned on every getWrappeView call. The click
	 * listeners capture friendEntity, not this field, so a later bind does not change which entity
	 * an earlier row's listener acts on.
	 */
	private ViewHolder mViewHolder;
	private ITabClickListener mITabClickListener;

	public FindFriendsAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View getWrappeView(int position, View convertView,
			ViewGroup parent) {

		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once. A recycled row gets them back from its tag instead.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.item_find_friends, null);
			mViewHolder.mImg = (ImageView) convertView
					.findViewById(R.id.img);
			mViewHolder.mTxtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			mViewHolder.mImgGender = (ImageView) convertView
					.findViewById(R.id.img_gender);
			mViewHolder.mLLTag = (LinearLayout) convertView
					.findViewById(R.id.ll_tag);
			mViewHolder.mTxtContent = (TextView) convertView
					.findViewById(R.id.txt_content);
			mViewHolder.mTxtFavouriteNumer = (TextView) convertView
					.findViewById(R.id.txt_favourite_number);
			mViewHolder.mLLFavourite = (LinearLayout) convertView
					.findViewById(R.id.ll_favourite);
			mViewHolder.mLLShare = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			mViewHolder.mImgFavourite = (ImageView) convertView
					.findViewById(R.id.img_favourite);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final FriendEntity friendEntity = getList().get(position);
		// Recycled rows keep the poster URL they last loaded as the image's tag, so a row already
		// showing this poster is not reloaded. equals is called on poster, so a null poster throws
		// here.
		if(!friendEntity.poster.equals(mViewHolder.mImg.getTag()))
		{
			ImageLoader.getInstance().displayImage(friendEntity.poster, mViewHolder.mImg, ImageLoaderOptions.option(R.drawable.img_default_friends));
			mViewHolder.mImg.setTag(friendEntity.poster);
		}
		// The tag strip is rebuilt on every bind, and clearing it first stops a recycled row from
		// piling up tag views from earlier positions.
		mViewHolder.mLLTag.removeAllViews();
		mViewHolder.mLLTag.addView(FindTagUtils.createTag(mContext, friendEntity.tags));
		mViewHolder.mTxtName.setText(friendEntity.name);
		// Only 1 and 0 set an icon. Any other gender value leaves whatever icon the recycled row
		// showed before.
		if (friendEntity.gender == 1) {
			mViewHolder.mImgGender.setBackgroundResource(R.drawable.icon_man);
		}else if (friendEntity.gender == 0) {
			mViewHolder.mImgGender.setBackgroundResource(R.drawable.icon_woman);
		}
		if(friendEntity.islike)
		{
			mViewHolder.mImgFavourite.setBackgroundResource(R.drawable.icon_like);
		}else
		{
			mViewHolder.mImgFavourite.setBackgroundResource(R.drawable.icon_like_normal);
		}
		mViewHolder.mTxtContent.setText(friendEntity.title);
		mViewHolder.mTxtFavouriteNumer.setText(String
				.format("钟意 %s", friendEntity.comm_like_count));
		mViewHolder.mLLFavourite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login check comes before the listener check, so a logged-out tap opens
				// LoginActivity even when no listener is set.
				if(!JHUserSession.isLogin())
				{
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
					return;
				}
				if(mITabClickListener != null)
				{
					// The entity changes before the callback. For example, a liked entity with
					// count 5 becomes not liked with count 4, and unLike receives it in that
					// state.
					if(friendEntity.islike)
					{
						friendEntity.comm_like_count--;
						friendEntity.islike = false;
						mITabClickListener.unLike(friendEntity);
					}else
					{
						friendEntity.comm_like_count++;
						friendEntity.islike = true;
						mITabClickListener.like(friendEntity);
					}
				}
			}
		});
		mViewHolder.mLLShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mITabClickListener != null)
				{
					mITabClickListener.share(friendEntity);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so each bind skips repeated findViewById lookups.
	 */
	class ViewHolder {

		private ImageView mImg;
		private TextView mTxtName;
		private ImageView mImgGender;
		private LinearLayout mLLTag;
		private TextView mTxtContent;
		private TextView mTxtFavouriteNumer;
		private LinearLayout mLLFavourite;
		private LinearLayout mLLShare;
		private ImageView mImgFavourite;

	}
	
	public void setITabClickListener(ITabClickListener listener)
	{
		mITabClickListener = listener;
	}
	
	/**
	 * Callbacks for the like, unlike and share taps, each given the row's entity.
	 */
	public interface ITabClickListener
	{
		void like(FriendEntity friendEntity);
		
		void unLike(FriendEntity friendEntity);
		
		void share(FriendEntity friendEntity);
		
	}

}
