/*
 * Shows the result of an article vote: an image, title, description, vote progress, the first few
 * comments and a bottom bar for commenting and sharing. The vote comes from the launching extras
 * or, when absent, from a vote query; either way its details and comments are then loaded.
 * mArticleVote and mArticleVoteInfoDTO are filled by asynchronous callbacks, and the comment,
 * share and all-comments actions check them before use. Returning from the comment screen reloads
 * the comment list. Comment likes arrive through the adapter's listener and need a logged-in user.
 */
package com.selmevia.fm820.activity;

import com.selmevia.fm820.utils.RequestUrlUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.ArticleComment;
import com.selmevia.fm820.Entity.ArticleVote;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.ArticleCommensAdapter;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.dto.ArticleCommentDTO;
import com.selmevia.fm820.dto.ArticleVoteInfoDTO;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.utils.view.ArticleVoteRecordUtil;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.widget.ArticleBarBottomView;
import com.selmevia.fm820.widget.CommonListView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ArticleVoteResultActivity extends BaseActivity implements ArticleBarBottomView.IArticleBarBottomClickListener, ArticleCommensAdapter.IArticlePariseOnClickListener, View.OnClickListener {
    private CommonListView                       mCommonListView;
    private ArticleCommensAdapter<ArticleComment> mCommentsAdapter;

    /** 评论栏 */
    private ArticleBarBottomView                 mArticleBarBottomView;

    private Context                              mContext;

    /**
     * Comes from the extras or from the vote query response; its vote_id keys the details request,
     * while fm820vote_id and block_id key the comments.
     */
    private ArticleVote                          mArticleVote;
    /**
     * Filled by getArticleVote; sharing needs it because the title, description and image come
     * from it.
     */
    private ArticleVoteInfoDTO                   mArticleVoteInfoDTO;

    /** SHARE */
    private ShareWindow                          mShareWindow;

    private ImageView                            mImgArticle;
    private TextView                             mTxtTitle, mTxtDesc, mTxtUserAllComments;
    /** 投票进度布局 */
    private LinearLayout                         mLLVoteProgress;
    /** 跳转转到全部评论界面RequestCode */
    private static final int 					REQUEST_CODE_COMMENTS = 33;

    @Override
    protected void onReceiveArguments(Bundle extras) {
        // getSerializable gives null when the key is absent, which sends onInitilizeView down the
        // vote query path.
        mArticleVote = (ArticleVote) extras.getSerializable(ArticleVoteDetailsActivity.PARAMS_ARTICLE_VOTE);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.act_article_vote_result);
    }

    @Override
    protected void onInitilizeView() {
        mContext = this;
        // The share window is built here so onClickShare only has to set its callback and show it.
        mShareWindow = new ShareWindow(this);
        mShareWindow.init();
        mImgArticle = (ImageView) findViewById(R.id.imgArticle);
        mTxtTitle = (TextView) findViewById(R.id.txtArticleTitle);
        mTxtDesc = (TextView) findViewById(R.id.txtArticleDesc);
        mTxtUserAllComments = (TextView) findViewById(R.id.txtUserAllComments);
        mLLVoteProgress = (LinearLayout) findViewById(R.id.llVoteProgress);
        mArticleBarBottomView = (ArticleBarBottomView) findViewById(R.id.articleBarBottomView);
        mArticleBarBottomView.setArticleBarBottomClickListener(this);
        // Favourites are hidden, which is why onClickFavourite does nothing.
        mArticleBarBottomView.hideFavorite();
        mCommonListView = (CommonListView) findViewById(R.id.listViewComments);
        mCommentsAdapter = new ArticleCommensAdapter<ArticleComment>(this);
        mCommentsAdapter.setiArticlePariseOnClickListener(this);
        mTxtUserAllComments.setOnClickListener(this);

        ViewGroup.LayoutParams layoutParams = mImgArticle.getLayoutParams();
        // Keeps the image at a 4:3 ratio of the screen width; for example, a width of 1080 gives a
        // height of 1080 * 3 / 4 = 810.
        layoutParams.height = (ScreenWindowUtil.getScreenWidth(mContext) * 3 / 4);
        mImgArticle.setLayoutParams(layoutParams);
        mCommonListView.setAdapter(mCommentsAdapter);
        // With a vote from the extras, details and comments load at once; without one, both wait
        // for the query response.
        if (mArticleVote != null) {
            getArticleVote(mArticleVote);
            getArticleComments(mArticleVote.fm820vote_id, mArticleVote.block_id);
        } else {
            getArticleVoteQuery();
        }
    }

    private void getArticleVoteQuery() {
        String user_id = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OKHttpArticleImpl.newInstance(this).getArticleVoteQuery(user_id, sid, new JHHttpSenderController.JHViewSenderCallback<ArticleVote>() {
            // A failed query leaves mArticleVote null, so comment, all-comments and share taps do
            // nothing.
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(ArticleVote response) {
                mArticleVote = response;
                if (mArticleVote != null) {
                    getArticleVote(mArticleVote);
                    getArticleComments(mArticleVote.fm820vote_id, mArticleVote.block_id);
                }
            }
        });
    }

    private void getArticleVote(final ArticleVote articleVote) {
        OKHttpArticleImpl.newInstance(this).getArticleVote(articleVote.vote_id, JHUserSession.userId,
                JHUserSession.sid, new JHHttpSenderController.JHViewSenderCallback<ArticleVoteInfoDTO>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }

                    @Override
                    public void onResponse(ArticleVoteInfoDTO response) {
                        mArticleVoteInfoDTO = response;
                        if (response != null) {
                            // The details response is given the fm820vote_id of the vote it was
                            // requested for, because onClickShare passes the id from this object
                            // to the share statistics.
                            mArticleVoteInfoDTO.fm820vote_id = articleVote.fm820vote_id;
                            ImageLoader.getInstance().displayImage(response.post, mImgArticle, ImageLoaderOptions.option(R.drawable.img_default_article));
                            mTxtTitle.setText(response.title);
                            mTxtDesc.setText(response.descs);
                            // Clearing first keeps a repeat load from stacking a second progress
                            // view under the first.
                            mLLVoteProgress.removeAllViews();
                            mLLVoteProgress.addView(ArticleVoteRecordUtil.createVoteRecord(mContext, response, false));
                        }
                    }
                });
    }

    private void getArticleComments(final String articleId, final String blockId) {
        OKHttpArticleImpl.newInstance(this).getArticleComments(articleId, blockId, new JHHttpSenderController.JHViewSenderCallback<ArticleCommentDTO>() {
            @Override
            public void onError(ErrorInfo error) {

            }

            @Override
            public void onResponse(ArticleCommentDTO response) {
                if (response != null) {
                    List<ArticleComment> comments = response.comments;
                    List<ArticleComment> list = new ArrayList<ArticleComment>();
                    // The bottom bar gets the total count even when the list is empty.
                    mArticleBarBottomView.setCommentCount(response.count);
                    if (comments != null && comments.size() > 0) {
                        // The adapter's list is replaced only when the response has comments.
                        mCommentsAdapter.cleanList();
                        // show at most the first 5 comments
                        int count = 5;
                        // For example, 8 comments give count 5 and 3 comments give count 3, so the
                        // loop never reads past the list.
                        if(comments.size() <= 5){
                        	count = comments.size();
                        }
                        for (int i = 0; i < count; i++) {
                            list.add(comments.get(i));
                        }
                        mCommentsAdapter.modifyList(list);
                        mCommentsAdapter.notifyDataSetChanged();
                    } else {
                        mTxtUserAllComments.setVisibility(View.GONE);
                    }
                }

            }
        });
    }
    
    /**
     * The boolean goes in as params_keyboard_status: the comment button passes true and the
     * all-comments link passes false. Starting for a result makes the return trigger the reload in
     * onActivityResult.
     */
    public void enterComment(boolean isShowKeyBoard , String articleId , String blockId) {
        Intent intent = new Intent(ArticleVoteResultActivity.this, ArticleDetailsCommentActivity.class);
        Bundle bd = new Bundle();
        bd.putString("params_article_id", articleId);
        bd.putString("params_article_block_id", blockId);
        bd.putBoolean("params_keyboard_status", isShowKeyBoard);
        intent.putExtras(bd);
        ArticleVoteResultActivity.this.startActivityForResult(intent, REQUEST_CODE_COMMENTS);
    }
    
    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickComment() {
        if (mArticleVote != null) {
            enterComment(true, mArticleVote.fm820vote_id, mArticleVote.block_id);
        }
    }

    @Override
    public void onClickFavourite() {

    }

    @Override
    public void onClickShare() {
        if (mArticleVote != null && mArticleVoteInfoDTO != null) {
            // The page URL is the share base URL followed by the publish time as formatted by
            // DateUtil.
            String pageUrl = RequestUrlUtils.SHARE_VOTE_URL
                    + DateUtil.transferFormatToDate(mArticleVote.publishtime);
            share(pageUrl, mArticleVoteInfoDTO.title, mArticleVoteInfoDTO.descs, mArticleVoteInfoDTO.post , mArticleVoteInfoDTO.fm820vote_id);
        }
    }
    
    @Override
    public void onClickParise(String id) {
        // A logged-out tap opens login only; the like is not sent, and nothing resends it after
        // login.
        if (!JHUserSession.isLogin()) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }else{
        	addArticleParise(id);
        }
    }
    
    /**
     * 加赞
     * @param id
     */
    private void addArticleParise(String id){
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OKHttpArticleImpl.newInstance(this).addArticleCommentPrise(userId, sid, id, 1, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(String response) {
                // A successful like is only traced; nothing here changes the list or its counts.
                Trace.i("onResponse success");
            }
        });
     }

    private void share(final String pageUrl, final String title, final String desc, String imgUrl , String vote_id) {
        // The image path is the image folder plus the decimal hashCode of the image URL; for
        // example, a hashCode of -12345 gives the folder followed by "/-12345". The same path goes
        // to both share targets.
        final String path = FileUtil.getImageFolder() + "/" + String.valueOf(imgUrl.hashCode());
        // The share event is recorded when the window opens, before the user picks a target.
        StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_VOTE, vote_id);
        // Each call replaces the callback, so the window always shares the values from the latest
        // onClickShare.
        mShareWindow.setCallBack(new ShareWindow.ShareCallBack() {
            @Override
            public void shareFriend() {
                ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_FRIEND, pageUrl, path, title, desc);
            }

            @Override
            public void shareCircle() {
                ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_CIRCLE, pageUrl, path, title, desc);

            }
        });
        mShareWindow.showMoreWindow(mArticleBarBottomView);
    }
    
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the comment screen reloads, including a plain back press.
		if(requestCode == REQUEST_CODE_COMMENTS){
			getArticleComments(mArticleVote.fm820vote_id, mArticleVote.block_id);
		}
	}
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtUserAllComments:
			if (!JHUserSession.isLogin()) {
	            mContext.startActivity(new Intent(mContext, LoginActivity.class));
	            break;
	        }
	        // As in onClickComment, a tap before getArticleVoteQuery returns, or after it failed,
	        // does nothing.
	        if (mArticleVote != null) {
	            enterComment(false, mArticleVote.fm820vote_id, mArticleVote.block_id);
	        }
			break;
		default:
			break;
		}
	}

	
}
