/*
 * Renders vote results. createVoteRecord builds a vertical, bottom-padded LinearLayout and adds
 * one row per option, each made by createVoteRecordItem. That method inflates a row layout and
 * shows the option title, the option's share of all votes as a whole percentage, and a progress
 * bar on the same scale. The option's votedthis flag picks a highlighted progress drawable and
 * text color. createVoteRecordItem is public, so a single row can also be built alone from a total
 * and one option.
 */
package com.selmevia.fm820.utils.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticleVoteContent;
import com.selmevia.fm820.R;
import com.selmevia.fm820.dto.ArticleVoteInfoDTO;
import com.selmevia.fm820.utils.DensityUtil;

import java.util.List;

public class ArticleVoteRecordUtil {

	public static View createVoteRecord(Context context,ArticleVoteInfoDTO articleVoteDTO,boolean isLimit){
		int paddingBottom = DensityUtil.dip2px(context, 10);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(0, 0, 0, paddingBottom);
		// A null DTO or an empty options list returns the padded container with no rows.
		List<ArticleVoteContent> articleVoteContents = articleVoteDTO != null ? articleVoteDTO.options : null;
		if(articleVoteContents == null || articleVoteContents.size() <= 0){
			return linearLayout;
		}
		
		int count = 0;
		// With isLimit, only the first four options are shown: 7 options give count 4, and 3
		// options give 3.
		if(isLimit){
			count = articleVoteContents.size() > 4 ? 4 : articleVoteContents.size();
		} else {
			count = articleVoteContents.size();
		}
		
		for (int i = 0; i < count; i++) {
			ArticleVoteContent articleVoteContent = articleVoteContents.get(i);
			// Every row receives the same allvotecount, so each percentage is relative to all
			// votes, not to the rows shown.
			View llVoteItem = createVoteRecordItem(context, articleVoteDTO.allvotecount, articleVoteContent);
			linearLayout.addView(llVoteItem);
		}
		return linearLayout;
	}
	
	public static View createVoteRecordItem(Context context,double allCount,ArticleVoteContent articleVoteContent){
		double progress = 0;
		// Both values must be positive, so a zero total never reaches the division and progress
		// stays 0.
		if(articleVoteContent.votecount > 0 && allCount > 0){
			// Example: 3 votes out of 8 gives 37.5, which later shows as 37% because the int cast
			// truncates.
			progress = articleVoteContent.votecount / allCount * 100;
		}
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.componet_article_vote_record, null);
		TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
		TextView txtProgress = (TextView)view.findViewById(R.id.txtProgress);
		txtTitle.setText(articleVoteContent.option_title);
		
		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
		if(articleVoteContent.votedthis){
			progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_article_vote_progress01));
			txtProgress.setTextColor(context.getResources().getColor(R.color.c_blue_8cd1d6));
		} else {
			progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.bg_article_vote_progress));
			txtProgress.setTextColor(context.getResources().getColor(R.color.c_black_33));
		}
		
		txtProgress.setText(String.valueOf((int)progress) + "%");
		// A maximum of 100 matches the percentage scale, so the bar and the label show the same
		// truncated value.
		progressBar.setMax(100);
		progressBar.setProgress((int)progress);
		return view;
	}
	
}
