/*
 * A layout showing one check-in or check-out result: a photo, a status line, an address and an
 * optional delete button. Data comes either through the field-by-field setData overloads or
 * through setData(String), which splits a "☉"-separated record and then refills the fields from
 * its embedded JSON; the getters hand those fields back to callers. The photo is looked up in the
 * attachment store by attid, or taken from a given attachment that is first saved into that store,
 * with a default icon otherwise. The status text turns the alert colour whenever it contains "异常".
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.lib.util.JSONUtils;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.model.AttachmentModel;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;

/** 签到/签退界面定位结果界面*/
public class CheckInOrOutLay extends RelativeLayout{
	Context context;
	ImageView photoView;
	ImageView deleteView;
	TextView statueView,descView;
	/**
	 * Starts empty; setData and setCheckStatue replace an empty status with "正常签到".
	 */
	String checkStatue = "";
	Drawable checkStateIcon,locErrorIcon;

	
	private String userid = "",tip = "",addr = "",lng = "",lat = "",
			imei = "",attid = "",crtime = "";
	AttachmentInfo attachmentInfo = null;
	private String distance = "",difference = "",memo = "";
	private String locaid;
	/** 这个json里面包含了上面的所有变量 */
	private String checkInfoJson = "";
	
	public CheckInOrOutLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CheckInOrOutLay(Context context) {
		this(context, null);
	}
	

    private void init(Context context){
    	this.context = context;
    	LayoutInflater.from(context).inflate(R.layout.check_inorout_lay, this);
    	photoView = findViewById(R.id.ivPhoto);
    	deleteView = findViewById(R.id.ivDelete);
    	statueView = findViewById(R.id.tvLocStatue);
    	descView = findViewById(R.id.tvDes);

        TypedValue tv = new TypedValue();  
        // The theme attribute resolves to a drawable resource id, so this icon follows the current
        // theme.
        this.context.getTheme().resolveAttribute(R.attr.checkStateIcon, tv, true);  
        checkStateIcon = getResources().getDrawable(tv.resourceId);
        // Bounds are set from the minimum size so the icons have a drawable area when drawn
        // outside a view that sizes them.
        checkStateIcon.setBounds(0, 0, checkStateIcon.getMinimumWidth(), checkStateIcon.getMinimumHeight());
        locErrorIcon = getResources().getDrawable(R.drawable.checkinorout_lay_loc_error);
        locErrorIcon.setBounds(0, 0, locErrorIcon.getMinimumWidth(), locErrorIcon.getMinimumHeight());
    }
    
    private void setLocStatue(){
    	// A substring test: any status containing "异常" gets the alert colour. Every other status,
    	// including the default "正常签到", gets the normal colour.
    	if(checkStatue.contains("异常")){
    		statueView.setTextColor(context.getResources().getColor(R.color.text_ff4c4c));
    	}else{
    		statueView.setTextColor(context.getResources().getColor(R.color.text_51));
    	}
    }
    
    public void setData(String checkStatue,String addr,String lng,String lat,String imeiNum,String attid,String crtime,String distance, String difference, String remark, String locaId) {
    	// This overload passes a null attachment, so the photo comes only from attid or falls back
    	// to the default icon.
    	setData(checkStatue, addr, lng, lat, imeiNum, attid, null, crtime, distance, difference, remark, locaId);
	}
    
	public void setData(String checkStatue,String addr,String lng,String lat,String imeiNum,String attid, AttachmentInfo attachmentInfo, String crtime,String distance, String difference, String remark, String locaId) {
		this.checkStatue = (TextUtils.isEmpty(checkStatue))?"正常签到":checkStatue;
		this.addr = addr;
		this.lng = lng;
		this.lat = lat;
		this.imei = imeiNum;
		this.attid = attid;
		this.crtime = crtime;
		this.attachmentInfo = attachmentInfo;
        this.distance = distance;
        this.difference = difference;
        this.memo = remark;
        this.locaid = locaId;
		statueView.setText(this.checkStatue);
		setLocStatue();
		descView.setText((TextUtils.isEmpty(addr))?"":addr);
		
        // A non-empty attid takes precedence and must parse as a long. Without a stored record for
        // it, the default icon is shown.
        if (!TextUtils.isEmpty(attid)) {
            AttachmentInfo info = AttachmentModel.getInstance().loadInfoByAttId(Long.parseLong(attid));
            if (info != null) {
                AppContextBase.getInstance().getFinalBitmap().display(photoView,info.getFilepath());
            } else {
                photoView.setImageResource(R.drawable.locatie_default_icon);
            }
        } else if(attachmentInfo != null) {
            AttachmentModel.getInstance().insertOrReplace(attachmentInfo);
            // Without a file path the photo view keeps whatever image it had before.
            if (!TextUtils.isEmpty(attachmentInfo.getFilepath())) {
                AppContextBase.getInstance().getFinalBitmap().display(photoView,attachmentInfo.getFilepath());
            }
        }else{
            photoView.setImageResource(R.drawable.locatie_default_icon);
        }
		
	}

	/**
	 * 
	 * @param cmptval   签到信息，可为单个JSON，或以分隔符“☉”分隔的多个字段
	     * */
	public void setData(String cmptval) {
		// Empty input leaves every field and view as it was.
		if (TextUtils.isEmpty(cmptval)) {
			return;
		}
            // The part count picks the layout. One part is the JSON alone. Three parts are crtime,
            // status and JSON. Four parts are crtime, status, an attachment-list JSON and the
            // JSON. Any other count, such as 2, keeps the previous checkInfoJson, so the fields
            // are re-read from the last record.
            String[] cmpts = cmptval.split("☉");
            switch (cmpts.length) {
			case 1:
				crtime = JSONUtils.getString(cmpts[0], "crtime", "");
                // When the JSON has no "tip" key, the status falls back to a string resource.
                checkStatue = JSONUtils.getString(cmpts[0], "tip", getResources().getString(R.string.check_state));
                checkInfoJson = cmpts[0];
				break;
			case 3:
				crtime = cmpts[0];
				checkStatue = cmpts[1];
				checkInfoJson = cmpts[2];
				break;
			case 4:
				crtime = cmpts[0];
				checkStatue = cmpts[1];
                //解析附件
                try{
                    if (!TextUtils.isEmpty(cmpts[2])) {
                        Type type = new TypeToken<ArrayList<AttachmentInfo>>() {
                        }.getType();
                        ArrayList<AttachmentInfo> attachementlist = JSONUtils.fromJson(cmpts[2], type);
                        Logger.getLogger().d("CheckInOrOutLay---setData(String cmptval)方法", "附件数目:" + attachementlist.size());
                        // Only the first attachment is used; an empty list shows the default icon.
                        attachmentInfo = attachementlist.isEmpty() ? null : attachementlist.get(0);
                        if (attachmentInfo != null){
                            AttachmentModel.getInstance().insertOrReplace(attachmentInfo);
                            AppContextBase.getInstance().getFinalBitmap().display(photoView, attachmentInfo.getFilepath());
                        }else{
                            photoView.setImageResource(R.drawable.locatie_default_icon);
                        }
                    }else {
                        photoView.setImageResource(R.drawable.locatie_default_icon);
                    }
                }catch (JSONException e){
                    Logger.getLogger().d("CheckInOrOutLay---setData(String cmptval)方法", "解析附件JSON出错" + e.toString());
                }

                checkInfoJson = cmpts[3];
				break;
			default:
				break;
			}
        //把JSON字符串解析成具体的数据
	    {
	    	// These reads overwrite every field, including the crtime taken from the first part
	    	// above. A 3- or 4-part record therefore ends with the JSON's crtime, which is empty
	    	// if the JSON lacks that key. userid defaults to "0".
	    	userid = JSONUtils.getString(checkInfoJson, "userid", "0");
			tip = JSONUtils.getString(checkInfoJson, "tip", "");
			addr = JSONUtils.getString(checkInfoJson, "addr", "");
			lng = JSONUtils.getString(checkInfoJson, "lng", "");
			lat = JSONUtils.getString(checkInfoJson, "lat", "");
			imei = JSONUtils.getString(checkInfoJson, "imei", "");
			attid = JSONUtils.getString(checkInfoJson, "attid", "");
			crtime = JSONUtils.getString(checkInfoJson, "crtime", "");
            distance = JSONUtils.getString(checkInfoJson, "distance", "");
            difference = JSONUtils.getString(checkInfoJson, "difference", "");
            memo = JSONUtils.getString(checkInfoJson, "memo", "");
            locaid = JSONUtils.getString(checkInfoJson, "locaid", "");
	    }
	    
		// A status part that is empty, e.g. "t☉☉{...}", also falls back to "正常签到".
		checkStatue = (TextUtils.isEmpty(checkStatue))?"正常签到":checkStatue;
		statueView.setText(checkStatue);
		setLocStatue();
		descView.setText(addr);
	}
	
	public void setDeleteBtnListener(OnClickListener lis){
		// Setting a listener also makes the whole layout visible, and removing it sets the whole
		// layout to GONE. The delete button's presence therefore doubles as this view's visibility
		// switch.
		setVisibility(View.VISIBLE);
		deleteView.setVisibility(View.VISIBLE);
		deleteView.setOnClickListener(lis);
	}
	
	public void removeDeleteBtnListener(){
		setVisibility(View.GONE);
		deleteView.setVisibility(View.GONE);
		deleteView.setOnClickListener(null);
	}
	
	public String getUserid() {
		return userid;
	}

    public String getTip() {
        return tip;
    }

	public String getAddr() {
		return addr;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getImei() {
		return imei;
	}

	public String getAttid() {
		return attid;
	}

	public AttachmentInfo getAttachmentInfo() {
		return attachmentInfo;
	}

    public String getDistance() {
        return distance;
    }

    public String getDifference() {
        return difference;
    }

    public String getCheckStatue() {
        return checkStatue;
    }

    public String getMemo() {
        return memo;
    }

    public String getLocaid() {
        return locaid;
    }

    public String getCrtime() {
        return crtime;
    }

    public String getCheckInfoJson (){
        return checkInfoJson;
    }


    /**
     * Only the field changes; no view shows the user id.
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /** Shows the check-in's state, in the alert colour when it tells of an anomaly ("异常"). */
    public void setCheckStatue(String checkStatue) {
        this.checkStatue = TextUtils.isEmpty(checkStatue) ? "正常签到" : checkStatue;
        statueView.setText(this.checkStatue);
        setLocStatue();
    }
}
