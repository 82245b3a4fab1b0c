package com.selmevia.fm820.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.utils.StatisticsUtils;

import java.lang.reflect.Field;

/**
 * Reports page statistics once per visible period. A pager page counts while it is resumed and its
 * visibility hint is set; other fragments count while resumed.
 */
public class BaseFragment extends Fragment {

    private String simpleName;
    private boolean isPagerVisible = false;
    private boolean isPagerInVisible = false;
    private boolean isVisibleToPause = false;
    private boolean runSetUserVisibleHint = false;
    /**
     * 是否懒加载数据
     */
    private boolean isReadLoadFragment = false;

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The private support-library field is cleared so a later attach does not reuse the
            // old child manager. If the field is renamed, detach throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once set, onResume and onPause report only for the visible page, and onVisible and
        // onInvisible report page changes only while resumed, so a visit is counted once.
        runSetUserVisibleHint = true;
        Trace.d("====isVisibleToUser = " + isVisibleToUser + "===getUserVisibleHint():" + getUserVisibleHint());

        if (getUserVisibleHint()) { //进入该界面
            onVisible();
        } else {    //离开该界面
            onInvisible();
        }
    }

    protected void onVisible() {
        // A page marked visible before it is added or resumed is reported by onResume.
        if (isResumed()) {
            StatisticsUtils.getInstance(getActivity()).onResume(simpleName);
        }
        isPagerVisible = true;
        isVisibleToPause = false;
        isPagerInVisible = false;
        Trace.d("====ViewPager onResume " + getClass().getSimpleName());
    }

    protected void onInvisible() {
        Trace.d("====ViewPager onPause " + getClass().getSimpleName());
        if (isResumed() && isPagerVisible) {
            StatisticsUtils.getInstance(getActivity()).onPause(simpleName);
        }
        // This is set on the first time the page is left and is never reset here.
        isReadLoadFragment = true;
        isPagerVisible = false;
        isPagerInVisible = true;
        isVisibleToPause = true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        simpleName = this.getClass().getSimpleName();
    }

    @Override
    public void onResume() {
        super.onResume();
        Trace.d("===="+runSetUserVisibleHint +"=="+ isPagerVisible);
        if(!runSetUserVisibleHint || getUserVisibleHint()) {
            StatisticsUtils.getInstance(getActivity()).onResume(simpleName);
            Trace.d("=====Fragment onResume " + getClass().getSimpleName());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // ArticleDetailsFragment is excluded by its simple class name, so renaming that class
        // changes this check.
        if ((!runSetUserVisibleHint || getUserVisibleHint()) && !"ArticleDetailsFragment".equals(simpleName)) {
            StatisticsUtils.getInstance(getActivity()).onPause(simpleName);
            Trace.d("=====Fragment onPause " + getClass().getSimpleName());
        }

    }

}
