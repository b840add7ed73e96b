/*
 * Shows a position on an AMap map and, in picking mode, lists nearby places for the user to choose
 * from. onPreLoad reads the intent extras and builds a keyword place query. onSetListensers
 * attaches the location listener and switches between the place list and an address display.
 * onPostLoad either marks the given coordinates or starts locating, after GPS and permission
 * prompts where needed. A network location fix moves the marker and searches a 2000 m circle; the
 * results fill poiItems, which the adapter and the click handler share, and tapping an item
 * returns it through the launching intent.
 */
package cn.oa.android.support.app.map;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.util.UIHelper;
import cn.oa.android.support.app.view.CircularImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.List;

public class NaviMapLocationActivity extends ActivityBase implements
        PoiSearch.OnPoiSearchListener {
    /**
     * Result code a place search must report for onPoiSearched to use its results; any other code
     * leaves the list unchanged.
     */
    public static final int RESULT_POI_OK = 1000;
    /**
     * Request code for the choose-type screen opened from the title-bar problem button; an OK
     * result from it finishes this screen with RESULT_OK.
     */
    public static final int REQUEST_CHOOSE_TYPE = 159;

    /**
     * Request code for the GPS settings screen; when it returns, locating is attempted again
     * whatever its result code.
     */
    private static final int REQUEST_GPS_SETTINGS = 0x7a;
    /**
     * Permissions checked, and requested if missing, before locating; only coarse location is
     * asked for.
     */
    protected String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Places shown by the list, created in onPreLoad, filled by onPoiSearched and read by the
     * adapter and the item click handler.
     */
    private List<PoiItem> poiItems;

    private AppContextBase appContext = AppContextBase.getInstance();

    private MapView mapView;
    private AMap aMap;
    private ListView resultList;
    private LinearLayout locationLayout;
    private TextView locationText;
    private TextView errorText;
    private ListAdapter adapter;
    private Marker marker;

    /**
     * Radius in metres of the circle around the marker that is searched for places.
     */
    private int searchRadius = 2000;
    private String searchKeyword = "大厦|路";
    private PoiSearch poiSearch;
    private PoiSearch.Query query;

    private String address;
    private int errorCode;

    /**
     * From the poi_search extra: true shows the place list for picking, false shows only the
     * address text and any error code.
     */
    private boolean poiSearchMode;
    /**
     * Set when a network location fix arrives, so that the next matching search result puts the
     * current address first in the list; cleared once used.
     */
    private boolean locationPending;
    /**
     * From the can_refresh extra: adds the problem button to the title bar and makes onDestroy
     * detach the location listener.
     */
    private boolean canRefresh;

    /**
     * Position being shown; 0 in either value counts as unknown, which makes onPostLoad start
     * locating and makes the 30-second check in startLocation offer a retry.
     */
    private double latitude, longitude;

    /**
     * Marker icon: the pin drawable by default, or rendered from the user's avatar view when a
     * logo is set; recycled in onDestroy.
     */
    private BitmapDescriptor markerIcon;

    private String tag;
    private String currentAddress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view must get each lifecycle call to manage its own state; onPause, onResume,
        // onSaveInstanceState and onDestroy forward to it likewise.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The listener is detached only when can_refresh was passed, before the shared location
        // service is destroyed.
        if (canRefresh) {
            getAppContext().getMapLocation().setLocationListener(null);
        }

        mapView.onDestroy();
        markerIcon.recycle();
        getAppContext().getMapLocation().onDestroy();
        dismissLoadDialog();
        super.onDestroy();

    }

    @Override
    public void onFindViews() {

        mapView = findViewById(R.id.mvMap);
        aMap=mapView.getMap();

        resultList = findViewById(R.id.lvLocation);
        locationLayout = findViewById(R.id.layLocation);
        locationText = findViewById(R.id.tvLocation);
        errorText = findViewById(R.id.tvError);

        // With a logo, the marker is a circular avatar view rendered into a bitmap descriptor;
        // otherwise it is the plain pin.
        if (!TextUtils.isEmpty(appContext.getCurrUserInfo().getLogo())) {
            View view = LayoutInflater.from(NaviMapLocationActivity.this).inflate(R.layout.oa_baidu_map_location_avatar, null);
            CircularImageView avatar = view.findViewById(R.id.ivLocAvatar);
            avatar.setCircularMode(true);
            appContext.getFinalBitmap().display(avatar, appContext.getCurrUserInfo().getLogo());
            markerIcon = BitmapDescriptorFactory.fromView(view);
        } else {
            markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin);
        }

    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Results arriving after the screen has started finishing are dropped, along with the
        // loading dialog handling.
        if (isFinishing()) {
            return;
        }
        dismissLoadDialog();
        if (result != null && result.getQuery() != null&&rcode==RESULT_POI_OK) {// 搜索poi的结果
            // Results belonging to any other query object are ignored, so only this screen's query
            // updates the list.
            if (result.getQuery().equals(query)) {// 是否是同一条
                ArrayList<PoiItem> poiItems = result.getPois();

                // The list is replaced rather than appended to, so each search shows only its own
                // page of up to 20 places.
                this.poiItems.clear();
                this.poiItems.addAll(poiItems);
                // Example: a network fix with address A sets locationPending; the search it
                // triggers then shows A at position 0 followed by the found places, and the flag
                // is cleared so later searches do not add A again.
                if (locationPending) {
                    LatLonPoint point = new LatLonPoint(latitude, longitude);
                    // Synthetic item: its id is the current time in milliseconds, it has no title,
                    // and its snippet is the current address, which is the text the adapter
                    // displays.
                    PoiItem poiItem = new PoiItem("" + System.currentTimeMillis(), point, "", currentAddress);
                    this.poiItems.add(0, poiItem);
                    locationPending = false;
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPostLoad() {

        // Coordinates passed in are used directly; if either one is 0 the device is located
        // instead.
        if (latitude != 0 && longitude != 0) {
            LatLng latLng = new LatLng(latitude, longitude);
            addOverLay(latLng);
            // Only picking mode searches for nearby places around coordinates that were passed in.
            if (poiSearchMode) {
                showLoadDialog(0);
                searchNearby(latLng);
            }
        } else {
            // With GPS off, the user may open the GPS settings (locating then resumes in
            // onActivityResult) or use the other button to locate anyway.
            if (PhoneTools.isGPSOn(this)) {
                doStartLocation();
            }else {
                showDialog("", getString(R.string.oa_gps_tipscontent), getString(R.string.oa_open), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UIHelper.goGPSSettingActivity(NaviMapLocationActivity.this,REQUEST_GPS_SETTINGS);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doStartLocation();
                    }
                });

            }
        }
    }



    @Override
    public void onPreLoad() {
        // Default icon; onFindViews may replace it with the avatar.
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin);

        poiItems = new ArrayList<PoiItem>();
        // Keyword query with no type and no city limit; searchNearby later narrows the area to a
        // circle around a point.
        query = new PoiSearch.Query(searchKeyword, "", "");  // 第一个参数表示搜索字符串，第二个参数表示poi搜索类型 第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);

        // Missing lat or lng extras default to 0, which onPostLoad treats as no position.
        latitude = getIntent().getDoubleExtra("lat", 0);
        longitude = getIntent().getDoubleExtra("lng", 0);
        canRefresh = getIntent().getBooleanExtra("can_refresh", false);
        poiSearchMode = getIntent().getBooleanExtra("poi_search", false);
        address = getIntent().getStringExtra("adr");
        // A positive error code is shown below the address in display mode.
        errorCode = getIntent().getIntExtra("error", 0);
        tag = getIntent().getStringExtra("tag");
        // With can_refresh, the refresh button is hidden and the problem button shown, opening the
        // choose-type screen with REQUEST_CHOOSE_TYPE.
        if (canRefresh) {
            View titleBarView = layoutInflater.inflate(R.layout.oa_map_titlebar, null);
            titleBarView.findViewById(R.id.btnRefresh).setVisibility(View.GONE);
            TextView problemView = titleBarView.findViewById(R.id.btnProblem);
            // Left padding of 15 dp and right padding of 10 dp, converted to pixels for this
            // display.
            problemView.setPadding(ViewUtil.dip2px(this, 15), 0, ViewUtil.dip2px(this, 10), 0);
            problemView.setVisibility(View.VISIBLE);
            problemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UIHelper.goChooseTypeActivity(NaviMapLocationActivity.this, 1, REQUEST_CHOOSE_TYPE);
                }
            });

            setRightView(titleBarView);
        }

        // Prepares the shared location service that this screen later starts, stops and destroys.
        getAppContext().getMapLocation().init();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        mapView.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.oa_navi_map_location);
    }

    @Override
    public void onSetListensers() {
        // The map's own my-location button is hidden while its location layer stays on.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);

        // Fixes from the shared location service go to locationListener, which moves the marker
        // and searches nearby.
        getAppContext().getMapLocation().setLocationListener(locationListener);

        adapter = new ListAdapter(this);
        resultList.setAdapter(adapter);

        // Picking mode shows the list and returns the tapped place; display mode shows the passed
        // address and, if error is positive, the formatted error message.
        if (poiSearchMode) {
            getTitleBar().setTitleText(R.string.oa_map_location_select);
            resultList.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.GONE);
            resultList.setOnItemClickListener(itemClickListener);
        } else {
            getTitleBar().setTitleText(R.string.oa_map_location);
            resultList.setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(address);
            if (errorCode > 0) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(String.format(getString(R.string.oa_map_location_error), errorCode));
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Locating stops whenever the screen is no longer visible.
        getAppContext().getMapLocation().stop();
    }

    private void addOverLay(LatLng latLng) {
        // Only one marker exists at a time: the previous one is removed before the new one is
        // added.
        if (marker != null) {
            marker.remove();
        }

        // Anchor (0.5, 1.0) places the icon's bottom centre on the position, so the pin's tip
        // marks the spot.
        marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).icon(markerIcon).position(latLng));
        marker.showInfoWindow();

        // The camera jumps to the new position at zoom level 17.
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 17.0f);
        aMap.moveCamera(center);

    }

    private void doStartLocation(){
        // Permission is requested only where runtime permissions apply and coarse location is
        // missing, after a dialog explains why. Agreeing requests it, and
        // AllowedPermissionListener starts locating once it is granted; the disagree button has no
        // listener.
        if(PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(this, permissions)){
            showDialog(getResources().getString(R.string.oa_permission_tips), getResources().getString(R.string.oa_message_permission_locaton), getResources().getString(R.string.oa_agree), getResources().getString(R.string.oa_disagree),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtil.requestPermissions(NaviMapLocationActivity.this,
                                    new AllowedPermissionListener(NaviMapLocationActivity.this), permissions);
                        }
                    },null);
        }else{
            startLocation(true);
        }
    }

    private void searchNearby(LatLng latLng) {
        LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);

        // The search area is a circle of searchRadius (2000 m) around the point; the answer
        // arrives asynchronously in onPoiSearched on this listener.
        poiSearch.setBound(new PoiSearch.SearchBound(point, searchRadius, true));
        poiSearch.searchPOIAsyn();
    }

    /**
     * Rows of poiItems, each a single text view showing the place's snippet; the item id is simply
     * the position.
     */
    private class ListAdapter extends BaseAdapter {
        LayoutInflater inflater;

        class ViewHolder {
            TextView nameView;
        }

        public ListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return poiItems.size();
        }

        @Override
        public Object getItem(int position) {
            return poiItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and their text view cached in a holder; recycled rows
            // reuse the holder instead of looking the view up again.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.oa_map_location_item, null);
                holder.nameView = convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PoiItem poiItem = poiItems.get(position);
            holder.nameView.setText(poiItem.getSnippet());

            return convertView;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            PoiItem poiItem = poiItems.get(position);
            // Writes the chosen place into the intent that launched this screen and returns it as
            // the OK result.
            Intent intent = getIntent();
            // Empty values become empty strings, and every literal "null" substring is removed;
            // for example a snippet of "null" yields "".
            String district = TextUtils.isEmpty(poiItem.getAdName()) ? "" : poiItem.getAdName().replaceAll("null", "");
            String address = TextUtils.isEmpty(poiItem.getSnippet()) ? "" : poiItem.getSnippet().replaceAll("null", "");
            // adr is the district followed directly by the address, with no separator.
            intent.putExtra("adr", district + address);
            intent.putExtra("lat", poiItem.getLatLonPoint().getLatitude());
            intent.putExtra("lng", poiItem.getLatLonPoint().getLongitude());
            intent.putExtra("name", poiItem.getTitle());
            intent.putExtra("Province", poiItem.getProvinceName());
            intent.putExtra("city", poiItem.getCityName());
            intent.putExtra("Postcode", poiItem.getPostcode());
            intent.putExtra("district", district);
            // The tag from the launching intent is passed back unchanged.
            intent.putExtra("tag", tag);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Optionally shows the loading dialog, starts the location service, and after 30000 ms offers
     * a retry if no position has arrived. Retrying stops the service and calls this method again,
     * which arms a new 30-second check.
     */
    final void startLocation(boolean showDialog) {
        if (showDialog) {
            locationHandler.sendEmptyMessage(1);
        }
        getAppContext().getMapLocation().start();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The position counts as missing when either coordinate is still 0.
                if (latitude == 0 || longitude == 0) {
                    showDialog(getString(R.string.oa_tips), getString(R.string.oa_map_location_current_fail), getString(R.string.oa_try_again), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getAppContext().getMapLocation().stop();
                            startLocation(true);
                        }
                    },null);
                }
            }
        }, 30000);
    }

    /**
     * Message what 1 shows the loading dialog and what 2 dismisses it; other values do nothing.
     */
    private Handler locationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    showLoadDialog("正在获取位置....");
                    break;
                case 2:
                    dismissLoadDialog();
                    break;
            }
        }
    };

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onReceiveLocation(LocationInfo location) {
            logger.d("ActivityBase", "location:" + JSONUtils.toJson(location));
            if (isFinishing()) {
                return;
            }

            // Only network-type fixes are used; other fix types are logged and ignored, and the
            // service keeps running.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                dismissLoadDialog();
                // One fix is enough: the loading dialog closes, the service stops, and the stored
                // coordinates are what the 30-second check in startLocation reads.
                getAppContext().getMapLocation().stop();

                locationPending = true;
                currentAddress = location.getAddress();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LatLng latLng = new LatLng(latitude, longitude);
                addOverLay(latLng);
                // A search runs here in both modes; its results fill the list, which is visible
                // only in picking mode.
                searchNearby(latLng);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //页面跳转
        if (requestCode == REQUEST_CHOOSE_TYPE && resultCode == Activity.RESULT_OK) {
            // An OK result from choose-type passes RESULT_OK up without data and closes this
            // screen.
            setResult(Activity.RESULT_OK);
            finish();
        }
        // Returning from the GPS settings retries locating whatever the result code, passing
        // through the permission check again.
        if(requestCode==REQUEST_GPS_SETTINGS){
            doStartLocation();
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {

    }

}
