package com.selmevia.fm820.wireless;

import com.selmevia.fm820.wireless.JHHttpSenderController.JHViewSenderCallback;

/**
 * Login, registration and account binding endpoints. Every argument is a string and every callback
 * is typed with T.
 */
public interface  IUserLogin{

	public <T> void userLogin(String username,String password,
			JHViewSenderCallback<T> successCallback);
	
	public <T> void bindPhoneNumber(String userId,String sessionId,String phoneNumber,
			String msgCode,JHViewSenderCallback<T> successCallback);


	public <T> void registerUser(String mobile, String userName, String password,
			JHViewSenderCallback<T> successCallback);

	/**
	 * Takes an id and a precomputed md5Str; this method does no hashing.
	 */
	public <T> void userAutoLogin(String id, String md5Str,
			JHViewSenderCallback<T> successCallback);

	public <T> void vetifyPhoneExist(String phone,JHViewSenderCallback<T> successCallback);

	public <T> void getAccessTokenFormWeChat(String loginCode, JHViewSenderCallback<T> successCallback);

	public <T> void getWeChatUserInfo(String access_token_str, JHViewSenderCallback<T> successCallback);

	/**
	 * The device fields go in as given: IMEI, model, then channel id.
	 */
	public <T> void loginFromMyServer(String imei_str, String model_str, String channelId_str, JHViewSenderCallback<T> successCallback);

	/** 重置密码 */
	public <T> void  resetPassword(String phone, String password,JHViewSenderCallback<T> successCallback);


}
