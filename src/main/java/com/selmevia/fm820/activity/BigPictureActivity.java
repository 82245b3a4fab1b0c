/*
 * Shows a swipeable full-screen gallery of the image URLs passed as picture_list, opening at
 * current_item. Each page is a MyPhotoView filled by ImageLoader, a label shows the current
 * position out of the total, and tapping any image closes the screen.
 */
package com.selmevia.fm820.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.view.MyPhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图：左右滑动浏览一组图片，从点击的那张开始；点击图片关闭。
 */
public class BigPictureActivity extends BaseActivity {

	private ViewPager mViewPager;
	private TextView mTxtIndex;
	/** 图片链接列表 */
	private ArrayList<String> mPictureList;
	/** 打开时显示的图片位置 */
	private int mCurrentItem;

	@Override
	protected void onReceiveArguments(Bundle bundle) {
		mPictureList = bundle.getStringArrayList("picture_list");
		// Defaults to 0, the first picture, when the extra is absent.
		mCurrentItem = bundle.getInt("current_item", 0);
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.act_big_picture);
	}

	@Override
	protected void onInitilizeView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_big_picture);
		mTxtIndex = (TextView) findViewById(R.id.tv_big_picture_index);
		mViewPager.setAdapter(new PictureAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// false jumps straight to the page without the scroll animation.
		mViewPager.setCurrentItem(mCurrentItem, false);
		// Set directly because the listener fires only on a page change, and none happens when the
		// pager is already on the item, as with item 0.
		showIndex(mCurrentItem);
	}

	private void showIndex(int position) {
		// Shows one-based numbering: position 2 in a list of 5 passes 3 and 5 to the format
		// string.
		mTxtIndex.setText(getString(R.string.acts_big_picture_index, position + 1, mPictureList.size()));
	}

	private class PictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPictureList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MyPhotoView photoView = new MyPhotoView(BigPictureActivity.this);
			// 先加入容器，ImageLoader 需要 View 已有 LayoutParams
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(mPictureList.get(position), photoView,
					ImageLoaderOptions.option(R.drawable.img_default_article));
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view the pager discarded, matching the addView in instantiateItem.
			container.removeView((View) object);
		}
	}
}
