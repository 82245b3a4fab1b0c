/*
 * Shows one article's detail page: onCreateView reads the Article and a home flag from the
 * arguments, and initView fills the header images, block name, comment count and favourite icon,
 * then loads the article body into a WebView whose "jsBridge" object lets page script open login
 * or the comment screen. When the page finishes loading, MyWebViewClient checks whether today's
 * read count equals HomeFragment.ARTICLE_COUNT. The count comes from the server for logged-in
 * users and from the local database for guests. On a match it shows the painted-egg dialog,
 * broadcasts to the home page and stores a shown flag and date in the default SharedPreferences,
 * so the dialog is not shown again that day. Favourite toggles change the icon before the request
 * is sent and revert it on error. Changes go back to the caller as an activity result when the
 * page stands alone, or as broadcasts when it sits in the home pager. A receiver registered in
 * onStart refreshes the comments when the comment screen broadcasts.
 */
package com.selmevia.fm820.fragment;

import com.selmevia.fm820.utils.IntentUtil;
import com.selmevia.fm820.utils.RequestUrlUtils;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.ArticleConfig;
import com.selmevia.fm820.Entity.ArticleTag;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.ArticleDetailsAloneActivity;
import com.selmevia.fm820.activity.ArticleDetailsCommentActivity;
import com.selmevia.fm820.activity.BaseActivity;
import com.selmevia.fm820.activity.LoginActivity;
import com.selmevia.fm820.adapter.ArticleCommensAdapter;
import com.selmevia.fm820.common.IArticlePageSelectedListener;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.db.DBManager;
import com.selmevia.fm820.dto.ArticleCommentDTO;
import com.selmevia.fm820.dto.ArticleReadDTO;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.fragment.dialog.ArticlePaintedeggDialogFragment;
import com.selmevia.fm820.profile.ConfigArticleProfileService;
import com.selmevia.fm820.utils.ArticleBlockColor;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.view.CommonPtrFooter;
import com.selmevia.fm820.view.CommonPtrHeader;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class ArticleDetailsFragment extends BaseFragment implements View.OnClickListener, ArticleCommensAdapter.IArticlePariseOnClickListener, ArticleDetailsAloneActivity.IFragmentOnBackPressed {

    private static final String TAG = BaseFragment.class.getSimpleName();
    private ScrollView mScrollView;
    private ImageView mImgActicle;
    private ImageView mImgArticleFavourite;
    private ImageView mImgShare;
    private ImageView mImgBlockLogo;
    private TextView mTxtComment;
    private TextView mTxtBlockName;
    private TextView mTxtCommentsCount;
    private WebView mWebViewArticleDetails;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;

    private ShareWindow shareWindow;
    /**
     * Set from getActivity in onCreateView; used for requests, preferences, database access and
     * starting the login screen.
     */
    private Context mContext;
    private Article mArticle;
    /**
     * True when hosted by the home pager. It decides whether pull paging is wired, whether reads
     * are recorded, and whether changes leave as an activity result or as broadcasts.
     */
    private boolean mIsFromHome;
    /**
     * Size of the server's read list from the last getArticleReadRecord response; compared against
     * HomeFragment.ARTICLE_COUNT.
     */
    private int mArticleReadSize;//我的文章阅读条数
    private IArticlePageSelectedListener mIArticlePageSeletcedListener;
    /**
     * Host activity, cast in onAttach; provides the loading dialog, setResult/finish, launchScreen
     * and sendBroadcast.
     */
    private BaseActivity mActivity;

    /**
     * Action the receiver listens for; PARAMS_ARTICLE_COMMENTS is the extra that carries the new
     * comment text with it.
     */
    public static final String BROAD_CAST_ACTION_ARTICLE_COMMENT = "action_article_comment";
    public static final String PARAMS_ARTICLE_COMMENTS = "params_article_comments";

    /**
     * The bundle must carry "params_article" as a Serializable Article and may carry the boolean
     * "params_article_home". onCreateView dereferences getArguments without a null check, so a
     * bundle is required.
     */
    public static ArticleDetailsFragment newInstance(Bundle bundle) {
        ArticleDetailsFragment articleDetailsFragment = new ArticleDetailsFragment();
        articleDetailsFragment.setArguments(bundle);
        return articleDetailsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, otherwise this cast throws ClassCastException on
        // attach.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_article_details_item, null);
        this.mContext = getActivity();
        Bundle bundle = getArguments();
        // When "params_article_home" is absent the default false makes this a standalone detail
        // screen: reads are recorded, back sets a result, and pull paging is not wired.
        this.mArticle = (Article) bundle.getSerializable("params_article");
        this.mIsFromHome = bundle.getBoolean("params_article_home", false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        shareWindow = new ShareWindow(getActivity());
        shareWindow.init();
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollview);
        mImgActicle = (ImageView) view.findViewById(R.id.imgArticle);
        mImgBlockLogo = (ImageView) view.findViewById(R.id.imgBloak);
        mTxtBlockName = (TextView) view.findViewById(R.id.txtBlockName);
        mImgArticleFavourite = (ImageView) view.findViewById(R.id.imgArticleCollect);
        mTxtCommentsCount = (TextView) view.findViewById(R.id.txtUserCommentCount);
        mWebViewArticleDetails = (WebView) view.findViewById(R.id.webViewArticleDetails);

        ViewGroup.LayoutParams params = mImgActicle.getLayoutParams();
        // Keeps the post image at a 4:3 ratio to the screen width; for example, a 1080 px wide
        // screen gives an 810 px tall image.
        params.height = ScreenWindowUtil.getScreenWidth(mContext) * 3 / 4;
        mImgActicle.setLayoutParams(params);

        view.findViewById(R.id.llBack).setOnClickListener(this);
        view.findViewById(R.id.imgAllComments).setOnClickListener(this);
        mImgArticleFavourite.setOnClickListener(this);
        mImgShare = (ImageView) view.findViewById(R.id.imgArticleShare);
        mImgShare.setOnClickListener(this);

        // Only in the home pager does pulling reach ptrDefaultHandler2: a header pull asks for the
        // previous page and a footer pull for the next one. Elsewhere no handler is set.
        if (mIsFromHome) {//首页加载头的尾部
            CommonPtrHeader commonPtrHeader = new CommonPtrHeader(mContext);
            CommonPtrFooter commonPtrFooter = new CommonPtrFooter(mContext);
            mPtrClassicFrameLayout.setHeaderView(commonPtrHeader);
            mPtrClassicFrameLayout.addPtrUIHandler(commonPtrFooter);
            mPtrClassicFrameLayout.setPtrHandler(ptrDefaultHandler2);
        }

        // Starts the post image and block icon loads. The later displayImage call on mImgBlockLogo
        // below replaces the block icon with the logo chosen from the tag config.
        setArticle();

        ArticleConfig articleConfig = ConfigArticleProfileService.getInstance(getActivity()).getCurrentArticleConfig();

        if (mArticle != null) {
            getArticleComments(mArticle.id, mArticle.block_id);
            // dayorder is shifted down by one before indexing ArticleBlockColor, so dayorder 1
            // picks colour index 0.
            mTxtBlockName.setTextColor(Color.parseColor(ArticleBlockColor.getColor(mArticle.dayorder - 1)));
            mTxtBlockName.setText(mArticle.block_name);

            // Reads are recorded only on the standalone screen. Guests also get a local row, which
            // showLocalArticleReadRecord counts later, while readArticle posts to the server in
            // every case.
            if (!mIsFromHome) {
                if (!JHUserSession.isLogin()) {
                    DBManager dbManager = new DBManager(mContext);
                    dbManager.insertArtileRecordColum(mArticle.id, mArticle.block_id);
                }
                readArticle(mArticle.id, mArticle.block_id);
            }
            setCollectBackGround(mArticle.isfavorite);

            // Picks the read or unread variant of the block logo for this dayorder; an empty
            // string comes back when no tag matches.
            String imgBlockUrl = getLogotUrl(articleConfig.tag, mArticle.dayorder, mArticle.isread);

            ImageLoader.getInstance().displayImage(imgBlockUrl, mImgBlockLogo, ImageLoaderOptions.option(R.drawable.img_default_article));
        }
        // Loads the body page with the current session ids; its onPageFinished then runs the
        // painted-egg check.
        loadArticleDetails(mArticle.id, JHUserSession.userId, JHUserSession.sid);
    }

    /**
     * On success marks mArticle.isread, which the back handlers copy into the result intent. A
     * failure is only logged, so isread keeps the value the article arrived with.
     */
    private void readArticle(String articleId, String blockId) {
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OKHttpArticleImpl.newInstance(mContext).readArtile(userId, sid, articleId, blockId, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Trace.i("-----read error---");
            }

            @Override
            public void onResponse(String response) {
                Trace.w("-----read success---");
                mArticle.isread = true;
            }
        });
    }

    /**
     * 通知首页更新文章阅读记录
     */
    private void notifyArticleRecord(String articleId, String blockId) {
        // Carries the article and block ids under the same extra keys the result intent uses.
        Intent intent = new Intent();
        intent.setAction("com.selmevia.fm820.action_article_record");
        intent.putExtra("params_article_id", articleId);
        intent.putExtra("params_article_block_id", blockId);
        mActivity.sendBroadcast(intent);
    }

    /**
     * Linear scan that returns the option of the first tag whose configid equals dayorder and
     * whose category, compared ignoring case, is TAGREAD for read articles or TAG for unread ones.
     * For example, an unread article with dayorder 3 gets the first TAG entry with configid 3. An
     * empty list gives "".
     */
    private String getLogotUrl(List<ArticleTag> articleTag, int dayorder, boolean isRead) {
        for (int j = 0; j < articleTag.size(); j++) {
            ArticleTag tag = articleTag.get(j);
            if (isRead) {
                if ("TAGREAD".equalsIgnoreCase(tag.category) && tag.configid == dayorder) {
                    return tag.option;
                }
            } else {
                if ("TAG".equalsIgnoreCase(tag.category) && tag.configid == dayorder) {
                    return tag.option;
                }
            }
        }
        return "";
    }

    private void savePaintedeggInfo() {
        // Writes the flag and today's formatted date that isShowPaintedeggDialog reads back, so
        // both keys and the date format must stay in step. commit writes synchronously.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("paintedegg_is_show", true);
        editor.putString("paintedegg_save_date", DateUtil.getFormatDate(System.currentTimeMillis()));
        editor.commit();
    }

    /**
     * Logged-in branch of the painted-egg check. Errors are ignored, so a failed request simply
     * shows no dialog.
     */
    private void getArticleReadRecord() {
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OKHttpArticleImpl.newInstance(mContext).getArticleReadRecord(userId, sid, new JHHttpSenderController.JHViewSenderCallback<ArticleReadDTO>() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(ArticleReadDTO response) {
                if (response != null) {
                    mArticleReadSize = response.read.size();
                    // The count must equal ARTICLE_COUNT exactly, so a larger count shows nothing.
                    // The shown-today check is repeated because this response arrives after
                    // onPageFinished made its own check.
                    if (mArticleReadSize == HomeFragment.ARTICLE_COUNT && !isShowPaintedeggDialog()) {
                        // Broadcasts to the home page, shows the dialog, then records that it was
                        // shown today.
                        modifyHomeArticlePaintedegg();
                        ArticlePaintedeggDialogFragment articlePaintedeggDialogFragment = ArticlePaintedeggDialogFragment.newInstance();
                        articlePaintedeggDialogFragment.show(getFragmentManager(), "");
                        savePaintedeggInfo();
                    }
                }
            }
        });
    }

    /**
     * 更新首页文章彩蛋
     */
    private void modifyHomeArticlePaintedegg() {
        Intent intent = new Intent();
        intent.setAction("com.junhuse.fm820.action.article_paintedegg");
        mContext.sendBroadcast(intent);
    }

    /**
     * Returns true only when the flag is stored and the stored date is the same day as today,
     * meaning the dialog was already shown today. On a first run the flag is false and the result
     * is false. If the dialog was shown yesterday, the dates differ and the result is false again,
     * allowing a new dialog.
     */
    private boolean isShowPaintedeggDialog() {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext);
        String dateLocal = sharedPreference.getString("paintedegg_save_date", "");
        boolean isShowPaintedegg = sharedPreference.getBoolean("paintedegg_is_show", false);
        String currentDate = DateUtil.getFormatDate(System.currentTimeMillis());
        boolean isShow = false;
        if (isShowPaintedegg) {
            isShow = DateUtil.isSameDay(dateLocal, currentDate);
        }
        return isShow;
    }

    private void loadArticleDetails(String id, String userId, String sid) {
        // The URL template takes the article id, user id and sid in that order.
        String url = String.format(RequestUrlUtils.WEB_URL_ARTICLE_DETAILS, id, userId, sid);
        mWebViewArticleDetails.getSettings().setJavaScriptEnabled(true);
        mWebViewArticleDetails.getSettings().setDefaultTextEncodingName("utf-8");
        mWebViewArticleDetails.setWebViewClient(new MyWebViewClient());
        // The bridge is added before loadUrl so page script can call goToComments and requestLogin
        // as soon as it runs. Each reload sets the client and the interface again.
        mWebViewArticleDetails.addJavascriptInterface(jsObject, "jsBridge");
        mWebViewArticleDetails.loadUrl(url);
    }

    /**
     * Guest branch of the painted-egg check: counts today's local read rows, which initView
     * inserts for standalone pages viewed without a login.
     */
    private void showLocalArticleReadRecord() {
        DBManager dbManager = new DBManager(mContext);
        String date = DateUtil.getCurrentDate();
        List<Article> articles = dbManager.queryArticleRecordByDay(date);
        Trace.i("---readSize=" + articles.size());
        // Same exact-equality rule and shown-today check as the server branch.
        if (articles.size() == HomeFragment.ARTICLE_COUNT && !isShowPaintedeggDialog()) {
            modifyHomeArticlePaintedegg();
            ArticlePaintedeggDialogFragment articlePaintedeggDialogFragment = ArticlePaintedeggDialogFragment.newInstance();
            articlePaintedeggDialogFragment.show(getFragmentManager(), "");
            savePaintedeggInfo();
        }
    }

    /**
     * Only the count label changes; on an error or a null response the previous count stays.
     */
    private void getArticleComments(final String articleId, final String blockId) {
        OKHttpArticleImpl.newInstance(mContext).getArticleComments(articleId, blockId, new JHHttpSenderController.JHViewSenderCallback<ArticleCommentDTO>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
            }

            @Override
            public void onResponse(ArticleCommentDTO response) {
                if (response != null) {
                    mTxtCommentsCount.setText(String.valueOf(response.count));
                }

            }
        });
    }

    private void setArticle() {
        if (mArticle != null) {
            // ImageLoader shows the default drawable until each image arrives.
            ImageLoader.getInstance().displayImage(mArticle.post, mImgActicle, ImageLoaderOptions.option(R.drawable.img_default_article));
            ImageLoader.getInstance().displayImage(mArticle.blockIconUrl, mImgBlockLogo, ImageLoaderOptions.option(R.drawable.icon_cricle_white));
        }
    }

    /**
     * Sends the praise for a comment id with the fixed value 1; the response is only logged and no
     * view state changes.
     */
    private void addArticleParise(String id) {
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OKHttpArticleImpl.newInstance(mContext).addArticleCommentPrise(userId, sid, id, 1, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
            }

            @Override
            public void onResponse(String response) {
                Trace.i("onResponse success");
            }
        });
    }

    Object jsObject = new Object() {

        // A guest is sent to login; otherwise the comment screen opens with the keyboard hidden.
        @JavascriptInterface
        public void goToComments() {
            if (!JHUserSession.isLogin()) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                enterComment(false);
            }
        }

        @JavascriptInterface
        public void requestLogin() {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }
    };

    /**
     * Shows the host's loading dialog while a page loads and, when loading ends, starts the
     * painted-egg read-count check.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mActivity.alertLoadingProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mActivity.dismissLoadingDialog();
            // Skips the read-count request entirely when the dialog was already shown today.
            if (!isShowPaintedeggDialog()) {
                if (JHUserSession.isLogin()) {
                    getArticleReadRecord();
                } else {
                    showLocalArticleReadRecord();
                }
            }
        }

    }


    /**
     * 返回
     */
    @Override
    public void onBackPress() {
        // Only the standalone screen returns the id, block id, favourite and read state as
        // RESULT_OK and finishes; in the home pager this method does nothing.
        if (!mIsFromHome) {
            Intent intent = new Intent();
            intent.putExtra("params_article_id", mArticle.id);
            intent.putExtra("params_article_block_id", mArticle.block_id);
            intent.putExtra("params_is_favourite", mArticle.isfavorite);
            intent.putExtra("params_is_read", mArticle.isread);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                // Unlike onBackPress, this button finishes the activity in both modes; a result is
                // set only on the standalone screen.
                if (!mIsFromHome) {
                    Intent intent = new Intent();
                    intent.putExtra("params_article_id", mArticle.id);
                    intent.putExtra("params_article_block_id", mArticle.block_id);
                    intent.putExtra("params_is_favourite", mArticle.isfavorite);
                    intent.putExtra("params_is_read", mArticle.isread);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                }
                mActivity.finish();
                break;
            case R.id.imgAllComments:
                // Opens the comment screen with the keyboard shown; a guest goes to login instead.
                if (!JHUserSession.isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    enterComment(true);
                }
                break;
            case R.id.imgArticleCollect:
                if (!JHUserSession.isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    if (JHUserSession.isLogin()) {
                        loadArticleDetails(mArticle.id, JHUserSession.userId, JHUserSession.sid);
                    } else {
                        return;
                    }
                } else if (mArticle.isfavorite) {
                    mArticle.isfavorite = false;
                    setCollectBackGround(mArticle.isfavorite);
                    cancelFavouriteArticle(mArticle.id, mArticle.block_id);
                } else {
                    mArticle.isfavorite = true;
                    setCollectBackGround(mArticle.isfavorite);
                    addFavouriteArticle(mArticle.id, mArticle.block_id);
                }
                break;
            case R.id.imgArticleShare:
                // Opens the share window anchored to the share icon.
                share();
                break;
        }
    }

    /**
     * 文章收藏状态
     */
    private void setCollectBackGround(boolean isfavorite) {
        // The selected drawable marks a favourite; this is used both for the immediate toggles and
        // for the reverts on error.
        if (isfavorite) {
            mImgArticleFavourite.setBackgroundResource(R.drawable.icon_article_collect_selected);
        } else {
            mImgArticleFavourite.setBackgroundResource(R.drawable.icon_article_collect);
        }
    }

    /**
     * 取消收藏文章
     */
    private void cancelFavouriteArticle(final String id, final String blockId) {
        // An error puts the favourite back to true. On success a toast is shown, and in the home
        // pager a broadcast tells the home page; the standalone screen instead reports through the
        // result intent on back.
        OKHttpMeCenterImpl.newInstance(mContext).cancelFavouriteList(JHUserSession.userId, JHUserSession.sid, id, blockId, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Trace.i("---The artilce  no collect failure" + errorInfo.errno);
                mArticle.isfavorite = true;
                setCollectBackGround(mArticle.isfavorite);
            }

            @Override
            public void onResponse(String response) {
                Toast.makeText(mContext, getString(R.string.msg_article_unavorite_successful), Toast.LENGTH_SHORT).show();
                if (mIsFromHome) {
                    sendBroadCastArticleFavourite(id, blockId, false);
                }
            }
        });
    }

    /**
     * 收藏文章
     */
    private void addFavouriteArticle(final String id, final String blockId) {
        // Mirror of cancelFavouriteArticle: an error puts the favourite back to false, and success
        // shows a toast and broadcasts only in the home pager.
        OKHttpMeCenterImpl.newInstance(mContext).addFavouriteList(JHUserSession.userId, JHUserSession.sid, id, blockId, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Trace.i("---The artilce collect Failure" + errorInfo.errno);
                mArticle.isfavorite = false;
                setCollectBackGround(mArticle.isfavorite);
            }

            @Override
            public void onResponse(String response) {
                Trace.i("----article successful");
                Toast.makeText(mContext, getString(R.string.msg_article_favorite_successful), Toast.LENGTH_SHORT).show();
                if (mIsFromHome) {
                    sendBroadCastArticleFavourite(id, blockId, true);
                }
            }
        });
    }

    /**
     * 更新首页文章收藏数据
     */
    private void sendBroadCastArticleFavourite(String id, String blockId, boolean isFavourite) {
        // Uses the same extra keys as the back result intent, adding the new favourite state.
        Intent intent = new Intent();
        intent.setAction("com.selmevia.fm820.action_article_collect");
        intent.putExtra("params_article_id", id);
        intent.putExtra("params_article_block_id", blockId);
        intent.putExtra("params_is_favourite", isFavourite);
        mContext.sendBroadcast(intent);
    }

    /**
     * 分享
     */
    private void share() {
        Article article = mArticle;
        // The local image path is the image folder plus the decimal hashCode of the post URL; for
        // example, a URL whose hashCode is -12345 gives "<folder>/-12345".
        final String path = FileUtil.getImageFolder() + "/" + String.valueOf(article.post.hashCode());
        final String webPage = "http://www.articles.example/index.php/mobile/article/" + article.id;
        final String title = article.title;
        final String desc = article.descs;
        // The share event is recorded when the window opens, before the user picks a target.
        StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_CONTENT, article.id);
        // The callback is set before the window is shown. Both targets share the same page, image,
        // title and description, and only the platform type differs.
        shareWindow.setCallBack(new ShareWindow.ShareCallBack() {
            @Override
            public void shareFriend() {
                ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_FRIEND, webPage, path, title, desc);
            }

            @Override
            public void shareCircle() {
                ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_CIRCLE, webPage, path, title, desc);
            }
        });
        shareWindow.showMoreWindow(mImgShare);
    }

    /**
     * Public so the bridge and the click handler can share it. It passes the article ids and the
     * keyboard choice, and always sets "params_is_normal" to true.
     */
    public void enterComment(boolean isShowKeyBoard) {
        Bundle bd = new Bundle();
        bd.putString("params_article_id", mArticle.id);
        bd.putString("params_article_block_id", mArticle.block_id);
        bd.putBoolean("params_keyboard_status", isShowKeyBoard);
        bd.putBoolean("params_is_normal", true);
        mActivity.launchScreen(ArticleDetailsCommentActivity.class, bd);
    }


    /**
     * Paging is delegated to the listener, which may be null. refreshComplete runs after 1000 ms
     * in either case, so the pull indicator always resets.
     */
    PtrDefaultHandler2 ptrDefaultHandler2 = new PtrDefaultHandler2() {
        @Override
        public void onLoadMoreBegin(final PtrFrameLayout frame) {
            if (mIArticlePageSeletcedListener != null) {
                mIArticlePageSeletcedListener.onCickNextPage();
            }
            mPtrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrClassicFrameLayout.refreshComplete();
                }
            }, 1000);
        }

        @Override
        public void onRefreshBegin(final PtrFrameLayout frame) {
            if (mIArticlePageSeletcedListener != null) {
                mIArticlePageSeletcedListener.onClickUpPage();
            }
            mPtrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrClassicFrameLayout.refreshComplete();
                }
            }, 1000);
        }
    };

    /**
     * 点赞
     */
    @Override
    public void onClickParise(String id) {
        // Callback from the comment adapter; a guest goes to login instead of sending the praise.
        if (!JHUserSession.isLogin()) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            addArticleParise(id);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROAD_CAST_ACTION_ARTICLE_COMMENT.equals(action)) {
                // The comment count is refreshed for every matching broadcast, even one without
                // extras.
                getArticleComments(mArticle.id, mArticle.block_id);
                if (intent.getExtras() != null) {
                    // The current mComment is the default, so a pending comment survives a
                    // broadcast that lacks the key.
                    mComment = intent.getExtras().getString(PARAMS_ARTICLE_COMMENTS, mComment);
                    String articleId = intent.getExtras().getString("params_article_id", "");
                    // The comment is pushed into the page only for a logged-in user, with
                    // non-empty text, when the broadcast's article id matches this page. Otherwise
                    // the whole page is reloaded.
                    if (JHUserSession.isLogin() && !TextUtils.isEmpty(mComment) && mArticle.id.equals(articleId)) {
                        // The comment reaches the page as a string literal that JSON.parse reads, so it stays data.
                        mWebViewArticleDetails.evaluateJavascript("refreshComments(JSON.parse(" + JSONObject.quote(mComment) + "))", null);
                        // Cleared after injection so a later broadcast without text does not
                        // insert it a second time.
                        mComment = null;
                    } else {
                        loadArticleDetails(mArticle.id, JHUserSession.userId, JHUserSession.sid);
                    }
                }
            }
        }
    };

    /**
     * Latest comment text waiting to be pushed into the page; null after it has been injected.
     */
    private String mComment;
    /**
     * Guards onStart so the receiver is registered only once however many times the fragment
     * starts.
     */
    private boolean mReceiverRegistered;


    /**
     * Set by the pager host; null is allowed because ptrDefaultHandler2 checks it before each
     * call.
     */
    public void setIArticlePageSeletcedListener(IArticlePageSelectedListener mIArticlePageSeletcedListener) {
        this.mIArticlePageSeletcedListener = mIArticlePageSeletcedListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        // The filter matches only the comment action, so the receiver ignores other broadcasts.
        intentFilter.addAction(BROAD_CAST_ACTION_ARTICLE_COMMENT);
        // Registered once: the comment broadcast comes while this page is stopped under the comment screen.
        if (!mReceiverRegistered) {
            IntentUtil.registerReceiver(mContext, receiver, intentFilter);
            mReceiverRegistered = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in the first onStart; until now the receiver keeps running
        // even while the page is stopped.
        mContext.unregisterReceiver(receiver);
    }

}
