/*
 * Shows one check-in record: a map centred on its position with the current user's avatar as
 * marker, the address with its distance from the configured check location, the time with a tip,
 * the photo and the remark. The map is from Baidu or AMap, as set by the login config in
 * onSetContentView, and every map step branches on that vendor. If both the moduleid and objid
 * extras are non-zero, the record is fetched from the server and cached before display; otherwise
 * the LocationInfo passed in is shown. The record's owner can edit the remark, which is sent to
 * the server. The submit button hands the record back to the caller.
 */
package cn.oa.android.app.component.checkin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.oa.android.api.ApiClient;
import cn.oa.android.api.mode.LocationInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.lib.api.HttpCallBack;
import cn.oa.android.lib.api.types.ResultInfo;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.DateUtil;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.ViewUtil;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.AppData.MapVendor;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.model.PreferenceModel;
import cn.oa.android.support.app.user.LoginConfig;
import cn.oa.android.support.app.util.StringUtil;
import cn.oa.android.support.app.view.CircularImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.Marker;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class CheckInRecordDetailActivity extends ActivityBase {
    /**
     * Request code for the remark editor started from the title-bar edit button.
     */
    private static final int REQUEST_CODE_EDIT = 0x3df;
    /**
     * Comes from the intent, or is replaced by the server copy when moduleId and objId are both
     * set.
     */
    LocationInfo locationInfo;
    CheckLocInfo checkLocInfo;
    ImageView photoView;
    EditText messageEdit;
    TextView locationText;
    TextView timeText;
    Button submitButton;
    /**
     * False unless the cached check rule says otherwise; when false the bottom bar is hidden in
     * onFindViews.
     */
    private boolean canUseRecord;
    /**
     * Both are 0 when their extras are absent, which means the passed record is shown without a
     * network call.
     */
    private long moduleId, objId;

    private MapView baiduMapView;

    private BaiduMap baiduMap;
    private BitmapDescriptor baiduMarkerIcon;

    private com.amap.api.maps2d.MapView naviMapView;
    private AMap naviMap;
    private com.amap.api.maps2d.model.BitmapDescriptor naviMarkerIcon;
    private Marker naviMarker;

    private Bitmap avatarBitmap;
    private String avatarPath;

    /**
     * Set in onSetContentView; the map fields of the other vendor stay null.
     */
    private MapVendor mapVendor;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT) {
            // A record without a server id cannot be edited remotely, so the editor result is
            // dropped.
            if (locationInfo.getLocaid() == null) {
                return;
            }
            if (resultCode == RESULT_OK && data != null) {
                final String message = data.getStringExtra("inputtext");
                if (message != null) {
                    // The remark, the stored copy and the edit
                    // field are only updated on success.
                    ApiClient.getInstance().editCheckContent(AppContextBase.getInstance().getUserNo(),
                            AppContextBase.getInstance().getEnterpriseNo(), locationInfo.getLocaid(), message, new HttpCallBack() {
                                @Override
                                public void onFailure(Throwable t) {
                                    showToast("修改失败");
                                    removeProgressDialog();
                                }

                                @Override
                                public void onStart() {
                                    showProgressDialog("修改中");
                                }

                                @Override
                                public void onSuccess(Object obj) {
                                    removeProgressDialog();
                                    ResultInfo info = (ResultInfo) obj;
                                    if (info.isSuccess()) {
                                        showToast(((ResultInfo) obj).getMessage());
                                        // The reply must report success and also carry the SUCCESS
                                        // return code before the local copy, the cache and the
                                        // field change.
                                        if(info.getRet()== AppData.RetCode.SUCCESS.value()){
                                            locationInfo.setRemark(message);
                                            LocationInfoModel.getInstance().insertOrReplace(locationInfo);
                                            messageEdit.setText(locationInfo.getRemark());
                                            // Shows the message section if it was hidden.
                                            if (findViewById(R.id.layMsg).getVisibility() == View.GONE)
                                                findViewById(R.id.layMsg).setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        showToast(info.getMessage());
                                    }
                                }
                            });
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the AMap view is forwarded the saved state here, so it must already exist once
        // super.onCreate returns.
        if (mapVendor == MapVendor.Navi)
            naviMapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each null check is needed because only the view of the active vendor is created.
        if (baiduMapView != null)
            baiduMapView.onDestroy();
        if (naviMapView != null)
            naviMapView.onDestroy();

        // Marker icons hold bitmaps, so they are freed together with the map views.
        if (baiduMarkerIcon != null) {
            baiduMarkerIcon.recycle();
        }

        if (naviMarkerIcon != null) {
            naviMarkerIcon.recycle();
        }
    }

    @Override
    public void onFindViews() {
        LinearLayout layout = findViewById(R.id.mapviewlay);
        // The map is full width and 250 dp high.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtil.dip2px(this, 250));

        if (mapVendor == MapVendor.Baidu) {
            baiduMapView = new MapView(this);
            baiduMapView.setLayoutParams(layoutParams);
            // Index 0 puts the map above the other children of the layout.
            layout.addView(baiduMapView, 0);
        } else if (mapVendor == MapVendor.Navi) {
            naviMapView = new com.amap.api.maps2d.MapView(this);
            naviMapView.setLayoutParams(layoutParams);
            layout.addView(naviMapView, 0);
        }
        locationText = findViewById(R.id.tvLoc);
        timeText = findViewById(R.id.tvTime);
        photoView = findViewById(R.id.ivPhoto);
        messageEdit = findViewById(R.id.etMsg);
        submitButton = findViewById(R.id.btnSubmit);
        // When records may not be used, the bottom bar is hidden.
        if (!canUseRecord)
            findViewById(R.id.layBottom).setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baiduMapView != null)
            baiduMapView.onPause();
        if (naviMapView != null)
            naviMapView.onPause();
    }

    @Override
    public void onPostLoad() {
        // Picks the map view of the active vendor and hides any ZoomControls child it holds.
        ViewGroup vg = naviMapView;
        if (mapVendor == MapVendor.Baidu)
            vg = baiduMapView;

        for (int i = 0; i < vg.getChildCount(); i++) {
            if (vg.getChildAt(i) instanceof ZoomControls) {
                vg.getChildAt(i).setVisibility(View.GONE);

            }
        }

        // Without both ids there is nothing to fetch, so the passed record is drawn straight away.
        if (moduleId == 0 || objId == 0) {
            buildView();
            return;
        }

        ApiClient.getInstance().getLocatRecordDetail(objId, moduleId, new HttpCallBack() {
            @Override
            public void onFailure(Throwable t) {
                // Skips UI work if the activity is already closing when the request fails.
                if (!isFinishing()) {
                    removeProgressDialog();
                    showToast("获取记录信息失败");
                }
                t.printStackTrace();
            }

            @Override
            public void onStart() {
                showProgressDialog("正在获取记录信息,请稍候...");
            }

            @Override
            public void onSuccess(Object obj) {
                if (isFinishing())
                    return;

                LocationInfo info = (LocationInfo) obj;
                // The objid from the intent is stamped on the fetched record, so the cached row
                // and later remark edits, which need getLocaid, use that id.
                info.setLocaid(objId);
                LocationInfoModel.getInstance().insertOrReplace(info);
                locationInfo = info;
                buildView();
                removeProgressDialog();
            }
        });
    }

    private void buildView() {
        if (mapVendor == MapVendor.Baidu) {
            // Baidu: zoom is set to 15 at once, then the camera animates to the point.
            LatLng point = new LatLng(locationInfo.getLat(),
                    locationInfo.getLng());
            baiduMap = baiduMapView.getMap();

            MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(15);
            baiduMap.setMapStatus(zoomUpdate);

            MapStatusUpdate moveUpdate = MapStatusUpdateFactory.newLatLng(point);
            baiduMap.animateMapStatus(moveUpdate);
            MarkerOptions option = new MarkerOptions().position(point)
                    .icon(baiduMarkerIcon).zIndex(5);

            // Clearing first keeps one marker on the map when buildView runs again.
            baiduMap.clear();
            baiduMap.addOverlay(option);
        } else if (mapVendor == MapVendor.Navi) {
            com.amap.api.maps2d.model.LatLng point = new com.amap.api.maps2d.model.LatLng(
                    locationInfo.getLat(), locationInfo.getLng());
            naviMap = naviMapView.getMap();
            naviMap.getUiSettings().setMyLocationButtonEnabled(false);
            // The old AMap marker is removed so a rebuild leaves one marker.
            if (naviMarker != null) {
                naviMarker.remove();
            }

            // Anchor (0.5, 1) puts the bottom centre of the avatar icon on the position.
            naviMarker = naviMap
                    .addMarker(new com.amap.api.maps2d.model.MarkerOptions()
                            .anchor(0.5f, 1).icon(naviMarkerIcon)
                            .position(point));
            naviMarker.showInfoWindow();
            // AMap moves straight to the point at zoom 17, with no animation.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(point, 17);
            naviMap.moveCamera(update);
        }

        setData();
        // The edit button is added only when the record belongs to the logged-in user; its
        // background comes from the theme attribute oaEditSelector.
        if (locationInfo != null
                && locationInfo.getUserid() == AppContextBase.getInstance()
                .getUserNo()) {

			TypedValue typedValue = new TypedValue();  
			getTheme().resolveAttribute(R.attr.oaEditSelector, typedValue,true);  
			
			TextView editTv = new TextView(this);
			editTv.setBackgroundResource(typedValue.resourceId);
			editTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the multiline editor with a 500 limit, prefilled with the current
					// remark; its result comes back to onActivityResult under REQUEST_CODE_EDIT.
					UIHelper.startMultilineEditActivity(
							CheckInRecordDetailActivity.this, "", 500, "修改描述",
							messageEdit.getText().toString(), REQUEST_CODE_EDIT);
					
				}
			});
			setRightView(editTv);

        }
    }

    private void setData() {
        if (locationInfo != null) {
            // get() loads the attachment and changes views only through runOnUiThread, while
            // update() fills the views directly once the task runs it.
            MyTaskItem taskItem = new MyTaskItem();
            taskItem.setListener(new MyTaskListener() {
                AttachmentInfo attachment;

                @Override
                public void get() {
                    // Only the first attachment id of the record is used.
                    ArrayList<Long> ids = StringUtil.splitUsers(locationInfo.getAttid(), 1);
                    if (ids != null && ids.size() > 0)
                        attachment = AttachmentModel.getInstance().loadInfoByAttId(ids.get(0).longValue());
                    else
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                findViewById(R.id.layPhoto).setVisibility(View.GONE);
                                findViewById(R.id.divider3).setVisibility(View.GONE);
                            }
                        });
                }

                @Override
                public void update() {
                    // The photo row is also hidden when the attachment is not found or has no file
                    // path.
                    if (attachment == null || TextUtils.isEmpty(attachment.getFilepath())) {
                        findViewById(R.id.layPhoto).setVisibility(View.GONE);
                        findViewById(R.id.divider3).setVisibility(View.GONE);
                    } else {
                        AppContextBase.getInstance().getFinalBitmap().display(photoView, attachment.getFilepath());
                        photoView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // An attachment in POST_DONE state only shows a toast with its
                                // name and path; any other state opens a preview of that one image
                                // at index 0.
                                if (attachment.getState() == AppData.Status.POST_DONE.value()) {
                                    showToast(attachment.getFilename() + "  保存完成\n" + attachment.getFilepath());
                                } else {
                                    ArrayList<AttachmentInfo> locationImgs = new ArrayList<AttachmentInfo>();
                                    locationImgs.add(attachment);
                                    cn.oa.android.support.app.util.UIHelper.pushMutiImagePreviewActivity(CheckInRecordDetailActivity.this,
                                            locationImgs, 0);
                                }
                            }
                        });
                    }

                    setLocText(locationInfo.getLat(), locationInfo.getLng(), locationInfo.getAddr());
                    messageEdit.setText(locationInfo.getRemark());
                    // The tip comes from CheckInActivity; an empty result means no tip line is
                    // shown.
                    String text = CheckInActivity.getTimeTipTextStr(CheckInRecordDetailActivity.this, checkLocInfo.getCheckType(), locationInfo.getCrtime(), checkLocInfo.getCheckTime());
                    // The "%s" between date and time is filled by String.format with
                    // DateUtil.getWeekNumber for the same day.
                    String date = DateUtil.getStringByFormat(locationInfo.getCrtime(), DateUtil.DISPLAY_DATE_FORMAT)
                            + "  %s  "
                            + DateUtil.getStringByFormat(locationInfo.getCrtime(), DateUtil.DISPLAY_TIME_FORMAT);

                    date = String.format(date,
                            DateUtil.getWeekNumber(DateUtil.getStringByFormat(locationInfo.getCrtime(), DateUtil.PARSE_DATE_FORMAT), DateUtil.PARSE_DATE_FORMAT));
                    MemberInfo member = ColleagueModel.getInstance().loadInfo(locationInfo.getUserid());

                    // With no tip, the member name, if any, is joined to the date with three
                    // spaces.
                    if (TextUtils.isEmpty(text)) {
                        if (member != null && !TextUtils.isEmpty(member.getProfname()))
                            date = member.getProfname() + "   " + date;
                        timeText.setText(date);
                    } else {
                        // With a tip, the text is the name, two spaces, the tip, two spaces, a
                        // newline, then the date.
                        date = "  " + text + "  \n" + date;
                        // Length of the coloured block: a 4-character tip gives 2 + 4 + 2 + 1 = 9.
                        int color_number_length = ("  " + text + "  \n").length();
                        // the highlighted tip starts right after the member name, if one is shown
                        int nameLength = 0;
                        if (member != null && !TextUtils.isEmpty(member.getProfname())) {
                            date = member.getProfname() + date;
                            nameLength = member.getProfname().length();
                        }

                        final Spannable spannable = new SpannableString(date);
                        // Colours main_2 over the tip block, which starts after the name: a
                        // 3-character name and a 4-character tip colour indices 3 to 12.
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_2)), nameLength, nameLength + color_number_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        timeText.setText(spannable);
                    }
                }
            });
            MyTask task = new MyTask();
            task.execute(taskItem);
        }

    }

    /**
     * The distance stays 0 unless the configured check location has non-zero latitude and
     * longitude.
     */
    private void setLocText(double lat, double lng, String addr) {
        cn.oa.android.support.app.map.LatLng fixLocLatLng = new cn.oa.android.support.app.map.LatLng();
        fixLocLatLng.latitude = checkLocInfo.getLat();
        fixLocLatLng.longitude = checkLocInfo.getLng();

        double distance = 0;
        if (fixLocLatLng.latitude != 0 && fixLocLatLng.longitude != 0) {
            cn.oa.android.support.app.map.LatLng locLatLng = new cn.oa.android.support.app.map.LatLng();
            locLatLng.latitude = lat;
            locLatLng.longitude = lng;
            distance = getAppContext().getMapLocation().getDistance(fixLocLatLng, locLatLng);
        }
        // The distance is stored as text, so 0 becomes "0.0".
        locationInfo.setDistance(distance + "");
        // The address text is set together with the distance and the allowed error distance of the
        // check location.
        CheckInActivity.setErrorDistanceText(this, locationText, addr, distance, checkLocInfo.getErrorDistance());


    }

    @Override
    public void onPreLoad() {
        locationInfo = (LocationInfo) getIntent().getSerializableExtra(
                "LocationInfo");
        checkLocInfo = (CheckLocInfo) getIntent()
                .getSerializableExtra("CheckLocInfo");
        if (checkLocInfo == null) {
            checkLocInfo = new CheckLocInfo();
        }
        // The check rule is JSON cached in preferences under "CheckRule_" plus the user number; if
        // it is empty, canUseRecord keeps its default.
        String rule = PreferenceModel.getInstance().getValue("CheckRule_" + AppContextBase.getInstance().getUserNo(), null);
        if (!TextUtils.isEmpty(rule))
            canUseRecord = JSONUtils.getBoolean(rule, "canUseRecord", false);
        // These ids decide in onPostLoad whether the record is fetched from the server.
        moduleId = getIntent().getLongExtra("moduleid", 0);
        objId = getIntent().getLongExtra("objid", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baiduMapView != null)
            baiduMapView.onResume();
        if (naviMapView != null)
            naviMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The AMap view needs its own state saved, just as it is given the state in onCreate.
        if (mapVendor == MapVendor.Navi)
            naviMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onSetContentView() {
        // The vendor is chosen before any map view is built, and Baidu's SDK is initialised with
        // the application context before a Baidu MapView is created.
        mapVendor = LoginConfig.getMapType(this);
        if (mapVendor == MapVendor.Baidu) {
            SDKInitializer.initialize(getApplication());	
        }
        setMainContentView(R.layout.checkin_recorddetail_activity);
    }

    @Override
    public void onSetListensers() {
        String title = String.format(getString(R.string.check_recorddetail),
                getString(R.string.checkin));
        getTitleBar().setTitleText(title);
        // The avatar path is looked up in the ACache under the user's logo key; if there is none,
        // the bundled thumbnail is decoded instead.
        avatarPath = AppContextBase.getInstance().getACache().getAsString(AppContextBase.getInstance().getCurrUserInfo().getLogo());
        if (!TextUtils.isEmpty(avatarPath)) {
            avatarBitmap = BitmapFactory.decodeFile(avatarPath);
        } else {
            avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.thumb_1_0);
        }
        // The inflated avatar view is drawn into a marker icon for the active vendor, which
        // buildView then places on the map.
        View avatarView = LayoutInflater.from(this).inflate(R.layout.oa_baidu_map_location_avatar, null);

        if (avatarView != null) {
            CircularImageView avatarImg = avatarView.findViewById(R.id.ivLocAvatar);
            avatarImg.setCircularMode(true);
            ArrayList<String> stringList = new ArrayList<String>();
            String url = AppContextBase.getInstance().getCurrUserInfo().getLogo();

            stringList.add(url);
            avatarImg.setImageBitmap(avatarBitmap);

            // Any vendor other than Baidu gets the AMap icon.
            if (mapVendor == MapVendor.Baidu)
                baiduMarkerIcon = BitmapDescriptorFactory.fromView(avatarView);
            else
                naviMarkerIcon = com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(avatarView);
        }

        // Returns the shown record with RESULT_OK; CheckInRecordActivity passes it on to its
        // caller when in select mode.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("LocationInfo", locationInfo);
                setResult(RESULT_OK, it);
                finish();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
