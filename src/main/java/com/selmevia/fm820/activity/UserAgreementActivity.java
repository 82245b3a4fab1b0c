/*
 * Shows the user agreement page in a WebView and closes when the action bar's back control is
 * pressed.
 */
package com.selmevia.fm820.activity;

import com.selmevia.fm820.utils.RequestUrlUtils;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmevia.fm820.R;
import com.selmevia.fm820.view.ActionBar;

/**
 * 网页加载界面：
 */
public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private ActionBar actionBar;
    private Context mContext;


    @Override
    protected void onReceiveArguments(Bundle extras) {

    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_user_agreement);
        mContext = this;
    }

    @Override
    protected void onInitilizeView() {
        webView = (WebView) findViewById(R.id.wb_user_agreement);
        actionBar = (ActionBar) findViewById(R.id.ab_user_agreement_title);
        actionBar.setOnClickListener(this);
        initWebView();
    }

    private void initWebView() {
        webView.loadUrl(RequestUrlUtils.USER_AGREEMENT_H5_URL);
        webView.setWebViewClient(new WebViewClient() {
            // Each followed link is loaded back into the same WebView, and returning true keeps
            // navigation inside this screen instead of handing the URL to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 点击事件的实现
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Only a view whose id is left_back finishes the activity; other ids are ignored.
        switch (v.getId()) {
            case R.id.left_back:
                finish();
                break;

        }
    }
}
