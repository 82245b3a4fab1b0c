/*
 * Shows a settings screen whose rows toggle notifications, show and clear the image cache, open
 * the about and help pages, offer an update and log out. onInitilizeView fills the rows from
 * stored preferences, the cache folder size and the local version, then asks the server for the
 * latest version. The answer sets versionEntity and isNewVersion, which the update row's click
 * handler reads later. Cache clearing runs on a worker thread and reports back to the handler
 * field with CLEAR_CACHE, which resets the size label and broadcasts an article-update action.
 */
package com.selmevia.fm820.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.UpdateEntity;
import com.selmevia.fm820.Entity.VersionEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.utils.CommitUtil;
import com.selmevia.fm820.utils.SharedPreferencesUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.ImageTextHorizontalBar;
import com.selmevia.fm820.view.MButton;
import com.selmevia.fm820.view.SwitchView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置 Activity
 */
public class SetActivity extends BaseActivity implements View.OnClickListener{
 
	/**
	 * This activity, set in onSetContentView.
	 */
	private Activity mContext;

	/**
	 * Message code that the cache-clearing thread posts to handler.
	 */
	public static final int CLEAR_CACHE = 100;
	
	private ImageTextHorizontalBar   ithbNotice;
	private ImageTextHorizontalBar 	 ithbClean;
	private ImageTextHorizontalBar 	 ithbAbout;
    private ImageTextHorizontalBar   ithbHelp;
	private ImageTextHorizontalBar 	 ithbUpdate;
    private MButton                  btnLoginOut;
	private ActionBar actionBar;
    /**
     * An empty VersionEntity from onInitilizeView until getNewVersionUrl replaces it with the
     * server's update info.
     */
    private VersionEntity versionEntity;
    /**
     * Starts true, so until the version request succeeds, and whenever it fails, the update row
     * reports the app as current.
     */
    private boolean isNewVersion = true;

	@Override
	protected void onReceiveArguments(Bundle bundle) {
    }

	@Override
	protected void onSetContentView() {
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_layout);
		mContext = this;
	}

    @Override
    protected void onInitilizeView() {
        versionEntity = new VersionEntity();
        actionBar = (ActionBar)findViewById(R.id.ab_set_title);
        ithbNotice = (ImageTextHorizontalBar)findViewById(R.id.ithb_notice);
        ithbClean = (ImageTextHorizontalBar)findViewById(R.id.ithb_clean);
        ithbAbout = (ImageTextHorizontalBar)findViewById(R.id.ithb_about);
        ithbHelp = (ImageTextHorizontalBar)findViewById(R.id.ithb_help);
        ithbUpdate = (ImageTextHorizontalBar)findViewById(R.id.ithb_update);
        btnLoginOut = (MButton)findViewById(R.id.btn_login_out);

        // The notification switch defaults to on when "status_notice" was never stored; the
        // listener in setListener writes the value back on each change.
        boolean isOpen = SharedPreferencesUtils.getInstance(mContext).getBoolean("status_notice", true);
        ithbNotice.getSwitchView().setOn(isOpen);
        showCacheData();
        showLocalVersion();
        // isNewVersion and the update dot change only when this request answers.
        getNewVersionUrl();
        setListener();
    }

    private void setListener() {
        actionBar.setOnClickListener(this);
        ithbNotice.setOnClickListener(this);
        ithbClean.setOnClickListener(this);
        ithbAbout.setOnClickListener(this);
        ithbHelp.setOnClickListener(this);
        ithbUpdate.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
        ithbNotice.getSwitchView().setOnSwitchStateChangeListener(new SwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                SharedPreferencesUtils.getInstance(mContext).putBoolean("status_notice", isOn);
            }
        });
    }

    /**
	 * 展示版本信息
	 */
	private void showLocalVersion() {
		CommitUtil commitUtil = new CommitUtil();
		ithbUpdate.setRightText("V" + commitUtil.getAppVersionName());
	}
	
	/**
	 * @函数名 showCacheData
	 * @description 文件缓存信息
	 */
	private void showCacheData() {
		try {
			// If measuring the size fails, the error is printed and the row's right text stays as
			// it was.
			ithbClean.setRightText(FileUtil.getAutoFileOrFilesSizeFormatMB(FileUtil.getImageFolder()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @函数名 notifyHomePage
	 * @description 发送文章更新广播
	 */
	private void notifyHomePage(){
		Intent intent = new Intent();
		intent.setAction("com.selmevia.fm820.action_article_update");
		sendBroadcast(intent);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.right_enter:
			finish();
			break;
         case R.id.btn_login_out:
             senderLoginOut();
             break;
		case R.id.ithb_clean:
			// 缓存不为空时才清理
			if(!FileUtil.isFileClear(FileUtil.getImageFolder())){
				alertLoadingProgress(true);
				clearCache();
			};
			 break;
            case R.id.ithb_about:
                mContext.startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.ithb_help:
                mContext.startActivity(new Intent(mContext, HelpFeedbackActivity.class));
                break;
            case R.id.ithb_update:
                // isNewVersion is false when the server version differs; in that case
                // DownloadApkActivity receives versionEntity under "version_info".
                if (isNewVersion) {
                    Toast.makeText(mContext, "当前已经是最新FM820", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(mContext, DownloadApkActivity.class);
                    intent.putExtra("version_info", versionEntity);
                    mContext.startActivity(intent);
                }
                break;
		default:
			break;
		}
	}

    /**
     * Does nothing when no user is logged in. Both callbacks clear the local session and close the
     * screen, so the user is logged out here even when the server call fails.
     */
    private void senderLoginOut() {
        if (JHUserSession.isLogin()) {
            OKHttpMeCenterImpl.newInstance(mContext).loginOut(JHUserSession.userId, JHUserSession.sid,
                    new JHHttpSenderController.JHViewSenderCallback<String>() {
                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            JHUserSession.shareInstance().loginout();
                            finish();
                        }

                        @Override
                        public void onResponse(String response) {
                            JHUserSession.shareInstance().loginout();
                            finish();
                        }
                    });
        }

    }
	
    private void getNewVersionUrl() {
        // Errors are ignored, which leaves isNewVersion and the dot unchanged.
        OKHttpMeCenterImpl.newInstance(mContext).versionUpdate("2", new JHHttpSenderController.JHViewSenderCallback<UpdateEntity>() {
            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onResponse(UpdateEntity response) {
                versionEntity = response.update;
                CommitUtil commitUtil = new CommitUtil();
                String localVersion = commitUtil.getAppVersionName();
                // Any difference in the version string, not only a newer server version, shows the
                // dot and marks an update as available.
                if (!localVersion.equals(versionEntity.version)) {
                    isNewVersion = false;
                    ithbUpdate.setDotVisibility(View.VISIBLE);
                } else {
                    isNewVersion = true;
                    ithbUpdate.setDotVisibility(View.GONE);
                }

            }
        });
    }

    /**
	 * @函数名 clearCache
	 * @description 清理缓存
	 */
	private void clearCache(){
		// File deletion runs off the main thread, so the view updates are handed to handler.
		new Thread(new Runnable(){
			@Override
			public void run() {
				FileUtil.deleteFileOfDir(FileUtil.getImageFolder(), true);
				// Clears ImageLoader's memory cache as well, so images just deleted from disk are
				// not served from memory.
				ImageLoader.getInstance().clearMemoryCache();
				// 延迟2秒后通知清理完成
				handler.sendEmptyMessageDelayed(CLEAR_CACHE, 2000);
			}
		}).start();
	}

    @Override
    public void finish() {
        super.finish();
        // The fade animation applies to every finish of this screen, including the logout path.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// CLEAR_CACHE sets the size text to "0.00M" without measuring the folder again, then
			// tells the home page to refresh.
			switch (msg.what) {
			case CLEAR_CACHE:
				dismissLoadingDialog();
				ithbClean.setRightText("0.00M");
				Trace.i("--notify homepage");
				notifyHomePage();
				break;
			default:
				break;
			}
		};
	};
}
