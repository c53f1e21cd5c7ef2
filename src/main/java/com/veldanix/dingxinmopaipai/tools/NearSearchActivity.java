/*
 * Shows a Baidu map centred on either the device's own location fix or the car's position fetched
 * from a server, and passes the chosen point and a label on to SearchContentActivity when the
 * search field is tapped. loadData sets up the header, binds the views and starts the
 * LocationClient, whose fixes arrive in MyLocationListenner. post() asks the server for the
 * current user's car position, and its callback writes that point into the same location data the
 * listener writes. The map's location data and strLocationType are shared by both sources, so
 * whichever reply lands last decides what a tap on the search field sends.
 */
package com.veldanix.dingxinmopaipai.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.view.annotation.ContentView;
import com.veldanix.base.HttpPostThread;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.Header;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.pojo.GPSInfo;
import com.veldanix.pojo.ResponseInfo;
import com.veldanix.utils.BaseUtil;
import com.veldanix.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@ContentView(R.layout.activity_near_search)
public class NearSearchActivity extends BaseActivity implements IHeader, View.OnClickListener {

    //声明搜索控件
    private EditText et_searchText;
    private Button btnSearch;

    private Header head;

    private ImageButton ibtn_location;
    private ImageButton ibtn_car;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    // 定位相关
    private LocationClient mLocClient;
    /**
     * Created when the field is initialised, so it already exists when initData registers it with
     * the client.
     */
    private MyLocationListenner myListener = new MyLocationListenner();

    private BitmapDescriptor mCurrentMarker;

    /**
     * Decoded once for the activity and reused by every car marker that post adds; onDestroy
     * recycles it.
     */
    private BitmapDescriptor carIco = BitmapDescriptorFactory.fromResource(R.drawable.car);

    /**
     * Label passed on as "locationType": "我的附近" or "车的附近", set with the device's fix or the
     * car's position that the location data holds. It starts as the device label.
     */
    private String strLocationType = "我的附近";

    /**
     * Must run before initData, which uses the mBaiduMap fetched here. The search field gets a
     * click listener, so tapping it opens the next screen through onClick.
     */
    public void initControl() {
        this.ibtn_location = (ImageButton) findViewById(R.id.ibtn_location);
        this.ibtn_car = (ImageButton) findViewById(R.id.ibtn_car);
        this.btnSearch = (Button) findViewById(R.id.btnSearch);
        this.et_searchText = (EditText) findViewById(R.id.et_searchText);

        this.ibtn_location.setOnClickListener(this);
        this.ibtn_car.setOnClickListener(this);
        this.btnSearch.setOnClickListener(this);
        this.et_searchText.setOnClickListener(this);

        this.mMapView = (MapView) findViewById(R.id.bmapView);
        this.mBaiduMap = this.mMapView.getMap();
    }

    /**
     * Enabling the location layer first gives setMyLocationData a layer to draw on. The "bd09ll"
     * coordinate type makes the fixes use the Baidu map's own coordinate system, and start()
     * begins delivering fixes to myListener.
     */
    public void initData() {
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onClick(View v) {
        // Each branch matches the clicked view by identity. Any exception in a branch is
        // swallowed, so a failed click does nothing visible.
        try {
            if (v.equals(this.btnSearch)) {
                // The search button only checks for empty text and shows a toast; text that is not
                // empty starts nothing from here.
                if (this.et_searchText.getText().toString().equals("")) {
                    BaseUtil.showToast(this, "请输入搜索内容");
                }
            } else if (v.equals(this.et_searchText)) {
                // Holds whatever was last written, a device fix or the car point, and is null
                // until either has arrived.
                MyLocationData myLoc = mBaiduMap.getLocationData();
                if (myLoc == null) {
                    CustomToast.showCustomToast(this, "没有获取到位置数据");
                } else {
                    Bundle data = new Bundle();
                    data.putString("locationType", this.strLocationType);
                    // Both values are narrowed from double to float, and SearchContentActivity
                    // reads them back with getFloat. Near longitude 116 the float step is 2^-17,
                    // about 7.6e-6 degrees, and near latitude 39 it is 2^-18, about 3.8e-6
                    // degrees.
                    data.putFloat("lat", (float) myLoc.latitude);
                    data.putFloat("lon", (float) myLoc.longitude);
                    jumpActivity(data, SearchContentActivity.class);
                }
            } else if (v.equals(this.ibtn_location)) {
                this.strLocationType = "我的附近";
                // The label is also set again by the listener when the new fix arrives.
                this.setLocationPostion();
            } else if (v.equals(this.ibtn_car)) {
                this.strLocationType = "车的附近";
                this.post();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the location layer in NORMAL mode with direction drawing turned on, then asks the
     * already started client for a fresh fix. The fix reaches onReceiveLocation, which recentres
     * the map.
     */
    private void setLocationPostion() {
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
        mLocClient.requestLocation();
    }

    /**
     * Sends the current user's ID to "GetGPSPositionWithoutServerName" on a background
     * HttpPostThread; the result comes back through postUICallBack.
     */
    private void post() {
        HttpPostThread http = new HttpPostThread(this, true, true, true);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID", this.getCurrentUser().getUserID()));
        http.setParams(params);
        http.start_Thread("GetGPSPositionWithoutServerName", params, new HttpPostThread.PostUICallBack() {

            @Override
            public void postUICallBack(ResponseInfo obj) {
                // Acts only on a "Success" status with a non-null payload, which is cast to
                // GPSInfo; any other reply leaves the map as it was.
                if (obj!=null&&"Success".equals(obj.getStatus())&&obj.getObj()!=null) {
                    GPSInfo gps=(GPSInfo)obj.getObj();
                    LatLng point = new LatLng(gps.getLng(), gps.getLat());
                    // Zoom 16 matches the level the listener uses, so switching between device and
                    // car keeps the same scale.
                    MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(point, 16.0f);
                    // The car point is also written as my-location data, so a later tap on the
                    // search field sends the car's coordinates, labelled as near the car.
                    strLocationType = "车的附近";
                    // Accuracy is fixed at 20 for the car point and at 100 for device fixes, so
                    // the two sources draw circles of different sizes.
                    MyLocationData locData = new MyLocationData.Builder().accuracy(20.0f).latitude(point.latitude).longitude(point.longitude).build();
                    mBaiduMap.setMyLocationData(locData);
                    mBaiduMap.setMapStatus(mu);
                    OverlayOptions ooCar = new MarkerOptions().position(point).icon(carIco).zIndex(15);
                    // Clears the earlier car marker, the only overlay on this map.
                    mBaiduMap.clear();
                    mBaiduMap.addOverlay(ooCar);
                }

            }
        }, "正在登录");
    }


    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        // The car position is fetched again on every resume. When the reply succeeds it switches
        // the label to the car, even after the device button was pressed, unless a later device
        // fix overwrites it.
        this.post();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null)
            mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // The listener checks for this null, so fixes that arrive after destruction are dropped.
        mMapView = null;
        carIco.recycle();
        super.onDestroy();
    }

    /**
     * Called for each fix from mLocClient, both the ones that follow start() and the ones that
     * follow requestLocation().
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                // map view 销毁后不在处理新接收的位置
                if (location == null || mMapView == null)
                    return;
                // Every device fix resets the label to "我的附近", replacing the car label if it
                // arrives after the car reply.
                strLocationType = "我的附近";
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(
                        new LatLng(location.getLatitude(), location
                                .getLongitude()), 16);
                mBaiduMap.setMapStatus(u);
            } catch (Exception e) {

            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veldanix.dingxinmopaipai.IHeader#btnLeft()
     */
    @Override
    public void btnLeft() {
        // Closes the screen. The other two header callbacks do nothing.
        this.finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.veldanix.dingxinmopaipai.IHeader#btnRight()
     */
    @Override
    public void btnRight() {

    }

    /*
     * (non-Javadoc)
     *
     * @see com.veldanix.dingxinmopaipai.IHeader#middenEvent()
     */
    @Override
    public void middenEvent() {

    }

    /*
     * (non-Javadoc)
     *
     * @see com.veldanix.dingxinmopaipai.BaseActivity#loadData()
     */
    @Override
    protected void loadData() {
        // The header is set up first, then the views, then location; initData depends on the map
        // that initControl fetched.
        super.loadHeader();
        this.header.setHeaderInfo(true, false, R.color.header_title, "周边搜索");
        this.initControl();
        this.initData();
    }
}
