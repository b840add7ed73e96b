/*
 * Runs a place-picker screen on an AMap 2D map: it gets one location fix, searches nearby points
 * of interest, and returns the chosen one to the caller as intent extras. Control flows from the
 * location listener into doWhenLocationSucess. That method starts a POI search and moves the
 * camera and pin. The search callback then fills the shared poiItems list, which the list view
 * shows through ListAdapter. When the user drags the map, a reverse-geocode of the new centre
 * replaces the list. The mapMovedByUser flag separates those drags from camera moves made by the
 * code.
 */
package cn.oa.android.app.component.map.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图选择地点Activity
 */
public class AMapLocationActivity extends ActivityBase {

	/**
	 * Success value compared against the rcode of both the POI-search and reverse-geocode
	 * callbacks.
	 */
	public static final int RESULT_SUCCESS_CODE = 1000; 

	/**
	 * Request code for the POI search screen; onActivityResult reads its "poi_search" parcelable
	 * extra.
	 */
	private static final int REQUEST_POI_SEARCH = 1001;
	/**
	 * Request code for the GPS settings screen; on return, onActivityResult restarts location
	 * whatever the result code or data.
	 */
	private static final int REQUEST_GPS_SETTINGS = 122;
	private ListView locationListView;// 目的地列表
	private ViewGroup myLocationLayout;
    /**
     * False while the code itself is moving the camera, so the next camera-finish event skips the
     * reverse geocode and only sets this flag back to true; a later drag or a map click then
     * counts as user movement.
     */
    private boolean mapMovedByUser = false;
	private MapView mapView;
	private AMap aMap;
	private Marker searchMarker;// 搜索马克点
	private Marker locationMarker;// 位置点
	private Marker pinMarker;// 位置点
	private UiSettings uiSettings;
	private ImageView locateButton;
	/**
	 * Backing list shared by the search callback, the geocode callback, the item click handler and
	 * the OK button. The adapter keeps its own copy, so each change here must be pushed again with
	 * setList.
	 */
	private List<PoiItem> poiItems;// poi数据
	/**
	 * Current fix or geocoded centre, converted to a PoiItem. A refresh search puts it at index 0
	 * of the list.
	 */
	private PoiItem selectedPoi;// poi数据
	private ListAdapter poiAdapter;// poi数据
	private PoiSearch poiSearch;// POI搜索
	private PoiSearch.Query poiQuery;// Poi查询条件类
	private int totalPages;// 总页数
	private int currentPage;// 所选页数
	/**
	 * Zoom used by moveMapCamera; it is overwritten with the user's zoom after each user drag, so
	 * later jumps keep that zoom.
	 */
	private float zoomLevel = 14;

	private View searchLayout;
	private EditText searchEdit;
	private TextView cancelSearchText;
	private ProgressBar progressBar;

	private AMapLocationClient locationClient = null;

	private AMapLocationClientOption locationOption;

	private AMapLocation currentLocation;

	private AMapLocationListener locationListener;


	/**
	 * Single listener reused by every POI search; doSearchQuery stores the refresh flag in it just
	 * before each search starts.
	 */
	private onPoiSearchLintener poiSearchListener;

	private OnGeocodeSearchListener geocodeListener;

    private Gson gson;
	private int locationInterval = 2000;//获取位置的间隔时间－单位毫秒
	private String searchKeyword = "大厦|路";//默认搜索的关键字格式：可以直接输入关键字，也可以使用正则模式，通过“|”或，“^”差等
	private ObjectAnimator pinAnimator;

	private double targetLatitude;
	private double targetLongitude;
	private String address;
	private int errorCode;
	private String	tag;
	/**
	 * Read from the "can_refresh" extra; only when true is the OK button built, so only then can a
	 * place be returned.
	 */
	private boolean canRefresh;
	//拉起POI搜索,区别于默认选择格式
	private boolean poiSearchMode;
    private String placeholderText;
	private boolean pendingFlag;

	/**
	 * 定义所需的系统权限
	 */
	protected String[] requiredPermissions = new String[]{
			Manifest.permission.ACCESS_COARSE_LOCATION
	};

    /**
     * Builds a PoiItem from a reverse-geocode result. The name falls back from building to
     * neighbourhood to township, and then to a fixed placeholder; for example, an empty building
     * plus a neighbourhood "A" gives the name "A". If the business-area list is empty, get(0)
     * throws, and the catch returns null.
     */
    public static PoiItem changeToPoiItem(RegeocodeResult geocodeResult) {
		if (geocodeResult != null) {
			try {
				String name = geocodeResult.getRegeocodeAddress().getBuilding();
				if(TextUtils.isEmpty(name)) {
					name = geocodeResult.getRegeocodeAddress().getNeighborhood();
				}
				if(TextUtils.isEmpty(name)) {
					name = geocodeResult.getRegeocodeAddress().getTownship();
				}
				if(TextUtils.isEmpty(name)) {
					name = "[位置]";
				}
				// The building string doubles as the item id; the query point, not a resolved
				// coordinate, becomes the location.
				PoiItem poiItem = new PoiItem(geocodeResult.getRegeocodeAddress().getBuilding(),
						geocodeResult.getRegeocodeQuery().getPoint(),
						name,
						geocodeResult.getRegeocodeAddress().getFormatAddress());
				poiItem.setAdCode(geocodeResult.getRegeocodeAddress().getAdCode());
				poiItem.setAdName(geocodeResult.getRegeocodeAddress().getDistrict());
				poiItem.setBusinessArea(geocodeResult.getRegeocodeAddress().getBusinessAreas().get(0).getName());
				poiItem.setCityCode(geocodeResult.getRegeocodeAddress().getCityCode());
				poiItem.setCityName(geocodeResult.getRegeocodeAddress().getCity());
				poiItem.setProvinceName(geocodeResult.getRegeocodeAddress().getProvince());
				return poiItem;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

    /**
     * Recentres everything on the last fix. It starts a refresh search with the default keyword in
     * the fix's city, animates the camera and moves both the blue location marker and the pin
     * there. The flag is cleared first so the camera move does not trigger a reverse geocode.
     * Before any fix exists, currentLocation.getCity() throws and the catch leaves the screen
     * unchanged.
     */
    private void doWhenLocationSucess() {
		mapMovedByUser = false;
		try {
            selectedPoi = changeToPoiItem(currentLocation);
            doSearchQuery(true, searchKeyword, currentLocation.getCity(),  new LatLonPoint(currentLocation.getLatitude(), currentLocation.getLongitude()));
			moveMapCamera(currentLocation.getLatitude(), currentLocation.getLongitude());
			removeMarksFromMap();
			refleshLocationMark(currentLocation.getLatitude(), currentLocation.getLongitude());
			refleshSelectByListMark(currentLocation.getLatitude(), currentLocation.getLongitude());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 逆地理编码查询
	 */
	private void getAddressInfoByLatLong(double latitude, double longitude) {
		// A new GeocodeSearch is made per call; the query covers a 3000-unit radius in AMap
		// coordinates, and results arrive in geocodeListener.
		GeocodeSearch geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 3000, GeocodeSearch.AMAP));
		// 设置回调监听器
		geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
	}

	/**
	 * 获取定位的option对象封装的初始化参数
	 * @return 一个设置了定位参数的option对象
	 */
	private AMapLocationClientOption getDefaultOption() {
		// Built once and cached, so later calls return the same configured option object.
		if(locationOption == null) {
			locationOption = new AMapLocationClientOption();
			/**
			 * 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式,Hight_Accuracy是高精度模式
			 */
			locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);

			/**
			 * 设置是否优先返回GPS定位结果，如果30秒内GPS没有返回定位结果则进行网络定位
			 * 注意：只有在高精度模式下的单次定位有效，其他方式无效
			 */
			locationOption.setGpsFirst(false);

			/**
			 * 设置发送定位请求的时间间隔,最小值为1000，如果小于1000，按照1000算
			 */
			locationOption.setInterval(2000);

			/**
			 * 设置是否返回地址信息（默认返回地址信息）
			 */
			locationOption.setNeedAddress(true);

			/**
			 * 设置是否只定位一次,默认为false
			 */
			locationOption.setOnceLocation(false);

			/**
			 * 设置是否强制刷新WIFI，默认为强制刷新
			 */
			locationOption.setWifiScan(true);

			/**
			 * 设置定位请求超时时间，默认为30秒
			 */
			locationOption.setHttpTimeOut(30000);

			// Allows mock locations to be accepted as fixes.
			locationOption.setMockEnable(true);

			locationOption.setOnceLocationLatest(false);
			// Static setter, so the HTTP protocol applies to every location client in the process,
			// not only this option.
			AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);
			/**
			 * 设置是否开启传感器采集
			 */
			locationOption.setSensorEnable(false);
		}
		return locationOption;

	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// Created lazily on the first startLocation; later calls reuse the client and its
		// listener.
		if(locationClient == null) {
			//初始化client
			locationClient = new AMapLocationClient(this.getApplicationContext());
			//设置定位参数
			locationClient.setLocationOption(getDefaultOption());
			// 设置定位监听
			locationClient.setLocationListener(locationListener);
		}
	}

	/**
	 * Skipped silently when the map is not yet obtained; uses the stored zoomLevel rather than the
	 * current one.
	 */
	private void moveMapCamera(double latitude, double longitude) {
		// 按照地图级别去重新设置地图层级
		if(aMap != null) {
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLevel));
		}
	}

	/**
	 * 刷新位置经纬度
	 */
	private void refleshLocationMark(double latitude, double longitude) {
		// Marker created once with the blue icon at the first position, then only repositioned.
		if(locationMarker == null) {
			locationMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.location_blue)))
					.draggable(true)
			);
		}
		locationMarker.setPosition(new LatLng(latitude, longitude));
		aMap.invalidate();
	}

	/**
	 * 刷新经纬度
	 */
	private void refleshMark(double latitude, double longitude) {
		// Search-result marker drawn with a transparent icon, so it has no visible image; created
		// once, then moved.
		if(searchMarker == null) {
			searchMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), android.R.color.transparent)))
					.draggable(true)
			);
		}
		searchMarker.setPosition(new LatLng(latitude, longitude));
		aMap.invalidate();
	}

	/**
	 * 刷新经纬度
	 */
	private void refleshSelectByListMark(double latitude, double longitude) {
		// Moves the pin to the given point and makes it visible again after the camera-finish
		// handler hid it.
		if(pinMarker == null) {
			pinMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pin)))
					.draggable(true)
			);

		}
		pinMarker.setPosition(new LatLng(latitude, longitude));
		if(pinMarker.isVisible() == false) {
			pinMarker.setVisible(true);
		}

		aMap.invalidate();
		// The locate button is shown selected only when the pin sits exactly on the current fix,
		// or when there is no fix yet. For example, a pin at a list item 1 m away clears the
		// selection.
		locateButton.setSelected(true);
		if(currentLocation != null && (currentLocation.getLatitude() != latitude || currentLocation.getLongitude() != longitude)) {
			locateButton.setSelected(false);
		}
	}

	/**
	 * 清理删除Marker
	 */
	private void removeMarksFromMap() {
		// Removes only on-screen markers whose attached object prints as "tag"; all other markers
		// stay.
		List<Marker> markers = aMap.getMapScreenMarkers();
		for (Marker marker : markers) {
			if(marker.getObject() != null && marker.getObject().toString().equals("tag")) {
				marker.remove();
			}
		}
	}


	/**
	 * 播放pin跳动动画
	 */
	private void startTransAnimator() {
		// Playing only when not already running keeps rapid camera stops from restarting the
		// bounce midway. Does nothing before onSetListensers has created the animator.
		if(pinAnimator != null && pinAnimator.isRunning() == false) {
			pinAnimator.start();
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// 停止定位
		if(locationClient != null) {
			locationClient.stopLocation();
		}
	}


	/**
	 * 开始poi搜索  
	 */
	protected void doSearchQuery(boolean refresh, String keyWord, String city, LatLonPoint latLonPoint) {
		// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		poiQuery = new PoiSearch.Query(keyWord, "", city);
		// 设置每页最多返回多少条poiitem
		poiQuery.setPageSize(30);

		//设置查询页码
		if (refresh) {
			// A refresh restarts at page 0; otherwise the next page is requested. With totalPages
			// 0 before any result, a non-refresh call moves to page 1 and returns below.
			currentPage = 0;
		} else {
			currentPage += 1;
		}
		// The page counter has already advanced when this early return runs, and no search is
		// started.
		if (currentPage > totalPages) {
			return;
		}
		poiQuery.setPageNum(currentPage);
		//构造 PoiSearch 对象
		poiSearch = new PoiSearch(this, poiQuery);
		// Must be set before the search runs, because the shared listener reads it when the result
		// arrives.
		poiSearchListener.IsReflsh(refresh);
		//设置监听
		poiSearch.setOnPoiSearchListener(poiSearchListener);
		//根据中心点坐标来搜索周边POI
		if (latLonPoint != null) {
			// 设置搜索区域为以LatLonPoint为圆心，其周围10000米范围
			poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 10000, true));
		}
		//开始搜索
		poiSearch.searchPOIAsyn();

		// The list empties and the spinner shows at once; onPoiSearched hides the spinner when the
		// response comes.
		progressBar.setVisibility(View.VISIBLE);
		poiAdapter.setList(new ArrayList<PoiItem>());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// A returned POI recentres the screen: it runs a search around it in the fix's city,
			// moves the camera there, and places the search marker. Without a fix,
			// currentLocation.getCity() throws and the catch skips the rest.
			if (REQUEST_POI_SEARCH == requestCode) {
				try {
					selectedPoi = (PoiItem) data.getParcelableExtra("poi_search");
					if (selectedPoi != null) {
						mapMovedByUser = false;
						doSearchQuery(true, searchKeyword, currentLocation.getCity(), selectedPoi.getLatLonPoint());
						moveMapCamera(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude());
						removeMarksFromMap();
						refleshMark(selectedPoi.getLatLonPoint().getLatitude(), selectedPoi.getLatLonPoint().getLongitude());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Checked outside the data null test, because returning from GPS settings usually carries
		// no data.
		if(requestCode == REQUEST_GPS_SETTINGS){
			startLocation();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			// Sends an empty result (a blank item at 0,0); any exception is ignored.
			setResultAndFinish(null);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mapView is dereferenced right after super.onCreate, so the view must already be found by
		// then.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        stopLocation();
		mapView.onDestroy();
		// References are dropped after the map is destroyed; the location client is stopped and
		// then destroyed last.
		if (poiSearch != null) {
			poiSearch = null;
		}
        if (gson != null) {
            gson = null;
        }
		if(null != locationClient){
			locationClient.onDestroy();
		}
	}

	@Override
	public void onFindViews() {
		mapView = findViewById(R.id.mvMap);
		locationListView = findViewById(R.id.lvLocation);
		myLocationLayout = findViewById(R.id.layMyLocation);
		locateButton = findViewById(R.id.ivMyLocation);
		searchLayout =  findViewById(R.id.layMapSearch);
		// The layout hides the search bar for the show-a-place screen; the place picker shows it.
		searchLayout.setVisibility(View.VISIBLE);
		searchEdit = findViewById(R.id.et_search);
		cancelSearchText = findViewById(R.id.tv_cancel_search);
		progressBar = findViewById(R.id.pb_progress);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();// 必须重写
	}

	@Override
	public void onPostLoad() {
		getTitleBar().setTitleText(R.string.oa_map_location);
		if (currentLocation != null) {
			doWhenLocationSucess();
		} else {
			// With GPS off, a dialog offers the settings screen, whose return restarts location
			// through REQUEST_GPS_SETTINGS; the other listener starts location without GPS.
			if (PhoneTools.isGPSOn(this) == false) {
				showDialog("", getString(R.string.oa_gps_tipscontent), getString(R.string.oa_open), "", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						UIHelper.goGPSSettingActivity(AMapLocationActivity.this, REQUEST_GPS_SETTINGS);

					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startLocation();
					}
				});

			} else {
				startLocation();
			}
		}
	}

	@Override
	public void onPreLoad() {
		// Coordinates default to 0, which the 30-second check in startLocation treats as "no fix
		// yet".
		targetLatitude = getIntent().getDoubleExtra("lat", 0);
		targetLongitude = getIntent().getDoubleExtra("lng", 0);
		canRefresh = getIntent().getBooleanExtra("can_refresh", false);
		poiSearchMode = getIntent().getBooleanExtra("poi_search",false);
		address = getIntent().getStringExtra("adr");
		errorCode = getIntent().getIntExtra("error",0);
		tag = getIntent().getStringExtra("tag");
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();// 此方法必须重写
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onSetContentView() {
		setMainContentView(R.layout.oa_navi_map_location);
	}

	@Override
	public void onSetListensers() {
		// MAP
		aMap = mapView.getMap();
		// Built-in zoom, locate and scale controls are hidden; the screen supplies its own locate
		// button.
		uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setScaleControlsEnabled(false);
		aMap.setMyLocationEnabled(true);

		// Poi list
		poiItems = new ArrayList<PoiItem>();
		// The adapter starts empty; nothing shows until a search or geocode callback calls
		// setList.
		poiAdapter = new ListAdapter(this);
		// Listview
		locationListView.setAdapter(poiAdapter);
		gson = new Gson();
		if(pinMarker == null) {
			// The pin first appears at the intent's target coordinates, 0,0 when none were passed.
			pinMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(targetLatitude, targetLongitude))
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pin)))
							.draggable(true)
			);
		}

		//pin 切换动画
		pinAnimator = ObjectAnimator.ofFloat(pinMarker, "translationY", new float[]{0, -80, 0});
		// The pin rises 80 px and drops back over 800 ms.
		pinAnimator.setDuration(800);

		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {

			}

			@Override
			public void onCameraChangeFinish(CameraPosition position) {
				// Reacts only to user movement after a fix. It saves the zoom, hides the pin,
				// reverse-geocodes the new centre, bounces the pin and re-shows it at the centre.
				if(currentLocation != null && position != null && mapMovedByUser) {
					zoomLevel = position.zoom;
					if(pinMarker != null) pinMarker.setVisible(false);
					getAddressInfoByLatLong(position.target.latitude, position.target.longitude);
					startTransAnimator();
					removeMarksFromMap();//去除POI
					refleshSelectByListMark(position.target.latitude, position.target.longitude);
				}
				// After a camera move made by the code, this arms the flag so the next camera stop
				// is handled as user movement.
				if(mapMovedByUser == false) {
					mapMovedByUser = true;
				}
			}
		});

		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				mapMovedByUser = true;
			}
		});

		poiSearchListener = new onPoiSearchLintener();
		// A successful reverse geocode replaces the whole list with the geocoded centre first,
		// then the nearby POIs from the result, and selects row 0.
		geocodeListener = new OnGeocodeSearchListener() {

			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				if (rCode == RESULT_SUCCESS_CODE && result != null) {
					selectedPoi = changeToPoiItem(result);
					if (poiItems != null) poiItems.clear();
					poiItems.addAll(result.getRegeocodeAddress().getPois());
					if (selectedPoi != null) poiItems.add(0, selectedPoi);
					poiAdapter.setList(poiItems);
					poiAdapter.setSelectPosition(0);
					locationListView.smoothScrollToPosition(0);
				}
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		};


		// 声明mLocationListener对象
		// 定位结果回调
		locationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// The client is stopped on the first callback, error or not, so each startLocation
				// yields at most one fix. A failed fix is only logged; the 30-second dialog in
				// startLocation offers the retry.
				if (location != null) {
					try {
                        stopLocation();
						if (location.getErrorCode() == 0) {
                            currentLocation = location;
							// Updating the target coordinates here clears the 30-second "no fix"
							// check in startLocation.
							targetLongitude = location.getLongitude();
							targetLatitude = location.getLatitude();
							//搜索附近地点，刷新位置图标
							doWhenLocationSucess();
						} else {
							logger.e("AmapError", "location Error, ErrCode:"
									+ location.getErrorCode() + ", errInfo:"
									+ location.getErrorInfo());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		locationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 点击poi列表，地图移动到该点
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				logger.d("listview->onItemClick");
				try {
					mapMovedByUser = false;
					// Clearing the flag first stops the camera move from triggering a reverse
					// geocode, which would replace the list the user just picked from.
					moveMapCamera(poiItems.get(position).getLatLonPoint().getLatitude(), poiItems.get(position).getLatLonPoint().getLongitude());
					removeMarksFromMap();
					refleshSelectByListMark(poiItems.get(position).getLatLonPoint().getLatitude(), poiItems.get(position).getLatLonPoint().getLongitude());

					poiAdapter.setSelectPosition(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The locate button recentres on the last fix, whatever has happened since.
		myLocationLayout.setVisibility(View.VISIBLE);
		locateButton.setVisibility(View.VISIBLE);
		locateButton.setImageResource(R.drawable.selector_locate_icon);
		locateButton.setSelected(true);
		locateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//定位到自定位点
				doWhenLocationSucess();
			}
		});

		getTitleBar().getLogoView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					setResultAndFinish(null);
				} catch (Exception e) {

				}
			}
		});

		// 新增点按钮设置
		if (canRefresh) {
			// Only the OK button of the inflated title-bar view is used; the refresh button is
			// hidden right after being wired.
			View rightButton = layoutInflater.inflate(R.layout.oa_map_titlebar, null);
			ImageButton refleshButton = rightButton.findViewById(R.id.btnRefresh);
			refleshButton.setVisibility(View.VISIBLE);
			refleshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			rightButton.findViewById(R.id.btnRefresh).setVisibility(View.GONE);
			TextView btnOk = rightButton.findViewById(R.id.btnProblem);
			btnOk.setPadding(ViewUtil.dip2px(this, 15), 0, ViewUtil.dip2px(this, 10), 0);
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText(getString(R.string.oa_ok));
			btnOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returns the selected row. With no selection the index is -1, which is raised
					// to 0, so the first row (usually the fix or geocoded centre) is sent.
					if (poiItems != null && poiItems.size() > 0 && poiAdapter != null) {
						int index = poiAdapter.getSelectPositon();
						if(index < 0) {
							index = 0;
						} else if(index > poiItems.size()) {
							index = poiItems.size();
						}
						PoiItem selectedPoiItem = poiItems.get(index);
						logger.d("发送：" + selectedPoiItem.getTitle() + "  " + selectedPoiItem.getSnippet() + "  纬度：" + selectedPoiItem.getLatLonPoint().getLatitude() + "  经度：" + selectedPoiItem.getLatLonPoint().getLongitude());
						try {
							setResultAndFinish(selectedPoiItem);
						} catch (Exception e) {

						}
					}
				}
			});
			setRightView(rightButton);
		}

		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				logger.d( "Search location go:" + s);
				// Each keystroke starts a new refresh search with no city and no bound. Results
				// from earlier keystrokes are dropped in onPoiSearched because their query no
				// longer equals poiQuery.
				doSearchQuery(true, s.toString(), null, null);
				removeMarksFromMap();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logger.d("Search click");
				// The first click enters search mode: the cancel link shows and the field is
				// cleared and left-aligned. While in this mode, refresh results do not get
				// selectedPoi prepended.
				if (cancelSearchText.getVisibility() == View.GONE) {
					cancelSearchText.setVisibility(View.VISIBLE);
					searchEdit.setBackgroundResource(R.drawable.input_box_2);
					searchEdit.setText("");
					searchEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				}
			}
		});

		cancelSearchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				logger.d("Search Cancel click");
				// Leaving search mode restores the centred field style and recentres on the last
				// fix.
				if (cancelSearchText.getVisibility() != View.GONE) {
					searchEdit.setText("");
					searchEdit.setBackgroundResource(R.drawable.shape_stroke_1px_solid_bgmain_1);
					searchEdit.setGravity(Gravity.CENTER);
					cancelSearchText.setVisibility(View.GONE);
					doWhenLocationSucess();
				}
			}
		});

	}

	/**
	 * 终止并退出当前界面
	 */
	public void setResultAndFinish(PoiItem poiItem) {
		// A null selection becomes a blank item at 0,0 so the extras below can always be read.
		if (poiItem == null) {
			poiItem = new PoiItem("", new LatLonPoint(0, 0), "", "");
			poiItem.setAdName("");
		}
		// The result is written into the launching intent itself, which is then returned.
		Intent intent = getIntent();
		String district = "";
		String snippet = "";
		try{
			// The literal text "null" is stripped from district and snippet; for example, "Xnull"
			// becomes "X". Empty values stay "".
			if(!TextUtils.isEmpty(poiItem.getAdName())) {
				district = poiItem.getAdName().replaceAll("null","");
			}
			if(!TextUtils.isEmpty(poiItem.getSnippet())) {
				snippet = poiItem.getSnippet().replaceAll("null","");
			}
		}catch (Exception e){
		}
		intent.putExtra("adr", snippet);

		intent.putExtra("lat", poiItem.getLatLonPoint().getLatitude());
		intent.putExtra("lng", poiItem.getLatLonPoint().getLongitude());
		intent.putExtra("name", poiItem.getTitle());
		intent.putExtra("Province", poiItem.getProvinceName());
		intent.putExtra("city", poiItem.getCityName());
		intent.putExtra("Postcode", poiItem.getPostcode());
		intent.putExtra("district", district);
		intent.putExtra("tag", tag);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void startLocation() {
		// The client must exist before the permission check because the last step uses it.
		initLocation();
		// When the coarse-location permission is missing, it is requested and this call returns;
		// the grant callback re-enters startLocation.
		if (PermissionUtil.shouldAskPermissions()) {
			if (!PermissionUtil.hasPermissions(AMapLocationActivity.this, requiredPermissions)) {
				PermissionUtil.requestPermissions(AMapLocationActivity.this, new PermissionUtil.PermissionListener() {
					@Override
					public void OnAllowed(List<String> permissions) {
						//权限请求成功
						logger.d(ActivityBase.class.getSimpleName(), "OnAllowed data at:" + JSONUtils.toJson(permissions));
						startLocation();
					}
				}, requiredPermissions);
				return;
			}
		}
		locationClient.startLocation();

		// Every call posts its own 30-second check, so repeated retries each schedule another
		// dialog check.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A fix is still missing if either target coordinate is exactly 0 or no location
				// has arrived; the dialog is skipped once the activity is finishing.
				if (targetLatitude == 0 || targetLongitude == 0 || currentLocation == null) {
					if(isFinishing()) {
						return;
					}
					try {
						showDialog(getString(R.string.oa_tips), getString(R.string.oa_map_location_current_fail), getString(R.string.oa_try_again), getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										startLocation();
									}
								},
								null);
					}catch (Exception e) {
						logger.e(ActivityBase.class.getSimpleName() + ".startLocation.err at:" + e.getMessage());
					}
				}
			}
		}, 30000);
	}

	/**
	 * Converts a location fix into a PoiItem. The name falls back from description to POI name to
	 * street, and then to a placeholder. The building id becomes the item id and the street fills
	 * the business area. A null fix, or any exception, gives null.
	 */
	public static PoiItem changeToPoiItem(AMapLocation location) {
		if (location != null) {
			try {
				String name = location.getDescription();
				if(TextUtils.isEmpty(name)) {
					name = location.getPoiName();
				}
				if(TextUtils.isEmpty(name)) {
					name = location.getStreet();
				}
				if(TextUtils.isEmpty(name)) {
					name = "[位置]";
				}
				PoiItem poiItem = new PoiItem(location.getBuildingId(),
						new LatLonPoint(location.getLatitude(), location.getLongitude()),
						name,
						location.getAddress());
				poiItem.setAdCode(location.getAdCode());
				poiItem.setAdName(location.getDistrict());
				poiItem.setBusinessArea(location.getStreet());
				poiItem.setCityCode(location.getCityCode());
				poiItem.setCityName(location.getCity());
				poiItem.setProvinceName(location.getProvince());
				return poiItem;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

    /**
     * Shows title and snippet rows with a checkbox on the single selected row. It copies each list
     * passed to setList into its own list.
     */
    private class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<PoiItem> items;
		/**
		 * -1 means no row is selected; every setList resets it to this value.
		 */
		private int selectedPosition = -1;

		public ListAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			items = new ArrayList<PoiItem>();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public int getSelectPositon() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused, with their subviews cached in a ViewHolder
			// tag.
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.activity_map_location_item, null);
				holder.nameView = view.findViewById(R.id.tvName);
				holder.detailView = view.findViewById(R.id.tvDetail);
				holder.checkBox = view.findViewById(R.id.checkBox);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			PoiItem poi = items.get(position);
			if (position == selectedPosition) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			holder.nameView.setText(poi.getTitle());
			holder.detailView.setText(poi.getSnippet());
			return view;
		}

		/**
		 * Copies the caller's list, so clearing the caller's list later does not change the rows
		 * until setList is called again.
		 */
		public void setList(List<PoiItem> poiList) {
			items.clear();
			items.addAll(poiList);
			selectedPosition = -1;
			notifyDataSetChanged();
		}

		/**
		 * Only one row can be checked; the whole list is redrawn to move the check.
		 */
		public void setSelectPosition(int position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView nameView;
			TextView detailView;
			CheckBox checkBox;
		}

	}

	/**
	 * Handles every POI search result. It records the page count and, for the latest query only,
	 * appends results to poiItems and selects row 0.
	 */
	class onPoiSearchLintener implements OnPoiSearchListener {


		/**
		 * Set by doSearchQuery before each search; it decides whether the next result clears the
		 * list or adds a page.
		 */
		private boolean refresh;

		public void IsReflsh(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		public void onPoiItemSearched(PoiItem item, int rcode) {

		}

		/**
		 * POI信息查询回调方法
		 */
		@Override
		public void onPoiSearched(PoiResult result, int rcode) {
			logger.d("Search PoiResult " + rcode + " result:" + JSONUtils.toJson(result));
			progressBar.setVisibility(View.GONE);
			// Failed or empty responses only hide the spinner; the list stays as doSearchQuery
			// left it.
			if (rcode == RESULT_SUCCESS_CODE && result != null && result.getQuery() != null) { // 搜索poi的结果
				totalPages = result.getPageCount(); // 总页数
				// Query equality filters out responses from superseded searches, such as earlier
				// keystrokes.
				if (result.getQuery().equals(poiQuery)) { // 是否是同一条
					// 如果不是同一条，则不刷新列表
					if (refresh && poiItems != null) {
						poiItems.clear();
						// The fix or geocoded centre leads the list only outside search mode, when
						// the cancel link is hidden.
						if (selectedPoi != null &&  cancelSearchText.getVisibility() == View.GONE) {
							poiItems.add(0, selectedPoi);
						}
					}
					poiItems.addAll(result.getPois());
					if(poiAdapter != null) {
						// setList resets the selection to -1, so row 0 is then selected
						// explicitly.
						poiAdapter.setList(poiItems);
						poiAdapter.setSelectPosition(0);
						locationListView.smoothScrollToPosition(0);
					}

				}
			}
		}
	}
}
