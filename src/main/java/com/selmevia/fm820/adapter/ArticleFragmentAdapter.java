/*
 * Serves a caller-supplied list of fragments to a pager by position. The list object itself is
 * kept, so later changes to it reach the pager only after notifyDataSetChanged.
 */
package com.selmevia.fm820.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 文章详情翻页 Adapter：每页是一个 ArticleDetailsFragment。
 */
public class ArticleFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public ArticleFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
