/*
 * Runs a check-in screen that shows a ticking clock, finds the device's position through either
 * the Baidu or the AMap location client, and draws the user's avatar as a marker on the matching
 * map. The vendor read in onSetContentView decides which map view generateMapView builds, which
 * marker icon onPostLoad prepares, and which branch buildView, onPause, onResume and onDestroy
 * take, so mapVendor must be set before generateMapView runs. Location callbacks write the shared
 * latitude, longitude and address fields. setLocText then compares that position with the rule
 * position in checkLocInfo, and postData sends it, with the description and an optional photo,
 * through a CheckinPostAttJob. A Handler on the main thread receives the per-second clock ticks
 * from refreshTask, the relocation countdown and a 30-second relocation watchdog. When opened from
 * another module (isFromMain false), the result goes back to the caller through setResult instead
 * of opening the record list.
 */
package cn.oa.android.app.component.checkin.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.oa.android.api.job.CheckinPostAttJob;
import cn.oa.android.api.mode.LocationInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.editor.utils.Tools;
import cn.oa.android.app.component.types.event.LocationEvent;
import cn.oa.android.lib.api.AjaxParams;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.dao.ModuleInfo;
import cn.oa.android.support.app.dialog.OaAlertDialog;
import cn.oa.android.support.app.job.event.PostedDataEvent;
import cn.oa.android.support.app.model.ModuleModel;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.AppModule;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.AttachmentUtil;
import cn.oa.android.support.app.util.MapUtil;
import cn.oa.android.support.app.util.PhoneTools;
import cn.oa.android.support.app.view.CircularImageView;
import cn.oa.android.support.app.view.listener.OnPhotoClickListener;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 */
public class CheckInActivity extends ActivityBase {
    /**
     * Tag handed to CheckinPostAttJob and compared in onEventMainThread(PostedDataEvent), so this
     * screen reacts only to events for its own upload.
     */
    private static final String CHECKIN_TAG = "chedkin";
    /**
     * A value of 0.0 means no fix yet: startLocation resets both to 0, postData refuses to submit
     * while either is 0.0, and the MSG_LOCATE watchdog treats latitude 0.0 as still unlocated.
     */
    private double latitude = 0.0, longitude = 0.0;

    private CircularImageView avatarView;
    private RelativeLayout titleBarLayout, locLayout;
    private LinearLayout reLocClockLayout, plLayout;
    private ScrollView scrollView;
    private TextView hourMinuteText, dateText, secondText, locText,
            reLocClockText, tipText, titleText, timeText;
    private ImageView photoView, locateIcon;
    private EditText messageEdit;
    private ProgressBar locProgressBar;
    private Button submitButton, rightButton;
    private ImageButton leftButton;

    // 高德地图
    private MapView naviMapView;
    private boolean hasPhoto = false;// 是否有拍照
    private boolean ruleError = false;// 是否超出约定范围
    private boolean hasTimeTip = false;// 是否显示时间提示
    private boolean isFromMain = true;// 是否主界面跳转
    private boolean canFixes = false;// 是否可以修改位置
    /**
     * Defaults to the CHECKIN module code when the intent carries no moduleid; it is used for the
     * title lookup, the upload job and the record list.
     */
    private long moduleId = 0;
    /**
     * Seeded from System.currentTimeMillis in onResume, then advanced by exactly 1000 ms on each
     * refreshTask tick rather than re-read from the clock.
     */
    private long currentTime = 0;
    /**
     * Seconds left before an automatic relocation: set to 120000 after each successful fix and
     * lowered by 1000 on each handler message 102.
     */
    private long countDownMillis = 0;
    /**
     * These three relative ids stay -1 unless the screen is opened from another module;
     * relativeFormId goes into the result intent only when it is not -1.
     */
    private long relativeFormId = -1;
    private long relativeObjId = -1;
    private long relativeModuleId = -1;
    private String otherParams = "";
    private String address = "", checkDesc = "", photoPath = "";// address 地址str
    private String formItem = "", uploadText = "";
    private String avatarPath;
    private Bitmap avatarBitmap;
    /**
     * Rule position passed in by a calling module; onPreLoad copies it into checkLocInfo, which is
     * what the distance checks read.
     */
    private double ruleLat, ruleLng;// 位置约束，经纬度
    private double distance = 0.0;// 与规定位置距离
    /**
     * Request codes for the activities started from this screen; onActivityResult dispatches on
     * them.
     */
    private static final int REQUEST_MAP_LOCATION = 119;
    private static final int REQUEST_LOCATION_RESULT = 120;
    private static final int REQUEST_CLEAR_PHOTO = 121;
    private static final int REQUEST_GPS_SETTING = 122;
    private static final int REQUEST_CHOOSE_TYPE = 123;
    // 检查的基础信息
    private CheckLocInfo checkLocInfo;
    /**
     * Parsed from the checkItemDetailInfo_Key JSON extra; only its first locate entry is read, to
     * set canFixes.
     */
    private CheckItemDetailInfo checkItemDetail;
    /**
     * Read once in onSetContentView; only the map view of this vendor is created, and the other
     * map view field stays null.
     */
    private AppData.MapVendor mapVendor;
    // 图片加载时的默认图
    private Bitmap defaultBitmap;
    /**
     * Handler message codes; the handler also uses 101 for clock ticks and 102 for countdown
     * ticks.
     */
    private static final int MSG_DISMISS_LOAD = 2, MSG_SHOW_LOAD = 1, MSG_LOCATE = 3;
    // 百度地图
    private com.baidu.mapapi.map.MapView baiduMapView;
    /**
     * Kept so buildView can remove the previous AMap marker before adding the new one, leaving a
     * single marker on the map.
     */
    private Marker naviMarker;
    private Timer refreshTimer = null;
    /**
     * Reused across fixes; setLocText cancels the old countDownTask and schedules a new one on
     * this same timer.
     */
    private Timer countDownTimer = null;
    private TimerTask countDownTask = null;
    private BaiduMap baiduMap;
    private LocationClient baiduLocationClient;
    /**
     * One listener instance, registered on each new LocationClient that initLocation creates.
     */
    private BDLocationListener bdLocationListener = new MyBDLocationListener();
    private AMap naviMap;
    /**
     * Built in onPostLoad from the inflated avatar layout and used by buildView for the Baidu
     * marker.
     */
    private BitmapDescriptor baiduMarkerIcon;
    // 高德使用
    private com.amap.api.maps2d.model.BitmapDescriptor naviMarkerIcon;
    /**
     * The same list is handed to OnPhotoClickListener; photo and album results clear it and add
     * one entry, and postAttData uploads only the first entry.
     */
    private ArrayList<AttachmentInfo> attachments;
    /**
     * Reset to 0 on any successful fix; locateFailedCount shows the change-map dialog on every
     * third consecutive failure.
     */
    private int locateFailCount = 0;// 连续定位失败次数

    /**
     * Dispatches on the request code, and several branches finish this screen with a result that
     * carries the attachments and the description back to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 911 is the jumpType that goCheckRecordListActivity passes when the screen is not opened
        // from main; an existing record chosen there is returned to the caller instead of a new
        // upload.
        if (requestCode == 911) {
            // 添加记录
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Intent intent = new Intent();
                    // The returned LocationInfo is forwarded unchanged; only the rule_error flag
                    // is computed here, from its position.
                    LocationInfo locationInfo = (LocationInfo) data.getSerializableExtra("LocationInfo");
                    intent.putExtra("LocationInfo", locationInfo);
                    intent.putExtra("formitem", formItem);
                    // 计算距离
                    double distance = Tools.getDistance(
                            checkLocInfo.getLat(), checkLocInfo.getLng(),
                            locationInfo.getLat(), locationInfo.getLng());
                    boolean isOutSide = false;
                    // Uses the same rule as setErrorDistanceText, where an errorDistance of 0
                    // means no limit. For example, errorDistance 500 and distance 620 give
                    // isOutSide true, while errorDistance 0 gives false at any distance.
                    if (checkLocInfo.getErrorDistance() != 0
                            && distance > checkLocInfo.getErrorDistance()) {
                        // 表示规则中距离不为零并且当前距离超过规定范围
                        isOutSide = true;
                    }
                    intent.putExtra("rule_error", isOutSide);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (requestCode == REQUEST_MAP_LOCATION) {
            // 地图定位
            if (resultCode == RESULT_OK) {
                // With data, the user picked or adjusted a position on the map, and it replaces
                // the current fix and redraws the marker and the distance text.
                if (data != null) {
                    // 地图定位回传
                    address = data.getStringExtra("adr");
                    latitude = data.getDoubleExtra("lat", 0);
                    longitude = data.getDoubleExtra("lng", 0);
                    setLocText(true, latitude, longitude, address);
                } else {
                    // RESULT_OK without data finishes the screen and returns the photo list and
                    // the typed description, so the caller can keep them.
                    Intent intent = new Intent();
                    intent.putExtra("isFromMain", isFromMain);
                    intent.putExtra("check_attachment", attachments);
                    intent.putExtra("check_desc", messageEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        } else if (requestCode == REQUEST_CHOOSE_TYPE) {
            // After a map type is chosen, the screen finishes with the same payload as the no-data
            // map result.
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("isFromMain", isFromMain);
                intent.putExtra("check_attachment", attachments);
                intent.putExtra("check_desc", messageEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == REQUEST_GPS_SETTING) {
            // Runs whatever the settings screen returns, so location is attempted even if GPS was
            // left off.
            startLocation(true);
        } else if (requestCode == 2001) {
            // 拍照返回
            if (resultCode == RESULT_OK) {
                dealWithPhotoResult();
            }
        } else if (requestCode == 2000) {
            // 相册选择返回
            if (resultCode == RESULT_OK) {
                if (data == null)
                    return;
                // Only the first selected photo is kept, and it replaces any earlier one.
                List<AttachmentInfo> attrs = AttachmentUtil.selectPhoto(this, data.getStringArrayListExtra("default_list"));
                if (attrs != null && attrs.size() > 0) {
                    attachments.clear();
                    attachments.add(attrs.get(0));

                    // Shown at a 68 dp square, with defaultBitmap as the placeholder while it
                    // loads.
                    AppContextBase.getInstance().getFinalBitmap().display(photoView, attachments.get(0).getFilepath(),
                            ViewUtil.dip2px(this, 68), ViewUtil.dip2px(this, 68),
                            null, defaultBitmap, true);
                    hasPhoto = true;
                }
            }
        } else if (requestCode == REQUEST_LOCATION_RESULT) {
            // 无需处理
        } else if (requestCode == REQUEST_CLEAR_PHOTO) {
            attachments.clear();// 清掉定位时的图片
            photoView.setImageBitmap(null);
            messageEdit.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The AMap MapView must receive onCreate with the saved bundle; the Baidu view is not
        // forwarded here.
        if (mapVendor == AppData.MapVendor.Navi) {
            naviMapView.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MSG_LOCATE re-posts itself every 30 s, so it is removed here to end that loop.
        handler.removeMessages(MSG_LOCATE);
        if (baiduLocationClient != null) {
            // 退出时销毁定位
            baiduLocationClient.stop();
        }
        // The AMap client is destroyed and both references are cleared; startLocation builds a new
        // client and option on its next call.
        if (naviLocationClient != null) {
            naviLocationClient.onDestroy();
            naviLocationClient = null;
            locationOption = null;
        }
        // Both timers and their tasks are cancelled so no more tick messages reach the handler
        // after the views are gone.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        refreshTimer = null;
        countDownTimer = null;

        if (baiduMapView != null) {
            baiduMapView.onDestroy();
        }
        if (naviMapView != null) {
            naviMapView.onDestroy();
        }
        // The two marker descriptors and the placeholder bitmap were created in onPostLoad and are
        // released here.
        if (baiduMarkerIcon != null) {
            baiduMarkerIcon.recycle();
        }
        if (naviMarkerIcon != null) {
            naviMarkerIcon.recycle();
        }
        if (defaultBitmap != null) {
            defaultBitmap.recycle();
        }
    }

    /**
     * Handles upload progress for the job posted with CHECKIN_TAG; events with any other tag are
     * ignored in every case.
     */
    public void onEventMainThread(final PostedDataEvent event) {
        switch (event.what) {
            case 1: {
                if (TextUtils.equals(event.tag, CHECKIN_TAG)) {
                    // Nothing but a log call for the start event; N is used as it stands.
                    N.d("adad", "PostedDataEvent.START=====");
                }

                break;
            }
            case 2: {
                if (TextUtils.equals(event.tag, CHECKIN_TAG)) {
                    removeProgressDialog();
                    // Only a check-in opened from main moves on to the record list here; the
                    // LocationEvent handler below is where a caller from another module gets its
                    // result.
                    if (isFromMain) {
                        postDataSuccess();
                    }
                }
                break;
            }
            case 3: {
                if (TextUtils.equals(event.tag, CHECKIN_TAG)) {
                    removeProgressDialog();
                    // The check_fail text is filled with uploadText, which onSetListensers sets.
                    showToast(String.format(getString(R.string.check_fail),
                            uploadText));
                }
                break;
            }
        }
    }

    @Override
    public void onFindViews() {
        // Must run first: it inserts the map container at index 0 of mainlay, and which map it
        // builds depends on mapVendor.
        generateMapView();
        scrollView = findViewById(R.id.scrollView);
        plLayout = findViewById(R.id.layPl);
        reLocClockLayout = findViewById(R.id.layReLocClock);
        titleBarLayout = findViewById(R.id.layTitleBar);
        locLayout = findViewById(R.id.layLoc);
        hourMinuteText = findViewById(R.id.tvHM);
        dateText = findViewById(R.id.tvYMD);
        secondText = findViewById(R.id.tvS);
        locText = findViewById(R.id.tvLoc);
        reLocClockText = findViewById(R.id.tvReLocClock);
        tipText = findViewById(R.id.tvTip);
        titleText = findViewById(R.id.tvTitle);
        timeText = findViewById(R.id.tvTime);
        photoView = findViewById(R.id.ivPhoto);

        leftButton = findViewById(R.id.btnLeft);
        submitButton = findViewById(R.id.btnSubmit);
        rightButton = findViewById(R.id.btnRight);
        messageEdit = findViewById(R.id.etMsg);
        locProgressBar = findViewById(R.id.proLoc);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the pause to whichever map view exists.
        if (baiduMapView != null) {
            baiduMapView.onPause();
        }

        if (naviMapView != null) {
            naviMapView.onPause();
        }
    }

    @Override
    public void onPostLoad() {
        // Placeholder for photo loads; onDestroy recycles it.
        defaultBitmap = BitmapFactory.decodeResource(
                AppContextBase.getInstance().getResources(),
                R.drawable.image_bg);

        // Uses the cached avatar file when a path was found in onPreLoad, otherwise the bundled
        // default thumbnail.
        avatarBitmap = TextUtils.isEmpty(avatarPath) ? BitmapFactory
                .decodeResource(this.getResources(), R.drawable.thumb_1_0)
                : BitmapFactory.decodeFile(avatarPath);

        View avatarLayout = null;
        int layoutId = AppData.MapVendor.Baidu == mapVendor ? R.layout.oa_baidu_map_location_avatar
                : R.layout.oa_baidu_map_location_avatar;
        // The inflated avatar view is turned into a marker descriptor for the active vendor; this
        // must happen before buildView, which places the marker with that icon.
        avatarLayout = LayoutInflater.from(this).inflate(layoutId, null);
        if (null != avatarLayout) {
            avatarView = (CircularImageView) avatarLayout
                    .findViewById(R.id.ivLocAvatar);
            avatarView.setCircularMode(true);
            avatarView.setImageBitmap(avatarBitmap);
            if (AppData.MapVendor.Baidu == mapVendor) {
                baiduMarkerIcon = BitmapDescriptorFactory.fromView(avatarLayout);
            } else {
                naviMarkerIcon = com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(avatarLayout);
            }
        }
        // 隐藏地图自带的缩放控件
        ViewGroup viewGroup = mapVendor == AppData.MapVendor.Baidu ? baiduMapView : naviMapView;
        // Walks the direct children of the map view and hides any ZoomControls, so only the
        // built-in zoom buttons found at that level disappear.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ZoomControls) {
                viewGroup.getChildAt(i).setVisibility(View.GONE);
            }
        }

        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        // refreshTask is a single field instance, and java.util.Timer throws if a task is
        // scheduled twice, so this line must be reached only once per activity.
        refreshTimer.schedule(refreshTask, 0, 1000);
        // First watchdog check after 30 s; the handler reschedules it each time it fires.
        handler.sendEmptyMessageDelayed(MSG_LOCATE, 30000);

        // With GPS off, the dialog's open button goes to the GPS settings (which come back as
        // REQUEST_GPS_SETTING and start location), and the other button starts location at once.
        if (!PhoneTools.isGPSOn(this)) {
            showDialog(
                    "",
                    getString(R.string.oa_gps_tipscontent),
                    getString(R.string.oa_open),
                    "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cn.oa.android.support.app.util.UIHelper.goGPSSettingActivity(
                                    CheckInActivity.this,
                                    REQUEST_GPS_SETTING);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startLocation(true);
                        }
                    });
        } else {
            startLocation(true);
        }
        // Shows the first photo carried in through the check_attachment extra.
        if (attachments.size() > 0) {
            AppContextBase.getInstance().getFinalBitmap().display(photoView, attachments.get(0).getFilepath(),
                    photoView.getMeasuredWidth(), photoView.getMeasuredHeight(),
                    null, defaultBitmap, true);
        }
        checkDesc = getIntent().getStringExtra("check_desc");
        messageEdit.setText(TextUtils.isEmpty(checkDesc) ? "" : checkDesc);
        if (null != scrollView) {
            // After one second, scrolls to the bottom and focuses the description field.
            scrollView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    messageEdit.requestFocus();
                }
            }, 1000);
        }

    }

    @Override
    public void onPreLoad() {
        // The avatar file path is looked up in ACache with the current user's logo as the key; a
        // missing entry leads to the default thumbnail in onPostLoad.
        avatarPath = AppContextBase.getInstance().getACache().getAsString(AppContextBase.getInstance().getCurrUserInfo().getLogo());
        moduleId = getIntent().getLongExtra("moduleid", AppModule.ModuleCode.CHECKIN.value());
        formItem = getIntent().getStringExtra("formitem");
        isFromMain = getIntent().getBooleanExtra("isFromMain", true);
        attachments = new ArrayList<>();
        // A fresh CheckLocInfo stands in when none is passed, so later getters never hit null.
        checkLocInfo = (CheckLocInfo) getIntent().getSerializableExtra(
                "CheckLocInfo");
        if (null == checkLocInfo) {
            checkLocInfo = new CheckLocInfo();
        }
        // Opened from another module: the rule position comes from the intent and errorDistance is
        // forced to 0, so on this path setLocText never flags the position as out of range.
        if (!isFromMain) {
            // 从其他模块过来签到，赋值
            relativeModuleId = getIntent().getLongExtra("relative_moduleid", -1);
            relativeObjId = getIntent().getLongExtra("relative_objid", -1);
            relativeFormId = getIntent().getLongExtra("relative_formid", -1);
            otherParams = getIntent().getStringExtra("other_params");
            ruleLat = getIntent().getDoubleExtra("rule_lat", 0);
            ruleLng = getIntent().getDoubleExtra("rule_lng", 0);

            checkLocInfo.setLat(ruleLat);
            checkLocInfo.setLng(ruleLng);
            checkLocInfo.setCheckPhotoType(getIntent().getIntExtra(
                    "photo_type", 0));
            checkLocInfo.setErrorDistance(0);
            // The check type comes from the intent only when a relative module is given; otherwise
            // it is 0, which getTimeTipTextStr treats as a check-in that can be late.
            if (relativeModuleId != -1) {
                checkLocInfo.setCheckType(getIntent()
                        .getIntExtra(
                                "check_type",
                                0));
            } else {
                checkLocInfo.setCheckType(0);
            }
            checkItemDetail = getCheckItemDetailInfo(getIntent().getStringExtra(
                    "checkItemDetailInfo_Key"));
            if (checkItemDetail != null
                    && checkItemDetail.getLoca() != null
                    && checkItemDetail.getLoca().size() > 0) {
                // canFixes is passed to the map location screen in setLocText and decides whether
                // the position can be adjusted there.
                canFixes = ((CheckItemDetailInfo.CheckLocate) checkItemDetail.getLoca().get(0)).isCanfixes();
            }
        } else {
            // From main, the photo requirement is cleared, so postAttData never demands a photo on
            // this path.
            checkLocInfo.setCheckPhotoType(0);
        }

        if (getIntent().getSerializableExtra("check_attachment") != null) {
            attachments.addAll((ArrayList<AttachmentInfo>) getIntent().getSerializableExtra("check_attachment"));
        }
    }

    /**
     * Processes a camera result behind a blocking progress dialog: get() collects the captured
     * files into results and update() applies them, so update only sees what get produced.
     */
    private void dealWithPhotoResult() {
        showProgressDialog(getString(R.string.dealing_photo_tips), false);
        MyTaskItem aft = new MyTaskItem(new MyTaskListener() {
            List<AttachmentInfo> results;

            @Override
            public void get() {
                results = AttachmentUtil.takePhotoResult(CheckInActivity.this);
            }

            @Override
            public void update() {
                removeProgressDialog();
                if (results != null && results.size() > 0) {
                    String path = results.get(0).getFilepath();
                    // A missing path or a file that no longer exists leaves the previous photo and
                    // hasPhoto unchanged.
                    if (TextUtils.isEmpty(path))
                        return;
                    if (!new File(path).exists())
                        return;

                    if (results != null && results.size() > 0) {
                        // The photo list is cleared first, so a new capture replaces the old one
                        // instead of adding a second photo.
                        attachments.clear();
                        attachments.add(results.get(0));
                        AppContextBase
                                .getInstance()
                                .getFinalBitmap()
                                .display(photoView, path,
                                        photoView.getMeasuredWidth(),
                                        photoView.getMeasuredHeight(), null,
                                        defaultBitmap, true);
                        hasPhoto = true;
                    }

                }
            }
        });
        new MyTask().execute(aft);
    }

    /**
     * Returns null for an empty string and for any parse failure, so callers only need a null
     * check.
     */
    private CheckItemDetailInfo getCheckItemDetailInfo(String checkItem) {
        try {
            if (TextUtils.isEmpty(checkItem))
                return null;
            return JSONUtils.fromJson(checkItem, CheckItemDetailInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取时间提示文字
     *
     * @param type      签到类型
     * @param curDate   当前时间
     * @param checkTime 设置的签到签退时间
     */
    public static String getTimeTipTextStr(Context context, int type,
                                           long curDate, long checkTime) {
        // A checkTime of 0 means no scheduled time, so no tip is shown. Type 0 produces a late
        // message when the current time is past checkTime, type 1 an early message when it is
        // before; any other type, or being on time, gives an empty string.
        if (checkTime == 0) {
            return "";
        }
        String tipText = "";
        if (type == 0) {
            if (checkTime < curDate) {
                long lateMillis = curDate - checkTime;
                // Minutes are floored, but anything under one minute shows as 1. Example: 5 min 30
                // s past (lateMillis = 330000) gives "5"; 20 s past gives "1".
                tipText = lateMillis < 1000 * 60 ? String.format(
                        context.getResources().getString(
                                R.string.checkout_belate), "1") : String
                        .format(context.getResources().getString(
                                        R.string.checkout_belate),
                                String.valueOf(lateMillis / (1000 * 60)));
            }
        } else if (type == 1) {
            // Same rounding as the late case. For example, being 3 min 10 s early (earlyMillis =
            // 190000) shows "3", and 40 s early shows "1".
            if (checkTime > curDate) {
                long earlyMillis = checkTime - curDate;
                tipText = earlyMillis < 1000 * 60 ? String.format(
                        context.getResources().getString(
                                R.string.checkin_leaveearly), "1") : String
                        .format(context.getResources().getString(
                                        R.string.checkin_leaveearly),
                                String.valueOf(earlyMillis / (60 * 1000)));
            }
        }
        return tipText;
    }

    /**
     * 转到添加记录
     */
    private void goCheckRecordListActivity() {
        // Stores the record-list options as JSON in preferences under CheckRule_ plus the user
        // number, then opens the module home with jumpType. Only when not opened from main is
        // jumpType 911 and record selection enabled, which is the code onActivityResult checks.
        boolean isSelectRecord = false;
        JSONObject jObject = new JSONObject();
        int jumpType = 0;
        if (!isFromMain) {
            jumpType = 911;
            isSelectRecord = true;
            try {
                jObject.put("isSelectRecord", isSelectRecord);
                jObject.put("canUseRecord", true);
                jObject.put("viewtag", formItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jObject.put("isSelectRecord", isSelectRecord);
                jObject.put("canUseRecord", false);
                jObject.put("viewtag", formItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PreferenceModel.getInstance().setValue("CheckRule_"
                        + AppContextBase.getInstance().getUserNo(),
                jObject.toString());
        UIHelper.goCrmHomeActivity(this, moduleId, jumpType);
    }

    /*
     * 定位多次失败弹窗
     */
    OaAlertDialog changeMapDialog = null;

    /**
     * Counts consecutive failures and shows the change-map dialog on the 3rd, 6th, 9th and later
     * multiples of three. The dialog is built once and reused, and it is not shown again while
     * already showing.
     */
    private void locateFailedCount() {
        locateFailCount++;
        if (locateFailCount % 3 == 0) {
            if (null == changeMapDialog) {
                changeMapDialog = this.getDialog(
                        getString(R.string.check_changemap_dialog_title),
                        getString(R.string.check_changemap_dialog_content),
                        getString(R.string.ok), getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming opens the map type chooser, whose result finishes
                                // this screen through REQUEST_CHOOSE_TYPE.
                                cn.oa.android.support.app.util.UIHelper.goChooseTypeActivity(
                                        CheckInActivity.this,
                                        1,
                                        REQUEST_CHOOSE_TYPE);
                            }
                        }, null);
            }
            if (!changeMapDialog.isShowing()) {
                changeMapDialog.show();
            }
        }
    }

    private void postAttData() {
        // A photo type of 1 makes a photo mandatory; without one only a toast is shown and nothing
        // is sent.
        if (checkLocInfo.getCheckPhotoType() == 1
                && (attachments == null || attachments.isEmpty())) {
            showToast(getString(R.string.check_pleasetakephoto));
        } else {
            HashMap attachmentMap = new HashMap<>();

            // Only the first attachment's path is uploaded, under the attid key of the file map;
            // the params entry for attid is sent empty.
            if (null != attachments && attachments.size() > 0) {
                ArrayList<String> filePathlist = new ArrayList<String>();

                filePathlist.add(attachments.get(0).getFilepath());
                attachmentMap.put("attid", filePathlist);
            }
            AjaxParams params = new AjaxParams();
            params.put("attid", "");
            final CheckinPostAttJob job = new CheckinPostAttJob(0L,
                    moduleId, CHECKIN_TAG, params, attachmentMap, longitude, latitude,
                    address, messageEdit.getText().toString(),
                    checkLocInfo.getCheckType(), relativeModuleId, relativeObjId,
                    relativeFormId, otherParams);
            // The job is prepared with onAdded here, and onRun is called inside the task below.
            job.onAdded();
            MyTaskItem aft = new MyTaskItem();
            aft.listener = new MyTaskListener() {

                @Override
                public void get() {
                    try {
                        job.onRun();
                    } catch (Throwable e) {

                        e.printStackTrace();
                        // A throwable from onRun moves to the UI thread to show a retry dialog;
                        // retry calls postAttData again, which builds a new job from the current
                        // fields.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showDialog(
                                        "",
                                        "位置上传失败",
                                        "重试",
                                        "取消",
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                postAttData();
                                            }
                                        },
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        });
                            }
                        });

                    }
                }

                // Left empty, so this task gives no completion feedback of its own; the progress
                // and outcome handling in this file is in the event callbacks.
                @Override
                public void update() {
                }

            };
            new MyTask().execute(aft);

        }
    }

    private void postData() {
        // Either coordinate at 0.0 counts as no fix, which is the value startLocation sets before
        // each attempt.
        if (latitude == 0.0 || longitude == 0.0) {
            showToast(getString(R.string.check_getlocerror));
        } else {
            // A description type of 1 makes the text field mandatory.
            if (checkLocInfo.getCheckDesType() == 1
                    && TextUtils.isEmpty(messageEdit.getText().toString())) {
                showToast(getString(R.string.check_desnonull));
                return;
            }

            postAttData();
        }
    }

    /**
     * Clears the form and opens the record list after an upload from main.
     */
    private void postDataSuccess() {
        messageEdit.setText("");
        photoPath = "";
        photoView.setImageBitmap(null);
        goCheckRecordListActivity();
    }

    /**
     * Prefixes the address with a highlighted distance badge when the position is out of range,
     * and returns whether it is. An errorDistance of 0 or a distance within the limit leaves
     * distanceStr empty, so both spans cover zero characters and the address shows plain.
     */
    public static boolean setErrorDistanceText(Context context, TextView view,
                                               String text, double distance, double errorDistance) {
        boolean isOutSide;
        String distanceStr = "";
        //errorDistance == 0 表示不管距离多少都算是约定范围
        if (errorDistance == 0 || distance <= errorDistance) {
            isOutSide = false;
        } else {
            isOutSide = true;
            // For example, 350 m gives "  >350m  ". 2600 m gives "  >2km  " because (int) binds
            // before the division and 2600 / 1000 is integer division. 12000 m gives "  >10km  ".
            if (distance < 1000) {
                distanceStr = "  >" + (int) (distance) + "m  ";
            } else if (distance >= 1000 && distance < 10000) {
                distanceStr = "  >" + (int) (distance) / 1000 + "km  ";
            } else if (distance >= 10000) {
                distanceStr = "  >10km  ";
            }
        }
        // The extra leading spaces separate the address from the badge only when there is a badge.
        if (!TextUtils.isEmpty(distanceStr)) {
            text = "  " + text;
        }
        SpannableString ss = new SpannableString(distanceStr + text);

        BackgroundColorSpan bs = new BackgroundColorSpan(context
                .getResources().getColor(R.color.check_error_color));
        ForegroundColorSpan fs = new ForegroundColorSpan(Color.WHITE);

        // Both spans cover only the badge, white on the error color, and leave the address text as
        // it is.
        ss.setSpan(bs, 0, distanceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(fs, 0, distanceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(ss);
        return isOutSide;
    }

    /**
     * 显示定位结果并更新地图
     *
     * @param isLocSucess 是否定位成功
     * @param lat         纬度
     * @param lng         经度
     * @param addr        地址
     */
    private void setLocText(boolean isLocSucess, final double lat,
                            final double lng, final String addr) {
        // On failure the location text turns red and tapping it retries; on success tapping opens
        // the map location screen. Both paths end in buildView, which reads the latitude and
        // longitude fields, not these parameters.
        if (!isLocSucess) {
            String text = getString(R.string.check_getlocerror);
            Spannable spanText = new SpannableString(text);
            spanText.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            locText.setText(spanText);
            locLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startLocation(true);
                }
            });
            //关闭重定位
            reLocClockLayout.setVisibility(View.GONE);
        } else {
            //点击查看位置详情
            locLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cn.oa.android.support.app.util.UIHelper.goMapLocationActivity(
                            CheckInActivity.this,
                            lat,
                            lng,
                            addr,
                            0,
                            true, canFixes,
                            REQUEST_MAP_LOCATION);
                }
            });
            // Distance from the rule position in checkLocInfo to the new fix; it is kept in the
            // field because the LocationEvent handler copies it into the returned LocationInfo.
            distance = Tools.getDistance(checkLocInfo.getLat(),
                    checkLocInfo.getLng(), lat, lng);
            ruleError = setErrorDistanceText(this, locText, addr, distance,
                    checkLocInfo.getErrorDistance());

            reLocClockLayout.setVisibility(View.VISIBLE);
            // Each successful fix restarts the 120 s countdown; any running countdown task is
            // cancelled first, so only one task sends message 102.
            countDownMillis = 120 * 1000;
            if (null == countDownTimer) {
                countDownTimer = new Timer();
            }
            if (countDownTask != null) {
                countDownTask.cancel();
                countDownTask = null;
            }
            countDownTask = getCountDownTask();
            countDownTimer.schedule(countDownTask, 0, 1000);
        }
        //更新地图的位置
        buildView();
    }

    /**
     * 解地址。
     */
    private void startLocation(boolean showLoad) {

        // Resets the view and the coordinates before each attempt, so until a callback arrives the
        // rest of the screen sees 0.0 and treats the position as unknown.
        reLocClockLayout.setVisibility(View.GONE);
        locProgressBar.setVisibility(View.VISIBLE);
        locText.setText(getString(R.string.check_getlocing));
        latitude = 0;
        longitude = 0;
        // The vendor is read again from LoginConfig here instead of from the mapVendor field.
        if (LoginConfig.getMapType(this) == AppData.MapVendor.Baidu) {
            // A new Baidu LocationClient is created on each call and given the shared listener
            // before start.
            initLocation(bdLocationListener);
            baiduLocationClient.start();
            if (showLoad) {
                handler.sendEmptyMessage(MSG_SHOW_LOAD);
            }
        } else {
            // The AMap path builds a new client and option on each call; initOption must run after
            // initLocation because it writes to the option that initLocation creates.
            initLocation();
            initOption();
            // 设置定位参数
            naviLocationClient.setLocationOption(locationOption);
            // 启动定位
            naviLocationClient.startLocation();
        }
    }

    /**
     * Created on the main thread as an activity field, so messages posted from Timer threads run
     * on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_LOAD:
                    showLoadDialog(getString(R.string.check_getlocing));
                    break;
                case MSG_DISMISS_LOAD:
                    dismissLoadDialog();
                    break;
                case MSG_LOCATE:
                    // The watchdog only acts when no fix has come in, and then it shows the
                    // failure and retries without the loading dialog; it reschedules itself either
                    // way, so it runs until onDestroy removes it.
                    if (0.0 == latitude) {
                        dismissLoadDialog();
                        setLocText(false, 0, 0, "");
                        startLocation(false);
                    }
                    handler.sendEmptyMessageDelayed(MSG_LOCATE, 30000);
                    break;
                case 101: {
                    setTimeView();
                    break;
                }
                case 102: {
                    // 重新定位倒计时
                    countDownMillis = countDownMillis - 1000;
                    // For example, 120000 becomes 119000 on the first tick and shows "119秒"; when
                    // it reaches 0, location restarts and this countdown task is cancelled.
                    if ((countDownMillis / 1000) > 0) {
                        reLocClockText.setText((countDownMillis / 1000) + "秒");
                    } else {
                        startLocation(true);
                        countDownTask.cancel();
                    }
                    break;
                }
            }
        }

        ;
    };
    /**
     * Runs on the Timer thread, advances currentTime by 1000 and asks the handler to redraw the
     * clock, since views can only be changed on the UI thread.
     */
    TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            currentTime += 1000;
            handler.sendEmptyMessage(101);
        }
    };

    /**
     * A new task is built each time because a cancelled TimerTask cannot be scheduled again.
     */
    private TimerTask getCountDownTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(102);
            }
        };
    }

    /**
     * Formats currentTime into the big clock, the date and weekday line, and the combined time
     * line, then refreshes the late or early tip once per tick.
     */
    public void setTimeView() {
        String hourMinutes = DateUtil.getStringByFormat(currentTime, DateUtil.HOUR_MINUTE_FORMAT);
        String seconds = DateUtil.getStringByFormat(currentTime, "ss");
        String date = DateUtil.getStringByFormat(currentTime, DateUtil.DISPLAY_DATE_FORMAT);
        String week = DateUtil.getWeekNumber(DateUtil.getStringByFormat(currentTime, DateUtil.DATE_FORMAT),
                DateUtil.DATE_FORMAT);
        hourMinuteText.setText(hourMinutes);
        secondText.setText(seconds);
        dateText.setText(date + "     " + week);
        timeText.setText(date + "  " + week + "  " + hourMinutes + ":" + seconds);

        String timeTipStr = getTimeTipTextStr(CheckInActivity.this,
                checkLocInfo.getCheckType(), currentTime,
                checkLocInfo.getCheckTime());
        if (TextUtils.isEmpty(timeTipStr)) {
            // INVISIBLE rather than GONE keeps the layout from shifting as the tip appears and
            // disappears.
            tipText.setVisibility(View.INVISIBLE);
            hasTimeTip = false;
        } else {
            hasTimeTip = true;
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(timeTipStr);
        }
    }

    /**
     * High accuracy with address lookup and gcj02 coordinates; for the Baidu map, buildView passes
     * these coordinates through MapUtil.bd_encrypt before placing the marker.
     */
    public void initLocation(BDLocationListener bdLocationListener) {
        baiduLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        option.setCoorType("gcj02");
        baiduLocationClient.setLocOption(option);
        baiduLocationClient.registerLocationListener(bdLocationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The displayed clock restarts from the system time on each resume and then counts on from
        // there.
        currentTime = System.currentTimeMillis();
        if (null != baiduMapView) {
            baiduMapView.onResume();
        }
        if (null != naviMapView) {
            naviMapView.onResume();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the Baidu client in onStop ends location requests while the screen is not
        // visible; startLocation starts a new client later.
        if (baiduLocationClient != null) {
            // 退出时销毁定位
            baiduLocationClient.stop();
        }
    }

    /**
     * Closes the loading dialog before anything else, then ignores the callback if the activity is
     * finishing.
     */
    class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            handler.sendEmptyMessage(MSG_DISMISS_LOAD);
            if (isFinishing()) {
                return;
            }
            locProgressBar.setVisibility(View.GONE);
            // Only TypeNetWorkLocation counts as success; every other location type, including GPS
            // fixes, is treated as a failure and counts toward the change-map dialog.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 网络定位
                locateFailCount = 0;
                address = location.getAddrStr();
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                setLocText(true, latitude, longitude, address);
            } else {
                setLocText(false, 0, 0, "");
                locateFailedCount();
            }
        }

    }

    /**
     * 高德定位
     */
    public AMapLocationClient naviLocationClient = null;
    // 声明mLocationOption对象
    public AMapLocationClientOption locationOption = null;

    /**
     * Creates the AMap client and its high-accuracy option and registers the listener; a result
     * counts as success only when it is non-null with error code 0.
     */
    public void initLocation() {
        // 初始化定位
        naviLocationClient = new AMapLocationClient(getApplicationContext());

        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        naviLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    locateFailCount = 0;
                    // An empty address keeps the previous address and leaves the progress bar
                    // visible, while the coordinates are still updated.
                    if (!TextUtils.isEmpty(amapLocation.getAddress())) {
                        address = amapLocation.getAddress();
                        locProgressBar.setVisibility(View.GONE);
                    }
                    longitude = amapLocation.getLongitude();
                    latitude = amapLocation.getLatitude();
                    setLocText(true, latitude, longitude, address);
                } else {
                    setLocText(false, 0, 0, "");
                    locateFailedCount();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the AMap view stores state in the bundle, matching onCreate.
        if (mapVendor == AppData.MapVendor.Navi) {
            naviMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * One-shot mode gives a single result per startLocation call; repeat attempts come from the
     * countdown, the watchdog and user taps.
     */
    public void initOption() {
        // 设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        // 设置是否只定位一次,默认为false
        locationOption.setOnceLocation(true);
    }

    @Override
    public void onSetContentView() {
        // The Baidu SDK is initialized before the layout is set, which it needs before any Baidu
        // map view is created.
        mapVendor = LoginConfig.getMapType(this);
        if (mapVendor == AppData.MapVendor.Baidu) {
            SDKInitializer.initialize(getApplication());
        }
        setMainContentView(R.layout.checkin_main);
    }

    @Override
    public void onSetListensers() {
        uploadText = getString(R.string.check_upload);
        // The title is the module name for this enterprise and module id, or empty when none is
        // found.
        ModuleInfo moduleInfo = ModuleModel.getInstance().loadModuleInfo(
                AppContextBase.getInstance().getEnterpriseNo(), moduleId);
        if (moduleInfo != null && !TextUtils.isEmpty(moduleInfo.getMname())) {
            getTitleBar().setTitleText(moduleInfo.getMname());
        } else {
            getTitleBar().setTitleText("");
        }
        messageEdit.setHint(String.format(getString(R.string.check_des), "位置上传"));
        // 添加记录
        Button rightBtn = new Button(this);
        rightBtn.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rightBtn.setTextSize(17);
        rightBtn.setTextColor(Color.WHITE);
        rightBtn.setText("签到记录");
        rightBtn.setGravity(Gravity.CENTER_VERTICAL);
        rightBtn.setPadding(ViewUtil.dip2px(this, 15), 0,
                ViewUtil.dip2px(this, 10), 0);
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                goCheckRecordListActivity();
            }
        });
        rightBtn.setBackgroundResource(R.drawable.transparency);
        setRightView(rightBtn);
        submitButton.setText(String.format(getString(R.string.check_submit),
                getString(R.string.checkin)));
        // Camera-only picker limited to one photo; it receives the same attachments list that the
        // upload reads.
        photoView.setOnClickListener(new OnPhotoClickListener(this,
                OnPhotoClickListener.ChooseItems.CameraOnly, attachments, 1, ""));
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opened from another module, the current clock value is stored in checkLocInfo
                // before sending; both paths then call postData.
                if (!isFromMain) {
                    checkLocInfo.setCurTime(currentTime);
                    postData();
                } else {
                    postData();
                }
            }
        });

        messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });
    }

    /**
     * 更新地图上的位置标记
     */
    private void buildView() {
        // On Baidu the map is zoomed to level 15 and centered, and all overlays are cleared before
        // the single avatar marker is added.
        if (mapVendor == AppData.MapVendor.Baidu) {
            LatLng humanLatLng = MapUtil.bd_encrypt(latitude, longitude);
            baiduMap = baiduMapView.getMap();
            // 设置地图层级
            baiduMap.setMapStatus(
                    MapStatusUpdateFactory.zoomTo(15)
            );

            // 设置地图中心点
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(humanLatLng);
            baiduMap.animateMapStatus(msu);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(humanLatLng).icon(baiduMarkerIcon)
                    .zIndex(5);
            baiduMap.clear();
            baiduMap.addOverlay(markerOptions);
        } else if (mapVendor == AppData.MapVendor.Navi) {
            // On AMap the old marker is removed, and the new one is anchored at (0.5, 1) so the
            // bottom center of the avatar sits on the position; the camera then jumps to zoom 17
            // without animation.
            com.amap.api.maps2d.model.LatLng humanLatLng = new com.amap.api.maps2d.model.LatLng(latitude, longitude);
            naviMap = naviMapView.getMap();
            //关闭默认定位显示按钮
            naviMap.getUiSettings().setMyLocationButtonEnabled(false);
            if (naviMarker != null) {
                naviMarker.remove();
            }
            naviMarker = naviMap.addMarker(new com.amap.api.maps2d.model.MarkerOptions()
                    .anchor(0.5f, 1)
                    .icon(naviMarkerIcon)
                    .position(humanLatLng));
            naviMarker.showInfoWindow();
            //设置中心点
            CameraUpdate cameraUpdate =
                    CameraUpdateFactory.newLatLngZoom(
                            humanLatLng, 17);
            naviMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Builds a 250 dp map of the active vendor with a locate button over it, and inserts the
     * container at index 0 of mainlay so it sits above the layout's existing views.
     */
    private void generateMapView() {
        LinearLayout mainlay = findViewById(R.id.mainlay);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(this, 250));
        if (mapVendor == AppData.MapVendor.Baidu) {
            baiduMapView = new com.baidu.mapapi.map.MapView(this);
            baiduMapView.setLayoutParams(lp);
            relativeLayout.addView(baiduMapView);
        } else if (mapVendor == AppData.MapVendor.Navi) {
            naviMapView = new MapView(this);
            naviMapView.setLayoutParams(lp);
            relativeLayout.addView(naviMapView);
        }
        locateIcon = new ImageView(this);
        RelativeLayout.LayoutParams lp_l = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp_l.setMargins(ViewUtil.dip2px(this, 12), 0, 0, 0);
        lp_l.addRule(9);
        lp_l.addRule(12);
        locateIcon.setLayoutParams(lp_l);
        locateIcon.setImageResource(R.drawable.selector_locate_icon);
        locateIcon.setPadding(0, 0, 0, ViewUtil.dip2px(this, 15));
        locateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the locate icon starts a new attempt with the loading dialog.
                startLocation(true);
            }
        });
        relativeLayout.addView(locateIcon);
        mainlay.addView(relativeLayout, 0);
    }

    /**
     * Shows upload progress, and on success clears the photos. A caller from another module gets
     * back the stored LocationInfo for event.locaid with the computed distance, the rule_error
     * flag and formitem, and the screen then finishes.
     */
    public void onEventMainThread(LocationEvent event) {
        switch (event.what) {
            case 1: {
                showProgressDialog("上传中");
                break;
            }
            case 2: {
                removeProgressDialog();
                attachments.clear();
                if (!isFromMain) {
                    Intent intent = new Intent();
                    LocationInfo locationInfo = LocationInfoModel
                            .getInstance().loadInfoByLocaid(
                                    event.locaid);
                    // distance is the value from the last setLocText success, stored as a string.
                    locationInfo.setDistance(distance + "");
                    intent.putExtra("LocationInfo", locationInfo);
                    intent.putExtra("rule_error", ruleError);
                    intent.putExtra("formitem", formItem);
                    if (relativeFormId != -1) {
                        intent.putExtra("relative_formid", relativeFormId);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            }
            case 3: {
                removeProgressDialog();
                showToast(event.errormsg);
                break;
            }
        }
    }
}
