/*
 * Shows pictures as square-height cells of a three-column grid, loading each entity's link into a
 * recycled item_sudoku_picture view. The constructor takes a separate copy of all links from the
 * list it is given. A click hands that whole link list and the clicked position to
 * OnItemPictureClickListener, so the list passed to the constructor and the adapter's mList must
 * hold the same pictures in the same order for the position to point at the right link.
 */
package com.selmevia.fm820.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selmevia.fm820.Entity.SudokuPictureEntity;
import com.selmevia.fm820.R;
import com.selmevia.fm820.file.ImageLoaderOptions;
import com.selmevia.fm820.utils.ScreenWindowUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片Adapter
 */
public class SudokuPictureAdapter<T extends SudokuPictureEntity> extends MyBaseAdapter<T> {

	private Context mContext;
	private LayoutInflater mInflater;
	private float padding;
	private OnItemPictureClickListener listener;
	/**
	 * Snapshot made at construction; later changes to the adapter's data do not update it.
	 */
	private ArrayList<String> pictureLinkList;
	
	public SudokuPictureAdapter(Context context,List<SudokuPictureEntity> pictureEntityList,float pading){
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		padding = pading;
		pictureLinkList = getPictureLinkList(pictureEntityList);
	}
	
	@Override
	protected View getWrappeView(final int position, View convertView, ViewGroup parent) {
		
		SudokuPictureEntity pictureEntity = mList.get(position);
		
		ViewHolder convertHolder;
		if(convertView == null){
			convertHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_sudoku_picture, null);
			convertHolder.ivSudoku = (ImageView) convertView.findViewById(R.id.iv_sudoku_picture);
			convertView.setTag(convertHolder);
		}else{
			convertHolder = (ViewHolder) convertView.getTag();
		}
		
		//--------- 设置图片高度  start ----------//
		ViewGroup.LayoutParams params = convertHolder.ivSudoku.getLayoutParams();
		// Cell height is one third of the screen width after removing twice the padding and two
		// dimen_4px gaps. Example: width 1080, padding 30 and gap 4 give (1080 - 60 - 8) / 3 = 337
		// after truncation.
		params.height = (int)((ScreenWindowUtil.getScreenWidth(mContext) - (padding * 2) - (mContext.getResources().getDimension(R.dimen.dimen_4px) * 2))/3); 
		convertHolder.ivSudoku.setLayoutParams(params);
		//--------- 设置图片高度  end ----------//
		
		ImageLoader.getInstance().displayImage(pictureEntity.link, convertHolder.ivSudoku, ImageLoaderOptions.option(R.drawable.img_default_article));
		
		// The listener is replaced on each bind so a recycled cell reports its current position.
		// listener is read at click time.
		convertHolder.ivSudoku.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.OnItemPictureClick(pictureLinkList,position);
				}
			}
		}); 
		
		return convertView;
	}

	private class ViewHolder{
		private ImageView ivSudoku;
	}
	
	/**
	 * 获取图片连接列表
	 *
	 * @param pictureEntityList
	 * @return
	 */
	private ArrayList<String> getPictureLinkList(List<SudokuPictureEntity> pictureEntityList){
		ArrayList<String> pictureLinkList = new ArrayList<String>();
		// Keeps entity order, so index i of the result is the link of entity i. A null entry is
		// not skipped, so its link is read directly.
		for(int i = 0;i<pictureEntityList.size();i++){
			pictureLinkList.add(pictureEntityList.get(i).link);
		}
		return pictureLinkList;
	}
	
	/**
	 * 图片item点击事件监听
	 *
	 * @param onItemPictureClickListener
	 */
	public void setOnItemPictureClickListener(OnItemPictureClickListener onItemPictureClickListener){
		// Replaces any earlier listener; with null, clicks are ignored.
		listener = onItemPictureClickListener;
	}
	
	/**
	 * 图片点击事件监听接口
	 */
	public interface OnItemPictureClickListener{
		public void OnItemPictureClick(ArrayList<String> pictureLinkList,int position);
	}
}
