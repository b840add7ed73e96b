/*
 * Drives a Bluetooth total-station link by wrapping the shared BlueManager in a singleton and
 * turning its search, bond, connect and receive events into string status codes and data lines for
 * one TSBlueManagerDelegate. Callers get the instance with getInstance, set an observer, then call
 * fineNearBlue or refineNearBlue. When no device is held, these register every listener through
 * init() and run the checks in order: Bluetooth enabled, location permissions, then GPS on API 23
 * and above. Only after all of those pass does doScan start a search. connect pairs an unbonded
 * device first, and a successful bond then connects it automatically.
 */
package cn.oa.android.app.component.ble.totalstation;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import cn.oa.android.app.component.ble.bluelib.bean.SearchResult;
import cn.oa.android.app.component.ble.bluelib.listener.OnBondListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnConnectListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnReceiveMessageListener;
import cn.oa.android.app.component.ble.bluelib.listener.OnSearchDeviceListener;
import cn.oa.android.app.component.ble.bluelib.manage.BlueManager;
import cn.oa.android.app.component.util.PhoneTools;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PermissionUtil;
import cn.oa.android.support.app.util.UIHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 蓝牙全站仪管理对象
 */
public class TSBlueManager {

    public void TSBlueManager() {

    }

    /**
     * 枚举状态信息，给APP层显示
     * 错误编码以100结尾
     * 蓝牙搜索为200开头
     * 链接状态为100
     * 配对信息300
     */
    public enum TSBlueManagerState {
        /**
         * 连接中
         */
        CONNECT_START("1000"),
        /**
         * 连接进行中
         */
        CONNECT_DOING("1002"),
        /**
         * 连接中止
         */
        CONNECT_FAILED("1003"),
        /**
         * 连接成功
         */
        CONNECT_SUCCESS("1004"),
        /**
         * 连接出错
         */
        CONNECT_ERR("1100"),
        /**
         * 开始搜索
         */
        SEARCH_START("2001"),
        /**
         * 搜索停止
         */
        SEARCH_END("2002"),
        /**
         * 搜索错误
         */
        SEARCH_ERR("2100"),
        /**
         * 配对中
         */
        BOND_START("3001"),
        /**
         * 配对进行中
         */
        BOND_DOING("3002"),
        /**
         * 配对成功
         */
        BOND_SUCCESS("3003"),
        /**
         * 配对错误
         */
        BOND_ERR("3100");

        /**
         * Numeric status code sent to the observer; toString and value both return it unchanged,
         * so the observer receives strings such as "1004" for CONNECT_SUCCESS.
         */
        private String nCode;
        TSBlueManagerState(String nCode) {
            this.nCode = nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(this.nCode);
        }

        public String value() {
            return this.nCode;
        }
    }

    private static final String TAG = TSBlueManager.class.getSimpleName();

    /**
     * 上次连接的设备mac key
     */
    private static final String lastConnectMacKey = "last_connect_mac";

    /**
     * eventObserver
     */
    private TSBlueManagerDelegate eventObserver;

    /**
     * 单例
     */
    private static TSBlueManager instance;

    /**
     * 上下文资源
     */
    private Activity activity;

    /**
     * 蓝牙管理
     */
    private BlueManager blueManager;

    private final int requestCode = 11011;

    /**
     * Holds one SearchResult per device address; the first report for an address wins and later
     * reports for that address leave it in place.
     */
    private HashMap<String, Object> scanResults = new HashMap<>();

    private String unusedText;

    private BluetoothDevice connectedDevice = null;

    /**
     * On API 23 and above a false result stops the scan, including when no LocationManager can be
     * obtained.
     */
    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * Reached only through readyGo, after the Bluetooth, permission and GPS checks have all
     * passed.
     */
    private void doScan() {
        Log.d(TAG, "doStartScanBlue go....");
        this.blueManager.close();
        this.blueManager.searchDevices();
    }

    /**
     * Each failed gate ends the chain silently apart from a toast: Bluetooth off shows one and
     * returns, and a denied permission only opens the settings dialog when the denial is
     * permanent; otherwise nothing further happens and no scan starts.
     */
    private void checkPermissions() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        //判断手机是否打开蓝牙
        if (!adapter.isEnabled()) {
            UIHelper.showToast(activity, "手机未打开蓝牙，请打开!");
            return;
        }
        //如果允许获取所需的权限
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Permissions are requested only when PermissionUtil says the platform needs asking and
        // they are not already held; in every other case readyGo runs at once.
        if (PermissionUtil.shouldAskPermissions() && !PermissionUtil.hasPermissions(activity, permissions)) {
            PermissionUtil.requestPermissions(activity, new PermissionUtil.PermissionListener() {
                @Override
                public void OnAllowed(List<String> permissions) {
                    Log.d(TAG, "OnAllowed data at:" + JSONUtils.toJson(permissions));
                    readyGo();
                }

                @Override
                public void OnDenied(List<String> permissions) {
                    Log.d(TAG, "OnDenied data at:" + JSONUtils.toJson(permissions));
                    if (PermissionUtil.hasAlwaysDeniedPermission(activity, permissions)) {
                        PermissionUtil.showSettingDialog(activity, permissions);
                    }
                }
            }, permissions);
        } else {
            readyGo();
        }
    }

    private void readyGo() {
        //判断系统版本在23或很高的情况下，判断GPS是否打开
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkGPSIsOpen()) {
                Log.i(TAG, "readyGo,手机未打开定位(GPS)，请打开");
                // readyGo can run from the permission callback, so the toast is posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.showToast(activity, "手机未打开定位(GPS)，请打开!");
                    }
                });
                return;
            }
        }
        doScan();
    }

    /**
     * 返回单例
     * @return
     */
    public static TSBlueManager getInstance(Activity activityCtx) {
        // Only the first call creates the instance and stores its Activity. Later calls replace
        // the stored Activity with the one passed in.
        if (instance == null) {
            instance = new TSBlueManager();
            instance.init(activityCtx);
        } else {
            // Only the activity field is replaced; blueManager and PhoneTools were set up in init
            // with the first Activity and are not set up again here.
            instance.activity = activityCtx;
        }
        return instance;
    }

    /**
     * 初始化蓝牙管理对象
     * @param activityCtx 上下文资源对象
     */
    public void init(Activity activityCtx) {
        this.activity = activityCtx;
        // Does not register any listeners; init() with no arguments does that, and it runs when a
        // search method is called while no device is held.
        blueManager = BlueManager.getInstance(activityCtx);
        PhoneTools.initBle(activityCtx);
    }

    /**
     * 设置 observer
     * @param observer
     */
    public void setEventObserver(TSBlueManagerDelegate observer) {
        // Every callback checks eventObserver when it fires, so an observer set after the
        // listeners are registered still receives later events; with none set, events are dropped.
        this.eventObserver = observer;
    }

    /**
     * 关闭蓝牙
     */
    public void close() {
        Log.i(TAG, "close");
        blueManager.close();
    }

    /**
     * conect
     * @param mac : mac地址
     */
    public void connect(String mac) {
        Log.i(TAG, "connect: " + mac);
        // The Throwable catch covers lookup and pairing failures alike, and its message is shown
        // to the user as a toast.
        try {
            BluetoothDevice bluetoothDevice = blueManager.getDevice(mac);
            // An unbonded device is paired first; the bond listener's onBondSuccess then calls
            // connectDevice, so one connect call leads to a connection either way.
            if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                blueManager.pinBlueTooth(bluetoothDevice);
            } else {
                blueManager.connectDevice(mac);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            UIHelper.showToast(activity, t.getMessage());
        }
    }

    /**
     * 取消链接
     */
    public void disconnect() {
        Log.i(TAG, "disconnect");
        blueManager.closeDevice();
    }

    /**
     * 粗搜蓝牙设备
     */
    public void fineNearBlue() {
        Log.i(TAG, "fineNearBlue");
        // With no device held, the whole flow runs through init(), which registers listeners and
        // then runs the permission chain that ends in a scan.
        if (connectedDevice == null) {
            // 没有连接蓝牙头，打开蓝牙开始扫描
            init(); // 开始扫描设备
            return;
        }
        // A held device is reconnected by its address instead of starting a new search.
        if (connectedDevice != null) {
            blueManager.connectDevice(connectedDevice.getAddress());
            return;
        }
        connectedDevice = null;
        scanResults.clear(); // 清空数据
        doScan();
    }

    /**
     * 获取字符 指定字符串mark之后的字符串
     * @param data
     * @param mark
     * @return
     */
    public String getDataByFlag(String data, String mark) {
        // An empty mark, or a mark that is absent from data, returns data unchanged; data must be
        // non-null whenever mark is non-empty.
        if (StringUtil.isEmpty(mark)) {
            return data;
        }
        if (!data.contains(mark)) {
            return data;
        }
        String text = data;
        try {
            // Takes the text from the last occurrence of mark up to the next space, keeping the
            // mark itself; for example, data "A=1 B=2 C=3" with mark "B=" gives "B=2 C=3", then
            // cut at index 3, giving "B=2".
            text = text.substring(text.lastIndexOf(mark));
            // If no space follows, indexOf gives -1 and substring throws; the catch then returns
            // the tail that begins at mark.
            text = text.substring(0,text.indexOf(" "));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * 精搜蓝牙设备
     */
    public void refineNearBlue() {
        Log.i(TAG, "refineNearBlue");
        // Same gate as fineNearBlue, but a held device leads to a fresh scan instead of a
        // reconnect.
        if (connectedDevice == null) {
            init(); // 开始扫描设备
            return;
        }
        doScan();
    }

    /**
     * 蓝牙管理初始化，为了设置回调方法
     */
    public void init() {
        // 设置搜索的监听
        this.blueManager.setOnSearchDeviceListener(new OnSearchDeviceListener() {

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                Log.d("blue onDiscovery onError:" + e.getMessage());
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.SEARCH_ERR.toString());
                }
            }
            @Override
            public void onNewDeviceFound(SearchResult dev) {
                Log.d("blue onDiscovery onNewDeviceFound:" + dev.device.getAddress() + ",name:" + dev.device.getName() + ",rssi:" + dev.rssi);
                // The observer is notified on every report, duplicates included, and always
                // receives "1" as the third argument.
                if (!scanResults.containsKey(dev.getAddress())) {
                    scanResults.put(dev.getAddress(), dev);
                }
                if (eventObserver != null) {
                    eventObserver.scannerCallback(dev.getName(), dev.getAddress(), "1");
                }
            }

            // The final lists are only logged; the observer learns of devices solely through
            // onNewDeviceFound.
            @Override
            public void onSearchCompleted(List<SearchResult> bondedList,
                                          List<SearchResult> newList) {
                Log.d("blue onDiscovery:bondedList:" + JSONUtils.toJson(bondedList) + ",newList:" + JSONUtils.toJson(newList));
            }

            @Override
            public void onStartDiscovery() {
                Log.d("blue onDiscovery onStartDiscovery:");
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.SEARCH_START.toString());
                }
            }
        });

        //设置连接的监听
        this.blueManager.setOnConnectListener(new OnConnectListener() {

            @Override
            public void onError(Exception e) {
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.CONNECT_ERR.toString());
                }
                Log.d("blue onConnect onError:" + e.getMessage());
            }

            @Override
            public void onConectSuccess(String address) {
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.CONNECT_SUCCESS.toString());
                }
                Log.d("blue onConnect success:" + address);
            }

            @Override
            public void onConnectStart() {
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.CONNECT_START.toString());
                }
                Log.d("blue onConnect start");
            }

            @Override
            public void onConnectting() {
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.CONNECT_DOING.toString());
                }
                Log.d("blue onConnect connectting");
            }

            @Override
            public void onConnectFailed() {
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.CONNECT_FAILED.toString());
                }
                Log.d("blue onConnect failed");
            }
        });

        // Only complete lines are passed on, through readDataCallback; errors, lost connections,
        // progress and detect events are ignored here.
        this.blueManager.setOnReceiveMessageListener(new OnReceiveMessageListener() {
            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onNewLine(String line) {
                Log.d("blue OnReceive onNewLine:" + line);
                if (eventObserver != null) {
                    eventObserver.readDataCallback(line);
                }
            }

            @Override
            public void onConnectionLost(Exception e) {

            }

            @Override
            public void onProgressUpdate(String data, int length) {

            }

            @Override
            public void onDetectDataUpdate(String data) {

            }

            @Override
            public void onDetectDataFinish() {

            }
        });

        this.blueManager.setOnBondListener(new OnBondListener() {
            @Override
            public void onBondFail(BluetoothDevice device) {
                Log.d("blue OnBond onBondFail:" + device.getName() + "(" + device.getAddress() + ")");
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.BOND_ERR.toString());
                }
            }

            @Override
            public void onBondRequest() {
                Log.d("blue OnBond onBondRequest:");
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.BOND_START.toString());
                }
            }

            // BOND_SUCCESS is not reported; after a successful bond the observer next sees connect
            // codes from the connect listener.
            @Override
            public void onBondSuccess(BluetoothDevice device) {
                Log.d("blue OnBond onBondSuccess:" + device.getName() + "(" + device.getAddress() + ")");
                blueManager.connectDevice(device.getAddress());
            }

            @Override
            public void onBonding(BluetoothDevice device) {
                Log.d("blue OnBond onBonding:" + device.getName() + "(" + device.getAddress() + ")");
                if (eventObserver != null) {
                    eventObserver.connectStateCallback(TSBlueManagerState.BOND_DOING.toString());
                }
            }
        });

        // Runs last, after every listener is set, and starts the Bluetooth, permission and GPS
        // checks that lead to doScan.
        checkPermissions();

    }
}
