/*
 * Robolectric tests of launch, login, registration, logout, profile edits, password change, the
 * update check and request failures, driving real activities through helpers inherited from
 * AppTest. Each test checks the activities a screen starts, its toasts and view contents, and the
 * User and ClientDeviceInfo rows stored through DbUtils. The static helpers here read that
 * database, the signed-in user and the data rows shown in a list.
 */
package com.veldanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.sun.net.httpserver.HttpServer;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.LoginActivity;
import com.veldanix.dingxinmopaipai.MainActivity;
import com.veldanix.dingxinmopaipai.MainActivity2;
import com.veldanix.dingxinmopaipai.PersonalCenter.PlateActivity;
import com.veldanix.dingxinmopaipai.PersonalCenter.UserInfoActivity;
import com.veldanix.dingxinmopaipai.PersonalCenter.UserInfoCenterActivity;
import com.veldanix.dingxinmopaipai.PersonalCenter.VehicleNumberActivity;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.booklibrary.PhotoListActivity;
import com.veldanix.dingxinmopaipai.RegisteredActivity;
import com.veldanix.dingxinmopaipai.seek.SeekIndexActivity;
import com.veldanix.dingxinmopaipai.set.SetIndexActivity;
import com.veldanix.dingxinmopaipai.set.UpdatePasswordActivity;
import com.veldanix.dingxinmopaipai.waring.WaringIndexActivity;
import com.veldanix.dingxinmopaipai.welComeActivity;
import com.veldanix.pojo.ClientDeviceInfo;
import com.veldanix.pojo.User;
import com.veldanix.utils.DBConfigUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and account, and the request, network, form and storage rules they rest on. */
public class AccountTest extends AppTest {

	static <T> List<T> rows(Class<T> table) {
		// Opens a fresh DbUtils on the app's config for each read and closes it even when the
		// query throws.
		DbUtils db = DbUtils.create(DBConfigUtil.getDaoConfig(app()));
		try {
			return db.findAll(table);
		} finally {
			db.close();
		}
	}

	static User user() {
		// Null when nobody is signed in, which wrongPasswordShowsServerMessage relies on.
		return ((GApplication) app()).getCurrentUser();
	}

	static int listed(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lv_data);
		// The list carries header and footer views, so its adapter is a HeaderViewListAdapter;
		// counting the wrapped adapter leaves those views out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Waits for the reply to the request the screen made on opening (its progress dialog closes). */
	static void replied() {
		// Takes ShadowDialog's latest dialog to be the screen's progress dialog and waits until it
		// is dismissed.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void launchOpensLoginWithoutUserElseMainAsWelcome() {
		// With no user, launching goes to login; after signIn it opens MainActivity marked as a
		// welcome start and finishes itself.
		assertEquals(LoginActivity.class.getName(), started(start(welComeActivity.class)).getComponent().getClassName());
		signIn();
		welComeActivity launch = start(welComeActivity.class);
		Intent main = started(launch);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("isWelcome", false));
		assertTrue(launch.isFinishing());
	}

	@Test
	public void loginStoresUserAndDevicesAndOpensMain() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.tb_userName, USER);
		type(login, R.id.tb_password, PASSWORD);
		click(login, R.id.btn_ok);
		// Login replies asynchronously, so the stored user is read only after the screen finishes;
		// the reply is expected to carry one device.
		waitUntil(login::isFinishing);
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertEquals(USER, user().getUserID());
		assertEquals(1, user().getDevices().size());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.tb_userName, USER);
		type(login, R.id.tb_password, "bad");
		click(login, R.id.btn_ok);
		waitUntil(() -> toast() != null);
		// The toast carries the server's own message rather than a string resource, and no user is
		// stored.
		assertEquals("密码错误", toast());
		assertNull(user());
	}

	@Test
	public void registerReturnsToLoginWhereTheNewAccountLogsIn() {
		LoginActivity login = start(LoginActivity.class);
		// tv_forget opens registration, and each started intent is passed on to the next screen.
		click(login, R.id.tv_forget);
		RegisteredActivity reg = start(RegisteredActivity.class, started(login));
		type(reg, R.id.et_mobile, "13700000000");
		type(reg, R.id.et_password, "abcdef");
		type(reg, R.id.et_confirmpass, "abcdef");
		click(reg, R.id.btn_ok);
		waitUntil(reg::isFinishing);
		assertEquals(app().getString(R.string.reg_success), toast());
		LoginActivity again = start(LoginActivity.class, started(reg));
		type(again, R.id.tb_userName, "13700000000");
		type(again, R.id.tb_password, "abcdef");
		click(again, R.id.btn_ok);
		waitUntil(again::isFinishing);
		assertEquals("13700000000", user().getUserID());
	}

	@Test
	public void formChecksShowTheirToastWithoutRequest() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_ok);
		assertEquals(app().getString(R.string.input_account), toast());
		type(login, R.id.tb_userName, USER);
		click(login, R.id.btn_ok);
		assertEquals(app().getString(R.string.input_password), toast());

		RegisteredActivity reg = start(RegisteredActivity.class);
		// Each row leaves one field wrong: ten digits or a letter in the number give
		// mobile_format_error, five characters give password_length_less6 and differing passwords
		// give new_confirm_agree.
		String[][] cases = {
				{ "", "abcdef", "abcdef", app().getString(R.string.enter_mobile) },
				{ "1370000000", "abcdef", "abcdef", app().getString(R.string.mobile_format_error) },
				{ "13700000000", "abcde", "abcde", app().getString(R.string.password_length_less6) },
				{ "1370000000x", "abcdef", "abcdef", app().getString(R.string.mobile_format_error) },
				{ "13700000000", "abcdef", "abcdeg", app().getString(R.string.new_confirm_agree) } };
		for (String[] c : cases) {
			type(reg, R.id.et_mobile, c[0]);
			type(reg, R.id.et_password, c[1]);
			type(reg, R.id.et_confirmpass, c[2]);
			click(reg, R.id.btn_ok);
			assertEquals(c[3], toast());
		}
		// No dialog was ever shown, so none of the rejected forms started a request.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void logoutDeletesUserAndDevicesAndOpensLogin() {
		signIn();
		SetIndexActivity set = start(SetIndexActivity.class);
		click(set, R.id.tv_out);
		assertEquals(LoginActivity.class.getName(), started(set).getComponent().getClassName());
		// Logout must empty both tables, not just forget the user in memory.
		assertTrue(rows(User.class).isEmpty());
		assertTrue(rows(ClientDeviceInfo.class).isEmpty());
	}

	@Test
	public void headerRightImageTakesTheRightButtonsTap() {
		signIn();
		PhotoListActivity photos = start(PhotoListActivity.class);
		click(photos, R.id.img_right);
		// Tapping the header's right image must act as its right button, which switches that label
		// to cancel.
		assertEquals(app().getString(R.string.cancel), text(photos, R.id.tv_right));
	}

	@Test
	public void userInfoCenterShowsAndStoresTheServersUser() {
		signIn();
		User stored = user();
		// A stale local name must be replaced by the server's, and saveOrUpdate must leave a
		// single User row.
		stored.setUserName("旧名");
		DbUtils db = DbUtils.create(DBConfigUtil.getDaoConfig(app()));
		db.saveOrUpdate(stored);
		db.close();
		SetIndexActivity set = start(SetIndexActivity.class);
		click(set, R.id.tv_userinfo);
		UserInfoCenterActivity center = start(UserInfoCenterActivity.class, started(set));
		waitUntil(() -> "张伟".equals(text(center, R.id.tv_userName)));
		assertEquals("粤B12345", text(center, R.id.tv_Plate));
		assertEquals("张伟", user().getUserName());
		assertEquals(1, rows(User.class).size());
	}

	@Test
	public void userNameEditorSavesTheNewNameInTheStoredUser() {
		signIn();
		// Kept as a controller so the screen can be paused and resumed; resuming must reread the
		// stored name.
		ActivityController<UserInfoCenterActivity> center = Robolectric.buildActivity(UserInfoCenterActivity.class).setup();
		replied();
		click(center.get(), R.id.ll_userName);
		UserInfoActivity edit = start(UserInfoActivity.class, started(center.get()));
		assertEquals("张伟", text(edit, R.id.et_info));
		type(edit, R.id.et_info, "王芳");
		click(edit, R.id.btn_ok);
		waitUntil(edit::isFinishing);
		assertEquals(1, rows(User.class).size());
		center.pause().resume();
		assertEquals("王芳", text(center.get(), R.id.tv_userName));
	}

	@Test
	public void plateEditorSavesThePlateAndReplacesTheDevices() {
		signIn();
		UserInfoCenterActivity center = start(UserInfoCenterActivity.class);
		replied();
		// Saving a plate replaces the device rows with one that holds the new plate, still with a
		// single User row.
		click(center, R.id.ll_Plate);
		PlateActivity edit = start(PlateActivity.class, started(center));
		assertEquals("粤B12345", text(edit, R.id.et_info));
		type(edit, R.id.et_info, "粤B99999");
		click(edit, R.id.btn_ok);
		waitUntil(edit::isFinishing);
		List<ClientDeviceInfo> devices = rows(ClientDeviceInfo.class);
		assertEquals(1, devices.size());
		assertEquals("粤B99999", devices.get(0).getCarNumber());
		assertEquals(1, rows(User.class).size());
	}

	@Test
	public void vehicleNumberShowsTheFirstDevicesSim() {
		signIn();
		// The screen is read-only: it shows the first device's SIM number and hides its save
		// button.
		VehicleNumberActivity vehicle = start(VehicleNumberActivity.class);
		assertEquals("13012345678", text(vehicle, R.id.et_info));
		assertEquals(View.INVISIBLE, vehicle.findViewById(R.id.btn_ok).getVisibility());
	}

	@Test
	public void passwordChangeLetsTheNewPasswordLogIn() {
		signIn();
		SetIndexActivity set = start(SetIndexActivity.class);
		click(set, R.id.tv_updatepassword);
		UpdatePasswordActivity update = start(UpdatePasswordActivity.class, started(set));
		type(update, R.id.tb_oldPassword, PASSWORD);
		type(update, R.id.tb_password, "new-pass");
		type(update, R.id.tb_twoNewPassword, "new-pass");
		click(update, R.id.btn_ok);
		waitUntil(update::isFinishing);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.tb_userName, USER);
		type(login, R.id.tb_password, "new-pass");
		click(login, R.id.btn_ok);
		// Passes only if this login finishes, meaning the server took the new password.
		waitUntil(login::isFinishing);
	}

	@Test
	public void welcomeOnMain2HidesAndChecksForUpdateADayAfterLogin() {
		signIn();
		User stored = user();
		// Two days back: 2 * 24 * 3600 * 1000 = 172800000 ms, more than the one day the check
		// waits for.
		stored.setLastLoginTime(String.valueOf(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
		DbUtils db = DbUtils.create(DBConfigUtil.getDaoConfig(app()));
		db.saveOrUpdate(stored);
		db.close();
		long shown = System.currentTimeMillis();
		MainActivity2 main = start(MainActivity2.class, new Intent(app(), MainActivity2.class).putExtra("isWelcome", true));
		waitUntil(() -> System.currentTimeMillis() - shown > 1000);
		// The welcome layer is still visible a second after start, then hides once the update
		// dialog appears.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_welcome).getVisibility());
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(View.GONE, main.findViewById(R.id.ll_welcome).getVisibility());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.tv_version)).getText().toString().contains("V2.0"));
	}

	@Test
	public void requestFailuresToastAndStillReachTheCaller() throws Exception {
		signIn();
		// Three failures in turn: a refused connection with the backend stopped, a 500 reply and a
		// reply that never comes; each shows its own toast and leaves the list invisible.
		backend.stop();
		WaringIndexActivity refused = start(WaringIndexActivity.class);
		waitUntil(() -> app().getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_32).equals(toast()));
		assertEquals(View.INVISIBLE, refused.findViewById(R.id.lv_data).getVisibility());

		CountDownLatch hold = new CountDownLatch(1);
		AtomicInteger calls = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
		// A cached pool lets a blocked handler wait without stalling other exchanges.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			if (calls.getAndIncrement() == 0) {
				ex.sendResponseHeaders(500, -1);
			} else {
				try {
					hold.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			ex.close();
		});
		server.start();
		try {
			WaringIndexActivity error = start(WaringIndexActivity.class);
			waitUntil(() -> app().getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_33).equals(toast()));
			assertEquals(View.INVISIBLE, error.findViewById(R.id.lv_data).getVisibility());

			WaringIndexActivity timeout = start(WaringIndexActivity.class);
			waitUntil(() -> app().getString(com.baidu.navisdk.R.string.nsdk_string_cruise_locate_begin).equals(toast()));
			assertEquals(View.INVISIBLE, timeout.findViewById(R.id.lv_data).getVisibility());
		} finally {
			// Releases blocked handlers before stopping the server, even when an assertion failed.
			hold.countDown();
			server.stop(0);
		}
	}

	@Test
	public void noNetworkAsksForSettingsAndItsNoButtonCancels() {
		signIn();
		// With no active network, opening a screen shows a dialog offering settings.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		WaringIndexActivity alarms = start(WaringIndexActivity.class);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(View.INVISIBLE, alarms.findViewById(R.id.lv_data).getVisibility());

		SeekIndexActivity news = start(SeekIndexActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, news.findViewById(R.id.lv_data).getVisibility());
		// Its No button closes the dialog and hides the news list that was visible until then.
		dialog.findViewById(R.id.btn_no).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(View.INVISIBLE, news.findViewById(R.id.lv_data).getVisibility());
	}

	@Test
	public void wifiOfTheCameraIsLocalAndSendsNoRequest() {
		signIn();
		// The news list first loads ten items on an ordinary network.
		assertEquals(10, listedAfterOpening());
		String local = app().getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_31);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		// SSIDs keep the quotes WifiInfo puts around them; on both camera networks the screen
		// toasts the local message and lists nothing.
		for (String ssid : new String[] { "\"SZ_cam01\"", "\"Runo_cam02\"" }) {
			onWifi(ssid);
			// Reset so toast() reads only this round's toast.
			ShadowToast.reset();
			SeekIndexActivity news = start(SeekIndexActivity.class);
			assertEquals(local, toast());
			assertEquals(View.INVISIBLE, news.findViewById(R.id.lv_data).getVisibility());
			assertEquals(0, listed(news));
		}
		onWifi("\"HomeNet\"");
		// Back on an ordinary Wi-Fi network, ten items load again.
		assertEquals(10, listedAfterOpening());
	}

	private static void onWifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// Makes the WifiManager shadow report this SSID as the current connection.
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	private static int listedAfterOpening() {
		SeekIndexActivity news = start(SeekIndexActivity.class);
		// Waits until rows arrive, then returns their count.
		waitUntil(() -> listed(news) > 0);
		return listed(news);
	}
}
