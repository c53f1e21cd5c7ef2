/*
 * Runs a splash sequence on top of BaseActivity. initControl starts two image slide-out animations
 * and a background timer. The timer's message brings control back to the UI thread, which hides
 * the welcome layout. From the stored last-login time it then decides whether to query for a new
 * version or just refresh the stored user.
 */
package com.veldanix.dingxinmopaipai;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldanix.business.UpdateBusiness;
import com.veldanix.pojo.UpdateVersion;
import com.veldanix.pojo.User;

import java.util.Date;

/**
 * Activity的基类
 * 
 */
public abstract class BaseActivity3 extends BaseActivity {
	private ImageView img_left;
	private ImageView img_right;
	private LinearLayout ll_welcome;
	private UpdateBusiness business;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ll_welcome.setVisibility(View.GONE);
			judgeIsUpdateVersion(user);
			super.handleMessage(msg);
		}
	};

	/**
	 * 动画入口
	 * 
	 * @param img_left
	 * @param img_right
	 * @param ll_welcome
	 */
	protected void initControl(ImageView img_left, ImageView img_right,
			LinearLayout ll_welcome) {
		this.img_left = img_left;
		this.img_right = img_right;
		this.ll_welcome = ll_welcome;
		loading();
	}

	/**
	 * 加载动画
	 */
	public void loadAnimation() {
		Animation left_in = new TranslateAnimation(0,
				-this.getWindowManager().getDefaultDisplay().getWidth(), 0, 0);
		left_in.setDuration(5000);// 动画时间
		left_in.setStartOffset(1000);
		img_left.setAnimation(left_in);
		Animation right_in = new TranslateAnimation(0, this
				.getWindowManager().getDefaultDisplay().getWidth(), 0, 0);
		right_in.setStartOffset(1000);
		right_in.setDuration(5000);
		img_right.setAnimation(right_in);
	}

	private void loading() {
		loadAnimation();
		// The thread sleeps 4100 ms and then posts one message; the finally block posts it even if
		// the sleep is interrupted. With a 1000 ms offset and 5000 ms duration, the welcome layout
		// is hidden about 3100 ms into the slide.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(4100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					myHandler.obtainMessage().sendToTarget();
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 查询版本信息
	 */
	private void requestVersionInfo() {
		business = new UpdateBusiness(this,
				new UpdateBusiness.IUpdateVersion() {

					@Override
					public void updateVersionInfo(UpdateVersion obj) {
						if (obj != null) {
							// A new version is flagged by the string "1"; any other value, or no
							// response object, just saves the user.
							if ("1".equals(obj.getHaveNewVersion())) {
								business.handleUpdateVersion(obj);
							} else {
								// 更新数据
								saveData(user);
							}
						} else {
							// 更新数据
							saveData(user);
						}

					}

					@Override
					public void cancelResult() {
						// Cancelling the update finishes this screen.
						finish();
					}
				});
		business.updateVersionPost(true);
	}

	/**
	 * 判断是否需要更新版本
	 */
	@SuppressWarnings("deprecation")
	private void judgeIsUpdateVersion(User user) {
		if (user != null) {
			// On a first login with no stored time, it records now, saves, and goes straight to
			// MainActivity2 without a version check.
			if (user.getLastLoginTime() == null) {
				Date date = new Date();
				user.setLastLoginTime(date.getTime() + "");
				saveData(user);
				jumpActivityFinished(MainActivity2.class);
			} else {
				long lastTime = Long.parseLong(user.getLastLoginTime());
				Date date = new Date();
				// Whole days since the last login, by integer division. For example, 36 hours is
				// 129,600,000 ms / 86,400,000 = 1, so a version query runs; 23 hours gives 0 and
				// the user is only saved.
				long days = (date.getTime() - lastTime) / (1000 * 60 * 60 * 24);
				if (days > 1 || days == 1) {
					requestVersionInfo();
				} else {
					saveData(user);
				}
			}
		}
	}
}
