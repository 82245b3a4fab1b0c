/*
 * Shows one vote article and lets the user vote on it. The article config is loaded first; then
 * the code uses the ArticleVote passed in the arguments or, if there is none, asks the server for
 * one. Either way it records a read and fetches the vote details that fill the poster, title,
 * description and option list. The user toggles options, and the vote button sends the selected
 * ids, opens the result screen and finishes the host activity. Favourite and share come from the
 * bottom bar, and a pull-down asks a page listener for the previous page. mArticleVote,
 * mArticleVoteInfoDTO, mAdapter and options are filled only by network callbacks, so the handlers
 * that use them depend on those loads having finished.
 */
package com.selmevia.fm820.fragment;

import com.selmevia.fm820.utils.RequestUrlUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.ArticleConfig;
import com.selmevia.fm820.Entity.ArticleVote;
import com.selmevia.fm820.Entity.ArticleVoteContent;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.ArticleVoteResultActivity;
import com.selmevia.fm820.activity.BaseActivity;
import com.selmevia.fm820.activity.LoginActivity;
import com.selmevia.fm820.adapter.ArticleVoteOptionAdapter;
import com.selmevia.fm820.common.IArticlePageSelectedListener;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.dto.ArticleVoteInfoDTO;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.ArticleBlockColor;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.view.CircleImageView;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.widget.ArticleBarBottomView;
import com.selmevia.fm820.widget.CommonListView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.selmevia.fm820.view.CommonPtrFooter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ArticleVoteDetailsFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, ArticleBarBottomView.IArticleBarBottomClickListener {

    private Context mContext;
    private TextView mTxtBlockName;
    private CircleImageView mImgArticleBlockLogo;
    private BaseActivity mBaseActivity;
    private ArticleVote mArticleVote;
    private CommonListView mlistViewVote;
    private ArticleVoteOptionAdapter<ArticleVoteContent> mAdapter;
    private Button mBtnVote;
    private ImageView mImgArticle;
    private TextView mTxtReadCount;
    private TextView mTxtArticleTitle;
    private TextView mTxtArticleDesc;
    private ArticleBarBottomView mArticleBarBottomView;
    private ScrollView mScrollView;
    /**
     * Read from the arguments; when true, a successful vote or favourite change also sends a
     * broadcast.
     */
    private boolean mIsFromHome;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    /**
     * Null until the vote details arrive; onClickShare does nothing while it is null.
     */
    private ArticleVoteInfoDTO mArticleVoteInfoDTO;
    private IArticlePageSelectedListener mIArticlePageSelectedListener;
    private ArticleConfig mArticleConfig;
    /**
     * Holds the same option objects that are handed to the adapter, and onItemClick indexes it by
     * list position.
     */
    public List<ArticleVoteContent> options = new ArrayList<>();
    private ShareWindow mShareWindow;
    /**
     * Used only when a page listener was set before initView ran.
     */
    PtrDefaultHandler ptrDefaultHandler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            if (mIArticlePageSelectedListener != null) {
                mIArticlePageSelectedListener.onClickUpPage();
                // The pull only triggers a page change, so the refresh indicator is closed on a
                // fixed 1000 ms timer rather than on any load result.
                mPtrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrClassicFrameLayout.refreshComplete();
                    }
                }, 1000);
            }
        }
    };

    /**
     * Used only to queue the second scroll-to-top after the option list is set.
     */
    Handler mHandler = new Handler() {

    };

    /**
     * Takes the bundle that onCreateView reads. "params_article_home" and "params_article_vote"
     * are its keys, and the bundle itself must not be null.
     */
    public static ArticleVoteDetailsFragment newInstance(Bundle bundle) {
        ArticleVoteDetailsFragment fragment = new ArticleVoteDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws ClassCastException; back and vote
        // completion finish it through this reference.
        mBaseActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_article_vote_details, null);
        mContext = getActivity();
        Bundle bundle = getArguments();
        // A missing vote leaves mArticleVote null, which later makes getArticleConfig choose the
        // server query path instead.
        mIsFromHome = bundle.getBoolean("params_article_home", false);
        mArticleVote = (ArticleVote) bundle.getSerializable("params_article_vote");
        initView(view);
        // All content loading starts here and waits on the config response; if the config request
        // fails, nothing else loads.
        getArticleConfig();

        return view;
    }

    private void initView(View view) {
        mShareWindow = new ShareWindow(getActivity());
        mShareWindow.init();
        ImageView imgArticleTag = (ImageView) view.findViewById(R.id.imgArticleTag);
        imgArticleTag.setBackgroundResource(R.drawable.icon_article_vote);
        mlistViewVote = (CommonListView) view.findViewById(R.id.listViewVote);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
        mBtnVote = (Button) view.findViewById(R.id.btnVote);
        mTxtReadCount = (TextView) view.findViewById(R.id.txtArticleReadCount);
        mArticleBarBottomView = (ArticleBarBottomView) view.findViewById(R.id.articleBarBottomView);
        mArticleBarBottomView.hideComment();
        mArticleBarBottomView.hideFavorite();
        // Back, favourite and share taps from the bar come to the IArticleBarBottomClickListener
        // methods at the end of this class.
        mArticleBarBottomView.setArticleBarBottomClickListener(this);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        mImgArticleBlockLogo = (CircleImageView) view.findViewById(R.id.imgBlock);
        mImgArticle = (ImageView) view.findViewById(R.id.imgArticle);
        mTxtBlockName = (TextView) view.findViewById(R.id.txtBlockName);
        mTxtArticleTitle = (TextView) view.findViewById(R.id.txtArticleTitle);
        mTxtArticleDesc = (TextView) view.findViewById(R.id.txtArticleDes);
        mTxtBlockName.setTextColor(Color.parseColor(ArticleBlockColor.getColorLast()));
        mTxtBlockName.setText(getString(R.string.common_say));
        imgArticleTag.setBackgroundResource(R.drawable.icon_article_vote);

        CommonPtrFooter commonPtrFooter = new CommonPtrFooter(mContext);
        mPtrClassicFrameLayout.setHeaderView(commonPtrFooter);
        // Only a host with pages to step through takes the pull down; without one it would never complete.
        if (mIArticlePageSelectedListener != null) {
            mPtrClassicFrameLayout.setPtrHandler(ptrDefaultHandler);
        }

        mBtnVote.setOnClickListener(this);
        mlistViewVote.setOnItemClickListener(this);

        ViewGroup.LayoutParams params = mImgArticle.getLayoutParams();
        // Keeps the poster at a 4:3 ratio of the screen width, e.g. a 1080 px wide screen gives an
        // 810 px high image.
        params.height = ScreenWindowUtil.getScreenWidth(mContext) * 3 / 4;
        mImgArticle.setLayoutParams(params);
    }

    /**
     * Must be called before onCreateView, because initView checks this listener once when it
     * decides whether to attach the pull handler.
     */
    public void setIArticlePageSelectedListener(IArticlePageSelectedListener IArticlePageSelectedListener) {
        mIArticlePageSelectedListener = IArticlePageSelectedListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVote:
                // An anonymous user is sent to login and nothing is submitted; the tap has to be
                // repeated after logging in.
                if (!JHUserSession.isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    return;
                }
                // Before the options have loaded there is nothing chosen yet.
                if (mAdapter == null || !isCheckVote()) {
                    Toast.makeText(mContext, mContext.getString(R.string.msg_vote_not_option), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disables the button before the request so repeated taps cannot send duplicate
                // votes; the error callback re-enables it.
                updateVoteBtnStaus(true);
                addArticleVote(JHUserSession.userId, mArticleVote.vote_id, getOptionId());
                break;
        }
    }

    /*是否是自己从有选择的option */
    private boolean isCheckVote() {
        boolean isCheckVote = false;
        List<ArticleVoteContent> list = mAdapter.getList();
        for (ArticleVoteContent articleVoteContent : list) {
            if (articleVoteContent.isSelected) {
                isCheckVote = true;
                break;
            }
        }
        return isCheckVote;
    }

    /*获得自己选择的option_id*/
    private String getOptionId() {
        // Joins every selected option id with a trailing comma, e.g. selected ids 3 and 7 give
        // "3,7,". More than one option can be selected because onItemClick toggles without
        // clearing the others.
        StringBuffer ids = new StringBuffer();
        List<ArticleVoteContent> list = mAdapter.getList();
        for (int i = 0; i < list.size(); i++) {
            ArticleVoteContent articleVoteContent = list.get(i);
            if (articleVoteContent.isSelected) {
                ids.append(articleVoteContent.option_id);
                ids.append(",");
            }
        }
        return ids.toString();
    }

    private void addArticleVote(String user_id, String vote_id, String option_ids) {

        OKHttpArticleImpl.newInstance(getActivity()).addArticleVote(user_id, vote_id, option_ids, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                updateVoteBtnStaus(false);
                Toast.makeText(mContext, mContext.getString(R.string.msg_vote_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // The broadcast goes out before the result screen starts.
                if (mIsFromHome) {
                    Intent intent = new Intent();
                    intent.setAction("com.junhuse.fm820.action.article_vote");
                    mContext.sendBroadcast(intent);
                }

                Intent intent = new Intent();
                // The result screen gets the same ArticleVote, and the host is finished so back
                // does not return to the voting form.
                intent.putExtra("params_article_vote", mArticleVote);
                intent.setClass(mContext, ArticleVoteResultActivity.class);
                startActivity(intent);
                mBaseActivity.finish();
            }
        });
    }

    private void getArticleConfig() {
        OKHttpArticleImpl.newInstance(getActivity()).getArticleConfig(new JHHttpSenderController.JHViewSenderCallback<ArticleConfig>() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(ArticleConfig response) {
                // A null config is treated like an error: nothing is loaded.
                if (response != null) {
                    mArticleConfig = response;
                    if (mArticleVote != null) {
                        updateUIArticle(mArticleVote);
                        // The read is reported with fm820vote_id, while the details request in
                        // getArticleVote uses vote_id.
                        readArticle(mArticleVote.fm820vote_id, mArticleVote.block_id);
                        getArticleVote(mArticleVote);
                    } else {
                        getArticleVoteQuery();
                    }
                }
            }
        });
    }

    /**
     * Always reads mArticleVote rather than its argument; both callers make them the same object
     * before calling it.
     */
    private void updateUIArticle(ArticleVote articleShow) {
        mTxtBlockName.setTextColor(Color.parseColor(ArticleBlockColor.getColorLast()));
        // Shows the read count after a fixed "阅读 " prefix and sets the bar's favourite state from
        // the vote.
        mTxtReadCount.setText("阅读 " + mArticleVote.readcount);
        mArticleBarBottomView.setFavorite(mArticleVote.isfavorite);
    }


    private void getArticleVoteQuery() {
        String user_id = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OKHttpArticleImpl.newInstance(mContext).getArticleVoteQuery(user_id, sid, new JHHttpSenderController.JHViewSenderCallback<ArticleVote>() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(ArticleVote response) {
                // Stored even when null; in that case nothing further loads and favourite taps
                // would find no vote.
                mArticleVote = response;
                if (mArticleVote != null) {
                    updateUIArticle(response);
                    readArticle(mArticleVote.fm820vote_id, mArticleVote.block_id);
                    getArticleVote(mArticleVote);
                }
            }
        });
    }

    private void getArticleVote(final ArticleVote articleVote) {
        OKHttpArticleImpl.newInstance(mContext).getArticleVote(articleVote.vote_id, JHUserSession.userId, JHUserSession.sid, new JHHttpSenderController.JHViewSenderCallback<ArticleVoteInfoDTO>() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(ArticleVoteInfoDTO articleVoteInfoDTO) {
                if (articleVoteInfoDTO != null) {
                    // Scrolls to the top before the content changes size.
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    mArticleVoteInfoDTO = articleVoteInfoDTO;
                    // Copied here because the share statistics in onClickShare read the id from
                    // the details, not from the vote.
                    mArticleVoteInfoDTO.fm820vote_id = articleVote.fm820vote_id;
                    ImageLoader.getInstance().displayImage(articleVoteInfoDTO.post, mImgArticle, ImageLoaderOptions.option(R.drawable.img_default_article));
                    mTxtArticleTitle.setText(articleVoteInfoDTO.title);
                    mTxtArticleDesc.setText(articleVoteInfoDTO.descs);
                    mAdapter = new ArticleVoteOptionAdapter<>(mContext);
                    // Appends to options rather than replacing it, so its positions line up with
                    // the adapter only while this response is the first one loaded.
                    options.addAll(articleVoteInfoDTO.options);
                    mAdapter.modifyList(articleVoteInfoDTO.options);
                    mlistViewVote.setAdapter(mAdapter);

                    // Queued on the handler's looper so the scroll runs after this callback
                    // returns, after the new adapter has been set on the list.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                }
            }
        });
    }

    private void updateVoteBtnStaus(boolean isClickVote) {
        // True means a vote request is in flight: the button shows the voting colour and text and
        // ignores taps. False restores the normal blue button.
        if (isClickVote) {
            mBtnVote.setBackgroundColor(getResources().getColor(R.color.btn_article_vote_selected));
            mBtnVote.setText(getString(R.string.voting));
            mBtnVote.setClickable(false);
        } else {
            mBtnVote.setBackgroundColor(getResources().getColor(R.color.c_blue_19A3AE));
            mBtnVote.setText(getString(R.string.vote));
            mBtnVote.setClickable(true);
        }
    }

    private void readArticle(String articleId, String block_id) {
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        // The outcome is only logged, so a failed read report has no visible effect.
        OKHttpArticleImpl.newInstance(mContext).readArtile(userId, sid, articleId, block_id, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Trace.i("-----read error---");
            }

            @Override
            public void onResponse(String s) {
                Trace.i("-----read success---");
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the flag on the shared option object, which is what isCheckVote and getOptionId
        // later find through the adapter's list.
        ArticleVoteContent articleVoteContent = options.get(position);
        if (articleVoteContent.isSelected) {
            articleVoteContent.isSelected = false;
        } else {
            articleVoteContent.isSelected = true;
        }
        // Redraws the rows so the changed selection state shows.
        mAdapter.notifyDataSetChanged();
    }

    private void cancelFavouriteArticle(String article_id, String block_id) {
        OKHttpMeCenterImpl.newInstance(mContext).cancelFavouriteList(JHUserSession.userId, JHUserSession.sid, article_id, block_id, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Trace.i("---The artilce  no collect failure" + errorInfo.errno);
                // Restores the favourite state that onClickFavourite cleared before this request.
                mArticleVote.isfavorite = true;
                mArticleBarBottomView.setFavorite(true);
            }

            @Override
            public void onResponse(String s) {
                Trace.i("----article successful");
                // Tells listeners for this action that the favourite state of the vote article
                // changed, but only when opened from home.
                if (mIsFromHome) {
                    modifyHomeVote();
                }
            }
        });
    }

    /**
     * Sends the same action for both adding and removing a favourite; receivers are not told which
     * one happened.
     */
    private void modifyHomeVote() {
        Intent intent = new Intent();
        intent.setAction("com.junhuse.fm820.action.article_vote_favorite");
        mContext.sendBroadcast(intent);
    }

    private void addFavouriteArticle(String article_id, String block_id) {
        OKHttpMeCenterImpl.newInstance(mContext).addFavouriteList(JHUserSession.userId, JHUserSession.sid, article_id, block_id, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Trace.i("---The artilce collect Failure" + errorInfo.errno);
                // Clears the favourite state that onClickFavourite set before this request.
                mArticleVote.isfavorite = false;
                mArticleBarBottomView.setFavorite(false);
            }

            @Override
            public void onResponse(String s) {
                Trace.i("----article successful");
                if (mIsFromHome) {
                    modifyHomeVote();
                }
            }
        });
    }

    @Override
    public void onClickBack() {
        // Closes the whole host activity, not just this fragment.
        mBaseActivity.finish();
    }

    /**
     * Left empty because initView hides the comment button on the bar.
     */
    @Override
    public void onClickComment() {

    }

    @Override
    public void onClickFavourite() {
        // The local flag and the bar are flipped before the request. The add and cancel callbacks
        // flip them back when the request fails.
        if (mArticleVote.isfavorite) {
            mArticleVote.isfavorite = false;
            mArticleBarBottomView.setFavorite(false);
            cancelFavouriteArticle(mArticleVote.fm820vote_id, mArticleVote.block_id);
        } else {
            mArticleVote.isfavorite = true;
            mArticleBarBottomView.setFavorite(true);
            addFavouriteArticle(mArticleVote.fm820vote_id, mArticleVote.block_id);
        }

    }

    @Override
    public void onClickShare() {
        // Share works only after both the vote and its details have loaded; earlier taps are
        // ignored.
        if(mArticleVote==null|| mArticleVoteInfoDTO ==null)
            return;
        // The local image name comes from the poster URL's hashCode, so the same URL always maps
        // to the same file name.
        final String path = FileUtil.getImageFolder()+"/"+String.valueOf(mArticleVoteInfoDTO.post.hashCode());
        // The shared link is the vote share URL followed by the publish time formatted by
        // DateUtil.
        final String webPage = RequestUrlUtils.SHARE_VOTE_URL+ DateUtil.transferFormatToDate(mArticleVote.publishtime);
        final String title = mArticleVoteInfoDTO.title;
        final String desc = mArticleVoteInfoDTO.descs;
        // The share event is counted when the window opens, before the user picks a target.
        StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_VOTE,mArticleVoteInfoDTO.fm820vote_id);
        // The callback is replaced on every tap so it captures the values computed on this tap.
        mShareWindow.setCallBack(new ShareWindow.ShareCallBack() {
            @Override
            public void shareFriend() {
                ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_FRIEND,webPage,path,title,desc);
            }

            @Override
            public void shareCircle() {
                ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_CIRCLE,webPage,path,title,desc);
            }
        });

        // Anchors the share window to the bottom bar.
        mShareWindow.showMoreWindow(mArticleBarBottomView);

    }


}
