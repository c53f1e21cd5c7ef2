/*
 * Draws a background ring, a progress arc or sector and optional centre text on every onDraw, all
 * from values read out of the XML attributes in the constructor. The setters only store a value
 * and invalidate, so each change shows on the next draw. progress and max set both the sweep and
 * the percent, and one Paint is reconfigured for each part.
 */
package com.veldanix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.veldanix.dingxinmopaipai.R;

/**
 * Round progress ring: a ring in roundColor, an arc in roundProgressColor for progress/max from
 * the top clockwise, and a centre text (the {@link #setInfo} text when set, else the percent).
 * Attributes: {@code R.styleable.RoundProgressBar}; style STROKE (0) draws an arc, FILL (1) a
 * filled sector.
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	/**
	 * Reused across draws; each part sets the style, width and colour it needs.
	 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;
	private String info;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		// The defaults 5 and 15 are raw pixels, as getDimension returns them.
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.RED);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		// The TypedArray must be recycled once read.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centreX = getWidth() / 2f;
		float centreY = getHeight() / 2f;
		// Inset by half the stroke, so the ring stays inside the smaller of width and height.
		float radius = Math.min(centreX, centreY) - roundWidth / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(centreX, centreY, radius, paint);

		paint.setColor(roundProgressColor);
		oval.set(centreX - radius, centreY - radius, centreX + radius, centreY + radius);
		// Example: progress 25 of max 100 sweeps 90 degrees; a max of 0 or less draws no arc.
		float sweep = max > 0 ? 360f * progress / max : 0;
		// A start of -90 degrees is the top; FILL closes the arc through the centre as a filled
		// sector.
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		if (textIsDisplayable) {
			String text = info != null ? info : getPercent() + "%";
			paint.setStyle(Paint.Style.FILL);
			// Text is drawn filled with zero stroke width, not with the ring's stroke.
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			// Centred horizontally by its measured width; a baseline half the text size below
			// centre roughly centres it vertically.
			canvas.drawText(text, centreX - textWidth / 2, centreY + textSize / 2, paint);
		}
	}

	private int getPercent() {
		// Truncates, so 2 of 3 gives 66.
		return max > 0 ? (int) (progress * 100f / max) : 0;
	}

	/**
	 * Sets the value that a full ring stands for.
	 */
	public void setMax(int max) {
		// Progress is left as it is; the next draw divides by the new max.
		this.max = max;
		invalidate();
	}

	/**
	 * Sets the progress, kept within 0..max.
	 */
	public void setProgress(int progress) {
		// Clamped against the current max: with max 100, 150 stores 100 and -5 stores 0.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	/**
	 * Sets the centre text shown instead of the percent.
	 */
	public void setInfo(String info) {
		// Passing null brings back the percent text.
		this.info = info;
		invalidate();
	}
}
