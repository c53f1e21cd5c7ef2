/*
 * Builds a full-width bottom window from play_video_delete_popup with two buttons; the caller
 * supplies the delete action and shows the window itself.
 */
package com.veldanix.dingxinmopaipai.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.veldanix.dingxinmopaipai.R;

/**
 * 删除确认窗口: cancel closes it, delete calls the listener given (which closes it itself).
 */
public class DeletePopupWindow extends PopupWindow {
	private View mMenuView;

	public DeletePopupWindow(Activity context, OnClickListener onDelete) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.play_video_delete_popup, null);
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mMenuView.findViewById(R.id.btn_delete).setOnClickListener(onDelete);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable lets the window take key events, so back can close it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// A touch released above the content closes the window.
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Compares in mMenuView's coordinates: with pop_layout's top at 600 px, a release
				// at y 300 closes the window and one at 700 does not. Returning true consumes
				// every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}
}
