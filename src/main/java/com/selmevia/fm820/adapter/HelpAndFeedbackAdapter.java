/*
 * Shows feedback history, one FeedbackEntity per row. Each row has a user section (date, text,
 * avatar) and an automatic reply section (date, text, fixed logo). Row views are cached in a
 * ViewHolder kept as the row's tag. Each bind sets every text and image again, because a recycled
 * row still holds the last item's values.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.FeedbackEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HelpAndFeedbackAdapter<T extends FeedbackEntity> extends MyBaseAdapter<T> {
	private Context mContext;
	private LayoutInflater mInflater;
	
	public HelpAndFeedbackAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	protected View getWrappeView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.help_feedback_item, null);
			viewHolder.vFirst = convertView.findViewById(R.id.v_first);
			viewHolder.userFeedbackLayout = (LinearLayout) convertView.findViewById(R.id.ll_user_feedback_layout);
			viewHolder.tvUserFeedbackDate = (TextView) convertView.findViewById(R.id.tv_user_feedback_date);
			viewHolder.tvUserFeedbackContent = (TextView) convertView.findViewById(R.id.tv_user_content);
			viewHolder.civUserHead = (CircleImageView) convertView.findViewById(R.id.civ_user_head);
			viewHolder.autoAnswerLayout = (LinearLayout) convertView.findViewById(R.id.ll_auto_answer_layout);
			viewHolder.tvAutoAnswerDate = (TextView) convertView.findViewById(R.id.tv_auto_answer_date);
			viewHolder.autoAnswerLogo = (CircleImageView) convertView.findViewById(R.id.civ_auto_answer_logo);
			viewHolder.tvAutoAnswerContent = (TextView) convertView.findViewById(R.id.tv_auto_answer_content);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		FeedbackEntity item = mList.get(position);
		// The vFirst view appears only above position 0. It must be hidden again explicitly,
		// because a recycled row may have been the first one before.
		if(position == 0)
		{
			viewHolder.vFirst.setVisibility(View.VISIBLE);
		}else
		{
			viewHolder.vFirst.setVisibility(View.GONE);
		}
		// A blank user message hides the whole user section. Its date, text and avatar are still
		// set below but stay invisible. The automatic reply section is shown whatever the content.
		if(StringUtils.isBlank(item.userFeedbackContent))
		{
			viewHolder.userFeedbackLayout.setVisibility(View.GONE);
		}else
		{
			viewHolder.userFeedbackLayout.setVisibility(View.VISIBLE);
		}
		viewHolder.tvUserFeedbackDate.setText(item.userFeedbackDate);
		viewHolder.tvUserFeedbackContent.setText(item.userFeedbackContent);
		// Unlike the poster images elsewhere, the avatar is requested on every bind with no tag
		// check, and favourite_band_default is the placeholder.
		ImageLoader.getInstance().displayImage(item.userHead,viewHolder.civUserHead, ImageLoaderOptions.option(R.drawable.favourite_band_default));
		viewHolder.tvAutoAnswerDate.setText(item.autoAnswerDate);
		viewHolder.tvAutoAnswerContent.setText(item.autoAnswerContent);
		// The reply logo is the same fixed drawable for every row.
		viewHolder.autoAnswerLogo.setImageResource(R.drawable.icon_auto_answer_head);
		return convertView;
	}

	private class ViewHolder
	{
		private View vFirst;
		
		private LinearLayout userFeedbackLayout;
		private TextView tvUserFeedbackDate;
		private TextView tvUserFeedbackContent;
		private CircleImageView civUserHead;
		
		private LinearLayout autoAnswerLayout;
		private TextView tvAutoAnswerDate;
		private CircleImageView autoAnswerLogo;
		private TextView tvAutoAnswerContent;
	}
}
