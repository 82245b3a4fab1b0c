/*
 * Shows each OptionEntity as a row from option_item, with its optiontitle as the description text.
 * The row's views are cached in a ViewHolder kept as the row's tag.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevia.fm820.Entity.OptionEntity;
import com.selmevia.fm820.R;

public class FindOptionAdapter<T extends OptionEntity> extends MyBaseAdapter<T> {
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	public FindOptionAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View getWrappeView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder = null;
		// The layout is inflated and its views are looked up only when there is no row to recycle.
		// Otherwise the holder comes back from the tag, and only the text is set again.
		if (null == convertView) 
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.option_item, null);	
			holder.ivOption = (ImageView)convertView.findViewById(R.id.iv_option);
			holder.tvOptionDesc = (TextView)convertView.findViewById(R.id.tv_option_desc);
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		OptionEntity option = mList.get(position);
		
		holder.tvOptionDesc.setText(option.optiontitle);
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView ivOption;
		TextView tvOptionDesc;
	}

}
