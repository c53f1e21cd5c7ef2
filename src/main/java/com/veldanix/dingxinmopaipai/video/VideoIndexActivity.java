/*
 * Drives the camera screen on top of BaseVideoActivity: it hands the player views to the base
 * class, takes snapshots with a click sound, shows a running REC timer while recording, and guards
 * leaving. Back, Home and the header's left button all go through judgeIsRecord. That method runs
 * the leave action at once, or asks in a PopupWindowInfo first while recording. The timer runs on
 * handler: startOrStop stamps startRecDate and schedules the first tick, and each tick reschedules
 * itself while isRecording stays true.
 */
package com.veldanix.dingxinmopaipai.video;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.BaseVideoActivity;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.StringUtils;

import java.io.File;
import java.util.Date;

/**
 * 视频操作
 */
public class VideoIndexActivity extends BaseVideoActivity implements
		IHeader, OnClickListener {

	private ImageView img_midden, img_bottomLeft;
	private LinearLayout ll_footer;
	private Button btn_videoModel;// 视频模式按钮
	private FrameLayout fl_player;// 播放视频视图
	private SurfaceView sfv_player;// 播放表面
	private LinearLayout ll_head;
	private TextView tv_mark, tv_time;
	private TextView tv_tipinfo;
	private File _projectPath;
	private TextView tv_midden;
	boolean isVideo = true;
	boolean isLocaltion = true;
	private String strPath;
	private PopupWindowInfo pop;
	/**
	 * Read by computerTime, so it must be set before the first timer tick; startOrStop sets it.
	 */
	private Date startRecDate;
	private String lastPath;
	/**
	 * Created on the first audible shot, reused afterwards, and released in onDestroy.
	 */
	private MediaPlayer shootMP = null;

	@Override
	protected void loadData() {
		super.loadData();
		setContentView(R.layout.video_index_activity);

		tv_midden = (TextView) findViewById(R.id.tv_midden);
		img_bottomLeft = (ImageView) findViewById(R.id.img_flash);
		img_midden = (ImageView) findViewById(R.id.img_midden);
		fl_player = (FrameLayout) findViewById(R.id.fl_player);
		sfv_player = (SurfaceView) findViewById(R.id.sfv_player);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		ll_footer = (LinearLayout) findViewById(R.id.ll_footer);
		btn_videoModel = (Button) findViewById(R.id.btn_videoModel);
		tv_tipinfo = (TextView) findViewById(R.id.tv_tipinfo);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		tv_time = (TextView) findViewById(R.id.tv_time);
		FrameLayout fl_midden = (FrameLayout) findViewById(R.id.fl_midden);

		img_bottomLeft.setOnClickListener(this);
		sfv_player.setOnClickListener(this);
		fl_player.setOnClickListener(this);

		// 获取传递的参数
		String title = "摄像机";
		Intent intent = getIntent();
		if (intent != null) {
			// Once an intent exists, a missing isVideo extra yields false, overriding the field's
			// true default.
			isVideo = intent.getBooleanExtra("isVideo", false);
			isLocaltion = intent.getBooleanExtra("isLocaltion", true);
			// Without a "title" extra (or with a null one) the default "摄像机" stays.
			if (intent.getStringExtra("title") != null) {
				title = intent.getStringExtra("title");
			}
		}
		// isLocaltion has to be read from the intent before this call, since the base class
		// receives it here.
		super.initInfo(ll_head, ll_footer, fl_player, sfv_player, tv_mark,
				btn_videoModel, isLocaltion, img_midden, tv_time);
		_projectPath = new File(CommonUtils.getVideoPath(user.getUserID()));

		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.white, title);
		initInfo();
	}

	public void initInfo() {

	}

	@Override
	protected void startLoadVideo() {
		// Passes false here, while a tap on the player area passes true in onClick.
		screenControl(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void middenEvent() {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// While recording, Back or Home asks for confirmation first. Otherwise the activity stops
		// and finishes at once. The key is consumed in both cases, so the default Back handling
		// does not finish the activity past the confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_HOME) {// 返回键、主页键
			judgeIsRecord(new CallBackEvent() {
				@Override
				public void callback() {
					stop();
					finish();
				}
			});
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 0 is the timer tick. While recording it shows the tip, reschedules itself 10
			// ms later and refreshes the text. Once recording stops, the next tick hides the tip
			// and the loop ends.
			if (msg.what == 0) {
				if (!isRecording()) {
					tv_tipinfo.setVisibility(View.INVISIBLE);
				} else {
					tv_tipinfo.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(0, 10);
					computerTime();
				}
			}
		};
	};

	private void computerTime() {
		if (isRecording()) {
			Date now = new Date();
			// Elapsed milliseconds since startRecDate, e.g. 65000 for 65 seconds, formatted by
			// StringUtils.getComputerTime after the REC prefix.
			long diff = now.getTime() - startRecDate.getTime();
			String strInfo = StringUtils.getComputerTime(diff);
			tv_tipinfo.setText("REC " + strInfo);
		}
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		int vID = v.getId();
		switch (vID) {
		case R.id.img_flash:
			localPhoto();
			break;
		case R.id.sfv_player:
		case R.id.fl_player:
			screenControl(true);
			break;
		default:
			break;
		}
	}

	// 本地拍照
	private void localPhoto() {
		try {
			if (savePicture()) {
				// The pressed icon shows for 200 ms, then a delayed Runnable restores the normal
				// one.
				img_bottomLeft.setImageResource(R.drawable.fast_photo_click);
				shootSound();
				CustomToast.showCustomToast(VideoIndexActivity.this,
						getStrInfo(R.string.photo_sucess));
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						img_bottomLeft.setImageResource(R.drawable.fast_photo);
					}
				}, 200L);
			} else {
				CustomToast.showCustomToast(VideoIndexActivity.this,
						getStrInfo(R.string.photo_fail));
			}
		} catch (Exception e) {
			// Any exception while saving counts as a failed photo and gets the same failure toast.
			e.printStackTrace();
			CustomToast.showCustomToast(VideoIndexActivity.this,
					getStrInfo(R.string.photo_fail));
		}
	}

	/**
	 * 拍照提示音
	 */
	public void shootSound() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		// Nothing plays when the notification stream is muted. MediaPlayer.create can return null,
		// hence the second null check.
		if (volume != 0) {
			try {
				if (shootMP == null) {
					shootMP = MediaPlayer.create(this, Uri
							.parse("file:///system/media/audio/ui/camera_click.ogg"));
				}
				if (shootMP != null) {
					shootMP.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (shootMP != null) {
			shootMP.release();
		}
		super.onDestroy();
	}

	private void startOrStop() {
		// Stamped before saveRecordVideo so the timer measures from this moment; the first tick
		// follows 1 second later, and only on success.
		startRecDate = new Date();
		boolean isSuccess = saveRecordVideo();
		if (isSuccess) {
			handler.sendEmptyMessageDelayed(0, 1000);
		} else {
			CustomToast.showCustomToast(VideoIndexActivity.this,
					getStrInfo(R.string.video_exception));
		}
	}

	// 判断是否正在视频中
	private void judgeIsRecord(final CallBackEvent callBackEvent) {
		// When not recording, the action runs at once with no popup.
		if (isRecording()) {
			pop = new PopupWindowInfo(VideoIndexActivity.this,
					new IPopupWindowInfo() {
						@Override
						public void eventInfo2() {
							// Yes: startOrStop runs first, then the leave action, then the popup
							// closes. No only closes the popup and keeps the screen.
							startOrStop();
							callBackEvent.callback();
							pop.dismiss();
						}

						@Override
						public void eventInfo1() {
							pop.dismiss();
						}
					});
			pop.setInfo(getStrInfo(R.string.is_videoing_leave));
			pop.setUpText(getStrInfo(R.string.no));
			pop.setDownText(getStrInfo(R.string.yes));
			pop.showAtLocation((View) VideoIndexActivity.this.findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			callBackEvent.callback();
		}
	}

	@Override
	public void btnLeft() {
		judgeIsRecord(new CallBackEvent() {
			@Override
			public void callback() {
				stop();
				finish();
			}
		});
	}

	@Override
	public void btnRight() {

	}

	/**
	 * Action to run once leaving is allowed, either at once or after confirmation in the popup.
	 */
	private interface CallBackEvent {
		public void callback();
	}
}
