/*
 * Robolectric tests for the map screens: the car's position and trail, the phone's own location,
 * track replay and its query dialog, nearby search, POI details and navigation. Each test reaches
 * a screen the way a user would. It signs in, launches an activity, clicks a control, then starts
 * the intent that activity produced. Assertions read the map's markers, overlays, camera target
 * and info window, usually after waitUntil has polled for the backend's answer. The car screen's
 * controller lives in a field so the @After hook can tear it down.
 */
package com.veldanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.DbUtils;
import com.veldanix.dingxinmopaipai.GApplication;
import com.veldanix.dingxinmopaipai.MainActivity;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.dingxinmopaipai.tools.BNavigatorActivity;
import com.veldanix.dingxinmopaipai.tools.CarLocationActivity;
import com.veldanix.dingxinmopaipai.tools.HistoryPlayActivity;
import com.veldanix.dingxinmopaipai.tools.HistroyPlayQueryDialog;
import com.veldanix.dingxinmopaipai.tools.NearSearchActivity;
import com.veldanix.dingxinmopaipai.tools.PoiSearchDetailActivity;
import com.veldanix.dingxinmopaipai.tools.SearchContentActivity;
import com.veldanix.dingxinmopaipai.tools.SearchResultActivity;
import com.veldanix.pojo.User;
import com.veldanix.utils.DBConfigUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TimerTask;
import java.util.stream.Collectors;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Car location, my location, track replay, nearby search, POI details, navigation. */
public class MapTest extends AppTest {
	/** The seed device's newest fix in stubs/backend/data.json. */
	private static final double CAR_LAT = 22.5435, CAR_LNG = 113.981;

	/**
	 * Gives each test a fresh directory, removed afterwards, to hold the rewritten backend data
	 * file in carWithoutFixShowsNoLocation.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by openCar. It stays null for tests that never open the car screen, and a test that
	 * tears the screen down itself resets it to null so leaveCarScreen does not repeat the
	 * lifecycle calls.
	 */
	private ActivityController<CarLocationActivity> car;

	@After
	public void leaveCarScreen() {
		if (car != null) {
			// Pausing is what cancels the poll task, as pollingStopsOnHomeAndWhenLeaving checks,
			// so leaving this out could let a timer keep firing after the test.
			car.pause().stop().destroy();
		}
	}

	/** Signs in and opens the car screen from the main screen's tile. */
	private CarLocationActivity openCar() {
		// Sign-in must come first. The tile click only records an intent, and started(main) hands
		// that intent to the car activity so it gets whatever extras the main screen put on it.
		signIn();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.ll_break);
		car = Robolectric.buildActivity(CarLocationActivity.class, started(main)).setup();
		return car.get();
	}

	private static BaiduMap map(Activity activity) {
		// Every screen tested here hosts its map under the same view id, bmapView.
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	/** The car screen's 15 s poll task (java.util.Timer runs on the wall clock, not Robolectric's). */
	private static TimerTask poll(CarLocationActivity activity) throws Exception {
		// Reflection reaches the private field so a test can call run() once instead of waiting
		// for the timer's period.
		Field task = CarLocationActivity.class.getDeclaredField("task");
		task.setAccessible(true);
		return (TimerTask) task.get(activity);
	}

	@Test
	public void carLocationDrawsBackendFixWithInfoWindowAndTrail() throws Exception {
		CarLocationActivity activity = openCar();
		BaiduMap map = map(activity);
		// The info window appears only after the backend fix is drawn. The newest marker is the
		// last one in getMarkers.
		waitUntil(() -> map.getInfoWindow() != null);
		Marker marker = map.getMarkers().get(map.getMarkers().size() - 1);
		assertEquals(CAR_LAT, marker.getPosition().latitude, 1e-9);
		assertEquals(CAR_LNG, marker.getPosition().longitude, 1e-9);
		assertEquals(CAR_LAT, map.getMapStatus().target.latitude, 1e-9);
		assertEquals("深圳市福田区会展中心停车场", text(map.getInfoWindow().getView(), R.id.tv_address));

		// One manual poll adds a second fix, so the trail polyline joins two points. The original
		// marker switches to playIco, and the newly added last marker carries carIco.
		poll(activity).run();
		waitUntil(() -> map.getOverlays().stream().anyMatch(o -> o instanceof Polyline));
		assertEquals(2, ((Polyline) map.getOverlays().get(map.getOverlays().size() - 1)).getPoints().size());
		assertSame(activity.playIco, marker.getIcon());
		assertSame(activity.carIco, map.getMarkers().get(map.getMarkers().size() - 1).getIcon());
	}

	@Test
	public void carWithoutFixShowsNoLocation() throws Exception {
		// Removes the device's fix by replacing "gps" with an empty object in a copy of the seed
		// data.
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		data.add("gps", new JsonObject());
		File file = tmp.newFile("data.json");
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// Stops the running server to free port 8000 before a new one serves the edited file.
		backend.stop();
		backend = BackendServer.start(8000, file);

		CarLocationActivity activity = openCar();
		// With no fix the screen shows the no_location toast and adds no marker.
		waitUntil(() -> app().getString(R.string.no_location).equals(toast()));
		assertTrue(map(activity).getMarkers().isEmpty());
	}

	@Test
	public void pollingStopsOnHomeAndWhenLeaving() throws Exception {
		CarLocationActivity activity = openCar();
		// Waiting for the first fix keeps the later poll from being confused with the initial
		// load.
		waitUntil(() -> map(activity).getInfoWindow() != null);
		// This broadcast, with reason "homekey", is how Android reports the Home key. Idling the
		// looper delivers it. If a poll run afterwards leaves the main looper idle, it posted no
		// update.
		app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(getMainLooper()).idle();
		poll(activity).run();
		assertTrue(shadowOf(getMainLooper()).isIdle());

		// The back control finishes the screen. After pause, TimerTask.cancel returning false
		// means the task was already cancelled and will not run again.
		click(activity, R.id.ll_left);
		assertTrue(activity.isFinishing());
		car.pause();
		assertFalse("poll task still scheduled", poll(activity).cancel());
		car.stop().destroy();
		// Cleared so the @After hook does not destroy the screen a second time.
		car = null;
	}

	@Test
	public void myLocationCentresMapOnPhone() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.53);
		fix.setLongitude(113.93);
		// The phone's fix is simulated before the screen opens, so it is already known when the
		// location button is pressed.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		CarLocationActivity activity = openCar();
		BaiduMap map = map(activity);
		waitUntil(() -> map.getInfoWindow() != null);

		click(activity, R.id.ibtn_location);
		shadowOf(getMainLooper()).idle();
		// The button moves the camera to the phone's fix and also feeds that fix to the location
		// layer.
		assertEquals(22.53, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.93, map.getMapStatus().target.longitude, 1e-9);
		assertEquals(22.53, map.getLocationData().latitude, 1e-9);
	}

	private static void pickTime(Dialog query, int field, int hour, int minute) {
		// Clicking a time field opens a picker dialog, the newest one shown. DatePicker months are
		// zero-based, so 11 selects the twelfth month, which matches the text the other tests
		// type.
		assertTrue(query.findViewById(field).performClick());
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.dp_date)).updateDate(2026, 11, 1);
		TimePicker time = picker.findViewById(R.id.tp_time);
		time.setHour(hour);
		time.setMinute(minute);
		assertTrue(picker.findViewById(R.id.btn_ok).performClick());
	}

	@Test
	public void trackReplayDrawsChosenRange() {
		CarLocationActivity activity = openCar();
		// The right-hand control opens replay, and its query dialog shows as soon as the activity
		// starts.
		click(activity, R.id.tv_right);
		HistoryPlayActivity play = start(HistoryPlayActivity.class, started(activity));
		Dialog query = ShadowDialog.getLatestDialog();
		pickTime(query, R.id.tv_startTime, 8, 0);
		pickTime(query, R.id.tv_endTime, 8, 30);
		assertTrue(query.findViewById(R.id.tv_ok).performClick());

		BaiduMap map = map(play);
		waitUntil(() -> !map.getOverlays().isEmpty());
		List<Marker> markers = map.getMarkers();
		// Seven fixes in the chosen half hour give seven markers, the first with startIco and the
		// last with endIco. Overlay index 7 is the polyline added after those seven markers,
		// holding the same seven points.
		assertEquals(7, markers.size());
		assertSame(play.startIco, markers.get(0).getIcon());
		assertSame(play.endIco, markers.get(6).getIcon());
		assertEquals(7, ((Polyline) map.getOverlays().get(7)).getPoints().size());
		assertEquals(22.5489, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(113.9603, map.getMapStatus().target.longitude, 1e-9);
	}

	@Test
	public void trackQueryRejectsBadRangeAndTooFewFixes() {
		signIn();
		HistoryPlayActivity play = start(HistoryPlayActivity.class);
		HistroyPlayQueryDialog query = (HistroyPlayQueryDialog) ShadowDialog.getLatestDialog();
		// An end time before the start time is rejected with the end_Larger_than_start toast.
		query.tv_startTime.setText("2026-12-01 08:30:00");
		query.tv_endTime.setText("2026-12-01 08:00:00");
		assertTrue(query.findViewById(R.id.tv_ok).performClick());
		assertEquals(app().getString(R.string.end_Larger_than_start), toast());

		query.tv_startTime.setText("");
		assertTrue(query.findViewById(R.id.tv_ok).performClick());
		// An empty start time gives select_right_time, and the dialog stays open for another try.
		assertEquals(app().getString(R.string.select_right_time), toast());
		assertTrue(query.isShowing());

		query.tv_startTime.setText("2026-12-01 07:59:00");
		// This range passes validation, so the dialog closes. The answer still draws nothing and
		// shows no_location.
		assertTrue(query.findViewById(R.id.tv_ok).performClick());
		assertFalse(query.isShowing());
		waitUntil(() -> app().getString(R.string.no_location).equals(toast()));
		assertTrue(map(play).getOverlays().isEmpty());
	}

	@Test
	public void trackQueryWithoutUserIdUsesTypedSim() throws Exception {
		signIn();
		User user = ((GApplication) app()).getCurrentUser();
		// The user is saved again without an ID, so the stored user also lacks one. The SIM number
		// typed into the dialog then drives the query, which returns the same seven fixes.
		user.setUserID("");
		DbUtils.create(DBConfigUtil.getDaoConfig(app())).saveOrUpdate(user);
		HistoryPlayActivity play = start(HistoryPlayActivity.class);
		HistroyPlayQueryDialog query = (HistroyPlayQueryDialog) ShadowDialog.getLatestDialog();
		((EditText) query.findViewById(R.id.et_simNumber)).setText("13012345678");
		query.tv_startTime.setText("2026-12-01 08:00:00");
		query.tv_endTime.setText("2026-12-01 08:30:00");
		assertTrue(query.findViewById(R.id.tv_ok).performClick());
		waitUntil(() -> !map(play).getOverlays().isEmpty());
		assertEquals(7, map(play).getMarkers().size());
	}

	private static List<String> titles(BaiduMap map) {
		// Marker titles in the order the map holds them.
		return map.getMarkers().stream().map(Marker::getTitle).collect(Collectors.toList());
	}

	@Test
	public void nearbySearchShowsPoisAroundCarOnMapAndList() {
		signIn();
		NearSearchActivity near = start(NearSearchActivity.class);
		// Location data on the map means the search origin is set before the keyword flow starts.
		waitUntil(() -> map(near).getLocationData() != null);
		click(near, R.id.et_searchText);
		SearchContentActivity content = start(SearchContentActivity.class, started(near));
		type(content, R.id.et_searchcontent, "加油站");
		click(content, R.id.btnSearch);
		SearchResultActivity result = start(SearchResultActivity.class, started(content));

		waitUntil(() -> !map(result).getMarkers().isEmpty());
		// Both results appear as markers in the backend's order, and populateItems builds the list
		// rows without a layout pass.
		assertEquals(List.of("中国石油加油站(滨河大道)", "中国石化加油站(深南大道)"), titles(map(result)));
		ListView list = result.findViewById(R.id.lv_data);
		shadowOf(list).populateItems();
		assertEquals("中国石化加油站(深南大道)", text(list.getChildAt(1), R.id.tv_name));
	}

	@Test
	public void presetWithNothingInRangeShowsNotFound() {
		// Coordinates are sent as floats under "lat" and "lon", which is the bundle shape
		// SearchContentActivity is started with here.
		Bundle at = new Bundle();
		at.putFloat("lat", (float) CAR_LAT);
		at.putFloat("lon", (float) CAR_LNG);
		SearchContentActivity content = start(SearchContentActivity.class,
				new Intent(app(), SearchContentActivity.class).putExtras(at));
		click(content, R.id.tv_searchKey_46);
		SearchResultActivity result = start(SearchResultActivity.class, started(content));
		// When the preset keyword finds nothing, the result screen shows a toast, finishes itself
		// and draws no markers.
		waitUntil(result::isFinishing);
		assertEquals("没有找到。。。", toast());
		assertTrue(map(result).getMarkers().isEmpty());
	}

	/** SearchResultActivity around the car for the keyword, once its markers are drawn. */
	private static SearchResultActivity results(String keyword) {
		// The result screen reads the origin from float extras named latvalue and lonvalue, and
		// the keyword from searchKey.
		SearchResultActivity result = start(SearchResultActivity.class, new Intent(app(), SearchResultActivity.class)
				.putExtra("latvalue", (float) CAR_LAT).putExtra("lonvalue", (float) CAR_LNG).putExtra("searchKey", keyword));
		waitUntil(() -> !map(result).getMarkers().isEmpty());
		return result;
	}

	@Test
	public void resultScreenClosedBeforeAnswerGetsNoResults() {
		// The activity is only created, then destroyed before the answer arrives. Idling the
		// looper delivers the late answer, and it must not put markers on the closed screen.
		ActivityController<SearchResultActivity> result = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(app(), SearchResultActivity.class).putExtra("latvalue", (float) CAR_LAT)
						.putExtra("lonvalue", (float) CAR_LNG).putExtra("searchKey", "加油站")).create();
		result.destroy();
		shadowOf(getMainLooper()).idle();
		assertTrue(map(result.get()).getMarkers().isEmpty());
	}

	@Test
	public void poiMarkerOpensDetails() {
		SearchResultActivity result = results("加油站");
		// performMarkerClick returns true when the screen's listener handled the click and
		// launched the details screen.
		assertTrue(map(result).performMarkerClick(map(result).getMarkers().get(0)));
		PoiSearchDetailActivity detail = start(PoiSearchDetailActivity.class, started(result));
		assertEquals("中国石油加油站(滨河大道)", text(detail.getWindow().getDecorView(), R.id.tv_poiName));
		assertEquals("0755-83400005", text(detail.getWindow().getDecorView(), R.id.tv_poiPhoneNumber));
	}

	@Test
	public void navFromResultRowOpensNavigator() {
		SearchResultActivity result = results("加油站");
		ListView list = result.findViewById(R.id.lv_data);
		shadowOf(list).populateItems();
		// Row 0's nav click records an intent. The same row view is then rebound to position 1 and
		// clicked again. The newest intent carries row 1's end_lat of 22.544, while the captured
		// one keeps row 0's 22.533 and 114.005. This shows the click listener follows the row's
		// current position.
		View row = list.getChildAt(0);
		assertTrue(row.findViewById(R.id.tv_nav).performClick());
		Intent nav = started(result);
		list.getAdapter().getView(1, row, list);
		assertTrue(row.findViewById(R.id.tv_nav).performClick());
		assertEquals(22.544, started(result).getDoubleExtra("end_lat", 0), 1e-9);
		assertEquals(22.533, nav.getDoubleExtra("end_lat", 0), 1e-9);
		assertEquals(114.005, nav.getDoubleExtra("end_lon", 0), 1e-9);
		BNavigatorActivity navigator = start(BNavigatorActivity.class, nav);
		ViewGroup content = navigator.findViewById(android.R.id.content);
		// The navigator's first content child is a TextView whose text ends with the destination
		// coordinates.
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().endsWith("-> (22.533, 114.005)"));
	}
}
