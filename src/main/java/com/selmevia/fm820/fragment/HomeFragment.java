/*
 * Drives the home screen: today's article list under a pull-to-zoom header, one special block (a
 * "spit" post or a vote), a read-progress strip and a "painted egg" image. Loading is a chain of
 * callbacks. getArticleConfig stores the config, requests the special block, and starts
 * loadSudokuPictureFromServer. That request, whether it succeeds or fails, calls
 * loadArticleFromServer, which fills the list and then loads the read record from the server or
 * the local database. The read count picks the normal or painted-egg mode in getArticleImg. A
 * receiver registered on the host activity replays parts of this chain when other screens
 * broadcast changes.
 */
package com.selmevia.fm820.fragment;

import com.selmevia.fm820.utils.RequestUrlUtils;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.ArticleConfig;
import com.selmevia.fm820.Entity.ArticlePaintedegg;
import com.selmevia.fm820.Entity.ArticleRead;
import com.selmevia.fm820.Entity.ArticleTag;
import com.selmevia.fm820.Entity.ArticleVote;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.descriptor.ArticleSqitDescriptor;
import com.selmevia.fm820.Entity.descriptor.ArticleVoteDescriptor;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.ArticleDetailsActivity;
import com.selmevia.fm820.activity.ArticlePastActivity;
import com.selmevia.fm820.activity.ArticleSpitDetailsActivity;
import com.selmevia.fm820.activity.ArticleVoteDetailsActivity;
import com.selmevia.fm820.activity.ArticleVoteResultActivity;
import com.selmevia.fm820.activity.BaseActivity;
import com.selmevia.fm820.activity.LoginActivity;
import com.selmevia.fm820.adapter.HomeArticleAdapter;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.db.DBManager;
import com.selmevia.fm820.dto.ArticleDTO;
import com.selmevia.fm820.dto.ArticleReadDTO;
import com.selmevia.fm820.dto.ArticleReadSummaryDTO;
import com.selmevia.fm820.dto.ArticleSpitDTO;
import com.selmevia.fm820.dto.ArticleVoteInfoDTO;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.profile.ConfigArticleProfileService;
import com.selmevia.fm820.utils.BitmapUtil;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.DensityUtil;
import com.selmevia.fm820.utils.FastBlur;
import com.selmevia.fm820.utils.IntentUtil;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.utils.view.ArticleSpitContentUtil;
import com.selmevia.fm820.utils.view.ArticleVoteRecordUtil;
import com.selmevia.fm820.utils.view.ArticleVoteUtil;
import com.selmevia.fm820.view.ArticleRecordView;
import com.selmevia.fm820.view.HomeArticleEmptyView;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.widget.ArticleBarBottomView;
import com.selmevia.fm820.widget.AticleItemView;
import com.selmevia.fm820.widget.CommonListView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the list's item-click listener, the adapter's collect/share listener, the click listener
 * for three views, and the header's alpha listener. Each is wired up in initView.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        HomeArticleAdapter.IArticleClickListener,View.OnClickListener, PullToZoomScrollViewEx.IAlphaAnimationChangeListener {
    /**
     * The receiver matches these action strings exactly, so a sender must use the values as
     * written here, prefixes included.
     */
    public static final String BROADCAST_ACTION_ARTICLE_COLLECT = "com.selmevia.fm820.action_article_collect";
    public static final String BROADCAST_ACTION_ARTICLE_RECORD = "com.selmevia.fm820.action_article_record";
    public static final String BROADCAST_ACTION_ARTICLE_RECORD_HISTORY = "com.selmevia.fm820.action_article_record_history";
    public static final String BROADCAST_ACTION_ARTICLE_UPDATE = "com.selmevia.fm820.action_article_update";
    public static final String BROADCAST_ACTION_ARTICLE_VOTE_FAVORITE = "com.junhuse.fm820.action.article_vote_favorite";
    public static final String BROADCAST_ACTION_ARTICLE_PAINTEDEGG = "com.junhuse.fm820.action.article_paintedegg";
    public static final String BROADCAST_ACTION_ARITLCE_VOTE = "com.junhuse.fm820.action.article_vote";
    /**
     * Extra set to true when the vote screens are opened from this fragment.
     */
    public static final String PARAMS_ARTICLE_HOME = "params_article_home";
    private CommonListView mListView;
    private LinearLayout mLlArticle;
    private RelativeLayout mRLArticleRecord;
    private TextView mTxtRecordSize;
    private HomeArticleAdapter mHomeArticleAdapter;
    private TextView mTxtArticlePrevious;
    private View mHeadView;
    private View mZoomView;
    private View mContentView;
    private PullToZoomScrollViewEx mPullToZoomScrollViewEx;
    private ImageView mImgZoom;
    private Context mContext;
    private TextView mTxtZoomArticleReadMinutes;
    private TextView mTxtZoomArticleTitle;
    /**
     * Null until the first config response arrives. setArticleImgUrl, initZoomHead and
     * updateArticleRecord read its time and tag fields.
     */
    private ArticleConfig mArticleConfig;
    /**
     * First article of the latest list; its publishtime sets the date that the "previous" button
     * passes to the past-articles screen.
     */
    private Article mArticleFirst;
    /**
     * Server articles only, never the sudoku item, so its indices are the ones
     * ArticleDetailsActivity receives. It holds the same Article objects as the adapter's list.
     */
    private ArrayList<Article> mList = new ArrayList<Article>();
    private ArticleRecordView mArticleRecordView;
    private TextView mTxtArticleRecordComplete;
    private ImageView mImgArticleRecord;
    private Typeface mTypeface;
    private TextView mTxtDay;
    private TextView mTxtMonth;
    private TextView mTxtYear;
    /**
     * Result of the vote query; it supplies block id, favourite flag, read count and publish time
     * to getArticleVote.
     */
    private ArticleVote mArticleVote;
    /**
     * Last spit block loaded; passed to the details screen and used by the spit block's click and
     * share handlers.
     */
    private ArticleSpitDTO mArticleSpitDTO;
    /**
     * Last vote detail loaded; also passed to the details screen. It stays null until a vote
     * response arrives.
     */
    private ArticleVoteInfoDTO mArtivleVoteInfoDTO;
    private BaseActivity mBaseActivity;
    /**
     * Static, so every instance shares it. It starts at 7 and is overwritten with the size of each
     * non-empty list response. A read count equal to it makes the painted-egg check run.
     */
    static public int ARTICLE_COUNT = 7;
    private RelativeLayout mRLReadNum;
    private ShareWindow shareWindow;
    private LinearLayout mLLArticlePaintedeggShare;
    private View mViewLayer;
    private RelativeLayout mRLDate;
    /**
     * Share-version image URL of the latest painted egg. While it is null or empty, clicks on the
     * share row do nothing.
     */
    private String mImgArticlePaintedeggUrl;
    /**
     * Preference keys read in isShowPaintedeggDialog: the saved date and the flag that allows the
     * egg to show.
     */
    public final static String PARAMS_ARTICLE_PAINTEDEGG_SAVE_DATE = "paintedegg_save_date";
    public final static String  PARAMS_ARTICLE_PAINTEDEGG_IS_SHOW = "paintedegg_is_show";
    private View alphaViewOfRlDate;
    /**
     * Null when no sudoku article has loaded. When set, it is inserted after the third article in
     * the adapter's list only.
     */
    private Article sudokuPictureArticle;
    private HomeArticleEmptyView mEmptyView;
    private RelativeLayout mRLLineTag;
    /**
     * Id of the latest painted egg, sent with the share statistics event.
     */
    private String eggId = "";
    /**
     * Keeps onStart from registering the receiver a second time when the fragment is restarted.
     */
    private boolean mReceiverRegistered;

    /**
     * The empty view's click opens the past-articles screen at today's date.
     */
    HomeArticleEmptyView.IOnClickListener onClickListener = new HomeArticleEmptyView.IOnClickListener() {
        @Override
        public void onClick() {
            Intent intent = new Intent(mContext, ArticlePastActivity.class);
            intent.putExtra("past_date", DateUtil.getCurrentDate());
            mContext.startActivity(intent);
        }
    };

    public static HomeFragment newInstance(){
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // initView must run before getArticleConfig, because the network callbacks write into the
        // views it looks up.
        View view = inflater.inflate(R.layout.act_home_pullzoom, null);
        mContext = getActivity();
        initView(view);
        // Starts the load chain; a loading dialog stays up until the config call fails or the
        // article list responds.
        getArticleConfig();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws. It is used for the loading dialog,
        // for receiver registration and for launching details.
        mBaseActivity = (BaseActivity) activity;
    }

    private void initView(View view) {
        // Created before initDate, which applies it to the three date fields.
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/dosis_medium.ttf");

        //初始化PullToZommView
        mPullToZoomScrollViewEx = (PullToZoomScrollViewEx) view.findViewById(R.id.scrollViewEx);

        //初始化Zommview
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.profile_head_view, null, false);
        mZoomView = LayoutInflater.from(mContext).inflate(R.layout.profile_zoom_view, null, false);
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.act_home, null, false);
        mRLDate = (RelativeLayout)mHeadView.findViewById(R.id.rl_date);
        alphaViewOfRlDate = mHeadView.findViewById(R.id.iv_alpha_view);
        mTxtDay = (TextView) mHeadView.findViewById(R.id.txt_date_day);
        mTxtMonth = (TextView) mHeadView.findViewById(R.id.txt_date_month);
        mTxtYear = (TextView) mHeadView.findViewById(R.id.txt_date_year);
        mTxtZoomArticleTitle = (TextView) mHeadView.findViewById(R.id.txt_zoom_title);
        mTxtZoomArticleReadMinutes = (TextView) mHeadView.findViewById(R.id.txt_article_read_minutes);

        //scrollView  设置高度
        int validHeight = ScreenWindowUtil.getScreenHeight(mContext) - DensityUtil.dip2px(mContext,55);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenWindowUtil.getScreenWidth(mContext), validHeight);
        mPullToZoomScrollViewEx.setHeaderLayoutParams(layoutParams);
        mPullToZoomScrollViewEx.setParallax(true);
        mPullToZoomScrollViewEx.setIAlphaAnimationChangeListener(this);

        // Needs the date TextViews found above and mTypeface to exist already.
        initDate();
        // The zoom layout's root view is used directly as an ImageView, so that layout's root must
        // be an ImageView or this cast throws.
        mImgZoom = (ImageView) mZoomView;
        // Starting alpha for the date block; onChange replaces it as the header scrolls.
        mRLDate.setAlpha(0.8f);
        mPullToZoomScrollViewEx.setHeaderView(mHeadView);
        mPullToZoomScrollViewEx.setBottomPadding(DensityUtil.dip2px(mContext,200));
        mPullToZoomScrollViewEx.setZoomView(mZoomView);
        mPullToZoomScrollViewEx.setScrollContentView(mContentView);

        // One share window is created and reused; each share call replaces its callback before
        // showing it.
        shareWindow = new ShareWindow(getActivity());
        shareWindow.init();
        //初始化View
        mLlArticle = (LinearLayout) view.findViewById(R.id.llArticle);
        mTxtArticleRecordComplete = (TextView) view.findViewById(R.id.txtArticleRecordComplete);
        mImgArticleRecord = (ImageView) view.findViewById(R.id.imgArticleRecord);
        mRLArticleRecord = (RelativeLayout) view.findViewById(R.id.rlArticleRecord);
        mRLLineTag = (RelativeLayout) view.findViewById(R.id.rlLineTag);
        mTxtRecordSize = (TextView) view.findViewById(R.id.txtRecordSize);
        mTxtArticlePrevious = (TextView) view.findViewById(R.id.txtArticlePrevious);
        mListView = (CommonListView) view.findViewById(R.id.listView);
        mRLReadNum = (RelativeLayout) view.findViewById(R.id.rlReadNum);
        mViewLayer = view.findViewById(R.id.viewLayer);
        mLLArticlePaintedeggShare = (LinearLayout) view.findViewById(R.id.llShare);
        mArticleRecordView = (ArticleRecordView) view.findViewById(R.id.articleRecordView);
        mHomeArticleAdapter = new HomeArticleAdapter(getActivity());
        mEmptyView =  (HomeArticleEmptyView) view.findViewById(R.id.emptyView);
        mListView.setAdapter(mHomeArticleAdapter);
        // The empty view shows whenever the adapter has no items, for example before the first
        // list arrives or after an empty response.
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this);
        mHomeArticleAdapter.setIArticleClickListener(this);
        mTxtArticlePrevious.setOnClickListener(this);

        mLLArticlePaintedeggShare.setOnClickListener(this);
        mEmptyView.setIOnClickListener(onClickListener);
        alphaViewOfRlDate.setOnClickListener(this);
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. The month is padded to two digits while the day
     * is not. For example, 5 March gives day "5" and month "03", and December gives "12".
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR); //获取年份
        int month = c.get(Calendar.MONTH); //获取月份
        int day = c.get(Calendar.DATE); //获取日
        mTxtDay.setText(String.valueOf(day));
        String strMonth = String.valueOf( month + 1);
        mTxtMonth.setText(strMonth.length()==1?"0"+strMonth:strMonth);
        mTxtYear.setText(String.valueOf(year));
        mTxtDay.setTypeface(mTypeface);
        mTxtMonth.setTypeface(mTypeface);
        mTxtYear.setTypeface(mTypeface);
    }

    /**
     * Fetches today's articles for the session user. Both outcomes dismiss the dialog opened in
     * getArticleConfig, and the header is hidden on an error or an empty list.
     */
    private void loadArticleFromServer() {
        OKHttpArticleImpl.newInstance(getActivity()).articleList(JHUserSession.userId, JHUserSession.sid, new JHHttpSenderController.JHViewSenderCallback<ArticleDTO>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                mHeadView.setVisibility(View.GONE);
                mPullToZoomScrollViewEx.setHideHeader(true);
                mBaseActivity.dismissLoadingDialog();
            }

            @Override
            public void onResponse(ArticleDTO articleDTO) {
                mBaseActivity.dismissLoadingDialog();
                // When the DTO is non-null, its article list is assumed non-null as well.
                if(null != articleDTO && articleDTO.article.size() > 0) {
                    mPullToZoomScrollViewEx.setHideHeader(false);
                    mHeadView.setVisibility(View.VISIBLE);
                    ARTICLE_COUNT = articleDTO.article.size();
                    // The adapter list and mList are cleared before being replaced, so a reload
                    // triggered by an update broadcast does not append to the old data.
                    mHomeArticleAdapter.cleanList();
                    mList.clear();
                    mList = setArticleImgUrl(articleDTO.article);
                    // mList is non-empty here because the size check above passed, so index 0
                    // exists.
                    mArticleFirst = mList.get(0);
                    // A separate copy receives the sudoku item, so mList indices stay aligned with
                    // the details screen while the adapter shows one extra row.
                    ArrayList<Article> listTemp = new ArrayList<Article>();
                    listTemp.addAll(mList);
                    listTemp = combineSudokuPictureToAritleList(sudokuPictureArticle, listTemp);
                    // Needs mArticleConfig; this method runs only from the config response chain,
                    // so the config is already set.
                    initZoomHead(mArticleFirst);
                    mHomeArticleAdapter.modifyList(listTemp);
                    mHomeArticleAdapter.notifyDataSetChanged();
                    mRLArticleRecord.setVisibility(View.VISIBLE);
                    mRLLineTag.setVisibility(View.VISIBLE);
                    // A logged-in user's read record comes from the server; otherwise it is
                    // rebuilt from the local database.
                    if (JHUserSession.isLogin()) {
                        getArticleReadRecord();
                    } else {
                        getArticleReadCordLocal();
                    }
                }else {
                    mPullToZoomScrollViewEx.setHideHeader(true);
                    mHeadView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies the list and inserts the sudoku item right after index 2. With 7 articles the result
     * holds 8 items: indices 0 to 2, then the sudoku item at position 3, then the rest. With fewer
     * than 3 articles, index 2 is never reached and nothing is inserted. A null sudoku article
     * returns the input list unchanged.
     */
    private ArrayList<Article> combineSudokuPictureToAritleList(Article sudokuPictureArticle, ArrayList<Article> listTemp) {
        if(sudokuPictureArticle != null) {
            ArrayList<Article> combineArticleList = new ArrayList<Article>();
            for(int i=0;i<listTemp.size();i++) {
                combineArticleList.add(listTemp.get(i));
                if(i == 2) {
                    combineArticleList.add(sudokuPictureArticle);
                }
            }
            listTemp = combineArticleList;
        }
        return listTemp;
    }

    /**
     * The read-minutes text is the config's time value formatted with %s. The poster image loads
     * through ImageLoader with a default article drawable.
     */
    private void initZoomHead(Article article) {
        String strMinutes = String.format("%s",mArticleConfig.time);
        mTxtZoomArticleReadMinutes.setText(strMinutes);
        mTxtZoomArticleTitle.setText(article.title);
        ImageLoader.getInstance().displayImage(article.post,mImgZoom, ImageLoaderOptions.option(R.drawable.img_default_article));
    }

    /**
     * A null input becomes a new empty list. Otherwise each article's blockIconUrl is set from the
     * config tags, matched by dayorder and read state. With no config or no tags, the icons are
     * left as they were.
     */
    private ArrayList<Article> setArticleImgUrl(ArrayList<Article> list) {
        if(null == list) {
            list = new ArrayList<Article>();
        } else {
            List<ArticleTag> articleTag = new ArrayList<ArticleTag>();
            Article article;
            int count = list.size();
            if(mArticleConfig !=null && mArticleConfig.tag.size() >0){
                articleTag.addAll(mArticleConfig.tag);
            }
            for(int i=0; i<count; i++){
                article = list.get(i);
                if(null != articleTag && articleTag.size() >0 && i<= articleTag.size()){
                    article.blockIconUrl = geLogotUrl(articleTag,article.dayorder,article.isread);
                }
            }
        }
        return list;
    }

    /**
     * Returns the option of the first tag whose category matches and whose configid equals
     * dayorder. The category is "TAGREAD" for read articles and "TAG" for unread ones, compared
     * case-insensitively. For example, an unread article with dayorder 3 takes the first TAG entry
     * with configid 3. Without a match it returns "".
     */
    private String geLogotUrl(List<ArticleTag> articleTag,int dayorder, boolean isRead) {
        for(int j= 0; j< articleTag.size();j++){
            ArticleTag tag = articleTag.get(j);
            if(isRead) {
                if("TAGREAD".equalsIgnoreCase(tag.category) && tag.configid == dayorder) {
                    return tag.option;
                }
            }else {
                if("TAG".equalsIgnoreCase(tag.category) && tag.configid == dayorder) {
                    return tag.option;
                }
            }
        }
        return "";
    }

    /**
     * Fetches the vote detail and fills in block id, favourite flag and read count from the query
     * result. It builds a vote item view and makes it the only child of the special-block
     * container. An error keeps whatever block was shown before.
     */
    private void getArticleVote(final ArticleVote articleVote) {
        OKHttpArticleImpl.newInstance(mContext).getArticleVote(articleVote.vote_id, JHUserSession.userId, JHUserSession.sid, new JHHttpSenderController.JHViewSenderCallback<ArticleVoteInfoDTO>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                return;
            }

            @Override
            public void onResponse(ArticleVoteInfoDTO articleVoteInfoDTO) {
                if (articleVoteInfoDTO != null) {
                    mArtivleVoteInfoDTO = articleVoteInfoDTO;
                    mArtivleVoteInfoDTO.block_id = articleVote.block_id;
                    mArtivleVoteInfoDTO.isFavorite = articleVote.isfavorite;
                    mArtivleVoteInfoDTO.block_name = mContext.getResources().getString(R.string.common_say);
                    mArtivleVoteInfoDTO.readCount = articleVote.readcount;
                    ArticleVoteDescriptor articleVoteDescriptor = new ArticleVoteDescriptor(mArtivleVoteInfoDTO);
                    final AticleItemView aticleItemView = new AticleItemView(mContext);
                    aticleItemView.setArticleLogo(mArtivleVoteInfoDTO.blockIconUrl);
                    aticleItemView.setVote(true);
                    aticleItemView.hideImgBlock();
                    aticleItemView.setArticleDescriptor(articleVoteDescriptor);
                    aticleItemView.setArticleBarBottomClickListener(new ArticleBarBottomView.IArticleBarBottomClickListener() {
                        @Override
                        public void onClickBack() {
                            return;
                        }

                        @Override
                        public void onClickComment() {
                            return;
                        }

                        @Override
                        public void onClickFavourite() {
                            return;
                        }

                        @Override
                        public void onClickShare() {
                            // The share link is the vote share base plus the publish time
                            // converted by DateUtil. The statistics event uses fm820vote_id, not
                            // vote_id.
                            String pageUrl = RequestUrlUtils.SHARE_VOTE_URL+ DateUtil.transferFormatToDate(articleVote.publishtime) ;
                            StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_VOTE,articleVote.fm820vote_id);
                            share(aticleItemView,pageUrl,mArtivleVoteInfoDTO.title,mArtivleVoteInfoDTO.descs,mArtivleVoteInfoDTO.post);
                        }
                    });
                    // Whether the user has voted chooses the content: the vote record if so, the
                    // selectable options if not. The click handler below makes the same choice of
                    // screen.
                    if (mArtivleVoteInfoDTO.ivoted) {
                        aticleItemView.addContent(ArticleVoteRecordUtil.createVoteRecord(mContext, mArtivleVoteInfoDTO,true));
                    } else {
                        aticleItemView.addContent(ArticleVoteUtil.createVoteView(mContext, mArtivleVoteInfoDTO.options));
                    }
                    // Clearing first keeps a single special block on screen, so a repeated vote
                    // refresh replaces the old view instead of stacking.
                    mLlArticle.removeAllViews();
                    mLlArticle.addView(aticleItemView);
                    aticleItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mArtivleVoteInfoDTO.ivoted) {
                                Intent intent = new Intent(mContext, ArticleVoteResultActivity.class);
                                intent.putExtra(PARAMS_ARTICLE_HOME,true);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(mContext, ArticleVoteDetailsActivity.class);
                                intent.putExtra(PARAMS_ARTICLE_HOME,true);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * currentItem must be an index into mList, which excludes the sudoku item. The vote and spit
     * entries may be null if those blocks have not loaded.
     */
    private void jumpArticleDetails(int currentItem){
        Bundle bundle = new Bundle();
        bundle.putSerializable("params_article_list",mList);
        bundle.putSerializable("params_article_vote",mArtivleVoteInfoDTO);
        bundle.putSerializable("params_article_sqlit",mArticleSpitDTO);
        bundle.putInt("params_article_current_item", currentItem);
        IntentUtil.launch(mBaseActivity, ArticleDetailsActivity.class, bundle);
    }

    /**
     * Two-step vote load: this query yields the current ArticleVote, then getArticleVote fetches
     * its details. A null result is still stored and ends the chain.
     */
    private void getArticleVoteQuery() {
        String user_id = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OKHttpArticleImpl.newInstance(mContext).getArticleVoteQuery(user_id, sid, new JHHttpSenderController.JHViewSenderCallback<ArticleVote>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                return;
            }

            @Override
            public void onResponse(ArticleVote articleVote) {
                mArticleVote = articleVote;
                if (mArticleVote != null) {
                    getArticleVote(mArticleVote);
                }
            }
        });
    }

    /**
     * Formats the total read sum into the article_read string resource and shows it in
     * mTxtRecordSize; errors and null results leave the text unchanged.
     */
    private void getArticleReadSummary() {
        OKHttpArticleImpl.newInstance(mContext).getArticleReadSummary(new JHHttpSenderController.JHViewSenderCallback<ArticleReadSummaryDTO>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                return;
            }

            @Override
            public void onResponse(ArticleReadSummaryDTO articleReadSummarydDTO) {
                if (articleReadSummarydDTO != null) {
                    String src = mContext.getString(R.string.article_read);
                    mTxtRecordSize.setText(String.format(src, articleReadSummarydDTO.sum));
                }
            }
        });
    }

    /**
     * Loads the spit block. With no comments, the content area is hidden instead of being left
     * empty. Like the vote block, it replaces the container's contents.
     */
    private void getArticleSpit() {
        OKHttpArticleImpl.newInstance(mContext).getArticleSqit("", "", new JHHttpSenderController.JHViewSenderCallback<ArticleSpitDTO>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                return;
            }

            @Override
            public void onResponse(ArticleSpitDTO articleSqit) {
                if (articleSqit != null) {
                    mArticleSpitDTO = articleSqit;
                    mArticleSpitDTO.block_name = mContext.getResources().getString(R.string.common_say);
                    ArticleSqitDescriptor articleSqitDescriptor = new ArticleSqitDescriptor(mArticleSpitDTO);
                    final AticleItemView aticleItemView = new AticleItemView(mContext);
                    aticleItemView.setVote(false);
                    aticleItemView.hideImgBlock();
                    aticleItemView.setArticleDescriptor(articleSqitDescriptor);
                    if (mArticleSpitDTO.comments != null) {
                        aticleItemView.addContent(ArticleSpitContentUtil.createSpitContent(mContext, mArticleSpitDTO.comments));
                    } else {
                        aticleItemView.setArticleContentVisibitiy(View.GONE);
                    }
                    aticleItemView.setArticleBarBottomClickListener(new ArticleBarBottomView.IArticleBarBottomClickListener() {
                        @Override
                        public void onClickBack() {
                            return;
                        }

                        @Override
                        public void onClickComment() {
                            return;
                        }

                        @Override
                        public void onClickFavourite() {
                            return;
                        }

                        @Override
                        public void onClickShare() {
                            // The share link is the spit share base plus the spit id, and the same
                            // id tags the statistics event.
                            String pageUrl = RequestUrlUtils.SHARE_TUCAO_URL+mArticleSpitDTO.id;
                            StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_CONTENT,mArticleSpitDTO.id);
                            share(aticleItemView,pageUrl,mArticleSpitDTO.title,mArticleSpitDTO.descs,mArticleSpitDTO.post);
                        }
                    });
                    mLlArticle.removeAllViews();
                    mLlArticle.addView(aticleItemView);

                    //添加事件
                    aticleItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ArticleSpitDetailsActivity.class);
                            // The spit data is copied into an Article, because the spit details
                            // screen takes an Article under params_article.
                            Article article = Article.cloneArticleObject(mArticleSpitDTO.id,
                                    mArticleSpitDTO.block_id,
                                    mArticleSpitDTO.title,
                                    mArticleSpitDTO.descs,
                                    mArticleSpitDTO.post,
                                    mArticleSpitDTO.dayorder,
                                    mArticleSpitDTO.block_name,
                                    mArticleSpitDTO.readCount,
                                    mArticleSpitDTO.isfavorite,
                                    mArticleSpitDTO.isread);
                            intent.putExtra("params_article", article);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    /**
     * Counts local read rows whose block_id and id both match an article in mList. Each match
     * marks progress slot dayorder - 1, so dayorder 1 is slot 0.
     */
    private void getArticleReadCordLocal() {
        DBManager db = new DBManager(mContext);
        int readCount = 0;
        ArrayList<Article> articles = db.queryAllArticleRecord();
        if(articles.size() >= 0) {
            for(int i=0; i<articles.size();i++) {
                Article articleLoacl = articles.get(i);
                for(int j= 0; j<mList.size();j++) {
                    Article article = mList.get(j);
                    if(articleLoacl.block_id.equals(article.block_id)&& articleLoacl.id.equals(article.id)) {
                        readCount = readCount + 1;
            	        /*根据当前dayOrder设置已读记录*/
                        mArticleRecordView.setImageReadcomplete(article.dayorder - 1 );
                    }
                }
            }
        }
        // The cap keeps duplicate database rows from counting past the list size. For example, 9
        // matching rows against 7 articles shows 7.
        readCount = readCount > mList.size() ? mList.size() : readCount;
        // Only when every article is read can the painted egg show; isShowPaintedeggDialog then
        // decides between the unblurred egg (false) and the normal blurred mode (true).
        if(ARTICLE_COUNT == readCount){
            if(isShowPaintedeggDialog())
                getArticleImg(false);
            else
                getArticleImg(true);
        }else {
            getArticleImg(true);
        }
        mTxtArticleRecordComplete.setText(String.valueOf(readCount));
    }

    /**
     * 判断是否显示对话框
     */
    private boolean isShowPaintedeggDialog(){
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        String dateLocal = sharedPreference.getString(PARAMS_ARTICLE_PAINTEDEGG_SAVE_DATE,"");
        boolean isShowPaintedegg = sharedPreference.getBoolean(PARAMS_ARTICLE_PAINTEDEGG_IS_SHOW,false);
        String currentDate = DateUtil.getFormatDate(System.currentTimeMillis());
        return (isShowPaintedegg && DateUtil.isSameDay(dateLocal,currentDate)) ?  true:false;
    }

    /**
     * Adds one to the displayed count for each article in mList with the given id and block id.
     * Each match is marked read, gets its icon recalculated for the read state, and fills its
     * progress slot. The count is read back from the TextView; in this class that text is only set
     * from integers.
     */
    private void updateArticleRecord(String aritlceId, String blockId){
        int readCount = 0;
        String recordValue = mTxtArticleRecordComplete.getText().toString().trim();
        if(!TextUtils.isEmpty(recordValue)){
            readCount = Integer.valueOf(recordValue);
        }
        for(int j= 0; j<mList.size();j++) {
            Article  article = mList.get(j);
            if(aritlceId.equals(article.id) && blockId.equals(article.block_id)) {
                readCount = readCount + 1;
	            article.isread = true;
	            // Uses mArticleConfig.tag directly, so the config must have loaded before a record
	            // is saved.
	            article.blockIconUrl = geLogotUrl(mArticleConfig.tag,article.dayorder,article.isread);
	             /*根据当前dayOrder设置已读记录*/
                mArticleRecordView.setImageReadcomplete(article.dayorder - 1 );
            }
            // The count is capped and written on every pass of the loop; the value left at the end
            // is the capped total. For example, text "3" plus one match gives "4".
            readCount = readCount > mList.size() ? mList.size() : readCount;
            mTxtArticleRecordComplete.setText(String.valueOf(readCount));
        }
    }

    /**
     * Fetches the server read list for the session user. An error with errno -1 is shown as zero
     * records; any other error leaves the display as it was.
     */
    private void getArticleReadRecord() {
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OKHttpArticleImpl.newInstance(mContext).getArticleReadRecord(userId, sid, new JHHttpSenderController.JHViewSenderCallback<ArticleReadDTO>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                if(errorInfo.errno == -1) {
                    setReadRecord(new ArrayList<ArticleRead>());
                }
                return;
            }

            @Override
            public void onResponse(ArticleReadDTO articleReadDTO) {
                if (articleReadDTO != null) {
                    setReadRecord(articleReadDTO.read);
                }else {
                    setReadRecord(new ArrayList<ArticleRead>());
                }
            }
        });
    }

    /**
     * The count shown is the size of the server list, not capped against mList. Each entry fills
     * progress slot dayorder - 1. The egg decision follows the same rule as the local path.
     */
    private void setReadRecord(List<ArticleRead> articleReadS){
        if(articleReadS != null) {
            mHomeArticleAdapter.getList();
            /*根据当前dayOrder设置已读记录*/
            for(int i=0; i<articleReadS.size();i++) {
                ArticleRead articleRead = articleReadS.get(i);
                mArticleRecordView.setImageReadcomplete(articleRead.dayorder - 1 );
            }
            mTxtArticleRecordComplete.setText(String.valueOf(articleReadS.size()));
            if(ARTICLE_COUNT == articleReadS.size()){
                if(isShowPaintedeggDialog())
                    getArticleImg(false);
                else
                    getArticleImg(true);

            }else {
                getArticleImg(true);
            }
        }
    }
    /**
     * Entry point of the load chain, also rerun by the update broadcast. The special-block request
     * and the sudoku-then-list request are issued without waiting for each other. The config is
     * stored before either, since setArticleImgUrl and initZoomHead read it. An error only closes
     * the dialog, and nothing else loads.
     */
    private void getArticleConfig() {
        mBaseActivity.alertLoadingProgress();
        OKHttpArticleImpl.newInstance(getActivity()).getArticleConfig(new JHHttpSenderController.JHViewSenderCallback<ArticleConfig>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                mBaseActivity.dismissLoadingDialog();
            }

            @Override
            public void onResponse(ArticleConfig articleConfigDTO) {
                mArticleConfig = articleConfigDTO;
                loadSudokuPictureFromServer();
                ConfigArticleProfileService.getInstance(getActivity()).updateCurrentArticleConfig(articleConfigDTO);
                if(ArticleConfig.ArticleType.SPIT == ArticleConfig.ArticleType.fromValue(mArticleConfig.special)) {
                    getArticleSpit();
                } else if (ArticleConfig.ArticleType.VOTE == ArticleConfig.ArticleType.fromValue(mArticleConfig.special)) {
                    getArticleVoteQuery();
                }
            }
        });
    }

    /**
     * Both outcomes go on to loadArticleFromServer, so the list still loads when the sudoku
     * request fails. An error leaves any earlier sudoku article in place.
     */
    private void loadSudokuPictureFromServer() {
        OKHttpArticleImpl.newInstance(getActivity()).loadSudokuPicture(new JHHttpSenderController.JHViewSenderCallback<Article>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                loadArticleFromServer();
            }

            @Override
            public void onResponse(Article sudokuArticle) {
                sudokuPictureArticle = sudokuArticle;
                // An empty body leaves no sudoku item; the list loads without it.
                if (sudokuPictureArticle != null) {
                    // Type 1 sends this item down the sudoku share path in shareArticlePageByType;
                    // the block name is a fixed label.
                    sudokuPictureArticle.type = 1;
                    sudokuPictureArticle.block_name = "画册";
                }
                loadArticleFromServer();
            }
        });
    }

    /**
     * true selects normal mode: progress strip and read count shown, egg share row hidden, and the
     * egg's post image blurred. false selects egg mode: progress strip hidden, share row shown,
     * and the postshare image shown as loaded. INVISIBLE, unlike GONE, keeps the layer's space in
     * the layout. The share URL and egg id are stored in both modes.
     */
    private void getArticleImg(final boolean isImgBlur) {
        if(isImgBlur) {
            mArticleRecordView.setVisibility(View.VISIBLE);
            mRLReadNum.setVisibility(View.VISIBLE);
            mLLArticlePaintedeggShare.setVisibility(View.GONE);
            mViewLayer.setVisibility(View.GONE);
        }else {
            mArticleRecordView.setVisibility(View.GONE);
            mRLReadNum.setVisibility(View.GONE);
            mLLArticlePaintedeggShare.setVisibility(View.VISIBLE);
            mViewLayer.setVisibility(View.INVISIBLE);
        }

        OKHttpArticleImpl.newInstance(mContext).getArticlePaintedegg(new JHHttpSenderController.JHViewSenderCallback<ArticlePaintedegg>() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(ArticlePaintedegg articlePaintedegg) {
                if (articlePaintedegg != null) {
                    mImgArticlePaintedeggUrl = articlePaintedegg.postshare;
                    eggId = articlePaintedegg.id;
                    String imageUrl = isImgBlur ? articlePaintedegg.post : articlePaintedegg.postshare;
                    ImageLoader.getInstance().displayImage(imageUrl,mImgArticleRecord,ImageLoaderOptions.option(0),new ImageLoadingListener(){
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                            // Blur radius 25 applies to a mutable ARGB_8888 copy scaled to
                            // 400×400, not to the loader's own bitmap. A null bitmap falls back to
                            // blurring the bundled img_a drawable.
                            if(isImgBlur) {
                                int blurRadius = 25;
                                if(bitmap == null){
                                    Bitmap defaultBitmap = BitmapUtil.drawableToBitmap(getResources().getDrawable(R.drawable.img_a));
                                    Bitmap blurredBitmap = FastBlur.doBlur(defaultBitmap, blurRadius, true);
                                    mImgArticleRecord.setImageBitmap(blurredBitmap);
                                }else {
                                    Bitmap mutableBitmap = BitmapUtil.resizeBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true),400,400);
                                    mImgArticleRecord.setImageBitmap(FastBlur.doBlur(mutableBitmap, blurRadius, true));
                                }
                            }
                        }
                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                }
            }
        });
    }
    /**
     * Shares a local image file whose name is the decimal hashCode of the URL inside the image
     * folder, the same naming the page share uses. The popup is anchored to the progress view.
     */
    private void share(String imgUrl) {
        final String imgUrlPath = FileUtil.getImageFolder()+ "/" + String.valueOf(imgUrl.hashCode());
        shareWindow.setCallBack(new ShareWindow.ShareCallBack() {

            @Override
            public void shareFriend() {
                ShareUtils.getInstance(getActivity()).shareImage(ShareUtils.SendToPlatformType.TO_FRIEND,
                        imgUrlPath);
            }

            @Override
            public void shareCircle() {
                ShareUtils.getInstance(getActivity()).shareImage(ShareUtils.SendToPlatformType.TO_CIRCLE,
                        imgUrlPath);
            }
        });
        shareWindow.showMoreWindow(mArticleRecordView);
    }

    /**
     * Positions index the adapter's list, which may contain the sudoku item; jumpArticleDetails
     * needs mList indices.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeArticleAdapter  homeArticleAdapter = (HomeArticleAdapter) parent.getAdapter();
        List<Article> list = homeArticleAdapter.getList();
        Article aritlce = list.get(position);
        // More items than mList means the sudoku item was inserted at position 3.
        // Positions 0 to 2 map directly. Position 3 with pictures is the sudoku item and is
        // ignored. Later positions shift back by one, so adapter position 5 opens mList index 4.
        if(list.size() > mList.size()) {
            if(list.get(position).picture_list.size() <= 0 && position <=2 ){
                jumpArticleDetails(position);
            }else if(list.get(position).picture_list.size() > 0 && position == 3) {
                return;
            }else if(list.get(position).picture_list.size() <= 0 && position >3 ){
                jumpArticleDetails(position-1);
            }
        }else {
            // With no sudoku item the two lists line up, so the position is passed unchanged.
            // Combinations not covered above, such as a picture item away from position 3, open
            // nothing.
            jumpArticleDetails(position);
        }
    }

    /**
     * Inserts the read row first, then bumps the on-screen count. The local path and
     * updateArticleRecord both match on article id and block id.
     */
    public void saveActicleRecord(String articleId, String blockId){
        DBManager dbManager = new DBManager(mContext);
        dbManager.insertArtileRecordColum(articleId,blockId);
        updateArticleRecord(articleId,blockId);
    }

    /**
     * A logged-out user is sent to login. Otherwise the current isfavorite flag picks remove or
     * add on the server. Local flags change only after a successful response, while failures are
     * just logged.
     */
    @Override
    public void onClickCollect(View v, final Article article) {
        if(!JHUserSession.isLogin()){
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }else {
            if(article.isfavorite){
                OKHttpMeCenterImpl.newInstance(mContext).cancelFavouriteList(JHUserSession.userId, JHUserSession.sid, article.id,
                        article.block_id, new JHHttpSenderController.JHViewSenderCallback<String>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Trace.i("---The artilce  no collect failure" + errorInfo.errno);
                        return;
                    }
                    @Override
                    public void onResponse(String s) {
                        Trace.i("----article successful");
                        Toast.makeText(mContext,mBaseActivity.getString(R.string.msg_article_unavorite_successful),Toast.LENGTH_SHORT).show();
                        udpateArticleStatus(article.id,article.block_id,false);
                    }
                });
            }else {
                OKHttpMeCenterImpl.newInstance(mContext).addFavouriteList(JHUserSession.userId, JHUserSession.sid, article.id,
                        article.block_id, new JHHttpSenderController.JHViewSenderCallback<String>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Trace.i("---The artilce collect Failure" + errorInfo.errno);
                        return;
                    }
                    @Override
                    public void onResponse(String s) {
                        Trace.i("----article successful");
                        Toast.makeText(mContext,mBaseActivity.getString(R.string.msg_article_favorite_successful),Toast.LENGTH_SHORT).show();
                        udpateArticleStatus(article.id,article.block_id,true);
                    }
                });
            }
        }

    }

    /**
     * Changing mList updates the adapter's rows as well, because the adapter's copy holds the same
     * Article objects. The sudoku item is not in mList and is never changed here.
     */
    private void udpateArticleStatus(String articleId, String blockId,boolean isCollect) {
        for(int i = 0; i < mList.size();i++){
            Article article = mList.get(i);
            if(article.id.equals(articleId)&& article.block_id.equals(blockId)) {
                article.isfavorite = isCollect;
            }
        }
        mHomeArticleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClickShare(View v, Article article) {
        shareArticlePageByType(v, article);
    }

    /**
     * Type 0 shares the article page by id with the poster image. Any other type is shared as a
     * sudoku page with its first picture as the image, so picture_list must be non-empty there.
     */
    private void shareArticlePageByType(View v, Article article) {
        if(article != null) {
            //如果type是0就是普通文章分享
            if(article.type == 0) {
                String normalPageUrl = "http://www.articles.example/index.php/mobile/article/"+ article.id;
                StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_CONTENT,article.id);
                share(v,normalPageUrl,article.title,article.descs,article.post);

            }
            //如果type是1就是九宫格图片分享
            else {
                String sudokuPageUrl = RequestUrlUtils.SOUDOKU_SHARE_URL+ article.id;
                StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_SUDOKU,article.id);
                share(v,sudokuPageUrl,article.title,article.descs, article.picture_list.get(0).link );
            }
        }
    }

    /**
     * The image path is the image folder plus the hashCode of imgUrl; imgUrl must be non-null.
     * Setting the callback replaces the one left by any earlier share before the popup opens at v.
     */
    private void share(View v,String pageUrl,String title,String desc,String imgUrl) {
        final String path = FileUtil.getImageFolder()+ "/" + String.valueOf(imgUrl.hashCode());
        shareWindow.setCallBack(new ShareWindow.ShareCallBack() {

            @Override
            public void shareFriend() {
                ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_FRIEND
                        ,pageUrl,path,title,desc);
            }

            @Override
            public void shareCircle() {
                ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_CIRCLE
                        ,pageUrl,path,title,desc);
            }
        });
        shareWindow.showMoreWindow(v);
    }


    /**
     * Increments the read count string on matching rows of the adapter's list, so "12" becomes
     * "13". readcount must parse as an int, or parseInt throws. No-op when the adapter is empty.
     */
    private void notifyReadHistory(String articleId, String blockId) {
        List<Article> articles = mHomeArticleAdapter.getList();
        if(articles ==null || articles.size() == 0) return;
        for (int i=0;i< articles.size();i++) {
            Article article = articles.get(i);
            if(article.id.equals(articleId) && article.block_id.equals(blockId)) {
                article.readcount = String.valueOf(Integer.parseInt(article.readcount) +1);
            }
        }
        mHomeArticleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for all seven actions declared above; the handling of each is in receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_ARTICLE_RECORD_HISTORY);
        intentFilter.addAction(BROADCAST_ACTION_ARTICLE_UPDATE);
        intentFilter.addAction(BROADCAST_ACTION_ARTICLE_RECORD);
        intentFilter.addAction(BROADCAST_ACTION_ARTICLE_COLLECT);
        intentFilter.addAction(BROADCAST_ACTION_ARTICLE_VOTE_FAVORITE);
        intentFilter.addAction(BROADCAST_ACTION_ARTICLE_PAINTEDEGG);
        intentFilter.addAction(BROADCAST_ACTION_ARITLCE_VOTE);
        // Registered once on the host activity and unregistered in onDestroy, so events are received
        // across this fragment's view changes and while it is stopped under another screen.
        if (!mReceiverRegistered) {
            IntentUtil.registerReceiver(mBaseActivity, receiver, intentFilter);
            mReceiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the same activity that onStart registered on.
        super.onDestroy();
        if(mBaseActivity != null) {
            Trace.i("---unregisterReceiver");
            mBaseActivity.unregisterReceiver(receiver);
        }
    }

    /**
     * Record: if both ids are present, bump that row's read count, then reload the read record
     * (server or local). Collect: set the favourite flag from the extra, false by default. Both
     * vote actions: rerun the vote query. Painted egg: reload the read record, which re-evaluates
     * egg mode. Update: rerun the whole config chain. Record history: matched but not acted on.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Without extras, a record broadcast is ignored entirely, including the read-record
            // refresh.
            if (BROADCAST_ACTION_ARTICLE_RECORD.equals(action) && intent.getExtras() != null) {
                String articleId = intent.getExtras().getString("params_article_id", "");
                String blockId = intent.getExtras().getString("params_article_block_id", "");
                if(!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(blockId)){
                    notifyReadHistory(articleId, blockId);
                }
                if(JHUserSession.isLogin()) {
                    getArticleReadRecord();
                }else {
                    getArticleReadCordLocal();
                }
            } else if (BROADCAST_ACTION_ARTICLE_COLLECT.equals(action) && intent.getExtras() != null) {
                final String articleId = intent.getExtras().getString("params_article_id", "");
                final String blockId = intent.getExtras().getString("params_article_block_id", "");
                boolean isFavourite = intent.getExtras().getBoolean("params_is_favourite", false);
                udpateArticleStatus(articleId,blockId,isFavourite);
            } else if (BROADCAST_ACTION_ARTICLE_VOTE_FAVORITE.equals(action)) {
                getArticleVoteQuery();
            } else if(BROADCAST_ACTION_ARTICLE_PAINTEDEGG.equals(action)) {
                if(JHUserSession.isLogin()) {
                    getArticleReadRecord();
                }else {
                    getArticleReadCordLocal();
                }
            } else if (BROADCAST_ACTION_ARITLCE_VOTE.equals(action)) {
                getArticleVoteQuery();
            } else if(BROADCAST_ACTION_ARTICLE_UPDATE.equals(action)) {
                getArticleConfig();
                Trace.i("---update acticle");
            } else if (BROADCAST_ACTION_ARTICLE_RECORD_HISTORY.equals(action) && intent.getExtras() != null) {
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The scroll view reports the header's alpha t; applying it to the date block and its overlay
     * replaces the initial 0.8.
     */
    @Override
    public void onChange(float t) {
        mRLDate.setAlpha(t);
        alphaViewOfRlDate.setAlpha(t);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llShare :
                // Shares the egg only after getArticleImg has stored a share URL.
                if (!TextUtils.isEmpty(mImgArticlePaintedeggUrl)) {//分享彩蛋图片

                    StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_PAINT_EGG,eggId);
                    share(mImgArticlePaintedeggUrl);
                }
                break;
            case R.id.txtArticlePrevious:

                // Uses the first article's publish date, converted by DateUtil, or today's date
                // before any list has loaded.
                String date = "";
                if (mArticleFirst != null) {
                    date = DateUtil.transferFormatToDate(mArticleFirst.publishtime);
                } else {
                    date = DateUtil.getCurrentDate();
                }
                Intent intent = new Intent(mContext, ArticlePastActivity.class);
                intent.putExtra("past_date", date);
                mContext.startActivity(intent);
                break;
            case R.id.iv_alpha_view:
                // Opens the first article in mList at index 0 only when the list has loaded.
                if(mList.size() > 0) {
                    jumpArticleDetails(0);
                }

                break;
        }
    }

}
