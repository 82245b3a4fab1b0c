/*
 * Serves a fixed list of ready-made views to a ViewPager; each view is its own page key, which is
 * why isViewFromObject compares by identity.
 */
package com.selmevia.fm820.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页 Adapter：每页是一个已填充好的 View。
 */
public class GuideAdapter extends PagerAdapter {

    private List<View> mViews;

    public GuideAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so destroyItem must remove it before the pager can add
        // it again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
