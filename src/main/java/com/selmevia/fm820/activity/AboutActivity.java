/*
 * Shows the about page: a title bar, a version line and a link to the user agreement. Views are
 * found once the layout is set, and a single click handler either closes the page or opens the
 * agreement screen.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.CommitUtil;
import com.selmevia.fm820.view.ActionBar;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{


    private ActionBar actionBar;
    /** 用户条款和条约 */
    private TextView tvAgreement;
    private TextView tvVersion;
    private Context mContext;



    @Override
    protected void onReceiveArguments(Bundle bun) {
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_about);
        // Kept for resource and start-activity calls; it must be set here before onInitilizeView
        // reads it.
        mContext = this;
    }

    @Override
    protected void onInitilizeView() {
        actionBar = (ActionBar) findViewById(R.id.ab_about_title);
        tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        actionBar.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        CommitUtil commitUtil = new CommitUtil();
        // Fills the about_version format string with the version name reported by CommitUtil.
        tvVersion.setText(String.format(mContext.getResources().getString(R.string.about_version),commitUtil.getAppVersionName()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click from the view with id left_back closes the page.
            case R.id.left_back:
                finish();
                break;
            case R.id.tv_agreement:
                mContext.startActivity(new Intent(mContext, UserAgreementActivity.class));
                break;
        }
    }

}
