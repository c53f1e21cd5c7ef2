/*
 * Popup offering two video-quality choices, smooth and HD, whose taps are forwarded to
 * IPopupWindowInfo as eventInfo1 and eventInfo2. The constructor inflates and measures the layout
 * once, so showAsPullUp can centre the popup above an anchor view using the measured size. A touch
 * released above the top of pop_layout dismisses the popup. Choosing an option does not dismiss it
 * by itself.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.video.IPopupWindowInfo;

public class VideoTypePopWindow extends PopupWindow implements OnClickListener {
	private View mMenuView; 
	private TextView tv_smooth;
	private TextView tv_hd;
	private IPopupWindowInfo popupWindowInfo;
	
	public VideoTypePopWindow(Activity context,IPopupWindowInfo popupWindowInfo) {
		super(context);
		this.popupWindowInfo = popupWindowInfo;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.video_type_pop_window, null);
		tv_smooth = (TextView)mMenuView.findViewById(R.id.tv_smooth);
		tv_hd = (TextView)mMenuView.findViewById(R.id.tv_hd);
		
		tv_smooth.setOnClickListener(this);
		tv_hd.setOnClickListener(this);

		//测量View而重摆放，这样就确保了获得View的宽和高
	    mMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		
		this.setContentView(mMenuView); 
		//设置弹出窗体的宽 
		this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT); 
		//设置弹出窗体的高 
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT); 
		//设置弹出窗体可点击 
		this.setFocusable(true); 
		//设置弹出窗体动画效果 
		this.setAnimationStyle(R.style.AnimBottom); 
		//设置弹出窗体的背景 
		this.getBackground().setAlpha(00); 
		this.mMenuView.setOnTouchListener(new OnTouchListener() { 
			@Override 
			public boolean onTouch(View v, MotionEvent event) { 
				// The top of pop_layout is an offset inside mMenuView, the same coordinate space
				// as event.getY(), so y below it means the finger lifted in the margin above the
				// visible panel.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop(); 
				int y=(int) event.getY(); 
				if(event.getAction()==MotionEvent.ACTION_UP){ 
					if(y<height){ 
						dismiss();
					} 
				} 
				// Returning true consumes every touch on the root view, including those that do
				// not dismiss.
				return true; 
			} 
		}); 
	}
	
	@Override
	public void onClick(View v) {
		// Compares identity against the two stored views; a click from any other view does
		// nothing.
		if(v == tv_smooth){
			this.popupWindowInfo.eventInfo1();
		}else if(v == tv_hd){
			this.popupWindowInfo.eventInfo2();
		}
	}
	
	/**
	 * This uses the size measured in the constructor. For example, anchor x=100, width 80 and
	 * popup width 120 give x=100+40-60=80, and y is the anchor's top minus the popup height.
	 * parent only supplies the window to attach to.
	 */
	public void showAsPullUp(View  anchor,View  parent){
		int popupWidth = mMenuView.getMeasuredWidth();    //  获取自定义布局文件的宽度
		int popupHeight = mMenuView.getMeasuredHeight();  //  获取自定义布局文件的高度
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		
		this.showAtLocation(parent, Gravity.NO_GRAVITY, (location[0] + anchor.getWidth() / 2) - popupWidth / 2 , location[1]-popupHeight);	
	}
}
