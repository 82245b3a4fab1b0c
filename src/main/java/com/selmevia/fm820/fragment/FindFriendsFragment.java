/*
 * Shows a paged, pull-to-refresh list of friends fetched from the server with the session user id
 * and sid, ten per page. Tapping a row opens a detail screen for that friend, and the adapter
 * reports like, unlike and share taps back through the tab-click interface. Like and unlike first
 * copy the entity's like flag and count onto the matching list row, then send the request. A
 * broadcast receiver, registered in onStart and removed in onDestroy, applies the like state sent
 * by the detail screen to this list.
 */
package com.selmevia.fm820.fragment;

import com.selmevia.fm820.utils.IntentUtil;
import com.selmevia.fm820.utils.RequestUrlUtils;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmevia.fm820.Entity.FriendEntity;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.ResultEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.BaseActivity;
import com.selmevia.fm820.activity.FindFriendsActivity;
import com.selmevia.fm820.adapter.FindFriendsAdapter;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.dto.FriendsDTO;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OkHttpFindImpl;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * @ClassName FindFriendsFragment
 * @Description TODO(朋友)
 */
public class FindFriendsFragment extends BaseFragment implements FindFriendsAdapter.ITabClickListener {
    /**
     * The receiver here only reacts to broadcasts carrying exactly this action string.
     */
    public static final String BROAD_ACTION_FAVORITE = "com.selmevia.fm820.action_favorite";
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private FindFriendsAdapter<FriendEntity> mFindFriendsAdapter;
    private ListView mListView;
    /**
     * Zero-based index of the next page to request; refresh resets it to 0, and it advances only
     * after a reply that contains a list.
     */
    private int mPage = 0;
    private ShareWindow mShareWindow;
    private BaseActivity mBaseActivity;
    /**
     * Prevents a second registration of the same receiver when onStart runs again after the page
     * is stopped and restarted.
     */
    private boolean mReceiverRegistered;

    PtrDefaultHandler2 ptrDefaultHandler2 = new PtrDefaultHandler2() {
        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // Load more requests page mPage, which already points one past the last page loaded.
            getFriends();
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Resetting to page 0 makes the response handler clear the adapter before it adds the
            // fresh first page.
            mPage = 0;
            getFriends();
        }
    };

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<FriendEntity> friendEntityList = mFindFriendsAdapter.getList();
            Intent intent = new Intent(getActivity(), FindFriendsActivity.class);
            // The receiver below reads the same key from BROAD_ACTION_FAVORITE broadcasts.
            intent.putExtra("params_friends", friendEntityList.get(position));
            startActivity(intent);
        }
    };

    public static FindFriendsFragment newInstance() {
        return new FindFriendsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_find_friends, null);
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mBaseActivity = (BaseActivity) activity;
    }


    /**
     * @param view
     * @Description TODO(初始化界面)
     */
    private void initView(View view) {
        mShareWindow = new ShareWindow(getActivity());
        mShareWindow.init();
        mListView = (ListView) view.findViewById(R.id.lv_friends);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
        mPtrClassicFrameLayout.setPtrHandler(ptrDefaultHandler2);
        // Only pull-down refresh is allowed until a response reports enough items to switch on
        // load-more.
        mPtrClassicFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        mPtrClassicFrameLayout.disableWhenHorizontalMove(true);
        mFindFriendsAdapter = new FindFriendsAdapter<FriendEntity>(getActivity());
        mListView.setAdapter(mFindFriendsAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        // Either callback of the first getFriends request closes the loading dialog opened here.
        mBaseActivity.alertLoadingProgress();
        mFindFriendsAdapter.setITabClickListener(this);
        getFriends();
    }

    /**
     * @Description 获取朋友列表
     */
    private void getFriends() {
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        // The page size is sent as text, and the response check against 10 below uses the same
        // size.
        String pageSize = "10";
        String page = String.valueOf(mPage);
        OkHttpFindImpl.newInstance(getActivity()).getFriends(userId, sid, page, pageSize, new JHHttpSenderController.JHViewSenderCallback<FriendsDTO>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                // On error the page index stays unchanged, so the next pull retries the same page.
                mPtrClassicFrameLayout.refreshComplete();
                mBaseActivity.dismissLoadingDialog();

            }

            @Override
            public void onResponse(FriendsDTO response) {
                mPtrClassicFrameLayout.refreshComplete();
                mBaseActivity.dismissLoadingDialog();
                if (response != null) {
                    if (response.list != null) {
                        // Example: refresh sets mPage to 0, so the reply clears the old rows,
                        // appends page 0 and leaves mPage at 1, and the next load-more asks for
                        // page "1".
                        if (mPage == 0) {
                            mFindFriendsAdapter.cleanList();
                        }
                        mPage++;
                        mFindFriendsAdapter.modifyList(response.list);
                        // When the total is at least 10, the mode switches to BOTH so that pulling
                        // up can load more. A null response or null list leaves the rows, the page
                        // and the mode unchanged.
                        if (response.total >= 10) {
                            mPtrClassicFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
                        }
                    }
                }
            }
        });
    }

    /**
     * @param id
     * @Description 喜欢
     */
    private void likeFriend(String id) {
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OkHttpFindImpl.newInstance(getActivity()).likeFriends(userId, sid, id, new JHHttpSenderController.JHViewSenderCallback<ResultEntity>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Trace.i("like fail!");

            }

            @Override
            public void onResponse(ResultEntity response) {
                Trace.i("like successful!");
            }
        });
    }

    /**
     * @param id
     * @Description 取消喜欢
     */
    private void unlikeFriend(String id) {
        String userId = JHUserSession.userId;
        String sid = JHUserSession.sid;
        OkHttpFindImpl.newInstance(getActivity()).unLikeFriends(userId, sid, id, new JHHttpSenderController.JHViewSenderCallback<ResultEntity>() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                Trace.i("unlike fail!");
            }

            @Override
            public void onResponse(ResultEntity response) {
                Trace.i("unlike successful!");
            }
        });
    }

    @Override
    public void like(FriendEntity friendEntity) {
        // A null entity is ignored. Otherwise the list row with the same id takes the entity's
        // islike and comm_like_count before the request goes out, so the screen updates without
        // waiting for the server.
        if (friendEntity != null) {
            boolean isUpdate = modifyStatus(friendEntity.id, friendEntity.islike, friendEntity.comm_like_count);
            if (isUpdate) {
                // The reply is only logged, and a failed request does not roll back the row that
                // modifyStatus changed.
                likeFriend(friendEntity.id);
            }
        }
    }

    @Override
    public void unLike(FriendEntity friendEntity) {
        if (friendEntity != null) {
            boolean isUpdate = modifyStatus(friendEntity.id, friendEntity.islike, friendEntity.comm_like_count);
            if (isUpdate) {
                unlikeFriend(friendEntity.id);
            }
        }
    }


    /**
     * @Description TODO(修改对应id的喜欢状态)
     */
    private boolean modifyStatus(String id, boolean isLike, int comm_like_count) {
        // Searches the rows by id; the first match gets the new values and the adapter redraws.
        // Both paths return true, so like and unLike send their request even when no row has that
        // id.
        List<FriendEntity> friendEntityList = mFindFriendsAdapter.getList();
        for (int i = 0; i < friendEntityList.size(); i++) {
            FriendEntity friend = friendEntityList.get(i);
            if (friend.id.equals(id)) {
                friend.islike = isLike;
                friend.comm_like_count = comm_like_count;
                mFindFriendsAdapter.notifyDataSetChanged();
                return true;

            }
        }
        return true;
    }


    @Override
    public void share(FriendEntity friendEntity) {
        if (friendEntity != null) {
            // The friend id fills the format slot in the share page URL.
            String pageUrl = String.format(RequestUrlUtils.SHARE_H5_FIND_FRIENDS_DETAILS, friendEntity.id);
            share(mListView, pageUrl, friendEntity.title, friendEntity.description, friendEntity.poster);
        }
    }

    private void share(View v, String pageUrl, final String title, final String desc, String imgUrl) {
        // The share image path is the image folder plus the hash code of the poster URL, so imgUrl
        // must be non-null; the same URL always maps to the same file name.
        final String path = FileUtil.getImageFolder() + "/" + String.valueOf(imgUrl.hashCode());
        // Each share call replaces the window's callback, so the chosen platform shares the page
        // of the friend tapped last.
        mShareWindow.setCallBack(new ShareWindow.ShareCallBack() {
            @Override
            public void shareFriend() {
                ShareUtils.getInstance(getActivity()).sharePage(ShareUtils.SendToPlatformType.TO_FRIEND, pageUrl, path, title, desc);
            }

            @Override
            public void shareCircle() {
                ShareUtils.getInstance(getActivity()).sharePage(ShareUtils.SendToPlatformType.TO_CIRCLE, pageUrl, path, title, desc);
            }
        });
        mShareWindow.showMoreWindow(v);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROAD_ACTION_FAVORITE.equals(action)) {
                if (intent.getExtras() != null) {
                    FriendEntity friendEntity = (FriendEntity) intent.getExtras().getSerializable("params_friends");
                    if (friendEntity == null) {
                        return;
                    }
                    // The entity's islike from the broadcast picks the branch, and both branches
                    // copy that state onto the list row.
                    if (friendEntity.islike) {
                        like(friendEntity);
                    } else {
                        unLike(friendEntity);
                    }
                }
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROAD_ACTION_FAVORITE);
        // Registered once: the detail screen sends the broadcast while this page is stopped under it.
        if (!mReceiverRegistered) {
            // Registered on the host activity, and onDestroy unregisters it from the same
            // activity.
            IntentUtil.registerReceiver(mBaseActivity, receiver, intentFilter);
            mReceiverRegistered = true;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaseActivity.unregisterReceiver(receiver);
    }
}
