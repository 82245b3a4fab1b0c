/*
 * Shows a list of find-section blocks loaded from the server and opens a detail screen for the
 * tapped block. The root view is inflated once and reused by later onCreateView calls, and the
 * list is fetched again each time the fragment resumes. A successful non-empty reply replaces the
 * whole adapter contents, while errors are only logged.
 */
package com.selmevia.fm820.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmevia.fm820.Entity.BlockEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.FindDetailActivity;
import com.selmevia.fm820.adapter.ArticleFindAdapter;
import com.selmevia.fm820.view.ShareWindow;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OkHttpFindImpl;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FindModuleFragment extends BaseFragment {

    private View rootView;
    private ListView lvFind;
    private ArticleFindAdapter articleAdapter;
    private ArrayList<BlockEntity> blockList;

    public static FindModuleFragment newInstance() {
        return new FindModuleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating only the first time keeps the list, adapter and share window across view
        // recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_article_find,
                    container, false);
            initView();
        }
        //缓存的放中的控件要remove本身的parent,不然会有exception
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the list is fetched when the page first
        // shows and again each time the user returns to it.
        loadBlockList();
    }

    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        // Set before super.onAttach so that initView, called later from onCreateView, can use it
        // for the adapter and intents.
        this.mContext = activity;
        super.onAttach(activity);
    }

    /**
     * 垂直的ListView
     */
    private void initView() {
        mShareWindow = new ShareWindow(getActivity());
        mShareWindow.init();
        blockList = new ArrayList<BlockEntity>();
        articleAdapter = new ArticleFindAdapter(mContext);
        // The adapter starts from an empty list, and rows appear only after loadBlockList gets a
        // reply.
        articleAdapter.modifyList(blockList);
        lvFind = (ListView) rootView.findViewById(R.id.lv_find);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrClassicFrameLayout);
        mPtrClassicFrameLayout.setPtrHandler(ptrDefaultHandler2);
        mPtrClassicFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
        lvFind.setAdapter(articleAdapter);
        lvFind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position maps straight to the adapter item, and the block goes to the detail
                // screen under the key "block".
                BlockEntity blockEntity = (BlockEntity) articleAdapter.getItem(position);
                Intent intent = new Intent(mContext, FindDetailActivity.class);
                intent.putExtra("block", blockEntity);
                mContext.startActivity(intent);
            }
        });
    }

    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    PtrDefaultHandler2 ptrDefaultHandler2 = new PtrDefaultHandler2() {
        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Pull-down only ends the refresh indicator and makes no request; the list is reloaded
            // only by onResume.
            mPtrClassicFrameLayout.refreshComplete();
        }
    };

    private ShareWindow mShareWindow;

    /**
     * 加载发现板块列表
     */
    public void loadBlockList() {
        // A new OkHttpFindImpl is created for each call with the stored context.
        OkHttpFindImpl.newInstance(mContext).getFindBlockList(
                new JHHttpSenderController.JHViewSenderCallback<List<BlockEntity>>() {
                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        Log.e("===", "===errorInfo:" + errorInfo.msg + errorInfo.errno);
                    }

                    @Override
                    public void onResponse(List<BlockEntity> response) {
                        // A null or empty reply keeps the rows already shown.
                        if(response!=null&&response.size()>0){
                            blockList.clear();
                            // The cast requires the reply list to be an ArrayList; after it the
                            // adapter is emptied and refilled with the new blocks.
                            blockList = (ArrayList<BlockEntity>) response;
                            articleAdapter.cleanList();
                            articleAdapter.modifyList(blockList);
                            articleAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

}
