/*
 * Drives the camera features (live view, snapshot and recording, SD card listing with paging,
 * downloads, Wi-Fi settings and clock sync) against a CameraServer started for each test from a
 * folder of card files. The app's local Wi-Fi IP points at the server's param port, and
 * cameraAtGateway sets the gateway the app sends commands to. After the UI acts, helpers query the
 * camera directly through CameraCommand to check its state. Some tests call task callbacks by hand
 * or hold AsyncTask's serial executor to force an order. cameraWith restarts the server on a
 * generated card, so it must run before listing.
 */
package com.veldanix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldanix.business.UpdateDeviceTime;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.MainActivity;
import com.veldanix.dingxinmopaipai.MainActivity2;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.CameraCommand;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.GetRecordStatus;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.GetTimeStamp;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileBrowser;
import com.veldanix.dingxinmopaipai.baseVideoInfo.dingxin.model.FileNode;
import com.veldanix.dingxinmopaipai.booklibrary.LibaryIndexActivity2;
import com.veldanix.dingxinmopaipai.photo.PhotoRemoteActivity;
import com.veldanix.dingxinmopaipai.set.CameraNetworkConfigActivity;
import com.veldanix.dingxinmopaipai.set.SetIndexActivity;
import com.veldanix.dingxinmopaipai.set.UpdateWIFIActivity;
import com.veldanix.dingxinmopaipai.video.HistroyRecordActivity;
import com.veldanix.dingxinmopaipai.video.VideoFileFolderActivity;
import com.veldanix.dingxinmopaipai.video.VideoIndexActivity;
import com.veldanix.dingxinmopaipai.video.dingxin.DownloadFileListTask;
import com.veldanix.pojo.VideoFolder;
import com.veldanix.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import camera.CameraServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dash camera, against the camera stand-in at the Wi-Fi gateway. */
public class CameraTest extends AppTest {
	/**
	 * Generated card folders for cameraWith live here and are deleted after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private CameraServer camera;

	@Before
	public void startCamera() throws IOException {
		// Started on the stub card; the param port it reports is given to the app's local Wi-Fi
		// settings on the next line.
		camera = CameraServer.start(new File("stubs/camera/sd"), 80, 0);
		((GApplication) app()).getLocalWIFI().setIp("127.0.0.1:" + camera.getParamPort());
		cameraAtGateway(app());
	}

	@After
	public void stopCamera() {
		camera.stop();
	}

	/** The next screen the activity opens, waiting for it. */
	private static Intent opened(Activity activity, Class<?> screen) {
		// A one-element array lets the lambda store the intent. The screen is often started from a
		// worker's reply, so started() is polled until it is non-null.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = started(activity)) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** The camera's reply to a Config.cgi query, read through the app's camera protocol. */
	private static String camera(String query) {
		try {
			// Goes through the app's own request code, so the reply text has the same form the
			// screens parse: "0", "OK", then key=value lines.
			return CameraCommand.sendRequest(new URL("http://127.0.0.1/cgi-bin/Config.cgi?" + query));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String cameraGet(String property) {
		return camera("action=get&property=" + property);
	}

	private static String cameraDir(int from) {
		// Lists DCIM in pages of 16 entries starting at index from.
		return camera("action=dir&property=DCIM&format=all&count=16&from=" + from);
	}

	/** The camera clock in epoch millis. */
	private static long cameraClock() throws ParseException {
		// The key prefixes are stripped, leaving "0", "OK" and the values. Entries 2 to 7 are
		// year, month, day, hour, minute and second, joined with spaces to match the pattern, for
		// example "2026 03 01 08 00 00".
		String[] f = cameraGet("Camera.Preview.MJPEG.TimeStamp.*").replaceAll("Camera[^=]*=", "").split("\n");
		return new SimpleDateFormat("yyyy MM dd HH mm ss", Locale.US)
				.parse(String.join(" ", Arrays.copyOfRange(f, 2, 8))).getTime();
	}

	/** Sets the camera clock back to 2020 and checks it is off. */
	private static void cameraClockOff() throws ParseException {
		// The value is six fields separated by %24, the URL encoding of '$'. A successful set is
		// answered with "0" and "OK".
		assertTrue(camera("action=set&property=TimeSettings&value=2020%2401%2401%2400%2400%2400").startsWith("0\nOK"));
		// Asserts the clock is at least a day behind, so a later sync can be told apart from an
		// unchanged clock.
		assertTrue(cameraClock() < System.currentTimeMillis() - 86400000L);
	}

	private static void cameraClockNow() {
		// Polled because the sync runs in the background; the camera clock must come within 60 s
		// of the phone's.
		waitUntil(() -> {
			try {
				return Math.abs(cameraClock() - System.currentTimeMillis()) < 60000;
			} catch (ParseException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/**
	 * Signs in, taps the video tile, and checks the stream URL passed on. The hidden footer is the
	 * sign, awaited here, that the live screen is showing the stream.
	 */
	private VideoIndexActivity liveView() {
		signIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.ll_video);
		Intent intent = opened(main, VideoIndexActivity.class);
		assertEquals("http://127.0.0.1/cgi-bin/liveMJPEG", intent.getStringExtra("mediaUrl"));
		VideoIndexActivity live = start(VideoIndexActivity.class, intent);
		waitUntil(() -> live.findViewById(R.id.ll_footer).getVisibility() == View.GONE);
		return live;
	}

	@Test
	public void liveVideoPlaysTheCameraStream() {
		VideoIndexActivity live = liveView();
		assertEquals(View.GONE, live.findViewById(R.id.ll_head).getVisibility());
	}

	/**
	 * The snapshot must be one file in the user's photo folder whose first four bytes are the PNG
	 * signature, 0x89 'P' 'N' 'G'.
	 */
	@Test
	public void photoFromLiveViewIsSavedAsPng() throws IOException {
		VideoIndexActivity live = liveView();
		click(live, R.id.img_flash);
		assertEquals(live.getString(R.string.photo_sucess), toast());
		File[] photos = new File(CommonUtils.getPhotoPath(USER)).listFiles();
		assertEquals(1, photos.length);
		assertTrue(photos[0].getName().endsWith(".png"));
		byte[] head = Arrays.copyOf(Files.readAllBytes(photos[0].toPath()), 4);
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head);
	}

	/**
	 * The first tap starts recording and shows a "REC " mark; the second stops it and saves one
	 * .mp4, which the album then counts as 1.
	 */
	@Test
	public void recordingFromLiveViewLandsInTheAlbum() {
		VideoIndexActivity live = liveView();
		click(live, R.id.btn_videoModel);
		TextView mark = live.findViewById(R.id.tv_mark);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertTrue(mark.getText().toString().startsWith("REC "));
		click(live, R.id.btn_videoModel);
		assertEquals(live.getString(R.string.record_success), toast());
		File[] videos = new File(CommonUtils.getVideoPath(USER)).listFiles();
		assertEquals(1, videos.length);
		assertTrue(videos[0].getName().endsWith(".mp4"));
		LibaryIndexActivity2 album = start(LibaryIndexActivity2.class);
		waitUntil(() -> ((TextView) album.findViewById(R.id.tv_video)).getText().toString()
				.equals("1" + album.getString(R.string.lib_video_cell)));
	}

	@Test
	public void liveViewDrivesTheCameraCommands() {
		VideoIndexActivity live = liveView();
		// Recording is started only once the mode and the camera clock have been read, so the test
		// waits for both.
		waitUntil(() -> "Videomode".equals(live.mRecordmode) && live.mCameraTime != null);
		ImageView record = live.findViewById(R.id.img_midden);
		assertTrue(record.performClick());
		waitUntil(() -> "Recording".equals(live.mRecordStatus));
		// substring(5) skips the "0\nOK\n" header of the reply, leaving the record and mode lines.
		assertEquals("Camera.Preview.MJPEG.status.record=Recording\nCamera.Preview.MJPEG.status.mode=Videomode",
				cameraGet("Camera.Preview.MJPEG.status.*").substring(5));
		// A long click takes a snapshot on the camera. SNAP_1.JPG appears in the listing from
		// index 16, the second page of the stub card.
		assertTrue(record.performLongClick());
		waitUntil(() -> cameraDir(16).contains("<name>/DCIM/SNAP_1.JPG</name>"));
	}

	/**
	 * Back pressed while recording does not close the screen but asks first, and the popup's
	 * confirm button closes it.
	 */
	@Test
	public void backWhileRecordingAsksBeforeLeaving() {
		VideoIndexActivity live = liveView();
		click(live, R.id.btn_videoModel);
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(live.isFinishing());
		PopupWindow confirm = shadowOf((Application) app()).getLatestPopupWindow();
		assertTrue(confirm.getContentView().findViewById(R.id.btn_delete).performClick());
		assertTrue(live.isFinishing());
	}

	/** The live view once it has read the camera's status and clock. */
	private static VideoIndexActivity liveViewRead() {
		// Opens the live view directly instead of through the main screen, and waits until the
		// camera clock has been read.
		signIn();
		VideoIndexActivity live = start(VideoIndexActivity.class);
		waitUntil(() -> live.mCameraTime != null);
		return live;
	}

	/**
	 * Hands the reply to the task of a clock (else status) request, as the request would; true when
	 * the record control is free again.
	 */
	private static boolean freeAfter(VideoIndexActivity live, boolean clock, String reply) {
		// Toasts are cleared and the record control is disabled first, so a true result proves the
		// task enabled it again. The instance initializer of each anonymous subclass calls the
		// task's callbacks on the test thread with the given reply, without any network request.
		// The control counts as free when it is enabled and fully opaque.
		ShadowToast.reset();
		live.setInputEnabled(false);
		if (clock) {
			new GetTimeStamp(live) {
				{
					onPreExecute();
					onPostExecute(reply);
				}
			};
		} else {
			new GetRecordStatus(live) {
				{
					onPreExecute();
					onPostExecute(reply);
				}
			};
		}
		View record = live.findViewById(R.id.img_midden);
		return record.isEnabled() && record.getAlpha() == 1f;
	}

	/**
	 * A reply holding only "0\nOK" lacks every time field: it shows message_fail_get_info and
	 * still frees the control.
	 */
	@Test
	public void clockReplyWithoutTheYearFreesTheRecordControl() {
		VideoIndexActivity live = liveViewRead();
		assertTrue(freeAfter(live, true, "0\nOK"));
		assertEquals(live.getString(R.string.message_fail_get_info), toast());
	}

	@Test
	public void clockReplyMissingAFieldOrWithABadOneIsAFailure() {
		VideoIndexActivity live = liveViewRead();
		// Kept to show that failed replies leave the last clock reading as it was.
		Object read = live.mCameraTime;
		assertTrue(freeAfter(live, true, "0\nOK\nCamera.Preview.MJPEG.TimeStamp.year=2026"));
		assertEquals(live.getString(R.string.message_fail_get_info), toast());
		// A real reply with the seconds value replaced by "x" checks a malformed field, not just a
		// missing one.
		String bad = cameraGet("Camera.Preview.MJPEG.TimeStamp.*").replaceAll("second=\\d+", "second=x");
		assertTrue(freeAfter(live, true, bad));
		assertEquals(live.getString(R.string.message_fail_get_info), toast());
		assertEquals(read, live.mCameraTime);
	}

	@Test
	public void statusReplyWithoutTheStatusFreesTheRecordControl() {
		assertTrue(freeAfter(liveViewRead(), false, "0\nOK"));
	}

	/**
	 * A status reply carrying only the record line updates the status and keeps the previously
	 * read mode.
	 */
	@Test
	public void statusReplyWithoutTheModeKeepsTheMode() {
		VideoIndexActivity live = liveViewRead();
		assertTrue(freeAfter(live, false, "0\nOK\nCamera.Preview.MJPEG.status.record=Recording"));
		assertEquals("Recording", live.mRecordStatus);
		assertEquals("Videomode", live.mRecordmode);
	}

	/**
	 * Opens the SD card screen from the main screen, and waits until the list has the expected
	 * number of files and rows have been laid out.
	 */
	private HistroyRecordActivity sdCard(int files) {
		signIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.ll_sd);
		HistroyRecordActivity sd = start(HistroyRecordActivity.class, opened(main, HistroyRecordActivity.class));
		waitUntil(() -> sd.getList().size() == files && sd.lv_data.getChildCount() > 0);
		return sd;
	}

	private static View row(HistroyRecordActivity sd, int position) {
		// Idling first lets the ListView finish layout. Children are indexed from the first
		// visible row, so the position is shifted by it.
		shadowOf(Looper.getMainLooper()).idle();
		return sd.lv_data.getChildAt(position - sd.lv_data.getFirstVisiblePosition());
	}

	private static String rowText(HistroyRecordActivity sd, int position, int id) {
		return ((TextView) row(sd, position).findViewById(id)).getText().toString();
	}

	/**
	 * The stub card's 20 files span two pages of 16. The title shows the total, the list keeps
	 * full paths, and the row shows the name without its folder.
	 */
	@Test
	public void sdCardListsTheCameraFilesInTwoPages() {
		HistroyRecordActivity sd = sdCard(20);
		assertEquals(sd.getString(R.string.sdcard) + "(20)", ((TextView) sd.findViewById(R.id.tv_midden)).getText());
		assertEquals("/DCIM/MOVIE/CAR_20260301_080000.MOV", sd.getList().get(0).mName);
		assertEquals("/DCIM/PHOTO/IMG_20260301_104530.JPG", sd.getList().get(19).mName);
		assertEquals("CAR_20260301_080000.MOV", rowText(sd, 0, R.id.tv_name));
	}

	/** A copy of the stand-in's movie as the user's downloaded file. */
	private static File downloaded(String name) throws IOException {
		// Copies the card's movie into the download folder before the list loads, so the list
		// finds a local copy for that row.
		File copy = new File(CommonUtils.getDownVideoPath(USER), name);
		Files.copy(new File("stubs/camera/sd/DCIM/MOVIE/" + name).toPath(), copy.toPath());
		return copy;
	}

	/**
	 * Tapping the row's state icon downloads the file. Afterwards the node holds state 1 and the
	 * copy's path, and the copy matches the card file byte for byte.
	 */
	@Test
	public void downloadSavesTheFileAndMarksTheRow() throws IOException {
		HistroyRecordActivity sd = sdCard(20);
		FileNode node = sd.getList().get(0);
		assertTrue(row(sd, 0).findViewById(R.id.img_state).performClick());
		String downed = sd.getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_mod_avoid_trafficjam);
		// The state is set on the worker thread, the text and path after it on the main thread.
		waitUntil(() -> downed.equals(rowText(sd, 0, R.id.tv_downInfo)));
		assertEquals(1, node.getDownState());
		File copy = new File(CommonUtils.getDownVideoPath(USER), "CAR_20260301_080000.MOV");
		assertEquals(copy.getPath(), node.getFilePath());
		assertArrayEquals(Files.readAllBytes(new File("stubs/camera/sd/DCIM/MOVIE/CAR_20260301_080000.MOV").toPath()),
				Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void openingAFileStreamsItOrShowsTheDownloadedCopy() throws IOException {
		File copy = downloaded("CAR_20260301_080000.MOV");
		HistroyRecordActivity sd = sdCard(20);
		assertTrue(row(sd, 0).findViewById(R.id.ll_view).performClick());
		Intent local = started(sd);
		assertEquals(Uri.parse("file:///" + copy.getPath()), local.getData());
		assertEquals("video/*", local.getType());
		assertTrue(row(sd, 1).findViewById(R.id.ll_view).performClick());
		Intent stream = started(sd);
		assertEquals(Intent.ACTION_VIEW, stream.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/DCIM/MOVIE/CAR_20260301_081500.MOV"), stream.getData());
		assertEquals("video/*", stream.getType());
	}

	@Test
	public void deletingTheDownloadedCopyResetsTheRow() throws IOException {
		File copy = downloaded("CAR_20260301_080000.MOV");
		HistroyRecordActivity sd = sdCard(20);
		// Local copies are marked after the list loads, so the mark is awaited. Tapping the state
		// icon of a downloaded row then deletes the copy, sets state -2 and clears the row text.
		waitUntil(() -> sd.getList().get(0).getDownState() == 1);
		assertEquals(sd.getString(R.string.downed), rowText(sd, 0, R.id.tv_downInfo));
		assertTrue(row(sd, 0).findViewById(R.id.img_state).performClick());
		assertFalse(copy.exists());
		assertEquals(-2, sd.getList().get(0).getDownState());
		assertEquals("", rowText(sd, 0, R.id.tv_downInfo));
	}

	/** Restarts the camera on a card of n small files, DCIM/F10.MOV up. */
	private File cameraWith(int n) throws IOException {
		// The names run F10 to F(9 + n) with 100 zero bytes each, so cameraWith(32) gives F10 to
		// F41. The folder is returned so a test can remove files from the card.
		File folder = tmp.newFolder();
		new File(folder, "DCIM").mkdir();
		for (int i = 10; i < 10 + n; i++) {
			Files.write(new File(folder, "DCIM/F" + i + ".MOV").toPath(), new byte[100]);
		}
		camera.stop();
		camera = CameraServer.start(folder, 80, 0);
		return folder;
	}

	/**
	 * 32 files come as two full pages of 16, and the next request returns an empty page, which
	 * ends paging, so mfrom ends at 32. F40, at index 30 on the second page, is marked as local;
	 * F39, at index 29, is not.
	 */
	@Test
	public void sdCardPagesUntilAnEmptyPageAndMarksLocalCopiesOnEveryPage() throws IOException {
		cameraWith(32);
		Files.write(new File(CommonUtils.getDownVideoPath(USER), "F40.MOV").toPath(), new byte[100]);
		HistroyRecordActivity sd = sdCard(32);
		waitUntil(() -> sd.getList().get(30).getDownState() == 1);
		assertEquals(sd.getString(R.string.sdcard) + "(32)", ((TextView) sd.findViewById(R.id.tv_midden)).getText());
		assertEquals("/DCIM/F41.MOV", sd.getList().get(31).mName);
		assertEquals(-2, sd.getList().get(29).getDownState());
		assertEquals(32, sd.mfrom);
	}

	/** Two reloads while the first load still pages; the camera answers the held requests after them. */
	@Test
	public void reloadWhilePagingListsEachFileOnce() throws IOException {
		// 48 files make three pages of 16, so the first load is still paging when the reloads
		// arrive.
		cameraWith(48);
		signIn();
		HistroyRecordActivity sd = start(HistroyRecordActivity.class);
		CountDownLatch slowCamera = new CountDownLatch(1);
		// This task holds AsyncTask's serial executor until the latch opens, so tasks queued
		// behind it on that executor, including the two reloads started below with execute, wait.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				slowCamera.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		waitUntil(() -> sd.getList().size() > 0);
		// The reloads request the same listing URL the screen uses, built from its mIp and mPath.
		URL cgi = new URL("http://" + sd.mIp + sd.mPath);
		new DownloadFileListTask(sd).execute(new FileBrowser(cgi, 16));
		new DownloadFileListTask(sd).execute(new FileBrowser(cgi, 16));
		slowCamera.countDown();
		// The list is complete when its last entry is F57, the 48th file (10 + 47).
		waitUntil(() -> sd.getList().size() >= 48 && sd.getList().get(sd.getList().size() - 1).mName.equals("/DCIM/F57.MOV"));
		// Index i must hold F(10 + i): every file once and in order, with no duplicate left by the
		// overlapping loads.
		for (int i = 0; i < sd.getList().size(); i++) {
			assertEquals("/DCIM/F" + (10 + i) + ".MOV", sd.getList().get(i).mName);
		}
		assertEquals(sd.getString(R.string.sdcard) + "(48)", text(sd, R.id.tv_midden));
	}

	@Test
	public void failedDownloadsShowTheFailureAndLeaveNoFile() throws IOException {
		// Two failures: F10 is removed from the card after listing, giving state -1, and then the
		// camera is stopped, giving state 0. Both rows show the same failure text, and no partial
		// file is left in the download folder.
		File folder = cameraWith(2);
		HistroyRecordActivity sd = sdCard(2);
		new File(folder, "DCIM/F10.MOV").delete();
		assertTrue(row(sd, 0).findViewById(R.id.img_state).performClick());
		waitUntil(() -> sd.getList().get(0).getDownState() == -1);
		camera.stop();
		assertTrue(row(sd, 1).findViewById(R.id.img_state).performClick());
		String failed = sd.getString(com.baidu.navisdk.R.string.nsdk_string_nav_node_company);
		// The state is set on the worker thread, the text after it on the main thread.
		waitUntil(() -> failed.equals(rowText(sd, 1, R.id.tv_downInfo)));
		assertEquals(0, sd.getList().get(1).getDownState());
		assertEquals(failed, rowText(sd, 0, R.id.tv_downInfo));
		assertEquals(0, new File(CommonUtils.getDownVideoPath(USER)).list().length);
	}

	private static void noGateway() {
		// A blank DhcpInfo leaves the gateway at zero.
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
	}

	/** Waits until the loading dialog of a camera request has closed. */
	private static void loaded() {
		// Assumes a dialog has been shown; the request's loading dialog closing marks the end of
		// its camera exchange.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * On a generated card the live view reports a failed connection, and a long-click snapshot
	 * shows message_command_failed without any SNAP file appearing on the card.
	 */
	@Test
	public void refusedCameraCommandShowsTheFailedToast() throws IOException {
		cameraWith(1);
		signIn();
		VideoIndexActivity live = start(VideoIndexActivity.class);
		waitUntil(() -> live.getString(R.string.video_connection_fail).equals(toast()));
		assertTrue(live.findViewById(R.id.img_midden).performLongClick());
		waitUntil(() -> live.getString(R.string.message_command_failed).equals(toast()));
		assertFalse(cameraDir(0).contains("SNAP"));
	}

	@Test
	public void withoutAGatewayNothingIsSentToTheCamera() {
		// With no gateway, the video tile shows the DHCP toast and opens nothing. Record and time
		// sync fail, with the time sync toast checked at once without waiting. The network config
		// screen fails on start, and the camera is still on Standby, so no command reached it.
		noGateway();
		signIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.ll_video);
		waitUntil(() -> "请检查DHCP设定".equals(toast()));
		assertNull(started(main));
		VideoIndexActivity live = start(VideoIndexActivity.class);
		assertTrue(live.findViewById(R.id.img_midden).performClick());
		waitUntil(() -> live.getString(R.string.message_command_failed).equals(toast()));
		ShadowToast.reset();
		click(start(SetIndexActivity.class), R.id.tv_timesync);
		assertEquals(live.getString(R.string.message_command_failed), toast());
		start(CameraNetworkConfigActivity.class);
		assertEquals(live.getString(R.string.message_fail_get_info), toast());
		assertTrue(cameraGet("Camera.Preview.MJPEG.status.record").endsWith("=Standby"));
	}

	@Test
	public void timeSyncSetsTheCameraClock() throws ParseException {
		// The clock is first set back so the sync through the settings screen makes a visible
		// change.
		cameraClockOff();
		signIn();
		click(start(SetIndexActivity.class), R.id.tv_timesync);
		cameraClockNow();
	}

	@Test
	public void cameraWifiNameAndKeyAreChanged() {
		signIn();
		SetIndexActivity set = start(SetIndexActivity.class);
		click(set, R.id.tv_updateWIFIpassword);
		CameraNetworkConfigActivity wifi = start(CameraNetworkConfigActivity.class,
				opened(set, CameraNetworkConfigActivity.class));
		EditText name = wifi.findViewById(R.id.tb_name);
		// The form is filled from the camera's current name and key, which arrive after a request,
		// so the name is awaited.
		waitUntil(() -> name.getText().toString().equals("SZ_CAM01"));
		assertEquals("12345678", ((EditText) wifi.findViewById(R.id.tb_password)).getText().toString());
		// The name and key include non-ASCII letters, spaces, & and =. The camera must store them
		// exactly, so none of them may split the query into other parameters.
		type(wifi, R.id.tb_name, "SZ_车 1");
		type(wifi, R.id.tb_password, "key&=9 ab");
		click(wifi, R.id.btn_update);
		waitUntil(() -> wifi.getString(R.string.message_command_succeed).equals(toast()));
		assertEquals("0\nOK\nNet.WIFI_AP.SSID=SZ_车 1\nNet.WIFI_AP.CryptoKey=key&=9 ab", cameraGet("Net.WIFI_AP.*"));
		ShadowToast.reset();
		click(wifi, R.id.btn_reset);
		waitUntil(() -> wifi.getString(R.string.message_command_succeed).equals(toast()));
	}

	@Test
	public void cameraWifiFormRefusesBadNamesAndKeys() {
		signIn();
		CameraNetworkConfigActivity wifi = start(CameraNetworkConfigActivity.class);
		waitUntil(() -> ((EditText) wifi.findViewById(R.id.tb_name)).length() > 0);
		// Cases: an empty name, a name of 11 such characters (too long), an empty key, a
		// 7-character key (too short), and a key of 6 × 10 + 4 = 64 characters (too long). Each is
		// refused with its own toast, and the camera keeps its original settings.
		Object[][] cases = { { "", "12345678", R.string.error_no_ssid },
				{ "车车车车车车车车车车车", "12345678", R.string.error_ssid_too_long },
				{ "SZ_A", "", R.string.error_no_key }, { "SZ_A", "1234567", R.string.error_key_too_short },
				{ "SZ_A", "1234567890".repeat(6) + "1234", R.string.error_key_too_long } };
		for (Object[] c : cases) {
			type(wifi, R.id.tb_name, (String) c[0]);
			type(wifi, R.id.tb_password, (String) c[1]);
			click(wifi, R.id.btn_update);
			assertEquals(wifi.getString((Integer) c[2]), toast());
		}
		assertTrue(cameraGet("Net.WIFI_AP.*").endsWith("SSID=SZ_CAM01\nNet.WIFI_AP.CryptoKey=12345678"));
	}

	/**
	 * Fills the old, new and confirmation key fields, then submits.
	 */
	private static void wifiKeyForm(Activity form, String old, String key, String confirm) {
		type(form, R.id.tb_oldPassword, old);
		type(form, R.id.tb_password, key);
		type(form, R.id.tb_twoNewPassword, confirm);
		click(form, R.id.btn_ok);
	}

	@Test
	public void wifiKeyIsUpdatedOverParamCgi() {
		signIn();
		UpdateWIFIActivity form = start(UpdateWIFIActivity.class);
		loaded();
		// With the correct old key the update goes to the camera, the form closes, and the
		// camera's key is then newkey99.
		wifiKeyForm(form, "12345678", "newkey99", "newkey99");
		waitUntil(form::isFinishing);
		assertEquals(form.getString(R.string.update_wifi_fail), toast());
		assertTrue(cameraGet("Net.WIFI_AP.CryptoKey").endsWith("=newkey99"));
	}

	@Test
	public void wifiKeyFormChecksItsFieldsAndTheCameraAnswer() {
		signIn();
		((GApplication) app()).getLocalWIFI().setUserPassword("wrong");
		// The user password in the local Wi-Fi settings is "wrong" here, so the form refuses with
		// tip_info; it is set back to "admin" before the field checks.
		UpdateWIFIActivity refused = start(UpdateWIFIActivity.class);
		loaded();
		wifiKeyForm(refused, "12345678", "newkey99", "newkey99");
		assertEquals(refused.getString(R.string.tip_info), toast());
		((GApplication) app()).getLocalWIFI().setUserPassword("admin");
		UpdateWIFIActivity form = start(UpdateWIFIActivity.class);
		loaded();
		// Each case fails one check, in form order: empty old key, wrong old key, empty new key, a
		// 5-character new key, empty confirmation, and a confirmation that differs. The toasts in
		// texts match by index.
		String[][] cases = { { "", "newkey99", "newkey99" }, { "1234567x", "newkey99", "newkey99" },
				{ "12345678", "", "" }, { "12345678", "short", "short" }, { "12345678", "newkey99", "" },
				{ "12345678", "newkey99", "newkey98" } };
		int[] texts = { R.string.old_pass, R.string.old_password_not_correct, R.string.new_pass_tip,
				R.string.new_password_length, R.string.confirm_pass_tip, R.string.new_confirm_agree };
		for (int i = 0; i < cases.length; i++) {
			wifiKeyForm(form, cases[i][0], cases[i][1], cases[i][2]);
			assertEquals(form.getString(texts[i]), toast());
		}
		String tooLong = "k".repeat(64);
		// The old key passes despite its surrounding spaces. The 64-character key passes the form
		// but the camera refuses it, so update_fail is shown, the form stays open and the key is
		// unchanged.
		wifiKeyForm(form, " 12345678 ", tooLong, tooLong);
		waitUntil(() -> form.getString(R.string.update_fail).equals(toast()));
		assertFalse(form.isFinishing());
		assertTrue(cameraGet("Net.WIFI_AP.CryptoKey").endsWith("=12345678"));
	}

	@Test
	public void videoFoldersAreListedAndOpenTheSdCard() {
		signIn();
		VideoFileFolderActivity folders = start(VideoFileFolderActivity.class);
		loaded();
		ListView list = folders.findViewById(R.id.lv_data);
		// The folder list is ready when the adapter holds exactly three folders besides any header
		// and footer views.
		waitUntil(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + 3 + list.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idle();
		// The second folder sits at adapter position header count + 1, shifted by the first
		// visible position to get its child index.
		View movie = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
		assertEquals("/DCIM/MOVIE", ((TextView) movie.findViewById(R.id.tv_info)).getText().toString());
		assertTrue(movie.findViewById(R.id.ll_view).performClick());
		Intent sd = opened(folders, HistroyRecordActivity.class);
		// The SD card screen receives the chosen VideoFolder under "obj" and lists only that
		// folder's 12 files.
		assertEquals("/DCIM/MOVIE", ((VideoFolder) sd.getSerializableExtra("obj")).getFolder());
		HistroyRecordActivity movies = start(HistroyRecordActivity.class, sd);
		waitUntil(() -> movies.getList().size() == 12);
		assertEquals("/DCIM/MOVIE/CAR_20260301_104500.MP4", movies.getList().get(11).mName);
	}

	@Test
	public void deviceTimeIsSentOverParamCgi() throws ParseException {
		cameraClockOff();
		// Calls the app's time update directly, without any screen, and then waits for the camera
		// clock to match.
		new UpdateDeviceTime(app()).updateTime();
		cameraClockNow();
	}

	@Test
	public void remotePhotoIsOrderedWhenTheCameraIsNotReachable() throws IOException {
		// With the camera stopped, the remote photo count goes from 12 to 13 after confirming. The
		// phone is then shown as on Wi-Fi with SSID "SZ_CAM01", quoted as WifiInfo reports it, so
		// the bottom-right button opens the live view. The camera is restarted before that screen
		// is started, and tv_right opens the live view with isVideo false.
		camera.stop();
		signIn();
		MainActivity2 main = start(MainActivity2.class);
		click(main, R.id.ll_photo);
		PhotoRemoteActivity remote = start(PhotoRemoteActivity.class, opened(main, PhotoRemoteActivity.class));
		TextView finished = remote.findViewById(R.id.tv_Finished_remark);
		assertTrue(finished.getText().toString().contains("12"));
		click(remote, R.id.fl_midden);
		PopupWindow confirm = shadowOf((Application) app()).getLatestPopupWindow();
		assertTrue(confirm.getContentView().findViewById(R.id.btn_yes).performClick());
		waitUntil(() -> finished.getText().toString().contains("13"));

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("\"SZ_CAM01\"");
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		click(remote, R.id.img_bottomRight);
		camera = CameraServer.start(new File("stubs/camera/sd"), 80, 0);
		VideoIndexActivity live = start(VideoIndexActivity.class, opened(remote, VideoIndexActivity.class));
		waitUntil(() -> live.findViewById(R.id.ll_footer).getVisibility() == View.GONE);
		click(remote, R.id.tv_right);
		assertFalse(opened(remote, VideoIndexActivity.class).getBooleanExtra("isVideo", true));
	}
}
