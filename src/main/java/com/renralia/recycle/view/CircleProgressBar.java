/*
 * Draws a circular progress dial: tick lines every 3.6 degrees around the rim, a filled center
 * disc, an arc that starts at the top and sweeps clockwise by percent of a full turn, and the
 * percent as text. onMeasure sets radius to a sixth of the screen width and sizes the view from
 * it. setPercent stores a clamped value and invalidates, so onDraw repaints every layer from it.
 */
package com.renralia.recycle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

public class CircleProgressBar extends View {
	private Paint ringPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private Paint tickPaint;
	private Paint centerPaint;
	private float radius;

	/**
	 * Converted from dp and sp at construction, so they follow the screen density; strokeWidth
	 * also sets how far each tick reaches inward.
	 */
	private float strokeWidth = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
																									
	private float textSize = TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());

	private int percent = 0;

	public CircleProgressBar(Context context) {
		super(context);
		initPaints();
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private int measureSize(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Without an exact size the diameter gets 7.5% extra: radius 180 gives (int) (360 *
			// 1.075) = 387, capped at the spec size under AT_MOST.
			result = (int) (2 * radius * 1.075);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;  
	}   
 
	/**
	 * 首次加载时，绘制一系列必要的画笔 
	 */ 
	private void initPaints() { 
		ringPaint = new Paint();  
		ringPaint.setStyle(Paint.Style.STROKE);  
		ringPaint.setAntiAlias(true);   
										  
		ringPaint.setColor(Color.LTGRAY);														 
		ringPaint.setStrokeWidth(strokeWidth);

		/** 
		 * 绘制进度的画笔 
		 */ 
		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE); 
		progressPaint.setAntiAlias(true); 

		progressPaint.setColor(Color.parseColor("#f9b100")); //黄色
		progressPaint.setStrokeWidth(23); 

		tickPaint = new Paint();
		tickPaint.setColor(Color.parseColor("#f9b100")); //橙色
		tickPaint.setStrokeWidth(4);

		centerPaint = new Paint();  
		centerPaint.setColor(Color.parseColor("#f8c931"));
		//中心文字
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);
	}

	public int getScreenHeight(){
		return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	public int getScreenWidth(){
		return ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getMeasuredWidth() / 2; 
		int centreY = getMeasuredHeight() / 2;

		//绘制刻度线
		for (float count = 0; count < 360; count += 3.6) {
			double angle = count * Math.PI / 180;

			// sin gives x and cos gives y, so angle 0 points straight down; each tick runs from
			// radius - strokeWidth out to radius, with the end nudged by 1 px.
			float radius_start_x = (float) (centre + (this.radius - strokeWidth) * Math.sin(angle));
			float radius_start_y = (float) (centre + (this.radius - strokeWidth) * Math.cos(angle));

			float radius_end_x = (float) (centre + this.radius * Math.sin(angle) + 1);
			float radius_end_y = (float) (centre + this.radius * Math.cos(angle) + 1);
			canvas.drawLine(radius_start_x, radius_start_y, radius_end_x, radius_end_y, tickPaint);
		}

		//绘制中心点
		canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, this.radius - this.radius / 4, centerPaint);
		
		/** 
		 * 画最外层的大圆弧 
		 */
		float x1 = centre - this.radius + 10;
		float y1 = centreY - this.radius + 10;
		float x2 = centre + this.radius - 10;
		float y2 = centreY + this.radius - 10;
		/** 
		 * 用于定义的圆弧的形状和大小的界限 
		 */
		RectF oval = new RectF(x1, y1, x2, y2); 
		// -90 degrees is the top in Canvas arc angles; percent 25 gives a sweep of 90 degrees,
		// ending at the right.
		canvas.drawArc(oval, -90, 360 * (float) (percent / 100.0), false, progressPaint);	
		/** 
		 * 画进度百分比 
		 */
		float textWidth = textPaint.measureText(percent + "%");
		int fontHeight = (int) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent) + 2;
		// The text is centred horizontally by its measured width; the baseline sits a quarter of
		// the font height below centre to roughly centre it vertically.
		canvas.drawText(percent + "%", centre - textWidth / 2, centre + fontHeight/4, textPaint); 
	}   
 
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer division happens before the float store: a screen 1080 px wide gives 180.
		this.radius = getScreenWidth() / 6;
		// Both sizes come from the width spec, so the view is square.
		setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(widthMeasureSpec));
	}

	/** 
	 * 设置进度，限制在0到100之间并重绘
	 */
	public void setPercent(int percent) {
		if (percent < 0) {
			percent = 0;
		} else if (percent > 100) {
			percent = 100;
		}
		this.percent = percent;
		invalidate();
	}
}
