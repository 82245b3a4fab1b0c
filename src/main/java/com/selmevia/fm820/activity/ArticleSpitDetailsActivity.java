/*
 * Shows one article's header and a paged list of user comments, with praise, sharing and a button
 * that opens the comment-submit screen. Comments load page by page through the load-more handler,
 * with mPageIndex as the shared cursor: page 0 replaces the adapter's list and later pages append
 * to it. Returning from the submit screen resets the cursor and reloads from page 0. Praise and
 * submit actions send users who are not logged in to the login screen instead.
 */
package com.selmevia.fm820.activity;

import com.selmevia.fm820.utils.RequestUrlUtils;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.ArticleComment;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.ArticleCommensAdapter;
import com.selmevia.fm820.adapter.ArticleSpitCommentAdapter;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.dto.ArticleSpitsDTO;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.ArticleBlockColor;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.view.CircleImageView;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.widget.ArticleBarBottomView;
import com.selmevia.fm820.widget.CommonArticleTopView;
import com.selmevia.fm820.widget.CommonListView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ArticleSpitDetailsActivity extends BaseActivity implements ArticleCommensAdapter.IArticlePariseOnClickListener,
	ArticleBarBottomView.IArticleBarBottomClickListener,View.OnClickListener {

	private PtrFrameLayout mPtrFrameLayout;
	/**
	 * Page to request next; advanced after each non-null response and reset to 0 on return from
	 * the submit screen.
	 */
	private int mPageIndex = 0;
	/**
	 * Page size sent with every comment request.
	 */
	private String mLimit = "10";
	private CommonListView mListView;
	private CommonArticleTopView mCommonArticleTopView;
	private ArticleBarBottomView mArticleBarBottomView;
	private ArticleSpitCommentAdapter<ArticleComment> mSpitAdapter;
	private Article mArticle;
	private CircleImageView mImgAvatar;
	/**
	 * Matched in onActivityResult whatever the result code, so any return from the submit screen
	 * reloads.
	 */
	private static final int REQUEST_CODE_SPIT_SUBMIT = 0x0022;

	/**
	 * Five background drawables for comment text, indexed 0 to 4.
	 */
	public static int[] sBgSqlitContent = {
	    R.drawable.bg_txt_article_spit_comment01,
	    R.drawable.bg_txt_article_spit_comment02,
	    R.drawable.bg_txt_article_spit_comment03,
	    R.drawable.bg_txt_article_spit_comment04,
	    R.drawable.bg_txt_article_spit_comment05
	};

	@Override
	protected void onReceiveArguments(Bundle params) {
		// Both the header and the comment request read this article.
		mArticle = (Article) params.getSerializable("params_article");
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.act_article_spit_details);
	}

	@Override
	protected void onInitilizeView() {
		mShareWindow = new ShareWindow(this);
		mShareWindow.init();
		mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		// In LOAD_MORE mode only pull-up loading is enabled, and the handler's refresh callback is
		// empty.
		mPtrFrameLayout.setMode(PtrFrameLayout.Mode.LOAD_MORE);
		mPtrFrameLayout.setPtrHandler(ptrDefaultHandler2);
		mListView=(CommonListView) findViewById(R.id.listViewSpit);
		mCommonArticleTopView=(CommonArticleTopView) findViewById(R.id.articleTopView);
		mCommonArticleTopView.getImgArticleTag().setBackgroundResource(R.drawable.icon_article_sqlit);
		mArticleBarBottomView=(ArticleBarBottomView) findViewById(R.id.articleBarBottomView);
		mImgAvatar = (CircleImageView) findViewById(R.id.imgAvatar);
		mSpitAdapter = new ArticleSpitCommentAdapter<ArticleComment>(this);
		mListView.setAdapter(mSpitAdapter);
		mCommonArticleTopView.hideBlockImg();
		mArticleBarBottomView.hideFavorite();
		mCommonArticleTopView.setBlockColor(Color.parseColor(ArticleBlockColor.getColorLast()));
		findViewById(R.id.imgSpit).setOnClickListener(this);
		mSpitAdapter.setIArticlePariseOnClickListener(this);
		mArticleBarBottomView.setArticleBarBottomClickListener(this);
		// Header fields and the avatar are filled only when an article was passed.
		if (mArticle!=null) {
			mCommonArticleTopView.setBlockName(getString(R.string.common_say));
			mCommonArticleTopView.setArticleTitle(mArticle.title);
			mCommonArticleTopView.setArticleDesc(mArticle.descs);
			ImageLoader.getInstance().displayImage(mArticle.post,mCommonArticleTopView.getImgArticle(),ImageLoaderOptions.option(R.drawable.img_default_article));
			updateUserAvatar();
		}
		getArticleComemnts();
	}

	/**
	 * Loads the session avatar only for a logged-in user; otherwise the view keeps its layout
	 * image.
	 */
	private void updateUserAvatar(){
		if(JHUserSession.isLogin()){
			String avatar = JHUserSession.avatar;
			ImageLoader.getInstance().displayImage(avatar,mImgAvatar,ImageLoaderOptions.option(R.drawable.icon_default_user_avatar));
		}
	}

	PtrDefaultHandler2 ptrDefaultHandler2 = new PtrDefaultHandler2() {
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
		}

		@Override
		public void onLoadMoreBegin(PtrFrameLayout frame) {
			getArticleComemnts();
		}
	};

	/**
	 * Requests page mPageIndex of size mLimit for the article's id and block id. On error the
	 * cursor stays put, so the next pull-up retries the same page.
	 */
	private void getArticleComemnts() {
		String idTemp=mArticle.id,blockId=mArticle.block_id,userId=JHUserSession.userId,sid=JHUserSession.sid;
		OKHttpArticleImpl.newInstance(this).getArticleSpits(userId, sid,idTemp,blockId,String.valueOf(mPageIndex),mLimit,new JHHttpSenderController.JHViewSenderCallback<ArticleSpitsDTO>() {

			@Override
			public void onError(ErrorInfo errorInfo) {
				mPtrFrameLayout.refreshComplete();
			}

			@Override
			public void onResponse(ArticleSpitsDTO result) {
				if (result!=null) {
					List<ArticleComment> listComments = result.spitslists;
					// Page 0 is a fresh load, so earlier comments are dropped first.
					if(mPageIndex == 0)
						mSpitAdapter.cleanList();
					if(listComments.size() > 0)
						mSpitAdapter.modifyList(listComments);
					// An empty first page turns off pull-up, since there is nothing further to
					// load.
					if(mPageIndex == 0&&listComments.size()==0)
						mPtrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);
					mPtrFrameLayout.refreshComplete();
					// For example, page 0 returning 10 comments leaves the cursor at 1, so the
					// next pull-up asks for page 1.
					mPageIndex ++;
				}
			}
		});
	}

	/**
	 * Sends one praise for the comment; failures are ignored, so the count already raised on
	 * screen stays.
	 */
	private void addArticleParise(String id){
		String userId=JHUserSession.userId,sid=JHUserSession.sid;
		OKHttpArticleImpl.newInstance(this).addArticleCommentPrise(userId, sid, id, 1,new JHHttpSenderController.JHViewSenderCallback<String>() {

			@Override
			public void onError(ErrorInfo errorInfo) {

			}

			@Override
			public void onResponse(String result) {
				Trace.i("onResponse success");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUEST_CODE_SPIT_SUBMIT == requestCode){
			mPageIndex = 0;
			getArticleComemnts();
		}
	}

	@Override
	public void onClickParise(String id) {
		if (JHUserSession.isLogin()) {
			// Raises the count of the first matching comment locally before the request, so the
			// list updates without waiting for the server.
			List<ArticleComment> list=mSpitAdapter.getList();
			for (ArticleComment articleComment : list) {
				if(id.equals(articleComment.id)){
					articleComment.numbers+=1;
					mSpitAdapter.notifyDataSetChanged();
					break;
				}
			}
			addArticleParise(id);
		}else{
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClickBack() {
		finish();
	}
	@Override
	public void onClickComment() {
		// Same flow as the imgSpit button in onClick: login first, then the submit screen opened
		// for a result.
		if (!JHUserSession.isLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			updateUserAvatar();
		} else {
			Intent intent = new Intent(this,ArticleSpitSubmitActivity.class);
			intent.putExtra("params_article_id", mArticle.id);
			intent.putExtra("params_article_block_id",mArticle.block_id);
			startActivityForResult(intent, REQUEST_CODE_SPIT_SUBMIT);
		}
	}
	@Override
	public void onClickFavourite() {
	}

	@Override
	public void onClickShare() {
		if (mArticle != null) {
			// The share link is the share base URL followed by the article id.
			String pageUrl = RequestUrlUtils.SHARE_TUCAO_URL + mArticle.id;
			share(pageUrl,mArticle.title,mArticle.descs, mArticle.post, mArticle.id);
		}
	}

	private ShareWindow mShareWindow;
	/**
	 * 分享
	 */
	private void share(final String pageUrl, final String title, final String desc, String articleImgUrl, String id) {
		// Local image path named by the image URL's hash; for example a URL "abc" gives the file
		// name 96354 in the image folder.
		final String path = FileUtil.getImageFolder()+"/"+String.valueOf(articleImgUrl.hashCode());
		// The share event is recorded when the window opens, before any platform is picked.
		StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_CONTENT, id);
		mShareWindow.setCallBack(new ShareWindow.ShareCallBack() {
			@Override
			public void shareFriend() {
				ShareUtils.getInstance(ArticleSpitDetailsActivity.this).sharePage(ShareUtils.SendToPlatformType.TO_FRIEND, pageUrl, path, title,desc);
			}
			@Override
			public void shareCircle() {
				ShareUtils.getInstance(ArticleSpitDetailsActivity.this).sharePage(ShareUtils.SendToPlatformType.TO_CIRCLE, pageUrl, path, title,desc);
			}
		});
		// The share window is anchored to the bottom bar.
		mShareWindow.showMoreWindow(mArticleBarBottomView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the submit screen for a result so that a new comment triggers a reload from page
		// 0; a user who is not logged in goes to login instead.
		case R.id.imgSpit:
			if (!JHUserSession.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
				updateUserAvatar();
			} else {
				Intent intent = new Intent(this, ArticleSpitSubmitActivity.class);
				intent.putExtra("params_article_id",mArticle.id);
				intent.putExtra("params_article_block_id",mArticle.block_id);
				startActivityForResult(intent, REQUEST_CODE_SPIT_SUBMIT);
			}
			break;
		default:
			break;
		}

	}
}
