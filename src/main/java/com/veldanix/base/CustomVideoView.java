/*
 * A VideoView that takes exactly the size its parent allows, ignoring the video's aspect ratio.
 */
package com.veldanix.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that fills the size its layout gives it instead of the video's aspect ratio, so the
 * players' full-screen and 16:9 layouts apply.
 */
public class CustomVideoView extends VideoView {

	public CustomVideoView(Context context) {
		super(context);
	}

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 gives the spec's size for EXACTLY and AT_MOST, and 0 for
		// UNSPECIFIED. For example, a 1080-wide EXACTLY spec gives 1080 whatever the video is.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
