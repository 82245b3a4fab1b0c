/*
 * Renders feed entries of three kinds, chosen by FindDetailEntity.articleType: plain articles with
 * a date and description, comment articles with up to four comments, and votes with up to four
 * options. Any type other than the first two is drawn as a vote. getWrappeView inflates or reuses
 * a row, sizes the cover image and passes control to showData. showData fills the shared parts
 * (cover, read count, collect icon, click handlers) and then the kind-specific parts through
 * setCommentItemUI or setOptionUI. Those helpers put a nested FindCommentAdapter or
 * FindOptionAdapter on a NoScrollListView, and share and collect taps go to the FindCallback.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.CommentEntity;
import com.selmevia.fm820.Entity.FindDetailEntity;
import com.selmevia.fm820.Entity.OptionEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.DateFormatUtil;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.view.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FindDetailAdapter<T extends FindDetailEntity> extends
		MyBaseAdapter<T> {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Receives share and collect taps. It stays null until setFindShareCallback is called, and
	 * until then those taps do nothing.
	 */
	private FindCallback findCallback;

	public FindDetailAdapter(Context context) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View getWrappeView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up once per inflated row and cached in the row's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.find_detail_item, null);
			viewHolder.ivPost = (ImageView) convertView
					.findViewById(R.id.iv_find_detail_post);

			viewHolder.rlDateLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_date_layout);
			viewHolder.tvWeek = (TextView) convertView
					.findViewById(R.id.tv_week);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.ivShowTag = (ImageView) convertView
					.findViewById(R.id.iv_show_tag);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_article_title);

			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.llVoteOptionLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_vote_option_layout);
			viewHolder.lvOptionList = (NoScrollListView) convertView
					.findViewById(R.id.lv_option_list);

			viewHolder.llCommentLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_layout);
			viewHolder.lvCommentList = (NoScrollListView) convertView
					.findViewById(R.id.lv_comment_list);

			viewHolder.rlBottomLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_bottom_layout);
			viewHolder.ivLine = (ImageView) convertView
					.findViewById(R.id.iv_Line);
			viewHolder.llShare = (LinearLayout) convertView
					.findViewById(R.id.ll_share);
			viewHolder.llCollect = (LinearLayout) convertView
					.findViewById(R.id.ll_collect);
			viewHolder.ivCollect = (ImageView) convertView
					.findViewById(R.id.iv_collect);
			viewHolder.tvReadCount = (TextView) convertView
					.findViewById(R.id.tv_read_count);
			viewHolder.ivShare = (ImageView) convertView
					.findViewById(R.id.iv_share);
			viewHolder.ivCollect = (ImageView) convertView
					.findViewById(R.id.iv_collect);
			viewHolder.llInteractCenter = (LinearLayout) convertView.findViewById(R.id.ll_interact_center);
			viewHolder.llLookAll = (LinearLayout) convertView.findViewById(R.id.ll_look_all);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sets the cover height to three quarters of the screen width on every bind; for a 1080 px
		// wide screen, 1080 * 3 / 4 = 810 px. Multiplying before dividing keeps integer division
		// from dropping the fraction early.
		ViewGroup.LayoutParams params = viewHolder.ivPost.getLayoutParams();
		params.height = ScreenWindowUtil.getScreenWidth(mContext) * 3 / 4;
		viewHolder.ivPost.setLayoutParams(params);

		showData(position, viewHolder);
		return convertView;
	}

	private void showData(final int position, ViewHolder viewHolder) {
		final FindDetailEntity entity = mList.get(position);
		// After loading, the post URL is stored in the image view's tag. Rebinding a row to the
		// same URL then skips a new ImageLoader request, while a different URL, or a recycled row
		// from another entry, triggers a load.
		if (!entity.post.equals(viewHolder.ivPost.getTag())) {
			ImageLoader.getInstance().displayImage(entity.post,
					viewHolder.ivPost, ImageLoaderOptions.option(R.drawable.favourite_band_default));
			viewHolder.ivPost.setTag(entity.post);
		}
		setReadCount(viewHolder.tvReadCount,entity.readcount);
		// Rows are recycled across kinds, so each branch sets the visibility of every section it
		// shows or hides. The normal branch hides the interact centre itself, while the other two
		// branches leave that to their helper.
		if (entity.articleType == FindDetailEntity.ArticleType.NORMAL_ARTICLE) {
			viewHolder.tvTitle.setText(entity.findArticleEntity.title);
			viewHolder.tvContent.setText(entity.findArticleEntity.descs);
			viewHolder.llVoteOptionLayout.setVisibility(View.GONE);
			viewHolder.llCommentLayout.setVisibility(View.GONE);
			viewHolder.ivShowTag.setVisibility(View.GONE);
			viewHolder.rlDateLayout.setVisibility(View.VISIBLE);
			viewHolder.llCollect.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.llInteractCenter.setVisibility(View.GONE);
			viewHolder.tvReadCount.setVisibility(View.VISIBLE);
			// publishtime is formatted twice by DateFormatUtil: once as the weekday label and once
			// as a date in the pattern yyyy.MM.dd.
			viewHolder.tvWeek.setText(DateFormatUtil.getWeek(entity.findArticleEntity.publishtime));
			viewHolder.tvDate.setText(""+DateFormatUtil.getWantFormatDate(entity.findArticleEntity.publishtime, "yyyy.MM.dd"));
		} else if(entity.articleType == FindDetailEntity.ArticleType.COMMENT_ARTICLE){
			viewHolder.tvTitle.setText(entity.findArticleEntity.title);
			viewHolder.ivShowTag.setBackgroundResource(R.drawable.icon_article_sqlit);
			viewHolder.llVoteOptionLayout.setVisibility(View.GONE);
			viewHolder.ivShowTag.setVisibility(View.VISIBLE);
			viewHolder.rlDateLayout.setVisibility(View.GONE);
			viewHolder.llCollect.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.tvReadCount.setVisibility(View.GONE);
			setCommentItemUI(viewHolder, entity);
		}else{
			viewHolder.tvTitle
					.setText(entity.findVoteEntity.findVoteOptionEntity.title);
			viewHolder.ivShowTag
					.setBackgroundResource(R.drawable.icon_article_vote);
			viewHolder.llVoteOptionLayout.setVisibility(View.VISIBLE);
			viewHolder.llCommentLayout.setVisibility(View.GONE);
			viewHolder.ivShowTag.setVisibility(View.VISIBLE);
			viewHolder.rlDateLayout.setVisibility(View.GONE);
			viewHolder.llCollect.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.tvReadCount.setVisibility(View.GONE);
			setOptionUI(viewHolder, entity);
		}
		// The collect icon follows isfavorite for all three kinds, including rows where the
		// collect button is hidden.
		if (entity.isfavorite) {
			viewHolder.ivCollect
					.setBackgroundResource(R.drawable.icon_article_collect_selected);
		} else {
			viewHolder.ivCollect
					.setBackgroundResource(R.drawable.icon_article_collect);
		}
		// Listeners are replaced on each bind so they capture the current entity and position
		// rather than those of the row's earlier content.
		viewHolder.llShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (findCallback != null) {
					findCallback.onClickShare(v, entity);
				}
			}
		});
		viewHolder.llCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (findCallback != null) {
					findCallback.onClickCollect(position, v, entity);
				}
			}
		});

	}

	/**
	 * Shows at most the first four comments. With 6 comments, the first four are listed and
	 * llLookAll is shown; with 3, all three are listed and llLookAll is hidden; with none, the
	 * interact centre and the comment section are hidden. A new FindCommentAdapter is built from a
	 * fresh list on every bind.
	 */
	private void setCommentItemUI(ViewHolder viewHolder,FindDetailEntity entity) {
		if(entity.findArticleEntity.comments.size()<=0){
			viewHolder.llInteractCenter.setVisibility(View.GONE);
			viewHolder.llCommentLayout.setVisibility(View.GONE);
		}else{
			viewHolder.llInteractCenter.setVisibility(View.VISIBLE);
			viewHolder.llCommentLayout.setVisibility(View.VISIBLE);
			List<CommentEntity> commentEntityList = new ArrayList<CommentEntity>();
			if(entity.findArticleEntity.comments.size() >= 4){
				viewHolder.llLookAll.setVisibility(View.VISIBLE);
				for(int i=0;i<4;i++){
					commentEntityList.add(entity.findArticleEntity.comments.get(i));
				}
			}else{
				viewHolder.llLookAll.setVisibility(View.GONE);
				commentEntityList.addAll(entity.findArticleEntity.comments);
			}
			FindCommentAdapter<CommentEntity> commentAdapter = new FindCommentAdapter<>(mContext);
			commentAdapter.modifyList(commentEntityList);
			viewHolder.lvCommentList.setAdapter(commentAdapter);
		}
	}

	/**
	 * Does the same for vote options as setCommentItemUI does for comments, with the same
	 * four-item cap and llLookAll rule, using FindOptionAdapter and the option section.
	 */
	private void setOptionUI(ViewHolder viewHolder, FindDetailEntity entity) {
		if(entity.findVoteEntity.findVoteOptionEntity.options.size()<=0){
			viewHolder.llInteractCenter.setVisibility(View.GONE);
			viewHolder.llVoteOptionLayout.setVisibility(View.GONE);
		}else{
			viewHolder.llInteractCenter.setVisibility(View.VISIBLE);
			viewHolder.llVoteOptionLayout.setVisibility(View.VISIBLE);
			List<OptionEntity> optionEntityList = new ArrayList<OptionEntity>();
			if(entity.findVoteEntity.findVoteOptionEntity.options.size() >= 4){
				viewHolder.llLookAll.setVisibility(View.VISIBLE);
				for(int i=0;i<4;i++){
					optionEntityList.add(entity.findVoteEntity.findVoteOptionEntity.options.get(i));
				}
			}else{
				viewHolder.llLookAll.setVisibility(View.GONE);
				optionEntityList.addAll(entity.findVoteEntity.findVoteOptionEntity.options);
			}
			FindOptionAdapter<OptionEntity> findOptionAdapter = new FindOptionAdapter<>(mContext);
			findOptionAdapter.modifyList(optionEntityList);
			viewHolder.lvOptionList.setAdapter(findOptionAdapter);
		}
	}
	/**
	 * Uses the same rule as the favourites list: counts of 10000 and above are shown as 万 with one
	 * truncated decimal. For example, 25870 gives 25870/10000 = 2 and 5870/1000 = 5, so "阅读 2.5万".
	 */
	private void setReadCount(TextView tvReadCount, long readCount) {
		if (readCount >= 10000) {
			tvReadCount.setText("阅读 " + readCount / 10000 + "." + (readCount % 10000) / 1000 + "万");
		} else {
			tvReadCount.setText("阅读 " + readCount);
		}
	}
	/**
	 * Caches one row's views so a recycled row can be rebound without calling findViewById again.
	 */
	private class ViewHolder {
		private ImageView ivPost;// 封面
		private RelativeLayout rlDateLayout;
		private TextView tvWeek;// 星期
		private TextView tvDate;// 日期
		private ImageView ivShowTag;// 标签
		private TextView tvTitle;// 标题
		private TextView tvContent; // 描述
		private LinearLayout llVoteOptionLayout;// 选项布局
		private NoScrollListView lvOptionList;// 选项列表

		private LinearLayout llCommentLayout;// 评论布局
		private NoScrollListView lvCommentList;// 评论列表

		private LinearLayout llInteractCenter;//互动中心布局
		private LinearLayout llLookAll;//查看全部

		private RelativeLayout rlBottomLayout;// 底部布局
		private ImageView ivLine;
		private LinearLayout llShare;// 分享布局
		private LinearLayout llCollect;// 收藏布局
		private ImageView ivShare;
		private ImageView ivCollect;
		private TextView tvReadCount;//阅读数量

	}

	/**
	 * Replaces any earlier callback; rows bound afterwards read it when tapped, because the click
	 * listeners look up findCallback at click time.
	 */
	public void setFindShareCallback(FindCallback callback) {
		this.findCallback = callback;
	}

	/**
	 * onClickCollect also receives the adapter position, so the owner can update that entry and
	 * refresh it.
	 */
	public interface FindCallback {
		void onClickCollect(int position, View view, FindDetailEntity entity);

		void onClickShare(View view, FindDetailEntity entity);
	}
}
