/*
 * Gets the device location through either the AMap or the Baidu SDK and delivers it as a listener
 * callback or an event-bus event. The static path runs GetMyLocation, then the StartLocation
 * permission check, then startLocation. It resets the shared latitude and longitude to -1 and
 * registers a listener on the application's map location that stores a fix and posts
 * MyLocationEvent. If the coordinates are still -1 after 15 seconds, it offers a retry. The
 * instance path sets SDK options in the constructor. setLocationListener, startLocation and
 * stopLocation each pick the SDK by comparing e with MapVendor.Baidu, and by default they stop
 * after the first callback.
 */
package cn.oa.android.app.component.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.types.event.MyLocationEvent;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.map.LocationInfo;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PermissionUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.List;

public class MapUtil extends cn.oa.android.support.app.util.MapUtil {
    /**
     * -1 in either coordinate means no fix yet; the 15-second check and resetLatLng depend on this
     * sentinel.
     */
    static double longitude = -1;
    static double latitude = -1;
    /**
     * Overwritten by each GetMyLocation call, then copied into every success event and into the
     * timeout event's encUrl.
     */
    static String tag = "";

    public static void GetMyLocation(final ActivityBase activity, final boolean showdialog, String myTag) {
        // onDestroy followed by init restarts the shared map location before the new listener is
        // attached.
        AppContextBase.getInstance().getMapLocation().onDestroy();
        AppContextBase.getInstance().getMapLocation().init();
        MapUtil.resetLatLng();
        tag = myTag;

        AppContextBase.getInstance().getMapLocation().setLocationListener(new cn.oa.android.support.app.map.LocationListener() {
            @Override
            public void onReceiveLocation(LocationInfo location) {
                Log.d("location:" + JSONUtils.toJson(location));
                // An event is posted on every callback: MyLocationEvent(3) by default, replaced
                // only when the location type is TypeNetWorkLocation.
                MyLocationEvent event = new MyLocationEvent(3);
                if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    // Updates stop after the first network fix, and storing the coordinates in the
                    // statics is what lets the pending 15-second check see success.
                    AppContextBase.getInstance().getMapLocation().stop();
                    activity.dismissLoadDialog();
                    String address = location.getAddress();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    String province = location.getProvince();
                    String city = location.getCity();
                    String district = location.getDistrict();
                    String street = location.getStreet();
                    String cityCode = location.getAdCode();
                    event = new MyLocationEvent(2,
                            latitude, longitude, address, province, city, district, street, cityCode,tag);
                }
                AppContextBase.getInstance().getEventBus().post(event);
            }
        });
        StartLocation(activity, showdialog);
    }

    private static void StartLocation(final ActivityBase activity, final boolean showdialog) {
        // When runtime permission is needed and not granted, location starts only from OnAllowed;
        // this call supplies no other path, so without approval nothing starts.
        if (PermissionUtil.shouldAskPermissions()
                && !PermissionUtil.hasPermissions(AppContextBase.getInstance(), "android.permission.ACCESS_COARSE_LOCATION")) {
            PermissionUtil.requestPermissions(AppContextBase.getInstance(), new PermissionUtil.PermissionListener() {
                @Override
                public void OnAllowed(List<String> data) {
                    Log.d("OnAllowed data at:" + JSONUtils.toJson(data));
                    startLocation(activity, showdialog);
                }
            }, "android.permission.ACCESS_COARSE_LOCATION");
        } else {
            startLocation(activity, showdialog);
        }
    }

    public static void startLocation(final ActivityBase activity, final boolean showdialog) {
        if (showdialog) {
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, usually the main thread.
            new Handler().post(new Runnable() {
                public void run() {
                    activity.showLoadDialog("正在获取位置....");
                }
            });
        }
        AppContextBase.getInstance().getMapLocation().start();

        //15秒后如果没有获取到经纬度,提示用户
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Each start schedules one check 15000 ms later, and success does not cancel it;
                // the check simply finds the coordinates set. Retry stops the client and calls
                // startLocation again, which schedules a new check. Cancel only stops the client.
                if (latitude == -1 || longitude == -1) {
                    MyLocationEvent event = new MyLocationEvent(3);
                    // The failure event carries tag in encUrl, whereas a success event receives
                    // tag through its constructor.
                    event.encUrl = tag;
                    activity.dismissLoadDialog();
                    AppContextBase.getInstance().getEventBus().post(event);
                    activity.showDialog(activity.getResources().getString(R.string.oa_tips),
                            activity.getResources().getString(R.string.oa_map_location_current_fail),
                            activity.getResources().getString(R.string.oa_try_again),
                            activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppContextBase.getInstance().getMapLocation().stop();
                                    startLocation(activity, showdialog);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppContextBase.getInstance().getMapLocation().stop();
                                }
                            });
                }
            }
        }, 15000);
    }

    /**
     * Note the argument order: longitude comes before latitude. onError receives 101 for the SDK
     * codes handled in setLocationListener.
     */
    public interface LocationListener {
        void onError(int code);

        void onLocationChanged(String result, double longitude, double latitude, Object location);
    }

    public static void resetLatLng() {
        longitude = -1;
        latitude = -1;
    }

    public static void setLatitude(double latitude) {
        MapUtil.latitude = latitude;
    }

    public static void setLongitude(double longitude) {
        MapUtil.longitude = longitude;
    }

    /**
     * Unlike the five-argument constructor, this one sets no location options here.
     */
    public MapUtil(Context context, AMapLocationClient baMapClient, AMapLocationClientOption aMapOption, LocationClient baiduMapClient) {
        super(context, baMapClient, aMapOption, baiduMapClient);
    }

    public void setLocationListener(LocationListener myLocationListener) {
        // Defaults to stopping the SDK after each callback.
        setLocationListener(myLocationListener, true);
    }

    public void setLocationListener(final LocationListener myLocationListener, final boolean hasStop) {
        if (e != AppData.MapVendor.Baidu) {
            b.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Stopping before delivery turns the continuous mode set in the constructor
                    // into a single result per start.
                    if (hasStop)
                        stopLocation();
                    if (myLocationListener != null) {
                        Logger.getLogger().e("高德定位回调:  当前时间: " + DateUtil.getCurrentDate(DateUtil.c));
                        // A null location or a nonzero error code is reported only for code 7, as
                        // onError(101); every other error is dropped with no callback.
                        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                            if (aMapLocation != null && aMapLocation.getErrorCode() == 7) {
                                myLocationListener.onError(101);
                            }
                        } else {
                            myLocationListener.onLocationChanged(aMapLocation.getAddress(), aMapLocation.getLongitude(), aMapLocation.getLatitude(), aMapLocation);
                        }
                    }
                }
            });
        } else {
            // If d is null, no listener is registered and no Baidu result will ever arrive.
            if (d != null) {
                d.registerLocationListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        if (hasStop)
                            stopLocation();
                        // getLocType is read before the listener null check. TypeNetWorkLocation
                        // is treated as success, 62 becomes onError(101), and every other type is
                        // ignored.
                        int errorCode = bdLocation.getLocType();
                        if (myLocationListener != null) {
                            if (errorCode == BDLocation.TypeNetWorkLocation) {
                                myLocationListener.onLocationChanged(bdLocation.getAddrStr(), bdLocation.getLongitude(), bdLocation.getLatitude(), bdLocation);
                            } else if (errorCode == 62) {
                                myLocationListener.onError(101);
                            }
                        }
                    }
                });
            }
        }
    }

    public MapUtil(Context context, AMapLocationClient baMapClient, AMapLocationClientOption aMapOption,
                   LocationClient baiduMapClient, AppData.MapVendor e) {
        super(context, baMapClient, aMapOption, baiduMapClient, e);
        if (e != AppData.MapVendor.Baidu) {
            // Options are applied only when both the option and the client are non-null.
            if (aMapOption != null && baMapClient != null) {
                aMapOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置是否返回地址信息
                aMapOption.setNeedAddress(true);
                // 设置是否只定位一次
                aMapOption.setOnceLocation(false);
                // setOnceLocation(false) asks for repeated updates; setLocationListener's default
                // stop limits delivery to one.
                baMapClient.setLocationOption(aMapOption);
            }

        } else {
            if (baiduMapClient != null) {
                LocationClientOption ClientOption = new LocationClientOption();
                ClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
                ClientOption.setIsNeedAddress(true);
                // Baidu coordinates are requested in "gcj02".
                ClientOption.setCoorType("gcj02");
                baiduMapClient.setLocOption(ClientOption);
            }

        }
    }


    public void startLocation() {
        if (e != AppData.MapVendor.Baidu) {
            // Does nothing when the fields needed by the selected SDK are null.
            if (c != null && b != null) {
                b.startLocation();
            }
        } else {
            if (d != null) {
                d.start();
            }
        }
    }

    public void stopLocation() {
        if (e != AppData.MapVendor.Baidu) {
            // Same null guards as startLocation, so stopping an unconfigured client is a no-op.
            if (c != null && b != null) {
                b.stopLocation();
            }
        } else {
            if (d != null) {
                d.stop();
            }
        }
    }
}
