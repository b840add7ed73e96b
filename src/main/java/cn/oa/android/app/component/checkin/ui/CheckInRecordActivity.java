/*
 * Hosts the check-in record list and, in select mode, returns a chosen record to its caller.
 * onPreLoad reads the launch extras: select mode, check-location settings, whether records may be
 * used, and a form item tag. onSetListensers then sets the title and puts a CheckInRecordFragment
 * into the content frame. gotoRecordDetail opens the detail screen for a result under
 * REQUEST_CODE. When that screen returns OK with data and select mode is on, the LocationInfo and
 * the form item tag go back to the caller and this activity finishes.
 */
package cn.oa.android.app.component.checkin.ui;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.util.Log;

public class CheckInRecordActivity extends ActivityBase {
    private CheckLocInfo checkLocInfo;
    public static final int REQUEST_CODE = 991;
    /**
     * Filled in onPreLoad and used as the format argument of the title in onSetListensers.
     */
    private String uploadLabel = "";
    private boolean isSelectRecord = false;
    /**
     * Stays true when the launch intent has no "canUseRecord" extra.
     */
    private boolean canUseRecord = true;
    private String formItem="";

    public void gotoRecordDetail(LocationInfo locinfo, boolean sel) {
        UIHelper.startCheckInRecordDetailActivity(this, locinfo,checkLocInfo, sel,REQUEST_CODE);
    }

	public boolean isCanUseRecord() {
		return canUseRecord;
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK
                && data != null) {

            // Outside select mode an OK result from the detail screen is ignored and the list
            // stays open.
            if (isSelectRecord) {
                Intent intent = new Intent();
                intent.putExtra("LocationInfo",
                        data.getSerializableExtra("LocationInfo"));
				intent.putExtra("formitem",this.formItem);
				Log.i("chx","ViewTag = " + formItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    @Override
    public void onFindViews() {

    }

    @Override
    public void onPostLoad() {

    }

    @Override
    public void onPreLoad() {
        isSelectRecord = getIntent().getBooleanExtra("isselectrecord", false);
        checkLocInfo = (CheckLocInfo) getIntent().getSerializableExtra("CheckLocInfo");
		canUseRecord = getIntent().getBooleanExtra("canUseRecord", true);
		this.formItem  = getIntent().getStringExtra("formitem");
		Log.i("chx","CheckInRecordActivity  -- ViewTag = " + formItem);
        // A blank CheckLocInfo keeps later code, such as gotoRecordDetail, from passing null to
        // the detail screen.
        if(checkLocInfo == null){
            checkLocInfo = new CheckLocInfo();
        }
        uploadLabel = getString(R.string.upload);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.checkin_record);
    }

    @Override
    public void onSetListensers() {

        String title = String
                .format(getString(R.string.check_record), uploadLabel);

        getTitleBar().setTitleText(title);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameContent, new CheckInRecordFragment(),
                "CheckInRecordFragment");
        // Allows the commit even after state has been saved, at the cost that the fragment swap
        // may be lost if the activity is restored.
        ft.commitAllowingStateLoss();

    }

}
