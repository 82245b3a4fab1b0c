/*
 * Shows an update prompt for the version passed in the "version_info" extra and downloads the APK
 * from its versionurl with a GET request. Close just finishes. Update in background finishes,
 * posts a notification and starts the download. Update now installs a cached APK if DownloadAPK
 * reports it is current. Otherwise it registers this activity as the download listener, moves the
 * bar through onLoading, and installs and finishes in onLoadSuccess.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmevia.fm820.Entity.VersionEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.interfaces.DownLoadApkCallBack;
import com.selmevia.fm820.utils.DownloadAPK;
import com.selmevia.fm820.utils.NotifyUtils;
import com.selmevia.fm820.wireless.RequestType;
import com.selmevia.fm820.wireless.RequestVo;

/**
 * 新版本下载弹层
 */
public class DownloadApkActivity extends BaseActivity implements View.OnClickListener, DownLoadApkCallBack {

	private TextView tvUpdateNow;
	private TextView tvUpdateInBackground;
	private ProgressBar progressBar;
	private TextView tvNewVersion;
	private ImageView ivClose;

	private Context mContext;
	private VersionEntity versionEntity;
	/**
	 * The bar is set to this value once the APK is ready, just before install.
	 */
	private int maxProgressValue = 100;
	private RequestVo requestVo;

	@Override
	protected void onReceiveArguments(Bundle extras) {
		// The extra must be present: its versionurl becomes the download URL for both download
		// paths.
		versionEntity = (VersionEntity) extras.getSerializable("version_info");
		requestVo = new RequestVo();
		requestVo.url = this.versionEntity.versionurl;
		requestVo.requestType = RequestType.GET;
	}

	@Override
	protected void onSetContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download_apk);
		mContext = this;
	}

	@Override
	protected void onInitilizeView() {
		tvUpdateNow = (TextView) findViewById(R.id.tv_downloadapk_update_now);
		tvUpdateInBackground = (TextView) findViewById(R.id.tv_downloadapk_update_back);
		progressBar = (ProgressBar) findViewById(R.id.pb_download);
		tvNewVersion = (TextView) findViewById(R.id.tv_downloadapk_new_version);
		ivClose = (ImageView) findViewById(R.id.iv_close);

		ivClose.setOnClickListener(this);
		tvUpdateNow.setOnClickListener(this);
		tvUpdateInBackground.setOnClickListener(this);

		tvNewVersion.setText(String.format(mContext.getString(R.string.download_new_version), versionEntity.version));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			this.finish();
			break;
		case R.id.tv_downloadapk_update_back:
			this.finish();
			NotifyUtils notifyUtils = new NotifyUtils();
			notifyUtils.senderNotify(getApplicationContext());
			// Unlike downLoadApk, this path does not register this activity as a listener before
			// starting the download.
			DownloadAPK.getInstance().downLoadApk(mContext, requestVo, "fm820_update.apk");
			break;
		case R.id.tv_downloadapk_update_now:
			// 检测本地是否已经缓存了最新apk
			if (DownloadAPK.getInstance().readApkInfoIsLaster(this, "fm820_update.apk")) {
				progressBar.setProgress(maxProgressValue);
				DownloadAPK.getInstance().installApk(this, DownloadAPK.getInstance().getApkPath("fm820_update.apk"));
				this.finish();
			} else {
				downLoadApk();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadSuccess(String filePath) {
		progressBar.setProgress(maxProgressValue);
		// The install path is rebuilt from the fixed file name; the filePath argument is not read.
		DownloadAPK.getInstance().installApk(this, DownloadAPK.getInstance().getApkPath("fm820_update.apk"));
		this.finish();
	}

	@Override
	public void onLoadFail() {

	}

	@Override
	public void onLoading(float downedFileLength) {
		// Fractional progress is truncated toward zero before it reaches the bar.
		progressBar.setProgress((int) downedFileLength);
	}

	private void downLoadApk() {
		DownloadAPK.getInstance().registerDownloadListener(this);
		DownloadAPK.getInstance().downLoadApk(mContext, requestVo, "fm820_update.apk");
	}

	@Override
	public void finish() {
		super.finish();
		// The fade transition is applied on every exit path, including after an install starts.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
