/*
 * Bottom pop-up that asks about photos that are not finished. It inflates photo_popup_window,
 * wires the yes and cancel buttons to the caller's listeners, and spans the full width over a
 * dimmed background. A touch released above the pop_layout panel dismisses it. setNoFinished fills
 * in the message with a count, quoting the count only for English.
 */
package com.veldanix.dingxinmopaipai.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldanix.dingxinmopaipai.R;
import com.veldanix.utils.CommonUtils;

/**
 * 自定义的popupwindow
 *
 */
public class PhotoPopupWindow extends PopupWindow {

	private View mMenuView;
	private Activity context;

	private TextView btn_cancel;//取消
	private TextView btn_yes;//询问
	private TextView tv_noFinished;//没有完成的图片

	public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick, View.OnClickListener cancelClick) {
		super(context);
		this.context=context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the root's layout params are not applied; the window's width
		// and height are set below instead.
		mMenuView = inflater.inflate(R.layout.photo_popup_window, null);


		btn_cancel = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		btn_yes = (TextView) mMenuView.findViewById(R.id.btn_yes);
		tv_noFinished = (TextView) mMenuView.findViewById(R.id.tv_noFinished);

		btn_cancel.setOnClickListener(cancelClick);
		btn_yes.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom);

		// ARGB color with alpha 0xb0 over black, giving a partly transparent dark backdrop behind
		// the panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// y is measured within mMenuView, and so is the panel's top, so y < height means
				// the touch lies in the dimmed area above it. With the panel top at 400, a release
				// at y=120 dismisses the window, while one at y=500 leaves it open.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}	
				// Returning true consumes every touch, including ACTION_DOWN, so the matching
				// ACTION_UP is still delivered here.
				return true;
			}
		});
	}

	/**
	 * 设置提示的数字
	 * @param count
	 */
	public void  setNoFinished(String count){
		String flag=CommonUtils.getLanaguage(context);
		// For "en", a count of "3" yields tip1 + "'3'" + tip2; other languages join the count
		// between the two strings without quotes.
		if("en".equals(flag))
		{
			tv_noFinished.setText(CommonUtils.getStrInfo(context, R.string.photo_tipinfo1)+"'"+count+"'"+
					CommonUtils.getStrInfo(context, R.string.photo_tipinfo2));
		}else
		{
			tv_noFinished.setText(CommonUtils.getStrInfo(context, R.string.photo_tipinfo1)+
					count+CommonUtils.getStrInfo(context, R.string.photo_tipinfo2));
		}
	}
}
