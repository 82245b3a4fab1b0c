package com.selmevia.fm820.wireless;

import com.selmevia.fm820.wireless.JHHttpSenderController.JHViewSenderCallback;

/**
 * Login, registration and account binding endpoints. Every argument is a string and every callback
 * is typed with T.
 */
public interface  IUserLogin{

	public <T> void userLogin(String phoneNumber,String password,
			JHViewSenderCallback<T> successCallback);
	
	public <T> void bindPhoneNumber(String wechat,String nickname,String avatar,
			String phoneNumber,JHViewSenderCallback<T> successCallback);


	public <T> void registerUser(String mobile, String userName, String password,
			JHViewSenderCallback<T> successCallback);

	/**
	 * Takes the saved userId and sid; this method does no hashing.
	 */
	public <T> void userAutoLogin(String userId, String sid,
			JHViewSenderCallback<T> successCallback);

	public <T> void vetifyPhoneExist(String phone,JHViewSenderCallback<T> successCallback);

	public <T> void getAccessTokenFormWeChat(String url, JHViewSenderCallback<T> successCallback);

	public <T> void getWeChatUserInfo(String url, JHViewSenderCallback<T> successCallback);

	/**
	 * The WeChat user's fields go in as given: union id, nickname, then avatar url.
	 */
	public <T> void loginFromMyServer(String wechat, String nickname, String avatar, JHViewSenderCallback<T> successCallback);

	/** 重置密码 */
	public <T> void  resetPassword(String phone, String password,JHViewSenderCallback<T> successCallback);


}
