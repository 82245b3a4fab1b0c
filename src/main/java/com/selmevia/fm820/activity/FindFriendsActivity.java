/*
 * Shows one find-friends article in a WebView and lets the user toggle a like and share the page.
 * onReceiveArguments supplies the FriendEntity that onInitilizeView reads. onInitilizeView then
 * loads the article URL built from the entity's id, shows a loading dialog that MyWebViewClient
 * dismisses when the page finishes, and paints the like icon. Like taps change only the in-memory
 * entity, and that entity is broadcast with the favorite action when the screen is left through
 * the back row or the system back key.
 */
package com.selmevia.fm820.activity;

import com.selmevia.fm820.utils.RequestUrlUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selmevia.fm820.Entity.FriendEntity;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.utils.ShareUtils;
import com.selmevia.fm820.view.ShareWindow;

public class FindFriendsActivity extends BaseActivity implements View.OnClickListener {
	public static final String PARAMS_FRIENDS="params_friends";

	private ShareWindow mShareWindow;
	private Context mContext = this;
	private WebView mWebView;
	/**
	 * Shared by loading, liking, sharing and the exit broadcast; each of these paths checks it for
	 * null first.
	 */
	private FriendEntity mFriendEntity;
	
	private ImageView mImgFavourite;

	@Override
	protected void onReceiveArguments(Bundle arguments) {
		mFriendEntity = (FriendEntity) arguments.getSerializable(PARAMS_FRIENDS);
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.act_find_friends_details);
	}

	@Override
	protected void onInitilizeView() {

		mShareWindow = new ShareWindow(this);
		mShareWindow.init();
		mWebView = (WebView) findViewById(R.id.web_view);
		mImgFavourite = (ImageView) findViewById(R.id.img_collect);
	    findViewById(R.id.llBack).setOnClickListener(this);
	    findViewById(R.id.img_share).setOnClickListener(this);
	    mImgFavourite.setOnClickListener(this);
		// The loading dialog is shown only when a page load follows, because onPageFinished is
		// what dismisses it.
		if(mFriendEntity!=null){
			alertLoadingProgress();
			loadArticleDetails(mFriendEntity.id);
			setFavouriteStatus(mFriendEntity.islike);
		}
	}
	
	private void setFavouriteStatus(boolean status){
		if(status){
			mImgFavourite.setBackgroundResource(R.drawable.icon_like);
		}else{
			mImgFavourite.setBackgroundResource(R.drawable.icon_like_normal);
		}
	}

	private void loadArticleDetails(String id) {
		// The article id fills the placeholder of the H5 details URL format.
		String url = String.format(RequestUrlUtils.H5_FIND_FRIENDS_DETAILS, id);

		// 获取支持javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(url);
	}

	/**
	 * Closes the loading dialog opened in onInitilizeView once the page has finished loading.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissLoadingDialog();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			sendFarivoteModify();
			finish();
			break;
		case R.id.img_collect:
			// Logged-out users are sent to the login screen, and the like state is left untouched.
			if (!JHUserSession.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else if (mFriendEntity != null) {
				// Flips islike and moves the count with it: for example, false with 12 likes
				// becomes true with 13, and a second tap returns it to false and 12.
				if (mFriendEntity.islike) {
					mFriendEntity.islike = false;
					mFriendEntity.comm_like_count--;
				} else {
					mFriendEntity.islike = true;
					mFriendEntity.comm_like_count++;
				}
				setFavouriteStatus(mFriendEntity.islike);
			}
			break;
		case R.id.img_share:
			if (mFriendEntity != null) {
				// The shared link uses a separate share URL format, filled with the same id as the
				// loaded page.
				String pageUrl = String.format(RequestUrlUtils.SHARE_H5_FIND_FRIENDS_DETAILS, mFriendEntity.id);
				share(mWebView, pageUrl, mFriendEntity.title, mFriendEntity.description, mFriendEntity.poster);
			}
			break;
		}
	}

	private void sendFarivoteModify(){
		// Without an entity there is no like state to report.
		if (mFriendEntity == null) {
			return;
		}
		// Receivers get the whole entity, so they can copy its like flag and count into their own
		// data.
		Intent intent = new Intent();
		intent.setAction("com.selmevia.fm820.action_favorite");
		intent.putExtra(FindFriendsActivity.PARAMS_FRIENDS, mFriendEntity);
		sendBroadcast(intent);
	}
	
	/**
	 * 分享
	 * 
	 * @param v
	 *            位置
	 * @param pageUrl
	 *            页面链接
	 * @param title
	 *            标题
	 * @param desc
	 *            内容
	 * @param imgUrl
	 *            图片链接
	 */
	private void share(View v, final String pageUrl, final String title, final String desc, final String imgUrl) {
		// The local image path is named by the poster URL's hash code, so the same URL always maps
		// to the same file name under the image folder.
		final String path = FileUtil.getImageFolder() + "/" + imgUrl.hashCode();
		// The callback captures this call's arguments, so each share replaces the previous
		// callback before the window is shown.
		mShareWindow.setCallBack(new ShareWindow.ShareCallBack() {

			@Override
			public void shareFriend() {
				ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_FRIEND, pageUrl, path, title, desc);
			}

			@Override
			public void shareCircle() {
				ShareUtils.getInstance(mContext).sharePage(ShareUtils.SendToPlatformType.TO_CIRCLE, pageUrl, path, title, desc);
			}
		});
		mShareWindow.showMoreWindow(v);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		sendFarivoteModify();
	}
}
