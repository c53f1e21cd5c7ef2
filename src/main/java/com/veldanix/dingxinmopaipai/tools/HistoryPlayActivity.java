/*
 * Shows a vehicle's recorded GPS track on a Baidu map. The query dialog opens as soon as the
 * layout loads, and its choices reach queryInfo, which stores the time range, clears the map and
 * posts a GetGPSHistory request. The response callback turns each returned point into a marker
 * titled with its time and speed, joins the points with a polyline and moves the camera to the
 * last one. Tapping a marker shows its title in an info window, and tapping the map hides it. The
 * location button and the header's middle area both open CarLocationActivity and close this
 * screen.
 */
package com.veldanix.dingxinmopaipai.tools;

import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.veldanix.base.HttpPostThread;
import com.veldanix.base.LogMgr;
import com.veldanix.dingxinmopaipai.BaseActivity2;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.GPS;
import com.veldanix.pojo.GPSInfoItems;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HistoryPlayActivity extends BaseActivity2 implements IHeader, BaiduMap.OnMarkerClickListener,
		BaiduMap.OnMapClickListener, View.OnClickListener {
	private MapView mMapView;
	/**
	 * Holds the most recently shown marker popup; each marker tap replaces it.
	 */
	private InfoWindow mInfoWindow;
	private BaiduMap mBaiduMap;
	private ImageButton ibtn_location;
	/**
	 * Set by queryInfo just before each request, in the yyyyMMddHHmmss form the dialog produces,
	 * and sent as strStarttime.
	 */
	private String strStartTime;// 起始时间
	private String strEndTime;// 终止时间
	/**
	 * Built and shown in initControl; btnRight shows this same instance again while it exists.
	 */
	HistroyPlayQueryDialog popUp = null;// 查询窗

	@Override
	protected void loadData() {
		// Any failure while building the screen is only printed, leaving the activity open with
		// whatever was set up before it.
		try {
			setContentView(R.layout.activity_history_play);
			super.loadHeader();
			header.setHeaderInfo(true, false, R.color.black,
					getString(R.string.location));
			header.isDisplayRightText(true, -1, R.color.header_title,
					getString(R.string.playback));
			header.setMiddenBackGround(R.drawable.let_round3);
			header.setRightBackGround(R.drawable.let_round4);

			// initControl attaches the map listeners before it opens the query dialog, so they are
			// in place before any query can be made.
			initControl();
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initData() {

	}

	private void initControl() {
		ibtn_location = (ImageButton) findViewById(R.id.ibtn_location);
		ibtn_location.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		popUp = new HistroyPlayQueryDialog(this);
		popUp.show();
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// A new TextView is built on every tap, so no popup view is shared between markers.
		TextView textView = new TextView(getApplicationContext());
		textView.setBackgroundResource(R.drawable.bg_round_corner_panel);
		textView.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(8, 2, 8, 2);// 设置4个参数，依次是left，top和right，bottom
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LatLng ll = marker.getPosition();
		// 将图标的坐标转成屏幕坐标
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		// 在根据屏幕坐标兜到地图上
		p.y -= 47;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		textView.setText(marker.getTitle());

		// The y offset is 0 because the shift is already applied to llInfo.
		mInfoWindow = new InfoWindow(textView, llInfo, 0);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
		// Returning true marks the tap as handled.
		return true;

	}

	@Override
	public void onClick(View v) {
		jumpActivity(CarLocationActivity.class);
		finish();
	}

	@Override
	public void onMapClick(LatLng point) {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps to the map's own handling.
		return false;
	}

	/**
	 * The range fields must already be set, which queryInfo does before calling here.
	 */
	private void searchGPSHistoryPost(String simNumber) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("simID", simNumber));
		params.add(new BasicNameValuePair("strStarttime", strStartTime));
		params.add(new BasicNameValuePair("strEndtime", strEndTime));
		Log.d("simID", simNumber);
		Log.d("strStartTime", strStartTime);
		Log.d("strEndTime", strEndTime);
		HttpPostThread http = new HttpPostThread(this, true);
		http.setParams(params);
		http.start_Thread("GetGPSHistory", params, new HttpPostThread.PostUICallBack() {
			@Override
			public void postUICallBack(ResponseInfo obj) {
				Gson gson = new Gson();
				// Serialized only for the debug log.
				String	result = gson.toJson(obj);
				Log.d("Location", result);
				try {
					if (obj != null && "Success".equals(obj.getStatus())) {
						GPSInfoItems gps = (GPSInfoItems) obj.getObject(GPSInfoItems.class);
						List<GPS> listItems = gps.getData();
						// At least two points are needed to draw a line, so an empty or one-point
						// result shows a toast and adds no overlays.
						if (listItems == null || listItems.size() < 2) {
							CustomToast.showCustomToast(
									HistoryPlayActivity.this,
									getString(R.string.no_location));
							return;
						}
						// The camera centres on the newest point, at the zoom chosen by
						// getZoomLevel.
						GPS lastGI = listItems.get(listItems.size() - 1);
						LatLng lastpoint = new LatLng(lastGI.getLng(), lastGI
								.getLat());
						float zoom = getZoomLevel();
						MapStatusUpdate mu = MapStatusUpdateFactory
								.newLatLngZoom(lastpoint, zoom);
						mBaiduMap.setMapStatus(mu);
						List<LatLng> points = new ArrayList<LatLng>();
						for (int i = 0; i < listItems.size(); i++) {
							GPS gi = listItems.get(i);
							LatLng point = new LatLng(gi.getLng(), gi.getLat());
							// The first point gets startIco and the last gets endIco; any points
							// between get playIco, all at zIndex 9. With exactly two points, only
							// the start and end markers appear.
							if (i == 0) {
								OverlayOptions ooA = new MarkerOptions()
										.position(point)
										.icon(startIco)
										.zIndex(9)
										.title(getString(R.string.time)
												+ ":"
												+ gi.getGPSDateTime()
												+ " "
												+ getString(R.string.speed)
												+ ":" + gi.getSpeed());
								mBaiduMap.addOverlay(ooA);
							} else if (i == listItems.size() - 1) {
								OverlayOptions ooA = new MarkerOptions()
										.position(point)
										.icon(endIco)
										.zIndex(9)
										.title(getString(R.string.time)
												+ ":"
												+ gi.getGPSDateTime()
												+ " "
												+ getString(R.string.speed)
												+ ":" + gi.getSpeed());
								mBaiduMap.addOverlay(ooA);
							} else {
								OverlayOptions ooA = new MarkerOptions()
										.position(point)
										.icon(playIco)
										.zIndex(9)
										.title(getString(R.string.time)
												+ ":"
												+ gi.getGPSDateTime()
												+ " "
												+ getString(R.string.speed)
												+ ":" + gi.getSpeed());
								mBaiduMap.addOverlay(ooA);
							}
							points.add(point);
						}
						// One polyline, 8 wide in semi-transparent red, links all points in the
						// order the server returned them.
						OverlayOptions ooPolyline = new PolylineOptions()
								.width(8).color(0xAAFF0000).points(points);
						mBaiduMap.addOverlay(ooPolyline);
					} else {
						CustomToast.showCustomToast(HistoryPlayActivity.this,
								getString(R.string.location_error));
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.d("tag", String.valueOf(ex.getMessage()));
					LogMgr.debug("error", ex.getMessage());
				}
			}
		}, "HistoryPlay", true);
	}

	/**
	 * 根据时间、车牌号查询信息
	 * */
	public void queryInfo(String startTime, String endTime, String simNumber) {
		this.strStartTime = startTime;
		this.strEndTime = endTime;
		// Clearing first removes the previous track's markers and line, so tracks from separate
		// queries do not stack.
		mBaiduMap.clear();
		searchGPSHistoryPost(simNumber);
	}

	@Override
	protected void onPause() {
		// The map view gets its pause and resume calls through these lifecycle hooks.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		mMapView.onDestroy();
		// The reference is dropped once the map view has been destroyed.
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {
		if (popUp == null) {
			popUp = new HistroyPlayQueryDialog(this);
			popUp.show();
		} else {
			popUp.show();
		}
	}

	@Override
	public void middenEvent() {
		jumpActivity(CarLocationActivity.class);
		finish();
	}

	/**
	 * Keeps the current zoom when it is above 16, else uses 16, dropping the fraction: a zoom of
	 * 18.7 gives 18 and a zoom of 12 gives 16.
	 */
	public int getZoomLevel() {
		float zoom = mBaiduMap.getMapStatus().zoom;
		int level = 16;
		if (zoom > 16f) {
			level = (int) zoom;
		}
		return level;
	}
}
