/*
 * Shows the signed-in user's favourites as an expandable list of groups, with a pinned header
 * naming the first visible group, pull-to-refresh and load-more. Each resume fetches the article
 * config, keeps the tags whose category is "TAG" for the adapter, then reloads favourites from
 * page 0. Server replies are appended to a list the adapter shares, and setContentView expands the
 * groups and switches between the list and the blank page. Single deletes come from the adapter
 * and batch deletes from selected children, and each successful delete reloads the list from the
 * start. The paging counter is shared by the refresh, load-more and error paths.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.ArticleConfig;
import com.selmevia.fm820.Entity.ArticleTag;
import com.selmevia.fm820.Entity.FavouriteEntity;
import com.selmevia.fm820.Entity.FavouriteGroupEntity;
import com.selmevia.fm820.Entity.Favourites;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.FavoriteAdapter;
import com.selmevia.fm820.utils.Constants;
import com.selmevia.fm820.utils.DateFormatUtil;
import com.selmevia.fm820.utils.StringUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.BlankPage;
import com.selmevia.fm820.view.MButton;
import com.selmevia.fm820.view.PinnedHeaderExpandableListView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen logic for the favourites list; the lists, paging counter and session values below are
 * shared by every callback in this class.
 */
public class FavouriteActivity extends BaseActivity implements View.OnClickListener {
    private ActionBar actionBar;
    private BlankPage blankPage;
    private Context mContext;
    private MButton btnDelete;
    private LinearLayout deleteLayout;
    private FavoriteAdapter adapter;
    private PinnedHeaderExpandableListView expandableListView;
    private PtrClassicFrameLayout frameLayout;
    // 收藏文章或资讯
    private List<FavouriteGroupEntity> groupEntityList;
    // 专辑标签
    private List<ArticleTag> articleTagList = null;
    /**
     * Page index sent as the skip argument; it is 0 after a refresh, goes up by one per load-more
     * and down by one when a later page fails.
     */
    private int currentPage = 0;
    /**
     * Read once from the session in onSetContentView and sent with every request made by this
     * screen.
     */
    private String sid = "";
    private String userId = "";
    /**
     * Page size sent with every list request.
     */
    private int limit = 20;

    @Override
    protected void onReceiveArguments(Bundle extras) {

    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_favourite);
        mContext = this;
        // The session values are copied here once, so a later change to the session is not seen by
        // this screen.
        sid = JHUserSession.shareInstance().sid;
        userId = JHUserSession.shareInstance().userId;
    }

    @Override
    protected void onInitilizeView() {
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the article detail screen, so the list
        // is always reloaded from page 0 at that point.
        loadConfigDataForServer();
    }

    private void initView() {
        // Both lists must exist before the adapter is built, because the adapter keeps these
        // references.
        articleTagList = new ArrayList<>();
        groupEntityList = new ArrayList<>();
        actionBar = (ActionBar) findViewById(R.id.ab_favourite_title);
        actionBar.setBottomLineVisibility(View.VISIBLE);
        actionBar.setRightTextStyle(R.style.text_f_34_6788A8);
        blankPage = (BlankPage) findViewById(R.id.blank_favourite);
        btnDelete = (MButton) findViewById(R.id.btn_delete);
        deleteLayout = (LinearLayout) findViewById(R.id.ll_delete);
        frameLayout = (PtrClassicFrameLayout) findViewById(R.id.cube_favorite_frame_layout);
        expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandableListView);
        adapter = new FavoriteAdapter(this, groupEntityList, articleTagList);
        expandableListView.setAdapter(adapter);
        setListener();
    }

    private void setListener() {
        // Pull-down calls refreshContentView and pull-up loads the next page, through the handler
        // defined at the end of the class.
        frameLayout.setPtrHandler(ptrDefaultHandler2);
        actionBar.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // 更新组标题数据
        updateHeaderOfExpandListView();
        // 禁用ExpandableListView的点击事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Consuming the group click keeps groups from collapsing, so the expansion done in
                // setContentView stays in place.
                return true;
            }
        }, false);
        adapter.setOnSwipeChildClickListener(new FavoriteAdapter.OnSwipeChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });
        adapter.setFavoriteListener(new FavoriteAdapter.FavoriteListener() {
            @Override
            public void deleteFavorite(FavouriteEntity entity) {
                // One id is sent; on success the callback reloads the whole list.
                loadDeleteFavoriteOnServer(userId, sid, entity.favorite_id);
            }
        });
        // ExpandableListView的点击事件设置
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The tapped child is turned into an Article and handed to the detail screen under
                // the "params_article" key.
                FavouriteEntity entity = adapter.getChild(groupPosition, childPosition);
                Intent intent = new Intent(mContext, ArticleDetailsAloneActivity.class);
                Article article = Article.cloneArticleObject(entity.content_id, entity.block_id,
                        entity.title, entity.descs, entity.posturl, Integer.valueOf(entity.dayorder), entity.block_name, String.valueOf(entity.readcount), entity.isfavorite, entity.isread);
                intent.putExtra("params_article", article);
                // This request code is the one checked in onActivityResult.
                startActivityForResult(intent, Constants.ARTICLE_REQUEST_CODE);
                // Returning false leaves the click unconsumed after the detail screen has been
                // started.
                return false;
            }
        });
    }

    private void refreshContentView() {
        // Old rows are cleared and shown as gone before the request, so the first reply fills an
        // empty list instead of being appended to stale groups.
        groupEntityList.clear();
        adapter.notifyDataSetChanged();
        currentPage = 0;
        getFavouriteListFromServer(userId, sid, String.valueOf(currentPage), String.valueOf(limit));
    }

    private void setContentView() {
        // Every loaded group is expanded, so all children show without a tap.
        for (int i=0; i< groupEntityList.size(); i++) {
            expandableListView.expandGroup(i);
        }
        // With at least one group the blank page is hidden and the right action shows; otherwise
        // the edit action, delete button and list give way to the blank page.
        if (groupEntityList != null && groupEntityList.size() > 0) {
            blankPage.setVisibility(View.GONE);
            actionBar.setRightVisible(View.VISIBLE);
        } else {
            actionBar.setRightVisible(View.GONE);
            blankPage.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            expandableListView.setEmptyView(blankPage);
        }
        adapter.notifyDataSetChanged();
        // Ends the pull animation for both refresh and load-more.
        frameLayout.refreshComplete();
    }

    /**
     * desc:从服务器获取配置信息（关键词，文章类型）
     */
    private void loadConfigDataForServer() {
        // On success the dialog stays up until the favourites reply dismisses it; only the error
        // path closes it here.
        alertLoadingProgress(true);
        OKHttpArticleImpl.newInstance(mContext).getArticleConfig(new JHHttpSenderController.JHViewSenderCallback<ArticleConfig>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(ArticleConfig response) {
                // If the reply has no tag list, the tags from the last load stay; otherwise only
                // tags with category "TAG" are kept.
                if (response.tag != null) {
                    articleTagList.clear();
                    List<ArticleTag> tags = response.tag;
                    for (ArticleTag tag : tags) {
                        if ("TAG".equals(tag.category)) {
                            articleTagList.add(tag);
                        }
                    }
                }
                // The favourites load starts only after the config arrives, so a config error
                // leaves the current list as it is.
                refreshContentView();
            }
        });
    }

    /**
     * desc: 获取收藏列表
     */
    public void getFavouriteListFromServer(String user_id, String sid, String skip, String limit) {
        OKHttpMeCenterImpl.newInstance(mContext).getFavouriteList(user_id, sid, skip, limit, new JHHttpSenderController.JHViewSenderCallback<Favourites>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                dismissLoadingDialog();
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (currentPage > 0) {
                    currentPage--;
                }
                // Stops the pull animation, which setContentView would otherwise end on success.
                frameLayout.refreshComplete();
            }

            @Override
            public void onResponse(Favourites response) {
                dismissLoadingDialog();
                if (response.favorites != null && response.favorites.size() == 0) {
                }
                ArrayList<FavouriteGroupEntity> groupEntities = response.favorites;
                // Replies are always appended. Only refreshContentView empties the list first, so
                // a load-more reply adds to the groups already shown. A reply without a list adds
                // nothing.
                if (groupEntities != null) {
                    groupEntityList.addAll(groupEntities);
                }
                // The same refresh runs for an empty reply, which shows the blank page.
                setContentView();
            }
        });
    }

    /**
     * desc: 删除收藏列表
     */
    public void loadDeleteFavoriteOnServer(String user_id, String sid, String favorite_id) {
        OKHttpMeCenterImpl.newInstance(mContext).deleteFavourites(user_id, sid, favorite_id, new JHHttpSenderController.JHViewSenderCallback<String>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // A failed delete only shows a toast, so the list and any selection stay as they
                // are.
                Toast.makeText(mContext, mContext.getString(R.string.net_error_message_without_code), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // Any successful delete, single or batch, reloads from page 0, so pages loaded
                // earlier are dropped.
                refreshContentView();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The action bar and the delete button both send clicks here, told apart by view id.
        switch (v.getId()) {
            case R.id.left_back:
                Log.e("===", "====");
                finish();
                break;
            case R.id.right_enter:
                // The right-hand label switches between two strings; status 0 goes with the delete
                // bar shown and status 1 with it hidden.
                if ("\u7f16\u8f91".equals(actionBar.getRightText())) {
                    adapter.setStatusType(0);
                    deleteLayout.setVisibility(View.VISIBLE);
                    actionBar.setRightText("\u5b8c\u6210");
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setStatusType(1);
                    deleteLayout.setVisibility(View.GONE);
                    actionBar.setRightText("\u7f16\u8f91");
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_delete:
                deleteBatchFavorite();
                break;
        }
    }

    /**
     * 批量删除收藏
     */
    private void deleteBatchFavorite() {
        // Selected ids are joined with a leading comma, so children with ids 5 and 9 give ",5,9",
        // sent as one request.
        String deleteFavoriteIds = "";
        for (int i=0; i<groupEntityList.size(); i++) {
            for (int j=0; j<groupEntityList.get(i).getChildEntities().size(); j++) {
                if (groupEntityList.get(i).getChildEntities().get(j).isSelected) {
                    deleteFavoriteIds += ","+groupEntityList.get(i).getChildEntities().get(j).favorite_id;
                }
            }
        }
        // With nothing selected the string stays empty and no request is sent.
        if (!StringUtils.isBlank(deleteFavoriteIds)) {
            loadDeleteFavoriteOnServer(userId, sid, deleteFavoriteIds);
        }
    }

    /**
     * 更新ExpandListView组头信息
     */
    private void updateHeaderOfExpandListView() {
        // The pinned header is built from the group item layout and shows the first visible
        // group's name, formatted as a date.
        expandableListView.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
            public View getPinnedHeader() {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View headerView = inflater.inflate(R.layout.favourite_group_item, null);
                headerView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
                return headerView;
            }

            public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
                // Bounds check for positions outside the list, for example while the list is empty
                // after a refresh clears it.
                if (firstVisibleGroupPos < groupEntityList.size() && firstVisibleGroupPos >= 0) {
                    String groupName = groupEntityList.get(firstVisibleGroupPos).getGroupName();
                    // 分组标题头
                    TextView tvGroupTitle = ((TextView) headerView.findViewById(R.id.tv_collect_date));
                    StringUtils.setTextFont(tvGroupTitle, Typeface.SANS_SERIF, Typeface.ITALIC);
                    tvGroupTitle.setText(DateFormatUtil.strToEnglishDate(groupName, true));
                }
            }
        });
    }

    PtrDefaultHandler2 ptrDefaultHandler2 = new PtrDefaultHandler2() {
        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // The page goes up before the request; if the request fails, the error callback takes
            // it back, so a failed page 1 leaves the counter at 0.
            currentPage = currentPage +1;
            getFavouriteListFromServer(userId, sid, String.valueOf(currentPage), String.valueOf(limit));
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Pull-down restarts from page 0 through the same path as resume and delete.
            refreshContentView();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("===", "requestCode = " + requestCode +" resultCode = "+ resultCode);
        // Only a successful result with extras from the article detail request is looked at.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null && requestCode == Constants.ARTICLE_REQUEST_CODE) {
                // Missing ids default to an empty string, so the equals calls below never run on
                // null.
                String findDetailId = bundle.getString("params_article_id", "");
                String findDetailBlockId = bundle.getString("params_article_block_id", "");
                bundle.getBoolean("params_is_favourite", false);
                for (int i=0; i<groupEntityList.size(); i++) {
                    for (int j=0; j<groupEntityList.get(i).getChildEntities().size(); j++) {
                        if (findDetailId.equals(groupEntityList.get(i).getChildEntities().get(j).content_id)
                                && findDetailBlockId.equals(groupEntityList.get(i).getChildEntities().get(j).block_id)) {
                            return;
                        }
                    }
                }
            }
        }
    }

}
