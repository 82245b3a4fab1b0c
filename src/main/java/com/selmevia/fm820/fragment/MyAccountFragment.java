/*
 * Shows the account tab: with no user session it shows a login blank page, otherwise the user's
 * avatar and nickname and a chart of this week's reading. Each refresh is triggered by onResume or
 * a login/logout broadcast. It sends today's locally stored read records and requests the week's
 * counts, and that callback fills the shared weekReadRecoder and hands it to the chart. The root
 * view is inflated once and kept across view recreation. The receiver is registered in onCreate
 * and unregistered in onDestroy, so onAttach must have set mContext before either.
 */
package com.selmevia.fm820.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.Entity.Article;
import com.selmevia.fm820.Entity.JHUserSession;
import com.selmevia.fm820.Entity.ReadRecorder;
import com.selmevia.fm820.Entity.WeekReadRecorder;
import com.selmevia.fm820.R;
import com.selmevia.fm820.activity.BaseActivity;
import com.selmevia.fm820.activity.FavouriteActivity;
import com.selmevia.fm820.activity.LoginDetailActivity;
import com.selmevia.fm820.activity.OrderListActivity;
import com.selmevia.fm820.activity.RecorderArticleActivity;
import com.selmevia.fm820.activity.RegisterActivity;
import com.selmevia.fm820.activity.SetActivity;
import com.selmevia.fm820.common.Trace;
import com.selmevia.fm820.db.DBManager;
import com.selmevia.fm820.utils.IntentUtil;
import com.selmevia.fm820.utils.DateFormatUtil;
import com.selmevia.fm820.utils.DateUtil;
import com.selmevia.fm820.utils.LoginUtils;
import com.selmevia.fm820.view.ActionBar;
import com.selmevia.fm820.view.CircleImageView;
import com.selmevia.fm820.view.LineChartView;
import com.selmevia.fm820.view.SetPopupWindow;
import com.selmevia.fm820.view.UnLoginBlankPageView;
import com.selmevia.fm820.wireless.ErrorInfo;
import com.selmevia.fm820.wireless.JHHttpSenderController;
import com.selmevia.fm820.wireless.OKHttpMeCenterImpl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountFragment extends BaseFragment implements View.OnClickListener
{

	/** 上下文 */
	private BaseActivity mContext;

	private ActionBar actionBar;
	private BaseActivity mBaseActivity;

	/** 用户头像 */
	private CircleImageView ivUserHead;

	/** 用户名 */
	private TextView tvUserName;

	/** 阅读记录图表 */
	private LineChartView lcReadRecord;

	/**
	 * Reused across refreshes: its readcount list is cleared on each week response and refilled,
	 * so the chart is always given this same object.
	 */
	private WeekReadRecorder weekReadRecoder;

	/** 创建popwindow */
	private SetPopupWindow setPopupWindow;

	/**登录未登录页面*/
	private UnLoginBlankPageView blankPage;

	/**有登录信息的内容*/
	private RelativeLayout contentView;

	/**
	 * Kept after the first inflate so later onCreateView calls return the same views and their
	 * state instead of inflating again.
	 */
	private View rootView;
	/** 空白页blank date */
	private TextView tvblankDate;

	/** 阅读不达标空白页布局 */
	private RelativeLayout rlBlankRecorderLayout;
	
	/**
	 * Fixed peak value for the chart's vertical scale, used whether or not the week has records.
	 */
	private static final int MAX_NUMBER = 7;

	private RelativeLayout mRLCheckTicket;
	public static MyAccountFragment newInstance() {
		return new MyAccountFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here rather than with the view, so the receiver lives from onCreate to
		// onDestroy; mContext is already set because onAttach runs before onCreate.
		registerBroadcast();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if(rootView == null){
			rootView = inflater.inflate(R.layout.act_account, container, false);
			initView();
		}
		// The kept view may still be attached to the container of an earlier view; Android allows
		// one parent per view, so returning it without removing it would make the new add throw.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Login and logout both run the same refresh, which picks the visible layout from the
			// session state at that moment.
			if(action.equals("action.user.login")||action.equals("action.user.logout")){
				refreshAllLayout();
			}
		}
	};
	private void registerBroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.user.login");
		intentFilter.addAction("action.user.logout");
		IntentUtil.registerReceiver(mContext, mBroadcastReceiver, intentFilter);
	}
	private void initView(){

		weekReadRecoder = new WeekReadRecorder();

		// 创建popwindow
		setPopupWindow = new SetPopupWindow(this.getActivity());
		setPopupWindow.init();

		actionBar = (ActionBar) rootView.findViewById(R.id.ab_act_account);
		blankPage = (UnLoginBlankPageView) rootView.findViewById(R.id.bpv_act_blank_page);
		contentView = (RelativeLayout) rootView.findViewById(R.id.rl_act_account_layout);
		tvUserName = (TextView) rootView.findViewById(R.id.tv_user_weixin_name);//weixin
		ivUserHead = (CircleImageView) rootView.findViewById(R.id.civ_user_head);//weixin


		lcReadRecord = (LineChartView) rootView.findViewById(R.id.lc_read_record);
		rlBlankRecorderLayout = (RelativeLayout) rootView.findViewById(R.id.rl_blank_recorder_layout);
		tvblankDate = (TextView) rootView.findViewById(R.id.tv_blank_date);
		mRLCheckTicket = (RelativeLayout) rootView.findViewById(R.id.rl_check_ticket);
		
		actionBar.setBottomLineVisibility(View.GONE);
		setListener();
	}

	private void setListener() {
		actionBar.setOnClickListener(this);
		blankPage.setOnClickListener(this);
		mRLCheckTicket.setOnClickListener(this);
		// Touching a period on the chart opens the article list for that day, passing the touched
		// record's date as past_date.
		lcReadRecord.setOnTouchPeriodListener(new LineChartView.OnTouchPeriodListener() {
			@Override
			public void onTouchPeriod(ReadRecorder recorder) {
				Intent intent = new Intent(mContext, RecorderArticleActivity.class);
				intent.putExtra("past_date", recorder.date);
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (BaseActivity) activity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Closes the loading dialog shown by the WeChat login click, so it does not stay up when
		// the user comes back to this screen.
		mContext.dismissLoadingDialog();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume keeps the layout in step with logins done in other screens
		// and re-sends any records still stored for today.
		refreshAllLayout();
	}

	private void refreshAllLayout(){
		if(!JHUserSession.isLogin()){//如果没有登录
			contentView.setVisibility(View.GONE);
			blankPage.setVisibility(View.VISIBLE);
		}else{//登录了需要显示
			contentView.setVisibility(View.VISIBLE);
			blankPage.setVisibility(View.GONE);
			String headUrl  = JHUserSession.shareInstance().wechatuser.headimgurl;
			String nickName =JHUserSession.shareInstance().wechatuser.nickname;
			ImageLoader.getInstance().displayImage(headUrl,ivUserHead);
			tvUserName.setText(nickName);
			uploadArticleFromDB();//上传已保存记录到服务端
			gerWeekRecorderFromServer();//需要网络请求
		}
	}
	/**
	 * Null or empty results for today return without a request. Only a successful response deletes
	 * records, and only the ones it uploaded. On error the records stay for the next refresh.
	 */
	private void uploadArticleFromDB(){
		DBManager dbManager = new DBManager(mContext);
		String date = DateUtil.getCurrentDate();
		// Only records stored under today's date from DateUtil are sent; earlier days are not
		// queried here.
		final List<Article> articles = dbManager.queryArticleRecordByDay(date);
		if(articles==null || articles.size()==0) return;
		// Each record becomes an object with content_id, block_id and starttime, the last taken
		// from publishtime; e.g. three records give a three-element array sent as one string.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < articles.size(); i++) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("content_id",articles.get(i).id);
				jsonObject.put("block_id",articles.get(i).block_id);
				jsonObject.put("starttime",articles.get(i).publishtime);
				jsonArray.put(i,jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		OKHttpMeCenterImpl.newInstance(mContext).readInit(JHUserSession.userId, JHUserSession.sid, jsonArray.toString(), new JHHttpSenderController.JHViewSenderCallback<String>() {
			@Override
			public void onError(ErrorInfo errorInfo) {
				Trace.i("load record failed" + errorInfo.msg);
			}

			@Override
			public void onResponse(String response) {
				Trace.i("load record success");
				DBManager dbManager = new DBManager(mContext);
				// Deletes by the id and block_id pair of each article captured when the request
				// was built, so records saved while the request was in flight stay for a later
				// upload.
				for (Article article : articles) {
					dbManager.delArtileRecordColumn(article.id, article.block_id);
				}
			}
		});
	}

	private void gerWeekRecorderFromServer() {
		String userID = JHUserSession.userId;
		String sid = JHUserSession.sid;
		// Sent right after the upload request without waiting for it; errors are ignored, leaving
		// the chart as last drawn.
		OKHttpMeCenterImpl.newInstance(mContext).getWeekRecorder(userID, sid, new JHHttpSenderController.JHViewSenderCallback<WeekReadRecorder>() {
			@Override
			public void onError(ErrorInfo errorInfo) {

			}

			@Override
			public void onResponse(WeekReadRecorder response) {
				// Clearing before filling stops a second refresh from appending a duplicate week
				// to the same list.
				weekReadRecoder.readcount.clear();
				dealWithData(response.readcount);
			}
		});
	}
	/**
	 * Fills weekReadRecoder from the server list, then updates the chart and the no-reading
	 * placeholder; title and month are set only when the list is non-empty.
	 */
	private void dealWithData(List<ReadRecorder> readRecorder){
		// An absent list is shown as an empty week.
		if (readRecorder == null) {
			readRecorder = new ArrayList<ReadRecorder>();
		}
		if (readRecorder != null && readRecorder.size() != 0) {
			weekReadRecoder.leftTitle = "本周阅读记录";
			weekReadRecoder.currentMonth = DateFormatUtil.getCurrentMonth();
			weekReadRecoder.peakValue = MAX_NUMBER;// 需要计算
		}else{
			weekReadRecoder.peakValue = MAX_NUMBER;
		}
		
		
		
		int articleSum = 0;
		for(int i = 0;i <readRecorder.size();i++){
			// Week name and day number are derived from each record's date for the chart and the
			// placeholder.
			readRecorder.get(i).week = DateFormatUtil.getWeekOfDate(readRecorder.get(i).date);
			readRecorder.get(i).dayOfDate = DateFormatUtil.getDay(readRecorder.get(i).date);
			articleSum = articleSum+readRecorder.get(i).count;
			// The fourth record in server order, before sorting, gives the placeholder's date
			// text, as week and day on two lines.
			if(i == 3){
				tvblankDate.setText(readRecorder.get(i).week +"\n"+ readRecorder.get(i).dayOfDate);
			}
		}
		// Sorted ascending by order; Collections.sort is stable, so equal orders keep server
		// order.
		Collections.sort(readRecorder, new SortByOrder());
		
		weekReadRecoder.readcount.addAll(readRecorder);
		lcReadRecord.setWeekReadRecorder(weekReadRecoder);
		// The placeholder shows only when days were returned but their counts add to zero, e.g.
		// seven days of count 0 give articleSum 0 and show it, while an empty list hides it.
		if(articleSum == 0 && readRecorder.size() != 0){
			rlBlankRecorderLayout.setVisibility(View.VISIBLE);
		}else{
			rlBlankRecorderLayout.setVisibility(View.GONE);
		}

	}
	

	/**
	 * Compares ReadRecorder.order numerically, returning -1, 0 or 1; the casts mean the sorted
	 * list must hold only ReadRecorder objects.
	 */
	public class SortByOrder implements Comparator{

		@Override
		public int compare(Object o1, Object o2) {
			ReadRecorder mReadRecorder1 = (ReadRecorder)o1;
			ReadRecorder mReadRecorder2 = (ReadRecorder)o2;
			if (mReadRecorder1.order > mReadRecorder2.order) return 1;
			return mReadRecorder1.order < mReadRecorder2.order ? -1 : 0;
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed below fall through to default and do nothing.
		switch (v.getId()) {
			case R.id.rl_check_ticket:
				mContext.startActivity(new Intent(mContext,OrderListActivity.class));
				break;
			case R.id.left_back:
				 mContext.startActivity(new Intent(mContext,FavouriteActivity.class));
				break;
			case R.id.right_enter:
				mContext.startActivity(new Intent(mContext,SetActivity.class));
				break;
			//微信登录
			case R.id.rl_blank_center_layout:
				// Shows a progress dialog before the WeChat login starts; onStart dismisses it
				// when this fragment restarts.
				mContext.alertLoadingProgress();
				LoginUtils.wechatLogin(mContext);
				break;
			//手机登录
			case R.id.btn_phone_login:
				mContext.launchScreen(LoginDetailActivity.class);
				break;
			//手机注册
			case R.id.btn_phone_register:
				mContext.startActivity(new Intent(mContext,RegisterActivity.class));
				break;
			default:
				break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast in onCreate, so the receiver stops before the fragment is
		// gone.
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

}
