/*
 * Builds a bottom-anchored confirmation popup from a layout that holds a message and two buttons,
 * and forwards each button tap to the IPopupWindowInfo passed in. The caller fills the texts
 * through the setters before showing it. A button tap does not close the popup by itself, so the
 * callbacks must call dismiss. A touch released above the top of the pop_layout view closes it.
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
import android.widget.TextView;

import com.veldanix.dingxinmopaipai.R;

/**
 * 确认提示窗口
 */
public class PopupWindowInfo extends PopupWindow implements OnClickListener {
	private View mMenuView;
	private TextView btn_cancel;
	private TextView btn_delete;
	private TextView tv_info;
	/**
	 * Receiver of both button taps; onClick calls it without a null check, so the constructor
	 * needs a non-null one.
	 */
	private IPopupWindowInfo popupWindowInfo;

	public PopupWindowInfo(Activity context, IPopupWindowInfo popupWindowInfo) {
		super(context);
		this.popupWindowInfo = popupWindowInfo;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.play_video_delete_popup, null);
		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		btn_delete = (TextView) mMenuView.findViewById(R.id.btn_delete);
		tv_info = (TextView) mMenuView.findViewById(R.id.tv_info);
		// 取消按钮
		btn_cancel.setOnClickListener(this);
		// 设置按钮监听
		btn_delete.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击弹出内容以上的区域时关闭窗口
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout is read on every touch in mMenuView coordinates, the same
				// frame as event.getY(); e.g. a top of 400 and a release at y 250 dismisses, while
				// a release at y 450 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch on the root view is consumed here, not only releases.
				return true;
			}
		});
	}

	public void setUpText(String str) {
		btn_cancel.setText(str);
	}

	public void setDownText(String str) {
		btn_delete.setText(str);
	}

	public void setInfo(String str) {
		tv_info.setText(str);
	}

	// 实现onClick方法
	@Override
	public void onClick(View v) {
		// Views are compared by identity, so only these two buttons reach the callbacks.
		if (v == btn_cancel) {
			popupWindowInfo.eventInfo1();
		} else if (v == btn_delete) {
			popupWindowInfo.eventInfo2();
		}
	}

}
