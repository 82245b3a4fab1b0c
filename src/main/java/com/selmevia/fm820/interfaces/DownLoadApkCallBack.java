package com.selmevia.fm820.interfaces;

/**
 * Reports progress, then success with the apk path, or failure, for an apk download.
 */
public interface DownLoadApkCallBack {

	/**
	 * 正在下载异步回调
	 * @param progress 下载进度
	 */
	public void onLoading(float progress);
	/**
	 * 下载成功异步回调
	 * @param filepath 下载后得 apk的文件
	 */
	public void onLoadSuccess(String filepath);
	/**
	 * 下载失败异步回调
	 */
	public void onLoadFail();
}
