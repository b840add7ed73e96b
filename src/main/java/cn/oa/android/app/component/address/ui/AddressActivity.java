/*
 * Address form screen. It reads a form item id and a required flag from the launching intent. The
 * user picks a region through the province, city and county list screens, whose chain answers
 * under UIHelper.Address.REQUEST_CODE_1001. The whole result intent is kept in region, so on OK
 * its ids and names go back to the caller with the combined address, the postal code and a display
 * text.
 */
package cn.oa.android.app.component.address.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.base.ActivityBase;

/**
 * 地址控件：选择省市区、填写详细地址和邮政编码，确定后交回表单。
 */
public class AddressActivity extends ActivityBase {
    // 表单控件项id
    private String formItem;
    private boolean isRequired;
    private TextView tvRegion;
    private EditText etAddress, etPostalCode;
    // 选到的地区（省、市、区县的 id 与名称）
    private Intent region;

    @Override
    public void onPreLoad() {
        formItem = getIntent().getStringExtra("formitem");
        // Defaults to false, so a launcher that passes no flag gets an optional address that may
        // come back empty.
        isRequired = getIntent().getBooleanExtra(UIHelper.Address.IS_REQUIRED_KEY, false);
    }

    @Override
    public void onSetContentView() {
        setMainContentView(R.layout.address_activity);
    }

    @Override
    public void onFindViews() {
        tvRegion = findViewById(R.id.tvRegion);
        etAddress = findViewById(R.id.etAddress);
        etPostalCode = findViewById(R.id.etPostalCode);
    }

    @Override
    public void onSetListensers() {
        setLeftView(1);
        getTitleBar().setTitleText("选择地址");
        setRightViewForNewButton(getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.layRegion).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.startProvinceListActivity(AddressActivity.this, UIHelper.Address.REQUEST_CODE_1001);
            }
        });
    }

    @Override
    public void onPostLoad() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing data intent leaves any earlier region in place.
        if (requestCode == UIHelper.Address.REQUEST_CODE_1001 && resultCode == RESULT_OK && data != null) {
            region = data;
            tvRegion.setText(regionText(" "));
        }
    }

    /** 省、市、区县名称，以 separator 相连；未选时为空 */
    private String regionText(String separator) {
        if (region == null) {
            return "";
        }
        // Joins the three names as given; e.g. names A, B and C with separator " " give "A B C". A
        // missing extra shows as the text null, because Java string concatenation prints a null
        // reference that way.
        return region.getStringExtra(UIHelper.Address.PROVINCE_NAME_KEY) + separator
                + region.getStringExtra(UIHelper.Address.CITY_NAME_KEY) + separator
                + region.getStringExtra(UIHelper.Address.COUNTY_NAME_KEY);
    }

    /**
     * 点击确定：必填时地区和详细地址都要有；地址为省市区加详细地址。
     */
    private void submit() {
        String address = etAddress.getText().toString().trim();
        // The region is checked before the street address, so a single tap shows at most one
        // toast.
        if (isRequired && region == null) {
            showToast("请选择所在地区");
            return;
        }
        if (isRequired && TextUtils.isEmpty(address)) {
            showToast("请输入详细地址");
            return;
        }
        Intent it = new Intent();
        if (region != null) {
            // Copies every extra of the picker result, so the caller also receives the province
            // and city ids along with all three names.
            it.putExtras(region);
        }
        it.putExtra("formitem", formItem);
        // Names joined with no separator, then the street text; e.g. names A, B, C and street "12
        // Road" give "ABC12 Road". With no region picked it is only the street, which may be empty
        // when the field is optional.
        it.putExtra(UIHelper.Address.ADDRESS_KEY, regionText("") + address);
        it.putExtra(UIHelper.Address.POSTAL_CODE_KEY, etPostalCode.getText().toString().trim());
        // The same names separated by spaces, or empty when no region was picked.
        it.putExtra(UIHelper.Address.LOCATION_INFO_KEY, regionText(" "));
        setResult(RESULT_OK, it);
        finish();
    }
}
