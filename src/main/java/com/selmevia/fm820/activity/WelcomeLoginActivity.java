/*
 * Greets the user after login with a message built from the nickname passed in the intent, plus a
 * success image, and moves on to LoginDetailActivity when the button is pressed. The nickname is
 * read in onReceiveArguments and formatted into a string resource in onInitilizeView. The image
 * load listener closes the loading dialog when loading completes or fails.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * description: 登录完成后第一次到该界面
 */
public class WelcomeLoginActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private String nickName;

    private ImageView mImg;
    private TextView tvUserLoginWelcomeLanguage;

    @Override
    protected void onReceiveArguments(Bundle extras) {
        // BaseActivity passes an empty bundle when the intent has no extras; a missing
        // "userNickName" key leaves nickName null.
        nickName = (String) extras.get("userNickName");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_welcome_login);
        mContext = this;
    }

    @Override
    protected void onInitilizeView() {
        findViewById(R.id.btn_welcome_login).setOnClickListener(this);
        mImg =(ImageView)findViewById(R.id.img);
        tvUserLoginWelcomeLanguage =(TextView)findViewById(R.id.tv_user_login_welcome_language);
        // nickName is substituted into the user_login_welcome_language format string; if the extra
        // was absent, it is null at this point.
        tvUserLoginWelcomeLanguage.setText(String.format(mContext.getResources().getString(R.string.user_login_welcome_language),nickName));
        loadImg();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_welcome_login:
                // finish follows the launch, so this screen is not kept behind
                // LoginDetailActivity.
                launchScreen(LoginDetailActivity.class);
                finish();
                break;
        }
    }
    private void loadImg(){
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_login_success, mImg, ImageLoaderOptions.option(R.drawable.icon_login_success), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                dismissLoadingDialog();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                dismissLoadingDialog();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        } );
    }
}
