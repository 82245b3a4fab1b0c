/*
 * Shows a loading dialog as a fragment; whether the back key can cancel it is fixed at creation
 * through its arguments bundle.
 */
package com.selmevia.fm820.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.selmevia.fm820.common.CommonDialog;

/**
 * 加载中对话框(Fragment形式), 由BaseActivity用newInstance(canBack)创建并显示
 */
public class LoadingDialogFragment extends BaseDialogFragment {

    private static final String PARAMS_CAN_BACK = "params_can_back";

    /**
     * @param canBack 是否可以按返回键取消
     */
    public static LoadingDialogFragment newInstance(boolean canBack) {
        LoadingDialogFragment fragment = new LoadingDialogFragment();
        Bundle bundle = new Bundle();
        // The flag travels in the arguments rather than a field, so it survives when the system
        // recreates the fragment.
        bundle.putBoolean(PARAMS_CAN_BACK, canBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, for example when the fragment is constructed directly, the dialog
        // cannot be cancelled.
        setCancelable(getArguments() != null && getArguments().getBoolean(PARAMS_CAN_BACK));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog's whole appearance comes from CommonDialog.
        return new CommonDialog(getActivity());
    }
}
