/*
 * Plays one local video file whose path and views are handed in by a subclass. initPlayControl
 * stores them and attaches the system control bar, and it must run before playVideo, stop or
 * deleteInfo, which read those fields. playVideo shows the file's name, size and modified time,
 * then plays from a given offset. deleteInfo asks through a popup before stopping playback,
 * deleting the file and closing the screen. The back key stops playback and closes the screen, and
 * isPlaying is cleared on stop and on completion.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.video.IPopupWindowInfo;
import com.veldanix.dingxinmopaipai.video.PopupWindowInfo;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.FileUtil;
import com.veldanix.utils.StringUtils;

import java.io.File;

public abstract class BasePlayVideoActivity extends BaseActivity {

	private String strPath;
	private TextView tv_title;
	private TextView tv_samlltitle;
	private TextView tv_packageInfo;
	private VideoView vv_video;

	protected void initPlayControl(String strPath, TextView tv_title,
			TextView tv_samlltitle, TextView tv_packageInfo, VideoView vv_video) {
		this.strPath = strPath;
		this.tv_title = tv_title;
		this.tv_samlltitle = tv_samlltitle;
		this.tv_packageInfo = tv_packageInfo;
		this.vv_video = vv_video;

		// 让VideoView获取焦点
		this.vv_video.requestFocus();
		// 使用系统提供的控制条
		MediaController mediaControl = new MediaController(this);
		// 播放音效
		mediaControl.setSoundEffectsEnabled(true);
		this.vv_video.setMediaController(mediaControl);
		// An alpha of 50 out of 255 leaves the size label's background at about a fifth opacity.
		this.tv_packageInfo.getBackground().setAlpha(50);
	}

	protected void playVideo(final int seekTo) {
		try {
			// 判断文件是否存在
			if (FileUtil.isFileExists(strPath) == false) {
				CustomToast.showCustomToast(this, getStrInfo(R.string.file_not_exist));
				finish();
				return;
			}
			if (strPath != null) {
				tv_packageInfo.setText(FileUtil.getFileSizes(strPath));
			}
			// 名字
			String fileName = StringUtils.getFileName(strPath);
			// 摄制时间
			File file = new File(strPath);
			String timeFromat = StringUtils.getTimeFormat(file.lastModified());
			tv_title.setText(fileName);
			tv_samlltitle.setText(timeFromat);

			vv_video.setVideoURI(Uri.parse(strPath));

			vv_video.start();
			// seek到指定位置播放
			vv_video.seekTo(seekTo);
			max = vv_video.getDuration();
			// 注册一个监听器，当视频播放结束时，系统会自动调用
			vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				// 当视频播放结束完毕，系统会自动调用此方法
				public void onCompletion(MediaPlayer mp) {
					isPlaying = false;
				}
			});
			vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					CustomToast.showCustomToast(BasePlayVideoActivity.this, getStrInfo(R.string.player_exception));
					// Returning false lets the player go on to call the completion listener, which
					// clears isPlaying.
					return false;
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			CustomToast.showCustomToast(this, getStrInfo(R.string.player_exception));
		}
	}

	protected void stop() {
		// Playback is stopped only while it is running, so calling this on a paused or finished
		// video leaves isPlaying as it was.
		if (vv_video != null && vv_video.isPlaying()) {
			vv_video.stopPlayback();// 实现停止功能
			isPlaying = false;
		}
	}

	//删除
	protected void deleteInfo() {
		pop = new PopupWindowInfo(this, new IPopupWindowInfo() {
					@Override
					public void eventInfo2() {
						try {
							vv_video.stopPlayback();
							FileUtil.deleteFile(strPath);
							// A failure before this line keeps the popup and the screen open and
							// only shows a toast.
							pop.dismiss();
							finish();
						} catch (Exception e) {
							CustomToast.showCustomToast(BasePlayVideoActivity.this, getStrInfo(R.string.delete_exception));
						}
					}

					@Override
					public void eventInfo1() {
						// The cancel choice only closes the popup, so the video and the file stay.
						pop.dismiss();
					}
				});
		pop.showAtLocation((android.view.View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private boolean isPlaying = false;
	private PopupWindowInfo pop;
	private int seekTo;
	private int max;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			// The key event still goes to the superclass after the screen is finished.
			stop();
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
}
