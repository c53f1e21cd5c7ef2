/*
 * Shows a Baidu map that centres either on the phone's own position or on a vehicle's position
 * fetched from the server, and draws the vehicle's trail. locationType picks the mode. Fixes from
 * LocationClient move the map only in mobilelocation mode. A Timer started in onResume posts to
 * myHandler every 15 seconds, and in carLocation mode postGps then asks the server for the current
 * user's latest GPS record. Each successful reply re-centres the map, shows an info window and
 * adds a marker and trail through setCarPostion. onHomePress parks locationType at keyHome so that
 * neither source moves the map until onResume restores the earlier mode.
 */
package com.veldanix.dingxinmopaipai.tools;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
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
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CarLocationActivity extends BaseActivity2 implements IHeader,
		View.OnClickListener {

	
	 /**
	  * Holds the latest fix from the listener in any mode, or null before the first one;
	  * setLocationPostion re-centres on it.
	  */
	 private BDLocation lastLocation;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor mCurrentMarker;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	private String strLocationType =  "我的附近";
	/**
	 * Cleared after the first fix handled in phone mode, so the animated pan runs only once per
	 * activity instance.
	 */
	boolean isFirstLoc = true;
	private Thread thread;
	private boolean isFinished = false;
	private Timer timer;
	private TimerTask task;
	/**
	 * Mode codes for locationType. keyHome is a parked state used while the app is in the
	 * background.
	 */
	private final int mobilelocation = 1;
	private final int carLocation = 2;
	private final int keyHome = 3;
	private int locationType = carLocation;
	/**
	 * Holds the mode that onResume restores after a home press.
	 */
	private int lastLocationType = carLocation;
	/**
	 * Counts closeNetWrok replies since the last success. While it is non-zero, postGps passes
	 * false as the last start_Thread argument; a Success reply resets it to 0.
	 */
	private int closeNetWrok = 0;
	/**
	 * Stays true until the first successful car reply; while it is true, postGps builds
	 * HttpPostThread with isLoading true. loadData and the car button set it back to true.
	 */
	private boolean isFirtCar = true;
	// 定时任务通过此 Handler 在主线程请求车辆位置
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			postGps();
		}
	};

	private ImageButton ibtn_location;
	private ImageButton ibtn_car;
	private Marker carMarker;
	private GPS lastGps;
	private List<LatLng> carLocationPoints;
	private LatLng prePoint;

	public void initControl() {
		ibtn_location = (ImageButton) this
				.findViewById(R.id.ibtn_location);
		ibtn_car = (ImageButton) this
				.findViewById(R.id.ibtn_car);
		ibtn_location.setOnClickListener(this);
		ibtn_car.setOnClickListener(this);
		mMapView = (MapView) this.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
	}

	/**
	 * Must run after initControl because it uses mBaiduMap. The client asks for bd09ll coordinates
	 * every 10000 ms and starts at once, so listener callbacks arrive whatever the mode is. The
	 * trail list is created here and after that only grows.
	 */
	public void initData() {
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		myListener = new MyLocationListenner();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		carLocationPoints = new ArrayList<LatLng>();

	}

	@Override
	public void onClick(View v) {
		// The location button switches to phone mode and re-centres at once. The car button
		// switches to car mode, sets isFirtCar so the request shows loading, and fetches right
		// away instead of waiting up to 15 s for the timer.
		try {
			if (v.equals(ibtn_location)) {
				strLocationType = "我的附近";
				this.locationType = mobilelocation;
				setLocationPostion();
			} else if (v.equals(ibtn_car)) {
				strLocationType = "车的附近";
				this.locationType = carLocation;
				isFirtCar = true;
				this.postGps();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Re-centres on the cached lastLocation rather than waiting for the result of requestLocation,
	 * which arrives later through the listener; if no fix exists yet, only the request is made.
	 * The zoom is held at 16 or more and truncated to an int: 12 becomes 16 and 17.5 becomes 17.
	 */
	private void setLocationPostion() {
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));

		mLocClient.requestLocation();

		if(lastLocation!=null)
		{
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(100)
			.latitude(lastLocation.getLatitude())
			.longitude(lastLocation.getLongitude()).build();
	mBaiduMap.setMyLocationData(locData);
		
		LatLng locPoint = new LatLng(lastLocation.getLatitude(),
				 lastLocation.getLongitude());
		
		float zoom = mBaiduMap.getMapStatus().zoom;
		if (zoom <= 16) {
			zoom = 16;
		}
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(locPoint,
				(int) zoom);
		mBaiduMap.setMapStatus(u);
		}
		
	}

	/**
	 * Sends the current user's userID to GetGPSPositionWithoutServerName. On Success the GPS
	 * record is kept in lastGps. On closeNetWrok the counter is raised, which changes isPopSet on
	 * later calls. Any other reply, including null, shows location_error.
	 */
	private synchronized void postGps() {
		boolean isPopSet = true;
		if (closeNetWrok > 0) {
			isPopSet = false;
		}

		boolean isLoading;
		if (isFirtCar) {
			isLoading = true;
		} else {
			isLoading = false;
		}
		HttpPostThread http = new HttpPostThread(CarLocationActivity.this,
				isLoading);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", this.getCurrentUser()
				.getUserID()));
		http.setParams(params);
		http.start_Thread("GetGPSPositionWithoutServerName", params,
				new HttpPostThread.PostUICallBack() {
					@Override
					public void postUICallBack(ResponseInfo obj) {
						try {

							Gson gson = new Gson();
							String result = gson.toJson(obj);
							Log.d("Location", result);
							if (obj != null
									&& "Success".equals(obj.getStatus())) {
								isFirtCar = false;
								closeNetWrok = 0;
								GPS gps = (GPS) obj.getObject(GPS.class);
								lastGps = gps;
								// The mode is checked again on reply, because the user may have
								// switched to phone mode while the request was in flight; the
								// record is still saved in lastGps.
								if (CarLocationActivity.this.locationType == carLocation) {
									GPSLocation(gps);
								}
							} else if (obj != null
									&& "closeNetWrok".equals(obj.getStatus())) {
								closeNetWrok++;
							} else {
								CustomToast.showCustomToast(
										CarLocationActivity.this,
										getString(R.string.location_error));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, "请求数据",isPopSet);
	}

	/**
	 * Centres on the fix at zoom 16 and fills car_position_info with the address, time, speed and
	 * status. It anchors that view as an InfoWindow at the same point with no vertical offset,
	 * then hands the record to setCarPostion for the marker and trail.
	 */
	private void GPSLocation(GPS gps) {
		if (gps == null) {
			CustomToast.showCustomToast(this, getString(R.string.no_location));
			return;
		}
		LatLng point = new LatLng(gps.getLng(),
				gps.getLat());
		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(point, 16);
		mBaiduMap.setMapStatus(mu);

		// 创建InfoWindow展示的view
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.car_position_info, null);
		TextView tv_address = (TextView) dialogView
				.findViewById(R.id.tv_address);
		TextView tv_gpsdatetime = (TextView) dialogView
				.findViewById(R.id.tv_gpsdatetime);
		TextView tv_speed = (TextView) dialogView.findViewById(R.id.tv_speed);
		TextView tv_Status = (TextView) dialogView.findViewById(R.id.tv_Status);

		tv_address.setText(gps.getAddress());
		tv_gpsdatetime.setText(gps.getGPSDateTime());
		tv_speed.setText(gps.getSpeed() + "");
		tv_Status.setText(gps.getStatus());

		// 创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
		InfoWindow iw = new InfoWindow(dialogView, point, 0);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(iw);
		setCarPostion(gps);
	}

	/**
	 * Every back-key event is consumed, but only the first down press (repeat count 0) leaves
	 * through btnLeft, so key repeats and the up event do not act again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				btnLeft();
			}
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	};

	@Override
	protected void onHomePress() {
		this.lastLocationType = this.locationType;
		this.locationType = this.keyHome;

	}

	@Override
	public void btnLeft() {
		isFinished = true;
		this.finish();
	}

	@Override
	public void btnRight() {
		jumpActivity(HistoryPlayActivity.class);
		this.finish();
	}

	@Override
	public void middenEvent() {

	}

	/**
	 * The content view is set first because loadHeader and initControl look up views in it, and
	 * initControl must come before initData.
	 */
	@Override
	protected void loadData() {
		setContentView(R.layout.activity_car_location);
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title,
				getString(R.string.location));
		isFirtCar = true;
		header.isDisplayRightText(true, -1, R.color.black,
				getString(R.string.playback));
		initControl();
		initData();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Caches the fix before the mode check, so the location button can re-centre on it
			// later even if the fix arrived in car mode.
			lastLocation = location;
			// map view 销毁后不在处理新接收的位置
			if (locationType == mobilelocation && location != null
					&& mMapView != null) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				}

				// After the one-time pan, each fix in phone mode also sets the camera to it at
				// zoom 16, so the view follows the phone.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(),lastLocation.getLongitude()),
						16);
				mBaiduMap.setMapStatus(u);

			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onPause() {
		// Both the timer and the task are cancelled so nothing is posted while paused. onResume
		// builds new ones, because a cancelled java.util.Timer cannot schedule again.
		timer.cancel();
		task.cancel();
		Log.d("onPause", "timer取消，任务取消");
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		// When returning from home, this restores the mode that onHomePress saved.
		if (locationType == keyHome) {
			locationType = lastLocationType;
		}
		timer = new Timer();
		task = new TimerTask() {
			public void run() {
				if (CarLocationActivity.this.locationType == carLocation) {
					Message message = myHandler.obtainMessage();
					message.sendToTarget();
				}
			}
		};
		// A delay of 0 fires the first request at once, then every 15000 ms. The task posts only
		// in car mode, and postGps runs on the thread of myHandler rather than the timer thread.
		timer.schedule(task, 0, 15000);
		Log.d("onResume", "15秒执行一次任务");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the location client first so no more fixes arrive, then disables the layer and
		// destroys the map view. Setting mMapView to null is what the listener's null check
		// depends on.
		try {
			// 退出时销毁定位
			if (mLocClient != null) {
				mLocClient.stop();
			}
			// 关闭定位图层
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
			super.onDestroy();
		} catch (Exception ex) {
			LogMgr.ex("onDestroy", ex);
		}
	}

	// 车的位置
	private void setCarPostion(GPS gps) {
		try {
			// A fix with either coordinate exactly 0.0 counts as no position, so it neither moves
			// the map nor extends the trail.
			if (gps == null || gps.getLat() == 0.0 || gps.getLng() == 0.0) {
				return;
			}
			LatLng point = new LatLng(gps.getLng(),
					gps.getLat());
			MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(point, 16);
			mBaiduMap.setMapStatus(mu);
			float zoom = mBaiduMap.getMapStatus().zoom;
			if (zoom <= 16) {
				zoom = 16;
			}
			OverlayOptions ooCar = null;
			// Both branches add a new marker with carIco and a time and speed title. When a marker
			// already exists, it is first switched to playIco, so earlier fixes stay as playIco
			// markers and carMarker always points to the newest.
			if (carMarker == null) {
				ooCar = new MarkerOptions().position(point).icon(this.carIco)
						.zIndex((int) zoom)
						.title(getString(R.string.time) + ":"
								+ gps.getGPSDateTime() + " "
								+ getString(R.string.speed) + ":"
								+ gps.getSpeed());
				carMarker = (Marker) (mBaiduMap.addOverlay(ooCar));
			} else {
				carMarker.setIcon(this.playIco);
				ooCar = new MarkerOptions().position(point).icon(this.carIco)
						.zIndex((int) zoom)
						.title(getString(R.string.time) + ":"
								+ gps.getGPSDateTime() + " "
								+ getString(R.string.speed) + ":"
								+ gps.getSpeed());
				carMarker = (Marker) (mBaiduMap.addOverlay(ooCar));
			}
			// Every fix joins the trail. From the second fix on, a new polyline over the whole list
			// is added on top of the earlier ones.
			carLocationPoints.add(point);
			if(this.prePoint!=null)
			{
				 // The colour is an ARGB int: alpha 0xAA over pure red, so the line is partly
				 // transparent.
				 OverlayOptions ooPolyline = new PolylineOptions().width(8)
                         .color(0xAAFF0000).points(carLocationPoints);
				 mBaiduMap.addOverlay(ooPolyline);
				
			}
			// Only whether prePoint is null matters; its coordinates are never read.
			this.prePoint = point;
		} catch (Exception ex) {
			LogMgr.ex("setCarPostion", ex);
		}
	}

}
