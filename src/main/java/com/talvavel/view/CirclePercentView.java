/*
 * Draws a percentage ring sized from the view's current width and height on every draw; setPercent
 * stores the value and invalidate() asks for a redraw.
 */
package com.talvavel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环百分比: a grey ring, an arc from the top over percent of the ring, and "N%" in the middle.
 */
public class CirclePercentView extends View {
	private int mPercent;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public CirclePercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPercent(int percent) {
		mPercent = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Ring thickness is a fifth of the shorter half-side, and the radius is pulled in by half
		// of it so the stroke stays inside: a 200×200 view gives stroke 20, radius 90 and an outer
		// edge at 100.
		float stroke = Math.min(cx, cy) / 5;
		float r = Math.min(cx, cy) - stroke / 2;
		mRect.set(cx - r, cy - r, cx + r, cy + r);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setColor(0xFFFF8800);
		// Starts at -90 degrees (the top) and sweeps clockwise by percent*360/100: 25 gives 90
		// degrees. The product is integer, the division float.
		canvas.drawArc(mRect, -90, mPercent * 360 / 100f, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(r / 2);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative, so subtracting half of ascent+descent moves the baseline down to
		// centre the text on cy.
		canvas.drawText(mPercent + "%", cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
	}
}
