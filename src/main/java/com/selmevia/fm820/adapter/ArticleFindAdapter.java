/*
 * Binds BlockEntity channel entries into cards from block_item, each with a poster image, a round
 * icon and a name drawn in a font that is loaded from assets once per adapter. On every bind the
 * content area is resized to a 16:9 height from the screen width, and both images are loaded with
 * their own fallback drawables. When an entry's id equals FindDetailActivity.SPICAL_BLOCK, its
 * name is replaced with a fixed label before it is shown.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.BlockEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.FindDetailActivity;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 频道adapter
 */
public class ArticleFindAdapter<T extends BlockEntity> extends MyBaseAdapter<T> {

	private Context mContext;
	private Typeface typeFace;
	private LayoutInflater mInflater;

	public ArticleFindAdapter(Context context) {
		this.mContext = context;
		// Typeface.createFromAsset throws if the font file is missing from the assets, so this
		// path must exist.
		typeFace = Typeface.createFromAsset(mContext.getAssets(),"fonts/fzsongkebenxiukais_r_gb.ttf");
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View getWrappeView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.block_item, null);

			viewHolder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
			viewHolder.ivBlock = (ImageView) convertView.findViewById(R.id.iv_block);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.civIconUrl = (CircleImageView) convertView.findViewById(R.id.civ_icon_url);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 动态设置内容布局高度
		ViewGroup.LayoutParams params = viewHolder.contentLayout.getLayoutParams();
		// Multiplying before dividing keeps integer precision: a 1080-pixel-wide screen gives 1080
		// * 9 = 9720, then 9720 / 16 = 607.
		params.height = ScreenWindowUtil.getScreenWidth(this.mContext) * 9/16;
		viewHolder.contentLayout.setLayoutParams(params);

		BlockEntity blockEntity = mList.get(position);

		// 加载频道图片
		ImageLoader.getInstance().displayImage(blockEntity.posturl,
				viewHolder.ivBlock, ImageLoaderOptions.option(R.drawable.bg_search_default));
		// 加载频道logo
		ImageLoader.getInstance().displayImage(blockEntity.iconurl,
				viewHolder.civIconUrl, ImageLoaderOptions.option(R.drawable.favourite_band_default));

		// 依据频道id判断是否为说点什么
		if (Integer.valueOf(blockEntity.id) == FindDetailActivity.SPICAL_BLOCK) {
			// The name is overwritten in the entity itself, so the label stays in mList after this
			// bind.
			blockEntity.name = "说点什么";
		}
		viewHolder.tvName.setText(blockEntity.name);
		// The typeface is set on every bind, so recycled rows also show the asset font.
		viewHolder.tvName.setTypeface(typeFace);
		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout contentLayout;
		private ImageView ivBlock;
		private TextView tvName;
		private CircleImageView civIconUrl;
	}

}
