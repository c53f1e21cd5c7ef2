/*
 * Binds the shared title bar in the hosting activity's layout and forwards clicks on its left,
 * middle and right parts to that activity through IHeader. The constructor requires the layout to
 * be set already and the activity to implement IHeader. The other methods adjust the visibility,
 * weights, colors and text of the three parts, and isDisplayRightText swaps between the right
 * image and the right text.
 */
package com.veldanix.dingxinmopaipai;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 头部布局
 * 
 * 
 */
public class Header implements OnClickListener {
	private Activity act;
	/**
	 * 左边
	 */
	private ImageView img_left;

	/**
	 * 中间
	 */
	private TextView tv_midden;
	/**
	 * 右边
	 */
	private ImageView img_right;

	/**
	 * 回调方法
	 */
	private IHeader header;
	/**
	 * 左边布局
	 */
	private LinearLayout ll_left;
	/**
	 * 右边布局
	 */
	private LinearLayout ll_right;
	public TextView tv_right;
	private Resources res;

	public Header(Activity act) {
		this.act = act;
		this.res = this.act.getResources();
		// The cast throws ClassCastException unless the activity implements IHeader, so every
		// screen that calls loadHeader must implement it.
		header = ((IHeader) this.act);
		// Views are looked up in the activity's current content, so the header must be built after
		// the layout is set; a missing id yields null, and the listener calls below then fail.
		// img_left is taken from R.id.tv_left.
		tv_midden = (TextView) this.act.findViewById(R.id.tv_midden);
		img_left = (ImageView) this.act.findViewById(R.id.tv_left);
		img_right = (ImageView) this.act.findViewById(R.id.img_right);
		ll_left = (LinearLayout) this.act.findViewById(R.id.ll_left);
		ll_right = (LinearLayout) this.act.findViewById(R.id.ll_right);
		tv_right = (TextView) this.act.findViewById(R.id.tv_right);

		img_left.setOnClickListener(this);
		img_right.setOnClickListener(this);
		tv_midden.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		// The title starts empty until setMiddenTitle or setHeaderInfo sets it.
		tv_midden.setText("");
	}

	/**
	 * 加载图片
	 * 
	 * @param id
	 * @param tv
	 * @param isLeft
	 */
	@SuppressWarnings("deprecation")
	private void setTextViewPicture(int id, TextView tv, boolean isLeft) {
		// An id of 0 means no icon, and the text view is left as it is. Bounds must be set because
		// setCompoundDrawables draws with the drawable's own bounds.
		if (id != 0) {
			Drawable drawable = this.act.getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			if (isLeft) {
				tv.setCompoundDrawables(drawable, null, null, null);
			} else {
				tv.setCompoundDrawables(null, null, drawable, null);
			}
		}
	}

	/**
	 * 没有右侧按钮
	 */
	public void isDisplayRight() {
		// Hides the right area entirely, gives the left layout weight 2 and left-aligns the title.
		// In contrast, isDisplayRight(boolean) only toggles the right image.
		ll_right.setVisibility(View.GONE);
		ll_left.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 2));
		tv_midden.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

	}

	/**
	 * 设置头部信息
	 * 
	 * @param isDisplayLeft
	 * @param isDisplayRight
	 * @param colorId
	 * @param title
	 */
	public void setHeaderInfo(boolean isDisplayLeft, boolean isDisplayRight,
			int colorId, String title) {
		// Applies visibility first, then the title, then the color; colorId is a color resource id
		// passed on to setMiddenTextColor.
		isDisplayLeft(isDisplayLeft);
		isDisplayRight(isDisplayRight);
		setMiddenTitle(title);
		this.setMiddenTextColor(colorId);
	}

	/**
	 * 设置右侧布局是否显示
	 * 
	 * @param isDisplayRight
	 */
	public void setHiddenRightScale(boolean isDisplayRight) {
		// The right area is hidden and the title centered only for false; the left layout gets
		// weight 5 either way.
		if (!isDisplayRight) {
			this.ll_right.setVisibility(View.GONE);
			this.tv_midden.setGravity(Gravity.CENTER);
		}
		this.ll_left.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 5));
	}

	/**
	 * 设置头部左侧图片
	 * 
	 * @param id
	 */
	public void setLeftPicture(int id) {
		this.img_left.setImageResource(id);
	}

	/**
	 * 设置头部右侧图片
	 * 
	 * @param id
	 */
	public void setRightPicture(int id) {
		this.img_right.setImageResource(id);
	}

	/**
	 * 清除头部右侧图片
	 */
	public void setRightPicture() {
		// Clears the right image by setting a null bitmap; its visibility is unchanged.
		this.img_right.setImageBitmap(null);
	}

	/**
	 * 设置中间TextView的字体颜色
	 */
	public void setMiddenTextColor(int colorId) {
		// Takes a color resource id, not a color value; Resources.getColor throws
		// NotFoundException for an id that does not exist.
		tv_midden.setTextColor(res.getColor(colorId));
	}

	/**
	 * 是否显示左侧图片
	 * 
	 * @param isDisplay
	 */
	public void isDisplayLeft(boolean isDisplay) {
		if (isDisplay) {
			this.img_left.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so the title does not shift.
			this.img_left.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 是否显示右侧图片
	 * 
	 * @param isDisplay
	 */
	public void isDisplayRight(boolean isDisplay) {
		if (isDisplay) {
			this.img_right.setVisibility(View.VISIBLE);
		} else {
			this.img_right.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 是否显示右侧文本
	 * 
	 * @param isDisplay
	 * @param resId
	 *            ,tvColor
	 * @param value
	 */
	public void isDisplayRightText(boolean isDisplay, int resId, int tvColor,
			String value) {
		if (isDisplay) {
			this.tv_right.setVisibility(View.VISIBLE);
			// 判断TextView背景颜色
			if (resId != -1) {
				tv_right.setBackgroundColor(res.getColor(resId));
			}
			// 判断TextView字体颜色
			if (tvColor != -1) {
				tv_right.setTextColor(res.getColor(tvColor));
			}
			tv_right.setText(value);
			// Text and image share the right slot: showing the text removes the image from layout,
			// and hiding the text brings the image back.
			this.img_right.setVisibility(View.GONE);
		} else {
			this.tv_right.setVisibility(View.GONE);
			this.img_right.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 设置右侧TextView的宽度
	 * 
	 * @param width
	 */
	public void SetRightTextWidth(int width) {

		// Width is in pixels; the height wraps the content and the text is centered in its parent.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		this.tv_right.setLayoutParams(lp);
	}

	/**
	 * 设置中间布局的背景
	 * 
	 * @param id
	 */
	public void setMiddenBackGround(int id) {
		tv_midden.setBackgroundResource(id);
	}

	/**
	 * 设置右侧布局的背景
	 * 
	 * @param id
	 */
	public void setRightBackGround(int id) {
		tv_right.setBackgroundResource(id);
	}

	/**
	 * 设置中间布局标题
	 * 
	 * @param value
	 */
	public void setMiddenTitle(String value) {
		this.tv_midden.setText(value);
	}

	/**
	 * 设置右侧布局标题
	 * 
	 * @param value
	 */
	public void setRightTitle(String value) {
		this.tv_right.setText(value);
	}

	/**
	 * 获取中间布局标题
	 * 
	 * @return
	 */
	public String getMiddenTitle() {
		return this.tv_midden.getText().toString();
	}

	@Override
	public void onClick(View view) {
		// The left image and left layout both call btnLeft; the right layout, image and text call
		// btnRight; the title calls middenEvent. Other ids are ignored.
		switch (view.getId()) {
		case R.id.tv_left:
		case R.id.ll_left:
			this.header.btnLeft();
			break;
		case R.id.ll_right:
		case R.id.img_right:
		case R.id.tv_right:
			this.header.btnRight();
			break;
		case R.id.tv_midden:
			this.header.middenEvent();
			break;
		}
	}
}
