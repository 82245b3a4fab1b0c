/*
 * Shows a web page inside the fragment and keeps every link the page follows inside the same
 * WebView. The host activity, cast to BaseActivity on attach, shows its loading dialog when each
 * page starts and hides it when the page finishes. A buy-ticket bar opens the ticket details
 * screen when clicked, but initView hides it.
 */
package com.selmevia.fm820.fragment;

import com.selmevia.fm820.utils.RequestUrlUtils;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.BaseActivity;
import com.selmevia.fm820.activity.BuyTicketDetailsActivity;

public class EducateDayFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout rlBuyTicket;
    private WebView wbEducateDay;
    private BaseActivity mBaseActivity;

    public static EducateDayFragment newInstance() {
        return new EducateDayFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        mBaseActivity = (BaseActivity) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_educate_day, null);
        initView(view);
        return view;
    }

    /**
     * @param view
     * @Description TODO(初始化界面)
     */
    private void initView(View view) {
        rlBuyTicket = (RelativeLayout) view.findViewById(R.id.rl_buy_ticket);
        rlBuyTicket.setOnClickListener(this);
        // Hidden from the start, so onClick is reached only if the bar is made visible again.
        rlBuyTicket.setVisibility(View.GONE);
        wbEducateDay = (WebView) view.findViewById(R.id.wb_educate_day);
        wbEducateDay.getSettings().setJavaScriptEnabled(true);
        wbEducateDay.getSettings().setDefaultTextEncodingName("utf-8");
        wbEducateDay.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // onPageStarted and onPageFinished pair up, so the dialog opened here is closed
                // when loading ends.
                mBaseActivity.alertLoadingProgress();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mBaseActivity.dismissLoadingDialog();
            }
        });
        wbEducateDay.loadUrl(RequestUrlUtils.EDUCATE_DAY_H5_URL);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_buy_ticket:
                //购票详情
                mBaseActivity.launchScreen(BuyTicketDetailsActivity.class);
                break;
        }
    }
}
