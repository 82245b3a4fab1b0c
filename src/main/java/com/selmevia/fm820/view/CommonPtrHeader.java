package com.selmevia.fm820.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.DensityUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;

/**
 * 下拉刷新的头部: 按当前拉动的方向(下拉刷新/上拉加载)显示提示文字, 加载中显示进度圈
 */
public class CommonPtrHeader extends LinearLayout implements PtrUIHandler {

    private static final String[] REFRESH_TEXTS = {"下拉刷新", "松开立即刷新", "正在刷新...", "刷新完成"};
    private static final String[] LOAD_MORE_TEXTS = {"上拉加载更多", "松开立即加载", "正在加载...", "加载完成"};
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_COMPLETE = 3;

    private ProgressBar mProgressBar;
    private TextView mTxtTitle;

    public CommonPtrHeader(Context context) {
        this(context, false);
    }

    protected CommonPtrHeader(Context context, boolean loadMore) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(context, 15);
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar);
        mTxtTitle = new TextView(context);
        mTxtTitle.setTextSize(13);
        mTxtTitle.setTextColor(getResources().getColor(R.color.c_gray_99));
        mTxtTitle.setPadding(padding / 2, 0, 0, 0);
        mTxtTitle.setText(loadMore ? LOAD_MORE_TEXTS[STATE_PULL] : REFRESH_TEXTS[STATE_PULL]);
        addView(mTxtTitle);
    }

    private void showState(PtrFrameLayout frame, int state) {
        String[] texts = frame.isLoadingMore() ? LOAD_MORE_TEXTS : REFRESH_TEXTS;
        mTxtTitle.setText(texts[state]);
        mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        showState(frame, STATE_PULL);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        showState(frame, STATE_PULL);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        showState(frame, STATE_LOADING);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        showState(frame, STATE_COMPLETE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            showState(frame, indicator.isOverOffsetToRefresh() ? STATE_RELEASE : STATE_PULL);
        }
    }
}
