/*
 * Wraps two analytics SDKs, the com.tencent.stat StatService and MobclickAgent, behind one lazily
 * created singleton. It also keeps a static record of the last third-party share so that its count
 * can be uploaded afterwards. A share is recorded with setShareEvent and later sent by
 * onloadStatisticsShareCount, which picks the OkHttpStatisticsImpl call and URL from the recorded
 * type. getInstance must come before the instance methods, and initMtaConfig should run before any
 * reporting, since it fills the app key and channel that every StatService call carries in
 * mtaReportInfo. Each StatService report first reapplies the periodic send settings.
 */
package com.selmevia.fm820.utils;

import android.content.Context;

import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OkHttpStatisticsImpl;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.tencent.stat.StatServiceImpl;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * 类描述:统计工具类(Activity统计工具、单击和自定义统计工具、fragment统计工具)
 */

public class StatisticsUtils {

	/**
	 * Marked volatile for the double-checked locking in getInstance, so that no thread sees a
	 * partly constructed instance.
	 */
	private static volatile StatisticsUtils instance = null;
	private static ShareType shareFlag=null;
	/**
	 * Static and shared by every caller; it holds the id of the last shared item, paired with
	 * shareFlag. Neither value is reset after an upload, so calling onloadStatisticsShareCount
	 * again without a new setShareEvent reports the same share again.
	 */
	private static String shareEventId="";

	private Context mContext = null;
	private StatSpecifyReportedInfo mtaReportInfo;

	// 第三方分享后，埋点上传服务器标记
	//===================================================================================
	public enum ShareType {
		FLAG_CONTENT, FLAG_VOTE, FLAG_PAINT_EGG, FLAG_SUDOKU, FLAG_TICKET
	}

	public static void setShareEvent(ShareType type, String eventId) {
		shareFlag = type;
		shareEventId = eventId;
	}

	public static ShareType getShareFlag() {
		// A blank id clears the stored type, and the type stays null until setShareEvent is called
		// again, so no upload is sent in the meantime.
		if(StringUtils.isBlank(shareEventId)){
			shareFlag=null;
		}
		return shareFlag;
	}

	public static String getShareEventId() {
		return shareEventId;
	}

	public static void onloadStatisticsShareCount(Context mContext) {
		// getShareFlag is called afresh in each branch. A null type matches no branch, so nothing
		// is sent. The callbacks are empty, so both success and failure are ignored.
		if(getShareFlag() == ShareType.FLAG_CONTENT){
			OkHttpStatisticsImpl.newInstance(mContext).statisticsContent(
					RequestUrlUtils.STATISTIC_CONTENT_URL,
					StatisticsUtils.getShareEventId(),
					new JHHttpSenderController.JHViewSenderCallback<String>() {
						@Override
						public void onError(ErrorInfo errorInfo) {
						}

						@Override
						public void onResponse(String response) {
						}
					});
		} else if(getShareFlag() == ShareType.FLAG_VOTE){
			OkHttpStatisticsImpl.newInstance(mContext).statisticsVote(
					RequestUrlUtils.STATISTIC_FM820VOTE_URL,
					StatisticsUtils.getShareEventId(),
					new JHHttpSenderController.JHViewSenderCallback<String>() {
						@Override
						public void onError(ErrorInfo errorInfo) {
						}
						@Override
						public void onResponse(String response) {
						}
					});
		} else if(getShareFlag() == ShareType.FLAG_PAINT_EGG){
			OkHttpStatisticsImpl.newInstance(mContext).statisticsPaintEgg(
					RequestUrlUtils.STATISTIC_PAINTEDEGG_URL,
					StatisticsUtils.getShareEventId(),
					new JHHttpSenderController.JHViewSenderCallback<String>() {
						@Override
						public void onError(ErrorInfo errorInfo) {
						}
						@Override
						public void onResponse(String response) {
						}
					});
		} else if(getShareFlag() == ShareType.FLAG_SUDOKU){
			OkHttpStatisticsImpl.newInstance(mContext).statisticsSudoku(
					RequestUrlUtils.STATISTIC_SUDOKU_SHARE_URL,
					StatisticsUtils.getShareEventId(),
					new JHHttpSenderController.JHViewSenderCallback<String>() {
						@Override
						public void onError(ErrorInfo errorInfo) {
						}
						@Override
						public void onResponse(String response) {
						}
					});
		} else if(getShareFlag() == ShareType.FLAG_TICKET){
			OkHttpStatisticsImpl.newInstance(mContext).staticsticsTicket(
					RequestUrlUtils.STATISTIC_TICKET,
					StatisticsUtils.getShareEventId(),
					new JHHttpSenderController.JHViewSenderCallback<String>() {
						@Override
						public void onError(ErrorInfo errorInfo) {
						}
						@Override
						public void onResponse(String response) {
						}
					});
		}
	}

	//===================================================================================


	private StatisticsUtils(Context ctx) {
		mtaReportInfo = new StatSpecifyReportedInfo();
		// Only the application context is kept, so the singleton does not hold an Activity in
		// memory.
		mContext = ctx.getApplicationContext();
	}

	public static StatisticsUtils getInstance(Context ctx) {
		// Once the instance exists, any context passed on later calls is ignored.
		if (instance == null) {
			synchronized (StatisticsUtils.class) {
				if (instance == null) {
					instance = new StatisticsUtils(ctx);
				}
			}
		}
		return instance;
	}

	public void initMtaConfig(String channel, String appkey) {
		// These values go with every report because each StatServiceImpl call passes
		// mtaReportInfo. Reports made before this method runs carry an info object that has not
		// yet received them.
		mtaReportInfo.setAppKey(appkey);
		mtaReportInfo.setInstallChannel(channel);
		// 处理并发的场景
		StatConfig.setEnableConcurrentProcess(true);
		// 设置不自动捕获异常
		StatConfig.setAutoExceptionCaught(false);
		StatService.setContext(mContext);
		calledBeforeStat();
	}

	

	public static final String TAB_HOME = "tab_home";
	public static final String TAB_FIND = "tab_find";
	public static final String TAB_EDUCATE_DAY = "tab_educate_day";
	public static final String TAB_MY_CENTER = "tab_my_center";

	public static final String HOME_ARTICLE_= "home_article_";
	public static final String PAST_ARTICLE = "past_article";
	public static final String ARTICLE_COMMENT = "article_comment";
	public static final String HOME_SPIT = "home_spit";
	public static final String SPIT_COMMENT = "spit_comment";
	public static final String HOME_VOTE = "home_vote";
	public static final String VOTE_DETAIL_VOTE = "vote_detail_vote";
	public static final String HOME_PAST_ARTICLE = "home_past_article";

	public static final String FIND_PLATE_ = "find_plate_";
	public static final String FIND_PLATE_DETAIL_ = "find_plate_detail_";

	public static final String MY_CENTER_FAVORITE = "my_center_favorite";
	public static final String MY_CENTER_RECORDER_ = "my_center_recorder_";
	public static final String MY_CENTER_SETTING = "my_center_setting";

	public static final String RECORDER_LIST_ = "recorder_list_";


	public void onResume(Context ctx) {
		calledBeforeStat();
		// Activity-level tracking tells both SDKs that the given context has resumed. It should be
		// paired with onPause(Context) for the same screen.
		StatServiceImpl.onResume(ctx, mtaReportInfo);
		MobclickAgent.onResume(ctx);
	}

	public void onPause(Context ctx) {
		calledBeforeStat();
		StatServiceImpl.onPause(ctx, mtaReportInfo);
		MobclickAgent.onPause(ctx);
	}

	/********************************
	 * 页面跳转统计
	 ***************************************/

	public void onResume(String className) {
		calledBeforeStat();
		// Page-level tracking works by name. The same className must reach onPause(String) so that
		// each SDK can close the page it opened.
		StatServiceImpl.trackBeginPage(mContext, className, mtaReportInfo);
		MobclickAgent.onPageStart(className);
	}

	public void onPause(String className) {
		calledBeforeStat();
		StatServiceImpl.trackEndPage(mContext, className, mtaReportInfo);
		MobclickAgent.onPageEnd(className);
	}

	/**
	 * 页面点击事件统计（自定事件统计）
	 * 
	 * @param name
	 *            事件名称
	 * @param keyvalues
	 *            map键值对
	 */
	public void reportKVEvent(String name, Properties keyvalues) {
		calledBeforeStat();
		StatServiceImpl.trackCustomKVEvent(mContext, name, keyvalues,
				mtaReportInfo);
	}
	
	/**
	 * 页面点击事件统计(限时自定事件统计)
	 * 
	 * @param name
	 *            事件名称
	 * @param keyvalues
	 *            map键值对
	 * @param maxSec
	 *            需要计算时间的事件上限时间（秒）
	 */
	public void reportTimeKVEvent(String name, Properties keyvalues, int maxSec) {
		calledBeforeStat();
		StatServiceImpl.trackCustomKVTimeIntervalEvent(mContext, name,keyvalues, maxSec, mtaReportInfo);
	}

	public void openActivityDurationTrack() {
		// Passes false to MobclickAgent.openActivityDurationTrack, switching off its automatic
		// activity duration tracking. Page timing is then left to the onResume(String) and
		// onPause(String) pair.
		MobclickAgent.openActivityDurationTrack(false);
	}

	/**
	 * 设置QQ号码
	 * 
	 * @param uin
	 *            QQ号码
	 */
	public void setMTAUin(String uin) {
		calledBeforeStat();
		// The uin is first set as the custom user id, then reported along with the shared report
		// info.
		StatConfig.setCustomUserId(mContext, uin);
		StatServiceImpl.reportQQ(mContext, uin, mtaReportInfo);
	}


	public void onEvent(Context context,String event_id){
		// Sent to MobclickAgent only and without calledBeforeStat, so StatService receives nothing
		// for these events.
		MobclickAgent.onEvent(context, event_id);
	}

	public void onProfileSignIn(String uid){
		MobclickAgent.onProfileSignIn(uid);
	}
	
	public void onProfileSignIn(String provider ,String uid){
		MobclickAgent.onProfileSignIn(provider,uid);
	}

	private void calledBeforeStat() {
		// Reapplied before every StatService call: reports are batched and sent every 30 minutes,
		// with smart reporting switched on.
		StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
		StatConfig.setSendPeriodMinutes(30);
		StatConfig.setEnableSmartReporting(true);
	}
}
