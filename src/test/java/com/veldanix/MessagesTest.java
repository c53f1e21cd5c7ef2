package com.veldanix;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.LoginActivity;
import com.veldanix.dingxinmopaipai.MainActivity;
import com.veldanix.dingxinmopaipai.MainActivity2;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.baseVideoInfo.LocalWIFI;
import com.veldanix.dingxinmopaipai.common.WebViewActivity;
import com.veldanix.dingxinmopaipai.seek.SeekIndexActivity;
import com.veldanix.dingxinmopaipai.seek.SeekIndexDetailActivity;
import com.veldanix.dingxinmopaipai.set.LanguageActivity;
import com.veldanix.dingxinmopaipai.set.OnLineUpdateActivity;
import com.veldanix.dingxinmopaipai.set.SetIndexActivity;
import com.veldanix.dingxinmopaipai.waring.WaringIndexActivity;
import com.veldanix.pojo.PushMessage;
import com.veldanix.pojo.RomtePicture;
import com.veldanix.service.BackService;
import com.veldanix.utils.CommonUtils;
import com.veldanix.utils.DBConfigUtil;
import com.veldanix.view.CustomListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

import static com.veldanix.AccountTest.listed;
import static com.veldanix.AccountTest.rows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages and settings, and the paging, language, update and background rules they rest on. */
public class MessagesTest extends AppTest {

	/**
	 * Base URL of the server's pictures; the pending-picture test builds RomtePicture URLs from it
	 * and compares the downloaded bytes with the same file names on disk.
	 */
	private static final String PICTURES = "http://127.0.0.1:8000/micrecord/pictures/";

	/**
	 * Asks the adapter for a fresh view of one row, since convertView is null, and reads one
	 * TextView from it. Data rows start at adapter position 1 because a header takes position 0,
	 * so row(a, 0, id) reads adapter view 1.
	 */
	private static TextView row(Activity activity, int position, int id) {
		ListView list = (ListView) activity.findViewById(R.id.lv_data);
		return (TextView) list.getAdapter().getView(position + 1, null, list).findViewById(id);
	}

	/**
	 * Checks that the alarm tile on MainActivity leads to the alarm list and that its first row is
	 * the newest alarm.
	 */
	@Test
	public void alarmsOpenFromMainWithTheNewestFirst() {
		signIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.ll_waring);
		WaringIndexActivity alarms = start(WaringIndexActivity.class, started(main));
		// Ten rows means the first page has fully arrived; reading rows earlier could hit an empty
		// adapter.
		waitUntil(() -> listed(alarms) == 10);
		assertEquals("2026-12-12 10:45:00", row(alarms, 0, R.id.tv_time).getText().toString());
		assertEquals("超速报警", row(alarms, 0, R.id.tv_type).getText().toString());
	}

	@Test
	public void newsOpenFromMain2AndTheDetailShares() {
		signIn();
		MainActivity2 main = start(MainActivity2.class);
		click(main, R.id.ll_info);
		SeekIndexActivity news = start(SeekIndexActivity.class, started(main));
		waitUntil(() -> listed(news) == 10);
		assertEquals("年终回馈活动", text(news, R.id.tv_title));
		ListView list = (ListView) news.findViewById(R.id.lv_data);
		// Position 1 is the first news item after the header. performClick returns true only when
		// a click listener is attached, so the assert also proves the row reacts to taps.
		assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.ll_items).performClick());
		SeekIndexDetailActivity detail = start(SeekIndexDetailActivity.class, started(news));
		assertEquals("年终回馈活动", text(detail, R.id.tv_title));
		click(detail, R.id.img_share);
		// Sharing starts a chooser whose wrapped intent carries the picture as EXTRA_STREAM;
		// File.length is 0 for a missing file, so a positive length shows the image was written
		// before sharing.
		Intent share = started(detail);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(new File(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT))
				.<android.net.Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath()).length() > 0);
	}

	/**
	 * Both lists show one page at a time: loading the next page replaces the rows, so ten rows
	 * become five rather than fifteen.
	 */
	@Test
	public void listsPageOnePageAtATimeAndStopAtTheEnds() {
		// A finger on the screen puts the window in touch mode, where the list keeps its header on top.
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		signIn();
		// Toast texts expected when paging past the last page or before the first.
		String last = app().getString(R.string.listview_last), first = app().getString(R.string.listview_first);
		for (Class<? extends Activity> cls : java.util.List.of(WaringIndexActivity.class, SeekIndexActivity.class)) {
			Activity activity = start(cls);
			CustomListView list = (CustomListView) activity.findViewById(R.id.lv_data);
			TextView tip = (TextView) list.getmFooterView().findViewById(R.id.xlistview_footer_hint_textview);
			waitUntil(() -> listed(activity) == 10);
			// After the first page the footer offers to load more.
			assertEquals(app().getString(R.string.xlistview_footer_hint_normal), tip.getText().toString());
			list.getmFooterView().performClick();
			waitUntil(() -> listed(activity) == 5);
			// Five rows means the second page is the last, and the footer switches to the no-data
			// hint.
			assertEquals(app().getString(R.string.list_no_data), tip.getText().toString());
			// A further footer click on the last page loads nothing and only raises the
			// listview_last toast.
			list.getmFooterView().performClick();
			assertEquals(last, toast());
			// Pulling down steps back one page, restoring the ten rows of page one; a second pull
			// on page one raises the listview_first toast instead.
			pull(list);
			waitUntil(() -> listed(activity) == 10);
			pull(list);
			assertEquals(first, toast());
		}
	}

	/**
	 * Feeds onTouchEvent directly with a press at y 0, a move to y 600 and a release there, a
	 * 600-pixel downward drag that skips normal touch dispatch. All three events share downTime
	 * and eventTime 0.
	 */
	private static void pull(CustomListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0));
	}

	/**
	 * Checks that picking English in the language list stores "en" and reopens settings in
	 * English.
	 */
	@Test
	public void choosingEnglishShowsEnglishScreens() {
		signIn();
		SetIndexActivity set = start(SetIndexActivity.class);
		assertEquals("设置", text(set, R.id.tv_midden));
		click(set, R.id.tv_language);
		LanguageActivity language = start(LanguageActivity.class, started(set));
		ListView list = (ListView) language.findViewById(R.id.lv_data);
		// Adapter position 2 is the row the test expects to be English; the click must both store
		// the language and start SetIndexActivity again, which the next lines check.
		assertTrue(list.getAdapter().getView(2, null, list).findViewById(R.id.ll_info).performClick());
		assertEquals("en", CommonUtils.getLanaguage(app()));
		SetIndexActivity again = start(SetIndexActivity.class, started(language));
		assertEquals("Settings", text(again, R.id.tv_midden));
		assertEquals("Log out(张伟)", text(again, R.id.tv_out));
	}

	@Test
	public void theStoredLanguageAppliesAtStart() {
		signIn();
		// Stores the language before re-running the application's onCreate, as a cold start would,
		// so the title in traditional characters shows that startup applies the stored setting.
		CommonUtils.setAppLanaguage(app(), "zh-rTW");
		((GApplication) app()).onCreate();
		assertEquals("設置", text(start(SetIndexActivity.class), R.id.tv_midden));
	}

	/**
	 * Follows an update from the NEW mark in settings through the download dialog to the install
	 * intent.
	 */
	@Test
	public void updateIsMarkedNewAndItsDialogDownloadsTheApk() throws Exception {
		signIn();
		SetIndexActivity set = start(SetIndexActivity.class);
		// The NEW mark appears only after the version check finishes, so the test waits for it.
		waitUntil(() -> "NEW".equals(text(set, R.id.tv_updateInfo)));
		// Set before OnLineUpdateActivity starts, so the download sees external storage as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		OnLineUpdateActivity update = start(OnLineUpdateActivity.class);
		// The tag on tv_lastTag is what the test waits for before clicking; clicking earlier could
		// act before the activity has what it needs.
		waitUntil(() -> update.findViewById(R.id.tv_lastTag).getTag() != null);
		click(update, R.id.tv_lastTag);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.btn_yes).performClick();
		// The download runs in the background and ends by starting an activity, so the test waits
		// until Robolectric records that start.
		waitUntil(() -> shadowOf((android.app.Application) app()).peekNextStartedActivity() != null);
		Intent install = shadowOf((android.app.Application) app()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Byte-for-byte equality with the APK file the server serves proves a complete download,
		// not just a started one.
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/apk/dingxinmopaipai-2.0.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void guideOpensInTheWebView() throws Exception {
		signIn();
		SetIndexActivity set = start(SetIndexActivity.class);
		click(set, R.id.tv_remark);
		WebViewActivity guide = start(WebViewActivity.class, started(set));
		assertEquals(app().getString(R.string.soft_mark), text(guide, R.id.tv_midden));
		String url = shadowOf((WebView) guide.findViewById(R.id.wv_data)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:8000/micrecord/mmpguide.htm", url);
		// Opens the loaded URL straight from the JVM to check that the server really returns the
		// guide page, not just that the WebView was pointed at it.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("使用说明"));
	}

	/**
	 * Runs without signIn, so the activity must also open with no signed-in user.
	 */
	@Test
	public void webViewSavesNoFormPasswords() {
		WebViewActivity guide = start(WebViewActivity.class);
		assertFalse(((WebView) guide.findViewById(R.id.wv_data)).getSettings().getSavePassword());
	}

	/**
	 * Two alarm pushes must produce two notifications, ids 201 and 202, so the second does not
	 * replace the first, and each opens the alarm list.
	 */
	@Test
	public void eachAlarmNotificationOpensTheAlarms() throws Exception {
		BackService service = new BackService(app());
		for (int i = 0; i < 2; i++) {
			PushMessage alarm = new PushMessage();
			alarm.setPushType("报警");
			service.customNotification(alarm);
		}
		ShadowNotificationManager notes = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		for (int id : new int[] { 201, 202 }) {
			// getNextStartedActivity consumes the recorded start, so each pass of the loop checks
			// the start caused by its own notification.
			notes.getNotification(id).contentIntent.send();
			assertEquals(WaringIndexActivity.class.getName(),
					shadowOf((android.app.Application) app()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The default time zone set so that the local hour is now the given one. */
	private static void localHour(int hour) {
		// The offset is the wanted hour minus the current UTC hour. With UTC at 3 and a wanted
		// hour of 12 the zone becomes "GMT+09:00"; with UTC at 20 and 6 it becomes "GMT-14:00".
		// %+03d always writes a sign and two digits.
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hour - utc)));
	}

	/**
	 * Boot must schedule a repeating ten-minute alarm whose receiver does nothing at 06:00 but at
	 * 12:00 fetches alarms, news and pictures and notifies them.
	 */
	@Test
	public void bootSetsTheAlarmWhoseReceiverNotifiesFromEightOn() throws Exception {
		signIn();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the main looper so the boot receiver handles the broadcast before the alarm manager
		// is inspected.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(10 * 60 * 1000, alarm.interval);
		assertEquals("com.veldanix.mopaipai.business", shadowOf(alarm.operation).getSavedIntent().getAction());
		ShadowNotificationManager notes = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
		// The default zone is JVM-wide; it is restored in the finally block so later tests do not
		// run at a shifted hour.
		TimeZone zone = TimeZone.getDefault();
		try {
			LocalWIFI wifi = ((GApplication) app()).getLocalWIFI();
			wifi.setIsremote(false);
			localHour(6);
			alarm.operation.send();
			shadowOf(Looper.getMainLooper()).idle();
			// The flag, cleared just above, stays false at 06:00: the receiver did not act before
			// eight.
			assertFalse(wifi.isIsremote());
			localHour(12);
			alarm.operation.send();
			// Notification 101 is the picture-download notice, awaited last; ids 201 and 0 are the
			// alarm and the news item checked after it.
			waitUntil(() -> notes.getNotification(101) != null);
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals("碰撞报警", notes.getNotification(201).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("年终回馈活动", notes.getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		assertTrue(notes.getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("图片已下载"));
		File[] photos = new File(CommonUtils.getPhotoPath(USER)).listFiles();
		assertEquals(1, photos.length);
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/pictures/car2.png").toPath()), Files.readAllBytes(photos[0].toPath()));
		// An empty RomtePicture table shows that the record of a pending picture is removed once
		// its file is saved.
		assertTrue(rows(RomtePicture.class).isEmpty());
	}

	/**
	 * Only pending pictures of the signed-in account are fetched; rows of another user must
	 * survive, and the fetched row is deleted.
	 */
	@Test
	public void pendingPicturesAreRetriedForTheUserAndDeletedOnceDownloaded() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.tb_userName, "13900000000");
		type(login, R.id.tb_password, "654321");
		click(login, R.id.btn_ok);
		// The login screen finishes after a successful sign-in, so waiting for that orders the
		// rows below after the login.
		waitUntil(login::isFinishing);
		DbUtils db = DbUtils.create(DBConfigUtil.getDaoConfig(app()));
		// Three rows: one for the account just signed in, two for USER; one of USER's has the same
		// URL as the first, so matching must go by user as well as URL.
		for (String[] r : new String[][] { { "car1.png", "13900000000" }, { "car1.png", USER }, { "news1.png", USER } }) {
			RomtePicture picture = new RomtePicture();
			picture.setUrl(PICTURES + r[0]);
			picture.setUserID(r[1]);
			db.saveOrUpdate(picture);
		}
		db.close();
		new BackService(app()).sendCommand();
		// Two rows left means only the signed-in account's row was downloaded and deleted; both of
		// USER's stay.
		waitUntil(() -> rows(RomtePicture.class).size() == 2);
		assertEquals(PICTURES + "car1.png", rows(RomtePicture.class).get(0).getUrl());
		File[] photos = new File(CommonUtils.getPhotoPath("13900000000")).listFiles();
		assertEquals(1, photos.length);
		assertArrayEquals(Files.readAllBytes(new File("stubs/backend/pictures/car1.png").toPath()), Files.readAllBytes(photos[0].toPath()));
	}
}
