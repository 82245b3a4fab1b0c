package com.selmevia.fm820.wireless;

import com.selmevia.fm820.wireless.JHHttpSenderController.JHViewSenderCallback;

/**
 * 分享统计相关接口
 */
public interface IShareStatics {
	/**
	 * 统计投票分享数量
	 */
	<T> void statisticsVote(String userId, String voteId,JHViewSenderCallback<T> successCallback);

	/**
	 * 统计文章分享数量
	 */
	<T> void statisticsContent(String userId, String cnt_id, JHViewSenderCallback<T> successCallback);

	/**
	 * 统计数独分享数量
	 */
	<T> void statisticsSudoku(String userId, String sudokuId, JHViewSenderCallback<T> successCallback);

	/**
	 * 统计娃娃机分享数量
	 */
	<T> void statisticsPaintEgg(String userId, String invokeId, JHViewSenderCallback<T> successCallback);
	
	/**
	 * 统计发现好友活动票据分享数量
	 */
	<T> void staticsticsTicket(String userId,String friendId,JHViewSenderCallback<T> successCallback);
}
