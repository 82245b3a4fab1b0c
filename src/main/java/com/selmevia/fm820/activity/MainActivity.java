/*
 * Hosts five fragment pages in one container. The bottom MainTabView switches between them, and on
 * the find tab the FindTabView, shown only while that tab is selected, switches between its two
 * sub-pages. Each page is created the first time it is shown and afterwards only hidden and shown,
 * so it keeps its state. mFindIndex remembers the find sub-page, so returning to the find tab
 * reopens the last one.
 */
package com.selmevia.fm820.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selmevia.fm820.R;
import com.selmevia.fm820.fragment.EducateDayFragment;
import com.selmevia.fm820.fragment.FindFriendsFragment;
import com.selmevia.fm820.fragment.FindModuleFragment;
import com.selmevia.fm820.fragment.HomeFragment;
import com.selmevia.fm820.fragment.MyAccountFragment;
import com.selmevia.fm820.view.FindTabView;
import com.selmevia.fm820.view.MainTabView;

/**
 * 主页面：底部 MainTabView 切换首页、发现、礼拜美文、我的；
 * 发现页上方的 FindTabView 切换朋友圈(0)和板块(1)。
 */
public class MainActivity extends BaseActivity {

    /** 页面下标，与 TAGS 一一对应 */
    private static final int PAGE_HOME = 0;
    private static final int PAGE_FIND_FRIENDS = 1;
    private static final int PAGE_FIND_MODULE = 2;
    private static final int PAGE_EDUCATE_DAY = 3;
    private static final int PAGE_MY_ACCOUNT = 4;
    /**
     * TAGS[i] is the fragment tag of page i, used to find pages again after the activity is
     * recreated.
     */
    private static final String[] TAGS = {"home", "find_friends", "find_module", "educate_day", "my_account"};

    /**
     * Slot i holds page i once it has been created or found by tag; null means it is not known
     * yet.
     */
    private final Fragment[] mFragments = new Fragment[TAGS.length];

    private MainTabView mMainTabView;
    private FindTabView mFindTabView;

    /** 发现页当前选中的子页：0 朋友圈，1 板块 */
    private int mFindIndex = 0;

    @Override
    protected void onReceiveArguments(Bundle extras) {
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onInitilizeView() {
        mMainTabView = (MainTabView) findViewById(R.id.mtv_main_tab);
        mFindTabView = (FindTabView) findViewById(R.id.ftv_main_find);

        mMainTabView.setIMainTabClickListener(new MainTabView.IMainTabClickListener() {
            @Override
            public void onClick(int index) {
                mFindTabView.setVisibility(index == MainTabView.IMainTab.FIND ? View.VISIBLE : View.GONE);
                switch (index) {
                    case MainTabView.IMainTab.HOME:
                        showPage(PAGE_HOME);
                        break;
                    case MainTabView.IMainTab.FIND:
                        // The find tab maps to page 1 or 2: with mFindIndex 1 it shows 1 + 1 = 2,
                        // the module page.
                        showPage(PAGE_FIND_FRIENDS + mFindIndex);
                        break;
                    case MainTabView.IMainTab.EDUCATE_DAY:
                        showPage(PAGE_EDUCATE_DAY);
                        break;
                    case MainTabView.IMainTab.MY_ACCOUNT:
                        showPage(PAGE_MY_ACCOUNT);
                        break;
                }
            }
        });
        mFindTabView.setITabClickListener(new FindTabView.ITabClickListener() {
            @Override
            public void onClick(int position) {
                // Stored before switching, so a later return to the find tab shows this sub-page.
                mFindIndex = position;
                showPage(PAGE_FIND_FRIENDS + position);
            }
        });

        // MainTabView 默认选中首页
        showPage(PAGE_HOME);
    }

    /**
     * Any index not listed, including PAGE_HOME, yields the home page.
     */
    private Fragment createPage(int page) {
        switch (page) {
            case PAGE_FIND_FRIENDS:
                return FindFriendsFragment.newInstance();
            case PAGE_FIND_MODULE:
                return FindModuleFragment.newInstance();
            case PAGE_EDUCATE_DAY:
                return EducateDayFragment.newInstance();
            case PAGE_MY_ACCOUNT:
                return MyAccountFragment.newInstance();
            default:
                return HomeFragment.newInstance();
        }
    }

    /**
     * 显示指定页面并隐藏其他页面；页面第一次显示时才创建，之后保留状态。
     */
    private void showPage(int page) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            // 页面重建后由 FragmentManager 恢复的 fragment 按 tag 找回
            if (mFragments[i] == null) {
                mFragments[i] = fm.findFragmentByTag(TAGS[i]);
            }
            // Every other existing page is hidden in the same transaction, so only one page is
            // visible after the commit.
            if (i != page && mFragments[i] != null) {
                transaction.hide(mFragments[i]);
            }
        }
        // A page not found by tag is created and added under its tag, which is what lets the
        // lookup find it after recreation.
        if (mFragments[page] == null) {
            mFragments[page] = createPage(page);
            transaction.add(R.id.fl_main_container, mFragments[page], TAGS[page]);
        } else {
            transaction.show(mFragments[page]);
        }
        transaction.commitAllowingStateLoss();
    }
}
