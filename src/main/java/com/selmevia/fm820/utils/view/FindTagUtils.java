/*
 * Builds a horizontal row of tag labels from a string array. Each tag becomes a blue 12sp TextView
 * on the tag background, followed by an empty TextView 20 pixels wide that acts as a spacer.
 */
package com.selmevia.fm820.utils.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.R;

public class FindTagUtils {

	public static LinearLayout createTag(Context context,String[] tags){
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// A spacer follows every tag, including the last, so n tags give 2n children; an empty
		// array gives an empty row.
		for (String tagName : tags) {
			linearLayout.addView(createItemView(context, tagName));
			linearLayout.addView(createEmptyView(context));
		}
		return linearLayout;
	}
	
	private static TextView createItemView(Context context,String tagName){
		TextView txt = new TextView(context);
		txt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		txt.setTextColor(context.getResources().getColor(R.color.c_blue_88AED7));
		txt.setBackgroundResource(R.drawable.bg_friends_tag);
		txt.setTextSize(12);
		txt.setText(tagName);
		return txt;
	}
	
	private static TextView createEmptyView(Context context){
		TextView txt = new TextView(context);
		// Only the fixed width matters here; 20 is in raw pixels, not dp.
		txt.setLayoutParams(new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.WRAP_CONTENT));
		return txt;
	}
	
}
