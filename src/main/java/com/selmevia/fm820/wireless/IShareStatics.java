package com.selmevia.fm820.wireless;

import com.selmevia.fm820.wireless.JHHttpSenderController.JHViewSenderCallback;

/**
 * 分享统计相关接口
 */
public interface IShareStatics {
	/**
	 * 统计投票分享数量
	 */
	<T> void statisticsVote(String requestUrl, String voteId,JHViewSenderCallback<T> successCallback);

	/**
	 * 统计文章分享数量
	 */
	<T> void statisticsContent(String requestUrl, String cnt_id, JHViewSenderCallback<T> successCallback);

	/**
	 * 统计数独分享数量
	 */
	<T> void statisticsSudoku(String requestUrl, String sudokuId, JHViewSenderCallback<T> successCallback);

	/**
	 * 统计娃娃机分享数量
	 */
	<T> void statisticsPaintEgg(String requestUrl, String paintEggId, JHViewSenderCallback<T> successCallback);
	
	/**
	 * 统计发现好友活动票据分享数量
	 */
	<T> void staticsticsTicket(String requestUrl,String productId,JHViewSenderCallback<T> successCallback);
}
