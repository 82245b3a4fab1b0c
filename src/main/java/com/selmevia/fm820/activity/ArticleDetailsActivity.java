/*
 * Shows a list of articles as vertically swiped pages, one ArticleDetailsFragment per article,
 * starting at a chosen index. Each time a page is selected, the article is reported read to the
 * server; a guest also gets a local database record and an immediate broadcast, while a logged-in
 * user's broadcast waits for the server call to succeed. The current index is tracked by the page
 * listener and used by the fragments' previous and next callbacks.
 */
package com.selmevia.fm820.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.DirectionalViewPager;
import android.support.v4.view.ViewPager;
import android.view.animation.AccelerateInterpolator;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.ArticleFragmentAdapter;
import com.selmevia.fm820.common.IArticlePageSelectedListener;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.db.DBManager;
import com.selmevia.fm820.dto.ArticleSpitDTO;
import com.selmevia.fm820.dto.ArticleVoteInfoDTO;
import com.selmevia.fm820.fragment.ArticleDetailsFragment;
import com.selmevia.fm820.view.FixedSpeedScroller;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ArticleDetailsActivity extends BaseActivity implements IArticlePageSelectedListener {
    public static final String TAG = "ArticleDetailsActivity";
    public static final String PARAMS_ARTICLE = "params_article";
    public static final String PARAMS_ARTICLE_ID = "params_article_id";
    public static final String PARAMS_ARTICLE_BLOCK_ID = "params_article_block_id";
    public static final String PARAMS_ARTICLE_LIST = "params_article_list";
    public static final String PARAMS_ARTICLE_SIZE = "params_article_size";
    public static final String PARAMS_ARTICLE_SQLIT = "params_article_sqlit";
    public static final String PARAMS_ARTICLE_VOTE = "params_article_vote";
    public static final String PARAMS_ARTICLE_IS_READ = "params_is_read";
    public static final String PARAMS_ARTICLE_IS_FAVOURITE = "params_is_favourite";
    public static final String PARAMS_ARTICLE_IS_NORMAL = "params_is_normal";
    public static final String PARAMS_ARTICLE_CURRENT_ITEM = "params_article_current_item";

    private ArticleFragmentAdapter mArticleFragmentAdapter;
    private DirectionalViewPager mDirectionalViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private ArrayList<Article> mListArticle = new ArrayList<Article>();
    private ArticleSpitDTO mArticleSpitDTO;//吐槽
    private ArticleVoteInfoDTO mArticleVoteInfoDTO;//投票
    /**
     * Index of the selected page, updated by the page listener and read by onClickUpPage and
     * onCickNextPage.
     */
    private int mCurrentItem;

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // Stored first so later previous and next moves step from the page now shown.
            mCurrentItem = position;
            Article article = mListArticle.get(position);
            boolean isLogin = JHUserSession.isLogin();
            // Without a login the read is saved in the local database and broadcast at once; with
            // a login the broadcast is sent by readArticle only after the server answers
            // successfully.
            if (!isLogin) {
                DBManager dbManager = new DBManager(ArticleDetailsActivity.this);
                dbManager.insertArtileRecordColum(article.id, article.block_id);
                notifyArticleRecord(article.id, article.block_id);
            }
            // The server read call runs whether or not the user is logged in.
            readArticle(article.id, article.block_id, isLogin);
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    @Override
    protected void onReceiveArguments(Bundle bun) {
        mListArticle = (ArrayList<Article>) bun.getSerializable(PARAMS_ARTICLE_LIST);
        mArticleSpitDTO = (ArticleSpitDTO) bun.getSerializable(PARAMS_ARTICLE_SQLIT);
        mArticleVoteInfoDTO = (ArticleVoteInfoDTO) bun.getSerializable(PARAMS_ARTICLE_VOTE);
        // Bundle.getInt gives 0 when the key is absent, so the pager then opens on the first
        // article.
        mCurrentItem = bun.getInt(PARAMS_ARTICLE_CURRENT_ITEM);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.act_article_details);
    }

    @Override
    protected void onInitilizeView() {
        // One fragment per article, in list order, so fragment index equals article index; this
        // activity receives each fragment's previous and next clicks.
        for (int i = 0; i < mListArticle.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(PARAMS_ARTICLE, mListArticle.get(i));
            bundle.putBoolean("params_article_home", true);
            ArticleDetailsFragment articleDetailsFragment = ArticleDetailsFragment.newInstance(bundle);
            articleDetailsFragment.setIArticlePageSeletcedListener(this);
            mFragments.add(articleDetailsFragment);
        }

        mDirectionalViewPager = (DirectionalViewPager) findViewById(R.id.directionalViewPager);

        mArticleFragmentAdapter = new ArticleFragmentAdapter(getSupportFragmentManager(), mFragments);
        mDirectionalViewPager.setAdapter(mArticleFragmentAdapter);
        mDirectionalViewPager.setOnPageChangeListener(onPageChangeListener);
        // Vertical orientation makes pages move up and down instead of sideways.
        mDirectionalViewPager.setOrientation(DirectionalViewPager.VERTICAL);
        mDirectionalViewPager.setCurrentItem(mCurrentItem, false);
        // A new pager already sits on item 0, so setCurrentItem(0) does not count as a page change
        // and the listener would not fire; it is called by hand, posted to the view's queue so it
        // runs after this setup finishes.
        if (mCurrentItem == 0) {
            mDirectionalViewPager.post(new Runnable() {
                @Override
                public void run() {
                    onPageChangeListener.onPageSelected(mCurrentItem);
                }
            });
        }

        // Swaps the pager's private mScroller for a FixedSpeedScroller with an accelerating curve,
        // changing how page changes animate; if the field cannot be set, the pager keeps its own
        // scroller.
        try {
            Field scrollerField = DirectionalViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(this, new AccelerateInterpolator());
            scrollerField.set(mDirectionalViewPager, scroller);
        }catch(Exception e){}
    }


    /**
     * Sends a broadcast with action com.selmevia.fm820.action_article_record carrying the article
     * id and block id under the PARAMS_ARTICLE_ID and PARAMS_ARTICLE_BLOCK_ID keys.
     */
    private void notifyArticleRecord(String article_id, String block_id) {
        Intent intent = new Intent();
        intent.setAction("com.selmevia.fm820.action_article_record");
        intent.putExtra(PARAMS_ARTICLE_ID, article_id);
        intent.putExtra(PARAMS_ARTICLE_BLOCK_ID, block_id);
        sendBroadcast(intent);
    }

    /**
     * Reports the article as read; isLogin is captured so the success callback knows whether to
     * broadcast, since the guest path has already done so.
     */
    private void readArticle(final String article_id, final String block_id, final boolean isLogin) {
        String u_id = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OKHttpArticleImpl.newInstance(this).readArtile(u_id, sid, article_id, block_id, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Trace.i("-----read error---");
            }

            @Override
            public void onResponse(String response) {
                Trace.w("-----read success---");
                if (isLogin) {
                    notifyArticleRecord(article_id, block_id);
                }
            }
        });
    }

    /**
     * Writes the same local read record as the guest path in the page listener.
     */
    public void saveActicleRecord(String article_id, String block_id) {
        DBManager dbManager = new DBManager(this);
        dbManager.insertArtileRecordColum(article_id, block_id);
    }

    @Override
    public void onClickUpPage() {
        mDirectionalViewPager.setCurrentItem(mCurrentItem - 1);
    }

    @Override
    public void onCickNextPage() {
        // Stops at the last page: with five fragments, index 4 is not advanced to 5.
        if (mCurrentItem != mFragments.size()-1) {
            mDirectionalViewPager.setCurrentItem(mCurrentItem + 1);
        }
    }
}
