/*
 * A base class for network client classes. Each instance owns one Context and one
 * JHHttpSenderController built from it. Subclasses fill a RequestVo and call submitRequest, which
 * attaches the context, strips user identity parameters that are blank, logs the URL and
 * parameters, and passes the request to the controller with the callback.
 */
package com.selmevia.fm820.wireless;

import android.content.Context;

import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.utils.StringUtils;

import java.util.HashMap;

/**  
 * 网络请求基本类
 */
public abstract class BaseClientApi{
	private Context mContext;
	private JHHttpSenderController mJhHttpSenderController;

	public BaseClientApi(Context mContext) {
		this.mContext = mContext;
		mJhHttpSenderController = new JHHttpSenderController(mContext);
	}
	protected void submitRequest(
			RequestVo requestVo, JHHttpSenderController.JHViewSenderCallback<?> successCallback) {
		requestVo.context = mContext;
		
		/** 过滤掉用户userid为空值  */
		HashMap<String, String> requestParams = requestVo.requestParams;
		// If either key is present and user_id is blank, both keys are removed together. For
		// example, {user_id:"", sid:"x"} is sent without either key.
		if (requestParams.containsKey("user_id")||requestParams.containsKey("sid")) {
			if (StringUtils.isBlank(requestParams.get("user_id"))) {
				requestParams.remove("user_id");
				requestParams.remove("sid");
			}
		}
		requestVo.requestParams = requestParams;
		Trace.w("url="+requestVo.url+
				",requestParams="+requestParams.toString());
		mJhHttpSenderController.httpService(requestVo, successCallback);
	}

	protected Context getContext() {
		return mContext;
	}

	protected void setContext(Context mContext) {
		this.mContext = mContext;
	}

}
