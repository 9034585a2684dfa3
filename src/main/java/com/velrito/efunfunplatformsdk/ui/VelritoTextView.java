/*
 * A TextView that draws its text rotated 45 degrees around the point (5, y). Each constructor
 * converts x and y from 70/3 and 26/3 dp into pixels by multiplying by the screen density. onDraw
 * rotates the canvas before the normal TextView drawing, and setY only moves that pivot.
 */
package com.velrito.efunfunplatformsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可以只定坐标的TextView
 */
public class VelritoTextView extends TextView {
	private float mRotateDegrees = 45;
	private float x = 70 / 3f;
	/**
	 * For example, at density 3 the pivot y becomes 26 px.
	 */
	private float y = 26 / 3f;

	public VelritoTextView(Context context) {
		super(context);
		x *= context.getResources().getDisplayMetrics().density;
		y *= context.getResources().getDisplayMetrics().density;

	}

	public VelritoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		x *= context.getResources().getDisplayMetrics().density;
		y *= context.getResources().getDisplayMetrics().density;

	}

	public VelritoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		x *= context.getResources().getDisplayMetrics().density;
		y *= context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The pivot x is a fixed 5 px, not the scaled x.
		canvas.rotate(mRotateDegrees, 5, y);
		super.onDraw(canvas);
	}

	@Override
	public void setY(float y) {
		this.y = y;
	}
}
