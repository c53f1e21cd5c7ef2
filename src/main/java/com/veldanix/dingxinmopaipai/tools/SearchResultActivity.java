/*
 * Shows keyword search results around a given point on a Baidu map and in a list, and can hand a
 * chosen result to Baidu navigation. loadData runs initControl, which builds the map, the POI
 * search and the navigation engine, then initData, which reads the centre and keyword from the
 * intent and sends a nearby search. The answer arrives in onGetPoiResult, which draws markers and
 * fills a new list adapter that carries the nav callback. That callback starts navigation from the
 * intent's point only after the engine listener has set mIsEngineInitSuccess. A tap on a marker
 * either requests a POI detail search or opens a detail screen.
 */
package com.veldanix.dingxinmopaipai.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldanix.adapter.NavCallBack;
import com.veldanix.adapter.PoiControl;
import com.veldanix.adapter.PoiInfoAdapter;
import com.veldanix.dingxinmopaipai.BaseActivity;
import com.veldanix.dingxinmopaipai.IHeader;
import com.veldanix.dingxinmopaipai.R;
import com.veldanix.utils.BaseUtil;

import java.util.List;

@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends BaseActivity implements
		IHeader, OnGetPoiSearchResultListener,
		AdapterView.OnItemClickListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Null until the first successful search; onGetPoiResult replaces it on each result, and
	 * onItemClick reports the tapped row to it.
	 */
	PoiInfoAdapter adapter;
	private ListView lv_data;
	private LinearLayout ll_info;
	private PoiSearch mPoiSearch = null;
	/**
	 * The search centre from the intent extras, 0 when an extra is missing; the nav callback also
	 * uses it as the start point.
	 */
	private float lonValue;
	private float latValue;
	private String searchKey;
	private NavCallBack nav;
	/**
	 * Set to true only by mNaviEngineInitListener.engineInitSuccess; until then the nav callback
	 * ignores every request.
	 */
	private boolean mIsEngineInitSuccess = false;

	public void initControl() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// One PoiSearch serves both the nearby search and the detail search in MyPoiOverlay. This
		// activity receives its results, and onDestroy releases it.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		lv_data = (ListView) findViewById(R.id.lv_data);
		ll_info = (LinearLayout) findViewById(R.id.ll_info);
		super.loadHeader();
		header.setHeaderInfo(true, false, R.color.header_title, "搜索结果");
		lv_data.setOnItemClickListener(this);
		// 初始化导航引擎
		BaiduNaviManager.getInstance().initEngine(this, BaseUtil.getSdcardDir(),
				mNaviEngineInitListener,
				lbsListener);
	}

	/**
	 * 箭头按钮事件：切换列表的显示与隐藏
	 * 
	 * @param view
	 */
	@OnClick({ R.id.img_arrow })
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.img_arrow:
			ImageView img_arrow = (ImageView) view;
			// The tag holds the toggle state: "0" means the list is showing. Any other tag,
			// including none, takes the else branch, so the first tap without a "0" tag shows the
			// list.
			if ("0".equals(view.getTag())) {
				view.setTag("1");
				// Hiding the list also shrinks ll_info to wrap its content; the else branch
				// restores full width.
				lv_data.setVisibility(View.GONE);
				((RelativeLayout.LayoutParams) ll_info.getLayoutParams()).width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				img_arrow.setImageResource(R.drawable.up);
			} else {
				view.setTag("0");
				lv_data.setVisibility(View.VISIBLE);
				((RelativeLayout.LayoutParams) ll_info.getLayoutParams()).width = RelativeLayout.LayoutParams.MATCH_PARENT;
				img_arrow.setImageResource(R.drawable.down);
			}
			break;
		default:
			break;
		}
	}

	public void initData() {
		Intent intent = getIntent();
		// A missing extra gives 0, so the map would centre on 0,0 and the search would run there.
		latValue = intent.getFloatExtra("latvalue", 0);
		lonValue = intent.getFloatExtra("lonvalue", 0);
		searchKey = intent.getStringExtra("searchKey");
		// Zoom 16 on the search point shows the area before results arrive; onGetPoiResult later
		// zooms to fit the markers.
		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(latValue, lonValue), 16f);
		mBaiduMap.setMapStatus(mu);
		// The search runs asynchronously; its outcome comes back through onGetPoiResult.
		searchPoiResult(searchKey);
		
		// Passed to each PoiInfoAdapter built in onGetPoiResult. Routes start from the intent's
		// point, not from the device's position.
		nav =  new NavCallBack() {
			public void navCallBack(LatLng endPoint) {
				try {
					LatLng startPoint = new LatLng(latValue,lonValue);
					if (mIsEngineInitSuccess)
						launchNavigator(startPoint,endPoint);
				} catch (Exception e) {
				}
			}
		};
	}

	/**
	 * 启动导航
	 * @param startpoint  起点坐标
	 * @param endPoint 终点坐标
	 */
	private void launchNavigator(LatLng startpoint,LatLng endPoint){
		 // BNaviPoint takes longitude before latitude, so each LatLng is unpacked in that order.
		 BNaviPoint startNode = new BNaviPoint(startpoint.longitude, startpoint.latitude, "",
	                BNaviPoint.CoordinateType.BD09_MC);
	     BNaviPoint endNode = new BNaviPoint(endPoint.longitude, endPoint.latitude, "",
	                BNaviPoint.CoordinateType.BD09_MC);
	        BaiduNaviManager.getInstance().launchNavigator(SearchResultActivity.this,
	                startNode, endNode, 
	                2, 
	                true, 		
	                1,
	                new BaiduNaviManager.OnStartNavigationListener() {

	                    @Override
	                    public void onJumpToNavigator(Bundle configParams) {
	                        // The navigation SDK supplies its settings in configParams, and they
	                        // go unchanged to BNavigatorActivity.
	                        Intent intent = new Intent(SearchResultActivity.this, BNavigatorActivity.class);
	                        intent.putExtras(configParams);
	                        startActivity(intent);

	                    }

	                    @Override
	                    public void onJumpToDownloader() {
	                    }
	                });
	   
	}
	/**
	 * 查找POI(兴趣点) 信息
	 * 
	 * @param content
	 */
	public void searchPoiResult(String content) {
		LatLng nearPoint = new LatLng(latValue, lonValue);
		// Asks only for matches of the keyword within a radius of 10000 around the intent's point.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(nearPoint)
				.radius(10000).keyword(content));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The row view's tag is expected to be a PoiControl; any other tag, or none, throws
			// and the catch drops the tap.
			PoiControl poi = (PoiControl) view.getTag();
			header.setMiddenTitle(poi.poiInfo.name);
			MapStatusUpdate mu = MapStatusUpdateFactory.newLatLngZoom(poi.poiInfo.location, 18f);
			mBaiduMap.setMapStatus(mu);
			view.setBackgroundColor(getResources().getColor(
					R.color.gray_white));
			// Passes the tapped position to the adapter and redraws the list.
			adapter.setPosition(position);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Marker layer for one search result. Its click handler picks the tapped POI and opens its
	 * details.
	 */
	private class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			try {
				super.onPoiClick(index);
				// index is the tapped marker's place in the result given to setData, so it selects
				// the same POI from getAllPoi.
				PoiInfo poi = getPoiResult().getAllPoi().get(index);
				// POIs with cater details request a detail search, whose answer arrives in
				// onGetPoiDetailResult. Any other POI opens PoiSearchDetailActivity with its list
				// fields.
				if (poi.hasCaterDetails) { // 判断是否
											// 有详情信息
					mPoiSearch.searchPoiDetail((new PoiDetailSearchOption())
							.poiUid(poi.uid));
				} else {
					Intent intent = new Intent(SearchResultActivity.this,
							PoiSearchDetailActivity.class);
					intent.putExtra("name", poi.name);
					intent.putExtra("address", poi.address);
					intent.putExtra("city", poi.city);
					intent.putExtra("phoneNum", poi.phoneNum);
					intent.putExtra("postCode", poi.postCode);
					startActivity(intent);
				}
			} catch (Exception e) {
			}
			// Returns true for every tap, including one that threw.
			return true;
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		try {
			// Any other error code shows a toast and closes the activity.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// clear removes the markers of the previous search. Making the overlay the marker
				// click listener routes taps to MyPoiOverlay.onPoiClick.
				mBaiduMap.clear();
				PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result);
				overlay.addToMap();
				overlay.zoomToSpan();
				List<PoiInfo> poiList = result.getAllPoi();
				// A new adapter is built for each result and carries nav so that rows can start
				// navigation.
				adapter = new PoiInfoAdapter(this,nav);
				adapter.setList(poiList);
				lv_data.setAdapter(adapter);
			} else {
				BaseUtil.showToast(SearchResultActivity.this, "没有找到。。。");
				finish();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void btnLeft() {
		finish();
	}

	@Override
	public void btnRight() {
	}

	@Override
	public void middenEvent() {
	}

	@Override
	protected void loadData() {
		// initControl must run first, because initData uses mBaiduMap and mPoiSearch, which it
		// creates.
		this.initControl();
		this.initData();
	}

	@Override
	protected void onDestroy() {
		mPoiSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
	 /**
	  * Only success is recorded; after a start or a failure the flag stays false and navigation
	  * requests are ignored.
	  */
	 private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
         public void engineInitSuccess() {     
             SearchResultActivity.this.mIsEngineInitSuccess = true;
         }

         public void engineInitStart() {
        	 
         }


         public void engineInitFail() {
        	 
         }
     };
     
     /** 
      * key鉴权结果回调，0表示成功，非0表示失败
      * */
     private LBSAuthManagerListener lbsListener = new LBSAuthManagerListener(){

			@Override
			public void onAuthResult(int arg0, String arg1) {
				// Any non-zero code shows the failure text followed by the returned message;
				// success shows nothing.
				if(arg0 != 0){
					String substring = "key校验失败, "+arg1;
					BaseUtil.showToast(SearchResultActivity.this, substring);
				}
			}
      };
}
