package com.selmevia.fm820.wireless;

import com.selmevia.fm820.wireless.JHHttpSenderController.JHViewSenderCallback;

/**
 * Discovery endpoints. Apart from getFindBlockList, the methods take a raw JHViewSenderCallback,
 * so their type parameter T is never tied to the callback.
 */
public interface  IFind{
	
	/**
	 * The only method here whose callback carries the type T.
	 */
	public <T> void getFindBlockList(JHViewSenderCallback<T> successCallback);
	
	/**
	 * @param userId		用户id
	 * @param sid			用于验证
	 * @param blockId
	 * @param skip
	 * @param limit
	 * @param successCallback
	 */
	public <T> void getFindDetail(String userId,String sid,
			String blockId,String skip,String limit,
			JHViewSenderCallback successCallback);
	
	/**
	 * 获取投票信息
	 */
	public <T> void getVoteInfo(String voteId,JHViewSenderCallback successCallback);
	
	/**
	 * 获取投票列表
	 * @param userId
	 * @param sessionId
	 * @param blockId
	 * @param skip
	 * @param limit
	 */
	public <T> void getVoteList(String userId,String sessionId,
			String blockId,String skip,String limit,
			 JHViewSenderCallback successCallback);
	
	/**
	 * 获取好友
	 * @param userId
	 * @param sessionId
	 * @param pageIndex
	 * @param pageSize
	 * @param successCallback
	 */
	public <T> void getFriends(String userId,String sessionId, 
			String pageIndex,String pageSize,JHViewSenderCallback successCallback);
	/**
	 * 添加关注
	 */
	public <T> void likeFriends(String userId,String sessionId,
			String likeId,JHViewSenderCallback successCallback);
	/**
	 * 取消关注
	 * @param userId
	 * @param sessionId
	 * @param likeId
	 * @param successCallback
	 */
	public <T> void unLikeFriends(String userId,String sessionId,
			String likeId,JHViewSenderCallback successCallback);
}
