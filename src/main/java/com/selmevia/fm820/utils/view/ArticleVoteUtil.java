/*
 * Builds the voting form preview for an article. createVoteView inflates a container and, for at
 * most the first four options, appends a row from createVoteItem. Each row shows a 12dp checkbox
 * icon next to the option title, kept to one ellipsized line. No state is kept, and each call
 * produces new views.
 */
package com.selmevia.fm820.utils.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticleVoteContent;
import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.DensityUtil;

import java.util.List;

public class ArticleVoteUtil {

	public static View createVoteView(Context context,List<ArticleVoteContent>articleVoteContents){
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.component_article_vote, null);
		LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.llVoteContent);
		// A null or empty list returns the inflated layout without any option rows.
		if(articleVoteContents == null || articleVoteContents.size() <= 0){
			return view;
		}
		
		// Caps the rows at four: 6 options give 4 rows, and 2 options give 2.
		int count = articleVoteContents.size() <= 4 ? articleVoteContents.size() : 4;
		for (int i = 0; i < count; i++) {
			ArticleVoteContent articleVoteContent = articleVoteContents.get(i);
			LinearLayout llVoteItem = createVoteItem(context, articleVoteContent);
			linearLayout.addView(llVoteItem);
		}
		return view;
	}
	
	private static LinearLayout createVoteItem(Context context,ArticleVoteContent articleVoteContent){
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The padding is in raw pixels, while the icon size below is converted from dp.
		linearLayout.setPadding(10, 20, 20, 0);
		
		int width = DensityUtil.dip2px(context, 12);
		ImageView img = new ImageView(context);
		img.setLayoutParams(new ViewGroup.LayoutParams(width, width));
		// The icon is set as the background rather than the image source, so it fills the 12dp
		// square exactly.
		img.setBackgroundResource(R.drawable.icon_checkbox);

		
		int height = DensityUtil.dip2px(context, 12);
		TextView txt = new TextView(context);
		txt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		txt.setTextSize(14);
		txt.setSingleLine();
		txt.setEllipsize(TextUtils.TruncateAt.END);
		// The left padding separates the title from the checkbox icon.
		txt.setPadding(10, 0, 0, 0);
		txt.setTextColor(context.getResources().getColor(R.color.c_black_33));
		txt.setText(articleVoteContent.option_title);

		linearLayout.addView(img);
		linearLayout.addView(txt);
		return linearLayout;
	}
	
}
