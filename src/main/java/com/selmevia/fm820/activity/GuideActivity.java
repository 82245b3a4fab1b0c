/*
 * Shows a four-page swipeable introduction with a row of dot indicators and a launch button on the
 * last page. onSetContentView does all the setup: initView finds the pager and dots, setValue
 * inflates the pages and builds the adapter, and only then are the page listener and adapter
 * attached. Selecting a page recolours the dots. The launch button stores a preference and
 * replaces this screen with MainActivity.
 */
package com.selmevia.fm820.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.adapter.GuideAdapter;
import com.selmevia.fm820.utils.SharedPreferencesUtils;
import com.selmevia.fm820.view.MButton;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	
	/**
	 * Assigned in setValue and read in startMain, so the launch button works only after setValue
	 * has run.
	 */
	private Context mContext;
	
	
	private ViewPager guidePager;

	private GuideAdapter guideAdapter;

	private List<View> views;
	
	private ImageView ivDotOne;
	private ImageView ivDotTwo;
	private ImageView ivDotThree;
	private ImageView ivDotFour;
	
	private MButton mbtnLaunchNow;
	
	/**
	 * Kept as a field because the launch button lives inside this page rather than in the activity
	 * layout.
	 */
	private View pageFour;

	@Override
	protected void onReceiveArguments(Bundle arguments) {
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_guide);
		// initView must run first because setValue and the page listener use the views it looks
		// up; the adapter exists only after setValue.
		initView();
		setValue();
		guidePager.setOnPageChangeListener(new MyOnPageChangeListener());
		guidePager.setAdapter(guideAdapter);
	}

	/**
	 * Empty because the whole screen is built in onSetContentView.
	 */
	@Override
	protected void onInitilizeView() {
		

	}

	private void initView() {
		guidePager = (ViewPager) findViewById(R.id.vp_guide);
		ivDotOne = (ImageView) findViewById(R.id.iv_dot_page1);
		ivDotTwo = (ImageView) findViewById(R.id.iv_dot_page2);
		ivDotThree = (ImageView) findViewById(R.id.iv_dot_page3);
		ivDotFour = (ImageView) findViewById(R.id.iv_dot_page4);
	}

	public void setValue() {
		mContext = this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		views = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		//page one
		View pageOne = inflater.inflate(R.layout.guide_page_one, null);
		// The order of this list is the pager's page order, so position 3 is the page with the
		// launch button.
		views.add(pageOne);
		
		// page two
		View pageTwo = inflater.inflate(R.layout.guide_page_two, null);
		views.add(pageTwo);
		
		// page three
		View pageThree = inflater.inflate(R.layout.guide_page_three, null);
		views.add(pageThree);
		// page four
		pageFour = inflater.inflate(R.layout.guide_page_four, null);
		mbtnLaunchNow = (MButton) pageFour.findViewById(R.id.mbtn_launch_now);
		// The click listener is attached to the button just found in pageFour, before that page is
		// added to the list.
		setListener();
		views.add(pageFour);

		guideAdapter = new GuideAdapter(views);

	}
	
	private void setListener() {
		mbtnLaunchNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startMain();
			}
		});
	}

	public void startMain() {
		// Writes "second" under some_times in the fm820 preferences before starting MainActivity;
		// finishing afterwards removes the guide from the back stack.
		SharedPreferencesUtils.getInstance(mContext, "fm820").putString("some_times", "second");
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		GuideActivity.this.finish();
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		// 当前页的主键为position[0,n]
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Each case makes the selected page's dot blue and its neighbours gray, so swiping one
			// page in either direction leaves one blue dot; for example, moving to position 2
			// grays dots two and four and colours dot three.
			switch (position) {
			case 0:
				ivDotOne.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_blue_size_16px));
				ivDotTwo.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_gray_size_16px));
				break;
			case 1:
				ivDotOne.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_gray_size_16px));
				ivDotTwo.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_blue_size_16px));
				ivDotThree.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_gray_size_16px));
				break;
			case 2:
				ivDotTwo.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_gray_size_16px));
				ivDotThree.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_blue_size_16px));
				ivDotFour.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_gray_size_16px));
				break;
			case 3:
				ivDotThree.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_gray_size_16px));
				ivDotFour.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_blue_size_16px));
				break;
			case 4:
				ivDotFour.setImageDrawable(getResources().getDrawable(R.drawable.dot_solid_blue_size_16px));
				break;
			}
		}

	}

}
