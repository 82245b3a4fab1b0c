/*
 * Base for every screen. onCreate pushes the activity onto a shared static stack, then calls
 * onReceiveArguments, onSetContentView and onInitilizeView in that order, so subclasses should
 * look up views only in the last step. Resume and pause are reported to StatisticsUtils, and the
 * activity leaves the stack on finish or destroy. It also offers a single loading dialog, intent
 * launching with extra bundles, and fragment replacement.
 */
package com.selmevia.fm820.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.selmevia.fm820.fragment.dialog.LoadingDialogFragment;
import com.selmevia.fm820.frame.IBaseScreen;
import com.selmevia.fm820.utils.StatisticsUtils;

import java.util.Stack;

/**
 * 所有页面的基类：onCreate 依次调用 onReceiveArguments、onSetContentView、onInitilizeView，
 * 提供加载框、页面跳转、Fragment 切换和页面统计。
 */
public abstract class BaseActivity extends FragmentActivity implements IBaseScreen {

    private static final String TAG_LOADING = "loading_dialog";

    /** 已打开页面的栈 */
    private static final Stack<Activity> mActivityStack = new Stack<Activity>();

    private LoadingDialogFragment mLoadingDialog;

    /** 接收启动参数，没有参数时为空的 Bundle */
    protected abstract void onReceiveArguments(Bundle extras);

    protected abstract void onSetContentView();

    protected abstract void onInitilizeView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addStack();
        Bundle extras = getIntent().getExtras();
        // Subclasses never receive null here, so they can read extras without a null check.
        onReceiveArguments(extras != null ? extras : new Bundle());
        onSetContentView();
        onInitilizeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtils.getInstance(this).onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsUtils.getInstance(this).onPause(this);
    }

    @Override
    public void finish() {
        // finish and onDestroy both call popStack; Stack.remove on an element already gone just
        // returns false, so the second call changes nothing.
        popStack();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        popStack();
        super.onDestroy();
    }

    @Override
    public void addStack() {
        mActivityStack.push(this);
    }

    @Override
    public void popStack() {
        mActivityStack.remove(this);
    }

    @Override
    public void launchScreen(Class<?> activity, Bundle... options) {
        Intent intent = new Intent(this, activity);
        // Null bundles are skipped, and a later bundle overwrites keys of the same name from an
        // earlier one.
        for (Bundle option : options) {
            if (option != null) {
                intent.putExtras(option);
            }
        }
        startActivity(intent);
    }

    /**
     * 显示加载框，已显示时不再重复弹出。
     *
     * @param canBack 传 true 时可用返回键关闭，默认不可关闭
     */
    public void alertLoadingProgress(boolean... canBack) {
        // 已提交（getFragmentManager 在提交时即已设置）且未在移除中，说明加载框仍在
        if (isFinishing() || (mLoadingDialog != null && mLoadingDialog.getFragmentManager() != null
                && !mLoadingDialog.isRemoving())) {
            return;
        }
        // With no argument canBack is false, so the dialog cannot be closed with the back key;
        // only the first value is read.
        mLoadingDialog = LoadingDialogFragment.newInstance(canBack.length > 0 && canBack[0]);
        // commitAllowingStateLoss lets the dialog be added even after the activity state is saved,
        // at the cost of not restoring it with that state.
        getSupportFragmentManager().beginTransaction().add(mLoadingDialog, TAG_LOADING).commitAllowingStateLoss();
    }

    /** 关闭加载框，没有加载框时不做任何事 */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
            // Clearing the field lets the next alertLoadingProgress create a fresh dialog.
            mLoadingDialog = null;
        }
    }

    /**
     * 在 containerId 中显示 fragment，替换其中原有的 fragment。
     */
    public void startFragment(Fragment fragment, int containerId, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            // The null name puts the transaction on the back stack, so the back key undoes the
            // replace.
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }
}
