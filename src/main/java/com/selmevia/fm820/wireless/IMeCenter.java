package com.selmevia.fm820.wireless;

import com.selmevia.fm820.wireless.JHHttpSenderController.JHViewSenderCallback;

/**
 * Account and personal-centre endpoints. Some methods take a typed callback and others a raw one,
 * so for the raw ones T is not checked against the result.
 */
public interface  IMeCenter{

	public <T> void getFavouriteList(String userId,String sessionId,String pageIndex,String pageSize
			,JHViewSenderCallback<T> successCallback);

	/**
	 * isFinish is passed as a string, like every other parameter here.
	 */
	public <T> void addFavouriteList(String userId,String sessionId,String articleId,String isFinish,JHViewSenderCallback<T> successCallback);

	public <T> void cancelFavouriteList(String userId,String sessionId,String articleId,String isFinish,JHViewSenderCallback<T> successCallback);

	public <T> void deleteFavourites(String userId,String sessionId,String articleId
			,JHViewSenderCallback<T> successCallback);

	public <T> void addFeedback(String userId, String sessionId,
			String message, String content, JHViewSenderCallback<T> successCallback);

	public <T> void loginOut(String userId,String sid,JHViewSenderCallback<T> successCallback);

	public <T> void versionUpdate(String version, JHViewSenderCallback successCallback);

	public <T> void autoLogin(String s, JHViewSenderCallback successCallback);

	public <T> void readInit(String userid, String sessionid, String articleId, JHViewSenderCallback callback);

	public <T> void contentListDate(String userId, String sid, String time, JHViewSenderCallback jhViewSenderCallback);

	public <T> void pastArticleList(String userId, String sid, String time, JHViewSenderCallback jhViewSenderCallback);

	/**
	 * Twelve string parameters in fixed order. The compiler cannot catch two swapped arguments,
	 * such as tel and phone.
	 */
	public <T> void applyInvoice(String userid, String sid, String type, String title, String number, String address, String tel, String bankName, String bankAccount, String contact, String phone, String addressDetail, JHViewSenderCallback jhViewSenderCallback);

	public <T> void getWeekRecorder(String userId,String sessionId,JHViewSenderCallback<T> successCallback);

	public <T> void checkInvoice(String userid, JHViewSenderCallback jhViewSenderCallback);

	public <T> void getTicketList(String userid, String sid, JHViewSenderCallback jhViewSenderCallback);
}
