/*
 * Shows one discovery block as a pull-to-refresh list under a header image, loading pages of
 * articles and, for the block whose id is SPICAL_BLOCK, pages of votes as well. Every load goes
 * through loadFindDetailListFromServer, which requests articles. For the special block the article
 * response chains into loadVoteList, then loadVoteById, then refreshVoteOptionUI, and currentPage
 * advances only at the end of that chain. Results are wrapped as FindDetailEntity rows for
 * FindDetailAdapter. Row taps open a detail screen chosen by row type, and onActivityResult copies
 * favorite and read state back into the matching row.
 */
package com.selmevia.fm820.activity;

import com.selmevia.fm820.utils.RequestUrlUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.ArticleVote;
import com.selmevia.fm820.Entity.BlockEntity;
import com.selmevia.fm820.Entity.FindArticleEntity;
import com.selmevia.fm820.Entity.FindArticleModel;
import com.selmevia.fm820.Entity.FindDetailEntity;
import com.selmevia.fm820.Entity.FindVoteEntity;
import com.selmevia.fm820.Entity.FindVoteModel;
import com.selmevia.fm820.Entity.FindVoteOptionEntity;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.FindDetailAdapter;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.Constants;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.utils.StatisticsUtils;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.CircleImageView;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;
import com.selmevia.fm820.wireless.OkHttpFindImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发现模块中更多下的Detail Activity
 */
public class FindDetailActivity extends BaseActivity implements View.OnClickListener {

    // 说点什么这个版块的id
    public static final int SPICAL_BLOCK = 8;
    /**
     * Block read from the "block" extra. Its id decides page size, request ids, row types and the
     * header name, so every later step relies on onReceiveArguments having run first.
     */
    private BlockEntity blockEntity;
    private ListView lvFindDetail;
    private ActionBar actionBar;
    private FindDetailAdapter findDetailAdapter;
    private PtrClassicFrameLayout frameLayout;
    private Context mContext;
    private ShareWindow shareWindow;

    /**
     * Zero-based page number sent with both article and vote requests. It is reset to 0 on
     * pull-down refresh and advanced only when a load finishes successfully, so a failed request
     * leaves the next load asking for the same page.
     */
    private int currentPage = 0;
    /**
     * Page size. onReceiveArguments lowers it to 5 for SPICAL_BLOCK, and both the article and the
     * vote request of that block send the same value.
     */
    private int limit       = 10;
    private String voteIdList = "";
    /**
     * Set once a vote page comes back empty. From then on, article responses for the special block
     * close the loading dialog before asking for votes. Nothing in this class sets it back to
     * false.
     */
    private boolean isfinishVoteList = false;

    @Override
    protected void onReceiveArguments(Bundle arguments) {
        blockEntity = (BlockEntity) arguments.getSerializable("block");
        if(blockEntity == null) {
        }
        // Integer.valueOf compares the id numerically, so "08" also counts as the special block,
        // while a non-numeric id throws NumberFormatException.
        if(Integer.valueOf(blockEntity.id) == SPICAL_BLOCK) {
            limit = 5;
        }
    }

    @Override
    protected void onSetContentView() {
        // onInitilizeView and every callback read mContext, so this must run before them.
        mContext = this;
        setContentView(R.layout.activity_find_detail);
    }

    @Override
    protected void onInitilizeView() {
        // Adapter and share window are created here because setListener registers callbacks on
        // both.
        findDetailAdapter = new FindDetailAdapter(mContext);
        shareWindow = new ShareWindow(this);
        shareWindow.init();

        actionBar = (ActionBar) findViewById(R.id.ab_back_left);
        lvFindDetail = (ListView) findViewById(R.id.lv_find_detail_list);
        frameLayout = (PtrClassicFrameLayout) findViewById(R.id.cube_frame_layout);

        // The header is added before the adapter is set and takes ListView position 0, which is
        // why startDetailPage subtracts one.
        setHeadForLisView();
        lvFindDetail.setAdapter(findDetailAdapter);
        // BOTH enables pull-down refresh and pull-up load-more, and ptrDefaultHandler2 handles
        // each direction.
        frameLayout.setMode(PtrFrameLayout.Mode.BOTH);

        setListener();
        // The first page is requested right away with currentPage at 0.
        loadFindDetailListFromServer();
    }

    /**
     * 加载数据列表
     */
    public void loadFindDetailListFromServer() {
        // The loading dialog is shown for every load, including pulls. The response and error
        // callbacks further down close it.
        alertLoadingProgress(true);
        loadNormalOrCommentArticleList(blockEntity.id);
    }

    /**
     * Builds the header from blockEntity, so it needs onReceiveArguments to have set it.
     * onInitilizeView calls it once.
     */
    public void setHeadForLisView() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout headView = (RelativeLayout)inflater.inflate(R.layout.block_item, null);
        RelativeLayout contentLayout = (RelativeLayout)headView.findViewById(R.id.rl_content_layout);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
        // Height follows a 16:9 ratio of screen width. A 1080-pixel-wide screen gives 1080*9/16 =
        // 607 after integer division.
        params.height = (ScreenWindowUtil.getScreenWidth(mContext) * 9) / 16;
        contentLayout.setLayoutParams(params);

        ImageView ivBlock = (ImageView)headView.findViewById(R.id.iv_block);
        CircleImageView civIconUrl = (CircleImageView) headView.findViewById(R.id.civ_icon_url);
        TextView tvName = (TextView) headView.findViewById(R.id.tv_name);
        TextView tvDesc = (TextView) headView.findViewById(R.id.tv_desc);

        ImageLoader.getInstance().displayImage(blockEntity.posturl, ivBlock,
                                                ImageLoaderOptions.option(R.drawable.favourite_band_default));
        // 说点什么的输出
        if(Integer.valueOf(blockEntity.id) == SPICAL_BLOCK) {
            // This overwrites the name on the shared blockEntity, so refreshActionBarAlpha later
            // shows the same title.
            blockEntity.name = "说点什么";
        }

        // The typeface is loaded from assets each time the header is built and is applied to both
        // name and description.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/fzsongkebenxiukais_r_gb.ttf");
        tvName.setTypeface(typeFace);
        tvDesc.setTypeface(typeFace);

        civIconUrl.setVisibility(View.GONE);
        tvName.setText(blockEntity.name);
        tvDesc.setVisibility(View.VISIBLE);tvDesc.setText(blockEntity.descs);

        lvFindDetail.addHeaderView(headView);
    }

    private void setListener() {
        frameLayout.setPtrHandler(ptrDefaultHandler2);
        actionBar.setOnClickListener(this);
        findDetailAdapter.setFindShareCallback(new FindDetailAdapter.FindCallback() {
            @Override
            public void onClickShare(View v, FindDetailEntity findDetailEntity) {
                shareFindDetail(v, findDetailEntity);
            }

            @Override
            public void onClickCollect(int position, View v, FindDetailEntity findDetailEntity) {
                // Collecting needs a login session. Without one the login screen opens and the row
                // is left unchanged.
                if (!JHUserSession.isLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    // The row's current isfavorite decides between cancel and add. The
                    // adapter-supplied position is passed on as an index into the adapter list.
                    if (findDetailEntity.isfavorite) {
                        loadCancelFavouriteServer(position, findDetailEntity);
                    } else {
                        loadAddFavoriteToServer(position, findDetailEntity);
                    }
                }

            }
        });
        lvFindDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startDetailPage(position);
            }
        });

        lvFindDetail.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The action bar look follows the first visible ListView position, where 0 is the
                // header.
                refreshActionBarAlpha(firstVisibleItem);
            }
        });
    }

    private void refreshActionBarAlpha(int firstVisibleItem) {
        // While the header is at the top, the bar is fully transparent, with a white back icon and
        // no title.
        if(firstVisibleItem == 0) {
            // 若滑动到第一项。ActionBar透明
            actionBar.setBackgroundForActionBar(R.color.transent);
            actionBar.setAlphaForBackground(0);
            actionBar.setLeftFirstImage(R.drawable.icon_nav_white);
            actionBar.setTitle("");
        } else {
            actionBar.setTitle(blockEntity.name);
            actionBar.setLeftFirstImage(R.drawable.icon_nav_back);
            // Opacity ramps over three rows. First item 1 gives 1/3 and alpha 85, and 2 gives 170.
            // At 3 or more the value clamps to 1, giving alpha 255, and the bottom line is shown.
            float weightValue = firstVisibleItem / 3f;
            if(weightValue >= 1.0f) {
                weightValue = 1f;
                actionBar.setBottomLineVisibility(View.VISIBLE);
            } else {
                actionBar.setBottomLineVisibility(View.GONE);
            }

            int alpha = (int)(weightValue * 255);
            actionBar.setBackgroundForActionBar(R.color.white);
            actionBar.setAlphaForBackground(alpha);
        }
    }

    private void startDetailPage(int position) {
        // Position 0 is the header and is ignored. Other positions shift down by one into the
        // adapter list, so position 3 reads list index 2.
        if(position > 0) {
            FindDetailEntity detailEntity = (FindDetailEntity) findDetailAdapter.getList().get(position - 1);
            // NORMAL and COMMENT rows open article screens through jumpPage. Any other type is
            // treated as a vote and built from findVoteEntity.
            if(detailEntity.articleType == FindDetailEntity.ArticleType.NORMAL_ARTICLE) {
                jumpPage(ArticleDetailsAloneActivity.class, detailEntity);
            } else if(detailEntity.articleType == FindDetailEntity.ArticleType.COMMENT_ARTICLE){
                jumpPage(ArticleSpitDetailsActivity.class, detailEntity);
            } else {
                Intent intent = new Intent(mContext, ArticleVoteDetailsActivity.class);
                // Vote details receive an ArticleVote copy of the vote fields, with readcount
                // passed as a string. This screen is started without a result, so no state comes
                // back.
                ArticleVote articleVote = ArticleVote.cloneObjectArticleVote(detailEntity.findVoteEntity.fm820vote_id,detailEntity.findVoteEntity.publishtime,detailEntity.findVoteEntity.vote_id,
                        detailEntity.findVoteEntity.block_id, detailEntity.findVoteEntity.block_name,
                        String.valueOf(detailEntity.findVoteEntity.readcount),
                        detailEntity.findVoteEntity.isfavorite, detailEntity.findVoteEntity.isread);
                intent.putExtra("params_article_vote", articleVote);
                startActivity(intent);
            }
        }

    }

    private void jumpPage(Class<?> classs, FindDetailEntity detailEntity) {
        Intent intent = new Intent(this, classs);
        // Article fields come from findArticleEntity, but the favorite and read flags come from
        // the row itself, which the favorite callbacks and onActivityResult keep current.
        Article article = Article.cloneArticleObject(detailEntity.findArticleEntity.id, detailEntity.findArticleEntity.block_id,
                detailEntity.findArticleEntity.title, detailEntity.findArticleEntity.descs,
                detailEntity.findArticleEntity.post, detailEntity.findArticleEntity.dayorder,
                detailEntity.findArticleEntity.block_name,
                String.valueOf(detailEntity.findArticleEntity.readcount),
                detailEntity.isfavorite, detailEntity.isread
        );
        intent.putExtra("params_article", article);
        // This request code is matched in onActivityResult so that favorite and read state can be
        // copied back. Vote details are opened with startActivity and return nothing.
        startActivityForResult(intent, Constants.ARTICLE_REQUEST_CODE);
    }

    /**
     * 点击分享按钮
     */
    private void shareFindDetail(View v, FindDetailEntity findDetailEntity) {
        // The share window only opens if both id and shareUrl end up non-blank after the branches
        // below.
        String shareUrl = "";
        int post = 0;
        String id = "";

        if(findDetailEntity.articleType == FindDetailEntity.ArticleType.NORMAL_ARTICLE) {
            shareUrl = RequestUrlUtils.SHARE_ARTICLE_URL;
            // The hashCode of the post string names the image file under FileUtil.getImageFolder()
            // that is passed to ShareUtils as the picture.
            post = findDetailEntity.findArticleEntity.post.hashCode();
            id = findDetailEntity.findArticleEntity.id;
            // title and descs are copied onto the row so that the share callbacks read them the
            // same way for every row type.
            findDetailEntity.title = findDetailEntity.findArticleEntity.title;
            findDetailEntity.descs = findDetailEntity.findArticleEntity.descs;

            // 统计分享点击事件
            StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_CONTENT, id);
        } else if(findDetailEntity.articleType == FindDetailEntity.ArticleType.COMMENT_ARTICLE) {
            shareUrl = RequestUrlUtils.SHARE_TUCAO_URL;
            post = findDetailEntity.findArticleEntity.post.hashCode();
            id = findDetailEntity.findArticleEntity.id;
            findDetailEntity.title = findDetailEntity.findArticleEntity.title;
            findDetailEntity.descs = findDetailEntity.findArticleEntity.descs;

            // 统计分享点击事件
            StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_CONTENT, id);

        } else {
            // Votes take picture, title and text from the option entity filled in by
            // refreshVoteOptionUI. The URL id is the publish time converted by DateUtil, while the
            // statistics event gets the row id.
            shareUrl = RequestUrlUtils.SHARE_VOTE_URL;
            post = findDetailEntity.findVoteEntity.findVoteOptionEntity.post.hashCode();
            id = DateUtil.transferFormatToDate(findDetailEntity.findVoteEntity.publishtime);
            findDetailEntity.title = findDetailEntity.findVoteEntity.findVoteOptionEntity.title;
            findDetailEntity.descs = findDetailEntity.findVoteEntity.findVoteOptionEntity.descs;

            // 统计分享点击事件
            StatisticsUtils.setShareEvent(StatisticsUtils.ShareType.FLAG_VOTE, findDetailEntity.id);
        }

        // If either the id or the URL is blank, nothing is shown.
        if (!StringUtils.isBlank(id) && !StringUtils.isBlank(shareUrl)) {
            //  share the picture
            final String path = FileUtil.getImageFolder() + "/" + String.valueOf(post);
            // The page URL is the base URL with the id appended directly, with no separator added.
            final String shareWebPageUrl = shareUrl + id;
            // The callback is replaced on every share, so the window always acts on the last row
            // tapped.
            shareWindow.setCallBack(new ShareWindow.ShareCallBack() {
                @Override
                public void shareFriend() {
                    ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_FRIEND,
                            shareWebPageUrl, path, findDetailEntity.title, findDetailEntity.descs);
                }

                @Override
                public void shareCircle() {
                    ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_CIRCLE,
                            shareWebPageUrl, path, findDetailEntity.title, findDetailEntity.descs);

                }
            });
            // The window is anchored to the action bar, not to the tapped view v.
            shareWindow.showMoreWindow(actionBar);
            return;
        }


    }
    /**
     * 加载不是说点什么的article
     */
    public void loadNormalOrCommentArticleList(String block_id) {
        // The special block's articles are requested under a different server id, while
        // loadVoteList still sends blockEntity.id.
        if(Integer.valueOf(block_id) == SPICAL_BLOCK) {
            block_id = "9"; // 服务器的说点什么的接口id
        }
        OkHttpFindImpl.newInstance(mContext).getFindDetail(JHUserSession.userId, JHUserSession.sid,
                block_id, String.valueOf(currentPage), String.valueOf(limit),
                new JHHttpSenderController.JHViewSenderCallback<FindArticleModel>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        // On failure both indicators stop and currentPage stays the same, so the
                        // next pull retries this page.
                        dismissLoadingDialog();
                        frameLayout.refreshComplete();
                    }

                    @Override
                    public void onResponse(FindArticleModel response) {
                        // An empty article list still reaches modifyList and the paging steps
                        // below.
                        ArrayList<FindArticleEntity> articleList = response.article;
                        ArrayList<FindDetailEntity> findDetailList = new ArrayList<>();

                        // Each server article becomes one row. Its type is COMMENT_ARTICLE when
                        // the block id string is "8" and NORMAL_ARTICLE otherwise.
                        for (int i = 0; i < articleList.size(); i++) {
                            FindDetailEntity findDetailEntity = new FindDetailEntity();
                            if(blockEntity.id.equals("8")) {
                                findDetailEntity.articleType = FindDetailEntity.ArticleType.COMMENT_ARTICLE;
                            } else {
                                findDetailEntity.articleType = FindDetailEntity.ArticleType.NORMAL_ARTICLE;
                            }
                            findDetailEntity.id = articleList.get(i).id;
                            findDetailEntity.post = articleList.get(i).post;
                            findDetailEntity.block_id = articleList.get(i).block_id ;
                            findDetailEntity.isfavorite = articleList.get(i).isfavorite;
                            findDetailEntity.isread = articleList.get(i).isread;
                            findDetailEntity.readcount = articleList.get(i).readcount;
                            findDetailEntity.findArticleEntity = articleList.get(i);
                            findDetailList.add(findDetailEntity);
                        }
                        // A page's articles are handed to the adapter before its vote request
                        // starts.
                        findDetailAdapter.modifyList(findDetailList);
                        // Other blocks finish the page here. For the special block the page is not
                        // counted yet, and the refresh indicator is left to the vote chain. Once
                        // the vote list has ended, the dialog is closed here instead.
                        if(!blockEntity.id.equals("8")) {
                            dismissLoadingDialog();
                            currentPage++;
                            frameLayout.refreshComplete();
                        } else {
                            if(isfinishVoteList) {
                                dismissLoadingDialog();
                            }
                            // 说点什么的投票列表
                            loadVoteList();
                        }


                    }
                });
    }

    /**
     * 加载说点什么的投票列表 两次http请求而来
     */
    public void loadVoteList() {
        // Votes are paged with the same currentPage and limit as the articles just loaded.
        OkHttpFindImpl.newInstance(mContext).getVoteList(JHUserSession.userId, JHUserSession.sid,
                blockEntity.id, String.valueOf(currentPage), String.valueOf(limit), new JHHttpSenderController.JHViewSenderCallback<FindVoteModel>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Trace.e("load vote list failed");
                dismissLoadingDialog();
                frameLayout.refreshComplete();

            }

            @Override
            public void onResponse(FindVoteModel response) {
                ArrayList<FindVoteEntity> findVoteList = response.fm820vote;
                ArrayList<FindDetailEntity> findDetailList = new ArrayList<>();
                for(int i = 0; i < findVoteList.size(); i++) {
                    // Ids are stored with a leading comma; for votes 12 and 15 the string becomes
                    // ",12,15". It is cleared at the start of refreshVoteOptionUI or when the
                    // vote-info request fails, so ids keep adding up until that request ends.
                    voteIdList += "," + findVoteList.get(i).vote_id;
                    FindDetailEntity findDetailEntity = new FindDetailEntity();
                    findDetailEntity.articleType = FindDetailEntity.ArticleType.VOTE_ARTICLE;
                    findDetailEntity.id = findVoteList.get(i).fm820vote_id;
                    findDetailEntity.block_id = findVoteList.get(i).block_id;
                    findDetailEntity.isfavorite = findVoteList.get(i).isfavorite;
                    findDetailEntity.isread = findVoteList.get(i).isread;
                    findDetailEntity.readcount = findVoteList.get(i).readcount;
                    findDetailEntity.findVoteEntity = findVoteList.get(i);
                    findDetailList.add(findDetailEntity);
                }
                // An empty vote page ends the chain here: it marks the vote list finished,
                // advances the page and stops the indicators.
                if(response.fm820vote.size() == 0) {
                    dismissLoadingDialog();
                    isfinishVoteList = true;
                    currentPage++;
                    frameLayout.refreshComplete();
                } else {
                    // Otherwise the accumulated id string, such as ",12,15", is sent to fetch
                    // option details for those votes.
                    loadVoteById(voteIdList, findDetailList);
                }

            }
        });
    }

    /**
     * Fetches option details for the ids in vote_id and passes them, together with the pending
     * rows, to refreshVoteOptionUI. The rows are only shown if this request succeeds.
     */
    public void loadVoteById(String vote_id, final ArrayList<FindDetailEntity> findDetailList) {

        OkHttpFindImpl.newInstance(mContext).getVoteInfo(vote_id, new JHHttpSenderController.JHViewSenderCallback<ArrayList<FindVoteOptionEntity>>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // The ids of this page are dropped, as refreshVoteOptionUI drops them on success.
                voteIdList = "";
                dismissLoadingDialog();
                frameLayout.refreshComplete();
            }

            @Override
            public void onResponse(ArrayList<FindVoteOptionEntity> response) {
                // The dialog is closed before the rows are merged, even when the response turns
                // out empty.
                dismissLoadingDialog();
                refreshVoteOptionUI(response, findDetailList);
            }
        });
    }

    private void refreshVoteOptionUI(ArrayList<FindVoteOptionEntity> response,
                                     ArrayList<FindDetailEntity> findDetailList) {

        // Cleared first so that the next vote page builds a fresh id string.
        voteIdList = "";
        // When the vote-info response is empty, nothing is added, but the page still advances
        // past the articles already shown and the refresh indicator is stopped.
        if(response.size() == 0) {
            currentPage++;
            frameLayout.refreshComplete();
            return;
        } else {
            // Rows are indexed by vote_id, so a later row with the same id replaces an earlier one
            // in the map.
            HashMap<String, FindDetailEntity> map = new HashMap<>();
            for (int i = 0; i < findDetailList.size(); i++) {
                map.put(findDetailList.get(i).findVoteEntity.vote_id, findDetailList.get(i));
            }

            List<FindDetailEntity> list = new ArrayList<>();
            // Output follows the response order and keeps only rows whose vote_id came back, so a
            // vote without option details is not shown. Each kept row takes its post from the
            // option entity.
            for (int i = 0; i < response.size(); i++) {
                if(map.containsKey(response.get(i).vote_id)) {
                    FindDetailEntity findDetailEntity = map.get(response.get(i).vote_id);
                    findDetailEntity.findVoteEntity.findVoteOptionEntity = response.get(i);
                    findDetailEntity.post = findDetailEntity.findVoteEntity.findVoteOptionEntity.post;
                    list.add(findDetailEntity);
                }

            }
            currentPage++;
            findDetailAdapter.modifyList(list);
            frameLayout.refreshComplete();
        }
    }

    /**
     * 调用取消收藏接口。
     * @param position  需要更改的位置
     * @param entity 需要更改的实体
     */
    public void loadCancelFavouriteServer(final int position, FindDetailEntity entity) {
        // On success the adapter row at position is marked not favorite. On failure only a network
        // message appears and the row keeps its state.
        OKHttpMeCenterImpl.newInstance(mContext).cancelFavouriteList(JHUserSession.userId,
                JHUserSession.sid, entity.id, entity.block_id,
                new JHHttpSenderController.JHViewSenderCallback<String>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Toast.makeText(mContext, mContext.getString(R.string.net_error_message_without_code), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // position indexes the adapter list directly, with no header offset.
                        List<FindDetailEntity> list = findDetailAdapter.getList();
                        list.get(position).isfavorite = false;
                        findDetailAdapter.notifyDataSetChanged();
                        Toast.makeText(mContext, mContext.getString(R.string.msg_article_unavorite_successful), Toast.LENGTH_SHORT).show();

                    }
                });
    }

    /**
     * 调用添加收藏接口。
     * @param position  需要更改的位置
     * @param entity 需要更改的实体
     */
    public void loadAddFavoriteToServer(final int position, FindDetailEntity entity) {
        // Mirrors the cancel call: on success the toast shows first, then the row at position
        // becomes favorite and the list redraws.
        OKHttpMeCenterImpl.newInstance(mContext).addFavouriteList(JHUserSession.userId,
                JHUserSession.sid, entity.id, entity.block_id,
                new JHHttpSenderController.JHViewSenderCallback<String>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Toast.makeText(mContext, mContext.getString(R.string.net_error_message_without_code), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Toast.makeText(mContext,
                                mContext.getString(R.string.msg_article_favorite_successful),
                                Toast.LENGTH_SHORT).show();
                        List<FindDetailEntity> list = findDetailAdapter.getList();
                        list.get(position).isfavorite = true;
                        findDetailAdapter.notifyDataSetChanged();
                    }
                });
    }

    //***************************************************************************
    //** 下拉刷新
    //***************************************************************************

    /**
     * 下拉刷新的监听器
     */
    PtrDefaultHandler2 ptrDefaultHandler2 = new PtrDefaultHandler2() {
        // Load-more keeps currentPage and the existing rows and asks for the next page.
        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // 加载更多
            loadFindDetailListFromServer();
        }

        // Refresh restarts at page 0 and empties the adapter before loading, so old rows are not
        // kept.
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // 刷新开始
            currentPage = 0;
            findDetailAdapter.cleanList();
            loadFindDetailListFromServer();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries extras is used. A cancelled detail screen changes
        // nothing.
        if(resultCode == Activity.RESULT_OK) {
            if(data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }

            // Only article details return through this code. A row matches when both its id and
            // block id equal the returned extras. Missing extras default to empty strings, which
            // match only rows with empty ids.
            if (requestCode == Constants.ARTICLE_REQUEST_CODE) {
                String findDetailId = bundle.getString("params_article_id", "");
                String findDetailBlockId = bundle.getString("params_article_block_id", "");
                List<FindDetailEntity> list = findDetailAdapter.getList();
                for(int i = 0; i < list.size(); i++) {
                    FindDetailEntity entity = list.get(i);
                    if(findDetailId.equals(entity.id) && findDetailBlockId.equals(entity.block_id)) {
                        list.get(i).isfavorite = bundle.getBoolean("params_is_favourite", false);
                        list.get(i).isread = bundle.getBoolean("params_is_read", false);
                        // The read count goes up by one locally on each return, and only the first
                        // matching row is updated.
                        list.get(i).readcount = list.get(i).readcount + 1;
                        findDetailAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only a view whose id is left_back closes the screen. Any other id falls through with no
        // action.
        switch (v.getId()) {
        case R.id.left_back:
            finish();
        }
    }
}
