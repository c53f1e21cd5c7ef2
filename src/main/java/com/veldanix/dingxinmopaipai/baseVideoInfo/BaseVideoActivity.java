/*
 * Plays an MJPEG stream by pulling frames on a reader thread and drawing each one straight onto
 * the SurfaceView. The latest frame is kept both as its JPEG bytes and as a decoded bitmap. The
 * JPEG bytes feed the phone recording, which appends every frame to an MjpegMp4Writer while one is
 * open; the bitmap is used for snapshots. recordLock serialises starting, stopping and appending,
 * because the main thread and the reader thread both touch the recorder. Subclasses call loadData,
 * then initInfo with their views, and stop through onDestroy. A once-a-second ticker refreshes the
 * camera clock and the REC counter until stop.
 */
package com.veldanix.dingxinmopaipai.baseVideoInfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldanix.base.LogMgr;
import com.veldanix.base.RequestHttpUtils;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.CameraCommand;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.CameraSnapShot;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.CameraVideoRecord;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.GetRecordStatus;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.GetTimeStamp;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.CustomToast;
import com.veldanix.utils.ImageUtil;
import com.veldanix.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the live view: plays the camera's MJPEG stream (the "mediaUrl" extra, else the camera's
 * live stream at the gateway) on a SurfaceView, saves its frames on the phone as a photo or a
 * recording, and drives the camera's own commands.
 * Controls: img_midden starts or stops the camera's recording (a long press takes a snapshot on the
 * camera), btn_videoModel starts or stops recording the stream on the phone; tv_time shows the
 * camera clock and tv_mark the phone recording's "REC" time.
 */
public abstract class BaseVideoActivity extends BaseActivity {
	private static final String TAG = "BaseVideoActivity";
	/**
	 * Connect and read timeout of the stream, in milliseconds.
	 */
	private static final int TIMEOUT = 5000;

	/** Camera recording status: "Recording" or "Standby". */
	public String mRecordStatus = "Standby";
	/** Camera mode, e.g. "Videomode". */
	public String mRecordmode = "";
	/** Camera clock when it was read, and SystemClock.uptimeMillis() at that moment. */
	public Date mCameraTime;
	/**
	 * Stored together with mCameraTime so the shown clock can advance without asking the camera
	 * again.
	 */
	public long mCameraUptimeMills;
	/** Redraws the camera record control after mRecordStatus changed. */
	public Handler mRecordStatusHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			showRecordStatus();
		}
	};

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String mediaUrl;
	private LinearLayout ll_head, ll_footer;
	private SurfaceView sfv_player;
	private TextView tv_mark, tv_time;
	private ImageView img_midden;
	private MjpegReader reader;
	/** The latest frame as received and decoded. */
	private volatile byte[] frameJpeg;
	private volatile Bitmap frameBitmap;
	private final Object recordLock = new Object();
	/**
	 * Non-null exactly while a phone recording runs; it is set and cleared only under recordLock.
	 */
	private volatile MjpegMp4Writer recorder;
	/**
	 * Wall-clock time of the first recorded frame; the REC counter counts from it.
	 */
	private long recordStartMillis;

	/** Refreshes the camera clock and the recording time once a second. */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			showTimes();
			// Posts itself again, so it keeps running until stop removes it.
			mainHandler.postDelayed(this, 1000);
		}
	};

	/** Called on the main thread when the first frame has arrived. */
	protected abstract void startLoadVideo();

	/**
	 * Reads the stream URL, by default the camera's MJPEG stream at the gateway; runs before the
	 * subclass sets its layout.
	 */
	@Override
	protected void loadData() {
		mediaUrl = getIntent().getStringExtra("mediaUrl");
		URL live = CameraCommand.liveMjpegUrl(this);
		// The intent extra wins; the gateway stream is only the fallback when there is no extra.
		if (mediaUrl == null && live != null) {
			mediaUrl = live.toString();
		}
	}

	/**
	 * Binds the player views and starts playing; on the camera's Wi-Fi (isLocaltion) it also reads
	 * the camera's recording status and clock.
	 */
	protected void initInfo(LinearLayout ll_head, LinearLayout ll_footer, FrameLayout fl_player,
			SurfaceView sfv_player, TextView tv_mark, Button btn_videoModel, boolean isLocaltion,
			ImageView img_midden, TextView tv_time) {
		this.ll_head = ll_head;
		this.ll_footer = ll_footer;
		this.sfv_player = sfv_player;
		this.tv_mark = tv_mark;
		this.tv_time = tv_time;
		this.img_midden = img_midden;

		img_midden.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The control is dimmed and disabled before the command is sent, so it cannot be
				// pressed twice while the command is pending.
				setWaitingState(true);
				setInputEnabled(false);
				new CameraVideoRecord(BaseVideoActivity.this).execute();
			}
		});
		img_midden.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new CameraSnapShot(BaseVideoActivity.this).execute();
				return true;
			}
		});
		btn_videoModel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before the toggle, so the success toast appears only when a recording
				// stops, not when one starts.
				boolean wasRecording = isRecording();
				if (!saveRecordVideo()) {
					CustomToast.showCustomToast(BaseVideoActivity.this, getStrInfo(R.string.record_fail));
				} else if (wasRecording) {
					CustomToast.showCustomToast(BaseVideoActivity.this, getStrInfo(R.string.record_success));
				}
				// Updates the REC label at once instead of waiting up to a second for the ticker.
				showTimes();
			}
		});
		showRecordStatus();
		mainHandler.post(ticker);

		// Any http or https URL is played; anything else, such as RTSP, only shows a failure
		// toast.
		if (mediaUrl != null && mediaUrl.startsWith("http")) {
			reader = new MjpegReader(mediaUrl);
			reader.start();
		} else {
			// Only MJPEG over HTTP is played (not RTSP).
			CustomToast.showCustomToast(this, getStrInfo(R.string.video_connection_fail));
		}
		// Recording status and clock are read only when the phone is on the camera's own network.
		if (isLocaltion) {
			new GetRecordStatus(this).execute();
			new GetTimeStamp(this).execute();
		}
	}

	/** Shows or hides the head and footer over the video. */
	protected void screenControl(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		ll_head.setVisibility(visibility);
		ll_footer.setVisibility(visibility);
	}

	/** True while the stream is being recorded on the phone. */
	protected boolean isRecording() {
		return recorder != null;
	}

	/** Saves the current frame as &lt;millis&gt;.png in the user's photo folder; false without a frame. */
	protected boolean savePicture() {
		Bitmap bitmap = frameBitmap;
		// Returns false until the first frame has been decoded.
		return bitmap != null && ImageUtil.savePng(bitmap,
				new File(CommonUtils.getPhotoPath(user.getUserID()), System.currentTimeMillis() + ".png"));
	}

	/**
	 * Starts recording the received frames into &lt;millis&gt;.mp4 in the user's video folder, or
	 * stops and finishes that file. False when nothing is playing yet, or nothing was written.
	 */
	protected boolean saveRecordVideo() {
		synchronized (recordLock) {
			try {
				if (recorder != null) {
					// A second press stops the recording; the result is whether the writer
					// finished the file.
					return finishRecording();
				}
				byte[] jpeg = frameJpeg;
				if (jpeg == null) {
					return false;
				}
				File file = new File(CommonUtils.getVideoPath(user.getUserID()), System.currentTimeMillis() + ".mp4");
				MjpegMp4Writer writer = new MjpegMp4Writer(file);
				recordStartMillis = System.currentTimeMillis();
				// The current frame is written at once, so even a stop right away gives a file
				// with one frame.
				writer.addFrame(jpeg, recordStartMillis);
				recorder = writer;
				return true;
			} catch (IOException e) {
				LogMgr.ex(TAG, e);
				// A failed start leaves no recorder, so the next press tries to start again.
				recorder = null;
				return false;
			}
		}
	}

	/** Caller holds recordLock. */
	private boolean finishRecording() throws IOException {
		MjpegMp4Writer writer = recorder;
		// Cleared before finish, so a finish that throws still leaves the screen not recording.
		recorder = null;
		return writer.finish(System.currentTimeMillis());
	}

	/** Stops playing, and finishes a recording that is still running. */
	protected void stop() {
		// The ticker goes first, then the reader, so no new frame can be appended while the
		// recording is finished under the lock.
		mainHandler.removeCallbacks(ticker);
		if (reader != null) {
			reader.quit();
			reader = null;
		}
		synchronized (recordLock) {
			if (recorder != null) {
				try {
					finishRecording();
				} catch (IOException e) {
					LogMgr.ex(TAG, e);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}

	/** Dims the camera record control while a camera command is pending. */
	public void setWaitingState(boolean waiting) {
		img_midden.setAlpha(waiting ? 0.5f : 1f);
	}

	/** Enables or disables the camera record control. */
	public void setInputEnabled(boolean enabled) {
		img_midden.setEnabled(enabled);
	}

	private void showRecordStatus() {
		if (img_midden != null) {
			img_midden.setImageResource("Recording".equals(mRecordStatus) ? R.drawable.video_click : R.drawable.video);
		}
	}

	/** The camera clock (read time plus the time since) and the phone recording's "REC" time. */
	private void showTimes() {
		if (mCameraTime != null) {
			// The camera clock plus the uptime passed since it was read, e.g. 12:00:00 read at
			// uptime 100,000 ms shows 12:01:05 at uptime 165,000 ms.
			long now = mCameraTime.getTime() + SystemClock.uptimeMillis() - mCameraUptimeMills;
			// Formatted in the device's default time zone.
			tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now)));
		}
		if (isRecording()) {
			tv_mark.setVisibility(View.VISIBLE);
			// Elapsed time since recordStartMillis, formatted by StringUtils.getComputerTime.
			tv_mark.setText("REC " + StringUtils.getComputerTime(System.currentTimeMillis() - recordStartMillis));
		} else {
			tv_mark.setVisibility(View.INVISIBLE);
		}
	}

	/** On the reader thread: keeps, records and draws one received frame. */
	private void onFrame(byte[] jpeg) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// Only the reader thread writes frameJpeg, so this is true exactly once per reader.
		boolean first = frameJpeg == null;
		frameJpeg = jpeg;
		if (bitmap != null) {
			// A frame that fails to decode keeps the previous bitmap, but its bytes are still
			// stored and recorded.
			frameBitmap = bitmap;
		}
		synchronized (recordLock) {
			if (recorder != null) {
				try {
					recorder.addFrame(jpeg, System.currentTimeMillis());
				} catch (IOException e) {
					LogMgr.ex(TAG, e);
				}
			}
		}
		SurfaceHolder holder = sfv_player.getHolder();
		Surface surface = holder.getSurface();
		// The surface can be invalid before it is created or after it is destroyed; frames
		// arriving then are not drawn.
		if (bitmap != null && surface != null && surface.isValid()) {
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				// A null source rectangle draws the whole frame, and the target is the whole
				// canvas, so the image is stretched to the view.
				canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
				holder.unlockCanvasAndPost(canvas);
			}
		}
		if (first) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// Posted so that the subclass handles the first frame on the main thread.
					startLoadVideo();
				}
			});
		}
	}

	/** Reads the MJPEG stream until quit() or the stream ends; a lost stream is shown as a toast. */
	private class MjpegReader extends Thread {
		private final String url;
		private volatile boolean running = true;
		private volatile HttpURLConnection conn;

		MjpegReader(String url) {
			super("MjpegReader");
			this.url = url;
		}

		@Override
		public void run() {
			// Stays 0 only if no branch below sets it; every path that reaches the toast sets it
			// first.
			int message = 0;
			try {
				conn = RequestHttpUtils.open(url, TIMEOUT, null, null);
				MjpegInputStream in = new MjpegInputStream(conn.getInputStream());
				byte[] jpeg;
				while (running && (jpeg = in.readFrame()) != null) {
					onFrame(jpeg);
				}
				in.close();
				// A stream that ends normally is reported as "connection closed".
				message = R.string.video_connection_close;
			} catch (SocketTimeoutException e) {
				message = R.string.video_connection_timeout;
			} catch (Exception e) {
				LogMgr.ex(TAG, e);
				message = R.string.video_connection_fail;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			// After quit, running is false and nothing is shown, even though disconnecting made
			// the pending read fail.
			if (running) {
				final int text = message;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The post can arrive after the screen started finishing; no toast is
						// shown then.
						if (!isFinishing()) {
							CustomToast.showCustomToast(BaseVideoActivity.this, getStrInfo(text));
						}
					}
				});
			}
		}

		void quit() {
			// Ends the loop at its next check.
			running = false;
			HttpURLConnection c = conn;
			if (c != null) {
				// Disconnecting from the calling thread unblocks a read that is waiting in the
				// reader thread.
				c.disconnect();
			}
		}
	}
}
