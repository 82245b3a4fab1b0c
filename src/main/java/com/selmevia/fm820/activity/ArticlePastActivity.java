/*
 * Shows past articles grouped by date in a pinned-header expandable list, loading one date per
 * request and stepping back in time on pull-up. Start-up turns the "past_date" argument into a
 * start date, fetches the article config to collect tags, then requests the first date. Each
 * response appends one group and moves pastDate to the previous date the server reports, and
 * load-more stops once pastDate equals the earliest date the server reported. pastDate, initDate
 * and freshBegainDate are shared by the start-up path, the pull handlers and the response handler.
 * Returning from the details screen copies favourite, read and read-count changes back into the
 * matching list item.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.ArticleConfig;
import com.selmevia.fm820.Entity.ArticlePastEntity;
import com.selmevia.fm820.Entity.ArticlePastGroupEntity;
import com.selmevia.fm820.Entity.ArticleTag;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.ArticlePastAdapter;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.utils.Constants;
import com.selmevia.fm820.utils.DateFormatUtil;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.BlankPage;
import com.selmevia.fm820.view.PinnedHeaderExpandableListView;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ArticlePastActivity extends BaseActivity implements
		View.OnClickListener {

	private PinnedHeaderExpandableListView lvPastArticle;
	private PtrClassicFrameLayout frameLayout;
	private Context mContext;
	/**
	 * One group per loaded date, in load order; it is passed to the adapter when built and changed
	 * in place, each change followed by notifyDataSetChanged.
	 */
	private List<ArticlePastGroupEntity> articleList;
	/**
	 * Holds only config tags whose category is "TAG", filled before the first article request is
	 * sent.
	 */
	private List<ArticleTag> tagList;
	private ArticlePastAdapter articlePastAdapter;
	// 过去文章的日期
	private String pastDate = "";
	/**
	 * Earliest date the server reports as available (initdate); load-more stops when pastDate
	 * equals it, and it stays empty until a response carries a non-blank value.
	 */
	private String initDate = "";
	/**
	 * First date requested at start-up; pull-to-refresh clears the list and restarts from it.
	 */
	private String freshBegainDate = "";
	private ShareWindow shareWindow;
	private ActionBar actionBar;
	private BlankPage blankPage;

	PtrDefaultHandler2 ptrDefaultHandler2 = new PtrDefaultHandler2() {
		@Override
		public void onLoadMoreBegin(PtrFrameLayout frame) {
			Log.e("===", "===pastDate:" + pastDate + "==initDate:" + initDate);
			// 已到最早的日期，不再加载
			if (pastDate.equals(initDate)) {
				frameLayout.refreshComplete();
			} else {
				// pastDate already holds the previous available date set by the last response, so
				// this requests the next older group.
				String period = dealWithDate(pastDate);
				loadArticleContentPastList(period);
			}
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Clearing first keeps the reloaded group from being appended after the old ones, and
			// the adapter is told at once so removed rows disappear.
			articleList.clear();
			articlePastAdapter.notifyDataSetChanged();
			String period = dealWithDate(freshBegainDate);
			loadArticleContentPastList(period);
		}
	};

	@Override
	protected void onReceiveArguments(Bundle params) {
		// May be missing or blank; initBundle then shows the blank page without sending any
		// request.
		pastDate = params.getString("past_date");
	}

	@Override
	protected void onSetContentView() {
		mContext = this;
		setContentView(R.layout.activity_article_past);

	}

	@Override
	protected void onInitilizeView() {
		articleList = new ArrayList<ArticlePastGroupEntity>();
		tagList = new ArrayList<ArticleTag>();
		articlePastAdapter = new ArticlePastAdapter(mContext, articleList,
				tagList);
		shareWindow = new ShareWindow(this);
		shareWindow.init();
		actionBar = (ActionBar) findViewById(R.id.ab_past_article_title);
		actionBar.setRightTextStyle(R.style.text_f_36_c_6788A8);
		frameLayout = (PtrClassicFrameLayout) findViewById(R.id.cube_past_article_frame_layout);
		lvPastArticle = (PinnedHeaderExpandableListView) findViewById(R.id.phelv_past_article_list);
		blankPage = (BlankPage)findViewById(R.id.bp_article_past);
		lvPastArticle.setAdapter(articlePastAdapter);
		setListener();
		initBundle();
	}

	/**
	 * Shifts the received date by -1 with getChangeDateByNumber and uses the result as both start
	 * date and current date. The config request goes first because its success callback is what
	 * starts the first article request.
	 */
	private void initBundle() {
		if (StringUtils.isBlank(pastDate)) {
			switchContentView();
		} else{
			String date = DateFormatUtil.getChangeDateByNumber(pastDate, -1);
			freshBegainDate = date;
			pastDate = date;
			loadConfigDataForServer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setListener() {
		actionBar.setOnClickListener(this);
		frameLayout.setPtrHandler(ptrDefaultHandler2);
		// 更新ExpandListView的头部组件
		updateHeaderOfExpandListView();
		// ExpandListView的子控件点击时间
		setOnChildClickOfExpandListView();
		// ExpandListView的父控件点击时间，不让闭合
		setOnGroupClickOfExpandListView();
		lvPastArticle.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The date text in the action bar appears only once the list is scrolled past its
				// first item.
				if (firstVisibleItem != 0)
					actionBar.setRightVisible(View.VISIBLE);
				else
					actionBar.setRightVisible(View.GONE);
			}
		});
	}

	/**
	 * Sends the period string built by dealWithDate with the session user id and sid; on error the
	 * refresh animation still ends and the blank page shows if no group is loaded.
	 */
	public void loadArticleContentPastList(String periodDate) {
		String uid = JHUserSession.userId;
		String sid = JHUserSession.sid;

		OKHttpMeCenterImpl.newInstance(mContext).pastArticleList(uid, sid,
				periodDate, new JHHttpSenderController.JHViewSenderCallback<ArticlePastGroupEntity>() {
					@Override
					public void onError(ErrorInfo errorInfo) {
						Trace.i("load Articles failed ,failed info:"
								+ errorInfo.msg);
						dismissLoadingDialog();
						switchContentView();
						frameLayout.refreshComplete();
					}

					@Override
					public void onResponse(ArticlePastGroupEntity response) {
						dismissLoadingDialog();
						refreshContentView(response);
					}
				});
	}

	/**
	 * An empty article list only ends the pull animation and leaves pastDate unchanged, so another
	 * load-more asks for the same date. Otherwise the fields are copied into a new group, initDate
	 * and pastDate take the server's values when non-blank, and every group is expanded because
	 * groups cannot be collapsed by the user.
	 */
	private void refreshContentView(ArticlePastGroupEntity response) {
		if (response.article.size() == 0) {
			frameLayout.refreshComplete();
		} else {
			ArticlePastGroupEntity articlePastGroupEntity = new ArticlePastGroupEntity();
			articlePastGroupEntity.startdate = response.startdate;
			articlePastGroupEntity.initdate = response.initdate;
			articlePastGroupEntity.existdate = response.existdate;
			articlePastGroupEntity.existbeforedate = response.existbeforedate;
			if (StringUtils.isNotBlank(articlePastGroupEntity.initdate)) {
				initDate = articlePastGroupEntity.initdate;
			}
			if (StringUtils.isNotBlank(articlePastGroupEntity.existbeforedate)) {
				pastDate = articlePastGroupEntity.existbeforedate;
			}
			articlePastGroupEntity.enddate = response.enddate;
			articlePastGroupEntity.article = response.article;
			articleList.add(articlePastGroupEntity);
			for (int i = 0; i < articleList.size(); i++) {
				lvPastArticle.expandGroup(i);
			}
			switchContentView();
			articlePastAdapter.notifyDataSetChanged();
			frameLayout.refreshComplete();
		}
	}

	/**
	 * With no groups the blank page replaces the pull layout; with at least one group the reverse.
	 */
	private void switchContentView() {
		if (articleList.size() > 0) {
			blankPage.setVisibility(View.GONE);
			frameLayout.setVisibility(View.VISIBLE);
		} else{
			blankPage.setVisibility(View.VISIBLE);
			frameLayout.setVisibility(View.GONE);
			lvPastArticle.setEmptyView(blankPage);
		}
	}

	/**
	 * The loading dialog shown here is dismissed by the article request's callbacks, or by this
	 * request's error callback.
	 */
	private void loadConfigDataForServer() {
		alertLoadingProgress(true);
		OKHttpArticleImpl.newInstance(mContext).getArticleConfig(
				new JHHttpSenderController.JHViewSenderCallback<ArticleConfig>() {
					@Override
					public void onError(ErrorInfo errorInfo) {
						// No articles are requested, so the blank page shows as after a failed
						// article request.
						dismissLoadingDialog();
						switchContentView();
					}

					@Override
					public void onResponse(ArticleConfig result) {
						if (result.tag != null) {
							tagList.clear();
							for (ArticleTag tag : result.tag) {
								// 获取标签
								if ("TAG".equals(tag.category))
									tagList.add(tag);
							}
						}
						// The article request runs only after config succeeds, so tagList is
						// filled before the adapter draws any rows.
						String periodDate = dealWithDate(pastDate);
						loadArticleContentPastList(periodDate);
					}
				});
	}

	/**
	 * Builds a period whose start and end are the same date, so each request covers one date: "D"
	 * gives "D,D".
	 */
	private String dealWithDate(String pastDate) {
		return pastDate + "," + pastDate;
	}

	/**
	 * 更新ExpandListView的头部组件
	 */
	private void updateHeaderOfExpandListView() {
		// The pinned header view gets 1px by 1px layout params; the topmost group's date is shown
		// in the action bar's right text instead.
		lvPastArticle
				.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
					@Override
					public View getPinnedHeader() {
						View headerView = ((LayoutInflater) mContext
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
								.inflate(R.layout.article_past_group_item,
										null);
						headerView.setLayoutParams(new AbsListView.LayoutParams(
								mContext.getResources()
										.getDimensionPixelOffset(
												R.dimen.dimen_1px),
								mContext.getResources()
										.getDimensionPixelOffset(
												R.dimen.dimen_1px)));
						return headerView;
					}

					@Override
					public void updatePinnedHeader(View headerView,
							int firstVisibleGroupPos) {
						// Skips positions outside the loaded groups, which can occur while the
						// list is cleared for a refresh.
						if (firstVisibleGroupPos >= articleList.size()
								|| firstVisibleGroupPos < 0)
							return;
						String groupName = articleList.get(
								firstVisibleGroupPos).startdate;
						StringUtils.setTextFont(actionBar.getBtnRight(), Typeface.SANS_SERIF, Typeface.ITALIC);
						actionBar.setRightText(DateFormatUtil
										.strToEnglishDate(groupName, false));
					}

				});
	}

	/**
	 * ExpandListView的子控件点击时间
	 */
	private void setOnChildClickOfExpandListView() {
		lvPastArticle.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Copies the tapped entry into an Article for the details screen, passing
				// readcount as text.
				ArticlePastEntity entity = (ArticlePastEntity) articlePastAdapter
						.getChild(groupPosition, childPosition);
				Intent intent = new Intent(mContext,
						ArticleDetailsAloneActivity.class);
				Article article = Article.cloneArticleObject(entity.id,
						entity.block_id, entity.title, entity.descs,
						entity.post, Integer.valueOf(entity.dayorder), entity.block_name,
						String.valueOf(entity.readcount),
						entity.isfavorite, entity.isread);
				intent.putExtra("params_article", article);
				// The request code is matched in onActivityResult to copy back favourite and read
				// state.
				startActivityForResult(intent, Constants.ARTICLE_REQUEST_CODE);
				// Returning false leaves the click unconsumed by this listener.
				return false;
			}
		});
	}

	/**
	 * ExpandListView的父控件点击时间，不让闭合
	 */
	private void setOnGroupClickOfExpandListView() {
		lvPastArticle.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming the click keeps every group expanded, since default handling would
				// collapse it.
				return true;
			}
		}, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results with extras change the list: the first item matching both id and block
		// id gets the returned favourite and read flags and one more read, then the search stops.
		if (resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null && requestCode == Constants.ARTICLE_REQUEST_CODE) {
				String findDetailId = bundle.getString("params_article_id","");
				String findDetailBlockId = bundle.getString(
						"params_article_block_id", "");
				for (int i = 0; i < articleList.size(); i++) {
					for (int j = 0; j < articleList.get(i).article.size(); j++) {
						if(findDetailId.equals(articleList.get(i).article.get(j).id) && findDetailBlockId.equals(articleList.get(i).article.get(j).block_id)){
							articleList
							.get(i)
							.article
							.get(j).isfavorite = bundle
							.getBoolean("params_is_favourite", false);
					articleList
							.get(i)
							.article
							.get(j).isread = bundle
							.getBoolean("params_is_read", false);
					articleList
							.get(i)
							.article
							.get(j).readcount +=1;
					articlePastAdapter.notifyDataSetChanged();
					return;
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back control finishes the screen; any other id is ignored.
		case R.id.left_back:
			finish();
			break;
		default:
			break;
		}
	}
}
