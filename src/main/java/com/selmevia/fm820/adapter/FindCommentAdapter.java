/*
 * Binds comment entries from the mList inherited from MyBaseAdapter to rows that show the comment
 * text and a round avatar. Rows are recycled through a ViewHolder kept in the view tag. The avatar
 * is loaded from the commenter's URL unless the comment is anonymous, in which case a fixed icon
 * is shown.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmevia.fm820.Entity.CommentEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.common.parameter.UserType;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FindCommentAdapter<T extends CommentEntity> extends
		MyBaseAdapter<T> {
	private Context mContext;
	private LayoutInflater mInflater;

	public FindCommentAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View getWrappeView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows are inflated and their views cached in a ViewHolder, while recycled rows get
		// the holder back from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.comment_item_layout, null);
			viewHolder.ivCommentUserHead = (CircleImageView) convertView
					.findViewById(R.id.civ_comment_user_head);
			viewHolder.tvCommentDesc = (TextView) convertView
					.findViewById(R.id.tv_comment_desc);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CommentEntity commentEntity = mList.get(position);
		//正文
		viewHolder.tvCommentDesc.setText(commentEntity.informations);
		//头像
		if(Integer.valueOf(commentEntity.anonymous) == UserType.USER_ANONYMOUS_NO){
			// Reached only when the anonymous string parses to UserType.USER_ANONYMOUS_NO. Any
			// other number takes the else branch, and a non-numeric string makes Integer.valueOf
			// throw NumberFormatException.
			ImageLoader.getInstance().displayImage(commentEntity.avatar,
					viewHolder.ivCommentUserHead, ImageLoaderOptions.option(R.drawable.bg_search_default));
		}else{
			// Setting a resource here also replaces any avatar image left on a recycled row.
			viewHolder.ivCommentUserHead.setImageResource(R.drawable.icon_anonymous_heard);
		}
		
		return convertView;
	}

	private class ViewHolder {
		CircleImageView ivCommentUserHead;// 评论用户头像
		TextView tvCommentDesc;// 评论内容
	}
}
