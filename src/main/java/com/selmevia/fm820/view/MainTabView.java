/*
 * Bottom navigation bar with four tabs, inflated from a layout and wired to this view as click
 * handler. mIndex holds the selected tab: it starts at HOME and onClick changes it, then reports
 * statistics events, recolours the tabs through setTabColor and passes the index to the registered
 * listener. Clicking the tab that is already selected returns early and does none of this. Opening
 * the educate-day tab hides its dot and saves a preference flag, so showEducationDayDot keeps the
 * dot hidden when the view is built again.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.SharedPreferencesUtils;
import com.selmevia.fm820.utils.StatisticsUtils;

import java.util.Properties;

/**
 * 首页Tab
 */
public class MainTabView extends FrameLayout implements View.OnClickListener {

	/** tab类型*/
	public interface IMainTab {
		/**
		 * These int values are what mIndex holds, what setTabColor switches on and what
		 * IMainTabClickListener receives.
		 */
		public int HOME = 0;
		public int FIND = 1;
		public int EDUCATE_DAY = 2;
		public int MY_ACCOUNT = 3;
	}

	private RelativeLayout mLLHome;
	private RelativeLayout mLLAcricleFind;
	private RelativeLayout mLLEducateDay;
	private RelativeLayout mLLAccount;
	private TextView mTxtHome;
	private TextView mTxtAcricleFind;
	private TextView mTxtEducateDay;
	private TextView mTxtAccount;
	/** 礼拜美文点 */
	private TextView mEducateDayDot;

	private ImageView mImgHome;
	private ImageView mImgAcricleFind;
	private ImageView mImgEducateDay;
	private ImageView mImgAccount;

	/**
	 * Changed only by onClick; setTabColor recolours without touching it, so after an outside call
	 * to setTabColor the highlighted tab and mIndex can differ.
	 */
	private int mIndex;

	private Context mContext;

	public MainTabView(Context context) {
		super(context);
		mContext = context;
		initilizeView(context);
	}

	public MainTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initilizeView(context);
	}

	public MainTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initilizeView(context);
	}

	private void initilizeView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout's children here, so the findViewById
		// calls below must come after it.
		inflater.inflate(R.layout.component_bar_bottom, this);
		mLLHome = (RelativeLayout) this.findViewById(R.id.rlHome);
		mLLAcricleFind = (RelativeLayout) this.findViewById(R.id.rlArticleFind);
		mLLEducateDay = (RelativeLayout) this.findViewById(R.id.rlEducateDay);
		mLLAccount = (RelativeLayout) this.findViewById(R.id.rlMyAccount);

		mTxtHome = (TextView) this.findViewById(R.id.txtHome);
		mTxtAcricleFind = (TextView) this.findViewById(R.id.txtArticleFind);
		mTxtEducateDay = (TextView) this.findViewById(R.id.txtEducateDay);
		mTxtAccount = (TextView) this.findViewById(R.id.txtAccount);

		mImgHome = (ImageView) this.findViewById(R.id.imgHome);
		mImgAcricleFind = (ImageView) this.findViewById(R.id.imgArticleFind);
		mImgEducateDay = (ImageView) this.findViewById(R.id.imgEducateDay);
		mImgAccount = (ImageView) this.findViewById(R.id.imgAccount);

		// Must be found before showEducationDayDot, which sets its visibility.
		mEducateDayDot = (TextView) this.findViewById(R.id.tv_educate_day_dot);
		// 显示礼拜美文红点
		showEducationDayDot();

		// 绑定事件
		mLLHome.setOnClickListener(this);
		mLLAcricleFind.setOnClickListener(this);
		mLLEducateDay.setOnClickListener(this);
		mLLAccount.setOnClickListener(this);
		// 设置默认项
		setDefaultTab();
	}

	/** 设置默认的Tab */
	private void setDefaultTab() {
		// Highlights only Home; the other tabs keep whatever icons and colours the layout gives
		// them.
		mImgHome.setBackgroundResource(R.drawable.icon_home_selected);
		mTxtHome.setTextColor(getResources().getColor(R.color.c_blue_6889AA));
		mIndex = IMainTab.HOME;
	}

	/** 设置Tab的颜色 */
	public void setTabColor(int index) {

		// Every tab is reset to its unselected look first, so exactly one stays highlighted; an
		// index outside the four constants leaves all of them unselected.
		mImgHome.setBackgroundResource(R.drawable.icon_home);
		mImgAcricleFind.setBackgroundResource(R.drawable.icon_find);
		mImgEducateDay.setBackgroundResource(R.drawable.icon_educate_day);
		mImgAccount.setBackgroundResource(R.drawable.icon_account);

		mTxtHome.setTextColor(getResources().getColor(R.color.c_gray_66));
		mTxtAcricleFind.setTextColor(getResources().getColor(R.color.c_gray_66));
		mTxtEducateDay.setTextColor(getResources().getColor(R.color.c_gray_66));
		mTxtAccount.setTextColor(getResources().getColor(R.color.c_gray_66));

		switch (index) {
		case IMainTab.HOME:
			mImgHome.setBackgroundResource(R.drawable.icon_home_selected);
			mTxtHome.setTextColor(getResources().getColor(R.color.c_blue_6889AA));
			break;
		case IMainTab.FIND:
			mImgAcricleFind.setBackgroundResource(R.drawable.icon_find_selected);
			mTxtAcricleFind.setTextColor(getResources().getColor(R.color.c_blue_6889AA));
			break;
		case IMainTab.EDUCATE_DAY:
			mImgEducateDay.setBackgroundResource(R.drawable.icon_educate_day_selected);
			mTxtEducateDay.setTextColor(getResources().getColor(
					R.color.c_blue_6889AA));
			break;
		case IMainTab.MY_ACCOUNT:
			mImgAccount.setBackgroundResource(R.drawable.icon_account_selected);
			mTxtAccount.setTextColor(getResources().getColor(
					R.color.c_blue_6889AA));
			break;
		default:
			break;
		}
	}

	/** Tab的监听 */
	private IMainTabClickListener mIMainTabClickListener;

	public void setIMainTabClickListener(
			IMainTabClickListener mIMainTabClickListener) {
		this.mIMainTabClickListener = mIMainTabClickListener;
	}

	/** Tab监听事件 */
	public interface IMainTabClickListener {
		public void onClick(int index);
	}

	@Override
	public void onClick(View v) {
		// Passed empty with every reportKVEvent call; the event name alone identifies the tab.
		Properties prop = new Properties();
		switch (v.getId()) {
		case R.id.rlHome:
			// Re-clicking the current tab returns at once: no statistics, no recolour, no listener
			// call.
			if (mIndex == IMainTab.HOME) {
				return;
			}
			mIndex = IMainTab.HOME;
			StatisticsUtils.getInstance(mContext).reportKVEvent("tab_home", prop);
			StatisticsUtils.getInstance(mContext).onEvent(mContext,"tab_home");
			break;
		case R.id.rlArticleFind:
			if (mIndex == IMainTab.FIND) {
				return;
			}
			mIndex = IMainTab.FIND;
			StatisticsUtils.getInstance(mContext).reportKVEvent("tab_find", prop);
			StatisticsUtils.getInstance(mContext).onEvent(mContext,"tab_find");
			break;
		case R.id.rlEducateDay:
			if (mIndex == IMainTab.EDUCATE_DAY) {
				return;
			}
			mIndex = IMainTab.EDUCATE_DAY;

			// The dot is hidden at once and the flag saved, so it stays hidden on later launches.
			mEducateDayDot.setVisibility(View.GONE);
			// 把此状态存入xml配置文件
			SharedPreferencesUtils.getInstance().putBoolean("is_read_educate_day", true);
			StatisticsUtils.getInstance(mContext).reportKVEvent("tab_educate_day", prop);
			StatisticsUtils.getInstance(mContext).onEvent(mContext,"tab_educate_day");
			break;
		case R.id.rlMyAccount:
			if (mIndex == IMainTab.MY_ACCOUNT) {
				return;
			}
			mIndex = IMainTab.MY_ACCOUNT;
			StatisticsUtils.getInstance(mContext).reportKVEvent("tab_my_center", prop);
			StatisticsUtils.getInstance(mContext).onEvent(mContext,"tab_my_center");
			break;
		default:
			break;
		}
		// Also reached through the default case, where the listener receives the unchanged mIndex.
		setTabColor(mIndex);
		if (mIMainTabClickListener != null) {
			mIMainTabClickListener.onClick(mIndex);
		}
	}

	/** 显示新的礼拜美文 */
	private void showEducationDayDot() {
		// Defaults to false, so the dot shows until the educate-day tab has been opened once.
		boolean isReadEducateDay = SharedPreferencesUtils.getInstance().getBoolean("is_read_educate_day", false);
		if (isReadEducateDay) { // 已经读过礼拜美文
			mEducateDayDot.setVisibility(View.GONE);
		} else { // 没有读才红点显示
			mEducateDayDot.setVisibility(View.VISIBLE);
		}
	}

}
