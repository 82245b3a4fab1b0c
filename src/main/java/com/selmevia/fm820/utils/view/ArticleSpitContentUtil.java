/*
 * Builds a view that lists an article's comments. createSpitContent inflates a container layout,
 * merges the mycomments entries followed by the hotcomments entries into one list, and appends one
 * horizontal row per entry built by createContentItem. Each row pairs a 21dp circular avatar with
 * one line of gray text that ends in an ellipsis when too long. Neither method keeps state, so
 * each call returns a new view tree.
 */
package com.selmevia.fm820.utils.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticleSpitComment;
import com.selmevia.fm820.Entity.ArticleSplitContent;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.DensityUtil;
import com.selmevia.fm820.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ArticleSpitContentUtil {

	public static View createSpitContent(Context context,ArticleSpitComment comments){
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.component_article_spit_content, null);
		LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.llArticleSpit);
		ArrayList<ArticleSplitContent>contents = new ArrayList<>();
		// Entries from mycomments are added first so they render above those from hotcomments. A
		// null list is skipped, so either group may be absent; if both are null, the container
		// comes back with no rows.
		if(comments.mycomments != null){
			contents.addAll(comments.mycomments);
		}
		
		if(comments.hotcomments != null){
			contents.addAll(comments.hotcomments);
		}
		
		for (int i = 0; i < contents.size(); i++) {
			ArticleSplitContent articleSplitContent = contents.get(i);
			LinearLayout llContentItem = createContentItem(context, articleSplitContent);
			linearLayout.addView(llContentItem);
		}
		return view;
	}
	
	private static LinearLayout createContentItem(Context context,ArticleSplitContent articleSplitContent){
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// These padding values are raw pixels, unlike the avatar size below, which is converted
		// from dp.
		linearLayout.setPadding(15, 20, 20, 0);

		CircleImageView img = new CircleImageView(context);
		int width = DensityUtil.dip2px(context, 21);
		img.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		// Only anonymous == 0 loads the avatar URL. Any other value shows the fixed anonymous
		// icon, and the default article image is passed as the loader's option for the
		// non-anonymous case.
		if(articleSplitContent.anonymous == 0){
			ImageLoader.getInstance().displayImage(articleSplitContent.avatar, img, ImageLoaderOptions.option(R.drawable.img_default_article));
		} else {
			img.setImageResource(R.drawable.icon_anonymous_heard);
		}
		
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setPadding(15, 0, 10, 0);
		textView.setText(articleSplitContent.informations);
		// The one-argument setTextSize is in sp, so the comment text follows the user's font
		// scale.
		textView.setTextSize(14);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// Single line plus END ellipsizing cuts a long comment to one line ending in an ellipsis
		// instead of wrapping.
		textView.setSingleLine();
		textView.setTextColor(context.getResources().getColor(R.color.c_gray_66));

		linearLayout.addView(img);
		linearLayout.addView(textView);
		return linearLayout;
	}
}
