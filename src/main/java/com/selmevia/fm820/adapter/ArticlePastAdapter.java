/*
 * Feeds an expandable list of past articles: each group is an ArticlePastGroupEntity whose
 * existdate is shown as a header in italic sans serif, and its children are the entries of its
 * article list. Child rows cache their views in a ChildViewHolder tag. setData fills the block
 * name, title, poster and read count, colors the block label by dayorder, and configOption picks
 * an option image from the first tag whose configid matches dayorder. The group and tag lists are
 * kept by reference, so the adapter sees changes made to them.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticlePastEntity;
import com.selmevia.fm820.Entity.ArticlePastGroupEntity;
import com.selmevia.fm820.Entity.ArticleTag;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.ArticleBlockColor;
import com.selmevia.fm820.utils.DateFormatUtil;
import com.selmevia.fm820.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 往期文章列表adapter
 * 
 */
public class ArticlePastAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private LayoutInflater inflater = null;
	private List<ArticlePastGroupEntity> groupList;
	private List<ArticleTag> tagList;

	public ArticlePastAdapter(Context context,
			List<ArticlePastGroupEntity> group_list, 
			List<ArticleTag> tagList) {
		this.mContext = context;
		this.groupList = group_list;
		this.tagList = tagList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null article list counts as zero children, so such a group expands to nothing.
		return groupList.get(groupPosition).article == null ? 0 : groupList
				.get(groupPosition).article.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).article.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs the group and child positions into one long id through BaseExpandableListAdapter's
		// combined-id scheme.
		return getCombinedChildId(groupPosition, childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return super.getCombinedChildId(groupId, childId);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new FavoriteAdapter.GroupViewHolder is built on every call and never stored as a tag,
		// so the TextView lookup repeats even for recycled views.
		FavoriteAdapter.GroupViewHolder holder = new FavoriteAdapter.GroupViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.article_past_group_item,
					null);
		}
		holder.groupName = (TextView) convertView
				.findViewById(R.id.tv_article_past_date);
		
		StringUtils.setTextFont(holder.groupName, Typeface.SANS_SERIF, Typeface.ITALIC);
		
		holder.groupName
				.setText(DateFormatUtil.strToEnglishDate(groupList
						.get(groupPosition).existdate, true));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ArticlePastEntity entity = (ArticlePastEntity) getChild(groupPosition,
				childPosition);
		Log.d("id", groupPosition + "," + childPosition);

		ChildViewHolder viewHolder;
		// A recycled child view already carries the ChildViewHolder that was attached when it was
		// inflated in the branch below.
		if (convertView != null) {
			viewHolder = (ChildViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.article_past_child_item,
					null);

			viewHolder = new ChildViewHolder();
			viewHolder.ivArticleBand = (ImageView) convertView
					.findViewById(R.id.iv_article_band);
			viewHolder.ivOption = (ImageView) convertView
					.findViewById(R.id.iv_option);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tvBlockName = (TextView) convertView
					.findViewById(R.id.tv_block_name);
			viewHolder.tvReadCount = (TextView) convertView
					.findViewById(R.id.tv_read_count);
			convertView.setTag(viewHolder);
		}

		// getChild does no null check, so entity is null only when the list holds a null entry;
		// the recycled row then keeps its old content.
		if (entity != null) {
			setData(viewHolder, entity);
		}

		return convertView;
	}

	/**
	 * 设置子item数据
	 * @param viewHolder
	 * @param entity
	 */
	private void setData(ChildViewHolder viewHolder,
			ArticlePastEntity entity) {

		viewHolder.tvBlockName.setText(entity.block_name);
		viewHolder.tvTitle.setText(entity.title);
		ImageLoader.getInstance().displayImage(entity.post,
				viewHolder.ivArticleBand,
				ImageLoaderOptions.option( R.drawable.favourite_band_default));
		setReadCount(viewHolder.tvReadCount, entity.readcount);
		
		// 文章类型对应标签颜色
		ArticleBlockColor.configColor(viewHolder.tvBlockName, entity.dayorder);
		configOption(viewHolder, entity);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ChildViewHolder {
		public ImageView ivArticleBand;
		public ImageView ivOption;
		public TextView tvTitle;
		public TextView tvBlockName;
		public TextView tvReadCount;
	}

	private class GroupViewHolder {
		TextView groupName;
	}

	/**
	 * 配置标签的option内容
	 * @param viewHolder
	 * @param entity
	 */
	private void configOption(ChildViewHolder viewHolder,
			ArticlePastEntity entity) {
		// The first matching tag wins. If none match, ivOption stays empty.
		ImageLoader.getInstance().displayImage(null, viewHolder.ivOption, ImageLoaderOptions.option(0));
		// Loading null first clears any option image a recycled row still shows, so a row that
		// matches no tag ends blank instead of showing another row's image.
		for (ArticleTag tag : tagList) {

			// Both sides are compared as strings, e.g. dayorder 3 and configid 3 both become "3"
			// and match.
			if (String.valueOf(entity.dayorder).equals(tag.configid + "")) {

				ImageLoader.getInstance().displayImage(tag.option,
						viewHolder.ivOption,
						ImageLoaderOptions.option( R.drawable.img_default_article));
				break;
			}
		}
	}

	/**
	 * 设置浏览的数据
	 * @param tvReadCount
	 * @param readCount
	 */
	private void setReadCount(TextView tvReadCount, long readCount) {
		// For 123456: 123456 / 10000 = 12 and (123456 % 10000) / 1000 = 3456 / 1000 = 3, which
		// gives 12.3 plus the suffix. The digit is truncated, not rounded, so 19999 shows 1.9.
		if (readCount >= 10000) {
			tvReadCount.setText("阅读 " + readCount / 10000 + "."
					+ (readCount % 10000) / 1000 + "万");
		} else {
			// Counts below 10000 are shown as the raw number after the same prefix.
			tvReadCount.setText("阅读 " + readCount);
		}
	}
}
