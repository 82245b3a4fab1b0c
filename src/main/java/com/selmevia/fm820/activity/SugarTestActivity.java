/*
 * Shows a favourites screen as an expandable list grouped by creation date, filled here with ten
 * generated entries. onCreate builds the views and adapter, requests article tags, logs the
 * session ids, and then calls refreshLayout. refreshLayout groups entries through
 * dealWithFavouritesData into childMap and groupEntityList, expands every group and notifies the
 * adapter. The fetch and cancel methods report results through callbacks, and the fetch callback
 * also ends in refreshLayout. The activity also tells its StickyLayout when to take over touch,
 * which it allows only while the list is scrolled to its top.
 */
package com.selmevia.fm820.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.selmevia.fm820.Entity.ArticleConfig;
import com.selmevia.fm820.Entity.ArticleTag;
import com.selmevia.fm820.Entity.FavouriteEntity;
import com.selmevia.fm820.Entity.FavouriteGroupEntity;
import com.selmevia.fm820.Entity.Favourites;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.FavoriteAdapter;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.view.StickyLayout;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpArticleImpl;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：收藏页面的实现
 */
public class SugarTestActivity extends Activity implements StickyLayout.OnGiveUpTouchEventListener {

    private ExpandableListView expandableListView;
    private StickyLayout layout;
    private FavoriteAdapter adapter;

    private List<FavouriteEntity> favouriteEntityList;
    /**
     * 标签列表(用于显示分类)
     */
    private List<ArticleTag> articleTagList = null;

    private List<FavouriteGroupEntity> groupEntityList; //分组list
    private Map<String, List<FavouriteEntity>> childMap = null; //以日期为键,子项数据（分组后的Category实体）为值


    private Context mContext;

    private ShareWindow shareWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sugar_test);
        mContext = this;


        // initView must run first because it creates the lists and the adapter that
        // loadConfigDataForServer and refreshLayout write into.
        initView();

        loadConfigDataForServer();

        // shareInstance is called before each static field is read; the sid and userId values are
        // only logged here.
        JHUserSession.shareInstance();
        String sid = JHUserSession.sid;
        JHUserSession.shareInstance();
        String id = JHUserSession.userId;
        Log.e("==", "==sid:" + sid + "id:" + id);
        //界面刷新
        refreshLayout();
    }

    /**
     * 初始化视图以及ExpandListView的信息
     */
    private void initView() {
        shareWindow = new ShareWindow(this);
        shareWindow.init(); //初始化分享窗口数据

        // A LinkedHashMap keeps groups in the order each createtime is first seen, not in sorted
        // order.
        childMap = new LinkedHashMap<>();
        favouriteEntityList = new ArrayList<>();
        articleTagList = new ArrayList<>();
        //day列表实体类
        groupEntityList = new ArrayList<>();
        // The adapter is given groupEntityList and articleTagList, and later code clears and
        // refills these same lists instead of reassigning them, then calls notifyDataSetChanged.
        adapter = new FavoriteAdapter(this, groupEntityList, articleTagList);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        layout = (StickyLayout) findViewById(R.id.sticky_layout);
        //设置适配器
        expandableListView.setAdapter(adapter);

        setListener();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // Returning true consumes group clicks, so tapping a header neither collapses nor expands
        // it, and groups stay as refreshLayout expanded them.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Child clicks and delete requests are consumed without any action.
        adapter.setOnSwipeChildClickListener(new FavoriteAdapter.OnSwipeChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }
        });

        adapter.setFavoriteListener(new FavoriteAdapter.FavoriteListener() {
            @Override
            public void deleteFavorite(FavouriteEntity entity) {
            }
        });


        // StickyLayout asks this activity, through giveUpTouchEvent, whether the list should let
        // the layout take the touch.
        layout.setOnGiveUpTouchEventListener(this);
    }

    /**
     * 收藏界面刷新
     */
    private void refreshLayout() {
        List<FavouriteEntity> childList = new ArrayList<>();
        // Builds ten sample entities whose createtime is built from j, so every createtime differs
        // and dealWithFavouritesData yields ten groups of one entity each.
        for (int j = 0; j < 10; j++) {
            FavouriteEntity entity = new FavouriteEntity();
            entity.block_id = "" + j;
            entity.block_name = "block_name" + j;
            entity.createtime = "2016年9月" + j + "日";
            entity.dayorder = j + 1;
            entity.title = "\"梦想家\"的美好生活,从创造清新的色彩世界开始";
            entity.readcount = 10000;
            childList.add(entity);
        }
        dealWithFavouritesData(childList);
        // Groups are expanded only after grouping, because groupEntityList is refilled inside
        // dealWithFavouritesData.
        for (int i = 0; i < groupEntityList.size(); i++) {
            //展开所有group
            expandableListView.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 对收藏详情进行分日期的归类
     *
     * @param favouriteEntityList 需要进行归类的实体列表
     */
    public void dealWithFavouritesData(List<FavouriteEntity> favouriteEntityList) {
        // Both collections are cleared first, so each call rebuilds the grouping from the given
        // list alone, and an empty list leaves no groups.
        groupEntityList.clear();
        childMap.clear();
        for (FavouriteEntity favouriteEntity : favouriteEntityList) {
            // Entities with equal createtime strings share one list; for example, three entries
            // with the same string produce one group holding all three.
            if (childMap.containsKey(favouriteEntity.createtime)) {
                //如果已经有了这个键
                childMap.get(favouriteEntity.createtime).add(favouriteEntity);
            } else {
                //还没有那个键
                List<FavouriteEntity> list = new ArrayList<>();
                list.add(favouriteEntity);
                childMap.put(favouriteEntity.createtime, list);
            }
        }
        Iterator<Map.Entry<String, List<FavouriteEntity>>> iterator = childMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<FavouriteEntity>> entry = iterator.next();
            Log.e("==", "==日期:" + entry.getKey().toString());
            FavouriteGroupEntity groupEntity = new FavouriteGroupEntity(entry.getKey().toString());
            List<FavouriteEntity> list = entry.getValue();
            groupEntity.setFavouriteEntites(list);
            groupEntityList.add(groupEntity);
            // Every list was created holding its first entity, so get(0) always finds an element.
            Log.e("==", "==shiti" + list.get(0).block_name);
        }
    }


    /**
     * 加载文章的标签列表
     */
    private void loadConfigDataForServer() {
        OKHttpArticleImpl.newInstance(mContext).getArticleConfig(new JHHttpSenderController.JHViewSenderCallback<ArticleConfig>() {

            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(ArticleConfig response) {
                // Tags are cleared only when the response carries a tag list, so a null list keeps
                // the earlier tags; only tags whose category is exactly TAG are kept.
                if (response.tag != null) {
                    articleTagList.clear();
                    for (ArticleTag tag : response.tag) {
                        if ("TAG".equals(tag.category)) {
                            articleTagList.add(tag);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获得我的收藏的数据信息
     */
    public void getFavouriteListFromServer(String user_id, String sid, String skip, String limit) {
        // skip and limit are passed unchanged into the request; on success the callback appends
        // the returned favourites and then calls refreshLayout.
        OKHttpMeCenterImpl.newInstance(mContext).getFavouriteList(user_id, sid, skip, limit, new JHHttpSenderController.JHViewSenderCallback<Favourites>() {

            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(Favourites response) {
                // 将服务器请求数据加入数据源
                groupEntityList.addAll(response.favorites);
                Log.e("===", "==favouritesize:" + response.favorites.size());
                refreshLayout();
                if (favouriteEntityList.size() > 0) {

                }
            }

        });
    }

    //收藏接口内容的取消服务
    public void loadCancelFavouriteServer(String user_id, String sid, final String content_id, final String block_id) {
        // content_id and block_id identify the favourite to cancel; both callbacks ignore their
        // results.
        OKHttpMeCenterImpl.newInstance(mContext).cancelFavouriteList(user_id, sid, content_id, block_id, new JHHttpSenderController.JHViewSenderCallback<String>() {

            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(String response) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The share window is dismissed before super.onDestroy so it does not outlive the
        // activity's window.
        if (shareWindow.isShowing()) {
            shareWindow.dismiss();
        }
        super.onDestroy();
    }

    // 移动事件
    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // 列表处于顶部时放弃触摸事件
        if (expandableListView.getFirstVisiblePosition() == 0) {
            View view = expandableListView.getChildAt(0);
            if (view != null) {
                Log.e("===", "===view.getTop():" + view.getTop());
            }
            // Touch is given up only when the first adapter item is visible and its top edge is at
            // or below the list's top, meaning the list is fully scrolled up. With no child view,
            // or with a row partly scrolled out (negative top), the method returns false.
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }


}
