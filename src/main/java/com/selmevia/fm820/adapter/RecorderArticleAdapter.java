/*
 * Shows read articles as rows of article_past_child_item, reusing rows through a ViewHolder kept
 * in the view tag. getWrappeView binds the entity at a position through setData. setData sets
 * block name, title and banner image, formats the read count, colours the block name by dayorder
 * through ArticleBlockColor and picks an option image. That image comes from the tag list passed
 * to the constructor, whose configid is matched against the same dayorder.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticlePastEntity;
import com.selmevia.fm820.Entity.ArticleTag;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.ArticleBlockColor;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 已阅读的文章列表数据适配器
 */
public class RecorderArticleAdapter<T extends ArticlePastEntity> extends MyBaseAdapter<T> {
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	/**
	 * Tags searched for each row; the adapter keeps the list reference it was given rather than
	 * copying it.
	 */
	private List<ArticleTag> tagList;
	
	public RecorderArticleAdapter(Context context,List<ArticleTag> list){
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		tagList = list;
	}
	
	@Override
	protected View getWrappeView(int position, View convertView, ViewGroup parent) {
		
		ArticlePastEntity pastEntity = mList.get(position);
		
		ViewHolder convertHolder;
		if(convertView == null){
			convertHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.article_past_child_item, null);
			convertHolder.rlRecordContentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_record_content_layout);
			convertHolder.ivArticleBand = (ImageView) convertView.findViewById(R.id.iv_article_band);
			convertHolder.ivOption = (ImageView) convertView.findViewById(R.id.iv_option);
			convertHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertHolder.tvBlockName = (TextView) convertView.findViewById(R.id.tv_block_name);
			convertHolder.tvReadCount = (TextView) convertView.findViewById(R.id.tv_read_count);
			convertView.setTag(convertHolder);
		}else {
			convertHolder = (ViewHolder) convertView.getTag();
		}
		
		// A null entity leaves the row as inflated or as last bound when recycled.
		if(pastEntity != null){
			setData(convertHolder,pastEntity);
		}
		
		return convertView;
	}

	private void setData(ViewHolder convertHolder, ArticlePastEntity pastEntity) {
		convertHolder.tvBlockName.setText(pastEntity.block_name);
		convertHolder.tvTitle.setText(pastEntity.title);
		ImageLoader.getInstance().displayImage(pastEntity.post, convertHolder.ivArticleBand, ImageLoaderOptions.option(R.drawable.favourite_band_default));
		
		//--------- 设置文章阅读次数  start ----------//
		setReadCount(convertHolder.tvReadCount,pastEntity.readcount);
		//--------- 设置文章阅读次数  end ----------//
		
		//--------- 设置栏目名字颜色  start ----------//
		ArticleBlockColor.configColor(convertHolder.tvBlockName, pastEntity.dayorder);
		//--------- 设置栏目名字颜色  end ----------//
		
		//--------- 配置文章选项标签显示  start ----------//
		configOption(convertHolder,pastEntity);
		//--------- 配置文章选项标签显示  end ----------//
		
	}

	/**
	 * 配置文章选项标签显示
	 *
	 * @param convertHolder
	 * @param pastEntity
	 */
	private void configOption(ViewHolder convertHolder,ArticlePastEntity pastEntity) {
		
		// Cleared first, so a row whose dayorder matches no tag shows no option image.
		ImageLoader.getInstance().displayImage(null, convertHolder.ivOption, ImageLoaderOptions.option(0));
		// Compares dayorder and configid as strings, and the first matching tag supplies the
		// option image. An empty list or no match keeps the cleared image.
		for (ArticleTag tag : tagList) {
			boolean isEquals = String.valueOf(pastEntity.dayorder).equals(tag.configid+"");
			if(isEquals){
				ImageLoader.getInstance().displayImage(tag.option, convertHolder.ivOption, ImageLoaderOptions.option(R.drawable.img_default_article));
				break;
			}
		}
		
	}

	/**
	 * 设置文章阅读次数
	 * @param tvReadConut
	 * @param readConut
	 */
	private void setReadCount(TextView tvReadConut,long readConut){
		// Counts from 10000 upward are shown in units of 10000 with one truncated decimal.
		// Example: 12345 gives 1 and (2345 / 1000) = 2, shown as "阅读 1.2万"; 19999 shows 1.9, not
		// 2.0. Smaller counts are shown as they are.
		if(readConut >= 10000){
			long tenThousands = readConut / 10000;
			long thousands = (readConut % 10000)/1000;
			tvReadConut.setText("阅读 " + tenThousands + "." + thousands + "万");
		}else{
			tvReadConut.setText("阅读 " + readConut);
		}
	}
	
	private class ViewHolder{
		
		public RelativeLayout rlRecordContentLayout;
		public ImageView ivArticleBand;
		public ImageView ivOption;
		public TextView tvTitle;
		public TextView tvBlockName;
		public TextView tvReadCount;
		
	}

}
