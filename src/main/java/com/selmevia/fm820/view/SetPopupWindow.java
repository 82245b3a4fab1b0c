/*
 * Shows a full-screen settings popup over an Activity. It lets the user toggle a notice
 * preference, see and clear an image cache, compare the local version with the server's, open the
 * about, help and download screens, and log out. Callers must call init() before showMoreWindow(),
 * because init measures the status bar height that placement uses. Each showMoreWindow inflates a
 * fresh layout, rebinds views and listeners, and starts a version request whose reply sets
 * versionEntity and isNewVersion, which the update click then reads. Cache clearing runs on a
 * worker thread and reports back through handler to close the loading dialog.
 */
package com.selmevia.fm820.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.UpdateEntity;
import com.selmevia.fm820.Entity.VersionEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.AboutActivity;
import com.selmevia.fm820.activity.DownloadApkActivity;
import com.selmevia.fm820.activity.HelpFeedbackActivity;
import com.selmevia.fm820.common.CommonDialog;
import com.selmevia.fm820.file.FileUtil;
import com.selmevia.fm820.utils.CommitUtil;
import com.selmevia.fm820.utils.SharedPreferencesUtils;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;

public class SetPopupWindow extends PopupWindow implements View.OnClickListener {
	private int mWidth;
	private int mHeight;
	private int statusBarHeight;
	private ActionBar actionBar;
	private Activity mContext;
	private CommonDialog dialog;
	private MButton btnLoginOut;
	private ImageTextHorizontalBar ithbNotice, ithbClean, ithbAbout,
			ithbHelp, ithbUpdate;

	private VersionEntity versionEntity;//版本更新类
	/**
	 * Read by the update click; only a version reply whose version differs from the local one sets
	 * it to false.
	 */
	private boolean isNewVersion = true;//是否是最新版本

	public static final int CLEAR_CACHE = 100;
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates this popup; the cache worker relies on that to touch views and the dialog
	 * there.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CLEAR_CACHE) {
				SetPopupWindow.this.dismissLoadingDialog();
				ithbClean.setRightText("0.00M");
			}
		}

	};
	
	public SetPopupWindow(Activity context) {
		super();
		mContext = context;
	}
	/**
	 * 初始化菜单宽高
	 */
	public void init() {

		Rect frame = new Rect();
		mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame equals the status bar height, later used as the y offset in
		// showMoreWindow.
		statusBarHeight = frame.top;
		// 获取屏幕的高宽
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		setWidth(mWidth);
		setHeight(mHeight);
		dialog = new CommonDialog(mContext);
	}
	
	/**
	 * 显示menu popupwindow
	 */
	public void showMoreWindow(View v) {
		RelativeLayout contentView = (RelativeLayout) LayoutInflater
				.from(mContext).inflate(R.layout.set_layout, null);
		setContentView(contentView);
		initView(contentView);
		// 让popupwindow获取焦点
		setOutsideTouchable(true);
		setFocusable(true);

		// Anchored to the bottom of the window with a y offset of statusBarHeight; v only supplies
		// the window token.
		showAtLocation(v, Gravity.BOTTOM, 0, statusBarHeight);
	}
	
	private void initView(RelativeLayout contentView) {
		// Stays empty until the version response arrives; until then isNewVersion is true again.
		versionEntity = new VersionEntity();
		isNewVersion = true;
		actionBar = (ActionBar) contentView.findViewById(R.id.ab_set_title);
		ithbNotice = (ImageTextHorizontalBar) contentView
				.findViewById(R.id.ithb_notice);
		ithbClean = (ImageTextHorizontalBar) contentView
				.findViewById(R.id.ithb_clean);
		ithbAbout = (ImageTextHorizontalBar) contentView
				.findViewById(R.id.ithb_about);
		ithbHelp = (ImageTextHorizontalBar) contentView
				.findViewById(R.id.ithb_help);
		ithbUpdate = (ImageTextHorizontalBar) contentView
				.findViewById(R.id.ithb_update);
		btnLoginOut = (MButton) contentView.findViewById(R.id.btn_login_out);
		// 初始化数据
		boolean isOpen = SharedPreferencesUtils.getInstance(this.mContext)
				.getBoolean("status_notice", true);
		// Defaults to on when the preference was never saved; the switch listener in setListener
		// writes each change back.
		ithbNotice.getSwitchView().setOn(isOpen);
		// Local values fill in at once, while getNewVersionUrl replies later and may change the
		// dot and isNewVersion.
		showCacheData();
		showLocalVersion();
		getNewVersionUrl();
		// 监听事件
		setListener(contentView);
	}

	private void setListener(RelativeLayout contentView) {
		contentView.setOnClickListener(this);
		actionBar.setOnClickListener(this);
		ithbNotice.setOnClickListener(this);
		ithbClean.setOnClickListener(this);
		ithbAbout.setOnClickListener(this);
		ithbHelp.setOnClickListener(this);
		ithbUpdate.setOnClickListener(this);
		btnLoginOut.setOnClickListener(this);
		ithbNotice.getSwitchView().setOnSwitchStateChangeListener(
				new SwitchView.OnSwitchStateChangeListener() {
					@Override
					public void onSwitchStateChange(boolean isOn) {
						SharedPreferencesUtils inc = SharedPreferencesUtils
								.getInstance(SetPopupWindow.this.mContext);
						inc.putBoolean("status_notice", isOn);
					}
				});
	}

	private void showLocalVersion() {
		CommitUtil util = new CommitUtil();
		ithbUpdate.setRightText("V" + util.getAppVersionName());
	}

	private void showCacheData() {
		String cacheSize;
		try {
			cacheSize = FileUtil.getAutoFileOrFilesSizeFormatMB(FileUtil.getImageFolder());
			ithbClean.setRightText(cacheSize);
		} catch (Exception e) {
			// If measuring the folder throws, the label keeps its inflated text and the error is
			// only printed.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The content view and action bar also route here; an id that matches no case does
		// nothing.
		switch (v.getId()) {
		case R.id.right_enter:
			this.dismiss();
			break;
		case R.id.btn_login_out:
			senderLoginOut();
			break;
		case R.id.ithb_clean:
			clearCache();
			break;
		case R.id.ithb_about:
			mContext.startActivity(new Intent(mContext, AboutActivity.class));
			break;
		case R.id.ithb_help:
			mContext.startActivity(new Intent(mContext,
					HelpFeedbackActivity.class));
			break;
		case R.id.ithb_update:
			// Example: a local 1.2 against a server 1.3 leaves this false, so DownloadApkActivity
			// receives the server's VersionEntity as version_info; before any reply it stays true
			// and only the toast shows.
			if (isNewVersion) {
				Toast.makeText(mContext, "当前已经是最新FM820", Toast.LENGTH_LONG)
						.show();
			} else {
				Intent updateIntent = new Intent(mContext,
						DownloadApkActivity.class);
				updateIntent.putExtra("version_info", versionEntity);
				mContext.startActivity(updateIntent);
			}
			break;
		default:
			break;
		}
	}

	private void clearCache() {
		// The dialog opens before the worker starts so it covers both the delete and the 2000 ms
		// delay.
		alertLoadingProgress(true);
		dealWithCache();
	}

	/**
	 * 退出登录
	 */
	private void senderLoginOut() {
		// Without a session no request is sent and the popup stays open.
		if (!JHUserSession.isLogin()) {
			return;
		}
		OKHttpMeCenterImpl.newInstance(mContext).loginOut(
				JHUserSession.userId, JHUserSession.sid,
				new JHHttpSenderController.JHViewSenderCallback<String>() {

					@Override
					public void onError(ErrorInfo errorInfo) {
						// Both callbacks clear the local session and close the popup, so logout
						// completes locally even when the server request fails.
						JHUserSession.shareInstance().loginout();
						SetPopupWindow.this.dismiss();// 退出登录后关闭当前页面
					}

					@Override
					public void onResponse(String response) {
						JHUserSession.shareInstance().loginout();
						SetPopupWindow.this.dismiss();// 退出登录后关闭当前页面
					}
				});
	}

	/**
	 * 版本更新
	 */
	private void getNewVersionUrl() {
		OKHttpMeCenterImpl.newInstance(mContext).versionUpdate("2",
				new JHHttpSenderController.JHViewSenderCallback<UpdateEntity>() {

					@Override
					public void onError(ErrorInfo errorInfo) {

					}

					@Override
					public void onResponse(UpdateEntity response) {
						versionEntity = response.update;
						CommitUtil util = new CommitUtil();
						String localVersion = util.getAppVersionName();
						// Any difference counts as an update, not only a higher number: a server
						// 1.1 against a local 1.2 also shows the dot.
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
	
	private void dealWithCache() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				FileUtil.deleteFileOfDir(FileUtil.getImageFolder(), true);
				// The message is handled on the handler's thread after 2000 ms, where the dialog
				// closes and the size label resets.
				handler.sendEmptyMessageDelayed(CLEAR_CACHE, 2000);
			}
		}).start();
	}

	public final void alertLoadingProgress(boolean... canBack) {
		// A new dialog is created and shown only when none is showing, so repeated taps do not
		// stack dialogs.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new CommonDialog(mContext);
			dialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.cancel();
	}
}
