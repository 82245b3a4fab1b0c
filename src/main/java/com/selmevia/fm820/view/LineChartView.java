/*
 * Draws one week of reading records as a line chart: a title row, an x axis labelled with each
 * entry's weekday and date, horizontal division lines, segments joining the points, and a bitmap
 * on each point. onMeasure stores the spec sizes in mWidth and mHeight, and onDraw lays everything
 * out from them, so a size must be measured before drawing. setWeekReadRecorder swaps the data and
 * redraws. A touch in the bottom band selects an entry, highlights its labels and notifies the
 * listener; release or cancel clears the selection.
 */
package com.selmevia.fm820.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selmevia.fm820.Entity.ReadRecorder;
import com.selmevia.fm820.Entity.WeekReadRecorder;
import com.selmevia.fm820.R;
import com.selmevia.fm820.utils.DateFormatUtil;

/**
 * 折线 图表； 显示一周每天的完成情况； 数据由 WeekReadRecorder 传递进来
 */
public class LineChartView extends View {

	/** 选中点的下标 */
	private int chooseLocation = -1;
	/**
	 * Horizontal inset, read once in init: the axis starts this far from the left and ends this
	 * far from the right, the first point sits a further marginValue in, and the title text is
	 * offset by it.
	 */
	private int marginValue;

	/** 折线 父容器的高*/
	private int mHeight;
	
	/** 折线 父容器的宽*/
	private int mWidth;

	/** X轴 左边的起点 */
	private int xLineLeftStart;

	/** X轴 总长度*/
	private int xLineLength;

	/**
	 * Shared by the weekday and date labels through refreshPaint.
	 */
	Typeface font = Typeface.create("苹方", Typeface.NORMAL);

	private Context mContext;

	/**
	 * The other two constructors chain into this one, so init runs whatever constructor is used.
	 */
	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// setDefaultWidthHeight then overrides the measured size with the raw spec sizes, whatever
		// the spec mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 使用测量规格中的宽高作为控件的宽高
		setDefaultWidthHeight(widthMeasureSpec, heightMeasureSpec);
	}

	private void init() {
		marginValue = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_40px);
		weekReadRecorder = new WeekReadRecorder(); // 赋一个初始值，否则空指针；
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One Paint is passed through every helper, and each helper resets only the attributes it
		// sets, so later draws inherit earlier settings; that is why each block starts with a
		// refreshPaint call.
		Paint paint = new Paint();

		// 画标题：左边文字和右边文字；
		drawTitle(canvas, paint);

		int ySplitNum = 0;
		// peakValue sets the number of horizontal division lines and scales the y axis;
		// setFullBitmapByPeriod also treats a count equal to it as finished.
		ySplitNum = weekReadRecorder.peakValue; // 纵轴 等分的个数

		int xSplitNum = weekReadRecorder.readcount.size();
		// xlineleftStart +---------xlinelength----------- xlineleftend
		xLineLeftStart = marginValue;
		int xLineRightEnd = mWidth - marginValue;
		// The plot area leaves a dimen_120px band at the top and bottom; when the view is shorter
		// than both bands, isUP is false and the absolute difference is used as the length.
		int yLineBottomStart = mHeight - mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_120px);
		int yLineTopEnd = mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_120px);
		xLineLength = xLineRightEnd - xLineLeftStart;
		int yLineLength;
		boolean isUP = yLineBottomStart > yLineTopEnd;
		if (isUP) {
			yLineLength = yLineBottomStart - yLineTopEnd;
		} else // 向下
		{
			yLineLength = yLineTopEnd - yLineBottomStart;
		}

		// 绘制 x 坐标轴 和对应点上的 值
		refreshPaint(paint);
		canvas.drawLine(xLineLeftStart, yLineBottomStart, xLineRightEnd, yLineBottomStart, paint); // 画出 x 轴
		// 画x轴 坐标上的点
		Integer[] xPoint = new Integer[xSplitNum];

		// The usable width minus dimen_80px is split into xSplitNum - 1 gaps, so at least two
		// entries are needed. Example: xLineLength 600, dimen_80px 80 and 7 entries give (600 -
		// 80) / 6 = 86, so points sit at xLineLeftStart + marginValue + 86 * i.
		int xStep = (xLineLength - mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_80px)) / (xSplitNum - 1); // 每两个点之间的间距
		for (int i = 0; i < xPoint.length; i++) {
			// Label colour is layered: white by default, then blue if this entry is the touched
			// one, then blue again if its date falls on today's weekday.
			refreshPaint(paint, font, Color.WHITE, mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_28px),
					Paint.Align.CENTER);
			setTextDownColor(paint, i);
			xPoint[i] = xLineLeftStart + marginValue + xStep * i;
			setCurrentDayDateTextColor(paint, i);
			// 星期
			canvas.drawText(weekReadRecorder.readcount.get(i).week, xPoint[i], yLineBottomStart + mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_50px), paint);
			// 标记圆点的日期
			refreshPaint(paint, font, mContext.getResources().getColor(R.color.c_gray_eee),
					mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_28px), Paint.Align.CENTER); // 更改paint
			setTextDownColor(paint, i);
			// 如果是 当前星期 更换为蓝色 ，否则保持不变；
			setCurrentDayDateTextColor(paint, i);

			if (weekReadRecorder.readcount.size() >= xPoint.length)
				canvas.drawText(weekReadRecorder.readcount.get(i).dayOfDate, xPoint[i],
						yLineBottomStart + mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_60px) + mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_30px), paint);
		}

		/** 仅仅绘制等分线条 */
		drawEqualDivisionLineOnY(canvas, paint, ySplitNum, yLineBottomStart, yLineTopEnd, yLineLength);

		/** 绘制曲线 */
		drawTrendByType(canvas, paint, ySplitNum, xSplitNum, yLineBottomStart, yLineLength, DrawType.line);

		/** 绘制点 */
		drawTrendByType(canvas, paint, ySplitNum, xSplitNum, yLineBottomStart, yLineLength, DrawType.image);

	}

	/** 日期是当前星期时，设置日期、星期的颜色*/
	private void setCurrentDayDateTextColor(Paint paint, int i) {
		// Compares only the weekday of the entry's date with today's weekday, not the full date.
		if (DateFormatUtil.getWeekOfDate(weekReadRecorder.readcount.get(i).date).equals(DateFormatUtil.getCurrentWeek())) {
			paint.setColor(mContext.getResources().getColor(R.color.c_blue_3e6489));
		}
	}

	private void setTextDownColor(Paint paint, int i) {
		// chooseLocation is -1 when nothing is touched, so no index matches then.
		if (i == chooseLocation)
			paint.setColor(mContext.getResources().getColor(R.color.c_blue_3e6489));
	}

	/** 绘制曲线 或者 点*/
	public enum DrawType {
		line, image;
	}

	/** 刷新画笔 颜色、字体、大小*/
	private static void refreshPaint(Paint paint, Typeface font, int color, int textSize, Paint.Align textAlign) {
		// Each draw helper resets only the attributes it sets, so Paint state carries over between
		// calls.
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setTypeface(font);
		paint.setTextAlign(textAlign);
	}

	/** 设置画线的画笔*/
	private void refreshPaint(Paint paint) {
		// Used for the x axis and the division lines; it leaves text size, typeface and alignment
		// untouched.
		paint.setColor(mContext.getResources().getColor(R.color.c_white_CAE5F0));
		paint.setStrokeWidth(1.0f);
		paint.setAntiAlias(true);
	}

	/** 刷新画笔 颜色、大小*/
	private void refreshPaint(Paint paint, int color, int textSize) {
		paint.setColor(color);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);

	}

	/** 从底部yStepY 等分 移动到顶部yStepY 并画出等分线*/
	private void drawEqualDivisionLineOnY(Canvas canvas, Paint paint, int ySplitNum, int yLineBottomStart, int yLineTopEnd, int yLineLength) {
		refreshPaint(paint);
		Integer[] yPoint = new Integer[ySplitNum];
		// Integer step; because the last line snaps to yLineTopEnd, the rounding remainder never
		// leaves a gap at the top. Example: length 500 and 3 splits give a step of 166, so lines
		// sit at bottom - 166, bottom - 332 and the top. No line is drawn at the bottom itself;
		// the x axis already covers it. ySplitNum must be above zero.
		int yStep = yLineLength / ySplitNum; // 根据y 传递进来的长度；
		int yLine = yLineBottomStart;
		for (int i = 0; i < ySplitNum; i++) {
			// 最后一条线画在顶部，铺满整个空间
			if (i == ySplitNum - 1) {
				yLine = yLineTopEnd;
			} else {
				yLine -= yStep;
			}
			yPoint[i] = yLine;
			canvas.drawLine(xLineLeftStart, yLine, xLineLeftStart + xLineLength, yLine, paint); // 画出 水平等分线；
		}
	}

	/** 画出 标题*/
	private void drawTitle(Canvas canvas, Paint paint) {
		// Left title starts at marginValue; both titles share the dimen_50px baseline.
		refreshPaint(paint, mContext.getResources().getColor(R.color.c_blue_6788A8), mContext.getResources().getDimensionPixelOffset(R.dimen.f_28));
		canvas.drawText(weekReadRecorder.leftTitle, marginValue, mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_50px), paint);

		refreshPaint(paint, mContext.getResources().getColor(R.color.color_blue_90A7BE), mContext.getResources().getDimensionPixelOffset(R.dimen.f_28));
		// Right-aligned by subtracting the measured text width and the margin from the view width.
		canvas.drawText(weekReadRecorder.currentMonth, (mWidth - getTextWidth(paint, weekReadRecorder.currentMonth)-marginValue), mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_50px), paint); // 右边的 文字需要测量宽度；
	}

	private WeekReadRecorder weekReadRecorder;

	/** 绘制曲线 或 点*/
	private void drawTrendByType(Canvas canvas, Paint paint, int ySplitNum, int xSplitNum, int yLineBottomStart, int yLineLength, DrawType type) {
		float stepX = (float) (xLineLength - mContext.getResources().getDimensionPixelOffset(R.dimen.dimen_80px)) / (xSplitNum - 1);
		// yLineLength / ySplitNum is integer division done before the float conversion, so stepy
		// equals the yStep used for the division lines. Example: a count of 2 with stepy 166 plots
		// 332 px above the axis.
		float stepy = yLineLength / ySplitNum;

		// -1 marks "no previous point", so in line mode the first entry draws no segment and
		// joining starts at the second.
		int lastStepX = -1;
		int lastStepY = -1;
		for (int j = 0; j < weekReadRecorder.readcount.size(); j++) {
			int pointX = xLineLeftStart + marginValue + (int) (j * stepX); // 确定当前的 x轴坐标

			int pointY = yLineBottomStart - (int) (weekReadRecorder.readcount.get(j).count * stepy);

			// onDraw calls this once in line mode and then once in image mode, so the bitmaps are
			// painted over the segments.
			if (type == DrawType.line && lastStepX != -1 && lastStepY != -1) {
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(1.0f);
				canvas.drawLine(lastStepX, lastStepY, pointX, pointY, paint); // 连接上一个点和当前点
			}

			Bitmap bitmap = null;

			if (type == DrawType.image) {
				paint.setColor(mContext.getResources().getColor(R.color.c_gray_eee));
				// Zero-count icon as a fallback; setFullBitmapByPeriod keeps it when no case
				// matches.
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_unfinish_zeron);
				// 根据完成情况选择图片资源
				bitmap = setFullBitmapByPeriod(j, bitmap);
				bitmap = zoomImage(bitmap);
				// Offsets by half the scaled size so the bitmap is centred on the data point.
				canvas.drawBitmap(bitmap, pointX - (bitmap.getWidth() / 2), pointY - (bitmap.getHeight() / 2), paint);
			}
			// 记录上一个点的位置
			lastStepX = pointX;
			lastStepY = pointY;
		}

	}

	/** 根据完成情况选择点的图片；
	 * 
	 * @param i */
	private Bitmap setFullBitmapByPeriod(int i, Bitmap bitmap) {
		// A finished entry gets an icon chosen by its position in the week (0 to 6), not by its
		// count; positions beyond 6 keep the passed-in bitmap.
		if (weekReadRecorder.readcount.get(i).count == weekReadRecorder.peakValue) {
			// 已完成
			switch (i) {
			case 0:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_finished_one);
				break;
			case 1:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_finished_two);
				break;
			case 2:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_finished_three);
				break;
			case 3:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_finished_four);
				break;
			case 4:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_finished_five);
				break;
			case 5:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_finished_six);
				break;
			case 6:
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_finished_seven);
				break;
			}
		}

		// An unfinished entry gets an icon chosen by its count (0 to 6); any other count keeps the
		// passed-in bitmap.
		if (weekReadRecorder.readcount.get(i).count != weekReadRecorder.peakValue) {
			// 根据 count 量 来设定
				switch (weekReadRecorder.readcount.get(i).count) {
				case 0:
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_unfinish_zeron);
					break;
				case 1:
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_unfinish_one);
					break;
				case 2:
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_unfinish_two);
					break;
				case 3:
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_unfinish_three);
					break;
				case 4:
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_unfinish_four);
					break;
				case 5:
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_unfinish_five);
					break;
				case 6:
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_unfinish_six);
					break;
				}
		}
		return bitmap;
	}

	/**
	 * Goes through invalidateView, so the redraw request works from a background thread as well as
	 * the UI thread.
	 */
	public void setWeekReadRecorder(WeekReadRecorder weekReadRecorder) {
		this.weekReadRecorder = weekReadRecorder;
		invalidateView();
	}

	/** 按下时选中对应的一天，抬起时取消选中*/
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		float y = event.getY();
		float x = event.getX();
		int oldChooseLocation = chooseLocation;
		OnTouchPeriodListener onTouchPeriodListener = periodListener;
		// Maps the x position onto an entry index; the cast truncates toward zero. Example: x 300,
		// xLineLeftStart 40, xLineLength 600, 7 entries give (300 - 80) / 600 * 7 = 2.56, so index
		// 2. A point slightly left of 80, such as x 50, gives -0.35 and truncates to 0.
		int index = (int) ((x - xLineLeftStart * 2) / xLineLength * weekReadRecorder.readcount.size());
		switch (action) {
		// Only touches within the bottom 190 px of the view select, and only when the index
		// changes; the listener is notified before chooseLocation is updated and the view redrawn.
		case MotionEvent.ACTION_DOWN:

			// 手指不在图表底部区域时 不需要选中
			if (y >= mHeight - 190 && y < mHeight)
				if (oldChooseLocation != index)
					if (index >= 0 && index < weekReadRecorder.readcount.size()) {
						if (onTouchPeriodListener != null && index >= 0 && index < weekReadRecorder.readcount.size())
							onTouchPeriodListener.onTouchPeriod(weekReadRecorder.readcount.get(index));
						chooseLocation = index;
						invalidateView();
					}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Any release or cancel clears the highlight, so the selection lasts only while the
			// finger is down.
			chooseLocation = -1;
			invalidateView();
			break;
		}
		// Returning true for every event keeps the whole gesture here, so UP and CANCEL arrive.
		// Because super is not called, onTouchEvent and any View.OnTouchListener are never invoked
		// for this view.
		return true;
	}

	/** 设置控件的宽高为测量规格中的大小*/
	private void setDefaultWidthHeight(int widthMeasureSpec, int heightMeasureSpec) {
		// getSize ignores the spec mode, so wrap_content takes the full size the parent offers.
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}

	/** 获取 文本在当前画笔下的宽度*/
	public int getTextWidth(Paint paint, String str) {
		// Sums each character's width rounded up, so the result can exceed the real width
		// slightly; null or empty text gives 0. Example: widths 10.2 and 9.5 give 11 + 10 = 21.
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths); // 取得每个字符的宽度
			for (int j = 0; j < len; j++) {
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	private Bitmap zoomImage(Bitmap bigBitmap) {
		// 获得图片的宽高
		float width = bigBitmap.getWidth();
		float height = bigBitmap.getHeight();

		// 取得想要缩放的matrix参数 ，对应大小；
		Matrix matrix = new Matrix();
		// A fixed 80% scale with filtering on, so a 50 x 50 icon is drawn at 40 x 40.
		float scaleWidth = 0.8f;
		float scaleHeight = 0.8f;
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap bitmap = Bitmap.createBitmap(bigBitmap, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}

	private OnTouchPeriodListener periodListener;

	/**
	 * Receives the touched entry's record on ACTION_DOWN when the selection changes.
	 */
	public interface OnTouchPeriodListener {
		public void onTouchPeriod(final ReadRecorder recorder);
	}

	public void setOnTouchPeriodListener(OnTouchPeriodListener periodListener) {
		this.periodListener = periodListener;
	}

	private void invalidateView() {
		// invalidate must run on the UI thread; any other thread uses postInvalidate instead.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

}
