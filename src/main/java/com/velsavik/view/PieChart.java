/*
 * Draws a pie chart of a list of integers into the rectangle given to setGeometry, which must be
 * called before drawing because onDraw uses the oval and radius it sets. setDataSource stores the
 * list and moves the state to ready, and onDraw paints only in the ready or drawn state. The first
 * pass fills one wedge per nonzero value, sized by its share of 360 degrees and coloured by its
 * list index. The second pass retraces the same angles to place integer percentage labels. A zero
 * total draws one full circle labelled 0%.
 */
package com.velsavik.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velsavik.util.LogUtil;

import java.util.List;

public class PieChart extends View {
	// 整个饼图背景颜色 
	private int mBgcolor; 
	// 画各项值的画笔 
	private Paint mBagpaints = new Paint(); 
	private Paint paintText = new Paint();
	// 画饼图边缘的矩形 
	private RectF mOvals; 
	// 这里开始画圆弧 
	private float START_INC = 0; 
	// 起始画饼图位置 
	private float mStart; 
	// 饼图画过的位置 
	private float mSweep; 
	// 这里要画的饼图的宽高
	private int mWidth, mHeight;
	// Pie 的半径
	private int mRadius;
	// 缺省颜色数组
	public static int[] DEFAULT_COLOR = {-9527315, -20283, -6103297, -5046319, -1652752, -2555921, -10248161, -405453};
	/**
	 * onDraw skips painting in WAIT; setDataSource moves the state to IS_READY_TO_DRAW, and each
	 * paint leaves it at IS_DRAW, which still repaints on later draws.
	 */
	public static final int WAIT = 0;
	public static final int IS_READY_TO_DRAW = 1;
	public static final int IS_DRAW = 2;
	// 待绘制数据源
	private List<Integer> dataSource;
	
	//状态变量
	private int mState;
	public PieChart(Context context) {
		super(context);
		init(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mBagpaints.setAntiAlias(true);// 设置画笔为抗锯齿 
		mBagpaints.setStyle(Paint.Style.FILL);// 设置画笔为填充样式 
		mBagpaints.setColor(0x88ff0000); 
		mBagpaints.setStrokeWidth(0); 
		
		paintText.setColor(0xff000000);
		paintText.setTextSize(20);
		
		mState = WAIT;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mState == IS_READY_TO_DRAW||mState == IS_DRAW) {
			LogUtil.d("PieChart", "Drawing");
			// 画图 
			int totalFee = 0; 
			// getData returns 0 for an index whose lookup throws, so such an entry adds nothing to
			// the total.
			for (int i = 0, length = dataSource.size(); i < length; i++) { 
				totalFee += getData(i);
			}
			// 开始的位置 
			mStart = START_INC; 
			int value;
			//处理总额为0的情况
			if (totalFee == 0) {
				// With a zero total, a full 360-degree wedge in the first colour stands in for the
				// chart, and its label sits at (mRadius, mRadius).
				mBagpaints.setColor(DEFAULT_COLOR[0]);
				canvas.drawArc(mOvals, mStart, 360, true, mBagpaints); 
				String percent = "0%";
				canvas.drawText(percent, mRadius, mRadius, paintText);
			} else {
				for (int i = 0, length = dataSource.size(); i < length; i++) { 
					value = getData(i); 
					//防止画未使用的颜色
					if (value == 0) {
						continue;
					}
					// Colour follows the list index rather than a count of drawn slices, so the
					// value at index 3 uses DEFAULT_COLOR[3] even when earlier entries are zero.
					mBagpaints.setColor(DEFAULT_COLOR[i]); 
					// 绘制的角度 
					mSweep = 360 * ((float) value / totalFee); 
					// 画到这个地方去 
					canvas.drawArc(mOvals, mStart, mSweep, true, mBagpaints); 
					mStart += mSweep; 
				}
				// The start angle is reset so that the label pass walks exactly the angles the
				// wedge pass used.
				mStart = START_INC; 
				for (int i = 0, length = dataSource.size(); i < length; i++) { 
					value = getData(i);
					if (value == 0) {
						continue;
					}
					// 绘制的角度 
					mSweep = 360 * ((float) value / totalFee); 
					PointF pointF = getLabelPoint(mStart, mStart + mSweep);
					// The percentage is truncated, so three equal values each read 33% and the
					// labels can sum below 100.
					String percent = ((int)(100 * ((float) value / totalFee))) + "%";
					canvas.drawText(percent, pointF.x, pointF.y, paintText);
					mStart += mSweep; 
				}
			}
			mState = IS_DRAW;
		}
	}
	
	/**
	 * The angle used is the slice midpoint: start 90, end 150 gives 120 degrees.
	 */
	public PointF getLabelPoint(float startAngle, float endAngle) {
		//在半径的 2/3 处放置label
		float labelRadius = mRadius / 3 * 2;
		float angle = (startAngle + endAngle) / 2;
		// Angles are in degrees and grow clockwise from the positive x axis, because view y points
		// down.
		double radian = Math.toRadians(angle);
		PointF labelPoint = new PointF();
		labelPoint.x = (float) (labelRadius * Math.cos(radian));
		labelPoint.y = (float) (labelRadius * Math.sin(radian));
		// This moves the point from circle-centred to view coordinates with the centre at
		// (mRadius, mRadius). With mRadius 100, labelRadius is 100/3*2 = 66 by integer division,
		// so angle 0 gives (146, 100).
		labelPoint.x += mRadius - 20; //坐标系转换到view, 补偿20
		labelPoint.y += mRadius;
		LogUtil.d("PieChart", "getLabelPoint input : " + startAngle + ", " + endAngle);
		LogUtil.d("PieChart", "result : " + angle + ", " + labelPoint.x + ", " + labelPoint.y);
		return labelPoint;
	}
	
	/**
	* mOvals.左上角(0,0), 右下角（width, height）, 以左上角为原点, 右为X轴, 下为Y轴
	* @param width
	* 饼图宽度
	* @param height
	* 饼图高度
	*/
	public void setGeometry(int width, int height) {
		mWidth = width;
		mHeight = height;
		// The radius comes from width alone, while height only shapes the oval that the arcs fill.
		mRadius = width / 2;
		mOvals = new RectF(0, 0, mWidth, mHeight);
	}
	
	public void setDataSource(List<Integer> dataSource) {
		this.dataSource = dataSource;
		mState = IS_READY_TO_DRAW;
	}
	private int getData(int index){
		int d = 0;
		try {
			// Any failure here, such as an index out of range or a null entry, is caught and
			// yields 0, which onDraw treats as an empty slice.
			d = dataSource.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
	
	/**
	 * Setting WAIT stops onDraw from painting until the state is set back to a drawable value.
	 */
	public void setState(int state) {
		this.mState = state;
	}
}
